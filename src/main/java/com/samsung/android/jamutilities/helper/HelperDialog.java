/*
 * Wraps a themed Dialog holding a HelperView that overlays help handles on top of an application
 * window. The constructor builds the item factory from an XML resource id and inflates the dialog
 * layout. It routes every handle click to one shared HelpPopupHandler, so at most one popup is
 * open. showHelperView gathers the items for the window and lays their handles out. It can also
 * place a quit button over a given menu view before showing the dialog.
 */
package com.samsung.android.jamutilities.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.samsung.android.jamutilities.helper.helperitems.HelpContent;
import com.samsung.android.jamutilities.helper.helperitems.HelperItem;
import com.samsung.android.jamutilities.helper.helperitems.HelperItemFactory;
import com.sec.jamutilities.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class HelperDialog {
    private Context context;
    private Dialog dialog;
    private HelperView helperView;
    /**
     * Shared by all item clicks and by the quit button, so quitting can hide whichever popup is
     * open.
     */
    private HelpPopupHandler popupHandler =  new HelpPopupHandler();
    HelperItemFactory itemFactory;

    public HelperDialog(Context applicationContext, int helpXMLDocRes) {
        itemFactory = HelperItemFactory.createHelperFactoryFromXMLRes(helpXMLDocRes);
        this.context = applicationContext;
        dialog = new Dialog(this.context, R.style.HelperDialogTheme);
        dialog.setContentView(R.layout.active_helper_dialog);
        // The layout must contain a HelperView with the help_view id, or the listener call below
        // fails on null.
        helperView = (HelperView)dialog.findViewById(R.id.help_view);
        helperView.setOnItemClickListener(new HelperView.OnItemClickListener() {
            @Override
            public void onItemClick(HelpContent content, View view) {
                popupHandler.togglePopup(content, view);
            }
        });
    }

    /**
     * Only clears the field; the dialog, helper view and factory are left as they are.
     */
    public void clearContext() {
        context = null;
    }

    public Dialog getHelperDialog() {
        return dialog;
    }

    /**
     * Shows the dialog without placing a quit button.
     */
    public void showHelperView(Window window) {
        showHelperView(window, null);
    }

    /**
     * menuToReplace, when given with a quit button in the layout, places the quit button at that
     * view's screen position so it covers it.
     */
    public void showHelperView(Window window, View menuToReplace) {
        try {
            // A new list is built on every call, so the HelperView never holds the collection
            // returned by the factory.
            ArrayList<HelperItem> items = new ArrayList<HelperItem>();
            items.addAll(itemFactory.getCurrentHelperItems(window.getContext()));
            this.helperView.setHelpItems(items);
            // Rebuilds every handle, both the factory items and the described floating-controller
            // views found in the window.
            this.helperView.updateViews(window);
            View quitButton = dialog.findViewById(R.id.quit_button);
            if ((menuToReplace != null) && (quitButton != null)) {
                // The float dimension is truncated when cast, e.g. 48.7 px becomes a 48x48 button.
                float buttonSize = menuToReplace.getResources().getDimension(R.dimen.quit_helper_button_size);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) buttonSize, (int) buttonSize);
                int[] location = new int[2];
                menuToReplace.getLocationOnScreen(location);
                // The menu's screen position becomes the left and top margins, so the button's
                // top-left corner is placed at the menu's top-left corner.
                layoutParams.setMargins(location[0], location[1], 0, 0);
                quitButton.setLayoutParams(layoutParams);

                // Hides any open popup before dismissing the dialog.
                quitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupHandler.hidePopup();
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
