/*
 * Shows one stored event, chosen by the "event_id" intent extra, read-only, and links to its edit
 * and history screens. onCreate opens the database helper and reads the theme before initView,
 * because initView builds the person list, texts, icon, fonts and colours from those two fields.
 * onResume then calls resumeView, which reloads the same event and person rows so that edits made
 * on other screens appear when the user returns. A broadcast receiver is registered in initView
 * and unregistered in onDestroy, so a finish broadcast can close this screen from elsewhere. The
 * person list adapter is created once and then only refilled.
 */
package com.fenleno.onetouchmore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8040_BitmapUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;
import com.fenleno.onetouchmore.utils.C_8060_ListviewUtil;

import java.io.File;
import java.util.ArrayList;

public class C_1040_EventDetailActivity extends Activity{
	
	/**
	 * Created in onCreate before initView runs; onResume recreates it only if it is null.
	 */
	private C_9511_PSMD_DBHelper mDbHelper = null;	
	/**
	 * Theme number that selects colours; 8 is only the initial value, since onCreate replaces it
	 * with the stored theme. Only themes 1 and 8 change any colours; other values leave the
	 * layout's own colours.
	 */
	private int mAppTheme = 8;
    		
	private ImageView mCancelIv;
	private ImageView mEditIv;
	private ImageView mEventIconIv;
	private RelativeLayout mRelBackground;
	private RelativeLayout mRelTitle;	
	private RelativeLayout mContentMessageRl;
	private LinearLayout mContentMessageDisLl;
	private LinearLayout mGroupNameDisLl;
	private LinearLayout mEventDescDisLl;
	
	private RelativeLayout mRemindRl;
	private RelativeLayout mHistoryRl;
	private TextView mContentDisTv;
	private TextView mEventDescDisTv;
	private TextView mGroupNameDisTv;
	private TextView mActionTypeTv;
	private TextView mRemindTv;
	private ListView mPersonLv;
	private TextView mTitleTv;	
	private TextView mContentTv;
	private TextView mEventDescTv;
	private TextView mGroupNameTv;
	private TextView mPersonTv;
	private TextView mHistoryTv;		
	private ImageView mvActionTypeIcon;
	
	/**
	 * Row id of the shown event, read once in initView; 0 when the intent has no "event_id" extra.
	 */
	private int mEventId;	
	/**
	 * Built once by setPersonListView and reused by disPersonListView, which does nothing while
	 * this is still null.
	 */
	private ArrayAdapter<String> mAryPersonListViewAdapter;
	
	
	
