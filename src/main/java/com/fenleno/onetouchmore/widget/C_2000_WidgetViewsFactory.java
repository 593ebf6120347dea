/*
 * Supplies the rows of the widget list from the events held in the database. The constructor loads
 * the list once, and onDataSetChanged reloads it whenever the provider broadcasts a refresh. Each
 * row shows the type icon, the names, the time, a message preview with placeholder tags shortened,
 * and either a stored image or the first letter of the name. Each row also gets two fill-in
 * intents whose click_type values the provider's click handler switches on.
 */
package com.fenleno.onetouchmore.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_GROUP_EVNT_ITEM;
import com.fenleno.onetouchmore.utils.C_8040_BitmapUtil;
import com.fenleno.onetouchmore.utils.C_8080_1TouchMoreUtils;

import java.util.ArrayList;

public class C_2000_WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private C_9511_PSMD_DBHelper mDbHelper = null;
	private Context context = null;
	/**
	 * Taken from the binding intent; it is INVALID_APPWIDGET_ID if absent.
	 */
	private int appWidgetId;
	private int mAppTheme = 8;
	private ArrayList<C_GROUP_EVNT_ITEM> mGroupEvntList = null;
	private int mIFlag = 4644444;
	private int mJFlag = 4744444;

	public C_2000_WidgetViewsFactory(Context context, Intent intent) {
		this.context = context;
		this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (mDbHelper == null) {
			mDbHelper = new C_9511_PSMD_DBHelper(context);
			mGroupEvntList = mDbHelper.getEvent();
			mAppTheme = mDbHelper.getOneTouchMoreTheme();
		}
	}

	/**
	 * Shortens each merge-tag placeholder to one letter for the preview. For example, "Hi
	 * <a>FIRST_NAME</a>" becomes "Hi F".
	 */
	private String refreshMessageContentTextMergeIcon(Context context,	String mes) {
		String strMessage = mes;
		strMessage = strMessage.replaceAll("<a>SEND_DATE</a>", "D")
				.replaceAll("<a>SEND_TIME</a>", "T")
				.replaceAll("<a>NAME_PREFIX</a>", "P")
				.replaceAll("<a>FIRST_NAME</a>", "F")
				.replaceAll("<a>MIDDLE_NAME</a>", "M")
				.replaceAll("<a>LAST_NAME</a>", "L")
				.replaceAll("<a>NAME_SUFFIX</a>", "S");
		return strMessage;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mGroupEvntList != null)
			count = mGroupEvntList.size();
		return count;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null makes the host use its default loading view.
		return null;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.c_2000_widget_listitem);
		if (mGroupEvntList != null) {
			C_GROUP_EVNT_ITEM curItem = mGroupEvntList.get(position);
			int event_id = curItem.getId();
			rv.setTextViewText(R.id.title_tv, curItem.getPerson_name_array());
			rv.setTextViewText(R.id.event_Time, curItem.getLm_time());

			if (curItem.getAction_type().equals("SMS")) {
				rv.setImageViewResource(R.id.typeicon_iv, R.drawable.b_1010_list_mes);
				// The reminder icon shows only when the remind time is non-blank after trimming.
				if (!curItem.getRemind_time().trim().equals("")) {
					rv.setViewVisibility(R.id.remindicon_iv, View.VISIBLE);
					rv.setImageViewResource(R.id.remindicon_iv, R.drawable.b_1010_list_remind);
				} else {
					rv.setViewVisibility(R.id.remindicon_iv, View.INVISIBLE);
				}
				rv.setTextViewText(R.id.content_tv,refreshMessageContentTextMergeIcon(context,
						                                  curItem.getMessage_content()));
			} else {
				rv.setViewVisibility(R.id.remindicon_iv, View.INVISIBLE);
				rv.setImageViewResource(R.id.typeicon_iv, R.drawable.b_1010_list_call);
				rv.setTextViewText(R.id.content_tv, curItem.getPhone_number());
			}

			// The event time is shown in the form produced by timeToBetterTime.
			rv.setTextViewText(R.id.event_Time,
					C_8080_1TouchMoreUtils.timeToBetterTime(context,
							curItem.getLm_time()));

			if (curItem.getIcon_path().equals("")) {

				rv.setImageViewResource(R.id.icon_iv, R.drawable.b_1010_theme8_shape_bg);
				rv.setViewVisibility(R.id.icon_tv, View.VISIBLE);
				// Math.min keeps substring in range. An empty name gives an empty letter instead
				// of throwing.
				rv.setTextViewText(R.id.icon_tv,curItem.getPerson_name_array().substring(0,
						Math.min(1, curItem.getPerson_name_array().length())));
			} else {
				Bitmap iconBm = C_8040_BitmapUtil.getBitmap(curItem.getIcon_path(), context);
				// If the stored image path yields no bitmap, the row falls back to the letter
				// badge, just as when there is no path.
				if (iconBm == null) {
					rv.setImageViewResource(R.id.icon_iv,
							R.drawable.b_1010_theme8_shape_bg);
					rv.setViewVisibility(R.id.icon_tv, View.VISIBLE);
					rv.setTextViewText(R.id.icon_tv, curItem
							.getPerson_name_array().substring(0,
									Math.min(1, curItem.getPerson_name_array().length())));
				} else {
					rv.setViewVisibility(R.id.icon_tv, View.INVISIBLE);
					rv.setImageViewBitmap(R.id.icon_iv, iconBm);
				}
			}
			
			Intent intentGo = new Intent();
			Bundle extrasGo = new Bundle();
			extrasGo.putInt("event_id", event_id);
			// Type 1 on the arrow opens the event in the app, and type 2 on the icon runs it.
			// These values must match BUTTON_1 and BUTTON_2 in the provider.
			extrasGo.putInt("click_type", 1);
			intentGo.putExtras(extrasGo);
			rv.setOnClickFillInIntent(R.id.godetail_iv, intentGo);
			
			Intent intentIcon = new Intent();
			Bundle extrasIcon = new Bundle();
			extrasIcon.putInt("event_id", event_id);
			extrasIcon.putInt("click_type", 2);
			intentIcon.putExtras(extrasIcon);
			rv.setOnClickFillInIntent(R.id.icon_iv, intentIcon);
		}

		return rv;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		// Called after the provider's refresh broadcast; it replaces the cached list with a fresh
		// read.
		mGroupEvntList.clear();

		mGroupEvntList = mDbHelper.getEvent();
	}

	@Override
	public void onDestroy() {
	}
}
