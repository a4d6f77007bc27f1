/*
 * Shows system toasts with the message text set to the default typeface, for either a string
 * resource or literal text.
 */
package com.talrivel.widgets.toast;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, int resId, int duration) {
        final Toast toast = Toast.makeText(context, resId, duration);
        ViewGroup group = (ViewGroup) toast.getView();
        // A text toast has no view to restyle for targets of 30 and up; it shows as it is.
        if (group != null) {
            // Treats the first child of the toast's view as its message TextView; the typeface is
            // set before show, so the toast appears already restyled.
            TextView messageTextView = (TextView) group.getChildAt(0);
            messageTextView.setTypeface(Typeface.DEFAULT);
        }
        toast.show();
    }
    /**
     * Takes the same steps as the resource version, for text given directly.
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        final Toast toast = Toast.makeText(context, text, duration);
        ViewGroup group = (ViewGroup) toast.getView();
        if (group != null) {
            TextView messageTextView = (TextView) group.getChildAt(0);
            messageTextView.setTypeface(Typeface.DEFAULT);
        }
        toast.show();
    }
}
