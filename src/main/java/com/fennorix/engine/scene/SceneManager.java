/*
 * Reads the shared scene table from scene/scene.bin at init, keeps the sibling modules it needs as
 * they are added, and enters scenes through its SaveManager. The table gives time and frame
 * limits, flags, block sizes and per-list block tables, and sets the size of Scene's static sprite
 * array. Map, actor and count queries go to the current scene and fall back to -1 or null when
 * none is loaded. Actors come from the ActorFactory given to setActorFactory, which must be set
 * before createActor runs.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.core.GameEngine;
import com.fennorix.engine.module.BaseModule;
import com.fennorix.engine.module.atlas.ResourceAtlas;
import com.fennorix.engine.module.camera.Camera;
import com.fennorix.engine.display.SpriteBatch;
import com.fennorix.engine.module.event.EventSet;
import com.fennorix.engine.module.loader.ResourceLoader;
import com.fennorix.engine.module.particle.ParticleSystem;
import com.fennorix.engine.module.scene.actor.Actor;
import com.fennorix.engine.module.scene.actor.ActorFactory;
import com.fennorix.engine.module.scene.actor.Sprite;
import com.fennorix.engine.module.scene.actor.TimerManager;
import com.fennorix.engine.module.script.CollisionMap;
import com.fennorix.engine.progress.ProgressReporter;
import com.fennorix.platform.storage.AssetLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SceneManager extends BaseModule {
  private ResourceAtlas resourceAtlas;
  private EventSet events;
  private CollisionMap collisionMap;
  private SpriteBatch spriteBatch;
  private Camera camera;
  
  private ResourceLoader resourceLoader;
  private ParticleSystem particleSystem;
  private SaveManager saveManager;
  private SceneCache sceneCache;
  private ActorFactory actorFactory;
  private byte[] animation;
  
  private short flags;
  private byte blockType;
  private short blockWidth;
  private short blockHeight;
  private short blockDepth;
  private byte version;
  /**
   * The id of the entered scene, kept apart from the SaveManager's own scene id, which readState
   * can change.
   */
  private int sceneId;
    
  /**
   * Parallel tables indexed by block list and then by block: each block has an index, an actor
   * type and its own array of shorts.
   */
  private short[][][] blockData;
  private short[][] blockIndices;
  private byte[][] actorTypes;

  private int timeLimit;
  private int frameLimit;
    
  private Scene currentScene;
  
  private short[] donotLoadActorIds;
  
  public SceneManager() {
    saveManager = new SaveManager(this);
    sceneCache = new SceneCache();
  }
  
  @Override
  public final void init(GameEngine gameEngine) {
    // Field order: sprite count byte, time limit, frame limit, flags, block type, version, three
    // block sizes, then the block lists.
    try (InputStream is = AssetLoader.open("scene/scene.bin")) {
      DataInputStream dis = new DataInputStream(is);
      
      short spritesCount = dis.readByte();
      
      timeLimit = dis.readInt();
      frameLimit = dis.readInt();
      
      flags = dis.readShort();
      
      blockType = dis.readByte();
      version = dis.readByte();
      blockWidth = dis.readShort();
      blockHeight = dis.readShort();
      blockDepth = dis.readShort();
      
      readBlocks(dis);
      
      // Only reached when the whole table was read; on a failure the message is printed and the
      // sprite array is left as it was.
      Scene.setSprites(new Sprite[spritesCount]);
    } catch (Exception e) {
      System.out.println("scene/scene.bin load failed!");
    }
    // Registration happens whether or not the table loaded.
    super.register(this);
  }
  
  @Override
  public final void dispose() {
    currentScene = null;

    resourceAtlas = null;
    camera = null;
    events = null;
    collisionMap = null;
    particleSystem = null;
    spriteBatch = null;

    blockIndices = null;
    actorTypes = null;
    actorFactory = null;
    
    blockData = null;
    
    saveManager.dispose();
    saveManager = null;
    
    donotLoadActorIds = null;
    
    sceneCache.dispose();
    sceneCache = null;
  }
  
  public final void applyTimerLimits() {
    TimerManager.getInstance().setTimeLimit(timeLimit);
    TimerManager.getInstance().setFrameLimit(frameLimit);
  }
  
  public final void setSceneId(int sceneID) {
    this.sceneId = sceneID;
  }
  
  /**
   * Clears the scene cache before loading; the result is null when the scene could not be built.
   */
  public final Scene enterScene(int sceneId, ProgressReporter progressDisplay, float progress) {
    sceneCache.clear();
    currentScene = saveManager.loadScene(sceneId, progressDisplay, progress);
    this.sceneId = sceneId;
    
    // Cleared after each load, so a list set through setDonotLoadActorIDs does not carry over to
    // the next scene.
    donotLoadActorIds = null;
    
    return currentScene;
  }
  
  public final void resetSaves() {
    saveManager.clearSavedData();
  }
  
  private void readBlocks(DataInputStream dis) throws IOException {
    // Each list starts with its block count, and each block gives a short index, a byte actor
    // type, a byte length and that many shorts.
    int blockListCount = dis.readShort();
    blockData = new short[blockListCount][][];
    blockIndices = new short[blockListCount][];
    actorTypes = new byte[blockListCount][];
    
    for (int i = 0; i < blockListCount; i++) {
      int blocksCount = dis.readShort();
      blockData[i] = new short[blocksCount][];
      blockIndices[i] = new short[blocksCount];
      actorTypes[i] = new byte[blocksCount];
      
      for (int j = 0; j < blocksCount; j++) {
        blockIndices[i][j] = dis.readShort();
        actorTypes[i][j] = dis.readByte();
        
        byte dataLength = dis.readByte();
        blockData[i][j] = new short[dataLength];
        for (int k = 0; k < dataLength; k++)
          blockData[i][j][k] = dis.readShort();
      }
    }
  }

  public final short[][] getBlockData(int i) {
    return blockData[i];
  }
  
  public final short[] getBlockIndices(int i) {
    return blockIndices[i];
  }
  
  public final byte[] getActorTypes(int i) {
    return actorTypes[i];
  }
  
  @Override
  public final void onModuleAdded(Object module) {
    if (module instanceof ResourceAtlas) {
      resourceAtlas = (ResourceAtlas) module;
    }
    else if (module instanceof Camera) {
      camera = (Camera) module;
    }
    else if (module instanceof EventSet) {
      events = (EventSet) module;
    }
    else if (module instanceof CollisionMap) {
      collisionMap = (CollisionMap) module;
    }
    else if (module instanceof ParticleSystem) {
      particleSystem = (ParticleSystem) module;
    }
    else if (module instanceof SpriteBatch) {
      spriteBatch = (SpriteBatch) module;
    }
    else if (module instanceof ResourceLoader) {
      resourceLoader = (ResourceLoader) module;
      animation = resourceLoader.load("animation/animation.bin");
      super.register(animation);
    }
  }
  
  public final void setActorFactory(ActorFactory factory) {
    this.actorFactory = factory;
  }

  public final SaveManager getSaveManager() {
    return saveManager;
  }

  public final SceneCache getSceneCache() {
    return sceneCache;
  }
  
  public final SpriteBatch getContext() {
    return spriteBatch;
  }
  
  public final Camera getCamera() {
    return camera;
  }
  
  public final EventSet getEvents() {
    return events;
  }
  
  public final ParticleSystem getParticleSystem() {
    return particleSystem;
  }
  
  public final ResourceAtlas getResourceAtlas() {
    return resourceAtlas;
  }
  
  public final CollisionMap getCollisionMap() {
    return collisionMap;
  }
  
  public final byte getBlockType() {
    return blockType;
  }
  
  public final short getFlags() {
    return flags;
  }
  
  public final short getBlockWidth() {
    return blockWidth;
  }
  
  public final short getBlockHeight() {
    return blockHeight;
  }
  
  public final int getCurSceneId() {
    return sceneId;
  }
  
  /**
   * Throws when no factory has been set.
   */
  public final Actor createActor(int actorType) {
    if (actorFactory == null)
      throw new NullPointerException("error: 未设置ActorFactory!");
    return actorFactory.create(this, actorType);
  }
  
  public final int getMapWidth() {
    return currentScene != null ? currentScene.getMap().getWidth() : -1;
  }
  
  public final int getMapHeight() {
    return currentScene != null ? currentScene.getMap().getHeight() : -1;
  }
  
  public final Actor getActor(int id) {
    return currentScene != null ? currentScene.getActor(id) : null;
  }
  
  public final Actor getSceneActor(int index) {
    return currentScene != null ? currentScene.getSceneActor(index) : null;
  }
  
  public final int getActorCount(int type) {
    return currentScene != null ? currentScene.getActorCount(type) : -1;
  }
  
  /**
   * Unlike the other queries, this one needs a current scene.
   */
  public final int getSceneActorCount() {
    return currentScene.getActorList().size();
  }
  
  public final void setDonotLoadActorIDs(short... actorIds) {
    donotLoadActorIds = actorIds;
  }
  
  public final void clearSaveInfo(int... sceneIds) {
    saveManager.clearSavedScenes(sceneIds);
  }
  
  /**
   * An actor type is refused only when it appears in the exclusion list; with no list every type
   * loads.
   */
  public final boolean shouldLoadActor(short actorType) {
    if (donotLoadActorIds != null) {
      for (short exclude : donotLoadActorIds) {
        if (exclude == actorType)
          return false;
      }
    }
    return true;
  }
}
