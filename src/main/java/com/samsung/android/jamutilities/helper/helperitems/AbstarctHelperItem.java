/*
 * Base for help items that pin a marker over an on-screen view and show a popup with that view's
 * title and message. A subclass supplies the ViewFinder, and the description comes from layout
 * attributes through DescriptionGetterFactory. getHandleView locates the view, rejects it when it
 * is hidden or mostly clipped by its ancestors, and sizes the pin. The shared screenPosition array
 * carries the view's location into the clipping check and afterwards holds the pin's corner for
 * getPositionInWindow. getMessageView fills the popup from the DescriptionGetter.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.samsung.android.jamutilities.helper.description.DescriptionGetter;
import com.samsung.android.jamutilities.helper.description.DescriptionGetterFactory;
import com.samsung.android.jamutilities.helper.viewfinder.ViewFinder;
import com.samsung.android.jamutilities.logger.Log;
import com.sec.jamutilities.R;

public abstract class AbstarctHelperItem implements HelperItem {

	protected ViewFinder viewFinder;
	protected DescriptionGetter descriptionGetter;

	/**
	 * Reused across calls: it first holds the found view's screen location, then the pin's
	 * top-left corner, so it is only meaningful after getHandleView.
	 */
	private int[] screenPosition = new int[2];

	public final static double VISIBLE_PROPORTION = 1.6;
	public static final String TAG = AbstarctHelperItem.class.getSimpleName();

	public AbstarctHelperItem() {
	}

	public AbstarctHelperItem(AttributeSet attrs) {
		setAttrs(attrs);
	}

	private void loadDescription(AttributeSet attrs) {
		descriptionGetter = DescriptionGetterFactory.createGetterFromAttrs(attrs);
	}

	private boolean isViewVisible(View view, Window window) {
		Rect rect = new Rect();
		view.getHitRect(rect);
		return (view.isShown() && view.getGlobalVisibleRect(rect) && isVisibleInParents(
				window, view));
	}

	// Every ancestor up to the decor view must leave more than 1 / VISIBLE_PROPORTION
	// of the view's width and height uncovered.
	private boolean isVisibleInParents(Window window, View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		ViewGroup parent = (ViewGroup) view.getParent();
		boolean parentsOK = true;
		// Stops at the decor view or at the first ancestor that fails.
		while ((parent != null) && (parent != window.getDecorView()) && parentsOK) {

			int[] parentLocation = new int[2];
			// Screen positions, as the view's own.
			parent.getLocationOnScreen(parentLocation);

			// Example: a width of 100 needs more than 62.5 px left uncovered. A parent starting 30
			// px right of the view leaves 70 and passes, while 40 px leaves 60 and fails. The else
			// branch does the same for the right edge.
			if (parentLocation[0] > screenPosition[0]) {
				parentsOK = parentsOK
						&& ((width / VISIBLE_PROPORTION) < (width - (parentLocation[0] - screenPosition[0])));
			} else if ((parentLocation[0] + parent.getWidth()) < (screenPosition[0] + view
					.getWidth())) {
				parentsOK = parentsOK
						&& ((width / VISIBLE_PROPORTION) < (width
								- ((screenPosition[0] + width) - (parentLocation[0] + parent
										.getWidth()))));
			}

			if (parentLocation[1] > screenPosition[1]) {
				parentsOK = parentsOK
						&& ((height / VISIBLE_PROPORTION) < (height - (parentLocation[1] - screenPosition[1])));
			} else if ((parentLocation[1] + parent.getHeight()) < (screenPosition[1] + view
					.getHeight())) {
				parentsOK = parentsOK
						&& ((height / VISIBLE_PROPORTION) < (height
								- ((screenPosition[1] + height) - (parentLocation[1] + parent
										.getHeight()))));
			}

			parent = (ViewGroup) parent.getParent();
		}
		return parentsOK;
	}

	protected Rect getPinRect(Window window) {
		Rect result = null;
		View view = viewFinder.getView(window);
		if (null != view) {
			// This must run before isViewVisible, because the ancestor check compares against this
			// position.
			view.getLocationOnScreen(screenPosition);
			if (isViewVisible(view, window)) {
				float pinWidth = view.getResources().getDimension(R.dimen.helper_pin_width);
				float pinHeight = view.getResources().getDimension(R.dimen.helper_pin_height);

				// Example: a 20 px wide view with a 48 px pin gets dx 14, so the pin is widened by
				// 14 px on each side and stays centred on the view. Views at least as large as the
				// pin keep their own size.
				int dx = (view.getWidth() < pinWidth) ? Math.round((pinWidth - view.getWidth()) / 2)
						: 0;
				int dy = (view.getHeight() < pinHeight) ? Math
						.round((pinHeight - view.getHeight()) / 2) : 0;

				result = new Rect((screenPosition[0] - dx),
						(screenPosition[1] - dy), (screenPosition[0] + view.getWidth()) + dx,
						(screenPosition[1] + view.getHeight()) + dy);
				// Shifts the rect right or down so it never starts past the left or top screen
				// edge; its size is kept.
				result.offset((result.left < 0) ? -result.left : 0,
						(result.top < 0) ? -result.top : 0);
			}
		}
		return result;
	}

	@Override
	public View getHandleView(Context context, Window window) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View pin = inflater.inflate(R.layout.helper_handle_view, null);
		Rect pinRect = getPinRect(window);
		if (null == pinRect) {
			pin.setVisibility(View.GONE);
		} else {
			// From here on getPositionInWindow reports the pin's corner after the edge shift, not
			// the view's own location.
			screenPosition[0] = pinRect.left;
			screenPosition[1] = pinRect.top;
			pin.setVisibility(View.VISIBLE);
			pin.setLayoutParams(new ViewGroup.LayoutParams(pinRect.width(), pinRect.height()));
		}

		return pin;
	}

	@Override
	public View getMessageView(Context context, View pin, ViewGroup root) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupLayout = inflater.inflate(R.layout.popup_layout, null);

		TextView message = (TextView) popupLayout.findViewById(R.id.message);
		TextView title = (TextView) popupLayout.findViewById(R.id.title);

		if (descriptionGetter.isTitleEmpty()) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(descriptionGetter.getTitle(context));
		}

		if (descriptionGetter.isDescriptionEmpty()) {
			message.setVisibility(View.GONE);
		} else {
			Log.d(TAG, "text:" + descriptionGetter.getDescription(context));
			// The cast requires the description to be a String; the text is rendered as HTML.
			message.setText(Html.fromHtml((String) descriptionGetter.getDescription(context)));
		}
		return popupLayout;
	}

	@Override
	public void getPositionInWindow(int[] position) {
		position[0] = screenPosition[0];
		position[1] = screenPosition[1];
	}

	public void setAttrs(AttributeSet attrs) {
		loadDescription(attrs);
	}
}
