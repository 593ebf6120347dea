/*
 * Shows the events stored under one group name as a drag-and-sort list, with a blank placeholder
 * item at position 0 above the real events. onCreate builds the views and the adapter. onResume
 * reloads the list from the database and registers two broadcast receivers; onPause unregisters
 * them and writes the current list order back through the helper. Dropping a row on position 0
 * takes the event out of the group, while a swipe-remove deletes it; either change is forwarded to
 * the peer when this device is the tablet server and connected.
 */
package com.fenleno.onetouchmore;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.adapter.C_1070_ItemsAdapter;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.parcelable.C_1010_DragEventFromGroup_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SwipeListViewListener;

import java.util.ArrayList;

public class C_1070_GroupDirectoryActivity extends ListActivity{

	/**
	 * Holds the placeholder at index 0 followed by the group's events, so adapter indices equal
	 * list positions.
	 */
	private ArrayAdapter<C_EVNT_EVNT> mItemsAdapter;
	private DragSortListView mLv;
	
	private TextView mTitleTv;
	
	private ImageView mCancelIv;
	private ImageView mBackHomev;
	
	private RelativeLayout addRl;
	
	private RelativeLayout mListTitleRl;
	private FrameLayout mDraglistFl;
	
	private C_9511_PSMD_DBHelper mDbHelper = null;
	private C_9999_OtmApplication mOTMApp = null;
	
	private String mGroupName = "";
	
	/**
	 * Read from the intent with a default of 100 and passed unchanged to cancelEventGroupName and
	 * to the drag message sent to the peer.
	 */
	private int mListSize = 0;
	
	/**
	 * Set by the long-press animation and cleared by the press-up one, so the reverse animation
	 * runs only after a forward one and the pair stays matched.
	 */
	private boolean isLongPressAfter = false;
	
