/*
 * Help item pinned on the overflow menu button, or on a fixed region near the screen edge when the
 * device has a hardware menu key. Its popup lists the descriptions of menu items whose own pins
 * were not placed, filtered by menu visibility when the hosting context is a MenuItemInfo.
 * setMenuItems must be called before getMessageView.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.jamutilities.helper.viewfinder.ViewFinderFactory;
import com.samsung.android.jamutilities.jamactivity.MenuItemInfo;
import com.sec.jamutilities.R;

import java.util.ArrayList;
import java.util.List;

class MenuPopupHelperItem extends AbstarctHelperItem {

	private List<ItemHelper> menuItems;

	public MenuPopupHelperItem(AttributeSet attrs) {
		super(attrs);
		viewFinder = ViewFinderFactory.createOverflowMenuButtonFinder();
	}

	// Fixed area near the edge of the decor view, used when the device has a hardware menu key.
	private Rect getMenuButtonRect(Window window) {
		int[] decorViewPosition = new int[2];
		window.getDecorView().getLocationOnScreen(decorViewPosition);
		int width = window.getDecorView().getWidth();
		int height = window.getDecorView().getHeight();

		// Landscape puts a 100 × 100 region at the right edge, three quarters of the way down;
		// otherwise it sits at the bottom edge, three quarters of the way across. Example: a 1080
		// × 1920 portrait decor view at y 0 gives left 760, top 1820, right 860, bottom 1920.
		if (height < width) {
			return new Rect(decorViewPosition[0] + width - 100, (height * 3) / 4 - 50,
					decorViewPosition[0] + width, (height * 3) / 4 + 50);
		}

		return new Rect((width * 3) / 4 - 50, decorViewPosition[1] + height - 100,
				(width * 3) / 4 + 50, decorViewPosition[1] + height);
	}

	@Override
	protected Rect getPinRect(Window window) {
		boolean hasPermanentMenuKey = ViewConfiguration.get(window.getContext())
				.hasPermanentMenuKey();
		Rect result;
		if (hasPermanentMenuKey) {
			result = getMenuButtonRect(window);
		} else {
			result = super.getPinRect(window);
		}
		return result;

	}

	public void setMenuItems(List<ItemHelper> menuItems) {
		this.menuItems = menuItems;
	}

	@Override
	public View getMessageView(Context context, View pin, ViewGroup root) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupList = inflater.inflate(R.layout.popup_list, null);
		ListView listView = (ListView) popupList.findViewById(R.id.list);
		ArrayList<ItemHelper> values = new ArrayList<ItemHelper>();

		MenuItemInfo menuInfo = null;
		// Without MenuItemInfo, every item that is not shown is listed.
		if (context instanceof MenuItemInfo) {
			menuInfo = (MenuItemInfo) context;
		}

		for (ItemHelper item : menuItems) {
			// isShown reflects the item's last pin computation, so items whose handle views were
			// never built are listed here as well.
			if (!item.isShown()
					&& ((null != menuInfo) ? menuInfo.isMenuVisible(item.getViewId()) : true))
				values.add(item);
		}

		ArrayAdapter<ItemHelper> adapter = new ArrayAdapter<ItemHelper>(context,
				R.layout.popup_layout, values) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the ListView supplies one, otherwise inflates
				// popup_layout.
				View currentView = convertView;
				if (currentView == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					currentView = inflater.inflate(R.layout.popup_layout, null);
				}
				// Each row shows the item's description in popup_layout's message view.
				TextView view = (TextView) currentView.findViewById(R.id.message);
				view.setText(getItem(position).descriptionGetter.getDescription(context));
				return currentView;
			}
		};
		listView.setAdapter(adapter);
		return popupList;
	}
}
