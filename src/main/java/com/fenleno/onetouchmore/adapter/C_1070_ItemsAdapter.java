/*
 * Builds the rows of a drag-sortable event list and carries out each event's call or SMS action
 * when its icon is tapped. getView inflates a header row at position 0 and an event row elsewhere,
 * styles it from the theme and font read once in the constructor, and wires the detail, edit,
 * delete and action clicks. An action click opens a confirmation dialog whose callback runs
 * sendEventCall or sendEventMes, or runs them directly. When the application acts as a tablet
 * server with a connection, the request is marshalled into a parcel and handed to the connection
 * service. Otherwise the phone dials or sends the SMS itself and records the send through the
 * database helper.
 */
package com.fenleno.onetouchmore.adapter;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.C_1040_EventDetailActivity;
import com.fenleno.onetouchmore.C_1050_EventEditActivity;
import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1012_SendMes_Dialog;
import com.fenleno.onetouchmore.dialog.C_1013_Phone_Dialog;
import com.fenleno.onetouchmore.dialog.C_1015_Endtel_Dialog;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.parcelable.C_1010_EventItem_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;
import com.fenleno.onetouchmore.utils.C_8040_BitmapUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;
import com.fenleno.onetouchmore.utils.C_8080_1TouchMoreUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter whose items are events; the drag-sort list it is given is used to remove rows and to
 * close swiped rows.
 */
public class C_1070_ItemsAdapter extends ArrayAdapter<C_EVNT_EVNT> {
   
	/**
	 * Used for inflating rows, starting activities, getting system services and creating
	 * PendingIntents.
	 */
	Context context;
	DragSortListView lv ;
	
	/**
	 * These static codes are shared by all adapter instances and are pre-incremented before each
	 * use, so every sent or delivered PendingIntent gets a new code and FLAG_CANCEL_CURRENT does
	 * not cancel one made for an earlier message.
	 */
	static int sentRequestCode=777777;
	static int deliveredRequestCode=888888;
	
	/**
	 * Source of the settings (language, theme, resend options, confirmation popup, message-id
	 * display) and the place where every send is recorded.
	 */
	private C_9511_PSMD_DBHelper mDbHelper = null;
	
	private Dialog mSendMesDialog = null;
	private Dialog mPhoneDialog = null;
	private Dialog mEndtelDialog = null;
	
	private static int recallRequestCode = 666666;
	
	/**
	 * An empty path means rows keep the default typeface.
	 */
	private String mFontsPath = "";
	/**
	 * Replaced by the stored theme in the constructor; getView only styles the values 1 and 8 and
	 * leaves every other value unstyled.
	 */
	private int mAppTheme = 8;
	
    private C_9999_OtmApplication mOTMApp = null;
	
	/**
	 * Settings are read once here, so a change of language or theme shows only in an adapter
	 * created afterwards.
	 */
	public C_1070_ItemsAdapter(Context context,DragSortListView lv, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		this.lv = lv;
		
	    // The cast requires the application class to be C_9999_OtmApplication, or it throws
	    // ClassCastException.
	    mOTMApp  = (C_9999_OtmApplication)context.getApplicationContext();
		
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		
		mAppTheme = mDbHelper.getOneTouchMoreTheme();

	}
	
	/**
	 * Dismisses and nulls only the dialogs that are showing; the show methods test isShowing
	 * anyway, so a closed but non-null dialog is simply replaced next time.
	 */
	private void clearDialog()
	{
		
		if(mSendMesDialog !=null && mSendMesDialog.isShowing())
		{
			mSendMesDialog.dismiss();
			mSendMesDialog=null;
		}
		
		if(mPhoneDialog !=null && mPhoneDialog.isShowing())
		{
			mPhoneDialog.dismiss();
			mPhoneDialog=null;
		}
		
		if(mEndtelDialog !=null && mEndtelDialog.isShowing())
		{
			mEndtelDialog.dismiss();
			mEndtelDialog=null;
		}
		
	}
	
