/*
 * Shows a dialog with a message text and a cancel button. onCreate inflates the layout, creates
 * the database helper and reads the stored theme, then initView sizes the views from the screen
 * width, shows the passed text, applies fonts and colors and attaches a handler to the cancel
 * button. Cancelling closes the dialog and sends an empty message with code 12 through the
 * connection service.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_1015_Endtel_Dialog extends Dialog {
	private TextView call_tv;
	private TextView cancel_tv;
	private Context  context;
	/**
	 * Text shown in call_tv, given through the three-argument constructor.
	 */
	private String   dis;
	private RelativeLayout mDialogRl;
	private C_9999_OtmApplication mOTMApp 			= null;
	private C_9511_PSMD_DBHelper  mDbHelper 		= null;
	private int 				  mAppTheme       = 8; 
	/**
	 * Screen width read once in initView and used for both size calculations.
	 */
	private int 				  screenWidth;

	public C_1015_Endtel_Dialog(Context context) {
		super(context);
	}
	
	public C_1015_Endtel_Dialog(Context context, int theme, String dis) {
		super(context, theme);
		this.context = context;
		this.dis     = dis;
	}
	
	private void initView(){
		mDialogRl = (RelativeLayout)findViewById(R.id.dialog_rl);
		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
		
		screenWidth = mDbHelper.getScreenWidth();
		// The dialog is 80% of the screen width, e.g. 1080 gives 864.
		lp.width = (int) (screenWidth * 0.8);
		
		cancel_tv = (TextView)findViewById(R.id.cancel_tv);
		call_tv   = (TextView)findViewById(R.id.call_tv);
		
		// The message view is 70% of the screen width, e.g. 1080 gives 756.
		call_tv.setWidth((int)(screenWidth * 0.7));
		call_tv.setText(dis);
		
		setFonts(context);
		updateTheme();
		
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				C_1015_Endtel_Dialog.this.dismiss();
				// The payload is zero bytes long, so the code 12 alone makes up the message.
				C_1010_ConService.sendMessageHandle(new byte[0], (byte) 12);
			}
		});
		
	}
	
	/**
	 * Fonts are applied only when the language maps to a non-empty asset path; otherwise both
	 * views keep the default typeface.
	 */
	private void setFonts(Context context) {
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
			cancel_tv.setTypeface(typeface);
			call_tv.setTypeface(typeface);
		}
	}
	
	private void updateTheme() {
		switch (mAppTheme) {
			case 1:
				mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
				cancel_tv.setBackgroundColor(Color.parseColor("#3c3c3c"));
				cancel_tv.setTextColor(Color.parseColor("#f2b185"));
				call_tv.setBackgroundColor(Color.parseColor("#4f4f4f"));
				call_tv.setTextColor(Color.parseColor("#f2b185"));
				break;
			case 8:

				mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
				cancel_tv.setBackgroundColor(Color.parseColor("#8e5c3a"));
				cancel_tv.setTextColor(Color.parseColor("#111112"));
				call_tv.setBackgroundColor(Color.parseColor("#c2835a"));
				call_tv.setTextColor(Color.parseColor("#fddac1"));
				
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
		// The helper and theme are set before initView because it reads the screen width, language
		// and theme from them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_1015_endtel_dialog);
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();
	}

}
