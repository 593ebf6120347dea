/*
 * Builds and runs the screen for composing a new event. The user picks recipients, an action type
 * (SMS or call), the message content, a description, a group name, a reminder time and a photo.
 * The event is then saved to the local database and can be sent at once. Each field is edited in
 * its own dialog; when the stored screen size is above 6.9, template and person selection appear
 * instead as a fragment in a side frame. Dialog callbacks write their results into the display
 * TextViews, and validation, preview and saving all read those TextViews rather than the
 * m...DisStr fields. onCreate loads the theme, screen size and database helper before initView
 * wires the listeners, and onPause/onResume copy the shown texts into temp strings and back.
 * Saving either hands a parcel to the connection service or schedules a local reminder alarm.
 * Sending loops over the stored recipients on a background thread, giving each SMS its own sent
 * and delivered broadcast PendingIntents.
 */
package com.fenleno.onetouchmore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1012_SendMes_Dialog;
import com.fenleno.onetouchmore.dialog.C_10310_Preview_Dialog;
import com.fenleno.onetouchmore.dialog.C_10312_Exit_Dialog;
import com.fenleno.onetouchmore.dialog.C_10313_ChoosePic_Dialog;
import com.fenleno.onetouchmore.dialog.C_1031_Content_Dialog;
import com.fenleno.onetouchmore.dialog.C_1032_Template_Dialog;
import com.fenleno.onetouchmore.dialog.C_1035_Description_Dialog;
import com.fenleno.onetouchmore.dialog.C_1036_GroupName_Dialog;
import com.fenleno.onetouchmore.dialog.C_1037_ActionType_Dialog;
import com.fenleno.onetouchmore.dialog.C_1038_AddPerson_Dialog;
import com.fenleno.onetouchmore.dialog.C_1039_Remind_Dialog;
import com.fenleno.onetouchmore.fragment.C_1030_AddMesContentFragment;
import com.fenleno.onetouchmore.fragment.C_1030_AddPersonFragment;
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

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity keeps all of its form state in fields and views, so every dialog and fragment
 * callback below changes those fields directly instead of returning values.
 */
public class C_1030_NewEventActivity extends Activity
{
	// -------------------------------------------------------------------------------------
	/* Static Fields */
	private static final int TAKE_FROM_GALLERY = 100;
	private static final int TAKE_FROM_CAMERA = 101;
	private static final int TAKE_FROM_CROP = 102;
	/**
	 * Both counters are pre-incremented before each PendingIntent, so every recipient gets its own
	 * request code. With FLAG_CANCEL_CURRENT a repeated code on the same action would cancel the
	 * earlier recipient's intent. The first send after process start uses 444445 and 555556. The
	 * counters are static, so they keep counting across instances within one process.
	 */
	static int sentRequestCode = 444444;
	static int deliveredRequestCode = 555555;

	/**
	 * Set from doSaveData's return value in the send callback, and read afterwards by the sendMeg
	 * thread to load the event's recipients.
	 */
	int event_id;
	
	// -------------------------------------------------------------------------------------
	/* UI Fields */
	private TextView mTitleTv;
	private TextView mPreviewTv;
	private TextView mContentTv;
	private TextView mEventDescTv;
	private TextView mGroupNameTv;
	private TextView mPersonTv;
	private TextView mSend_tv;
	
	private ImageView mCancelIv;
	private ImageView mSureIv;
	private ImageView mPhotoIcon;
	private ImageView mAddTempletIv;
	private ImageView mAddPersonIv;
	private ImageView mActionTypeGoIv;
	private ImageView mRemindGoIv;
	private ImageView mvActionTypeIcon;
	
	private LinearLayout mContentLl;
	private RelativeLayout mAddTempletRl;
	private LinearLayout mEventDescLl;
	private LinearLayout mGroupNameLl;
	private LinearLayout mButtomLl;
	private RelativeLayout mAddPersonRl;
	private RelativeLayout mRemindRl;
	private RelativeLayout mRelBackground;
	private RelativeLayout mRelTitle;
	private RelativeLayout mContentMessageRl;
	private RelativeLayout mPreviewRl;
	private RelativeLayout mSendRl;
	private RelativeLayout mActionTypeGoRl;
	private RelativeLayout mRemindGoRl;
	
	private LinearLayout mContentMessageDisLl;
	private LinearLayout mEventDescDisLl;
	private LinearLayout mGroupNameDisLl;
	private LinearLayout mPersonDisLl;
	private TextView mContentDisTv;
	private TextView mEventDescDisTv;
	private TextView mGroupNameDisTv;
	private TextView mActionTypeTv;
	private TextView mRemindTv;
	
	private FrameLayout mFelfragment;
	private ListView mPersonLv;
	
	// -------------------------------------------------------------------------------------
	/* General Fields */
	private Context mContext = this;
	private C_9999_OtmApplication mOTMApp;
	private C_9511_PSMD_DBHelper mDbHelper = null;
	private AlertDialog mDlgNoSDCard = null;
	private Dialog mDlgChoosePictAction = null;
	private Dialog mDlgContent = null;
	private Dialog mDlgTemplet = null;
	private Dialog mDlgDesc = null;
	private Dialog mDlgGroupName = null;
	private Dialog mDlgActionType = null;
	private Dialog mDlgAddPerson = null;
	private Dialog mDlgRemind = null;
	private Dialog mDlgPreview = null;
	private Dialog mDlgExit = null;
	private Dialog mDlgSendMeg = null;
	private Dialog mDlgMakePhone = null;
	/**
	 * Target file chosen just before launching the camera or gallery. The camera crop step reads
	 * it again, and doSavePic reuses its path for the large JPEG.
	 */
	private Uri mImageCaptureUri = null;
	/**
	 * Bitmap returned in the "data" extra by the gallery or crop activity. While it is null,
	 * doSavePic writes nothing and the event's icon name stays empty.
	 */
	private Bitmap mBmpOriginal = null;
	/**
	 * Rounded copy of the picked bitmap shown on the photo icon; recycled in onDestroy.
	 */
	private Bitmap mBmpLarge = null;
	private Bitmap mBmpTemp = null;
	/**
	 * The last texts saved by the content, description and group-name dialogs, passed back to them
	 * as initial text the next time they open.
	 */
	private String mContentDisStr = "";
	private String mDescDisStr = "";
	private String mGroupNameDisStr = "";
	/**
	 * Starts as SMS. Only the action-type dialog changes it, and it drives validation, saving,
	 * sending and which rows are visible.
	 */
	private int mActionTypeInt = C_8000_Common.ACTIONTYPE_SMS;
	/**
	 * One list object shared with the add-person dialog or fragment. After their callback this
	 * activity reads its size and contents again, so the list must not be replaced by another
	 * object.
	 */
	private ArrayList<C_EVNT_PSON> mAddPersonList = new ArrayList<C_EVNT_PSON>();
	private ArrayAdapter<String> mAryPersonListViewAdapter;
	/**
	 * Temp copies of the shown texts, filled in onPause and written back to the screen in
	 * onResume.
	 */
	private String mContentStr = "";
	private String mDescStr = "";
	private String mGroupNameStr = "";
	/**
	 * True while the side frame shows a fragment. The next tap on either the template or the
	 * person button then hides the frame instead of opening another fragment.
	 */
	private boolean mFragmentFlag = false;
	/**
	 * Overwritten in onCreate from the database. Only the values 1 and 8 have styling in
	 * updateTheme and in the person-row adapter.
	 */
	private int mAppTheme = 8;
	/**
	 * Read from the application object in onCreate; values above 6.9 select the side-frame
	 * fragment path in initView, doAddTemplate and doAddPerson.
	 */
	private double mScreenSize = 0;
	