	/**
	 * Shows the caller-side dialog with name and number after a call request has been sent to the
	 * server; a new one is created only when none is showing.
	 */
	private void endTelPhone(C_EVNT_EVNT item)
	{
		if (!(mEndtelDialog != null && mEndtelDialog.isShowing())) 
		{
			 String dis = item.getPerson_name_array()+"\n"+item.getPhone_number();
			 mEndtelDialog =  new C_1015_Endtel_Dialog(context,R.style.Dialog,dis);
			 
			 Window window = mEndtelDialog.getWindow();
			 window.setGravity(Gravity.CENTER);

			 // Unlike the phone and SMS confirmation dialogs, this one cannot be closed by
			 // touching outside it.
			 mEndtelDialog.setCanceledOnTouchOutside(false);	
			 window.setWindowAnimations(R.style.Dialog_center_Animation);
			 mEndtelDialog.show();
			 
		}
	}
	
	/**
	 * Schedules one delayed redial broadcast carrying the event, the send id of the failed record
	 * and the resend count. Both settings are parsed as integers, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private void resendEventCall(C_EVNT_EVNT item,String sendIDStr)
	{
		int screenWidth = mOTMApp.getmScreenWidth();
		int sendCount = Integer.valueOf(mDbHelper.getResendCount());
		
		AlarmManager am =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
	
		C_1010_Eventdata eventdata = new C_1010_Eventdata(item.getEvent_id(),item.getPerson_name_array(),
				item.getPhone_number(),sendIDStr,"",sendCount,screenWidth);
		
		// The receiver of this action must unmarshall the byte extra in the same field order as
		// writeToParcel.
		Intent intent = new Intent("com.fenleno.onetouchmore.RECAll.timer");//创建Intent对象 
		Parcel out = Parcel.obtain();  
		eventdata.writeToParcel(out, 0);  
		out.setDataPosition(0);//序列化过程  
		intent.putExtra("intent.extra.recall_raw_timer", out.marshall());  
		// The request code is a static counter starting above 666666, shared by every adapter, so
		// each scheduled redial gets its own PendingIntent. With FLAG_CANCEL_CURRENT, reusing a
		// code would cancel the redial already scheduled for another item.
		PendingIntent sender = PendingIntent.getBroadcast(context, ++recallRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Calendar cal  =  Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Example: a resend time of "5" puts the alarm five minutes from now.
		cal.add(Calendar.MINUTE, Integer.parseInt(mDbHelper.getResendTime()));

		// RTC does not wake the device. The redial fires once.
		am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);    
	}
	
	/**
	 * Picks one of three paths: forward to the server, record a failed attempt when getPhoneStatus
	 * is true, or dial locally.
	 */
	private void sendEventCall(C_EVNT_EVNT item)
	{
	    // Server path: only the event id, names and number are sent, with command byte 6; the
	    // message field is left empty.
	    if(mOTMApp.getmServerOrClient()==C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus()!=C_8000_Common.NO_CONNECT){
	    	
	    		C_1010_EventItem_Info eventItemInfo= new C_1010_EventItem_Info(item.getEvent_id(),"",item.getPerson_name_array(),
	    				item.getPhone_number());
                Parcel out = Parcel.obtain();  
                eventItemInfo.writeToParcel(out, 0);  
                out.setDataPosition(0);//序列化过程  
              //client  
                C_1010_ConService.sendMessageHandle(out.marshall(),(byte) 6);
                // The dialog shows name and number while the request is handled elsewhere.
                endTelPhone(item);
	    } else 
	    	
	        if(C_8030_CallSmsUtil.getPhoneStatus(context)==true)
			{
				Toast.makeText(context, R.string.error_no_sim_card, Toast.LENGTH_SHORT).show();
			
				// don't send, write to db first
				String sendIDStr = mDbHelper.pushSendDataToDB_CALL(context, item.getEvent_id(), 
						 item.getPerson_name_array(), "no"); // sendflag no  
				
				// The resend counter is raised before the alarm is scheduled, and only when
				// resending is enabled.
				if(mDbHelper.isResend())
				{ 
					mDbHelper.setEventResendCount(item.getEvent_id());
					resendEventCall(item,sendIDStr);
				}
				
				// Light 1 is stored for the not-dialled path and broadcast so the list can update
				// the event's indicator.
				mDbHelper.updateTelPersonLight(item.getEvent_id(),1);
				
				Intent updateLight = new Intent("com.onetouchmore.lightupdate")
										.putExtra("event_id",item.getEvent_id())
										.putExtra("light", 1);
				context.sendBroadcast(updateLight);
			
			} else {
				
				//local
				C_8030_CallSmsUtil.sendCall(context, item.getPhone_number());
				
				mDbHelper.pushSendDataToDB_CALL(context, item.getEvent_id(), item.getPerson_name_array(), 
						"yes");
				
				mDbHelper.updateTelPersonLight(item.getEvent_id(),0);
				
				Intent updateLight = new Intent("com.onetouchmore.lightupdate")
										.putExtra("event_id",item.getEvent_id())
										 .putExtra("light", 0);
				context.sendBroadcast(updateLight);
			}
	}
	
