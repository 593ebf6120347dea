/*
 * Edits one stored event, chosen by the "event_id" intent extra: initView loads the event and its
 * persons from C_9511_PSMD_DBHelper, fills the views, applies fonts and theme and wires every row
 * to a dialog. Each dialog's callback writes the new value into a pending m*DisStr field and into
 * the display TextViews, and doSaveData later reads the TextViews, not the pending strings. The
 * sure button runs doCheckData and then doSaveData, which calls doSavePic, updates the database
 * and then either sends a parcelled copy through C_1010_ConService or schedules a local reminder
 * alarm; the SMS path can also send at once through sendMeg. onPause copies the displayed texts
 * into the m*Str fields and dismisses open dialogs, and onResume replays those copies through
 * resumeView.
 */
package com.fenleno.onetouchmore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_10312_Exit_Dialog;
import com.fenleno.onetouchmore.dialog.C_10313_ChoosePic_Dialog;
import com.fenleno.onetouchmore.dialog.C_1031_Content_Dialog;
import com.fenleno.onetouchmore.dialog.C_1032_Template_Dialog;
import com.fenleno.onetouchmore.dialog.C_1035_Description_Dialog;
import com.fenleno.onetouchmore.dialog.C_1036_GroupName_Dialog;
import com.fenleno.onetouchmore.dialog.C_1037_ActionType_Dialog;
import com.fenleno.onetouchmore.dialog.C_1038_AddPerson_Dialog;
import com.fenleno.onetouchmore.dialog.C_1039_Remind_Dialog;
import com.fenleno.onetouchmore.dialog.C_1050_SendMes_Dialog;
import com.fenleno.onetouchmore.dialog.C_1051_Delete_Dialog;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.parcelable.C_1010_NewEvent_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;
import com.fenleno.onetouchmore.utils.C_8040_BitmapUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;
import com.fenleno.onetouchmore.utils.C_8060_ListviewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Two sets of strings run side by side: the m*DisStr fields seed the edit dialogs when they
 * reopen, while the m*Str fields hold the onPause snapshot that resumeView restores.
 */
