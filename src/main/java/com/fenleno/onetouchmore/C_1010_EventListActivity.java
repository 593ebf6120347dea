/*
 * Shows a drag-sortable, swipeable list built from the database helper, groups first and then
 * events, and lets the user add groups, open setup, create events, move events into groups,
 * reorder rows and delete them. Each edit is written to the database first. When the app is a
 * tablet server with a live connection, the edit is also sent through the connection service as a
 * byte payload tagged with a message code (15, 16, 18 or 21). onResume registers two broadcast
 * receivers, refreshes the list, font and theme, and starts the service. onPause unregisters the
 * receivers, saves the row order and dismisses dialogs, so registration stays paired across the
 * lifecycle.
 */
package com.fenleno.onetouchmore;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.adapter.C_1010_ItemsAdapter;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1011_AddGroup_Dialog;
import com.fenleno.onetouchmore.dialog.C_10312_Exit_Dialog;
import com.fenleno.onetouchmore.model.C_GROUP_EVNT_ITEM;
import com.fenleno.onetouchmore.parcelable.C_1010_DragEventToGroup_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SwipeListViewListener;

import java.util.ArrayList;

public class C_1010_EventListActivity extends ListActivity {

	/**
	 * Application object holding the connection role and status; it is set in onCreate and read by
	 * the click, drop, remove and add-group handlers.
	 */
	private C_9999_OtmApplication mOTMApp = null;
	private C_9511_PSMD_DBHelper mDbHelper = null;
	/**
	 * Dismisses a dialog only while it is showing and then drops the reference, so the next show
	 * call builds a new one; onPause and onDestroy call this so no dialog outlives the window.
	 */
	private void clearDialog(){
		if(mNewGroupDialog != null && mNewGroupDialog.isShowing()){
			mNewGroupDialog.dismiss();
			mNewGroupDialog = null;
		}
		
		if(mDlgExit != null && mDlgExit.isShowing()){
			mDlgExit.dismiss();
			mDlgExit = null;
		}
	}
	private LinearLayout mNewGroupll,mSetll;
	private ImageView mAddIv,mGroupIv,mSettingsIv;
	private TextView mTitleTv;
	private ArrayAdapter<C_GROUP_EVNT_ITEM> mItemsAdapter;
	private DragSortListView mLv;
	private RelativeLayout mListTitleRl,mAddRl;
	private FrameLayout mDraglistFl;
	private Dialog mNewGroupDialog = null;
	private Dialog mDlgExit = null;
	/**
	 * Theme code read from the database in onCreate and onResume; updateTheme recognises only 1
	 * and 8 and leaves the colours untouched for any other value.
	 */
	private int mAppTheme =8;
	
	
	/**
	 * Rebuilds the adapter from scratch with all groups and then all events, so group rows come
	 * before event rows; the drop, remove and light handlers index into this same order.
	 */
	private void getAdapterData(){
		mItemsAdapter.clear();
		ArrayList<C_GROUP_EVNT_ITEM> groupList = mDbHelper.getGroup();
		for(C_GROUP_EVNT_ITEM item:groupList){
			mItemsAdapter.add(item);
		}				
		ArrayList<C_GROUP_EVNT_ITEM> eventList = mDbHelper.getEvent();
		for(C_GROUP_EVNT_ITEM item:eventList){
			mItemsAdapter.add(item);
		}
	}
	
