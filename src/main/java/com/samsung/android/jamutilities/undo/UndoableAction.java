/*
 * Base for a reversible step: subclasses supply doAction and undoAction, and the name only labels
 * it.
 */
package com.samsung.android.jamutilities.undo;

public abstract class UndoableAction {
  
  private String name;
  
  public UndoableAction( String name ) {
    this.name = name;
  }

  public abstract void doAction();
  
  public String getName() {
    return name;
  }
  
  public abstract void undoAction();
  
}
