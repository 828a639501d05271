package com.fennorix.engine.core;

import com.fennorix.engine.display.SpriteBatch;
import com.fennorix.engine.module.BaseModule;
import com.fennorix.engine.module.atlas.ResourceAtlas;
import com.fennorix.engine.module.camera.Camera;
import com.fennorix.engine.module.data.GameDataAddin;
import com.fennorix.engine.module.event.EventSet;
import com.fennorix.engine.module.loader.ResourceLoader;
import com.fennorix.engine.module.particle.ParticleSystem;
import com.fennorix.engine.module.scene.actor.ActorFactory;
import com.fennorix.engine.module.script.CollisionMap;
import com.fennorix.engine.scene.SceneManager;
import com.fennorix.framework.lifecycle.Disposable;
import com.fennorix.platform.entry.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The running engine: holds the registered modules and announces each new one to those already
 * registered, and them to it.
 */
public final class GameEngine implements Disposable {
  public int sessionId;
  
  private Application application;
  private List<Object> modules = new ArrayList<>();
  private SceneManager sceneManager;
  private GameDataAddin gameDataAddin;

  /** Becomes the running engine at once, since the SceneManager's SaveManager asks for it. */
  public GameEngine(Application application) {
    this.application = application;
    Engine.instance = this;
  }
  
  /** Creates the modules and inits them in order; each registers itself as it inits. */
  public final void start(ActorFactory actorFactory) {
    sceneManager = new SceneManager();
    sceneManager.setActorFactory(actorFactory);
    gameDataAddin = new GameDataAddin();
    // This array's order is the init and registration order. Each module meets every other once,
    // in both directions.
    BaseModule[] created = { new ResourceLoader(), new Camera(), new CollisionMap(), new ParticleSystem(),
        new SpriteBatch(), new ResourceAtlas(), new EventSet(), sceneManager, gameDataAddin };
    for (int i = 0; i < created.length; i++)
      created[i].init(this);
  }
  
  /**
   * Re-entrant: a module told of another may register more, which are announced to everything
   * registered by then.
   */
  public final void register(Object module) {
    // Takes a snapshot, so a module registered during the announcements is not told twice.
    // Example: with A and B known, registering C tells A of C, C of A, B of C and C of B.
    Object[] known = modules.toArray();
    // The module is added before the announcements, so any module registered from within them is
    // told of this one.
    modules.add(module);
    for (int i = 0; i < known.length; i++) {
      announce(known[i], module);
      announce(module, known[i]);
    }
  }
  
  private static void announce(Object listener, Object module) {
    // Only BaseModules listen. Any other registered object is added without being told of others.
    if (listener instanceof BaseModule)
      ((BaseModule) listener).onModuleAdded(module);
  }
  
  public final Application getApplication() {
    return application;
  }
  
  public final SceneManager getSceneManager() {
    return sceneManager;
  }
  
  public final GameDataAddin getGameDataAddin() {
    return gameDataAddin;
  }
  
  @Override
  public final void dispose() {
    // Modules are disposed in registration order. Modules that are not Disposable are just dropped
    // by the clear.
    for (int i = 0; i < modules.size(); i++) {
      if (modules.get(i) instanceof Disposable)
        ((Disposable) modules.get(i)).dispose();
    }
    // After this, the next register starts a fresh set with no one to tell.
    modules.clear();
  }
}
