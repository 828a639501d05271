/*
 * Exercises the display list held by the running engine's context, adding items owned by scene
 * actors and sending messages to the front or back group. The tests show that an item's position
 * can include its owner's offset, that listeners run only after the whole group has the message,
 * and that hidden items get messages without being reset or heard. resetSaves on the scene manager
 * detaches the owner of every listed item.
 */
package com.fennorix.framework.graphics.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fennorix.app.entry.Entry;
import com.fennorix.engine.core.Engine;
import com.fennorix.engine.display.DisplayList;
import com.fennorix.engine.module.scene.actor.Actor;
import com.fennorix.engine.scene.SceneManager;
import com.fennorix.framework.event.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's display list, reached through the running engine's context, with scene actors as owners. */
@RunWith(RobolectricTestRunner.class)
public class DisplayListTest {
  private SceneManager scenes;
  private DisplayList list;
  private final Message message = new Message();
  private final List<Object> heard = new ArrayList<>();
  private final DisplayItem.Listener listener = new DisplayItem.Listener() {
    @Override
    public void handle(Owner owner, DisplayItem item) {
      // Every item has had the message by the time any listener is told.
      heard.add(owner);
      heard.add(item.message);
    }
  };

  @Before
  public void start() {
    Robolectric.buildActivity(Entry.class).setup();
    scenes = Engine.getInstance().getSceneManager();
    list = scenes.getContext().getDisplayList();
  }

  @Test
  public void addDispatchAndClear() {
    Actor first = scenes.getActor(10);
    Actor latest = scenes.getActor(11);
    DisplayItem item = new DisplayItem();
    DisplayItem back = new DisplayItem();
    item.setListener(listener);
    // 35 and 52 are actor 10's offset plus 3 and 4; back goes in with its last two flags false and
    // keeps x at 3.
    list.addItem(item, first, 3, 4, true, true, true, null);
    list.addItem(back, latest, 3, 4, true, false, false, null);
    assertEquals(35, item.x);
    assertEquals(52, item.y);
    assertEquals(3, back.x);

    // The listener is handed actor 11 as owner, not item's own owner, actor 10.
    list.dispatchFront(message);
    assertSame(message, item.message);
    assertSame(latest, heard.get(0));
    assertSame(message, heard.get(1));
    Message next = new Message();
    list.dispatchFront(next);
    assertSame(next, item.message);
    // Each front dispatch reaches the listener once and adds two entries, so two dispatches give
    // four; back items receive only dispatchBack.
    assertEquals(4, heard.size());
    list.dispatchBack(message);
    assertSame(message, back.message);

    // resetSaves clears the owner of every listed item.
    scenes.resetSaves();
    assertNull(item.owner);
    assertNull(back.owner);
  }

  @Test
  public void hiddenItemDispatchedButNotResetOrHeard() {
    // With its first flag false, the item still takes the message but is neither reset nor passed
    // to its listener.
    DisplayItem item = new DisplayItem() {
      @Override
      public void reset() {
        heard.add("reset");
      }
    };
    item.setListener(listener);
    list.addItem(item, scenes.getActor(10), 0, 0, false, true, false, null);
    heard.clear();
    list.dispatchFront(new Message());
    list.dispatchFront(message);
    assertSame(message, item.message);
    assertEquals(0, heard.size());
  }

  @Test
  public void removeSearchesFrontFirstAndIgnoresAbsent() {
    // The same item is in both groups; removeItem takes the front copy first and ignores an item
    // that was never added, so only the back dispatch still reaches it.
    DisplayItem item = new DisplayItem();
    Actor owner = scenes.getActor(10);
    list.addItem(item, owner, 0, 0, true, true, false, null);
    list.addItem(item, owner, 0, 0, true, false, false, null);
    list.removeItem(new DisplayItem());
    list.removeItem(item);
    list.dispatchFront(message);
    assertNull(item.message);
    list.dispatchBack(message);
    assertSame(message, item.message);
  }
}