	/**
	 * Replaced from the database in onCreate; only values 1 and 8 change any colors here, and
	 * other values leave the layout's own colors.
	 */
	private int mAppTheme = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c_1070_groupdirect);
		mDbHelper = new C_9511_PSMD_DBHelper(this);
		mOTMApp = (C_9999_OtmApplication)this.getApplication();
		// The theme must be read before initView, because updateTheme and the long-press listeners
		// switch on mAppTheme.
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();
		
	}

	@Override
	protected void onDestroy() {
		saveOrderFromCurList();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		unregisterEventReceiver();
		saveOrderFromCurList();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(mDbHelper == null){
			mDbHelper = new C_9511_PSMD_DBHelper(this);
		}
		resumeView();
		registerEventReceiver();
		super.onResume();
	}
	
	private void initView(){
		mTitleTv = (TextView) findViewById(R.id.action_bar_logo);
		mCancelIv = (ImageView)findViewById(R.id.cancel_iv);
		mBackHomev = (ImageView)findViewById(R.id.backhome_iv);
		addRl = (RelativeLayout)findViewById(R.id.add_rl);
		mListTitleRl = (RelativeLayout)findViewById(R.id.listtital);
		mDraglistFl = (FrameLayout)findViewById(R.id.draglist_fl);
		// Title and database lookup both use this extra.
		mGroupName = getIntent().getStringExtra("group_name");
		mListSize = getIntent().getIntExtra("listsize", 100);
		mTitleTv.setText(mGroupName);
		mBackHomev.setVisibility(View.INVISIBLE);
		setFonts();
		updateTheme();
		mLv = (DragSortListView) getListView();
		// The adapter has to exist before getAdapterData, which does nothing while mItemsAdapter
		// is null.
		mItemsAdapter = new C_1070_ItemsAdapter(this, mLv, R.layout.c_1010_list_eventitem);
		getAdapterData();
		setListAdapter(mItemsAdapter);
		mLv.setDropListener(onDrop);
		mLv.setRemoveListener(onRemove);
		
		/** Animation for back home button*/
		mLv.setItemOnLongPressListener(new DragSortListView.ItemOnLongPressListener() {
			@Override
			public void itemOnLongPress(int position) {
				// Position 0 is the placeholder drop target, so pressing it starts no animation.
				if(position != 0){
					// Slides the view from one of its own heights above down into place while
					// fading in; fill-after keeps the end state once the 1000 ms set finishes.
					TranslateAnimation tam = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, 
     				   								                      Animation.RELATIVE_TO_PARENT, 0.0f,
     				   								                      Animation.RELATIVE_TO_SELF, -1.0f, 
     				   								                      Animation.RELATIVE_TO_SELF, 0.0f);
					Animation alphaAm = new AlphaAnimation(0.0f,1.0f);
					AnimationSet amSet = new AnimationSet(true);
					amSet.addAnimation(alphaAm);
					amSet.addAnimation(tam);
					amSet.setDuration(1000);
					amSet.setInterpolator(new AccelerateDecelerateInterpolator());
					amSet.setFillEnabled(true);
					amSet.setFillAfter(true);
					mBackHomev.startAnimation(amSet);
					// The add bar gets its highlighted color for the theme here, and itemPressUp
					// sets it back.
					switch(mAppTheme){
					case 1:
						addRl.setBackgroundColor(Color.parseColor("#38383b"));
						break;
					case 8:
						addRl.setBackgroundColor(Color.parseColor("#5e3d34"));
						break;
					}
					addRl.startAnimation(amSet);
					isLongPressAfter = true;
				}
			}
		});
		
		/** Animation for back home button*/
		mLv.setItemPressUpListener(new DragSortListView.ItemPressUpListener() {
			@Override
			public void itemPressUp(int position) {
				if(position != 0){
					if(isLongPressAfter){
						// Reverse of the long-press set: the view slides up by its own height
						// while fading out, and fill-after holds it there.
						TranslateAnimation tam = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, 
	     				   								                      Animation.RELATIVE_TO_PARENT, 0.0f,
	     				   								                      Animation.RELATIVE_TO_SELF, 0.0f, 
	     				   								                      Animation.RELATIVE_TO_SELF, -1.0f);
						Animation alphaAm = new AlphaAnimation(1.0f,0.0f);
						AnimationSet amSet = new AnimationSet(true);
						amSet.addAnimation(alphaAm);
						amSet.addAnimation(tam);
						amSet.setDuration(1000);
						amSet.setInterpolator(new AccelerateDecelerateInterpolator());
						amSet.setFillEnabled(true);
						amSet.setFillAfter(true);
						mBackHomev.startAnimation(amSet);
						switch(mAppTheme){
						case 1:
							addRl.setBackgroundColor(Color.parseColor("#ffffff"));
							break;
						case 8:
							addRl.setBackgroundColor(Color.parseColor("#38383b"));
							break;
						}
						addRl.startAnimation(amSet);
						isLongPressAfter = false;
					}
				}
			}
		});
		
		mLv.setSwipeListViewListener(new SwipeListViewListener() {
			
			@Override
			public void onMove(int direction, float deltaX) {
				// On each swipe move, the offset is the stored screen width minus the pixel value
				// dip2px returns for 160; with width 1080 and a result of 480, the offset is 600.
				int screenWidth = mDbHelper.getScreenWidth();
				int offsetLeft = screenWidth - C_8010_DensityUtil.dip2px(C_1070_GroupDirectoryActivity.this, 160.0f);
				mLv.setOffsetLeft(offsetLeft);
			}
			
		});
		mCancelIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The empty C_EVNT_EVNT added first is the placeholder, so real events start at index 1 and a
	 * drop on 0 means leave the group.
	 */
	private void getAdapterData(){
		if(mItemsAdapter != null){
			mItemsAdapter.clear();
			mItemsAdapter.add(new C_EVNT_EVNT());
			ArrayList<C_EVNT_EVNT> eventList = mDbHelper.getEventFromGroupName(mGroupName);
			for(C_EVNT_EVNT item : eventList){
				mItemsAdapter.add(item);
			}
		}
	}
	
	private void resumeView(){
		getAdapterData();
		mItemsAdapter.notifyDataSetChanged();
	}
	
	private void saveOrderFromCurList(){
		// Runs on both pause and destroy, so the order seen on screen is what the database keeps.
		mDbHelper.saveEventOrderFromList(mItemsAdapter);
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			C_EVNT_EVNT itemFrom = mItemsAdapter.getItem(from);
			C_EVNT_EVNT item = mItemsAdapter.getItem(to);
			// Removing and then inserting moves the item; for from 3 and to 1, the item is taken
			// out and put back at index 1, shifting the rows between down by one.
			if(to != 0){
				mItemsAdapter.remove(itemFrom);
				mItemsAdapter.insert(itemFrom, to);
			}else{
				// The database change and the widget update broadcast come first; the peer message
				// follows only for a connected tablet server.
				mDbHelper.cancelEventGroupName(itemFrom.getEvent_id(),mListSize);
				Intent updateIntent = new Intent("come.onetouchmore.widget.update");
				C_1070_GroupDirectoryActivity.this.sendBroadcast(updateIntent);
				if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER &&
						mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
					C_1010_DragEventFromGroup_Info drageventInfo = new C_1010_DragEventFromGroup_Info(itemFrom.getEvent_id(),mListSize);
					// The info is written into a pooled Parcel, the position rewound to 0, the
					// bytes marshalled and sent as message type 22, and the Parcel recycled.
					Parcel out = Parcel.obtain();
					drageventInfo.writeToParcel(out, 0); 
					out.setDataPosition(0); 
					C_1010_ConService.sendMessageHandle(out.marshall(),(byte) 22);
					out.recycle();
				}
				// The item no longer belongs to this group, so it leaves the list instead of being
				// reinserted.
				mItemsAdapter.remove(mItemsAdapter.getItem(from));
			}
		}
	};
	
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int position) {
			// The item at position is read for the database delete and the peer message before it
			// is removed from the adapter, so the removal must stay last.
			mDbHelper.deleteEvent(mItemsAdapter.getItem(position).getEvent_id());
			if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER &&
					mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
				// The peer receives the event id as its decimal text bytes under message type 16.
				C_1010_ConService.sendMessageHandle(String.valueOf(mItemsAdapter.getItem(position).getEvent_id()).getBytes(), (byte) 16);
			}
			mItemsAdapter.remove(mItemsAdapter.getItem(position));
		}
	};
	
	private BroadcastReceiver mUpdateEventListReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Reloads the list on this action; any exception is printed and the screen stays as it
			// was.
			if("com.onetouchmore.updateevetlist".equals(action)){
				try{
					resumeView();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	};
	
	private BroadcastReceiver mLightReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if("com.onetouchmore.lightupdate".equals(action)){
				// A missing id defaults to 0 and a missing light to -1; -1 matches no case, so the
				// rim keeps its drawable and only blinks.
				int eventId = intent.getIntExtra("event_id", 0);
				int light = intent.getIntExtra("light", -1);
				showEventLight(eventId, light);
			}
		}
	};
	
	/**
	 * Finds the first adapter index with the event id and converts it to a child index by
	 * subtracting the first visible position: index 5 with first visible 3 gives child 2. The
	 * child is used only when the row is on screen. The alpha runs for 500 ms with one repeat, so
	 * the rim fades out twice.
	 */
	private void showEventLight(int event_id,int light){
		int index = -1;
		for(int i=0; i<mItemsAdapter.getCount(); i++) {
			C_EVNT_EVNT item = mItemsAdapter.getItem(i);
		   if(event_id == item.getEvent_id()) {
		     index = i;
		     break;
		   }
		}
		if(index >= 0){
			View view = mLv.getChildAt(index - mLv.getFirstVisiblePosition());
			if(index - mLv.getFirstVisiblePosition() >=0 && index <= mLv.getLastVisiblePosition()){
				ImageView image_rim = (ImageView) view.findViewById(R.id.listitem_rim);
				switch(light){
				case 1:
					image_rim.setBackgroundResource(R.drawable.b_1010_eventlight_red);
					break;
				case 2:
					image_rim.setBackgroundResource(R.drawable.b_1010_eventlight_yellow);
					break;
				case 0:
					image_rim.setBackgroundResource(R.drawable.b_1010_eventlight_green);
					break;
				}
				Animation lightAnim = new AlphaAnimation(1.0f,0.0f);
				lightAnim.setDuration(500);
				lightAnim.setRepeatCount(1);
				image_rim.startAnimation(lightAnim);
			}
		}
	}
	
	/**
	 * Called from onResume and paired with unregisterEventReceiver in onPause, so the receivers
	 * are live only while the screen is in front.
	 */
	private void registerEventReceiver(){
		IntentFilter lightUpdateFilter = new IntentFilter("com.onetouchmore.lightupdate");
		this.registerReceiver(mLightReceiver, lightUpdateFilter);
		IntentFilter updateEventListFilter = new IntentFilter("com.onetouchmore.updateevetlist");
		this.registerReceiver(mUpdateEventListReceiver, updateEventListFilter);
	}
	private void unregisterEventReceiver(){
		unregisterReceiver(mLightReceiver);
		unregisterReceiver(mUpdateEventListReceiver);
	}

	private void setFonts() {
		String fontsPath =  C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		// An empty path keeps the default typeface on the title.
		if (!fontsPath.equals("") ) {
			Typeface typeface = Typeface.createFromAsset(getAssets(), fontsPath);
			mTitleTv.setTypeface(typeface);
		}
	}
	
	/**
	 * Only themes 1 and 8 set colors for the title bar, the add bar and the list frame.
	 */
	private void updateTheme(){
		switch(mAppTheme){
		case 1:
			mListTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
			addRl.setBackgroundColor(Color.parseColor("#ffffff"));
			mDraglistFl.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case 8:
			mListTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
			addRl.setBackgroundColor(Color.parseColor("#38383b"));
			mDraglistFl.setBackgroundColor(Color.parseColor("#38383b"));
			break;
		}
	}

}