	/**
	 * ListView for person adapter
	 */
	private void setPersonListView(ArrayList<C_EVNT_PSON> alsPsonData) {
		 
		// Each row is inflated fresh and given the font for the stored language and the theme's
		// text colour, matching the other text on the screen.
		mAryPersonListViewAdapter = new ArrayAdapter<String>(this, R.layout.c_1030_lsvperson_item) { 
			 
			@Override
			public View getView (int position, View convertView, ViewGroup parent) {
				 
		    	LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					   
				View view = mInflater.inflate(R.layout.c_1030_lsvperson_item, null);
				TextView tvItem =  (TextView) view.findViewById(R.id.txvPersonItem);
				tvItem.setText(getItem(position));
				
				String strFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
				// An empty font path means no asset font applies for the language, so the layout's
				// default typeface is kept.
				if (!strFontsPath.equals("")) {
					Typeface typeFacefont = Typeface.createFromAsset(getAssets(), strFontsPath);
					tvItem.setTypeface(typeFacefont);
				}	
				
				switch (mAppTheme) {		
					case 1: {	
						tvItem.setTextColor(Color.parseColor("#5e3d34"));
						break;
					}		
					case 8: {
						tvItem.setTextColor(Color.parseColor("#fa8130"));						
						break;
					}
				}
						
				return view; 
			}
		};	
		
		// Each person becomes one entry of two lines, name then phone in angle brackets; name "A"
		// with phone "123" shows as "A" and "<123>".
		mAryPersonListViewAdapter.clear();
		for (C_EVNT_PSON epn:alsPsonData) {
			mAryPersonListViewAdapter.add(epn.getPerson_name()+"\n<"+epn.getPhone_number()+">");	
		}
		
		mPersonLv.setAdapter(mAryPersonListViewAdapter);					
		mPersonLv.setChoiceMode(ListView.CHOICE_MODE_NONE);			
		// Runs after the adapter is attached, so the helper works from the rows that are now in
		// the list.
		C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mPersonLv);	
	}

	
	/**
	 * Refills the existing adapter in place with the same name and phone format, then notifies it
	 * so the list redraws.
	 */
	private void disPersonListView(ArrayList<C_EVNT_PSON> alsPsonData) {
		
		if (mAryPersonListViewAdapter != null){
			mAryPersonListViewAdapter.clear();
			for (C_EVNT_PSON epn:alsPsonData) {
				mAryPersonListViewAdapter.add(epn.getPerson_name()+"\n<"+epn.getPhone_number()+">");	
			}
			mAryPersonListViewAdapter.notifyDataSetChanged();
			
			// Rerun because the number of rows may have changed since the last fill.
			C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mPersonLv);	
		}
	}
	
	private void initView() {
		mCancelIv = (ImageView) findViewById(R.id.cancel_iv);
		mEditIv = (ImageView) findViewById(R.id.edit_iv);
		mEventIconIv = (ImageView) findViewById(R.id.imvEventIcon);
		mRelBackground = (RelativeLayout) findViewById(R.id.relBackground);
		mRelTitle = (RelativeLayout) findViewById(R.id.relTitle);		
		mContentMessageRl = (RelativeLayout) findViewById(R.id.relContentMessage);
		mContentMessageDisLl = (LinearLayout) findViewById(R.id.lnlContentMessageDis);
		mGroupNameDisLl = (LinearLayout) findViewById(R.id.lnlGroupNameDis);
		mEventDescDisLl = (LinearLayout) findViewById(R.id.lnlEventDescDis);
		
		mRemindRl = (RelativeLayout) findViewById(R.id.rlRemind);
		mHistoryRl = (RelativeLayout) findViewById(R.id.rlHistory);
		mContentDisTv = (TextView) findViewById(R.id.txvMessageContent);
		mEventDescDisTv = (TextView) findViewById(R.id.txvEventDesc);
		mGroupNameDisTv = (TextView) findViewById(R.id.txvGroupName);
		mActionTypeTv = (TextView) findViewById(R.id.txvActionTypeText);
		mRemindTv = (TextView) findViewById(R.id.txvRemindText);
		mPersonLv = (ListView) findViewById(R.id.lsvPerson);
		mTitleTv = (TextView) findViewById(R.id.imvTitle);
		mContentTv = (TextView) findViewById(R.id.txvContentMessageText);
		mEventDescTv = (TextView) findViewById(R.id.txvEvntDescText);
		mGroupNameTv = (TextView) findViewById(R.id.txvGroupNameText);
		mPersonTv = (TextView) findViewById(R.id.txvPersonText);
		mHistoryTv = (TextView) findViewById(R.id.txvHistoryText);
		mvActionTypeIcon = (ImageView) findViewById(R.id.imvActionTypeIcon);
				
		// Registered before any data is loaded; onDestroy unregisters it, so the two calls must
		// stay paired.
		IntentFilter finishdetailFilter = new IntentFilter("com.onetouchmore.finishdetailview");			
        registerReceiver(mFinishActivityReceiver, finishdetailFilter);
        		
		Intent intent = getIntent();
		mEventId = intent.getIntExtra("event_id", 0);	

		// Both queries use mEventId, so it must be read from the intent first.
		C_EVNT_EVNT evnt =  mDbHelper.getEventDetail(mEventId);
		ArrayList<C_EVNT_PSON> psonList = mDbHelper.getEventPsonDetail(mEventId);				
		setPersonListView(psonList);

		// Only the "SMS" action type shows message content and a reminder; every other type is
		// shown as a call and those sections are hidden.
		if (evnt.getAction_type().equals("SMS")) {
			mContentDisTv.setText(C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(this, evnt.getMessage_content(), mAppTheme));
			mActionTypeTv.setText(getString(R.string.sms));
			mvActionTypeIcon.setBackground(getResources().getDrawable(R.drawable.b_1030_type_icon));
			// An empty reminder time is shown as the localised "none" string.
			if(evnt.getRemind_time().equals("")){			
				mRemindTv.setText(getString(R.string.none));	
			}else{
				mRemindTv.setText(evnt.getRemind_time());		
			}			
		}else{			
			mvActionTypeIcon.setBackground(getResources().getDrawable(R.drawable.b_1060_call));
			mContentMessageRl.setVisibility(View.GONE);	
			mContentMessageDisLl.setVisibility(View.GONE);
			
			mRemindRl.setVisibility(View.GONE);		
			mActionTypeTv.setText(getString(R.string.call));
		}
		
		setEventIcon(evnt.getIcon_name());
		
		// Optional sections whose text is empty are hidden here; resumeView also makes them
		// visible again when they gain text.
		if (evnt.getEvent_description().equals("")) {
			mEventDescDisLl.setVisibility(View.GONE);
		} else {
			mEventDescDisTv.setText(evnt.getEvent_description());
		}
		
		if (evnt.getEvent_project_name().equals("")) {
			mGroupNameDisLl.setVisibility(View.GONE);
		} else {
			mGroupNameDisTv.setText(evnt.getEvent_project_name());
		}
		
		// Fonts and theme colours are applied after the texts are set, so every label and value
		// gets them.
		setFonts();
		updateTheme();
	
		mCancelIv.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				C_1040_EventDetailActivity.this.finish();				
			}
		});
		
		mEditIv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The edit screen gets the same event id; when it returns, onResume reloads the
				// event, so edits appear here.
				C_1040_EventDetailActivity.this.startActivity(new Intent(C_1040_EventDetailActivity.this,
                        C_1050_EventEditActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id", mEventId));
                				
			}
		});

		mHistoryRl.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				C_1040_EventDetailActivity.this.startActivity(new Intent(C_1040_EventDetailActivity.this,
                        C_1060_HistoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id", mEventId));
				
			}
		});	
	}

	/**
	 * Closes this screen when a broadcast with the matching action arrives; the action string must
	 * match the one in the filter in initView.
	 */
	private BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

	        final String action = intent.getAction();

	        if ("com.onetouchmore.finishdetailview".equals(action)) {
	        	finish();
		    }
        }
	};
	
	/**
	 * Runs from onResume, including the first resume right after onCreate, so on first display the
	 * views are filled twice. Unlike initView, it sets visibility both ways, since an edit may
	 * switch the action type or clear optional text. If the event is deleted, every view keeps its
	 * last content.
	 */
	private void resumeView() {
		
		boolean isDel = mDbHelper.isEventDel(mEventId);	
		
		if (!isDel) {
			C_EVNT_EVNT evnt = mDbHelper.getEventDetail(mEventId);
			ArrayList<C_EVNT_PSON> psonList = mDbHelper.getEventPsonDetail(mEventId);								
			disPersonListView(psonList);
			
			if (evnt.getAction_type().equals("SMS")) {
				mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon);
				mContentMessageRl.setVisibility(View.VISIBLE);	
				mContentMessageDisLl.setVisibility(View.VISIBLE);	
				
				mRemindRl.setVisibility(View.VISIBLE);		
				mContentDisTv.setText(C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(this, evnt.getMessage_content(), mAppTheme));
				mActionTypeTv.setText(getString(R.string.sms));
				if(evnt.getRemind_time().equals("")){			
					mRemindTv.setText(getString(R.string.none));	
				}else{
					mRemindTv.setText(evnt.getRemind_time());		
				}	
			} else {
				mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon2);
				mContentMessageRl.setVisibility(View.GONE);	
				mContentMessageDisLl.setVisibility(View.GONE);	
				
				mRemindRl.setVisibility(View.GONE);		
				mActionTypeTv.setText(getString(R.string.call));
			}			
			
			 setEventIcon(evnt.getIcon_name());
			
			if (evnt.getEvent_description().equals("")) {
				mEventDescDisLl.setVisibility(View.GONE);
			} else {
				mEventDescDisLl.setVisibility(View.VISIBLE);
				mEventDescDisTv.setText(evnt.getEvent_description());
			}
			
			if (evnt.getEvent_project_name().equals("")) {
				mGroupNameDisLl.setVisibility(View.GONE);
			} else {
				mGroupNameDisLl.setVisibility(View.VISIBLE);
				mGroupNameDisTv.setText(evnt.getEvent_project_name());
			}
		}			
	}
	
	/**
	 * Uses a larger photo only for icon names that contain "_small". The name is cut at the first
	 * "_small" and ".jpg" is appended, so "/p/ic_small.png" becomes "/p/ic.jpg".
	 */
	private void setEventIcon(String strFilePathName) {
		
		if (!strFilePathName.equals("") && strFilePathName.indexOf("_small") >= 0) {
			 File fileLarge;
			 String strFilePathNameLarge = strFilePathName.substring(0, strFilePathName.indexOf("_small")) + ".jpg";	
			 fileLarge = new File("", strFilePathNameLarge);
			
			 // If that file is missing, or decoding gives null, the icon view keeps whatever it
			 // showed before.
			 if (fileLarge.exists()) {				 
				int reqWidth = 256;
				int reqHeight = 256;
				 
				Uri uriLarge = Uri.fromFile(fileLarge);
				            	
			 	BitmapFactory.Options options = new  BitmapFactory.Options();
		      	// A first pass with inJustDecodeBounds reads only the image size, which the sample
		      	// size needs, without loading any pixels.
		      	options.inJustDecodeBounds = true;
		      	BitmapFactory.decodeFile(strFilePathNameLarge, options);
		        // The sample size is chosen for a target of 256 by 256, so large photos are
		        // decoded smaller before they are rounded.
		        options.inSampleSize = C_8040_BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
		        // decode bitmap with inSampleSize set
		       
		        options.inJustDecodeBounds = false;
		        
		        Bitmap bitmapLarge = BitmapFactory.decodeFile(strFilePathNameLarge, options);
		        
		        if (bitmapLarge != null) {
		        	Bitmap bitmap = C_8040_BitmapUtil.getResizedBitmapToRound(bitmapLarge);  
		        	mEventIconIv.setImageBitmap(bitmap);
		        }
			}
		 }else { 
			 //Set default icons
			 // A picture shown before is dropped, or it stays drawn over the background.
			 mEventIconIv.setImageDrawable(null);
			 // The default icon is set as the background and depends on the theme; other theme
			 // values leave the background unchanged.
			 switch (mAppTheme) {		
				case 1: {	
					mEventIconIv.setBackground(getResources().getDrawable(R.drawable.b_1030_eventicon_theme1_topic));
					break;
				}		
				case 8: {
					mEventIconIv.setBackground(getResources().getDrawable(R.drawable.b_1030_eventicon_theme8_topic));	
					break;
				}
			 }
		 }	
	}
	
	/**
	 * Applies one asset font, chosen by the stored language, to every label and value view. With
	 * an empty path all views keep their default typeface.
	 */
	private void setFonts() {
		String strFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		
		if (!strFontsPath.equals("")) {
			Typeface typeFacefont = Typeface.createFromAsset(getAssets(), strFontsPath);
			
			mTitleTv.setTypeface(typeFacefont);	
	    	mContentTv.setTypeface(typeFacefont);	
	    	mContentDisTv.setTypeface(typeFacefont);	    	
	    	mEventDescTv.setTypeface(typeFacefont);	
	    	mEventDescDisTv.setTypeface(typeFacefont);	
	    	mGroupNameTv.setTypeface(typeFacefont);	
	    	mGroupNameDisTv.setTypeface(typeFacefont);	
	    	mActionTypeTv.setTypeface(typeFacefont);	
	    	mPersonTv.setTypeface(typeFacefont);	
	    	mRemindTv.setTypeface(typeFacefont);
	    	mHistoryTv.setTypeface(typeFacefont);	    	
		}	
	}

	/**
	 * Theme 1 uses a dark title bar on a white background, and theme 8 a brown title bar on a dark
	 * background. In both, labels and stored values get different colours.
	 */
	private void updateTheme() {	
		
		switch (mAppTheme) {
			case 1: {	
				mRelTitle.setBackgroundColor(Color.parseColor("#38383b"));
				mRelBackground.setBackgroundColor(Color.parseColor("#ffffff"));				
				mContentTv.setTextColor(Color.parseColor("#3a3a3d"));
				mContentDisTv.setTextColor(Color.parseColor("#5e3d34"));				
				mEventDescTv.setTextColor(Color.parseColor("#3a3a3d"));
				mEventDescDisTv.setTextColor(Color.parseColor("#5e3d34"));				
				mGroupNameTv.setTextColor(Color.parseColor("#3a3a3d"));
				mGroupNameDisTv.setTextColor(Color.parseColor("#5e3d34"));				
				mActionTypeTv.setTextColor(Color.parseColor("#3a3a3d"));
				mPersonTv.setTextColor(Color.parseColor("#3a3a3d"));
				mRemindTv.setTextColor(Color.parseColor("#3a3a3d"));
				mHistoryTv.setTextColor(Color.parseColor("#3a3a3d"));	
				break;
			}		
			case 8: {
				mRelTitle.setBackgroundColor(Color.parseColor("#5e3d34"));
				mRelBackground.setBackgroundColor(Color.parseColor("#38383b"));				
				mContentTv.setTextColor(Color.parseColor("#f2b185"));
				mContentDisTv.setTextColor(Color.parseColor("#fa8130"));				
				mEventDescTv.setTextColor(Color.parseColor("#f2b185"));				
				mEventDescDisTv.setTextColor(Color.parseColor("#fa8130"));				
				mGroupNameTv.setTextColor(Color.parseColor("#f2b185"));				
				mGroupNameDisTv.setTextColor(Color.parseColor("#fa8130"));				
				mActionTypeTv.setTextColor(Color.parseColor("#f2b185"));
				mPersonTv.setTextColor(Color.parseColor("#f2b185"));
				mRemindTv.setTextColor(Color.parseColor("#f2b185"));
				mHistoryTv.setTextColor(Color.parseColor("#f2b185"));	
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.c_1040_eventdetail);		
		mDbHelper = new C_9511_PSMD_DBHelper(C_1040_EventDetailActivity.this);
		// The theme is read before initView, because initView and everything it calls use
		// mAppTheme.
		mAppTheme =	mDbHelper.getOneTouchMoreTheme();	
		initView();
	}
	
	@Override
	protected void onDestroy() {		
		// Pairs with registerReceiver in initView; the receiver is dropped before the activity is
		// torn down.
		unregisterReceiver(mFinishActivityReceiver);
		super.onDestroy();
	}	
	
	@Override
	protected void onResume() {					
		if (mDbHelper ==  null) {
			mDbHelper = new C_9511_PSMD_DBHelper(C_1040_EventDetailActivity.this);
		} 	
		
		
		// Reloads the event each time the screen comes back to the front, for example after the
		// edit screen.
		resumeView();
		
		super.onResume();
	}
}
