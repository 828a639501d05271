/*
 * Keeps two lazily created lists of display items, front and back, and passes a message to every
 * item of one list in order. addItem places, configures and resets an item before appending it to
 * the chosen list. removeItem releases and drops the first equal item, searching the front list
 * before the back one. During dispatch, dispatchable items that have a listener are collected and
 * their listeners are called only after the whole list got the message; dispose releases all items
 * and drops both lists.
 */
package com.fennorix.engine.display;

import com.fennorix.framework.event.Message;
import com.fennorix.framework.graphics.display.DisplayItem;
import com.fennorix.framework.graphics.display.Effect;
import com.fennorix.framework.graphics.display.Owner;
import com.fennorix.framework.lifecycle.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DisplayList implements Disposable {
  private List<DisplayItem> frontList;
  private List<DisplayItem> backList;
  protected Owner owner;
  
  /**
   * Collects items whose listeners are due during one dispatch; it is cleared rather than dropped
   * afterwards, so one list is reused across calls.
   */
  private List<DisplayItem> pending;
  
  private void dispatch(List<DisplayItem> dispatchList, Message message) {
    if (dispatchList == null)
      return;
    
    int size = dispatchList.size();
    for (int i = 0; i < size; i++) {
      DisplayItem item = dispatchList.get(i);
      // Only dispatchable items are reset or queued for their listener, but every item still
      // receives the message below.
      if (item.isDispatchable()) {
        if (item.needsReset())
          item.reset();

        if (item.getListener() != null) {
          if (pending == null)
            pending = new ArrayList<>();
          pending.add(item);
        }
      }
      
      item.dispatch(message);
    }
    
    // listeners are notified only after the whole list has been dispatched
    if (pending != null) {
      for (Iterator<DisplayItem> it = pending.iterator(); it.hasNext(); ) {
        DisplayItem item = it.next();
        item.getListener().handle(owner, item);
      }
      
      pending.clear();
    }
  }
  
  public final boolean addItem(DisplayItem newItem, Owner owner, int x, int y, boolean dispatchable,
                               boolean front, boolean relative, Effect effect) {
    List<DisplayItem> list;
    if (front) {
      if (frontList == null)
        frontList = new ArrayList<>();
      list = frontList;
    }
    else {
      if (backList == null)
        backList = new ArrayList<>();
      list = backList;
    }
    
    // Overwritten on each add, so listeners called in dispatch receive the owner of the most
    // recently added item, not necessarily the item's own.
    this.owner = owner;
    // Relative coordinates are shifted by the owner's offset, e.g. x 10 with an owner offset of 5
    // places the item at 15.
    if (relative) {
      x += owner.getOffsetX();
      y += owner.getOffsetY();
    }
    newItem.setPosition(x, y);
    newItem.setEffect(effect);
    newItem.setOwner(owner);
    // The dispatchable flag also decides the item's initial visibility.
    newItem.setVisible(dispatchable);
    newItem.setRelative(relative);
    newItem.reset();
    
    list.add(newItem);

    return true;
  }
    
  public final void removeItem(DisplayItem item) {
    if (frontList != null) {
      int index = indexOf(frontList, item);
      if (index >= 0) {
        frontList.get(index).release();
        frontList.remove(index);  
        return;
      }
    }

    if (backList != null) {
      int index = indexOf(backList, item);
      if (index >= 0) {
        backList.get(index).release();
        backList.remove(index);  
        return;
      }
    }
    
  }
  
  public final void dispatchFront(Message message) {
    dispatch(frontList, message);
  }
  
  public final void dispatchBack(Message message) {
    dispatch(backList, message);
  }
  
  /**
   * Compares with equals and returns the first match, or -1 when the item is absent.
   */
  private static int indexOf(List<DisplayItem> list, DisplayItem item) {
    for (int i = 0, n = list.size(); i < n; i++)
      if (list.get(i).equals(item))
        return i;

    return -1;
  }

  /**
   * Null entries are skipped, and the list is emptied once every other item is released.
   */
  private static void clearList(List<DisplayItem> list) {
    if (list != null) {
      for (Iterator<DisplayItem> it = list.iterator(); it.hasNext(); ) {
        DisplayItem item = it.next();
        if (item != null)
          item.release();
      }
      
      list.clear();
    }
  }
  
  @Override
  public final void dispose() {
    pending = null;
    
    clearList(frontList);
    clearList(backList);
    
    frontList = null;
    backList = null;
  }
}
