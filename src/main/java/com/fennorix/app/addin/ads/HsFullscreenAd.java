/*
 * Full-screen house ad: onCreate fills the screen with one ImageView showing the picture file
 * named in the launching intent, and a tap opens the intent's link and closes this screen.
 */
package com.fennorix.app.addin.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Shows the house-ad picture (extra adPic) full screen; a tap opens the target (extra adURL). */
public class HsFullscreenAd extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView picView = new ImageView(this);
		// When the file can't be decoded, decodeFile returns null and the view stays empty.
		picView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("adPic")));
		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		picView.setOnClickListener(this);
		setContentView(picView);
	}

	@Override
	public final void onClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("adURL"))));
		finish();
	}
}
