/*
 * Holds the scene being played and a map of int arrays saved per scene, and turns both into
 * records in a RecordStore. loadScene runs a listener hub with three listeners added in order: a
 * tick listener, LoadSceneListener, which builds the scene through createScene, and
 * ApplySaveListener, which gives that scene the arrays saved for its id. putSavedArray tags each
 * array with the current scene id, so clearSavedScenes and ApplySaveListener can pick entries by
 * scene. saveRecord and loadRecord pick the record layout by extension, and writeState and
 * readState must keep the same field order.
 */
package com.fennorix.engine.scene;

import com.fennorix.common.io.StreamUtil;
import com.fennorix.engine.core.Engine;
import com.fennorix.engine.core.GameEngine;
import com.fennorix.engine.debug.DebugSettings;
import com.fennorix.engine.module.camera.SceneSettings;
import com.fennorix.engine.module.data.GameDataAddin;
import com.fennorix.engine.module.data.GameDataEntry;
import com.fennorix.engine.module.data.SaveableItem;
import com.fennorix.engine.module.data.SavedValue;
import com.fennorix.engine.module.scene.actor.Sprite;
import com.fennorix.engine.module.scene.actor.TimerManager;
import com.fennorix.engine.module.script.Script;
import com.fennorix.engine.progress.Listener;
import com.fennorix.engine.progress.ListenerHub;
import com.fennorix.engine.progress.ProgressReporter;
import com.fennorix.engine.time.Timer;
import com.fennorix.framework.lifecycle.Disposable;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.storage.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SaveManager implements Disposable {
  private SceneManager sceneManager;
  private Application application;
  
  /**
   * Null until a scene has been built, and again after a failed build, clearSavedData or dispose.
   */
  Scene currentScene;
  
  /**
   * Assigned at the start of createScene, before the build can fail, and by readState;
   * putSavedArray and ApplySaveListener both key on it.
   */
  int sceneId;
  
  private Timer sceneTimer;

  /**
   * Survives scene changes; only clearSavedData, clearSavedScenes or a loaded record change its
   * contents.
   */
  HashMap<Integer, int[]> savedData;
  
  private ListenerHub listenerHub;
  /**
   * Field initializers run before the constructor body, so all three listeners exist when they are
   * added to the hub.
   */
  private Listener tickListener = new TickListener(this);
  private Listener loadListener = new LoadSceneListener(this);
  private Listener applyListener = new ApplySaveListener(this);

  protected SaveManager(SceneManager sceneManager) {
    this.sceneManager = sceneManager;
    savedData = new HashMap<>();
    application = Engine.getInstance().getApplication();
    
    listenerHub = new ListenerHub();
    listenerHub.add(tickListener);
    listenerHub.add(loadListener);
    listenerHub.add(applyListener);
  }
  
  public final int getSceneId() {
    return sceneId;
  }

  protected final Scene loadScene(int nextSceneId, ProgressReporter progressDisplay, float progress) {
    // The given progress is the start and 100 the end of the range the listeners report into; the
    // result is whatever LoadSceneListener stored.
    listenerHub.run(progressDisplay, progress, 100f, nextSceneId);
    return currentScene;
  }
  
  @Override
  public final void dispose() {
    if (currentScene != null) {
      currentScene.dispose();
      currentScene = null;
    }
    
    // Sprites live in Scene's static array rather than in one scene, so they are disposed and
    // their slots nulled separately.
    for (int i = 0; i < Scene.getSprites().length; i++) {
      Sprite sprite = Scene.getSprites()[i];
      if (sprite != null) {
        sprite.dispose();
        Scene.getSprites()[i] = null;
      }
    }
    
    listenerHub.dispose();
    listenerHub = null;
    
    if (sceneTimer != null) {
      sceneTimer.dispose();
      sceneTimer = null;
    }
  }
  
  Scene createScene(ProgressReporter progressDisplay, float progressIn, float progressOut, int nextSceneId) {
    sceneId = nextSceneId;
    
    // The range is split in three, e.g. from 0 to 100 each step is about 33.3, so the bar shows 33
    // after the camera load and 66 after the scripts.
    final float progressPerStep = (progressOut - progressIn) / 3f;
    
    Scene scene = null;
    
    try {
      // Any exception in these steps is printed and turns the result into null, while sceneId
      // keeps the new id.
      SceneSettings settings = sceneManager.getCamera().load(sceneId);
      progressIn += progressPerStep;
      progressDisplay.setProgress((int) progressIn);
      
      final String scriptFilename = "scene/script/" + sceneId + ".script";
      Script[] scripts = sceneManager.getCollisionMap().loadScripts(scriptFilename);
      progressIn += progressPerStep;
      progressDisplay.setProgress((int) progressIn);
      
      scene = new SceneImpl(sceneManager, this);
      scene.setSettings(settings);
      scene.setScripts(scripts);

      final String sceneFilename = "scene/" + sceneId + ".scene";
      scene.load(sceneFilename);
      
    } catch (Exception e) {
      e.printStackTrace();
      scene = null;
    }
    
    return scene;
  }
  
  
  /**
   * Resets the camera, particles and drawing context and drops the sprites, the scene and the
   * saved arrays of every scene.
   */
  public final void clearSavedData() {
    sceneManager.getCamera().reset();
    sceneManager.getParticleSystem().clear();
    sceneManager.getContext().clearAll();
    
    for (int i = 0; i < Scene.getSprites().length; i++) {
      Sprite sprite = Scene.getSprites()[i];
      if (sprite != null) {
        sprite.dispose();
        Scene.getSprites()[i] = null;
      }
    }
    
    if (currentScene != null) {
      currentScene.dispose();
      currentScene = null;
    }
    
    savedData.clear();
  }
   
  public final void putSavedArray(int key, int[] array) {
    // 把6位scene ID合并到main key的24-29位中, 并在低24位存储key id
    int mainKey = 0;

    // E.g. scene 3 and key 42 give 0x0300002A; a key wider than 24 bits loses its high bits and a
    // scene id above 63 wraps, so 65 is stored as 1.
    mainKey |= ((sceneId & 0x3f) << 24);
    mainKey |= (key & 0xffffff);

    savedData.put(mainKey, array);
  }
  
  public final void clearSavedScenes(int... sceneIds) {
    // Removing through the iterator keeps the loop valid while entries are dropped; an entry goes
    // if its scene bits match any given id, and no ids remove nothing.
    Iterator<Map.Entry<Integer, int[]>> iterator = savedData.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Integer, int[]> entry = iterator.next();
      int key = entry.getKey();
      
      int savedSceneId = (key >> 24) & 0x3f;
      for (int keyId : sceneIds) {
        if (savedSceneId == keyId) {
          iterator.remove();
          break;
        }
      }
    }
  }
  
  /**
   * Writes the whole record to memory first, then stores it under recordId in the store named by
   * the extension; any other extension stores an empty record, and failures are only printed.
   */
  public final void saveRecord(int recordId, int curSceneId, String sceneExtension) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      if (sceneExtension.equals(".v0002.rec")) {
        writeState(dos, curSceneId);
      } else if (sceneExtension.equals(".v0002.ssv")) {
        writeItemsOfType(dos, (byte) 0);
      }
      
      byte[] data = baos.toByteArray();

      // The store is closed in the finally block even when the write throws.
      RecordStore.openStore(sceneExtension);
      try {
        RecordStore.writeRecord(recordId, data, data.length);
      } finally {
        RecordStore.closeStore();
      }
      
      dos.close();
      baos.close();

      // In auto test mode the same bytes are also written to a file named from the record id and
      // extension, which loadRecord falls back to.
      if (DebugSettings.autoTestMode) {
        String name = recordId + sceneExtension;
        Application.saveFile("/record/", name, data);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private void writeState(DataOutputStream dos, int curSceneId) throws IOException {
    GameEngine gameEngine = Engine.getInstance();
    GameDataAddin gameDataAddin = Engine.getInstance().getGameDataAddin();
    
    // The timestamp is written for the record only; readState reads and discards it.
    dos.writeLong(System.currentTimeMillis());
    dos.writeInt(gameEngine.sessionId);
    // A negative scene id stands for the scene currently loaded.
    dos.writeInt(curSceneId < 0 ? sceneId : curSceneId);
    
    final Sprite[] sprites = Scene.getSprites();
    
    dos.writeShort(Scene.getSpriteCount());
    
    // One block per slot of the sprite array, in slot order, which readState reads back into the
    // same slots.
    for (int i = 0; i < sprites.length; i++) {
      Sprite sprite = (Sprite) currentScene.getSceneActor(i);

      StreamUtil.writeShorts(sprite.shortState, dos);
      StreamUtil.writeInts(sprite.intState, dos);
      StreamUtil.writeInts(sprite.intState2, dos);
      sprite.write(dos);
    }
    
    TimerManager.getInstance().write(dos);
    
    GameDataEntry[] savedValues = gameDataAddin.getSavedValues();
    dos.writeInt(savedValues.length);
    for (GameDataEntry value : savedValues)
      dos.writeShort(((SavedValue) value).getValue());
    
    writeItemsOfType(dos, (byte) 1);
    
    
    // Called before savedData.size() is written, so the count reflects the map as it stands after
    // the call.
    currentScene.prepareSave();
    
    dos.writeInt(savedData.size());
    Iterator<Integer> iterator = savedData.keySet().iterator();
    while (iterator.hasNext()) {
      int key = iterator.next();
      int[] dataItem = savedData.get(key);

      dos.writeInt(key);
      StreamUtil.writeInts(dataItem, dos);
    }
  }
  
  /**
   * Returns true only when the whole record was read; fields read before a failing read keep their
   * new values.
   */
  public final boolean loadRecord(int recordId, String sceneExtension) {
    boolean successful = false;
    try {
      RecordStore.openStore(sceneExtension);
      byte[] data;
      try {
        data = RecordStore.readRecord(recordId);
      } finally {
        RecordStore.closeStore();
      }

      // Without a stored record, auto test mode tries the file saveRecord wrote; with neither,
      // nothing is read and false is returned.
      if (data == null) {
        if (DebugSettings.autoTestMode) {
          final String name = recordId + sceneExtension;
          data = application.loadFile("/record/", name);
        }
        
        if (data == null)
          return successful;
      }

      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);

      if (sceneExtension.equals(".v0002.rec")) {
        readState(dis);
      } else if (sceneExtension.equals(".v0002.ssv")) {
        readItemsOfTypes(dis, (byte) 0, (byte) 3);
      }

      dis.close();
      bais.close();

      successful = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return successful;
  }
  
  private void readState(DataInputStream dis) throws IOException {
    GameDataAddin gameDataAddin = Engine.getInstance().getGameDataAddin();
    
    dis.readLong();
    Engine.getInstance().sessionId = dis.readInt();
    // The record's scene id replaces the current one, so later putSavedArray calls tag arrays with
    // it.
    sceneId = dis.readInt();
    
    Scene.setSpriteCount(dis.readShort());
    
    
    final Sprite[] saved = Scene.getSprites();
    
    for (int i = 0 ; i < saved.length; i++) {
      short[] shortState = StreamUtil.readShorts(dis);
      int[] intState = StreamUtil.readInts(dis);
      int[] intState2 = StreamUtil.readInts(dis);
      
      // An empty slot gets a new actor built from the id held in the first short of its state.
      if (saved[i] == null) {
        short spriteId = shortState[0];
        saved[i] = (Sprite) sceneManager.createActor(spriteId);
      }
      saved[i].setState(shortState, intState2);

      // Copied into the sprite's existing array, so that array must be at least as long as the
      // saved one.
      System.arraycopy(intState, 0, saved[i].intState, 0, intState.length);
      
      saved[i].read(dis);
    }

    TimerManager.getInstance().read(dis);
    
    GameDataEntry[] saveableValues = gameDataAddin.getSavedValues();
    int count = dis.readInt();
    
    // values beyond the known ones are skipped so the stream stays aligned
    for (int i = 0; i < count; i++) {
      if (i < saveableValues.length)
        ((SavedValue) saveableValues[i]).setValue(dis.readShort());
      else
        dis.readShort();
    }
    
    readItemsOfTypes(dis, (byte) 1, (byte) 4);
    
    // Saved arrays are merged into the map: equal keys are overwritten and other entries stay.
    int intArraySize = dis.readInt();
    for (int i = 0; i < intArraySize; i++) {
      int key = dis.readInt();
      savedData.put(key, StreamUtil.readInts(dis));
    }
  }
  
  /**
   * Writes the count of the chosen group followed by each saveable item in it: group 0 covers item
   * types 0 and 3, group 1 types 1 and 4.
   */
  private static void writeItemsOfType(DataOutputStream dos, byte type) throws IOException {
    int count = 0;
    
    switch (type) {
      case 0:
        count = SaveableItem.countTypeZero();
        break;

      case 1:
        count = SaveableItem.countTypeOne();
        break;
    }

    dos.writeInt(count);

    GameDataEntry[] entries = Engine.getInstance().getGameDataAddin().getSaveableItems();
    for (GameDataEntry entry : entries) {
      SaveableItem item = (SaveableItem) entry;
      byte itemType = item.getType();
      switch (type) {
        case 0:
          if (itemType == 0 || itemType == 3) {
            item.write(dos);
          }
          break;
  
        case 1:
          if (itemType == 1 || itemType == 4) {
            item.write(dos);
          }
          break;
      }
    }
  }
  /**
   * Reads saved values into the items of the two given types in the order getSaveableItems returns
   * them, stopping once the stored count has been read; it depends on the items matching those
   * written.
   */
  private static void readItemsOfTypes(DataInputStream dis, byte type1, byte type2) throws IOException {
    int count = dis.readInt();

    int readCount = 0;
    GameDataEntry[] entries = Engine.getInstance().getGameDataAddin().getSaveableItems();
    for (GameDataEntry entry : entries) {
      SaveableItem item = (SaveableItem) entry;
      byte itemType = item.getType();

      if (itemType == type1 || itemType == type2) {
        item.read(dis);
        readCount++;

        if (readCount == count)
          break;
      }
    }
  }
}
