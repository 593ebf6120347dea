/*
 * Shows a confirmation for restoring one chosen backup, with the item text in a body view and
 * cancel and confirm buttons. onCreate loads the layout, takes the application object and a
 * database helper, and reads the theme. It then calls initView, which sizes the panel, fills the
 * text, applies font and colors, and wires the buttons. Confirm closes the dialog and only then
 * calls the listener given to the constructor. Cancel only closes it.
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
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_9012_RestoreConfirm_Dialog extends Dialog{
	
	// 数据库控制类
    private C_9511_PSMD_DBHelper mDbHelper = null;
    // 上下文
    private Context context;
    // 信息面板列表
    private TextView mTitleTv, mCancelTv, mSureTv,mRestoreTv;
    // 设定界面列表框
    private RelativeLayout mDialogRl;
    // 应用对象
	private C_9999_OtmApplication mOTMApp;
    // 应用主题的值
    private int mAppTheme = 8;
    /**
     * Callback run after the confirm button; set only by the four-argument constructor.
     */
    private RestoreConfirmListener restoreConfirmListener;
    /**
     * Text shown in the body view, such as the backup name picked in the restore list.
     */
    private String restoreStr;
	
	// 构造函数
    public C_9012_RestoreConfirm_Dialog(Context context) {
        super(context);
    }
    
    // 构造函数
    public C_9012_RestoreConfirm_Dialog(Context context, int theme,RestoreConfirmListener restoreConfirmListener,String restoreStr) {
        super(context,theme);
        // Only this constructor stores the context, listener and text that onCreate and initView
        // read; the one-argument form leaves them null.
        this.context =  context;
        this.restoreConfirmListener =  restoreConfirmListener;
        this.restoreStr = restoreStr;
    }

    /**
     * 创建控件
     */
    private void initView(){
        // 初始化自身布局
    	mDialogRl =(RelativeLayout)findViewById(R.id.dialog_rl);
    	// 设置对话框的宽度
    	ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
    	// The panel is 80% of the screen width, truncated by the cast, so 1080 px gives 864.
    	lp.width = (int) (mOTMApp.getmScreenWidth() * 0.8);
    	
    	mRestoreTv = (TextView)findViewById(R.id.restore_tv);
    	mCancelTv = (TextView)findViewById(R.id.cancel_iv);
    	mSureTv = (TextView)findViewById(R.id.sure_iv);
    	mTitleTv = (TextView)findViewById(R.id.conTitle);
    	// Body text is capped at 70% of the screen width, so on a 1080 px screen it wraps at 756
    	// px inside the 864 px panel.
    	mRestoreTv.setWidth((int)(mOTMApp.getmScreenWidth() * 0.7));
    	mRestoreTv.setText(restoreStr);
    	
    	// 设置字体和颜色
        setFonts(context);
        updateTheme();
        
        mCancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				C_9012_RestoreConfirm_Dialog.this.dismiss();
			}
		});
        mSureTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing before the callback closes this dialog even if the listener opens
				// more UI or starts work.
				C_9012_RestoreConfirm_Dialog.this.dismiss();
				restoreConfirmListener.restoreConfirm();
			}
		});
       
    }
    
    /**
     * 设置字体
     */
    private void setFonts(Context context) {
        // An empty font path means the language has no custom font, and the system font stays.
        String fontFlag = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontFlag.equals("")) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontFlag);
            mCancelTv.setTypeface(typeFace);
            mSureTv.setTypeface(typeFace);
            mTitleTv.setTypeface(typeFace);
            mRestoreTv.setTypeface(typeFace);
        }
    }
    
    /**
     * 设置界面的颜色
     */
    @SuppressWarnings("deprecation")
	private void updateTheme() {
        // Themes 1 and 8 each set a full palette, and any other value leaves the colors from the
        // layout. mAppTheme starts at 8, but onCreate overwrites it from the database before this
        // runs.
        switch (mAppTheme) {
        case 1:
            mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
            mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
            mCancelTv.setTextColor(Color.parseColor("#f2b185"));
            mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
            mSureTv.setTextColor(Color.parseColor("#f2b185"));
            mTitleTv.setTextColor(Color.parseColor("#f2b185"));
            mRestoreTv.setBackgroundColor(Color.parseColor("#4f4f4f"));
            mRestoreTv.setTextColor(Color.parseColor("#f2b185"));
            break;
        case 8:
            mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
            mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
            mCancelTv.setTextColor(Color.parseColor("#111112"));
            mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
            mSureTv.setTextColor(Color.parseColor("#111112"));
            mTitleTv.setTextColor(Color.parseColor("#fddac1"));
            mRestoreTv.setBackgroundColor(Color.parseColor("#c2835a"));
            mRestoreTv.setTextColor(Color.parseColor("#fddac1"));
            break;
        default:
            break;
        }
    }
    
    // 监听器
    public interface RestoreConfirmListener {
        void restoreConfirm();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.c_9012_restoreconfirm_dialog);
        // The application object and helper must exist before initView, which reads screen width,
        // language and theme through them.
        mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        mDbHelper = new C_9511_PSMD_DBHelper(context); 
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        // 创建控件
        initView();
	}

}