	// -------------------------------------------------------------------------------------
	/* Private Functions */
	
	/* Check Data Ready for Preview */
	private boolean checkPreviewData()
	{
		// Checks that at least one recipient exists and the shown content is not empty, and toasts
		// only the first check that fails. Unlike doCheckData, it ignores the action type.
		boolean flag = false;
		if (mAddPersonList.size() == 0) {
			Toast.makeText(this, getText(R.string.must_have_person), Toast.LENGTH_SHORT).show();
		} 
		else {
			if (mContentDisTv.getText().toString().equals("")) {
				String error = "[" + getText(R.string.message_content) + "] " + getText(R.string.error_no_data);
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			} 
			else {
				flag = true;
			}
		}
		return flag;
	}
	
	/* Close All Dialog */
	private void clearDialog() 
	{
		// Each dialog is dismissed and its field cleared only if it is currently showing; a dialog
		// that exists but is hidden keeps its reference.
		if (mDlgNoSDCard != null && mDlgNoSDCard.isShowing()) {
			mDlgNoSDCard.dismiss();
			mDlgNoSDCard = null;
		}
		if (mDlgChoosePictAction != null && mDlgChoosePictAction.isShowing()) {
			mDlgChoosePictAction.dismiss();
			mDlgChoosePictAction = null;
		}
		if (mDlgContent != null && mDlgContent.isShowing()) {
			mDlgContent.dismiss();
			mDlgContent = null;
		}
		if (mDlgTemplet != null && mDlgTemplet.isShowing()) {
			mDlgTemplet.dismiss();
			mDlgTemplet = null;
		}
		if (mDlgDesc != null && mDlgDesc.isShowing()) {
			mDlgDesc.dismiss();
			mDlgDesc = null;
		}
		if (mDlgGroupName != null && mDlgGroupName.isShowing()) {
			mDlgGroupName.dismiss();
			mDlgGroupName = null;
		}
		if (mDlgActionType != null && mDlgActionType.isShowing()) {
			mDlgActionType.dismiss();
			mDlgActionType = null;
		}
		if (mDlgAddPerson != null && mDlgAddPerson.isShowing()) {
			mDlgAddPerson.dismiss();
			mDlgAddPerson = null;
		}
		if (mDlgRemind != null && mDlgRemind.isShowing()) {
			mDlgRemind.dismiss();
			mDlgRemind = null;
		}
		if (mDlgPreview != null && mDlgPreview.isShowing()) {
			mDlgPreview.dismiss();
			mDlgPreview = null;
		}
		if (mDlgExit != null && mDlgExit.isShowing()) {
			mDlgExit.dismiss();
			mDlgExit = null;
		}
	}
	
