/*
 * Checks the scene manager and save manager that Entry's startup leaves in the engine singleton,
 * using the packaged scene table and the record store. Saved arrays are keyed by
 * SaveManager.sceneId, so tests set that field directly before putSavedArray. Records go through
 * saveRecord and loadRecord under store names such as .v0002.rec, and the helpers move saveable
 * items through their own write and read methods as single ints.
 */
package com.fennorix.engine.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.fennorix.app.entry.Entry;
import com.fennorix.common.io.StreamUtil;
import com.fennorix.engine.core.Engine;
import com.fennorix.engine.core.GameEngine;
import com.fennorix.engine.debug.DebugSettings;
import com.fennorix.engine.module.BaseModule;
import com.fennorix.engine.module.data.GameDataEntry;
import com.fennorix.engine.module.data.SaveableItem;
import com.fennorix.engine.module.data.SavedValue;
import com.fennorix.engine.module.scene.actor.Sprite;
import com.fennorix.engine.module.scene.actor.TimerManager;
import com.fennorix.engine.progress.ProgressReporter;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.storage.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine as Entry starts it: scene table, scenes, saved arrays and records. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
  private GameEngine engine;
  private SceneManager scenes;
  private SaveManager saves;
  /**
   * Every value the scene manager reports while entering a scene, in order.
   */
  private final List<Integer> progress = new ArrayList<>();
  private final ProgressReporter reporter = new ProgressReporter() {
    @Override
    public void setProgress(int value) {
      progress.add(value);
    }
  };

  @Before
  public void start() {
    Robolectric.buildActivity(Entry.class).setup();
    engine = Engine.getInstance();
    scenes = engine.getSceneManager();
    saves = scenes.getSaveManager();
  }

  @Test
  public void sceneTableRead() {
    // Values from the packaged scene table: two sprite slots, flags 1, 16 px blocks, and per-scene
    // block indices, actor types and block data rows.
    assertEquals(2, Scene.getSprites().length);
    assertEquals(1, scenes.getFlags());
    assertEquals(16, scenes.getBlockWidth());
    assertArrayEquals(new short[] { 10, 11, 12 }, scenes.getBlockIndices(0));
    assertArrayEquals(new byte[] { 7, 7 }, scenes.getActorTypes(1));
    assertArrayEquals(new short[] { 24, 40, 1 }, scenes.getBlockData(1)[1]);
  }

  @Test
  public void missingSceneTableLoggedAndStillRegistered() throws Exception {
    // Swaps in an Application whose assets are the system's, so the scene table can't be found;
    // finally puts the real instance back so later tests still load their assets.
    Field instance = Application.class.getDeclaredField("instance");
    instance.setAccessible(true);
    Object running = instance.get(null);
    instance.set(null, new Application() {
      @Override
      public AssetManager getAssets() {
        return Resources.getSystem().getAssets();
      }
    });
    SceneManager broken = new SceneManager();
    try {
      broken.init(engine);
    } finally {
      instance.set(null, running);
    }
    // init still completes: block width stays 0 and a camera exists.
    assertEquals(0, broken.getBlockWidth());
    assertNotNull(broken.getCamera());
  }

  @Test
  public void modulesAndAnimationAnnounced() {
    // Registering a module replays the modules already added, so the listener hears the scene
    // manager, its camera and context, the game data add-in and a byte array; the last byte array
    // heard is checked.
    final List<Object> told = new ArrayList<>();
    engine.register(new BaseModule() {
      @Override
      public void onModuleAdded(Object module) {
        told.add(module);
      }
    });
    assertTrue(told.contains(scenes));
    assertTrue(told.contains(scenes.getCamera()) && told.contains(scenes.getContext()));
    assertTrue(told.contains(engine.getGameDataAddin()));
    byte[] animation = null;
    for (int i = 0; i < told.size(); i++) {
      if (told.get(i) instanceof byte[])
        animation = (byte[]) told.get(i);
    }
    assertArrayEquals(new byte[] { 0, 1, 2, 3 }, animation);
  }

  @Test
  public void enterSceneBuildsActorsWithItsSavedArraysAndReportsProgress() {
    // Arrays are filed under the sceneId current when put, so scene 1 gets only key 2 and not
    // scene 0's key 1.
    saves.sceneId = 0;
    saves.putSavedArray(1, new int[] { 5 });
    saves.sceneId = 1;
    saves.putSavedArray(2, new int[] { 6 });
    Scene scene = scenes.enterScene(1, reporter, 0);
    // Three reports with 66 last; scene 1 is 640 wide with four actors, and actor 21 takes x 24
    // and y 40 from block data row {24, 40, 1}.
    assertEquals(3, progress.size());
    assertEquals(66, (int) progress.get(2));
    assertEquals(640, scenes.getMapWidth());
    assertEquals(4, scenes.getSceneActorCount());
    assertEquals(24, scenes.getActor(21).x);
    assertEquals(40, scenes.getActor(21).y);
    assertEquals(1, scene.savedArrays.size());
    assertArrayEquals(new int[] { 6 }, scene.savedArrays.get(2));
    // Scene 2 can't be entered and returns null, even after another saved array is put.
    assertNull(scenes.enterScene(2, reporter, 0));
    saves.putSavedArray(3, new int[] { 7 });
    assertNull(scenes.enterScene(2, reporter, 0));
  }

  @Test
  public void sceneQueriesAndExcludedTypes() {
    // Scene 0 as entered at startup: 320 by 240, five actors, two of them type 5.
    assertEquals(320, scenes.getMapWidth());
    assertEquals(240, scenes.getMapHeight());
    assertEquals(5, scenes.getSceneActorCount());
    assertEquals(Scene.getSprites()[1], scenes.getSceneActor(1));
    assertEquals(6, scenes.getActor(11).type);
    assertEquals(2, scenes.getActorCount(5));
    // Excluding type 5 drops both such actors on the next entry only; entering again without a new
    // call brings them back.
    scenes.setDonotLoadActorIDs((short) 5);
    scenes.enterScene(0, reporter, 0);
    assertEquals(0, scenes.getActorCount(5));
    assertEquals(3, scenes.getSceneActorCount());
    scenes.enterScene(0, reporter, 0);
    assertEquals(2, scenes.getActorCount(5));
    // A SceneManager that was never given init throws NullPointerException from createActor.
    try {
      new SceneManager().createActor(0);
      assertTrue(false);
    } catch (NullPointerException expected) {
    }
  }

  @Test
  public void savedArrayKeysAndClearing() {
    // Scene 5 with id 7 is stored under 0x05000007 and scene 6 under 0x06000007; the array put
    // with scene 64 and id 0x1000007 is found under 0x00000007.
    saves.sceneId = 5;
    saves.putSavedArray(7, new int[] { 1 });
    saves.sceneId = 64;
    saves.putSavedArray(0x1000007, new int[] { 2 });
    saves.sceneId = 6;
    saves.putSavedArray(7, new int[] { 3 });
    assertTrue(saves.savedData.containsKey(0x05000007));
    assertTrue(saves.savedData.containsKey(0x00000007));
    // Clearing scene 5 removes its entry and the 0x00000007 entry, leaving only scene 6's.
    scenes.clearSaveInfo(5, 0);
    assertEquals(1, saves.savedData.size());
    assertTrue(saves.savedData.containsKey(0x06000007));
  }

  @Test
  public void resetSavesClearsSceneSpritesAndData() {
    // resetSaves clears sprite state, the static sprite table, the current scene and all saved
    // data.
    saves.putSavedArray(1, new int[] { 1 });
    Sprite sprite = Scene.getSprites()[0];
    scenes.resetSaves();
    assertNull(sprite.shortState);
    assertNull(Scene.getSprites()[0]);
    assertNull(saves.currentScene);
    assertTrue(saves.savedData.isEmpty());
  }

  @Test
  public void gameRecordRestoresState() throws IOException {
    // Sets a session id, a sprite's position and state, timer limits, a saved value and a saved
    // array on the current scene, writes record 2, then wipes each one and checks that loadRecord
    // restores them.
    engine.sessionId = 42;
    Scene.getSprites()[1].x = 9;
    Scene.getSprites()[1].intState[2] = 8;
    scenes.applyTimerLimits();
    value(engine.getGameDataAddin().getSavedValues()[2]).setValue((short) 77);
    GameDataEntry[] items = engine.getGameDataAddin().getSaveableItems();
    saves.currentScene.putSavedArray(3, new int[] { 4 });
    saves.saveRecord(2, -1, ".v0002.rec");

    engine.sessionId = 0;
    Scene.getSprites()[1] = null;
    TimerManager.getInstance().setTimeLimit(1);
    value(engine.getGameDataAddin().getSavedValues()[2]).setValue((short) 0);
    // Items 1 and 3 are overwritten with 1; after the load they read 200 and 400 again.
    setItem(items[1], 1);
    setItem(items[3], 1);
    saves.savedData.clear();
    assertTrue(saves.loadRecord(2, ".v0002.rec"));
    assertEquals(42, engine.sessionId);
    assertEquals(9, Scene.getSprites()[1].x);
    assertEquals(8, Scene.getSprites()[1].intState[2]);
    assertEquals(1, Scene.getSprites()[1].type);
    assertEquals(77, value(engine.getGameDataAddin().getSavedValues()[2]).getValue());
    assertEquals(200, item(items[1]));
    assertEquals(400, item(items[3]));
    assertArrayEquals(new int[] { 4 }, saves.savedData.get(3));
    ByteArrayOutputStream timers = new ByteArrayOutputStream();
    TimerManager.getInstance().write(new DataOutputStream(timers));
    // The first int the timer manager writes is 300 after the load, not the 1 set before it.
    assertEquals(300, new DataInputStream(new ByteArrayInputStream(timers.toByteArray())).readInt());
    // Record 99 was never written, so loadRecord returns false.
    assertFalse(saves.loadRecord(99, ".v0002.rec"));
  }

  @Test
  public void autoTestModeReadsFileCopy() {
    // With autoTestMode on, deleting record 4's file under the files dir still lets loadRecord
    // succeed, so the mode reads a copy; finally turns the static flag off again for the other
    // tests.
    DebugSettings.autoTestMode = true;
    try {
      engine.sessionId = 7;
      saves.saveRecord(4, -1, ".v0002.rec");
      assertTrue(new File(engine.getApplication().getFilesDir(), ".v0002.rec/4").delete());
      engine.sessionId = 0;
      assertTrue(saves.loadRecord(4, ".v0002.rec"));
      assertEquals(7, engine.sessionId);
    } finally {
      DebugSettings.autoTestMode = false;
    }
  }

  @Test
  public void recordWithMoreSavedValuesThanKnownStaysAligned() throws IOException {
    // Builds a record by hand: a long, two ints, a count of two per-sprite blocks, four saved
    // values 10 to 13, two item ints and one saved array under key 9. Saved value 2 must read 12
    // and key 9 must still hold {1}, so the extra value is skipped without shifting what follows.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bytes);
    dos.writeLong(0);
    dos.writeInt(5);
    dos.writeInt(0);
    dos.writeShort(2);
    for (int i = 0; i < 2; i++) {
      StreamUtil.writeShorts(new short[] { (short) i }, dos);
      StreamUtil.writeInts(new int[0], dos);
      StreamUtil.writeInts(new int[0], dos);
      dos.writeInt(0);
      dos.writeInt(0);
    }
    dos.writeInt(0);
    dos.writeInt(0);
    dos.writeInt(4);
    for (int i = 0; i < 4; i++)
      dos.writeShort(10 + i);
    dos.writeInt(2);
    dos.writeInt(201);
    dos.writeInt(401);
    dos.writeInt(1);
    dos.writeInt(9);
    StreamUtil.writeInts(new int[] { 1 }, dos);
    // Written straight through RecordStore, into the same store that loadRecord then reads.
    RecordStore.openStore(".v0002.rec");
    RecordStore.writeRecord(8, bytes.toByteArray(), bytes.size());
    RecordStore.closeStore();

    assertTrue(saves.loadRecord(8, ".v0002.rec"));
    assertEquals(12, value(engine.getGameDataAddin().getSavedValues()[2]).getValue());
    assertArrayEquals(new int[] { 1 }, saves.savedData.get(9));
  }

  @Test
  public void systemSaveKeepsTypesZeroAndThreeOnly() throws IOException {
    GameDataEntry[] items = engine.getGameDataAddin().getSaveableItems();
    // After the .ssv save, every item is set to -1; loading restores items 0 and 2 (100 and 300)
    // and leaves items 1 and 3 at -1.
    saves.saveRecord(1, -1, ".v0002.ssv");
    for (int i = 0; i < items.length; i++)
      setItem(items[i], -1);
    assertTrue(saves.loadRecord(1, ".v0002.ssv"));
    assertEquals(100, item(items[0]));
    assertEquals(-1, item(items[1]));
    assertEquals(300, item(items[2]));
    assertEquals(-1, item(items[3]));
  }

  @Test
  public void disposeReleasesSavesSceneAndSprites() {
    // dispose clears the actor's state, the sprite table, the save manager and the scene cache.
    Sprite actor = (Sprite) scenes.getActor(10);
    scenes.dispose();
    assertNull(actor.shortState);
    assertNull(Scene.getSprites()[0]);
    assertNull(scenes.getSaveManager());
    assertNull(scenes.getSceneCache());
  }

  private static SavedValue value(GameDataEntry entry) {
    return (SavedValue) entry;
  }

  /**
   * Reads back the first int the item writes to its stream.
   */
  private static int item(GameDataEntry entry) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ((SaveableItem) entry).write(new DataOutputStream(bytes));
    return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())).readInt();
  }

  /**
   * Feeds the item a stream holding the single int, as a record would.
   */
  private static void setItem(GameDataEntry entry, int value) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new DataOutputStream(bytes).writeInt(value);
    ((SaveableItem) entry).read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
  }
}