	/**
	 * Needs mDbHelper and mOTMApp to be set already, because it loads the adapter and installs
	 * handlers that read both; onCreate sets them before calling it.
	 */
	private void initView(){
		mNewGroupll = (LinearLayout) findViewById(R.id.group_ll);
		mSetll = (LinearLayout) findViewById(R.id.settings_ll);
		mAddIv =(ImageView) findViewById(R.id.add_iv);
		mGroupIv =(ImageView) findViewById(R.id.group_iv);
		mSettingsIv =(ImageView) findViewById(R.id.settings_iv);	
		mTitleTv = (TextView) findViewById(R.id.action_bar_logo);
		mListTitleRl = (RelativeLayout) findViewById(R.id.listtital);
		mAddRl = (RelativeLayout) findViewById(R.id.add_rl);
		mDraglistFl = (FrameLayout) findViewById(R.id.draglist_fl);
				
		
		mNewGroupll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// On a tablet server with no connection the toast only warns and the dialog still
				// opens; the edit then stays local, because every send path re-checks the
				// connection.
				if((mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER)
						&& (mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT)){
					Toast.makeText(C_1010_EventListActivity.this, R.string.noconnect,
							Toast.LENGTH_SHORT).show();
				}
				showNewGroupDialog();
			}
		});
		
		mGroupIv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if((mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER)
						&& (mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT)){
					Toast.makeText(C_1010_EventListActivity.this, R.string.noconnect,
							Toast.LENGTH_SHORT).show();
				}
				showNewGroupDialog();
			}
		});
		mSetll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if((mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER)
						&& (mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT)){
					Toast.makeText(C_1010_EventListActivity.this, R.string.noconnect,
							Toast.LENGTH_SHORT).show();
				}
				// CLEAR_TOP brings back an existing setup screen in the task instead of stacking a
				// second one, and the language flag is passed as false.
				startActivity(new Intent(C_1010_EventListActivity.this, C_9010_SetupActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("isUpdateLanguage",false));
			}
		});
		mSettingsIv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if((mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER)
						&& (mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT)){
					Toast.makeText(C_1010_EventListActivity.this, R.string.noconnect,
							Toast.LENGTH_SHORT).show();
				}
				startActivity(new Intent(C_1010_EventListActivity.this, C_9010_SetupActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("isUpdateLanguage",false));
			}
		});
		
		mAddIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if((mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER)
						&& (mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT)){
					Toast.makeText(C_1010_EventListActivity.this, R.string.noconnect,
							Toast.LENGTH_SHORT).show();
				}
				startActivity(new Intent(C_1010_EventListActivity.this, C_1030_NewEventActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		
		// The list view must be a DragSortListView, because the cast fails otherwise and the drag,
		// remove and swipe hooks depend on it.
		mLv = (DragSortListView) getListView();
		mItemsAdapter = new C_1010_ItemsAdapter(this,mLv,R.layout.c_1010_list_eventitem);
		getAdapterData();
		setListAdapter(mItemsAdapter);		
		mLv.setDropListener(onDrop);
		mLv.setRemoveListener(onRemove);
		mLv.setSwipeListViewListener(new SwipeListViewListener() {
			
			@Override
			public void onMove(int direction, float deltaX) {
				// Swipe offset is the stored screen width minus 160 dp in pixels; if dip2px gives
				// 480, a width of 1080 yields 600. The width comes from the database, which
				// resumeView updates only on a tablet server.
				int screenWidth  = mDbHelper.getScreenWidth();
				int offsetLeft =screenWidth-C_8010_DensityUtil.dip2px(C_1010_EventListActivity.this, 160);	
				mLv.setOffsetLeft(offsetLeft);
			}
		});
	}

	/**
	 * from and to are adapter positions, and the outcome depends on the types of the dragged row
	 * and the target row.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			 C_GROUP_EVNT_ITEM itemFrom = mItemsAdapter.getItem(from);
			 C_GROUP_EVNT_ITEM itemTo = mItemsAdapter.getItem(to);
			 
			 // Event onto event only reorders in memory; the new order reaches the database later
			 // through saveOrderFromCurList.
			 if(itemFrom.getItem_type() == C_8000_Common.EVENT_TYPE_ITEM){
				 if(itemTo.getItem_type() == C_8000_Common.EVENT_TYPE_ITEM){
					 mItemsAdapter.remove(itemFrom);
					 // After the remove, later items shift down by one, so inserting at to puts
					 // the row at the drop slot; for example, dragging from 2 to 5 places it after
					 // the old item 5.
					 mItemsAdapter.insert(itemFrom, to);
				 }
				 else{
					 // Event onto group assigns the event to that group by name in the database.
					 mDbHelper.setEventToGroup(itemFrom.getId(),itemTo.getGroup_name());
					 if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER
								&& mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
							C_1010_DragEventToGroup_Info drageventInfo = new C_1010_DragEventToGroup_Info
									(itemFrom.getId(),itemTo.getGroup_name());
							// The drag info is written into a pooled Parcel, marshalled to bytes,
							// sent with code 21, and the Parcel is recycled afterwards.
							Parcel out = Parcel.obtain();
							drageventInfo.writeToParcel(out, 0);
							out.setDataPosition(0);
							C_1010_ConService.sendMessageHandle(out.marshall(), (byte) 21);
							out.recycle();
					}
					 // Reloads from the database instead of moving the row, since the event's
					 // group membership changed there.
					 getAdapterData();
					 mItemsAdapter.notifyDataSetChanged();	
				 }
			 }
			 else{
				 // A group row is moved only onto another group row; dropping a group onto an
				 // event row changes nothing.
				 if( itemTo.getItem_type()==C_8000_Common.GROUP_TYPE_ITEM){
					 
					 mItemsAdapter.remove(itemFrom);
					 mItemsAdapter.insert(itemFrom, to);
					 mItemsAdapter.notifyDataSetChanged();	
				 }
			 }
		}
	};
	
	/**
	 * Deletes the swiped row from the database, a group by name or an event by id. When connected,
	 * it sends the group name with code 15 or the id as decimal text with code 16; for example, id
	 * 42 sends the bytes of "42". The adapter row is removed last because each earlier step looks
	 * the item up by which.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            	if(mItemsAdapter.getItem(which).getItem_type() == C_8000_Common.GROUP_TYPE_ITEM){
            		 mDbHelper.deleteGroup(mItemsAdapter.getItem(which).getGroup_name());					 
					 if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER
								&& mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
					 		C_1010_ConService.sendMessageHandle(mItemsAdapter.getItem(which).getGroup_name().getBytes(), 
					 				(byte) 15);
					 }
            	}
            	else{
            		mDbHelper.deleteEvent(mItemsAdapter.getItem(which).getId());
            		if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER
							&& mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
            			C_1010_ConService.sendMessageHandle(
            					String.valueOf( mItemsAdapter.getItem(which).getId()).getBytes(), 
            					(byte) 16);
            		}
            	}           	
           mItemsAdapter.remove(mItemsAdapter.getItem(which));	
           mItemsAdapter.notifyDataSetChanged();		 
        }
    };	

    private BroadcastReceiver mUpdateEventListReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            // Reloads the list on the update broadcast; any exception from resumeView is printed
            // and swallowed so a failed refresh does not escape the receiver.
            if("com.onetouchmore.updateevetlist".equals(action)){
            	try {
					resumeView();
				} catch (Exception e) {
				
					e.printStackTrace();
				}
            }		
		}
    };
    private BroadcastReceiver mLightReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
            if("com.onetouchmore.lightupdate".equals(action)){
            	// Missing extras default to event id 0 and light -1; -1 hits the default branch,
            	// so the rim keeps its background but still blinks.
            	int eventId = intent.getIntExtra("event_id", 0);
            	int light = intent.getIntExtra("light", -1);
            	showEventLight(eventId,light);
            }
		}
    };
	
    /**
     * Called from onResume and paired with unregisterEventReceiver in onPause; unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so the two must stay
     * matched.
     */
    private void registerEventReceiver(){
    	IntentFilter lightUpdateFilter = new IntentFilter("com.onetouchmore.lightupdate");
        registerReceiver(mLightReceiver, lightUpdateFilter);
        IntentFilter updateEventListFilter = new IntentFilter("com.onetouchmore.updateevetlist");
        registerReceiver(mUpdateEventListReceiver, updateEventListFilter);
    }
    
    private void unregisterEventReceiver(){
    	unregisterReceiver(mLightReceiver);
        unregisterReceiver(mUpdateEventListReceiver);
    }
    
    private void resumeView(){
    	// On a tablet server it measures the display and stores the size both in the application
    	// object and in the database; the swipe handler reads the width from the database.
    	if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			getWindowManager().getDefaultDisplay();
			mOTMApp.setmScreenHeight(dm.heightPixels);
			mOTMApp.setmScreenWidth(dm.widthPixels);
			
			mDbHelper.setScreenWidth(dm.widthPixels);
			mDbHelper.setScreenHeight(dm.heightPixels);
			
		}
    	getAdapterData();
   		mItemsAdapter.notifyDataSetChanged();
   		// Font and theme are applied after the reload, using the language and mAppTheme that
   		// onResume reads beforehand.
   		setFonts();
   		updateTheme();
	}
    
    private void setFonts(){
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		// An empty path from the language lookup keeps the title's default typeface.
		if(!fontsPath.equals("")){
			Typeface typeface = Typeface.createFromAsset(getAssets(), fontsPath);    		
			mTitleTv.setTypeface(typeface);
		}
	}
    
    private void startService(){
    	Intent startConI = new Intent(this, C_1010_ConService.class);
    	// Calling startService on each resume does not create a second instance; a running service
    	// just receives another start request.
    	startService(startConI);	
    }
    
    private void saveOrderFromCurList(){
    	// Persists the adapter's current order, including in-memory drag reorders that a later
    	// reload from the database would otherwise lose.
    	mDbHelper.saveOrderFromList(mItemsAdapter);
    }
    
    @Override
    public void onBackPressed() {
    	// Back opens the exit confirmation instead of finishing at once.
    	showExitDialog();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 		
		setContentView(R.layout.c_1010_eventlist);
		mDbHelper = new C_9511_PSMD_DBHelper(this);
		mOTMApp = (C_9999_OtmApplication) getApplication();
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();
		// When launched from the widget it also opens the detail screen for the event_id extra,
		// which is 0 if absent.
		if(getIntent().getBooleanExtra("widget_come",false)){
			startActivity(new Intent(this, C_1040_EventDetailActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id", getIntent().getIntExtra("event_id", 0)));
		}
	}

	// Shows the ad screen once after each app version change
	private void showAdActivity(){
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
			int versionNumber = pinfo.versionCode;
		    SharedPreferences settings = getSharedPreferences("PREF_DEMO", 0);  
		    // A missing entry defaults to 1, so a build with versionCode 1 shows nothing on first
		    // run; with versionCode 5 and nothing stored, 5 is saved and the ad opens, and later
		    // runs match and skip it.
		    int storedVersionNumber = settings.getInt("FIRST_RUN", 1);  
		    if ( versionNumber != storedVersionNumber) {  
		         
		    	SharedPreferences.Editor editor = settings.edit();  
		        editor.putInt("FIRST_RUN", versionNumber);  
		        editor.commit();
		        
		    	startActivity(new Intent(this, C_1020_AdActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP));
		    }
		     
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("C_ConService  onDestroy");
		// Stops the connection service, saves the order again and broadcasts a widget update
		// before dismissing dialogs.
		Intent stopConI = new Intent(this, C_1010_ConService.class);
    	stopService(stopConI);
    	saveOrderFromCurList();
    	Intent updateIntent = new Intent("come.onetouchmore.widget.update");
		sendBroadcast(updateIntent);
		clearDialog();
		super.onDestroy();
	}	
	
	@Override
    protected void onPause(){

		unregisterEventReceiver();
		// Saving here keeps the drag order even if onDestroy is never reached.
		saveOrderFromCurList();
		clearDialog();
        super.onPause();
    }

    @Override
    protected void onResume(){
    	if(mDbHelper==null){
			mDbHelper = new C_9511_PSMD_DBHelper(this);
		}
    	// Theme and language are read before resumeView so the refreshed views use the current
    	// settings.
    	mAppTheme = mDbHelper.getOneTouchMoreTheme();
    	C_8020_LanguageUtil.setLanguage(this, mDbHelper.getLanguage());
    	registerEventReceiver();
    	resumeView();
		startService();
		super.onResume();
    }

    @Override
    protected void onStop(){
    	// Sends the widget update broadcast whenever the screen leaves view, so the widget
    	// reflects edits made here.
    	Intent updateIntent = new Intent("come.onetouchmore.widget.update");
		sendBroadcast(updateIntent);
    	super.onStop();
    }
    

	public void showNewGroupDialog() {
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
		if(mNewGroupDialog == null||!mNewGroupDialog.isShowing() ){
			mNewGroupDialog = new C_1011_AddGroup_Dialog(C_1010_EventListActivity.this,
					R.style.Dialog,
					new C_1011_AddGroup_Dialog.AddGroupNameListener() {
						@Override
						public void addGroupName(String groupName) {
							// A result above 0 counts as success: the list reloads and, when
							// connected, the name is sent with code 18. Any other result changes
							// nothing and sends nothing.
							if(mDbHelper.addGroup(groupName) > 0){
								getAdapterData();
								mItemsAdapter.notifyDataSetChanged();	
								if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER
									&& mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
									C_1010_ConService.sendMessageHandle(groupName.getBytes(), 
											(byte) 18);
								}
							}					
						}
					});
			Window window = mNewGroupDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			mNewGroupDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mNewGroupDialog.show();
		}
		
	}
	private void showExitDialog() {
		if(mDlgExit == null||!mDlgExit.isShowing() ){
			mDlgExit = new C_10312_Exit_Dialog(C_1010_EventListActivity.this,
					R.style.Dialog,
					new C_10312_Exit_Dialog.ExitListener() {
						@Override
						public void exit(boolean isExit) {
							// Only a true result finishes the activity; tapping outside just
							// cancels the dialog.
							if(isExit){
								finish();
							}
						}
					});
			Window window = mDlgExit.getWindow();
			window.setGravity(Gravity.CENTER);
			mDlgExit.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_centerfast_Animation);
			mDlgExit.show();
		}
		
	}
	
	/**
	 * Finds the first event row with the id and skips group rows even when their ids match, then
	 * lights and blinks that row's rim.
	 */
	private void showEventLight(int event_id, int light){
		int index = -1;
		for(int i =0;i< mItemsAdapter.getCount();i++){
			C_GROUP_EVNT_ITEM item = mItemsAdapter.getItem(i);
			if(item.getItem_type() == C_8000_Common.EVENT_TYPE_ITEM){
				if (event_id== item.getId()){
					index =i;
					break;
				}
			}
		}
		if(index >= 0){			
			// The adapter index becomes a child index relative to the first visible row; for
			// example, index 7 with first visible 4 is child 3. Rows scrolled out of view are left
			// alone.
			View view = mLv.getChildAt(index - mLv.getFirstVisiblePosition());
			if (index - mLv.getFirstVisiblePosition() >= 0 && index <= mLv.getLastVisiblePosition()){
				ImageView image_rim = (ImageView) view.findViewById(R.id.listitem_rim);
				switch(light){
				// Light 0, 1 and 2 select the green, red and yellow rim drawables; other values
				// keep the current background.
				case 0:
					image_rim.setBackgroundResource(R.drawable.b_1010_eventlight_green);		
					break;
				case 1:
					image_rim.setBackgroundResource(R.drawable.b_1010_eventlight_red);
					break;
				case 2:
					image_rim.setBackgroundResource(R.drawable.b_1010_eventlight_yellow);
					break;
				default:
					break;
				}
				// Fades from opaque to clear over 500 ms, and a repeat count of 1 makes it play
				// twice.
				Animation lightAnim = new AlphaAnimation(1.0f, 0.0f);
				lightAnim.setDuration(500);
				lightAnim.setRepeatCount(1);
				image_rim.startAnimation(lightAnim);
			}
		}
	}
	
	private void updateTheme(){
		
		switch(mAppTheme){
		case 1:
			mListTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
			mAddRl.setBackgroundColor(Color.parseColor("#ffffff"));
			mDraglistFl.setBackgroundColor(Color.parseColor("#ffffff"));	
			break;
		case 8:
			mListTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
			mAddRl.setBackgroundColor(Color.parseColor("#38383b"));
			mDraglistFl.setBackgroundColor(Color.parseColor("#38383b"));	
			break;
		default:
			break;
		}		
	}
}
