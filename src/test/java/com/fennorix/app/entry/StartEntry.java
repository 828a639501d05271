/*
 * Launches Entry as Android would, waits half a second and drains the main looper, then prints
 * every captured log line, the current scene's id, map size and actor count, and the content view
 * tree. It asserts nothing, so it passes whenever startup throws nothing.
 */
package com.fennorix.app.entry;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fennorix.engine.core.Engine;
import com.fennorix.engine.scene.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would (create, start, resume), then prints its log and what the screen
 * holds. Not a test: run it with mvn -q -B test -Dtest=StartEntry
 */
@RunWith(RobolectricTestRunner.class)
public class StartEntry {

	@Test
	public void start() throws Exception {
		Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
		// Half a second for work off the main thread, then idle() runs whatever was posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("log " + item.tag + ": " + item.msg);
		}
		SceneManager scenes = Engine.getInstance().getSceneManager();
		System.out.println("scene " + scenes.getCurSceneId() + ": map " + scenes.getMapWidth() + "x"
				+ scenes.getMapHeight() + ", " + scenes.getSceneActorCount() + " actors");
		print(entry.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	/**
	 * Prints depth-first, two spaces deeper per level; INVISIBLE and GONE both print as hidden,
	 * and only ProgressBars add a progress value.
	 */
	private static void print(View view, String indent) {
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
		String progress = view instanceof ProgressBar ? " progress " + ((ProgressBar) view).getProgress() : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + visibility + " " + view.getWidth() + "x"
				+ view.getHeight() + progress);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
