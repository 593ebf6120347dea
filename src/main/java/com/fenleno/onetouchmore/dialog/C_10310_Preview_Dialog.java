/*
 * Builds a preview of a message template merged for each recipient. initView fills placeholder
 * tags in contentStr with each person's name fields and the current date and time. It also builds
 * a receiver label for each person and stores both strings in two lists that share an index. An
 * ArrayAdapter over the merged texts draws one row per person, showing the group name, the label
 * and the merged text in the theme's colors. onCreate sets the layout, creates the database helper
 * and reads the theme before calling initView.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;

public class C_10310_Preview_Dialog extends Dialog {

	private ListView lsvPreviewMessage ;
	/**用于显示消息接受者的姓名和号码*/
	private ArrayList<String> aryMessageReceiver = new ArrayList<String>();
	/**用于显示合并后的消息内容*/
	private ArrayList<String> aryTextMergeResult = new ArrayList<String>();
	/**
	 * Recipients, one preview row each, in list order.
	 */
	private ArrayList<C_EVNT_PSON> addPersonList ;
	/**
	 * An empty value hides the group name in every row.
	 */
	private String groupNameStr ;
	/**
	 * Template in which tags such as <a>FIRST_NAME</a> mark where values go.
	 */
	private String contentStr ;
	private RelativeLayout mDialogRl;
	private TextView mTitleTv;
	
	private C_9511_PSMD_DBHelper  mDbHelper 		= null;
	private int 				  mAppTheme       = 8; 
	private Context  context;

	public C_10310_Preview_Dialog(Context context) {
		super(context);
	}
	
	public C_10310_Preview_Dialog(Context context, int theme, ArrayList<C_EVNT_PSON> addPersonList,String contentStr,String groupNameStr) {
		super(context, theme);
		this.context = context;
		this.addPersonList = addPersonList;
		this.contentStr = contentStr;
		this.groupNameStr = groupNameStr;
	}

	private void initView(){
		
		mDialogRl = (RelativeLayout)findViewById(R.id.dialog_rl);
		mTitleTv = (TextView)findViewById(R.id.conTitle);
		
		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();	
		lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);

		// The date and time are taken once, so every row shows the same values, formatted by the
		// device's date and time settings.
		Calendar c = Calendar.getInstance();
		DateFormat df = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
		String currentDate = df.format(c.getTime());
		String currentTime = android.text.format.DateFormat.getTimeFormat(context).format(c.getTime());
		// replaceAll treats these tags as regular expressions; they contain no special characters,
		// so they match literally.
		String LAST_NAME    = "<a>LAST_NAME</a>";
		String FIRST_NAME   = "<a>FIRST_NAME</a>";
		String MIDDLE_NAME  = "<a>MIDDLE_NAME</a>";
		String NAME_PREFIX  = "<a>NAME_PREFIX</a>";
		String NAME_SUFFIX  = "<a>NAME_SUFFIX</a>";
		String SEND_DATE  = "<a>SEND_DATE</a>";
		String SEND_TIME  = "<a>SEND_TIME</a>";
		
		// Clearing both lists before the loop keeps them the same length and aligned by index with
		// addPersonList.
		aryMessageReceiver.clear();
		aryTextMergeResult.clear();
		for (int i = 0; i < addPersonList.size(); i++) {
			// Each person starts from the untouched template, so one person's values never carry
			// into the next row.
			String m_strMergeString = contentStr;
			String sendout_item_string;
			// A null field removes its tag. Otherwise Matcher.quoteReplacement makes "$" or "\" in
			// a name appear literally. For example, "Hi <a>FIRST_NAME</a>" with first name "Ann"
			// becomes "Hi Ann", and with null becomes "Hi ".
			if (addPersonList.get(i).getFirst_name() == null) {
				m_strMergeString = m_strMergeString.replaceAll(FIRST_NAME, "");
			} else {
				m_strMergeString = m_strMergeString.replaceAll(FIRST_NAME, Matcher.quoteReplacement(addPersonList.get(i).getFirst_name()));
			}
			if (addPersonList.get(i).getLast_name() == null) {
				m_strMergeString = m_strMergeString.replaceAll(LAST_NAME, "");
			} else {
				m_strMergeString = m_strMergeString.replaceAll(LAST_NAME, Matcher.quoteReplacement(addPersonList.get(i).getLast_name()));
			}
			if (addPersonList.get(i).getMiddle_name() == null) {
				m_strMergeString = m_strMergeString.replaceAll(MIDDLE_NAME, "");
			} else {
				m_strMergeString = m_strMergeString.replaceAll(MIDDLE_NAME, Matcher.quoteReplacement(addPersonList.get(i).getMiddle_name()));
			}
			if (addPersonList.get(i).getName_prefix() == null) {
				m_strMergeString = m_strMergeString.replaceAll(NAME_PREFIX, "");
			} else {
				m_strMergeString = m_strMergeString.replaceAll(NAME_PREFIX, Matcher.quoteReplacement(addPersonList.get(i).getName_prefix()));
			}
			if (addPersonList.get(i).getName_suffix() == null) {
				m_strMergeString = m_strMergeString.replaceAll(NAME_SUFFIX, "");
			} else {
				m_strMergeString = m_strMergeString.replaceAll(NAME_SUFFIX, Matcher.quoteReplacement(addPersonList.get(i).getName_suffix()));
			}
			m_strMergeString = m_strMergeString.replaceAll(SEND_DATE, currentDate);
			m_strMergeString = m_strMergeString.replaceAll(SEND_TIME, currentTime);
			// The label has the form "[name/number]", e.g. "[Ann/123]"; string concatenation turns
			// a null field into the text "null".
			sendout_item_string = "["+ addPersonList.get(i).getPerson_name()+"/"+addPersonList.get(i).getPhone_number()+"]";
			aryMessageReceiver.add(sendout_item_string);
			aryTextMergeResult.add(m_strMergeString);
		}

		// The adapter counts rows from aryTextMergeResult, and getView reads aryMessageReceiver at
		// the same position, so the two lists must stay equal in length.
		ListAdapter message_preview_adapter  =  new ArrayAdapter<String>(context, R.layout.c_10310_msgpreview_item,aryTextMergeResult) {
			ViewHolder holder;
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row view is inflated only when no recycled one is given, and fonts are set
				// only then, because recycled views keep their typeface. The holder is saved in
				// the view's tag for reuse.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.c_10310_msgpreview_item, null);
					holder = new ViewHolder();
					
					holder.llPreItem = (LinearLayout) convertView.findViewById(R.id.backlayout_mc);
					holder.txvGroupName = (TextView) convertView.findViewById(R.id.group_name);
					holder.txvMessageReceiver = (TextView) convertView.findViewById(R.id.message_receiver);
					holder.txvMergedMessage = (TextView) convertView.findViewById(R.id.merged_message);
					String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
					if (!fontsPath.equals("")) {
						Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
						holder.txvGroupName.setTypeface(typeface);
						holder.txvMessageReceiver.setTypeface(typeface);
						holder.txvMergedMessage.setTypeface(typeface);
					}
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Visibility is set on every bind, because a recycled row may come from either
				// state.
				if(groupNameStr.equals("")){
					holder.txvGroupName.setVisibility(View.GONE);
				}else{
					holder.txvGroupName.setVisibility(View.VISIBLE);
					holder.txvGroupName.setText(groupNameStr);
				}
				holder.txvMessageReceiver.setText(aryMessageReceiver.get(position));
				holder.txvMergedMessage.setText(aryTextMergeResult.get(position));
				
				// Row colors are set again on every bind, for theme 1 or 8 only.
				switch (mAppTheme) {
					case 1:
						holder.llPreItem.setBackgroundColor(Color.parseColor("#3c3c3c"));
						holder.txvGroupName.setTextColor(Color.parseColor("#f2b185"));
						holder.txvMessageReceiver.setTextColor(Color.parseColor("#f2b185"));
						holder.txvMergedMessage.setTextColor(Color.parseColor("#f2b185"));
						break;
					case 8:
						holder.llPreItem.setBackgroundColor(Color.parseColor("#8e5c3a"));
						holder.txvGroupName.setTextColor(Color.parseColor("#111112"));
						holder.txvMessageReceiver.setTextColor(Color.parseColor("#111112"));
						holder.txvMergedMessage.setTextColor(Color.parseColor("#111112"));
						break;				
					default:
						break;
				}
				return convertView;
			}
			
			class ViewHolder {
				TextView txvGroupName ;
				TextView txvMessageReceiver;
				TextView txvMergedMessage;
				LinearLayout llPreItem;
			}
		};
			
		// The list view is found before setFonts and updateTheme run, because updateTheme sets its
		// divider.
		lsvPreviewMessage = (ListView) findViewById(R.id.lsvPreviewMessage);
		lsvPreviewMessage.setAdapter(message_preview_adapter);
		
		setFonts(context);
		updateTheme();
		
	}
	
	/**
	 * Only the title takes the language font here; the rows get theirs in the adapter.
	 */
	private void setFonts(Context context) {
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
			mTitleTv.setTypeface(typeface);
		}
	}
	
	private void updateTheme() {
		switch (mAppTheme) {
			case 1:
				mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
				// The divider comes from a color resource and is 3 pixels high.
				lsvPreviewMessage.setDivider(context.getResources().getDrawable(R.color.white_divider));
				lsvPreviewMessage.setDividerHeight(3);
				break;
			case 8:
				mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
				lsvPreviewMessage.setDivider(context.getResources().getDrawable(R.color.brown_divider));
				lsvPreviewMessage.setDividerHeight(3);
				break;				
			default:
				break;
		}

	}

	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helper and theme must be set before initView, whose adapter and styling read both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_10310_preview_dialog);
		mDbHelper = new C_9511_PSMD_DBHelper(context);  
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();
	}

}
