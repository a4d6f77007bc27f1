/*
 * Implemented by components that can show the invalid-run dialog on request.
 */
package com.samsung.android.jamutilities.dialogs;

public interface InvalidApplicationRunDialogInterface {
    
    public void showInvalidApplicationRunDialog();
    
}