	/**
	 * Server path sends command byte 5 with the message content and empty name and number; the
	 * local path runs on a new thread because it queries the database and sends one SMS per
	 * person.
	 */
	private void sendEventMes(final C_EVNT_EVNT item)
	{
	    if(mOTMApp.getmServerOrClient()==C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus()!=C_8000_Common.NO_CONNECT)
        {
	    		C_1010_EventItem_Info eventItemInfo= new C_1010_EventItem_Info(item.getEvent_id(),item.getMessage_content(),
	    				"","");
                Parcel out = Parcel.obtain();  
                eventItemInfo.writeToParcel(out, 0);  
                out.setDataPosition(0);//序列化过程  
                //client  
                C_1010_ConService.sendMessageHandle(out.marshall(),(byte) 5);
	    } else {
	    	
	    	new Thread()
			{
				public void run()
				{
					// One message per person of the event; an empty list sends nothing.
					ArrayList<C_EVNT_PSON> psonList = mDbHelper.getEventPsonDetail(item.getEvent_id());
					
					for(int i=0; i<psonList.size(); i++)
					{
						C_EVNT_PSON event_person = psonList.get(i);
						
						// Builds this person's message text from the event's message content.
						String strMessage = mDbHelper.setEventSendMes(context, item.getEvent_id(),event_person.getPerson_name(),
								item.getMessage_content());
						
						 // Stores the message before sending and returns the send id used in both
						 // intents and in the optional prefix.
						 String sendIDStr = mDbHelper.pushSendDataToDB_SMS(item.getEvent_id(),strMessage, event_person.getPerson_name(), i); // save message to db, insert send Id  	
				         
						 int screenWidth = mOTMApp.getmScreenWidth();
						 int sendCount = Integer.valueOf(mDbHelper.getResendCount());
						 
						 
						 // Two parcels with the same fields are built so the sent and delivered
						 // intents each carry their own extra key for their receivers.
						 C_1010_Eventdata eventdata1 = new C_1010_Eventdata(item.getEvent_id(),event_person.getPerson_name(),event_person.getPhone_number(),
								 sendIDStr,strMessage,sendCount,screenWidth);
						 Intent intent_send = new Intent("com.fenleno.onetouchmore.SMS_SENT");//创建Intent对象 
						 Parcel out1 = Parcel.obtain();  
						 eventdata1.writeToParcel(out1, 0);  
						 out1.setDataPosition(0);//序列化过程  
						 intent_send.putExtra("intent.extra.firstresend_raw", out1.marshall());  
						 
						 C_1010_Eventdata eventdata2 = new C_1010_Eventdata(item.getEvent_id(),event_person.getPerson_name(),event_person.getPhone_number(),sendIDStr,strMessage,sendCount,screenWidth);
						 Intent intent_delivered = new Intent("com.fenleno.onetouchmore.SMS_DELIVERED");//创建Intent对象 
						 Parcel out2 = Parcel.obtain();  
						 eventdata2.writeToParcel(out2, 0);  
						 out2.setDataPosition(0);//序列化过程  
	                     intent_delivered.putExtra("intent.extra.firstdelivered_raw", out2.marshall());  
						 
						 PendingIntent sentPI = PendingIntent.getBroadcast(context, ++sentRequestCode, intent_send, PendingIntent.FLAG_CANCEL_CURRENT);
						 PendingIntent deliveredPI = PendingIntent.getBroadcast(context, ++deliveredRequestCode, intent_delivered, PendingIntent.FLAG_CANCEL_CURRENT);
						 
						 
						  // The prefix is added after the parcels were built, so they hold the
						  // text without it, while the length check below counts it. Example: send
						  // id "12" gives "<S12>" before the text.
						  if(mDbHelper.isDisplayMessageId()) 
							 strMessage = "<S"+sendIDStr+">"+ strMessage;
								
							SmsManager smsManager = SmsManager.getDefault();
							// Above LIMIT_SMS_LENGTH the text is split into parts. Only the last
							// part carries the sent PendingIntent, so the sent result is handled
							// once; the delivered one is repeated once per part.
							if (strMessage.length() > C_8000_Common.LIMIT_SMS_LENGTH) {
								
								ArrayList<String> msgs = smsManager.divideMessage(strMessage);
								
								ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
								ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
								
								for (int j=0; j<msgs.size(); j++)
								{
									sentIntents.add(j == msgs.size() - 1 ? sentPI : null);
									deliveryIntents.add(deliveredPI);
								}
									
								C_8030_CallSmsUtil.sendMultipartMessage(event_person.getPhone_number(), null, msgs, sentIntents, deliveryIntents);
								 
							} else 
									 C_8030_CallSmsUtil.sendMessage(event_person.getPhone_number(), null, strMessage, sentPI, deliveredPI);
							 
					}
				}
			}.start();
	    }
	}
	
