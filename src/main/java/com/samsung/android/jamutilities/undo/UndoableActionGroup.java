/*
 * Composite action that runs its actions in registration order on doAction and in reverse order on
 * undoAction, so later steps are reverted before the ones they built on.
 */
package com.samsung.android.jamutilities.undo;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

public class UndoableActionGroup extends UndoableAction {

  private Deque<UndoableAction> actions;
  
  public UndoableActionGroup( String name ) {
    super( name );
    actions = new LinkedList<UndoableAction>();
  }

  @Override
  public void doAction() {
    for ( UndoableAction action : actions )
      action.doAction();
  }
  
  public boolean isEmpty() {
    return actions.isEmpty();
  }
  
  /**
   * Appends, so the newest action is last and is undone first.
   */
  public void registerForUndo( UndoableAction action ) {
    actions.addLast( action );
  }
  
  @Override
  public void undoAction() {
    Iterator<UndoableAction> i = actions.descendingIterator();
    while ( i.hasNext() ) {
      UndoableAction action = i.next();
      action.undoAction();
    }
  }
  
}