	/* Display Person List */
	private void disPersonListView()
	{
		// Does nothing until setPersonListView has created the adapter. It rebuilds every row from
		// mAddPersonList as the name, a newline and the phone in angle brackets, so a person with
		// name N and phone P shows as two lines "N" and "<P>".
		if (mAryPersonListViewAdapter != null){
			mAryPersonListViewAdapter.clear();
			Iterator<C_EVNT_PSON> ite = mAddPersonList.iterator();
			while (ite.hasNext()){
				C_EVNT_PSON item = ite.next();
				mAryPersonListViewAdapter.add(item.getPerson_name() + "\n<" + item.getPhone_number() + ">");
			}
			mAryPersonListViewAdapter.notifyDataSetChanged();
			mPersonDisLl.setVisibility(View.VISIBLE);
			
			// The list's height is recalculated from its rows after each rebuild, so the number of
			// rows and the shown height stay in step.
			C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mPersonLv);
		}
	}
	
	/* Handle Add Action Type Dialog */
	private void doAddActionType() 
	{
		// A new dialog is created only when none is showing, so repeated taps cannot stack two
		// action-type dialogs.
		if (mDlgActionType == null || !mDlgActionType.isShowing()) {
			
			mDlgActionType = new C_1037_ActionType_Dialog(this, R.style.Dialog, 
					new C_1037_ActionType_Dialog.SaveActionTypeListener() {
						@Override
						public void saveActionType(int actionType) {
							// The chosen type is stored before any view changes, because later
							// validation and saving read mActionTypeInt and not the label.
							mActionTypeInt = actionType;
							setActionTypeDis(actionType);
							// Call type: hide message parts and keep only one person
							if(mActionTypeInt == C_8000_Common.ACTIONTYPE_CALL){																				
								
								// Both branches hide the side frame and reset the flag, so the
								// next template or person tap opens a fresh fragment built for the
								// new type.
								if (mFelfragment != null){
									mFelfragment.setVisibility(View.GONE);
									mFragmentFlag = false;
								}
								mContentMessageRl.setVisibility(View.GONE);
								mContentMessageDisLl.setVisibility(View.GONE);
								mRemindRl.setVisibility(View.GONE);
								

								mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon2);
								
								mButtomLl.setVisibility(View.GONE);
								mSendRl.setVisibility(View.GONE);
								mPreviewRl.setVisibility(View.GONE);
								mSend_tv.setText(R.string.call);	
								
								// Call mode keeps only the first recipient, matching doCheckData's
								// one-person rule for calls. With three people chosen, the second
								// and third are dropped from both the list and the adapter.
								if(mAddPersonList.size() > 1){
									
									C_EVNT_PSON item = mAddPersonList.get(0);
									
									mAddPersonList.clear();
									// The adapter is cleared and refilled here directly rather
									// than through disPersonListView; the result is the same
									// single row.
									mAryPersonListViewAdapter.clear();
									
									mAddPersonList.add(item);
									
									mAryPersonListViewAdapter.add(item.getPerson_name() + "\n<" + item.getPhone_number() + ">");
									mAryPersonListViewAdapter.notifyDataSetChanged();
									
									C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mPersonLv);
									
								}
							} 

							else {							

								if (mFelfragment != null){
									mFelfragment.setVisibility(View.GONE);
									mFragmentFlag = false;
								}
								mvActionTypeIcon.setBackgroundResource(R.drawable.b_1030_type_icon);
								mButtomLl.setVisibility(View.VISIBLE);
								mSendRl.setVisibility(View.VISIBLE);
								mSend_tv.setText(R.string.func_single_send);	
								mContentMessageRl.setVisibility(View.VISIBLE);
								mPreviewRl.setVisibility(View.VISIBLE);
								
								// The content display row comes back only when it holds text, so
								// switching back to SMS with no content keeps the empty row
								// hidden.
								if (!mContentDisTv.getText().toString().trim().equals("")){
									
									mContentMessageDisLl.setVisibility(View.VISIBLE);
								}
								mRemindRl.setVisibility(View.VISIBLE);
							}	
						}
					});
			Window window = mDlgActionType.getWindow();
			window.setGravity(Gravity.CENTER);
			mDlgActionType.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mDlgActionType.show();
		}
	}

	/* Handle Add Content Dialog */
	private void doAddContent() {
		if (mDlgContent == null || !mDlgContent.isShowing()) {

			// mContentDisStr is the dialog's initial text, so reopening the dialog shows what was
			// last saved.
			mDlgContent = new C_1031_Content_Dialog(this, R.style.Dialog, mContentDisStr,
					new C_1031_Content_Dialog.SaveContentListener() {
						@Override
						public void saveContent(String inputStr, boolean isDis) {
							// The raw text is always stored; isDis decides whether the display
							// changes. An empty input hides the row and clears the TextView that
							// validation reads.
							C_1030_NewEventActivity.this.saveContentStr(inputStr);
							if (isDis) {
								if (inputStr.equals("")) {
									C_1030_NewEventActivity.this.setContentGone();
								} else {
									C_1030_NewEventActivity.this.setContentDis(inputStr);
								}
							}
							
						}
					});
			Window window;
			window = mDlgContent.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// Touching outside does not close this dialog, and the soft keyboard is shown with the
			// window resized so the input stays visible.
			mDlgContent.setCanceledOnTouchOutside(false);
			window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgContent.show();
		}
	}	
	
	/* Handle Add Description Dialog */
	private void doAddDescription() 
	{
		if (mDlgDesc == null || !mDlgDesc.isShowing()) {

			// Works like the content dialog: the last saved text opens as initial input, and an
			// empty save hides and clears the shown description.
			mDlgDesc = new C_1035_Description_Dialog(this, R.style.Dialog,mDescDisStr,
					new C_1035_Description_Dialog.SaveDescriptionListener() {
						@Override
						public void saveDescription(String inputStr,boolean isDis) {
							C_1030_NewEventActivity.this.saveDescStr(inputStr);
							if (isDis) {
								if (inputStr.equals("")) {
									C_1030_NewEventActivity.this.setDescGone();
								} else {
									C_1030_NewEventActivity.this.setDescDis(inputStr);
								}
							}
							
						}
					});
			Window window;
			window = mDlgDesc.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgDesc.setCanceledOnTouchOutside(false);
			
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgDesc.show();
		}
	}
	
	/* Handle Add Group Name Dialog */
	private void doAddGroupName() 
	{
		if (mDlgGroupName == null || !mDlgGroupName.isShowing()) {

			// Same pattern as the description dialog, applied to the group name row and
			// mGroupNameDisTv.
			mDlgGroupName = new C_1036_GroupName_Dialog(this, R.style.Dialog,mGroupNameDisStr,
					new C_1036_GroupName_Dialog.SaveGroupNameListener() {
						@Override
						public void saveGroupName(String inputStr,boolean isDis) {
							C_1030_NewEventActivity.this.saveGroupNameStr(inputStr);
							if (isDis) {
								if (inputStr.equals("")) {
									C_1030_NewEventActivity.this.setGroupNameGone();
								} else {
									C_1030_NewEventActivity.this.setGroupNameDis(inputStr);
								}
							}
							
						}
					});
			Window window;
			window = mDlgGroupName.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgGroupName.setCanceledOnTouchOutside(false);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgGroupName.show();
		}
	}
	
	/* Handle Add Person Dialog */
	private void doAddPerson(int actionType) 
	{
		// On large screens the side frame toggles. If any fragment is shown, either the template
		// one or the person one, this tap only hides it; otherwise a new person fragment replaces
		// the frame's content.
		if(mScreenSize > 6.9) {
			if (mFragmentFlag == false) {
				if (mFelfragment != null){
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// The fragment receives the current action type and the shared recipient list,
					// and reports back through saveAddPersonList.
					Fragment addPersonFragment = new C_1030_AddPersonFragment(actionType,mAddPersonList,
						new C_1030_AddPersonFragment.AddPersonListener() {							
							@Override
							public void saveAddPersonList() {
								// An empty list after editing clears the adapter and hides the
								// person area; otherwise the rows are rebuilt from the list.
								if(mAddPersonList.size() > 0 ){
									C_1030_NewEventActivity.this.disPersonListView();
								}else {
									mAryPersonListViewAdapter.clear();
									mAryPersonListViewAdapter.notifyDataSetChanged();
									mPersonDisLl.setVisibility(View.GONE);
								}
							}
						});
					fragmentTransaction.replace(R.id.felfragment,addPersonFragment).commit();
					mFelfragment.setVisibility(View.VISIBLE);
					mFragmentFlag = true;
				}
			} else {
				if (mFelfragment != null){
					mFelfragment.setVisibility(View.GONE);
					mFragmentFlag = false;
				}		
			}
		} else {
			// Small-screen path: the same add-person logic in a bottom dialog, created only when
			// none is showing.
			if (mDlgAddPerson == null || !mDlgAddPerson.isShowing()) {
				
				mDlgAddPerson = new C_1038_AddPerson_Dialog(this, R.style.Dialog,actionType,mAddPersonList,
						new C_1038_AddPerson_Dialog.AddPersonListener() {							
							@Override
							public void saveAddPersonList() {
								if(mAddPersonList.size() > 0 ){
									C_1030_NewEventActivity.this.disPersonListView();
								}else {
									mAryPersonListViewAdapter.clear();
									mAryPersonListViewAdapter.notifyDataSetChanged();
									mPersonDisLl.setVisibility(View.GONE);
								}
							}
						});
				Window window;
				window = mDlgAddPerson.getWindow();
				window.setGravity(Gravity.BOTTOM);
				mDlgAddPerson.setCanceledOnTouchOutside(false);
				
				window.setWindowAnimations(R.style.Dialog_Animation);
				mDlgAddPerson.show();
			}
		}
	}

	/* Handle Add Remind Dialog */
	private void doAddRemind() 
	{
		if (mDlgRemind == null || !mDlgRemind.isShowing()) {

			mDlgRemind = new C_1039_Remind_Dialog(this, R.style.Dialog,
					new C_1039_Remind_Dialog.SaveRemindListener() {
						@Override
						public void saveRemind(String remindStr) {
							// The chosen text is shown as is. doSaveData later treats the
							// localized "none" string as no reminder and parses any other value
							// with the pattern yyyy-MM-dd HH:mm.
							mRemindTv.setText(remindStr);
						}
					});
			Window window;
			window = mDlgRemind.getWindow();
			window.setGravity(Gravity.CENTER);
			mDlgRemind.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mDlgRemind.show();
		}
	}
	
	/* Handle Add Template Dialog */
	private void doAddTemplate() {
		// Same toggle as doAddPerson: a second tap while any fragment is shown hides the frame
		// instead of swapping in the template fragment.
		if(mScreenSize > 6.9) {
			if (mFragmentFlag == false) {
				if (mFelfragment != null){
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					Fragment addMesFragment = new C_1030_AddMesContentFragment(new C_1030_AddMesContentFragment.SelTmplListener() {						
						@Override
						public void refreshContentUI(String disStr) {
							// A picked template is stored as the dialog's next initial text and
							// shown at once, so it replaces any content typed before.
							saveContentStr(disStr);
							setContentDis(disStr);
						}
					});
					fragmentTransaction.replace(R.id.felfragment,addMesFragment).commit();
					mFelfragment.setVisibility(View.VISIBLE);
					mFragmentFlag = true;
				}
			} else {
				if (mFelfragment != null){
					mFelfragment.setVisibility(View.GONE);
					mFragmentFlag = false;
				}		
			}
		}else {
			if (mDlgTemplet == null || !mDlgTemplet.isShowing()) {
				
				mDlgTemplet = new C_1032_Template_Dialog(this, R.style.Dialog,
						new C_1032_Template_Dialog.SelTmplListener() {							
							@Override
							public void refreshContentUI(String disStr) {
								saveContentStr(disStr);
								setContentDis(disStr);
								
							}
						});
				Window window;
				window = mDlgTemplet.getWindow();
				window.setGravity(Gravity.BOTTOM);
				mDlgTemplet.setCanceledOnTouchOutside(false);
				window.setWindowAnimations(R.style.Dialog_Animation);
				mDlgTemplet.show();
			}
		}
	}	
	
	/* Check Data Ready for New Event */
	private boolean doCheckData() 
	{
		// Validation used by both the send and the save buttons. SMS needs non-empty shown
		// content; CALL needs exactly one recipient, since an empty list fails before the switch;
		// any other type passes. For example, CALL with two people shows the only-one-person toast
		// and returns false.
		boolean flag = false;
		if(mAddPersonList.size()==0){
			Toast.makeText(this, getText(R.string.must_have_person), Toast.LENGTH_SHORT).show();
		}else{
			switch (mActionTypeInt) {
			case C_8000_Common.ACTIONTYPE_SMS:
				if(mContentDisTv.getText().toString().equals("")){
					String error = "[" + getText(R.string.message_content) + "] " + getText(R.string.error_no_data);
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				} else {
					flag = true;
				}
				break;
			case C_8000_Common.ACTIONTYPE_CALL:
				if(mAddPersonList.size()>1){
					Toast.makeText(this, getText(R.string.only_one_person), Toast.LENGTH_SHORT).show();
					break;
				} else {
					flag = true;
				}
				break;
			default:
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/* Get Photo from Gallery or Camera */
	private void doChoosePict() 
	{
		// Picture choice needs mounted external storage, since the captured and saved files go
		// there; otherwise a one-button alert is shown.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isSDPresent) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.exit_dialog));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getText(R.string.error_no_sdcard));
			builder.setCancelable(false);
			builder.setPositiveButton(getText(R.string.btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mDlgNoSDCard != null) {
						mDlgNoSDCard.dismiss();
						mDlgNoSDCard = null;
					}
				}
			});
			// The alert is built only when none exists yet, and its button dismisses it and clears
			// the field so the next call builds a new one.
			if (mDlgNoSDCard == null) {
				mDlgNoSDCard = builder.create();
			}
			mDlgNoSDCard.show();
		} else {
			mDlgChoosePictAction = new C_10313_ChoosePic_Dialog(this, R.style.Dialog,
					new C_10313_ChoosePic_Dialog.SaveChoosePicListener() {
						@Override
						public void saveChoosePic(boolean isCamera) {if (isCamera) {
							if (mDlgChoosePictAction != null) {
								mDlgChoosePictAction.dismiss();
								mDlgChoosePictAction = null;
							}
							mImageCaptureUri = C_8040_BitmapUtil.customizedFilePath();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
							intent.putExtra("return-data", true);
							try {
								startActivityForResult(intent, TAKE_FROM_CAMERA);
							} catch (ActivityNotFoundException e) {
								Log.d("1TouchMore", "Take Pict Activity Not Found => " + intent.getAction());
							}
							// The stored app language is applied again after launching the camera
							// activity.
							C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,
									mDbHelper.getLanguage());
						} else {
							if (mDlgChoosePictAction != null) {
								mDlgChoosePictAction.dismiss();
								mDlgChoosePictAction = null;
							}
							// Crop and Scale the image will be saved to output 
							int width = 256;
							int height = 256; 
							mImageCaptureUri = C_8040_BitmapUtil.customizedFilePath();
							Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							intent.putExtra("crop", "true");
							intent.putExtra("outputX", width);
							intent.putExtra("outputY", height);
							intent.putExtra("aspectX", 7);
							intent.putExtra("aspectY", 7);
							intent.putExtra("scale", 1);
							intent.putExtra("noFaceDetection", true);
							intent.putExtra("return-data", true);
							try {
								startActivityForResult(intent, TAKE_FROM_GALLERY);
							} catch (ActivityNotFoundException e) {
								Log.d("1TouchMore", "Pick From Gallery Activity Not Found => "
										+ intent.getAction());
							}											
						}
					}
				});
			Window window;
			window = mDlgChoosePictAction.getWindow();
			window.setGravity(Gravity.CENTER);
			mDlgChoosePictAction.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mDlgChoosePictAction.show();		
		}
	}

	/* Handle Preview Dialog */
	private void doPreview() 
	{
		// Preview opens only when no preview is showing and checkPreviewData passes. It is given
		// the shared recipient list and the currently shown content and group name.
		if (mDlgPreview == null || !mDlgPreview.isShowing()) {
			
			if(checkPreviewData()){
				mDlgPreview = new C_10310_Preview_Dialog(this, R.style.Dialog,
						mAddPersonList,
						mContentDisTv.getText().toString(), 
						mGroupNameDisTv.getText().toString());
				Window window;
				window = mDlgPreview.getWindow();
				window.setGravity(Gravity.CENTER);
				mDlgPreview.setCanceledOnTouchOutside(true);
				window.setWindowAnimations(R.style.Dialog_center_Animation);
				mDlgPreview.show();
			}
			
		}
	}

	/* Save Data Settings into DB */
	private int doSaveData(int isSendMedNow) 
	{
		// Save Picture to SD Card
		String ImagePathFile = doSavePic();
		// Save Data
		C_EVNT_EVNT newEvent = new C_EVNT_EVNT();
		
		// Reached after doSavePic has already written the picture files; the returned small-file
		// path, or an empty string, becomes the event's icon name.
		newEvent.setEvent_description(mEventDescDisTv.getText().toString());
		
		// Only SMS and CALL map to a stored string; any other type is saved with an empty action
		// type.
		String action_type = "";
		switch (mActionTypeInt) {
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
		// The reminder TextView holds the localized "none" label when no time was chosen, and that
		// is stored as an empty string.
		if (remindStr.equals(getText(R.string.none))) {
			remindStr = "";
		}
		newEvent.setRemind_time(remindStr);
		newEvent.setIcon_name(ImagePathFile);
		
		// The id returned by the insert is used for the service parcel, as the alarm's request
		// code, and as this method's return value.
		int event_id = mDbHelper.insertEvent(newEvent, mAddPersonList);
		
		// A tablet acting as server with a live connection passes the event to the connection
		// service as marshalled parcel bytes with command byte 13. In every other case only a
		// local reminder alarm is considered.
		if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && 
				mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT) {
			
			C_1010_NewEvent_Info newEventInfo = new C_1010_NewEvent_Info(event_id, 
					mEventDescDisTv.getText().toString(),
					action_type,
					mContentDisTv.getText().toString(), 
					mGroupNameDisTv.getText().toString(),
					remindStr,
					ImagePathFile,
					isSendMedNow);
			
			// setDataPosition(0) rewinds the parcel after writing so that marshall() returns its
			// full contents.
			Parcel out = Parcel.obtain();
	        newEventInfo.writeToParcel(out, 0);
	        out.setDataPosition(0);
	        
	        // Pass newEvent information to the connection service
	        C_1010_ConService.sendMessageHandle(out.marshall(), (byte) 13);
		} 
		else {
			// Create remind task
			if (action_type.equals("SMS") &&
					!remindStr.equals("")) {
				
				C_1010_Eventdata reminddata = new C_1010_Eventdata(
						event_id,"","","", mContentDisTv.getText().toString(),0, 10);
				Intent intent = new Intent("com.fenleno.onetouchmore.REMIND_SMS");
				Parcel out = Parcel.obtain();
				reminddata.writeToParcel(out, 0);
				out.setDataPosition(0);
				intent.putExtra("remind_sms_data",out.marshall());
				// Using the event id as the request code gives each event its own alarm, and
				// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same id.
				PendingIntent pi = PendingIntent.getBroadcast(this, event_id, intent,PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				DateFormat tDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// If the reminder text does not match yyyy-MM-dd HH:mm, the ParseException is
				// printed and no alarm is set, but the event stays saved.
				try {
					alarmManager.set(AlarmManager.RTC_WAKEUP, tDateFormat.parse(remindStr).getTime(), pi);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		}
		
		Toast.makeText(this, getText(R.string.data_have_saved), Toast.LENGTH_LONG).show();
		  
		// finish() only schedules the close, so the send callback that called this method still
		// goes on to send with the returned id.
		finish();
		
		return event_id;
	}
		
	/* Save Picture to SD Card */
	private String doSavePic() 
	{
		// Returns an empty string when no picture was picked or when any file step throws; the
		// exception is logged and saving continues.
		String ImagePathFile = "";
		// This local copy hides the field of the same name, so the recycle below acts on the
		// field's bitmap object.
		Bitmap mBmpOriginal = this.mBmpOriginal;
		try {
			if(mBmpOriginal != null){
				String sLargePicPath;
				// The file chosen before the camera or gallery launch is reused for the large
				// picture when it exists; otherwise a fresh path comes from the bitmap utility.
				if(mImageCaptureUri!=null){
					sLargePicPath = mImageCaptureUri.getPath();
				}else{
					sLargePicPath = C_8040_BitmapUtil.customizedFilePath().getPath();
				}
				FileOutputStream fos = new FileOutputStream(sLargePicPath);
				
				// The large copy is resized to 700 by 700 and written at JPEG quality 100.
				mBmpTemp = C_8040_BitmapUtil.getResizedBitmapToNewWH(mBmpOriginal, 700, 700);
				
				mBmpTemp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				// Save Small Picture
				String sSmallPicPath = sLargePicPath.substring(0, sLargePicPath.indexOf(".")) + "_small.jpg";
				FileOutputStream fos_small = new FileOutputStream(sSmallPicPath);
				
				// The small copy is a 200-pixel square at quality 90, and only its path is
				// returned and stored with the event.
				mBmpTemp = C_8040_BitmapUtil.getResizedBitmapToSquare(mBmpOriginal, 200);
				
				mBmpTemp.compress(Bitmap.CompressFormat.JPEG, 90, fos_small);
				fos_small.flush();
				fos_small.close();
				ImagePathFile = sSmallPicPath;
				// Both bitmaps are recycled after writing, so mBmpOriginal must not be drawn or
				// saved again afterwards.
				mBmpOriginal.recycle();
				mBmpTemp.recycle();					
			}
		}catch (Exception e) {
			Log.e("Could not save => ", e.toString());
		}
		
		return ImagePathFile;
	}

	/* Initial UI elements */
	private void initView() 
	{
		mTitleTv = (TextView)findViewById(R.id.imvTitle);
		mPreviewTv = (TextView)findViewById(R.id.preview_tv);
		mContentTv = (TextView)findViewById(R.id.txvContentMessageText);
		mEventDescTv = (TextView)findViewById(R.id.txvEvntDescText);
		mGroupNameTv = (TextView)findViewById(R.id.txvGroupNameText);
		mPersonTv = (TextView)findViewById(R.id.txvPersonText);
		mSend_tv = (TextView)findViewById(R.id.send_tv);
		
		mCancelIv = (ImageView)findViewById(R.id.cancel_iv);
		mSureIv = (ImageView)findViewById(R.id.sure_iv);
		mPhotoIcon = (ImageView)findViewById(R.id.imvEventIcon);
		mAddTempletIv = (ImageView)findViewById(R.id.imvAddTemplet);
		mAddPersonIv = (ImageView)findViewById(R.id.imvAddPerson);
		mActionTypeGoIv = (ImageView)findViewById(R.id.imvActionTypeGo);
		mRemindGoIv = (ImageView)findViewById(R.id.imvRemindGo);
		mvActionTypeIcon = (ImageView)findViewById(R.id.imvActionTypeIcon);

		mContentLl = (LinearLayout)findViewById(R.id.lnlContent);
		mAddTempletRl = (RelativeLayout)findViewById(R.id.rlAddTemplet);
		mEventDescLl = (LinearLayout)findViewById(R.id.lnlEventDesc);
		mGroupNameLl = (LinearLayout)findViewById(R.id.lnlGroupName);
		mButtomLl = (LinearLayout)findViewById(R.id.bottom_rl);
		mAddPersonRl = (RelativeLayout)findViewById(R.id.rlAddPerson);
		mRemindRl = (RelativeLayout)findViewById(R.id.rlRemind);
		mRelBackground = (RelativeLayout)findViewById(R.id.relBackground);
		mRelTitle = (RelativeLayout)findViewById(R.id.relTitle);
		mContentMessageRl = (RelativeLayout)findViewById(R.id.relContentMessage);
		mPreviewRl = (RelativeLayout)findViewById(R.id.preview_rl);
		mSendRl = (RelativeLayout)findViewById(R.id.send_rl);
		mActionTypeGoRl = (RelativeLayout)findViewById(R.id.rlActionTypeGo);
		mRemindGoRl = (RelativeLayout)findViewById(R.id.rlRemindGo);
		
		mContentMessageDisLl = (LinearLayout)findViewById(R.id.lnlContentMessageDis);
		mEventDescDisLl = (LinearLayout)findViewById(R.id.lnlEventDescDis);
		mGroupNameDisLl = (LinearLayout)findViewById(R.id.lnlGroupNameDis);
		mPersonDisLl = (LinearLayout)findViewById(R.id.lnlPersonDis);
		mContentDisTv = (TextView)findViewById(R.id.txvMessageContent);
		mEventDescDisTv = (TextView)findViewById(R.id.txvEventDesc);
		mGroupNameDisTv = (TextView)findViewById(R.id.txvGroupName);
		mActionTypeTv = (TextView)findViewById(R.id.txvActionTypeText);
		mRemindTv = (TextView)findViewById(R.id.txvRemindText);
		mPersonLv = (ListView)findViewById(R.id.lsvPerson);
		// The adapter is created here, once mPersonLv is bound; disPersonListView does nothing
		// until then.
		setPersonListView();
		
		// On large screens the frame gets an initial template fragment with a no-op listener and
		// stays hidden; doAddTemplate and doAddPerson later replace it.
		if(mScreenSize > 6.9) {
			mFelfragment = (FrameLayout)findViewById(R.id.felfragment);
			if (mFelfragment != null){
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				Fragment addMesFragment = new C_1030_AddMesContentFragment(new C_1030_AddMesContentFragment.SelTmplListener() {						
					@Override
					public void refreshContentUI(String disStr) {
						
					}
				});
				fragmentTransaction.add(R.id.felfragment,addMesFragment);
				fragmentTransaction.commit();
				mFelfragment.setVisibility(View.GONE);
			}
		}
		
		// Fonts and theme colours need the views bound above and mAppTheme, which onCreate sets
		// before calling initView.
		setFonts();
		updateTheme();
		
		// Most listeners apply the stored language first, so the dialogs they open use the
		// language chosen in settings.
		mPhotoIcon.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				C_1030_NewEventActivity.this.doChoosePict();
			}
		});
		
		mContentLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_1030_NewEventActivity.this.doAddContent();
			}
		});
		
		mContentMessageDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_1030_NewEventActivity.this.doAddContent();
			}
		});
		
		mAddTempletRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_1030_NewEventActivity.this.doAddTemplate();	
			}
		});
		
		mAddTempletIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				doAddTemplate();		
				
			}
		});
		
		mEventDescLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				C_1030_NewEventActivity.this.doAddDescription();
			}
		});
		
		mEventDescDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				C_1030_NewEventActivity.this.doAddDescription();
			}
		});
		
		mGroupNameLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				C_1030_NewEventActivity.this.doAddGroupName();
			}
		});
		
		mGroupNameDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				C_1030_NewEventActivity.this.doAddGroupName();
			}
		});
		
		mActionTypeGoRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				C_1030_NewEventActivity.this.doAddActionType();
			}
		});
		
		mActionTypeGoIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				doAddActionType();
			}
		});
		
		mAddPersonRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				doAddPerson(mActionTypeInt);
			}
		});
		
		mAddPersonIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				doAddPerson(mActionTypeInt);
			}
		});
		
		mRemindGoRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				doAddRemind();
			}
		});
		
		mRemindGoIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				doAddRemind();
			}
		});
		
		mPreviewRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				doPreview();
			}
		});
		
		// Only the SMS case opens the send dialog; in call mode this row is hidden by the
		// action-type callback.
		mSendRl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,
						mDbHelper.getLanguage());
					if(doCheckData()){
						switch (mActionTypeInt) {
						case C_8000_Common.ACTIONTYPE_SMS:
							if(mDlgSendMeg==null || !mDlgSendMeg.isShowing()){

								mDlgSendMeg = new C_1012_SendMes_Dialog(mContext,R.style.Dialog,
										new C_1012_SendMes_Dialog.SendMesListener() {
											@Override
											public void sendMes() {
												// Sending first saves with the send-now flag 1, then
												// loads the stored event by its new id and sends
												// from the database copy.
												event_id = doSaveData(1);
												C_EVNT_EVNT evnt;
												evnt = mDbHelper.getEventDetail(event_id);
												sendMeg(evnt);
											}
								         },mContentDisTv.getText().toString());
								Window window = mDlgSendMeg.getWindow();
								window.setGravity(Gravity.CENTER);
								mDlgSendMeg.setCanceledOnTouchOutside(true);
								window.setWindowAnimations(R.style.Dialog_center_Animation);
								mDlgSendMeg.show();						
							}
							
							break;
						}
					}
			}
		});
		
		mCancelIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_8020_LanguageUtil.setLanguage(C_1030_NewEventActivity.this,mDbHelper.getLanguage());
				C_1030_NewEventActivity.this.showExitDialog();
			
			}
		});
		
		mSureIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button is disabled before saving so a double tap cannot insert the event
				// twice. It is enabled again only when validation fails, because a successful save
				// finishes the activity.
				mSureIv.setEnabled(false);    
				mSureIv.setClickable(false);
				if(doCheckData()){
					doSaveData(0);
				}else{
					mSureIv.setEnabled(true);    
					mSureIv.setClickable(true);
				}
			}
		});
		
		// Every display row starts hidden and appears only once its data exists.
		mContentMessageDisLl.setVisibility(View.GONE);
		mEventDescDisLl.setVisibility(View.GONE);
		mGroupNameDisLl.setVisibility(View.GONE);
		mPersonDisLl.setVisibility(View.GONE);
	
	}
	
	/* Resume UI data from temp values */
	private void resumeView() 
	{
		// Restores from the onPause copies. Content is shown again only outside call mode and is
		// run through the icon-merge utility again with the current theme.
		if(!mContentStr.equals("") && mActionTypeInt != C_8000_Common.ACTIONTYPE_CALL){
			mContentMessageDisLl.setVisibility(View.VISIBLE);
			mContentDisTv.setText(C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(this,mContentStr,mAppTheme));
		}
		if(!mDescStr.equals("")){
			mEventDescDisLl.setVisibility(View.VISIBLE);
			mEventDescDisTv.setText(mDescStr);
		}
		if(!mGroupNameStr.equals("")){
			mGroupNameDisLl.setVisibility(View.VISIBLE);
			mGroupNameDisTv.setText(mGroupNameStr);
		}
		// Recipients are not copied in onPause; the shared list persists on its own and is only
		// redrawn here.
		if(mAddPersonList.size() > 0 ){
			disPersonListView();
		}

	}
	
	/* Save temp UI values */
	private void saveTempView() 
	{
		// Captures what the display TextViews currently show, which the content, description and
		// group-name callbacks last set, so resumeView can put it back.
		mContentStr = mContentDisTv.getText().toString();
		mDescStr = mEventDescDisTv.getText().toString();
		mGroupNameStr = mGroupNameDisTv.getText().toString();
	
	}

	private void sendMeg(final C_EVNT_EVNT item)
	{
		// Runs only when the device is not a connected tablet server. In the server case
		// doSaveData has already passed the event to the connection service, and nothing is sent
		// here.
		if (mOTMApp.getmServerOrClient() != C_8000_Common.TABLET_SERVER ||
				mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT) {
			
			new Thread(){ /*Send Message to Person*/
				public void run()
				{
					String sendIDStr;
					String strMessage;
					// Recipients come from the database by the event_id field, and the loop runs
					// on a new thread so the database work and SMS calls stay off the UI thread.
					ArrayList<C_EVNT_PSON> psonList = mDbHelper.getEventPsonDetail(event_id);
					for (int i = 0; i < psonList.size(); i++){
						C_EVNT_PSON event_person = psonList.get(i);
						// Each recipient gets a message built by the helper from the event id,
						// person name and stored content. The push call records it and returns the
						// send id used in both parcels and the optional prefix.
						strMessage = mDbHelper.setEventSendMes(mContext,item.getEvent_id(),
								event_person.getPerson_name(),
								item.getMessage_content());
						
						sendIDStr = mDbHelper.pushSendDataToDB_SMS(item.getEvent_id(),strMessage, event_person.getPerson_name(),i);
						int screenWidth = mOTMApp.getmScreenWidth();
						int sendCount = Integer.valueOf(mDbHelper.getResendCount());
						
						// Two identical event-data objects are parcelled separately, one into the
						// sent broadcast and one into the delivered broadcast, under different
						// extra keys.
						C_1010_Eventdata eventdata1 = new C_1010_Eventdata(
								item.getEvent_id(),
								event_person.getPerson_name(),
								event_person.getPhone_number(),
								sendIDStr,
								strMessage,
								sendCount,
								screenWidth);
						Intent intent_send;
						intent_send = new Intent("com.fenleno.onetouchmore.SMS_SENT");
						Parcel out1 = Parcel.obtain();
						eventdata1.writeToParcel(out1, 0);
						out1.setDataPosition(0);
						intent_send.putExtra("intent.extra.firstresend_raw", out1.marshall());
						
						C_1010_Eventdata eventdata2 = new C_1010_Eventdata(
								item.getEvent_id(),
								event_person.getPerson_name(),
								event_person.getPhone_number(),
								sendIDStr,
								strMessage,
								sendCount,
								screenWidth);
						Intent intent_delivered;
						intent_delivered = new Intent("com.fenleno.onetouchmore.SMS_DELIVERED");
						Parcel out2 = Parcel.obtain();
						eventdata2.writeToParcel(out2, 0);
						out2.setDataPosition(0);
						intent_delivered.putExtra("intent.extra.firstdelivered_raw", out2.marshall());
						PendingIntent sentPI = PendingIntent.getBroadcast(mContext, ++sentRequestCode,
								intent_send, PendingIntent.FLAG_CANCEL_CURRENT);
						PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, ++deliveredRequestCode,
								intent_delivered, PendingIntent.FLAG_CANCEL_CURRENT);
						// The id prefix is added after the parcels were built, so the text sent
						// differs from the parcelled text. With send id 12 and text Hi, the SMS
						// reads "<S12>Hi".
						if(mDbHelper.isDisplayMessageId()){
							strMessage = "<" + "S" +sendIDStr + ">" + strMessage;
						}
						SmsManager smsManager = SmsManager.getDefault();
						// Longer text is split into parts; only the last gets the sent
						// PendingIntent, so the sent result is handled once per recipient, and
						// every part gets the delivered one.
						if(strMessage.length()>C_8000_Common.LIMIT_SMS_LENGTH){
							ArrayList<String> msgs = smsManager.divideMessage(strMessage);						
							ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
							ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
							// For a message split into three parts, sentIntents is null, null,
							// sentPI and deliveryIntents holds deliveredPI three times.
							for (int j = 0; j < msgs.size(); j++) {
								sentIntents.add(j == msgs.size() - 1 ? sentPI : null);
								deliveryIntents.add(deliveredPI);
							}
							C_8030_CallSmsUtil.sendMultipartMessage(event_person.getPhone_number(),
									null,
									msgs, sentIntents,
									deliveryIntents);
						}else{
							
							C_8030_CallSmsUtil.sendMessage(event_person.getPhone_number(), null, strMessage,
									sentPI,
									deliveredPI);
						}
					}
					
				}
			}.start();
			
		}	
	
	}

	/* Initial Fonts according to Language */
    private void setFonts() 
    {
    	// An empty font path from the language utility leaves the layout's default typefaces in
    	// place.
    	String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
    	 if(!fontsPath.equals("")){
    		 Typeface typeface = Typeface.createFromAsset(getAssets(), fontsPath);
    		 mTitleTv.setTypeface(typeface);
    		 mPreviewTv.setTypeface(typeface);
    		 mSend_tv.setTypeface(typeface);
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
    
	/* Init Person Listview */
	private void setPersonListView() 
	{
		mAryPersonListViewAdapter = new ArrayAdapter<String>(this,
				R.layout.c_1030_lsvperson_item) {
			// Each row is inflated fresh without reusing convertView. It gets the language font
			// and the theme colour; themes other than 1 and 8 keep the layout's colour.
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View convertLayout = mInflater.inflate(
						R.layout.c_1030_lsvperson_item, null);
				TextView personItemTv = (TextView) convertLayout
						.findViewById(R.id.txvPersonItem);
				personItemTv.setText(getItem(position));
				
				// The language is read from the database for every row built.
				String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		    	 if(!fontsPath.equals("")){
		    		 Typeface typeface = Typeface.createFromAsset(getAssets(), fontsPath);
		    		 personItemTv.setTypeface(typeface);
			     }
		    	 
		    	 switch (mAppTheme) {
					case 1:  
						personItemTv.setTextColor(Color.parseColor("#5e3d34"));
						break;
					case 8:  
						personItemTv.setTextColor(Color.parseColor("#fa8130"));
						break;
		    	 }

				return convertLayout;
			}
		};
		mPersonLv.setAdapter(mAryPersonListViewAdapter);
		mPersonLv.setChoiceMode(ListView.CHOICE_MODE_NONE);
	}
	
	/* Pop Up Exit Dialog */
	private void showExitDialog() 
	{
		// Applies the stored language before building the dialog; only a confirmed exit finishes
		// the activity.
		C_8020_LanguageUtil.setLanguage(this, mDbHelper.getLanguage());
		if(mDlgExit==null || !mDlgExit.isShowing()){
			mDlgExit = new C_10312_Exit_Dialog(this, R.style.Dialog,
					new C_10312_Exit_Dialog.ExitListener() {						
						@Override
						public void exit(boolean isExit) {
							if(isExit){
								C_1030_NewEventActivity.this.finish();
							}
						}
					});
			Window window;
			window = mDlgExit.getWindow();
			window.setGravity(Gravity.CENTER);
			mDlgExit.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_centerfast_Animation);
			mDlgExit.show();			
		}
		
		
	}
		
	/* Update UI color according to Color Theme in Settings */
	private void updateTheme() 
	{
		// Only themes 1 and 8 are styled; any other value leaves all views with their layout
		// colours and backgrounds.
		switch (mAppTheme) {
			case 1:  
				mRelTitle.setBackgroundColor(Color.parseColor("#38383b"));
				mButtomLl.setBackgroundColor(Color.parseColor("#38383b"));
				mRelBackground.setBackgroundColor(Color.parseColor("#ffffff"));
				
				mPhotoIcon.setBackground(getResources().getDrawable(R.drawable.b_1030_eventicon_theme1_topic));
				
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
				mRelTitle.setBackgroundColor(Color.parseColor("#5e3d34"));
				mButtomLl.setBackgroundColor(Color.parseColor("#5e3d34"));
				mRelBackground.setBackgroundColor(Color.parseColor("#38383b"));
				
				mPhotoIcon.setBackground(getResources().getDrawable(R.drawable.b_1030_eventicon_theme8_topic));
				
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

	// -------------------------------------------------------------------------------------
	/* Protected Functions */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		final int width = 256; 
		final int height = 256;
		// Canceled or failed results are ignored, so the photo icon keeps its previous image.
		if (resultCode == RESULT_OK) {
			Intent intent;
			switch (requestCode) {
			case TAKE_FROM_CAMERA:
				 // A camera shot is not used directly. The saved file is sent to a crop activity
				 // at 256 by 256, whose bitmap returns under the crop request code.
				 intent = new Intent("com.android.camera.action.CROP");
				 intent.setDataAndType(mImageCaptureUri,"image/*");
				    intent.putExtra("crop","true");
				    intent.putExtra("aspectX", 7);
				    intent.putExtra("aspectY", 7);
				    intent.putExtra("outputX",width);
				    intent.putExtra("outputY",height);
				    intent.putExtra("return-data", true);
				    try {
						startActivityForResult(intent, TAKE_FROM_CROP);
					} catch (ActivityNotFoundException e) {
						Log.d("1TouchMore","Cannot Call Crop Activity => " + intent.getAction());
					}
				break;
			case TAKE_FROM_GALLERY:
				try{
					// A null data intent throws inside the try here, and the exception is only
					// logged.
					Bundle extras = data.getExtras();
					if (extras != null) {
						mBmpOriginal = (Bitmap)extras.getParcelable("data");
							// The rounding is posted to the icon's message queue, so it runs on
							// the UI thread after the current result handling; a null rounded
							// bitmap leaves the icon unchanged.
							Runnable r = new Runnable(){   
			                    public void run(){
			                    		mBmpLarge = C_8040_BitmapUtil.getResizedBitmapToRound(mBmpOriginal);
										if(mBmpLarge != null)mPhotoIcon.setImageBitmap(mBmpLarge);
										
			                    }
			                };
			                mPhotoIcon.post(r);
					}
				}catch(Exception e){					
					Log.e("Could not save", e.toString());
				}
				break;
			case TAKE_FROM_CROP:
				Bundle extras = data.getExtras();
				if (extras != null) {
					try{
						mBmpOriginal = (Bitmap)extras.getParcelable("data");
							Runnable r = new Runnable(){   
			                    public void run(){
			                    		mBmpLarge = C_8040_BitmapUtil.getResizedBitmapToRound(mBmpOriginal);
										if(mBmpLarge != null)mPhotoIcon.setImageBitmap(mBmpLarge);
										
			                    }
			                };
			                mPhotoIcon.post(r);
					}catch(Exception e){					
						Log.e("Could not save", e.toString());
					}
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Back never closes the screen directly; leaving always goes through the exit confirmation
		// dialog.
		C_1030_NewEventActivity.this.showExitDialog();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c_1030_newevent);
		
		// The theme and screen size are loaded before initView, because its fragment setup, theme
		// colours and person-row styling read them.
		mOTMApp = ((C_9999_OtmApplication)mContext.getApplicationContext());
		mDbHelper = new C_9511_PSMD_DBHelper(this);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		mScreenSize = mOTMApp.getmScreenSize();
		initView();
	}

	@Override
	protected void onDestroy() 
	{
		// Showing dialogs are dismissed before the window goes away, and the shown rounded bitmap
		// is released.
		clearDialog();
		if(mBmpLarge!=null)mBmpLarge.recycle();
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		// The shown texts are copied before pausing so onResume can show them again.
		saveTempView();
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		// The helper is created again only if it is null, and resumeView then writes the saved
		// texts back into the display rows.
		if (mDbHelper == null) {
			mDbHelper = new C_9511_PSMD_DBHelper(this);
		}
		resumeView();
		super.onResume();
	}

	
	// -------------------------------------------------------------------------------------
	/* Public Functions */
	
	/* Save Content */
	public void saveContentStr(String contentStr) 
	{
		// Stores only the dialog's next initial text; what is shown and validated is set
		// separately through setContentDis or setContentGone.
		mContentDisStr = contentStr;	
	}
	
	/* Save Description */
	public void saveDescStr(String descStr) 
	{
		mDescDisStr = descStr;	
	}
	
	/* Save Group Name */
	public void saveGroupNameStr(String groupNameStr) 
	{
		mGroupNameDisStr = groupNameStr;	
	}
	
	/* Display Action Type */
	public void setActionTypeDis(final int actionType) 
	{
		// Any unknown type is shown with the SMS label, which is also the default.
		switch (actionType) {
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
	
	/* Display Content */
	public void setContentDis(String disStr) 
	{
		// The text is passed through the icon-merge utility with the current theme before being
		// shown, and tapping the row opens the content dialog again.
		mContentMessageDisLl.setVisibility(View.VISIBLE);
		mContentDisTv.setText(C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(this,disStr,mAppTheme));
		mContentMessageDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_1030_NewEventActivity.this.doAddContent();
			}
		});
	}
	
	/* Hide Content */
	public void setContentGone() 
	{
		// Clearing the text matters because validation, preview and saving read this TextView, so
		// hidden content counts as no content.
		mContentDisTv.setText("");
		mContentMessageDisLl.setVisibility(View.GONE);	
	}
	
	/* Display Description */
	public void setDescDis(String disStr) 
	{
		// Shows the description and makes its row reopen the description dialog; saving stores
		// this TextView's text as the event description.
		mEventDescDisLl.setVisibility(View.VISIBLE);
		mEventDescDisTv.setText(disStr);
		mEventDescDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_1030_NewEventActivity.this.doAddDescription();
			}
		});
	}
	
	/* Hide Description */
	public void setDescGone() 
	{
		// Clears the shown description and hides the row, so an empty description is saved.
		mEventDescDisTv.setText("");
		mEventDescDisLl.setVisibility(View.GONE);	
	}
	
	/* Display Group Name */
	public void setGroupNameDis(String disStr) 
	{
		// Shows the group name, which saving stores as the project name and preview displays.
		mGroupNameDisLl.setVisibility(View.VISIBLE);
		mGroupNameDisTv.setText(disStr);
		mGroupNameDisLl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				C_1030_NewEventActivity.this.doAddGroupName();
			}
		});
	}
	
	/* Hide Group Name */
	public void setGroupNameGone() 
	{
		// Clears the shown group name and hides the row, so an empty name is saved.
		mGroupNameDisTv.setText("");
		mGroupNameDisLl.setVisibility(View.GONE);	
	}

	/* ArrayList Method to remove duplicated elements */
	public ArrayList singleElement(ArrayList al) 
	{
		// Keeps the first occurrence of each element in order, comparing with contains and
		// therefore equals, so [a, b, a] becomes [a, b]. An empty input gives an empty list, and
		// the input list is left unchanged.
		ArrayList newAl = new ArrayList();

		Iterator it = al.iterator();

		while (it.hasNext()) {
			Object object = it.next();
			if (!newAl.contains(object)) {
				newAl.add(object);
			}
		}
		return newAl;
	}
}
