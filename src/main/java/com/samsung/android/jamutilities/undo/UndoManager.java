/*
 * Keeps a bounded history of undoable actions in two deques, each holding its most recent entry
 * first. registerForUndo pushes onto the undo deque and empties the redo deque, while undo and
 * redo run one action and move it to the other deque. Between beginGrouping and the matching
 * endGrouping, registrations collect in one UndoableActionGroup, which becomes a single undo entry
 * when the outermost group closes. Registration is switched off while an action runs during undo
 * or redo, so changes it makes through this manager are not recorded again.
 */
package com.samsung.android.jamutilities.undo;

import com.samsung.android.jamutilities.logger.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class UndoManager {

  /**
   * Called on the thread doing the undo, redo or registration, before that call returns;
   * registeredAction gets the open group, or null when the action went straight onto the undo
   * deque.
   */
  public interface OnChangeListener {
    void undoneAction( UndoableAction action );
    void redoneAction( UndoableAction action );
    void registeredAction( UndoableAction action, UndoableActionGroup group );
  }
  
  private Deque<UndoableAction> undoStack;
  private Deque<UndoableAction> redoStack;
  private int maxUndoSize;
  private boolean registrationEnabled;
  /**
   * Count of disableRegistration calls not yet matched by restoreRegistration; registration stays
   * off while it is above zero.
   */
  private int registrationDepth;
  private UndoableActionGroup currentGroup;
  /**
   * Nesting depth of beginGrouping calls; currentGroup is non-null exactly while it is above zero.
   */
  private int groupingLevel;
  private List<OnChangeListener> listeners;
  
  public UndoManager( int maxUndoSize ) {
    this.maxUndoSize = maxUndoSize;
    undoStack = new LinkedList<UndoableAction>();
    redoStack = new LinkedList<UndoableAction>();
    registrationEnabled = true;
    registrationDepth = 0;
    currentGroup = null;
    groupingLevel = 0;
    listeners = new ArrayList<OnChangeListener>();
  }
  
  /**
   * Drops the oldest entries from the tail until at most maxUndoSize remain; e.g. a limit of 50
   * with 52 entries removes two.
   */
  private void trimUndoStack() {
    int count = 0;
    int overflow = undoStack.size() - maxUndoSize;
    while ( overflow > 0 ) {
      undoStack.removeLast();
      ++count;
      --overflow;
    }
    if ( count > 0 )
    Log.d( "mySuperTag: __Multitrack__ UndoManager", "Trimmed undo stack by " + count + " elements to " + undoStack.size() + " elements" );
  }
  
  private void notifyUndone( UndoableAction action ) {
    for ( OnChangeListener listener : listeners )
      listener.undoneAction( action );
  }

  private void notifyRegistered( UndoableAction action, UndoableActionGroup currentGroup ) {
    for ( OnChangeListener listener : listeners )
      listener.registeredAction( action, currentGroup );
  }
  
  private void clearRedoStack() {
    redoStack.clear();
  }

  private void notifyRedone( UndoableAction action ) {
    for ( OnChangeListener listener : listeners )
      listener.redoneAction( action );
  }

  public void addOnChangeListener( OnChangeListener listener ) {
    listeners.add( listener );
  }

  public void beginGrouping( String name ) {
    if ( currentGroup == null ) {
      currentGroup = new UndoableActionGroup( name );
      groupingLevel = 1;
      Log.d( "mySuperTag: __Multitrack__ UndoManager", "Begin grouping with name " + name );
    }
    else {
      ++groupingLevel;
      Log.d( "mySuperTag: __Multitrack__ UndoManager", "Incremented grouping level to " + groupingLevel + " for group " + currentGroup.getName() );
    }
  }
  
  /**
   * Both report false while a group is open, so undo and redo do nothing until the outermost
   * endGrouping.
   */
  public boolean canRedo() {
    return !redoStack.isEmpty() && currentGroup == null;
  }
  
  public boolean canUndo() {
    return !undoStack.isEmpty() && currentGroup == null;
  }
  
  public void clear() {
    undoStack.clear();
    redoStack.clear();
    registrationEnabled = true;
    registrationDepth = 0;
    currentGroup = null;
    groupingLevel = 0;
    Log.d( "mySuperTag: __Multitrack__ UndoManager", "Cleared undo/redo operations" );
  }
  
  public void disableRegistration() {
    ++registrationDepth;
    registrationEnabled = false;
  }
  
  /**
   * Only the outermost call closes the group, and an empty group is dropped. currentGroup is
   * cleared first so that registerForUndo puts the group on the undo deque instead of back into
   * itself.
   */
  public void endGrouping() {
    if ( groupingLevel > 1 ) {
      --groupingLevel;
      Log.d( "mySuperTag: __Multitrack__ UndoManager", "Decremented grouping level to " + groupingLevel + " for group " + currentGroup.getName() );
    }
    else if ( groupingLevel == 1 ) {
      --groupingLevel;
      UndoableActionGroup group = currentGroup;
      currentGroup = null;
      if ( !group.isEmpty() ) {
        registerForUndo( group );
      }
      else {
        Log.d( "mySuperTag: __Multitrack__ UndoManager", "Ignoring empty group " + group.getName() );
      }
      Log.d( "mySuperTag: __Multitrack__ UndoManager", "Finished group " + group.getName() );
    }
    else {
      Log.e( "mySuperTag: __Multitrack__ UndoManager", "Unmatched calls to beginGrouping and endGrouping" );
    }
  }

  public Collection<UndoableAction> getRedoActions() {
    return Collections.unmodifiableCollection( redoStack );
  }

  public Collection<UndoableAction> getUndoActions() {
    return Collections.unmodifiableCollection( undoStack );
  }
  
  public boolean isRegistrationEnabled() {
    return registrationEnabled;
  }
  
  public void redo() {
    if ( canRedo() ) {
      // Mirrors undo: the action is re-run with registration off and returns to the front of the
      // undo deque.
      disableRegistration();
      UndoableAction action = redoStack.removeFirst();
      action.doAction();
      undoStack.addFirst( action );
      restoreRegistration();
      notifyRedone( action );
    }
  }
  
  /**
   * When registration is off, the action is only logged and not kept; this also applies to a group
   * closed by endGrouping. Outside a group the new entry invalidates the redo history, so the redo
   * deque is emptied.
   */
  public void registerForUndo( UndoableAction action ) {
    if ( !registrationEnabled )
      Log.e( "mySuperTag: __Multitrack__ UndoManager", "Tried to register undoable action " + action.getName() + " with registration disabled" );
    else {
      if ( currentGroup != null ) {
        Log.d( "mySuperTag: __Multitrack__ UndoManager", "addToUndoGroup " + action.getName() );
        currentGroup.registerForUndo( action );
      }
      else {
        Log.d( "mySuperTag: __Multitrack__ UndoManager", "registerForUndo " + action.getName() );
        undoStack.addFirst( action );
        trimUndoStack();
        clearRedoStack();
      }
      notifyRegistered( action, currentGroup );
    }
  }
  
  public void removeOnChangeListener( OnChangeListener listener ) {
    listeners.remove( listener );
  }

  // Registration is re-enabled only when every disableRegistration call has been matched.
  public void restoreRegistration() {
    if ( registrationDepth > 1 )
      --registrationDepth;
    else if ( registrationDepth == 1 ) {
      --registrationDepth;
      registrationEnabled = true;
    }
    else
      throw new IllegalStateException( "Unmatched calls to disableRegistration and restoreRegistration" );
  }
  
  public void undo() {
    if ( canUndo() ) {
      // Listeners are notified only after registration is restored.
      disableRegistration();
      UndoableAction action = undoStack.removeFirst();
      action.undoAction();
      redoStack.addFirst( action );
      restoreRegistration();
      notifyUndone( action );
    }
  }
  
}
