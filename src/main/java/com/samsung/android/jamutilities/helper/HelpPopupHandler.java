/*
 * Shows one reusable help popup next to an image-button anchor and toggles it on repeated taps.
 * showHelpPopup creates the PopupWindow lazily and fills it with the content's message view. It
 * then measures that view and asks a PositionResolver, created once from the screen size, where to
 * place the popup relative to the anchor's centred icon. The anchor's selected flag records which
 * button owns the popup, and togglePopup uses that flag to either close the popup or show new
 * content. Any touch reaching the popup's interceptor toggles the current anchor closed.
 */
package com.samsung.android.jamutilities.helper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.samsung.android.jamutilities.helper.helperitems.HelpContent;
import com.samsung.android.jamutilities.helper.position.Bounds;
import com.samsung.android.jamutilities.helper.position.PositionResolver;
import com.samsung.android.jamutilities.logger.Log;
import com.sec.jamutilities.R;

public class HelpPopupHandler {

    private static final String TAG = HelpPopupHandler.class.getSimpleName();
    /**
     * Created on the first showHelpPopup and reused afterwards; its previous content view is
     * offered back to the content for reuse.
     */
    PopupWindow popupWindow;
    /**
     * Anchor of the latest popup. It is kept so its selection can be cleared when another anchor
     * is shown, and so the touch interceptor toggles the right button.
     */
    View anchorView;
    /**
     * Cached after the first show, so the display size read then is used for every later
     * placement.
     */
    PositionResolver positionResolver = null;

    /**
     * Does nothing when no popup has been created yet or when the popup is not showing.
     */
    public void hidePopup() {
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * With null content, only the previous anchor is deselected and nothing is shown. Otherwise
     * anchorView must be an ImageButton with a drawable, because that drawable's intrinsic size
     * defines the bounds the popup is placed against.
     */
    public void showHelpPopup(HelpContent content, View anchorView) {
        if (this.anchorView != null)
            this.anchorView.setSelected(false);
        if (content != null) {
            this.anchorView = anchorView;
            View contentView = null;
            Context context = anchorView.getContext();
            if (popupWindow == null) {
                popupWindow = new PopupWindow(context);
                popupWindow.setBackgroundDrawable(anchorView.getResources().getDrawable(R.drawable.helper_text_bkg, null));
                // A width mode of 0 makes the popup use the width given to setWidth, while its
                // height wraps the content.
                popupWindow.setWindowLayoutMode(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The toggle runs against the stored anchor, which is selected while the popup
                // shows, so a touch hides the popup and deselects that anchor. Returning false
                // lets the popup still handle the touch.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        togglePopup(null, HelpPopupHandler.this.anchorView);
                        return false;
                    }
                });
            } else {
                // Dismissed before refilling so the new content and position take effect at the
                // next showAtLocation. The old content view is passed to getMessageView, which may
                // reuse it.
                popupWindow.dismiss();
                contentView = popupWindow.getContentView();
            }
            anchorView.setSelected(true);
            int width = anchorView.getResources().getDimensionPixelOffset(R.dimen.helper_layout_width);
            popupWindow.setWidth(width);
            View messageView = content.getMessageView(context, contentView, null);
            popupWindow.setContentView(messageView);

            // Measured with the layout width as an upper bound and an unspecified height (spec 0),
            // so the measured height is what the text needs at that width.
            messageView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), 0);
            Log.d(TAG, "measured: (" + messageView.getMeasuredWidth() + ", " + messageView.getMeasuredHeight() + ")");
            Drawable drawable = ((ImageButton)anchorView).getDrawable();
            Drawable current = drawable.getCurrent();
            int[] size = { current.getIntrinsicWidth(), current.getIntrinsicHeight() };

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Example: a 48x48 icon in a 96x96 button at screen (100, 200) gives left
            // 100+48-24=124, top 200+48-24=224, and size 48x48.
            Bounds withPadding = new Bounds();
            // because of different icon sizes, the icon should be centred and the size should respect icon size and item padding
            withPadding.left = location[0] + anchorView.getWidth() / 2 - size[0] / 2;
            withPadding.top = location[1] + anchorView.getHeight() / 2 - size[1] / 2;
            withPadding.width = size[0];
            withPadding.height = size[1];
            final int borderExtra = 50; // Border and tail of the popup window background
            Point helperSize = new Point(messageView.getMeasuredWidth(), messageView.getMeasuredHeight());
            // x gets the horizontal padding and y the vertical padding, each plus borderExtra;
            // with a 200x80 measure, paddings of 10 and borderExtra 50 this gives 270x150.
            helperSize.x += messageView.getPaddingLeft() + messageView.getPaddingRight() + borderExtra;
            helperSize.y += messageView.getPaddingTop() + messageView.getPaddingBottom() + borderExtra;

            // Only narrows the popup. For example, a layout width of 300 and a padded width of 270
            // give a 270-wide popup; a padded width of 300 or more keeps 300.
            if (helperSize.x < width) {
                // resizing to minimum popup width if there is not much text
                popupWindow.setWidth(helperSize.x);
            }

            if (positionResolver == null) {
                WindowManager wm = (WindowManager)anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
                Point screenSize = new Point();
                wm.getDefaultDisplay().getSize(screenSize);
                positionResolver = new PositionResolver(screenSize);
            }
            // The resolver receives the icon bounds and the padded size, and its result is used as
            // a top-left screen offset.
            Point position = positionResolver.findPosition(withPadding, helperSize);

            popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, position.x, position.y);
            Log.d(TAG, "Resolved helper position: (" + position.x + ", " + position.y + ")");
        }
    }

    /**
     * The anchor's selected flag picks the branch. Tapping the button that owns the visible popup
     * closes it and deselects it, while tapping another button moves the popup there. Null content
     * only closes the popup.
     */
    public void togglePopup(HelpContent content, View anchorView) {
        hidePopup();
        if (anchorView.isSelected())
            anchorView.setSelected(false);
        else {
            showHelpPopup(content, anchorView);
        }
    }

}