	/**
	 * Every call inflates a new row and ignores convertView. Position 0 is a header that only
	 * colours its drag handle: getItem is not called for it and it gets no listeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final C_EVNT_EVNT curItem;
		
		View rowView;
		if(position == 0)
		{
			rowView = LayoutInflater.from(context).inflate(R.layout.c_1070_groupdirect_firstitem,  null);
			RelativeLayout dragHandleRl = (RelativeLayout) rowView.findViewById(R.id.drag_handle);
			
			switch (mAppTheme)
			{
				case 1:
					dragHandleRl.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				case 8:
					dragHandleRl.setBackgroundColor(Color.parseColor("#38383b"));
					break;
					
				default:
					break;
			}
			
		} else {
			
			curItem = getItem(position);
			 rowView  = LayoutInflater.from(context).inflate(R.layout.c_1010_list_eventitem,  null);
			
			final C_EVNT_EVNT itemSmsTel;
			final int eventId;
			
			 RelativeLayout backRl = (RelativeLayout) rowView.findViewById(R.id.back);
			 RelativeLayout dragHandleRl = (RelativeLayout) rowView.findViewById(R.id.drag_handle);
			 LinearLayout delLl = (LinearLayout) rowView.findViewById(R.id.del_ll);
			 
			 // The back layer is hidden so the row opens on its front face.
			 backRl.setVisibility(View.GONE);
			
			 TextView title  = (TextView) rowView.findViewById(R.id.title_tv);
			 TextView content = (TextView) rowView.findViewById(R.id.content_tv);
			 ImageView iconIv = (ImageView) rowView.findViewById(R.id.icon_iv);
			 TextView iconTv = (TextView) rowView.findViewById(R.id.icon_tv);
			 ImageView typeIv = (ImageView) rowView.findViewById(R.id.typeicon_iv);
			 ImageView remindIv = (ImageView) rowView.findViewById(R.id.remindicon_iv);
			 
			 ImageView goDetailIv = (ImageView) rowView.findViewById(R.id.godetail_iv);
			 ImageView editIv = (ImageView) rowView.findViewById(R.id.edit_iv);
			 
			 TextView eventTime  = (TextView) rowView.findViewById(R.id.event_Time);
			 FrameLayout itemFl =(FrameLayout) rowView.findViewById(R.id.item_fl);
			 
			 title.setText(curItem.getPerson_name_array());
			
			 eventTime.setText(C_8080_1TouchMoreUtils.timeToBetterTime(context,curItem.getLm_time()));
			 // Any action type other than "SMS" is shown as a call with the phone number as
			 // content.
			 if(curItem.getAction_type().equals("SMS")){
				 typeIv.setBackgroundResource(R.drawable.b_1010_list_mes);	
				 
				 // The trim makes a remind time made only of spaces count as none.
				 if(!curItem.getRemind_time().trim().equals(""))
					remindIv.setBackgroundResource(R.drawable.b_1010_list_remind);
				 
				 SpannableStringBuilder ssb = C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(context,
						 curItem.getMessage_content(), mAppTheme);
				
				  content.setText(ssb); 
			 } 
			 else 
			 {
				 typeIv.setBackgroundResource(R.drawable.b_1010_list_call);
				 content.setText(curItem.getPhone_number());
				
			 }
			 
			 // With no icon name, or when the bitmap cannot be loaded, the icon falls back to the
			 // theme shape plus the first character of the name; Math.min keeps an empty name from
			 // throwing, since substring(0, 0) gives "".
			 if(curItem.getIcon_name().equals(""))
			 {
				 switch (mAppTheme)
				 {
				 	case 1:
				 		iconIv.setBackgroundResource(R.drawable.b_1010_theme1_shape_bg);
						break;
					case 8:
						iconIv.setBackgroundResource(R.drawable.b_1010_theme8_shape_bg);
						break;
						
				 }
				 iconTv.setVisibility(View.VISIBLE);
				 iconTv.setText(curItem.getPerson_name_array().substring(0,
						 Math.min(1, curItem.getPerson_name_array().length())));
			 } else {
            	 Bitmap iconBm =  C_8040_BitmapUtil.getBitmap(curItem.getIcon_name(),context);
        		 
                 if(iconBm == null )
                 {
                	 switch (mAppTheme)
    				 {
    				 	case 1:
    				 		iconIv.setBackgroundResource(R.drawable.b_1010_theme1_shape_bg);
    						break;
    					case 8:
    						iconIv.setBackgroundResource(R.drawable.b_1010_theme8_shape_bg);
    						break;       						
    				 }
                	 iconTv.setVisibility(View.VISIBLE);
    				 iconTv.setText(curItem.getPerson_name_array().substring(0,
    						 Math.min(1, curItem.getPerson_name_array().length())));
                	 
                 } else 
        			iconIv.setImageBitmap(iconBm);
			 }
			
			 // A typeface is created from the assets each time a row is bound.
			 if (!mFontsPath.equals("")) {
					Typeface typeface = Typeface.createFromAsset(context.getAssets(), mFontsPath);
					title.setTypeface(typeface);
					content.setTypeface(typeface);
					eventTime.setTypeface(typeface);
					iconTv.setTypeface(typeface);
			}
					
			
			switch (mAppTheme)
			 {
			 	case 1:
			 		
			 		dragHandleRl.setBackgroundColor(Color.parseColor("#ffffff"));
			 		itemFl.setBackgroundColor(Color.parseColor("#38383b"));
			 		delLl.setBackgroundColor(Color.parseColor("#5e3d34"));
			 		editIv.setBackgroundColor(Color.parseColor("#38383b"));
			 		
			 		title.setTextColor(Color.parseColor("#38383b"));
					content.setTextColor(Color.parseColor("#38383b"));
					eventTime.setTextColor(Color.parseColor("#38383b"));			    		 
					break;
				case 8:
					dragHandleRl.setBackgroundColor(Color.parseColor("#38383b"));
					itemFl.setBackgroundColor(Color.parseColor("#925f3d"));
					delLl.setBackgroundColor(Color.parseColor("#5e3d34"));
					editIv.setBackgroundColor(Color.parseColor("#925f3d"));
					
						title.setTextColor(Color.parseColor("#fddac1"));
						content.setTextColor(Color.parseColor("#f2b185"));
						eventTime.setTextColor(Color.parseColor("#c88456"));
					break;
					
				default:
					break;
			 }
			 
			
		
			 // Copied into a final local so the click listeners below can capture it.
			 eventId = curItem.getEvent_id();
			 
			 goDetailIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					clearDialog();
					// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context;
					// CLEAR_TOP removes activities above an existing instance.
					context.startActivity(new Intent(context, C_1040_EventDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id", eventId));
					
				}
			});
			 
			 editIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearDialog();
					// Swiped-open rows are closed before leaving so the list is not left open on
					// return.
					lv.closeOpenedItems();
					context.startActivity(new Intent(context, C_1050_EventEditActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id", eventId));
					
				}
			});
			 
			 itemSmsTel = curItem;
			 iconIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirmation setting decides between showing a dialog first and acting
					// at once, for both action types.
					if(itemSmsTel.getAction_type().equals("SMS"))
					{
						if(mDbHelper.isConfirmPupop())
						{
							showSendMesDialog(itemSmsTel);
						} else {
							sendEventMes(itemSmsTel);
						}
						
					} else {
						
						if(mDbHelper.isConfirmPupop())
						{
							showPhoneDialog(itemSmsTel);
						} else {
							sendEventCall(itemSmsTel);
						}
					}
					
				}
			});
			 
		ImageView delIv = (ImageView) rowView.findViewById(R.id.del_iv);
		delIv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The position was captured when the row was bound and is passed to the
						// list for removal.
						lv.removeItem(position);
						lv.closeOpenedItems();
					}
				});
		}
         
		
		return rowView;
	}
	
	/**
	 * The dialog shows name and number and gets the screen width; its call callback runs
	 * sendEventCall. A new dialog is created only when none is showing.
	 */
	public void showPhoneDialog(final C_EVNT_EVNT item)
	{
		if (!(mPhoneDialog != null && mPhoneDialog.isShowing())) 
		{
				
			String dis = item.getPerson_name_array()+"\n"+item.getPhone_number();
			
			
			int screenWidth = mOTMApp.getmScreenWidth();

			 mPhoneDialog =  new C_1013_Phone_Dialog(context, R.style.Dialog,
					 new C_1013_Phone_Dialog.CallListener() {
						 public void call() {
							 
								sendEventCall(item);
							  
						 }
					 },dis,screenWidth);
			
			 Window window = mPhoneDialog.getWindow();
			 window.setGravity(Gravity.CENTER);
		
			 mPhoneDialog.setCanceledOnTouchOutside(true);
			 window.setWindowAnimations(R.style.Dialog_center_Animation);
			 mPhoneDialog.show();
			 
		}
		
	}
	
	/**
	 * The dialog shows the message content, and its callback runs sendEventMes; a new dialog is
	 * created only when none is showing.
	 */
	public void showSendMesDialog(final C_EVNT_EVNT item)
	{
		
		if (!(mSendMesDialog != null && mSendMesDialog.isShowing())) 
		{
			

			 mSendMesDialog =  new C_1012_SendMes_Dialog(context, R.style.Dialog,
					 new C_1012_SendMes_Dialog.SendMesListener() {
						 public void sendMes() {
							 
								sendEventMes(item);
							 
						 }
					 },item.getMessage_content());
			
			 Window window = mSendMesDialog.getWindow();
			 window.setGravity(Gravity.CENTER);
		
			 mSendMesDialog.setCanceledOnTouchOutside(true);
			 window.setWindowAnimations(R.style.Dialog_center_Animation);
			 mSendMesDialog.show();
			 
		}
		
	}
	
}
