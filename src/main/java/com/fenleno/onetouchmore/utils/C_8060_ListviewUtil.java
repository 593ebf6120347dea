package com.fenleno.onetouchmore.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to show all its rows, for lists placed inside a scrolling parent.
 */
public class C_8060_ListviewUtil {

	/**
	 * Sets the list's height to the sum of its rows' measured heights plus the dividers between
	 * them. Call it after the adapter is set and again after every change of its rows. A list
	 * without adapter is left as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Once the list has been laid out, rows are measured at its width so wrapped text counts;
		// before that the width is left unspecified.
		int width = listView.getWidth();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = listAdapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(widthSpec, heightSpec);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (count > 0 ? count - 1 : 0);
		listView.setLayoutParams(params);
	}
}
