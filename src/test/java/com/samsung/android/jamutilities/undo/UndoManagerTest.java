/*
 * Checks UndoManager with a history limit of 3, using actions that log their do and undo calls to
 * a shared list. Undo lists are read newest first. Undo and redo replay actions, and a group
 * collapses everything registered between beginGrouping and its matching endGrouping into one
 * named step. Listeners hear about registrations, undos and redos. Registration can be switched
 * off in nested pairs and must be restored the same number of times.
 */
package com.samsung.android.jamutilities.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UndoManagerTest {
    /**
     * With a limit of 3, the oldest of four registrations is dropped.
     */
    private final UndoManager manager = new UndoManager(3);
    private final List<String> log = new ArrayList<>();

    private class Step extends UndoableAction {
        Step(String name) {
            super(name);
        }

        @Override
        public void doAction() {
            log.add("do " + getName());
        }

        @Override
        public void undoAction() {
            log.add("undo " + getName());
            // Replaying must not register new actions.
            manager.registerForUndo(new Step("echo of " + getName()));
        }
    }

    /**
     * Joins the action names with single spaces, in the order the iterable yields them.
     */
    private String names(Iterable<UndoableAction> actions) {
        StringBuilder names = new StringBuilder();
        for (UndoableAction action : actions) {
            names.append(action.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void undoAndRedoReplayActionsInOrder() {
        for (String name : new String[]{"a", "b", "c", "d"}) {
            manager.registerForUndo(new Step(name));
        }
        // The list is newest first, and "a" was dropped to keep three.
        assertEquals("d c b", names(manager.getUndoActions()));
        manager.undo();
        manager.undo();
        manager.redo();
        assertEquals("[undo d, undo c, do c]", log.toString());
        // None of the echoes registered from inside undoAction show up here. Redoing c moved it
        // back to the undo list and left d to redo.
        assertEquals("c b", names(manager.getUndoActions()));
        assertEquals("d", names(manager.getRedoActions()));
        assertTrue(manager.isRegistrationEnabled());

        manager.registerForUndo(new Step("e"));
        // A fresh registration discards the redo list, and with the limit of 3 the undo list
        // becomes e c b.
        assertFalse(manager.canRedo());
        assertEquals("e c b", names(manager.getUndoActions()));
        manager.clear();
        assertFalse(manager.canUndo());
    }

    @Test
    public void nestedGroupsAreOneStep() {
        manager.beginGrouping("outer");
        manager.registerForUndo(new Step("a"));
        manager.beginGrouping("inner");
        manager.registerForUndo(new Step("b"));
        manager.endGrouping();
        // Nothing is undoable until the outermost group closes; closing the inner group only adds
        // it to the outer one.
        assertFalse(manager.canUndo());
        manager.registerForUndo(new Step("c"));
        manager.endGrouping();
        assertEquals("outer", names(manager.getUndoActions()));

        manager.undo();
        // Undoing the group undoes its members newest first, with the inner group's b between c
        // and a. Redo runs them in registration order.
        assertEquals("[undo c, undo b, undo a]", log.toString());
        manager.redo();
        assertEquals("[undo c, undo b, undo a, do a, do b, do c]", log.toString());

        manager.beginGrouping("empty");
        manager.endGrouping();
        // A group that received no actions adds no step.
        assertEquals("outer", names(manager.getUndoActions()));
    }

    @Test
    public void registrationPausesNestedAndListenersHearOfEachStep() {
        final List<String> heard = new ArrayList<>();
        manager.addOnChangeListener(new UndoManager.OnChangeListener() {
            @Override
            public void undoneAction(UndoableAction action) {
                heard.add("undone " + action.getName());
            }

            @Override
            public void redoneAction(UndoableAction action) {
                heard.add("redone " + action.getName());
            }

            @Override
            public void registeredAction(UndoableAction action, UndoableActionGroup group) {
                heard.add("registered " + action.getName() + (group == null ? "" : " in " + group.getName()));
            }
        });
        manager.registerForUndo(new Step("a"));
        manager.beginGrouping("g");
        manager.registerForUndo(new Step("b"));
        manager.endGrouping();
        manager.undo();
        manager.redo();
        // A group member is reported together with its group. The group itself is reported when it
        // closes, with a null group. Undo and redo report only the group, not its members.
        assertEquals("[registered a, registered b in g, registered g, undone g, redone g]", heard.toString());

        manager.disableRegistration();
        manager.disableRegistration();
        // Disabling twice needs two restores, so after one restore registration is still off and
        // "refused" is dropped.
        manager.restoreRegistration();
        manager.registerForUndo(new Step("refused"));
        assertFalse(manager.isRegistrationEnabled());
        manager.restoreRegistration();
        assertTrue(manager.isRegistrationEnabled());
        // Only g and a remain in the history; the refused step never entered it.
        assertEquals("g a", names(manager.getUndoActions()));
        try {
            // A restore with no disable left to balance it throws.
            manager.restoreRegistration();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
