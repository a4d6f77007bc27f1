/*
 * Shows a set of image resources one at a time in a dialog. The user steps through them by swiping
 * on the image or with left and right buttons, and closes the dialog with a quit button. The
 * constructor loads every drawable and wires all listeners up front. The first image appears only
 * when getHelperDialog is called. Navigation moves a single shared index that wraps around at both
 * ends.
 */
package com.samsung.android.jamutilities.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sec.jamutilities.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HelperDialog {

    private ImageButton quitButton, leftButton, rightButton;
    private ImageView imageView;
    private ArrayList<BitmapDrawable> bitmaps;
    private int currentIndex;
    private Dialog dialog;

    /**
     * Rejects a null or empty ID list with HelperDialogException. Each ID must resolve to a bitmap
     * drawable, since the result is cast to BitmapDrawable and any other drawable type throws
     * ClassCastException.
     */
    public HelperDialog(Context context, List<Integer> imageIDs) throws HelperDialogException {

        if (imageIDs == null) {
            throw new HelperDialogException("Null ArrayList of Image names!");
        }

        if (imageIDs.isEmpty()) {
            throw new HelperDialogException("Empty ArrayList of Image names!");
        }

        bitmaps = new ArrayList<BitmapDrawable>();
        BitmapDrawable newDrawable;
        for (Integer id : imageIDs) {
            newDrawable = (BitmapDrawable) context.getResources().getDrawable(id, context.getTheme());
            newDrawable.setFilterBitmap(true);
            newDrawable.setAntiAlias(true);
            bitmaps.add(newDrawable);
        }

        currentIndex = -1; // Index showing it has not been set yet

        dialog = new Dialog(context, R.style.HelperDialogTheme);
        dialog.setContentView(R.layout.helper_dialog);
        imageView = (ImageView) dialog.findViewById(R.id.helperImage);
        leftButton = (ImageButton) dialog.findViewById(R.id.swipe_left_button);
        rightButton = (ImageButton) dialog.findViewById(R.id.swipe_right_button);

        if (!bitmaps.isEmpty()) {
            // A swipe reported as left goes to the previous image and one reported as right goes
            // to the next, the same as the left and right buttons below.
            imageView.setOnTouchListener(new SwipeListener(context) {

                @Override
                public void onSwipeLeft() {
                    showPrevious();
                }

                @Override
                public void onSwipeRight() {
                    showNext();
                }
            });

            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPrevious();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showNext();
                }
            });

            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        quitButton = (ImageButton) dialog.findViewById(R.id.quit_button);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Wraps past the end: with three images the index goes from 2 to 0, and from the unset value
     * -1 it becomes 0.
     */
    private void incrementIndex() {
        if ((currentIndex + 1) == bitmaps.size()) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
    }

    /**
     * Wraps below zero: with three images the index goes from 0 to 2, and an unset -1 also lands
     * on the last image.
     */
    private void decrementIndex() {
        if ((currentIndex - 1) < 0) {
            currentIndex = bitmaps.size() - 1;
        } else {
            currentIndex--;
        }
    }

    private void showNext() {
        incrementIndex();
        showCurrentImage();
    }

    private void showPrevious() {
        decrementIndex();
        showCurrentImage();
    }

    private void showCurrentImage() {
        imageView.setImageDrawable(bitmaps.get(currentIndex));
    }

    public void clearContext() {

    }

    /**
     * Only the first call shows image 0. Later calls return the same dialog at whatever image the
     * user last viewed. The dialog is returned without being shown.
     */
    public Dialog getHelperDialog() {
        if (currentIndex == -1) {
            // If index has not been changed
            showNext();
        }

        return dialog;
    }
}
