/*
 * Shows a dialog in which the user renames a group. onCreate inflates the layout, creates the
 * database helper, takes the application object from the context and reads the stored theme, then
 * initView finds the views, sizes them from the screen width, applies fonts and colors and
 * attaches the two click handlers. On confirm, the trimmed input is rejected if it is empty or
 * already used as a group name. Otherwise the dialog closes, a rename request may be sent through
 * the connection service as a marshalled Parcel, the group is renamed in the database and a
 * broadcast is sent. onCreate and initView read context, which only the three-argument constructor
 * sets.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.parcelable.C_1010_EditGroupName_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_1015_EditGroupName_Dialog extends Dialog {
	private RelativeLayout mDialogRl;
	private EditText mInputEt;
	private TextView mCancelTv;
	private TextView mSureTv;
	private TextView mTitleTv;
	private Context  context;
	/**
	 * Name of the group being renamed; it is passed both to the outgoing request and to editGroup.
	 */
	private String   oldGroupName;
	
	private C_9999_OtmApplication mOTMApp 			= null;
	private C_9511_PSMD_DBHelper  mDbHelper 		= null;
	/**
	 * Holds 8 until onCreate replaces it with the stored theme; updateTheme colors the views only
	 * for 1 and 8 and leaves them unchanged for any other value.
	 */
	private int 				  mAppTheme       = 8; 

	public C_1015_EditGroupName_Dialog(Context context) {
		super(context);
	}
	
	public C_1015_EditGroupName_Dialog(Context context, int theme, String oldGroupName) {
		super(context, theme);
		this.context   = context;
		this.oldGroupName = oldGroupName;
	}
	
	/**
	 * Requires setContentView to have run and mDbHelper to be set, because it finds views and
	 * reads the screen width.
	 */
	private void initView(){
		mDialogRl = (RelativeLayout)findViewById(R.id.dialog_rl);
		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
		
		// The layout params object is changed in place to 80% of the screen width, e.g. 1080 gives
		// 864.
		lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);
		
		mInputEt  = (EditText)findViewById(R.id.input_et);
		mCancelTv = (TextView)findViewById(R.id.cancel_iv);
		mSureTv   = (TextView)findViewById(R.id.sure_iv);
		mTitleTv  = (TextView)findViewById(R.id.conTitle);
		mTitleTv.setText(context.getText(R.string.group_name));
		// The input is 70% of the screen width, e.g. 1080 gives 756, which is narrower than the
		// 864 dialog.
		mInputEt.setWidth((int)(mDbHelper.getScreenWidth() * 0.7));
		// Fonts and theme need every view field filled, so they come after the findViewById calls.
		setFonts(context);
		updateTheme();
		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				C_1015_EditGroupName_Dialog.this.dismiss();
			}
		});
		
		mSureTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Trimming makes whitespace-only input count as empty; the empty check runs before
				// the database is asked about duplicates.
				if(mInputEt.getText().toString().trim().equals(""))
					Toast.makeText(context, context.getText(R.string.group_null), Toast.LENGTH_SHORT).show();
				else if(isGroupNameRepeat())
					Toast.makeText(context, context.getText(R.string.group_exist), Toast.LENGTH_SHORT).show();
				else{
					// Dismissing first does not stop the steps below, which still read the text
					// from mInputEt.
					C_1015_EditGroupName_Dialog.this.dismiss();
					// The rename request goes out only on the tablet, and only when a connection
					// exists. The local rename and the broadcast below run in every case.
					if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER
							&& mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
						//发送改组名请求
						C_1010_EditGroupName_Info editGroupInfo = new C_1010_EditGroupName_Info(oldGroupName, mInputEt.getText().toString().trim());
						// The Parcel comes from the framework pool, is rewound to the start before
						// marshall copies its bytes out, and is returned with recycle.
						Parcel out = Parcel.obtain();
						editGroupInfo.writeToParcel(out, 0);
						out.setDataPosition(0);
						// The marshalled bytes are handed to the connection service with the
						// message code 23.
						C_1010_ConService.sendMessageHandle(out.marshall(), (byte) 23);
						out.recycle();
					}
					// The new name stored here is the same trimmed text that passed both checks
					// above.
					mDbHelper.editGroup(oldGroupName, mInputEt.getText().toString().trim());
					// Any receiver registered for this action is notified only after the rename
					// has been stored.
					Intent iGroup = new Intent ("com.onetouchmore.updateevetlist");  // 定义 Intent 对象，带有找到我们接收广播处的 Action ID
					context.sendBroadcast(iGroup);
				}
			}
		});
	}
	
	private boolean isGroupNameRepeat(){
		return mDbHelper.isGroupRepeat(mInputEt.getText().toString().trim());
	}
	
	/**
	 * An empty font path leaves the default typeface; otherwise one typeface from the assets is
	 * applied to all four text views.
	 */
	private void setFonts(Context context) {
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
			
			mCancelTv.setTypeface(typeface);
			mSureTv.setTypeface(typeface);
			mTitleTv.setTypeface(typeface);
			mInputEt.setTypeface(typeface);
		}
	}
	
	private void updateTheme() {
		switch (mAppTheme) {
			case 1:
				mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
				mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
				mCancelTv.setTextColor(Color.parseColor("#f2b185"));
				mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
				mSureTv.setTextColor(Color.parseColor("#f2b185"));
				mTitleTv.setTextColor(Color.parseColor("#f2b185"));
				mInputEt.setBackgroundColor(Color.parseColor("#4f4f4f"));
				mInputEt.setTextColor(Color.parseColor("#f2b185"));
				break;
			case 8:

				mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
				mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
				mCancelTv.setTextColor(Color.parseColor("#111112"));
				mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
				mSureTv.setTextColor(Color.parseColor("#111112"));
				mTitleTv.setTextColor(Color.parseColor("#fddac1"));
				mInputEt.setBackgroundColor(Color.parseColor("#c2835a"));
				mInputEt.setTextColor(Color.parseColor("#fddac1"));
				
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
		// The helper must exist before the theme is read and before initView, which uses it for
		// sizes, language and theme colors.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_1011_addgroup_dialog);
		mDbHelper = new C_9511_PSMD_DBHelper(context);  
		mOTMApp   = (C_9999_OtmApplication) context.getApplicationContext();
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();
	}

}
