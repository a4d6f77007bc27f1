/*
 * A non-cancelable error dialog whose only button finishes the hosting activity; pausing the
 * fragment finishes the activity too. The message is a format pattern, either a caller-supplied
 * one passed through the fragment arguments or a default string resource, filled in with the
 * application's label.
 */
package com.samsung.android.jamutilities.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import com.sec.jamutilities.R;

public class InvalidApplicationRunDialog extends DialogFragment {
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private TextView messageView;

    private String buttonText, titleText, customMessage;

    /**
     * Reads the label the package manager reports for the activity's own package. Falls back to
     * the default_app_name string when the label is empty or the package lookup fails.
     */
    public static String getApplicationName(Activity activity) {
        String appName;

        PackageManager packageManager = activity.getPackageManager();
        String defaultAppName = activity.getString(R.string.default_app_name);

        try {
            appName = packageManager.getPackageInfo(activity.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
            if (appName == null || appName.isEmpty()) {
                appName = defaultAppName;
            }
        } catch (PackageManager.NameNotFoundException nne) {
            appName = defaultAppName;
        }

        return appName;
    }

    /**
     * The message goes into the arguments bundle rather than a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static InvalidApplicationRunDialog withCustomString(String customString) {

        InvalidApplicationRunDialog dialog = new InvalidApplicationRunDialog();
        Bundle args = new Bundle();
        args.putString("custom_message", customString);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            customMessage = getArguments().getString("custom_message");
        }

        String appName = getApplicationName(getActivity());

        // A custom message is itself used as the format pattern, with the app name as its only
        // argument, so a literal percent sign in it must be written as %%.
        String message = String.format( //
                customMessage == null || customMessage.isEmpty() ? //
                getResources().getString(R.string.standalone_open_error) : customMessage, appName);

        buttonText = getResources().getString(R.string.invalid_run_dialog_button);
        titleText = getResources().getString(R.string.invalid_run_dialog_title);

        builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(titleText);
        builder.setMessage(message);

        builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                getActivity().finish();
            }
        });

        // Blocks dismissal by back press or outside touch, leaving the button as the only way out.
        setCancelable(false);

        // Creating and initialising the dialog
        dialog = builder.show();

        // Looked up after show, once the AlertDialog has built its content views.
        messageView = (TextView) dialog.findViewById(android.R.id.message);

        // For clickable text in message
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setGravity(Gravity.CENTER);
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }
}