public class C_1050_EventEditActivity extends Activity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; a camera
	 * result starts a crop, so a camera picture finally arrives under TAKE_FROM_CROP.
	 */
	private static final int TAKE_FROM_GALLERY = 100;
	private static final int TAKE_FROM_CAMERA = 101;
	private static final int TAKE_FROM_CROP = 102;
	
	// PendingIntent 的 requestCode 計數
	static int sentRequestCode = 444444;
	/**
	 * Static, so both counters keep rising across instances of this activity in the same process.
	 * sendMeg pre-increments them, so the first recipient gets 444445 and 555556 and the next
	 * 444446 and 555557. Distinct request codes keep one recipient's PendingIntent from matching,
	 * and FLAG_CANCEL_CURRENT from cancelling, the previous recipient's intent with the same
	 * action.
	 */
	static int deliveredRequestCode = 555555;
	
	private TextView mTitleTv;
	private TextView mCancelTv, mSureTv;
	private TextView mContentTv, mContentDisTv; //事件内容
	private TextView mEventDescTv, mEventDescDisTv; //事件描述
	private TextView mGroupNameTv, mGroupNameDisTv; //群组名称
	private TextView mActionTypeTv; //ActionType 说明
	private TextView mPersonTv; //人名
	private TextView mRemindTv; //提醒
	private TextView mDeleteTv;
	
	private ImageView mPhotoIcon; //大头贴(事件的icon)
	private ImageView mAddTempletIv; //增加内容的模板
	private ImageView mAddPersonIv; //增加寄送的人
	private ImageView mActionTypeGoIv; //ActionType 按钮
	private ImageView mvActionTypeIcon; //显示ActionType 的icon
	private ImageView mRemindGoIv; //提醒的按钮
	
	private LinearLayout mContentLl;
	
	private RelativeLayout mRelBackground;
	private RelativeLayout mRelTitle;
	private RelativeLayout mAddTempletRl; //增加内容的模板
	private LinearLayout mEventDescLl; //事件描述
	private LinearLayout mGroupNameLl; //群组名称
	private RelativeLayout mAddPersonRl; //增加寄送的人
	private RelativeLayout mRemindRl; //提醒
	private RelativeLayout mContentMessageRl; //内容
	private RelativeLayout mDeleteRl;
	private RelativeLayout mActionTypeGoRl; //增加ActionType 按钮
	private RelativeLayout mRemindGoRl; //提醒的按钮
	
	private LinearLayout mContentMessageDisLl; //显示内容
	private LinearLayout mEventDescDisLl; //显示事件描述
	private LinearLayout mGroupNameDisLl; //群组名称
	private LinearLayout mPersonDisLl; //显示人名
	
	private ListView mPersonLv; 
	
	// 數據庫Helper
	private C_9511_PSMD_DBHelper mDbHelper = null;

	// 沒有SD card的對話框
	private AlertDialog mDlgNoSDCard = null;
	/**
	 * The dialog fields double as open-guards: each do* method builds a new dialog only when its
	 * field is null or the old one is no longer showing.
	 */
	private Dialog mDlgChoosePictAction = null;  //选择跟相机还是相册要图
	private Dialog mDlgContent = null;  //输入事件内容
	private Dialog mDlgTemplet = null;  //选择事件内容的模板
	private Dialog mDlgDesc = null;    //输入事件描述
	private Dialog mDlgGroupName = null; //输入群组名称
	private Dialog mDlgActionType = null;  //选择ActionType 对话框
	private Dialog mDlgAddPerson = null;  //添加(编辑)联系人集合对话框
	private Dialog mDlgRemind = null;    //添加提醒
	private Dialog mDlgDelete = null;    //确认删除
	private Dialog mDlgExit = null;  //确认退出
	
	private Uri mImageCaptureUri = null;
	/**
	 * mBmpOriginal is the bitmap returned by the gallery or crop activity, mBmpLarge is the round
	 * copy shown in mPhotoIcon, and mBmpTemp holds each resized copy written in doSavePic.
	 */
	private Bitmap mBmpOriginal = null, mBmpLarge = null, mBmpTemp = null;
	
	/**
	 * Latest text entered through the content, description and group dialogs; passed back to the
	 * dialog as its starting text when it is reopened.
	 */
	private String mContentDisStr = "";
	private String mDescDisStr = "";
	private String mGroupNameDisStr = "";
	/**
	 * Starts as SMS but initView overwrites it from the stored action type; it decides the rules
	 * in doCheckData, the type string saved by doSaveData and which branch the sure button takes.
	 */
	private int mActionTypeInt = C_8000_Common.ACTIONTYPE_SMS;
	/**
	 * The same list object is handed to C_1038_AddPerson_Dialog, and that dialog's save callback
	 * takes no arguments and re-renders from this list.
	 */
	private ArrayList<C_EVNT_PSON> mAddPersonList = new ArrayList<C_EVNT_PSON>();
	private ArrayAdapter<String> mAryPersonListViewAdapter;//ArrayAdapter for ArrayList
	
	/**
	 * Snapshot of the three display TextViews taken by saveTempView in onPause; empty values are
	 * skipped by resumeView.
	 */
	private String mContentStr = "";
	private String mDescStr = "";
	private String mGroupNameStr = "";
	
	/**
	 * Key for every database read and write here and the request code of the reminder alarm; an
	 * intent without the extra gives 0.
	 */
	private int mEventId = 0;
	
	private Dialog mDlgSendMeg = null;  //确定按钮的下面显示对话框
	private Dialog mDlgMakePhone = null; //打电话对话框
	// Context
	private Context mContext = this;
	// Application
	private C_9999_OtmApplication mOTMApp;
	/**
	 * Replaced in onCreate from the database; updateTheme and the person rows only have branches
	 * for 1 and 8, so any other value leaves the layout's own colours.
	 */
	private int mAppTheme = 8;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.c_1050_eventedit);
		
		// 存取 Application
		mOTMApp = (C_9999_OtmApplication) mContext.getApplicationContext();
		//創建DBHelper和存取DB
		mDbHelper = new C_9511_PSMD_DBHelper(this);
		// Read before initView because initView uses the theme to render the message content and
		// colours.
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		
		//为了上软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// initView reads mDbHelper and mAppTheme, so it has to run after both are set.
		initView();
	}
	
	/**
	 * Returns true only when at least one person is set and the content TextView is non-empty,
	 * showing a toast for the first failed check; unlike doCheckData it requires content whatever
	 * the action type.
	 */
	private boolean checkPreviewData()
	{
		boolean blnResult = false;
		if(mAddPersonList.size() == 0)
		{
			Toast.makeText(this, getText(R.string.must_have_person), Toast.LENGTH_SHORT).show();
		}
		else if(mContentDisTv.getText().toString().equals(""))
		{
			Toast.makeText(this, "[" + getText(R.string.message_content) + "] " + getText(R.string.error_no_data), Toast.LENGTH_SHORT).show();
		}
		else
		{
			blnResult = true;
		}
		return blnResult;
	}
	/**
	 * Dismisses each listed dialog that is currently showing and nulls its field, so the next do*
	 * call builds a fresh dialog; a dialog that exists but is hidden keeps its reference. Called
	 * from onPause and onDestroy.
	 */
	private void clearDialog(){
    	if(mDlgNoSDCard != null && mDlgNoSDCard.isShowing()){
    		mDlgNoSDCard.dismiss();
    		mDlgNoSDCard = null;
    	}
		if(mDlgChoosePictAction != null && mDlgChoosePictAction.isShowing()){
			mDlgChoosePictAction.dismiss();
			mDlgChoosePictAction = null;
    	}
		if(mDlgContent != null && mDlgContent.isShowing()){
			mDlgContent.dismiss();
			mDlgContent = null;
    	}
		if(mDlgTemplet != null && mDlgTemplet.isShowing()){
			mDlgTemplet.dismiss();
			mDlgTemplet = null;
    	}
		if(mDlgDesc != null && mDlgDesc.isShowing()){
			mDlgDesc.dismiss();
			mDlgDesc = null;
    	}
		if(mDlgGroupName != null && mDlgGroupName.isShowing()){
			mDlgGroupName.dismiss();
			mDlgGroupName = null;
    	}
		if(mDlgActionType != null && mDlgActionType.isShowing()){
			mDlgActionType.dismiss();
			mDlgActionType = null;
    	}
		if(mDlgAddPerson != null && mDlgAddPerson.isShowing()){
			mDlgAddPerson.dismiss();
			mDlgAddPerson = null;
    	}
		if(mDlgRemind != null && mDlgRemind.isShowing()){
			mDlgRemind.dismiss();
			mDlgRemind = null;
    	}
		if(mDlgDelete != null && mDlgDelete.isShowing()){
			mDlgDelete.dismiss();
			mDlgDelete = null;
    	}
		if(mDlgExit != null && mDlgExit.isShowing()){
			mDlgExit.dismiss();
			mDlgExit = null;
    	}
    }
	/**
	 * Rebuilds the adapter rows from mAddPersonList in "name\n<phone>" form, e.g. name "A" and
	 * phone "123" gives "A\n<123>". The list height is recalculated after the data change so it
	 * matches the new row count. Does nothing before setPersonListView has created the adapter.
	 */
	private void disPersonListView()
	{
		if(mAryPersonListViewAdapter != null)
		{
			mAryPersonListViewAdapter.clear();
			for (C_EVNT_PSON item : mAddPersonList)
			{
				mAryPersonListViewAdapter.add(item.getPerson_name() + "\n<" + item.getPhone_number() + ">");
			}
			mAryPersonListViewAdapter.notifyDataSetChanged();
			
			mPersonDisLl.setVisibility(LinearLayout.VISIBLE);
			C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mPersonLv);
		}
	}
	/**
	 * Choosing CALL hides the content, reminder and delete rows and trims the person list to its
	 * first entry; choosing anything else shows them again. The trim is not undone: with three
	 * persons, switching to CALL and back to SMS leaves one.
	 */
	private void doAddActionType()
	{
		if(mDlgActionType == null || !mDlgActionType.isShowing())
		{
			mDlgActionType = new C_1037_ActionType_Dialog(this, R.style.Dialog, 
					new C_1037_ActionType_Dialog.SaveActionTypeListener() {		
				@Override
				public void saveActionType(int actionType) {
					mActionTypeInt = actionType; 
					setActionTypeDis(actionType);
					if(mActionTypeInt == C_8000_Common.ACTIONTYPE_CALL)
					{
						mContentMessageRl.setVisibility(LinearLayout.GONE);
						mContentMessageDisLl.setVisibility(LinearLayout.GONE);
						mRemindRl.setVisibility(LinearLayout.GONE);
						mDeleteRl.setVisibility(LinearLayout.GONE);
						mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon2);
						//若群組成員超過一個人，則只保留第一個聯絡人，其他聯絡人刪除
						if(mAddPersonList.size()>1){
							C_EVNT_PSON first_person=mAddPersonList.get(0);
							mAddPersonList.clear();
							mAryPersonListViewAdapter.clear();
							mAddPersonList.add(first_person);
							mAryPersonListViewAdapter.add(first_person.getPerson_name() + "\n<" + first_person.getPhone_number() + ">");
							mAryPersonListViewAdapter.notifyDataSetChanged();
							C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mPersonLv);
						}
					}
					else
					{
						mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon);
						mContentMessageRl.setVisibility(LinearLayout.VISIBLE);
						mDeleteRl.setVisibility(LinearLayout.VISIBLE);
						// The content display row comes back only when there is text, so an empty
						// preview box is not shown.
						if(!mContentDisTv.getText().toString().trim().equals(""))
							mContentMessageDisLl.setVisibility(LinearLayout.VISIBLE);
						mRemindRl.setVisibility(LinearLayout.VISIBLE);
					}
				}
			});
			Window window = mDlgActionType.getWindow();
			window.setGravity(Gravity.CENTER);
			// 設定點選問券外圍範圍，則問券會消失
			mDlgActionType.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mDlgActionType.show();
		}
	}
	/**
	 * The callback always stores the entered text but updates the screen only when isDis is true.
	 * An empty entry hides the preview and clears mContentDisTv, and that TextView is what
	 * doCheckData tests and doSaveData saves.
	 */
	private void doAddContent() 
	{
		if(mDlgContent == null || !mDlgContent.isShowing())
		{
			mDlgContent = new C_1031_Content_Dialog(this, R.style.Dialog, mContentDisStr,
					new C_1031_Content_Dialog.SaveContentListener() {
				@Override
				public void saveContent(String inputStr, boolean isDis) {
					saveContentStr(inputStr);
					if(isDis == true)
					{
						if(inputStr.equals(""))
	        			{
	        				setContentGone();
	        			}
	        			else
	        			{
	        				setContentDis(inputStr);
	        			}
					}
				}
			});
			Window window = mDlgContent.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgContent.setCanceledOnTouchOutside(false);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgContent.show();
		}
	}
	/**
	 * Same pattern as doAddContent for the description: stored every time, shown or hidden only
	 * when isDis is true, and an empty entry clears mEventDescDisTv, which doSaveData saves.
	 */
	private void doAddDescription() 
	{
		if(mDlgDesc == null || !mDlgDesc.isShowing())
		{
			mDlgDesc = new C_1035_Description_Dialog(this, R.style.Dialog, mDescDisStr,
					new C_1035_Description_Dialog.SaveDescriptionListener() {
				@Override
				public void saveDescription(String inputStr, boolean isDis) {
					saveDescStr(inputStr);
					if(isDis == true)
					{
						if(inputStr.equals(""))
	        			{
	        				setDescGone();
	        			}
	        			else
	        			{
	        				setDescDis(inputStr);
	        			}
					}
				}
			});
			Window window = mDlgDesc.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgDesc.setCanceledOnTouchOutside(false);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgDesc.show();
		}
	}
	/**
	 * Same pattern for the group name, whose display TextView doSaveData stores as the event
	 * project name.
	 */
	private void doAddGroupName()
	{
		if(mDlgGroupName == null || !mDlgGroupName.isShowing())
		{
			mDlgGroupName = new C_1036_GroupName_Dialog(this, R.style.Dialog, mGroupNameDisStr,
					new C_1036_GroupName_Dialog.SaveGroupNameListener() {
				@Override
				public void saveGroupName(String inputStr, boolean isDis) {
					saveGroupNameStr(inputStr);
					if(isDis == true)
					{
						if(inputStr.equals(""))
	        			{
	        				setGroupNameGone();
	        			}
	        			else
	        			{
	        				setGroupNameDis(inputStr);
	        			}
					}
				}
			});
			Window window = mDlgGroupName.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgGroupName.setCanceledOnTouchOutside(false);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgGroupName.show();
		}
	}
	/**
	 * Passes the current action type and the live person list. The callback re-renders only when
	 * the list is non-empty, so after the dialog leaves it empty the ListView is not touched.
	 */
	private void doAddPerson(int actionType) 
	{
		if(mDlgAddPerson == null || !mDlgAddPerson.isShowing())
		{
			mDlgAddPerson = new C_1038_AddPerson_Dialog(this, R.style.Dialog, actionType, mAddPersonList,
					new C_1038_AddPerson_Dialog.AddPersonListener() {
				@Override
				public void saveAddPersonList()
				{
					if(mAddPersonList.size() > 0)
					{
						disPersonListView();
					}
				}
			});
			Window window = mDlgAddPerson.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgAddPerson.setCanceledOnTouchOutside(false);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgAddPerson.show();
		}
	}
	/**
	 * The chosen text goes straight into mRemindTv; doSaveData reads it back, maps the localized
	 * "none" label to no reminder and parses any other value as yyyy-MM-dd HH:mm.
	 */
	private void doAddRemind() {
		if(mDlgRemind == null || !mDlgRemind.isShowing())
		{
			mDlgRemind = new C_1039_Remind_Dialog(this, R.style.Dialog, 
					new C_1039_Remind_Dialog.SaveRemindListener() {
				@Override
				public void saveRemind(String remindStr) {
					mRemindTv.setText(remindStr);
				}
			});
			Window window = mDlgRemind.getWindow();
			window.setGravity(Gravity.CENTER);
			// 設定點選問券外圍範圍，則問券會消失
			mDlgRemind.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mDlgRemind.show();
		}
	}
	/**
	 * Unlike the content dialog, a chosen template is stored and shown at once, with no isDis
	 * flag.
	 */
	private void doAddTemplate() 
	{
		if(mDlgTemplet == null || !mDlgTemplet.isShowing())
		{
			mDlgTemplet = new C_1032_Template_Dialog(this, R.style.Dialog, 
					new C_1032_Template_Dialog.SelTmplListener() {
				@Override
				public void refreshContentUI(String disStr) {
					saveContentStr(disStr);
					setContentDis(disStr);
				}
			});
			Window window = mDlgTemplet.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgTemplet.setCanceledOnTouchOutside(false);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgTemplet.show();
		}
	}
	/**
	 * Returns true only when at least one person is set and the type-specific rule holds: SMS
	 * needs non-empty content in mContentDisTv, CALL needs exactly one person, and any other type
	 * passes. Example: CALL with two persons shows only_one_person and returns false.
	 */
	private boolean doCheckData()
	{
		boolean blnResult = false;
		if(mAddPersonList.size() == 0)
		{
			Toast.makeText(this, getText(R.string.must_have_person), Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch(mActionTypeInt)
			{
			case C_8000_Common.ACTIONTYPE_SMS:
				if(mContentDisTv.getText().toString().equals(""))
				{
					Toast.makeText(this, "[" + getText(R.string.message_content) + "] " + getText(R.string.error_no_data), Toast.LENGTH_SHORT).show();
				}
				else
					blnResult = true;
				break;
			case C_8000_Common.ACTIONTYPE_CALL:
				
				if(mAddPersonList.size()>1){
					Toast.makeText(this, getText(R.string.only_one_person), Toast.LENGTH_SHORT).show();
				}
				else
					blnResult = true;
				break;
			default:
				blnResult = true;
				break;
			}
		}
		return blnResult;
	}
	/**
	 * If external storage is not mounted, only an alert is shown. Otherwise a chooser opens: the
	 * camera branch writes to the file URI from customizedFilePath, and the gallery branch asks
	 * the picker to crop to 256 x 256 at a 7:7 (square) ratio and return the bitmap in the "data"
	 * extra. Both branches store the URI in mImageCaptureUri, which doSavePic later uses as the
	 * large picture's path.
	 */
	private void doChoosePict() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    	if (!isSDPresent){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.exit_dialog));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getText(R.string.error_no_sdcard));
			builder.setCancelable(false);
			builder.setPositiveButton(getText(R.string.btn_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mDlgNoSDCard != null) {
						mDlgNoSDCard.dismiss();
						mDlgNoSDCard = null;
					}
				}
			});
			// The alert is built only once; its button nulls the field, so the next call builds a
			// new one.
			if(mDlgNoSDCard == null) {
				mDlgNoSDCard = builder.create();
			}
			mDlgNoSDCard.show();
        }
        else{
    		mDlgChoosePictAction = new C_10313_ChoosePic_Dialog(this, R.style.Dialog, 
    				new C_10313_ChoosePic_Dialog.SaveChoosePicListener() {
	    		@Override
				public void saveChoosePic(boolean isCamera) {
	    			int reqWidth=256, reqHeight=256;
					if(isCamera)
					{
						// The chooser is dismissed before the external activity starts so it is
						// not left on screen when this activity returns.
						if(mDlgChoosePictAction!=null){
				    		mDlgChoosePictAction.dismiss();
				    		mDlgChoosePictAction = null;
						}
						mImageCaptureUri = C_8040_BitmapUtil.customizedFilePath();
						
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            intent.putExtra( MediaStore.EXTRA_OUTPUT, mImageCaptureUri );
			            intent.putExtra( "return-data", true );
			            try {
			            	startActivityForResult( intent, TAKE_FROM_CAMERA );
			            } catch ( ActivityNotFoundException e ) {
			                Log.d( "1TouchMore", "Take Pict Activity Not Found => " + intent.getAction() );
			            }
					}
					else
					{
						if(mDlgChoosePictAction!=null){
				    		mDlgChoosePictAction.dismiss();
				    		mDlgChoosePictAction = null;
						}
						mImageCaptureUri = C_8040_BitmapUtil.customizedFilePath();
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						intent.putExtra("crop", "true"); 
						intent.putExtra("outputX", reqWidth);
						intent.putExtra("outputY", reqHeight);
						intent.putExtra("aspectX", 7);
						intent.putExtra("aspectY", 7);
						intent.putExtra("scale", 1);
						intent.putExtra("noFaceDetection", true);
						intent.putExtra("return-data", true);
			            try {
			            	startActivityForResult( intent, TAKE_FROM_GALLERY );
			            } catch ( ActivityNotFoundException e ) {
			                Log.d( "1TouchMore", "Pick From Gallery Activity Not Found => " + intent.getAction() );
			            }
					}
				}
        	});
    		Window window = mDlgChoosePictAction.getWindow();
    		window.setGravity(Gravity.CENTER);
    		// 設定點選問券外圍範圍，則問券會消失
    		mDlgChoosePictAction.setCanceledOnTouchOutside(true);
    		window.setWindowAnimations(R.style.Dialog_center_Animation);
    		mDlgChoosePictAction.show();
        }
	}
	/**
	 * On confirm, deletes the event's rows for mEventId and calls finish(), which only schedules
	 * the close, so the broadcast and the message below still run. The broadcast action is the one
	 * the existing comment links to closing the detail view. When this device is a connected
	 * TABLET_SERVER, the id is sent as the bytes of its decimal text, e.g. 42 becomes the bytes of
	 * "42", with message code 16.
	 */
	private void doDelete()
	{
		if(mDlgDelete == null || !mDlgDelete.isShowing())
		{
			mDlgDelete = new C_1051_Delete_Dialog(this, R.style.Dialog, 
					new C_1051_Delete_Dialog.DeleteListener() {
				@Override
				public void deleteEvent() {
					mDbHelper.deleteEvent(mEventId);
					finish();
					///發出廣播 結束detailView
                   
                    Intent iBroadcast=new Intent("com.onetouchmore.finishdetailview");
                    sendBroadcast(iBroadcast);
                    
                 // 向對方送出資訊
    				if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && 
    						mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT)
    				{
    					C_1010_ConService.sendMessageHandle(String.valueOf(mEventId).getBytes(), (byte) 16);
    				}
				}
			});
			Window window=mDlgDelete.getWindow();
			window.setGravity(Gravity.CENTER);
			// 設定點選問券外圍範圍，則問券會消失
			mDlgDelete.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			
	        mDlgDelete.show();
		}
	}
	/**
	 * isSendMedNow is 0 for save only and 1 when the send dialog also sends now; the value is only
	 * forwarded inside the parcel to the peer. The picture is saved first so its path can be
	 * stored with the event. Event fields come from the display TextViews, and the action type int
	 * maps to "SMS" or "CALL", or to "" for any other value.
	 */
	private void doSaveData(int isSendMedNow)
    {
		String ImagePathFile = doSavePic();
		//保存數據到DB
		C_EVNT_EVNT newEvent = new C_EVNT_EVNT();
		newEvent.setEvent_id(mEventId);
		newEvent.setEvent_description(mEventDescDisTv.getText().toString());
		//設定ActionType
		String action_type = "";
		switch(mActionTypeInt)
		{
		case C_8000_Common.ACTIONTYPE_SMS:
			action_type = "SMS";
			break;
		case C_8000_Common.ACTIONTYPE_CALL:
			action_type = "CALL";
			break;
		}
		newEvent.setAction_type(action_type);
		newEvent.setMessage_content(mContentDisTv.getText().toString());
		newEvent.setEvent_project_name(mGroupNameDisTv.getText().toString());
		String remindStr = mRemindTv.getText().toString().trim(); 
		// When no reminder is set mRemindTv shows the localized "none" label, which is stored as
		// an empty remind time.
		if(remindStr.equals(getText(R.string.none)))
			remindStr = "";
		newEvent.setRemind_time(remindStr);
		newEvent.setIcon_name(ImagePathFile);
		// Writes the event together with the current person list under mEventId.
		mDbHelper.updateEvent(newEvent, mAddPersonList);
		
		// 向對方送出資訊
		if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && 
				mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT)
		{
			C_1010_NewEvent_Info newEventInfo = new C_1010_NewEvent_Info(mEventId, 
					mEventDescDisTv.getText().toString(), action_type, mContentDisTv.getText().toString(), 
					mGroupNameDisTv.getText().toString(), remindStr, ImagePathFile, isSendMedNow);
			// The Parcel is written, rewound and flattened with marshall into a byte array so it
			// can travel as a raw message with code 19.
			Parcel out = Parcel.obtain();
			newEventInfo.writeToParcel(out, 0);
			out.setDataPosition(0);
			C_1010_ConService.sendMessageHandle(out.marshall(), (byte) 19);
		}
		else
		{
			//是SMS Type且有指定Remind Time
			if(action_type.equals("SMS") && !remindStr.equals(""))
			{
				C_1010_Eventdata reminddata = new C_1010_Eventdata(mEventId, "", "", "", 
						mContentDisTv.getText().toString(), 0, 10);
				Intent intent = new Intent("com.fenleno.onetouchmore.REMIND_SMS");
				Parcel out = Parcel.obtain();
				reminddata.writeToParcel(out, 0);
				out.setDataPosition(0);
				intent.putExtra("remind_sms_data", out.marshall());
	        	//設定pendingintent
				PendingIntent pi = PendingIntent.getBroadcast(this, mEventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	        	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	        	SimpleDateFormat sTDateyyyymmddhhmm = 
		    			new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// If the stored text does not match yyyy-MM-dd HH:mm, the ParseException is only
				// printed, no alarm is set, and the save still completes.
				try {
					am.set(AlarmManager.RTC_WAKEUP, 
							sTDateyyyymmddhhmm.parse(remindStr).getTime(), pi);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
    	Toast.makeText(this, getText(R.string.data_have_saved), Toast.LENGTH_LONG).show();

		this.finish();
    }
    
    /**
     * Returns the path of the small picture, or "" when no new bitmap was picked or any step
     * throws, since the exception is logged and swallowed. The large file is a 700 x 700 resize at
     * JPEG quality 100; the small file is a 200 square at quality 90 whose name replaces
     * everything from the first dot, e.g. "/x/p1.jpg" gives "/x/p1_small.jpg". Both source bitmaps
     * are recycled afterwards, so mBmpOriginal must not be drawn again.
     */
    private String doSavePic()
    {
    	String ImagePathFile = "";
		Bitmap bmpOriginal = mBmpOriginal;
    	try {
	    	if(bmpOriginal != null) {
	    		//檔名是否有被指定
	    		String sLargePicPath = "";
	    		// With no camera or gallery URI a fresh path from customizedFilePath is used.
	    		if(mImageCaptureUri != null)
	    			sLargePicPath = mImageCaptureUri.getPath();
	    		else
	    			sLargePicPath = C_8040_BitmapUtil.customizedFilePath().getPath();
	    		
	    		//建立檔案的output stream
		    	FileOutputStream out = new FileOutputStream(sLargePicPath);
				//輸出圖片到外部檔案
		    	mBmpTemp = C_8040_BitmapUtil.getResizedBitmapToNewWH(mBmpOriginal, 700, 700);
				mBmpTemp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	            out.flush();
	            out.close();
	            
	            // A path with no dot makes indexOf return -1, substring throws, and the catch
	            // below returns "".
	            String sSmallPicPath = sLargePicPath.substring(0, sLargePicPath.indexOf(".")) + "_small.jpg";
	            //建立檔案的output stream
		    	out = new FileOutputStream(sSmallPicPath);
				//輸出圖片到外部檔案
				mBmpTemp = C_8040_BitmapUtil.getResizedBitmapToSquare(mBmpOriginal, 200);
				mBmpTemp.compress(Bitmap.CompressFormat.JPEG, 90, out);
	            out.flush();
	            out.close();
	            
	            ImagePathFile = sSmallPicPath;
	            
	            mBmpOriginal.recycle();
	            mBmpTemp.recycle();
	    	}
		    } catch (Exception e) {
		            Log.e("Could not save => ", e.toString());
		    }
		    
		    return ImagePathFile;
    }
	/**
	 * Views are bound first, then the event and persons are loaded, then fonts and theme are
	 * applied, and listeners are attached last.
	 */
	private void initView()
	{
		mTitleTv = (TextView) findViewById(R.id.imvTitle); //標題
		mCancelTv = (TextView) findViewById(R.id.cancel_tv);
		mSureTv = (TextView) findViewById(R.id.sure_tv);
		mPhotoIcon = (ImageView)findViewById(R.id.imvEventIcon); //大頭貼(事件的Icon)
		mAddTempletIv = (ImageView)findViewById(R.id.imvAddTemplet); //增加模板按鈕
		mAddPersonIv = (ImageView)findViewById(R.id.imvAddPerson);  //增加聯絡人小圖
		mActionTypeGoIv = (ImageView)findViewById(R.id.imvActionTypeGo); //增加ActionType 按鈕
		mvActionTypeIcon = (ImageView)findViewById(R.id.imvActionTypeIcon); //顯示ActionType 的Icon
		mRemindGoIv = (ImageView)findViewById(R.id.imvRemindGo); //提醒的按鈕
		
		mContentLl = (LinearLayout)findViewById(R.id.lnlContent); //內容
		
		mAddTempletRl = (RelativeLayout)findViewById(R.id.rlAddTemplet);
		mEventDescLl = (LinearLayout)findViewById(R.id.lnlEventDesc);
		mGroupNameLl = (LinearLayout)findViewById(R.id.lnlGroupName);   //群組名稱
		mAddPersonRl = (RelativeLayout)findViewById(R.id.rlAddPerson);
		mRemindRl = (RelativeLayout)findViewById(R.id.rlRemind);
		//背景色
		mRelBackground = (RelativeLayout)findViewById(R.id.relBackground);
		mRelTitle = (RelativeLayout)findViewById(R.id.relTitle);
		mContentMessageRl = (RelativeLayout)findViewById(R.id.relContentMessage); //内容
		
		mDeleteRl = (RelativeLayout)findViewById(R.id.bottom_rl);
		mActionTypeGoRl = (RelativeLayout)findViewById(R.id.rlActionTypeGo); //ActionType 按鈕
		mRemindGoRl = (RelativeLayout)findViewById(R.id.rlRemindGo);         //提醒的按钮
		
		mContentMessageDisLl = (LinearLayout)findViewById(R.id.lnlContentMessageDis);
		mEventDescDisLl = (LinearLayout)findViewById(R.id.lnlEventDescDis); //事件描述的显示
		mGroupNameDisLl = (LinearLayout)findViewById(R.id.lnlGroupNameDis); //群组名称的显示
		mPersonDisLl = (LinearLayout)findViewById(R.id.lnlPersonDis);
		
		mContentDisTv = (TextView)findViewById(R.id.txvMessageContent); //内容的显示
		mEventDescDisTv = (TextView)findViewById(R.id.txvEventDesc);    //事件描述的显示 
		mGroupNameDisTv = (TextView)findViewById(R.id.txvGroupName);    //群组名称显示   
		mActionTypeTv = (TextView)findViewById(R.id.txvActionTypeText); //ActionType 的显示
		mRemindTv = (TextView)findViewById(R.id.txvRemindText);         //提醒显示
		mPersonLv = (ListView)findViewById(R.id.lsvPerson);             //显示人名
		mDeleteTv = (TextView)findViewById(R.id.delete_tv);
		mContentTv = (TextView)findViewById(R.id.txvContentMessageText); //内容显示
		mEventDescTv = (TextView)findViewById(R.id.txvEvntDescText);     //事件描述显示
		mGroupNameTv = (TextView)findViewById(R.id.txvGroupNameText);    //群组名称的显示
		mPersonTv = (TextView)findViewById(R.id.txvPersonText);          //人名显示
		
		// A missing extra yields 0, which is then used as the event id for all reads below.
		mEventId = getIntent().getIntExtra("event_id", 0);
		
		//從DB取出任務的相關信息,并以UI顯示
    	C_EVNT_EVNT event = mDbHelper.getEventDetail(mEventId);
    	ArrayList<C_EVNT_PSON> eventPsonList = mDbHelper.getEventPsonDetail(mEventId);
    	
		// The database list is copied into the existing field list so the object shared with the
		// person dialog stays the same.
		mAddPersonList.clear();
		mAddPersonList.addAll(eventPsonList);
    	setPersonListView(mAddPersonList);
    	//如果是SMS Type就显示内容
		if(event.getAction_type().equals("SMS")) 
    	{
			mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon);
			//显示内容
    		mContentDisTv.setText(C_8050_MessageContentTextMergeIcon
    				.refreshMessageContentTextMergeIcon(this, event.getMessage_content(), mAppTheme));
    		mActionTypeTv.setText(getString(R.string.sms));
    		if(event.getRemind_time().equals(""))
    			mRemindTv.setText(getString(R.string.none));
    		else
    			mRemindTv.setText(event.getRemind_time());
			//ActionType
			mActionTypeInt = C_8000_Common.ACTIONTYPE_SMS;
			//赋值给临时存放内容的 mContentDisStr 与 mContentStr
			mContentDisStr = event.getMessage_content();
			mContentStr = event.getMessage_content();
    	}
    	else
    	{
    		mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon2);
    		// For CALL the content and reminder rows start hidden, matching what the action type
    		// callback does for CALL.
    		mContentMessageRl.setVisibility(LinearLayout.GONE);
    		mContentMessageDisLl.setVisibility(LinearLayout.GONE);
    		mRemindRl.setVisibility(LinearLayout.GONE);
			//ActionType
    		mActionTypeTv.setText(getString(R.string.call));
			mActionTypeInt = C_8000_Common.ACTIONTYPE_CALL;
    	}
    	//賦值給大頭貼路徑名設置大頭貼
    	setEventIcon(event.getIcon_name());
    	//顯示事件描述
    	if(event.getEvent_description().equals("")) 
    		mEventDescDisLl.setVisibility(LinearLayout.GONE);
    	else {
    		mEventDescDisTv.setText(event.getEvent_description());
    		//賦值給臨時存放描述的mDescStr
    		mDescStr = event.getEvent_description();
    		mDescDisStr = event.getEvent_description();
    	}
    	//顯示群組名稱
    	if(event.getEvent_project_name().equals("")) 
    		mGroupNameDisLl.setVisibility(LinearLayout.GONE);
    	else {
    		mGroupNameDisTv.setText(event.getEvent_project_name());
    		//賦值給臨時存放群組名稱 mGroupNameStr
    		mGroupNameStr = event.getEvent_project_name();
    		mGroupNameDisStr = event.getEvent_project_name();
    	}
    	
    	//設定字
		setFonts();
		//設定主題
		updateTheme();
		//選擇圖片的監聽事件
		mPhotoIcon.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
				doChoosePict(); //選擇要圖
			}
		});
		//textArea 内容的監聽事件
    	mContentLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddContent();
			}
		});
    	mContentMessageDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddContent();
			}
		});
    	//增加內容模板
    	mAddTempletRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddTemplate();
			}
		});
    	//增加小圖
    	mAddTempletIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddTemplate();
			}
		});
    	//開始填寫事件描述
    	mEventDescLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddDescription();
			}
		});
    	//顯示事件描述
    	mEventDescDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddDescription();
			}
		});
    	//設定群組名稱(增加群組)
    	mGroupNameLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddGroupName();
			}
		});
    	//顯示群組名稱
    	mGroupNameDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddGroupName();
			}
		});
    	//設定ActionType 的箭頭
    	mActionTypeGoRl.setOnClickListener(new OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddActionType();
				
			}
		});
    	//設定ActionType  的小圖
    	mActionTypeGoIv.setOnClickListener(new OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddActionType();				
			}
		});
    	//增加聯絡人
    	mAddPersonRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddPerson(mActionTypeInt);
			}
		});
    	//設定聯絡人小圖
    	mAddPersonIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    			doAddPerson(mActionTypeInt);
			}
		});
    	//設定提醒任務 提醒的箭頭
    	mRemindGoRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    	    	doAddRemind();
			}
    	});
    	//設定提醒任務提醒小圖
    	mRemindGoIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
    	    	doAddRemind();
			}
      });
    	mDeleteRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
				doDelete();
			}
		});
    	mCancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
				showExitDialog();
			}
		});
    	mSureTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1050_EventEditActivity.this, mDbHelper.getLanguage());
				
				// The button is disabled at once so a second tap cannot save twice. It is
				// re-enabled when validation fails or the send dialog is cancelled.
				mSureTv.setEnabled(false);
        		mSureTv.setClickable(false);
        		
				//检查数据是否完整
		    	if(doCheckData() == false) {
		    		mSureTv.setEnabled(true);
		            mSureTv.setClickable(true);
				}
		    	else
			    {
			    	//保存
			    	switch(mActionTypeInt)
			    	{
				    	case C_8000_Common.ACTIONTYPE_SMS:
				    		
				    		//對話框
							mDlgSendMeg = new C_1050_SendMes_Dialog(mContext,
				            		R.style.Dialog, new C_1050_SendMes_Dialog.SendMesListener() {
								@Override
			                    public void saveData()
			                    {
									// Save only: the event is stored and the activity finishes
									// without sending.
									doSaveData(0);
			                    }
								@Override
			                    public void sendMes()
			                    {
			                    	// The event is re-read after saving so sendMeg gets the
			                    	// content just written; doSaveData already finished the
			                    	// activity, and the send runs on its own thread.
			                    	doSaveData(1);
			                    	C_EVNT_EVNT evnt = mDbHelper.getEventDetail(mEventId);
			                    	sendMeg(evnt);
			                    	finish();
			                    }
				        		},
				        		mContentDisTv.getText().toString());
				        	
				    		Window window = mDlgSendMeg.getWindow();
							window.setGravity(Gravity.CENTER);
							// 設定點選問券外圍範圍，則問券會消失
							mDlgSendMeg.setCanceledOnTouchOutside(true);
							// Cancelling the send dialog (e.g. tapping outside it) is the only
							// path that re-enables the button after validation passed.
							mDlgSendMeg.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									mSureTv.setEnabled(true);
									mSureTv.setClickable(true);
								}
							});
							window.setWindowAnimations(R.style.Dialog_center_Animation);
							
							mDlgSendMeg.show();
				    		break;
				    		
				    	case C_8000_Common.ACTIONTYPE_CALL:
				    		// CALL saves without a confirmation dialog, and doSaveData finishes
				    		// the activity, so the button is not re-enabled.
				    		doSaveData(0);
				    		break;
			    	}
			    }
			}
		});
    }
    
	//回復顯示
    private void resumeView(){
    	
    	if(!mContentStr.equals("") && mActionTypeInt != C_8000_Common.ACTIONTYPE_CALL){ 
			mContentMessageDisLl.setVisibility(RelativeLayout.VISIBLE);
			mContentDisTv.setText(C_8050_MessageContentTextMergeIcon
					.refreshMessageContentTextMergeIcon(this, mContentStr, mAppTheme));
    	}
    	if(!mDescStr.equals("")){ 
			mEventDescDisLl.setVisibility(ViewGroup.VISIBLE);
			mEventDescDisTv.setText(mDescStr);
    	}
    	if(!mGroupNameStr.equals("")){ 
			mGroupNameDisLl.setVisibility(RelativeLayout.VISIBLE);
			mGroupNameDisTv.setText(mGroupNameStr);
    	}
    	
    	if(mAddPersonList.size()>0){
			disPersonListView();
    	}
    }
    
	/**
	 * Called from onPause before clearDialog, so the snapshot holds what was on screen, not what
	 * an open dialog still held.
	 */
	private void saveTempView(){
    	mContentStr = mContentDisTv.getText().toString(); //內容預覽
    	mDescStr = mEventDescDisTv.getText().toString();
    	mGroupNameStr = mGroupNameDisTv.getText().toString();
    }
    /**
     * Sends directly over SMS only when this device is not a connected TABLET_SERVER, the same
     * condition under which doSaveData skipped the peer; in the server case nothing is sent here.
     * The work runs on a background thread that loops over the persons stored for the event.
     */
    private void sendMeg(final C_EVNT_EVNT item) {
		if(mOTMApp.getmServerOrClient() != C_8000_Common.TABLET_SERVER || 
				mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT)
 		{
			 new Thread(){
	    			public void run() {
	    				ArrayList<C_EVNT_PSON> psonList = mDbHelper.getEventPsonDetail(mEventId);
				       	for(int i = 0; i < psonList.size(); i++){
				       		C_EVNT_PSON event_person = psonList.get(i);
				       		int screenWidth; 
				       		String strMessage = "";
				       		String sendIDStr = "";
				       		//string 的處理
			    			strMessage = mDbHelper.setEventSendMes(mContext, mEventId, event_person.getPerson_name(), item.getMessage_content());
					    	
							//推送資料
			    			sendIDStr = mDbHelper.pushSendDataToDB_SMS(mEventId, 
			    						strMessage, event_person.getPerson_name(), i);	
			    			
					    	screenWidth = mOTMApp.getmScreenWidth();
					    	int sendCount = Integer.valueOf(mDbHelper.getResendCount());
			    			// The sent and delivered broadcasts each carry their own marshalled
			    			// parcel with the name, phone, send id, text, resend count and screen
			    			// width.
			    			C_1010_Eventdata eventdata1 = new C_1010_Eventdata(
			    					mEventId, event_person.getPerson_name(), event_person.getPhone_number(), sendIDStr, 
			    					strMessage, sendCount, screenWidth);
			    			Intent intent_send = new Intent("com.fenleno.onetouchmore.SMS_SENT");
			    			Parcel out1 = Parcel.obtain();
			    			eventdata1.writeToParcel(out1, 0);
			    			out1.setDataPosition(0);
			    			intent_send.putExtra("intent.extra.firstresend_raw",out1.marshall()); 

					    	C_1010_Eventdata eventdata2 = new C_1010_Eventdata(
					    			item.getEvent_id(), event_person.getPerson_name(), event_person.getPhone_number(), 
					    			sendIDStr, strMessage, sendCount, screenWidth);
					    	Intent intent_delivered = new Intent("com.fenleno.onetouchmore.SMS_DELIVERED");
					    	Parcel out2 = Parcel.obtain();
					    	eventdata2.writeToParcel(out2, 0);
					    	out2.setDataPosition(0);
					    	intent_delivered.putExtra("intent.extra.firstdelivered_raw",out2.marshall()); 
					    	
					    	PendingIntent sentPI = PendingIntent.getBroadcast(mContext, ++sentRequestCode, intent_send, PendingIntent.FLAG_CANCEL_CURRENT);
					    	PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, ++deliveredRequestCode, intent_delivered, PendingIntent.FLAG_CANCEL_CURRENT);
					    	
					    	//在訊息前加上傳輸序號 <S序號>
					    	if(mDbHelper.isDisplayMessageId())
								strMessage = "<S" + sendIDStr + ">" + strMessage;
							// Messages longer than LIMIT_SMS_LENGTH are split by
							// SmsManager.divideMessage. Only the last part carries the sent
							// PendingIntent, so a message split into 3 parts fires one sent
							// broadcast; the delivered one is added once per part.
							if(strMessage.length() > C_8000_Common.LIMIT_SMS_LENGTH){
					            SmsManager smsManager = SmsManager.getDefault();
					            ArrayList<String> msgs = smsManager.divideMessage(strMessage);
					            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
					            ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
					            for(int j = 0;j<msgs.size();j++){
					            	// For a 3-part message the sent list is [null, null, sentPI]
					            	// and the delivered list is [deliveredPI, deliveredPI,
					            	// deliveredPI].
					            	sentIntents.add(j == msgs.size() - 1 ? sentPI : null);
					            	deliveryIntents.add(deliveredPI);
					            }

								C_8030_CallSmsUtil.sendMultipartMessage(event_person.getPhone_number(), null, 
				    		   			msgs, sentIntents, deliveryIntents);
							}else{
								C_8030_CallSmsUtil.sendMessage(event_person.getPhone_number(), null, 
				    		   			strMessage, sentPI, deliveredPI);
							}			
							  
						}
	    			};
	    		}.start();
		 }
	    	
	}
    
    
    /**
     * Expects the stored "..._small.jpg" name and rebuilds the large path by cutting at "_small"
     * and adding ".jpg", e.g. "/x/p1_small.jpg" gives "/x/p1.jpg". An empty name, a name without
     * "_small" or a missing file leaves the icon unchanged.
     */
    private void setEventIcon(String strFilePathName) {
    	
     	if(!strFilePathName.equals("")) {
     		int nEndIndex = strFilePathName.indexOf("_small");
     		if(nEndIndex >= 0){
     			String sLargePicPath = strFilePathName.substring(0, nEndIndex) + ".jpg";
     			
     			File picFile = new File("", sLargePicPath);
     			
     			if(picFile.exists()) {
	     			int reqWidth=700, reqHeight=400;
	     			Uri.fromFile(picFile);
	     			BitmapFactory.Options options = new BitmapFactory.Options();
	     			// Bounds are decoded first so calculateInSampleSize can pick a sample size for
	     			// about 700 x 400 before the full decode, which keeps large photos from being
	     			// loaded at full size.
	     			options.inJustDecodeBounds = true;
	     			BitmapFactory.decodeFile(sLargePicPath, options);
	     			options.inSampleSize = C_8040_BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
	     			options.inJustDecodeBounds = false;
	     	        Bitmap bmpLarge = BitmapFactory.decodeFile(sLargePicPath, options);
	     			// decodeFile returns null when the file cannot be decoded, and then the icon
	     			// is left as it is.
	     			if(bmpLarge != null) mPhotoIcon.setImageBitmap(C_8040_BitmapUtil.getResizedBitmapToRound(bmpLarge));
     			}
     		}
		}
    }
    /**
     * The language from the database selects an asset font path; an empty path keeps every view's
     * default typeface.
     */
    private void setFonts()
    {
    	String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
    	if(!fontsPath.equals(""))
    	{
    		Typeface typeface = Typeface.createFromAsset(getAssets(), fontsPath);
    		
    		mCancelTv.setTypeface(typeface);
        	mSureTv.setTypeface(typeface);
        	mTitleTv.setTypeface(typeface);
        	mDeleteTv.setTypeface(typeface);
        	mContentTv.setTypeface(typeface);
        	mContentDisTv.setTypeface(typeface);
        	mEventDescTv.setTypeface(typeface);
        	mEventDescDisTv.setTypeface(typeface);
        	mGroupNameTv.setTypeface(typeface);
        	mGroupNameDisTv.setTypeface(typeface);
        	mActionTypeTv.setTypeface(typeface);
        	mPersonTv.setTypeface(typeface);
        	mRemindTv.setTypeface(typeface);
    	}
    }
    /**
     * Creates the adapter whose getView inflates a new row each time, sets its text, applies the
     * language font and, for themes 1 and 8, a text colour; other themes keep the layout colour.
     * Rows are filled from the given list, selection is turned off and the list height is sized to
     * its rows.
     */
    private void setPersonListView(ArrayList<C_EVNT_PSON> eventPsonList)
	{
		mAryPersonListViewAdapter = new ArrayAdapter<String>(C_1050_EventEditActivity.this, R.layout.c_1030_lsvperson_item) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.c_1030_lsvperson_item, null);
				TextView personItemTv = (TextView)view.findViewById(R.id.txvPersonItem);
				personItemTv.setText(getItem(position));
				String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
				if(!fontsPath.equals(""))
				{
					Typeface typeface = Typeface.createFromAsset(getAssets(), fontsPath);
					personItemTv.setTypeface(typeface);
				}
				switch(mAppTheme){
				case 1:
					personItemTv.setTextColor(Color.parseColor("#5e3d34"));
					break;
				case 8:
					personItemTv.setTextColor(Color.parseColor("#fa8130"));
					break;
				}
				
				return view;
			}};
			mAryPersonListViewAdapter.clear();
			for (C_EVNT_PSON item : eventPsonList)
			{
				mAryPersonListViewAdapter.add(item.getPerson_name() + "\n<" + item.getPhone_number() + ">");
			}
			mPersonLv.setAdapter(mAryPersonListViewAdapter);
			
			mPersonLv.setChoiceMode(ListView.CHOICE_MODE_NONE);
		
			C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mPersonLv);
	}
    /**
     * Shared by the cancel button and the back key; only a confirming answer finishes the
     * activity, and anything else leaves the edit screen open with nothing saved.
     */
    private void showExitDialog()
    {
    	// 設定語系
		C_8020_LanguageUtil.setLanguage(this, mDbHelper.getLanguage());
    	if(mDlgExit == null || !mDlgExit.isShowing()){
    		mDlgExit = new C_10312_Exit_Dialog(this, R.style.Dialog,
    	            new C_10312_Exit_Dialog.ExitListener() {		
    				@Override
    				public void exit(boolean isExit) {
    					if(isExit)
    					{
    						finish();
    					}
    				}
    			});
    		Window window = mDlgExit.getWindow();
    		window.setGravity(Gravity.CENTER);
    		// 設定點選問券外圍範圍，則問券會消失
    		mDlgExit.setCanceledOnTouchOutside(true);
    		window.setWindowAnimations(R.style.Dialog_centerfast_Animation);
    		
    		mDlgExit.show();
    	}
    }
    /**
     * 更新主題
     */
	private void updateTheme() {
		
		switch(mAppTheme){
		case 1:
			
			//背景色
			mRelTitle.setBackgroundColor(Color.parseColor("#38383b"));
			mRelBackground.setBackgroundColor(Color.parseColor("#ffffff"));
			
			//點選項目時出現的項目
			mDeleteRl.setBackgroundColor(Color.parseColor("#38383b"));
			
			//大頭貼背景設定
			mPhotoIcon.setBackground(getResources().getDrawable(R.drawable.b_1030_eventicon_theme1_topic));
			
			//TextView
			mContentTv.setTextColor(Color.parseColor("#3a3a3d"));
			mContentDisTv.setTextColor(Color.parseColor("#5e3d34"));
			mEventDescTv.setTextColor(Color.parseColor("#3a3a3d"));
			mEventDescDisTv.setTextColor(Color.parseColor("#5e3d34"));
			mGroupNameTv.setTextColor(Color.parseColor("#3a3a3d"));
			mGroupNameDisTv.setTextColor(Color.parseColor("#5e3d34"));
			mActionTypeTv.setTextColor(Color.parseColor("#3a3a3d"));
			mPersonTv.setTextColor(Color.parseColor("#3a3a3d"));
			mRemindTv.setTextColor(Color.parseColor("#3a3a3d"));
			break;

		case 8:
			//背景色
			mRelTitle.setBackgroundColor(Color.parseColor("#5e3d34"));
			mRelBackground.setBackgroundColor(Color.parseColor("#38383b"));
			
			//點選項目時出現的項目
			mDeleteRl.setBackgroundColor(Color.parseColor("#5e3d34"));
			
			//大頭貼背景设置
			mPhotoIcon.setBackground(getResources().getDrawable(R.drawable.b_1030_eventicon_theme8_topic));
			
			//TextView
			mContentTv.setTextColor(Color.parseColor("#f2b185"));
			mContentDisTv.setTextColor(Color.parseColor("#fa8130"));
			mEventDescTv.setTextColor(Color.parseColor("#f2b185"));
			mEventDescDisTv.setTextColor(Color.parseColor("#fa8130"));
			mGroupNameTv.setTextColor(Color.parseColor("#f2b185"));
			mGroupNameDisTv.setTextColor(Color.parseColor("#fa8130"));
			mActionTypeTv.setTextColor(Color.parseColor("#f2b185"));
			mPersonTv.setTextColor(Color.parseColor("#f2b185"));
			mRemindTv.setTextColor(Color.parseColor("#f2b185"));
			break;
		}
		
	}
	/**
	 * Results other than RESULT_OK are ignored, so a cancelled pick keeps the current icon and
	 * bitmap.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
	    super.onActivityResult( requestCode, resultCode, data );
	    int reqWidth=256, reqHeight=256;
	    if (resultCode == RESULT_OK) {
	        switch ( requestCode ) {
	        case TAKE_FROM_GALLERY:
				try
				{
					Bundle extras = data.getExtras();
					if (extras != null) { 
						// The bitmap comes from the "data" extra that the picker was asked to
						// return; making it round is posted to the icon view's queue so it runs
						// after this callback returns.
						mBmpOriginal = extras.getParcelable("data"); 
						Runnable r = new Runnable() {
							@Override
							public void run() {
								mBmpLarge = C_8040_BitmapUtil.getResizedBitmapToRound(mBmpOriginal);
								mPhotoIcon.setImageBitmap(mBmpLarge);
							}};
						mPhotoIcon.post(r);
					} 
				} 
				catch (Exception e) 
				{ 
					Log.e("Could not save", e.toString()); 
				}
	            break;
	        case TAKE_FROM_CAMERA:
				
	        	// The camera wrote its picture to mImageCaptureUri; that file is handed to the
	        	// crop activity with the same 7:7, 256 x 256 settings as the gallery path, and the
	        	// result comes back as TAKE_FROM_CROP.
	        	Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageCaptureUri, "image/*");		
				intent.putExtra("crop", "true"); 
				intent.putExtra("aspectX", 7);
				intent.putExtra("aspectY", 7);
				intent.putExtra("outputX", reqWidth);
				intent.putExtra("outputY", reqHeight);
				intent.putExtra("return-data", true);
				try
				{
					startActivityForResult(intent, TAKE_FROM_CROP);
				}
				catch ( ActivityNotFoundException e )
				{
					Log.d( "1TouchMore", "Cannot Call Crop Activity => " + intent.getAction() );
				}
				break;
			// Same handling as the gallery result, with the cropped bitmap read from the "data"
			// extra.
			case TAKE_FROM_CROP:
				Bundle extra = data.getExtras();
				if (extra != null) { 
					try {
						mBmpOriginal = extra.getParcelable("data"); 
						Runnable r = new Runnable() {
							
							@Override
							public void run() {
								mBmpLarge = C_8040_BitmapUtil.getResizedBitmapToRound(mBmpOriginal);
								mPhotoIcon.setImageBitmap(mBmpLarge);
							}};
						mPhotoIcon.post(r);
					} catch (Exception e) { 
						Log.e("Could not save", e.toString()); 
					}
				}
				break;
	        }
	    }
	}
	
	/**
	 * Back goes through the exit confirmation instead of closing the activity at once.
	 */
	@Override
	public void onBackPressed()
	{
		showExitDialog();
	}
	@Override
	protected void onDestroy()
	{
		// Only the round display bitmap is recycled here; the original is recycled in doSavePic
		// when a save happens.
		if(mBmpLarge != null)
			mBmpLarge.recycle();
		clearDialog();
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		// The snapshot has to be taken before the dialogs are dismissed.
		saveTempView();
		clearDialog();
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		// Rebuilds the helper if it is missing, then restores the snapshot before super.onResume.
		if (mDbHelper == null)
		{
			mDbHelper = new C_9511_PSMD_DBHelper(this);
		}
		resumeView();
		super.onResume();
	}
	/**
	 * These three setters only update the pending dialog strings and never touch the views.
	 */
	public void saveContentStr(String contentStr){
		mContentDisStr = contentStr;
	}
	public void saveDescStr(String descStr)
	{
		mDescDisStr = descStr;
	}
	public void saveGroupNameStr(String groupNameStr){
		mGroupNameDisStr = groupNameStr;
	}
	/**
	 * Any value other than SMS or CALL falls back to the SMS label.
	 */
	public void setActionTypeDis(int actionType)
	{
		switch(actionType)
		{
		case C_8000_Common.ACTIONTYPE_SMS:
			mActionTypeTv.setText(getString(R.string.sms));
			break;
		case C_8000_Common.ACTIONTYPE_CALL:
			mActionTypeTv.setText(getString(R.string.call));
			break;
		default:
			mActionTypeTv.setText(getString(R.string.sms));
			break;
		}
	}
	/**
	 * Shows the rendered content and re-binds the row's click to doAddContent, replacing the
	 * listener set in initView.
	 */
	public void setContentDis(String disStr){
		mContentMessageDisLl.setVisibility(LinearLayout.VISIBLE);
		mContentDisTv.setText(C_8050_MessageContentTextMergeIcon
				.refreshMessageContentTextMergeIcon(this, disStr, mAppTheme));
		mContentMessageDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			doAddContent();
			}
		});
	}
	/**
	 * Clearing the text matters because doCheckData and doSaveData read this TextView, not
	 * mContentDisStr.
	 */
	public void setContentGone(){
		mContentDisTv.setText("");
		mContentMessageDisLl.setVisibility(LinearLayout.GONE);
	}
	/**
	 * Description counterpart of setContentDis; the text is shown as entered, without icon
	 * rendering.
	 */
	public void setDescDis(String disStr){
		mEventDescDisLl.setVisibility(LinearLayout.VISIBLE);
		mEventDescDisTv.setText(disStr);
		
		mEventDescDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			doAddDescription();
			}
		});
	}
	/**
	 * Clears the TextView that doSaveData stores as the description.
	 */
	public void setDescGone()
	{
		mEventDescDisTv.setText("");
		mEventDescDisLl.setVisibility(LinearLayout.GONE);
	}
	/**
	 * Shows the group name and re-binds its row to doAddGroupName.
	 */
	public void setGroupNameDis(String disStr){
		mGroupNameDisLl.setVisibility(LinearLayout.VISIBLE);
		mGroupNameDisTv.setText(disStr);
		mGroupNameDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
    			doAddGroupName();
			}
		});
	}
	/**
	 * Clears the TextView that doSaveData stores as the event project name.
	 */
	public void setGroupNameGone(){
		mGroupNameDisTv.setText("");
		mGroupNameDisLl.setVisibility(LinearLayout.GONE);
	}
}
