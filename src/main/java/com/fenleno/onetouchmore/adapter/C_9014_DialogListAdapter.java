package com.fenleno.onetouchmore.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.parcelable.C_1010_PhoneSynchro_Info;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * Rows of the phones found for pairing, one phone name each. The rows are the application's
 * phone list read on every call, not a copy, so notifyDataSetChanged shows phones added since;
 * row positions are the list's, which the dialog's click handler indexes.
 */
public class C_9014_DialogListAdapter extends BaseAdapter {
	private Context context;
	private C_9999_OtmApplication mOTMApp;
	private String mFontsPath = "";

	public C_9014_DialogListAdapter(Context context) {
		this.context = context;
		mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
		// An empty path means rows keep the default typeface.
		mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(new C_9511_PSMD_DBHelper(context).getLanguage());
	}

	@Override
	public int getCount() {
		return mOTMApp.getmPhoneInfoList().size();
	}

	@Override
	public C_1010_PhoneSynchro_Info getItem(int position) {
		return mOTMApp.getmPhoneInfoList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.c_9014_getphoneinfo_dialog_list_item, parent, false);
			holder = new ViewHolder();
			holder.phoneNameTv = (TextView) convertView.findViewById(R.id.phoneNameTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.phoneNameTv.setText(getItem(position).phone_name);
		if (!mFontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), mFontsPath);
			holder.phoneNameTv.setTypeface(typeface);
		}
		return convertView;
	}

	/**
	 * Cached in the row's tag so recycled rows skip the findViewById lookup.
	 */
	class ViewHolder {
		TextView phoneNameTv;
	}
}
