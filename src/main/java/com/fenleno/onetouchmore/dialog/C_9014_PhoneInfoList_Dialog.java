/*
 * Shows the list of phones available for sync and opens the password dialog for the one picked.
 * onCreate loads the layout, takes the application object, creates the database helper, reads the
 * theme and calls initView. initView sizes the panel, attaches a C_9014_DialogListAdapter and the
 * row click handler, and then applies font and colors. The adapter and list view are public. Every
 * dismissal also clears the UDP broadcast flag of C_1010_ConService.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.adapter.C_9014_DialogListAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.parcelable.C_1010_PhoneSynchro_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * 显示可同步手机列表的对话框
 */
public class C_9014_PhoneInfoList_Dialog extends Dialog{
    /**
     * Public, and only set in initView, so it stays null until the dialog has been created.
     */
    public C_9014_DialogListAdapter mDialogListAdapter = null;
    // 数据库控制类
    private C_9511_PSMD_DBHelper mDbHelper = null;
    // 上下文
    private Context context;
    // 标题
    private TextView mTitleTv;
    // 设定界面列表框
    public ListView mSelLv;
    private LinearLayout mDialogLl;
    // 同步密码对话框
    private Dialog mSynchroDialog = null;
	private C_9999_OtmApplication mOTMApp;
    // 应用主题的值
    private int mAppTheme = 8;
	
	// 构造函数
    public C_9014_PhoneInfoList_Dialog(Context context) {
        super(context);
    }
    
    // 构造函数
    public C_9014_PhoneInfoList_Dialog(Context context, int theme) {
        super(context,theme);
        this.context =  context;
    }

    /**
     * 创建控件
     */
    private void initView(){
        // 初始化自身布局
    	mDialogLl =(LinearLayout)findViewById(R.id.dialog_ll);
    	// 设置对话框的宽度
    	ViewGroup.LayoutParams lp = mDialogLl.getLayoutParams();
    	int width = mOTMApp.getmScreenWidth();
    	// The panel is 80% of the application's screen width, truncated, so 720 px gives 576.
    	lp.width = (int) (width * 0.8);
    	
    	mTitleTv = (TextView)findViewById(R.id.table_title_tv);
    	mSelLv = (ListView)findViewById(R.id.lvPhoneInfo);
    	// 得到适配器
    	mDialogListAdapter = new C_9014_DialogListAdapter(context);
    	// 设置列表内容
    	mSelLv.setAdapter(mDialogListAdapter);
    	
    	// 添加列表监听器
    	mSelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This dismiss also turns off the UDP broadcast flag before the next dialog opens.
				// The item comes from the application's phone list at the tapped position, so that
				// list and the adapter rows must share their order.
				C_9014_PhoneInfoList_Dialog.this.dismiss();
				// 显示选中手机的同步密码对话框
				showSynchroTableNumDialog(mOTMApp.getmPhoneInfoList().get(position));
			}
		});
    	
    	// 设置字体和颜色
        setFonts(context);
        updateTheme();
       
    }
    
    /**
     * 设置字体
     */
    private void setFonts(Context context) {
        String fontFlag = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontFlag.equals("")) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontFlag);
            mTitleTv.setTypeface(typeFace);
        }
    }
    
    /**
     * 设置界面的颜色
     */
    @SuppressWarnings("deprecation")
	private void updateTheme() {
        // Only themes 1 and 8 restyle the panel, the title, the list background and a 3 px
        // divider; other values keep the layout defaults.
        switch (mAppTheme) {
        case 1:
            mDialogLl.setBackgroundColor(Color.parseColor("#38373c"));
            mTitleTv.setTextColor(Color.parseColor("#f2b185"));
            mSelLv.setBackgroundColor(Color.parseColor("#4f4f4f"));
            mSelLv.setDivider(context.getResources().getDrawable(R.color.white_divider));
            mSelLv.setDividerHeight(3);
            break;
        case 8:
            mDialogLl.setBackgroundColor(Color.parseColor("#9b6541"));
            mTitleTv.setTextColor(Color.parseColor("#fddac1"));
            mSelLv.setBackgroundColor(Color.parseColor("#c2835a"));
            mSelLv.setDivider(context.getResources().getDrawable(R.color.brown_divider));
            mSelLv.setDividerHeight(3);
            break;
        default:
            break;
        }
    }
    
    /**
     * Android routes cancel, back and touch-outside through dismiss, so the flag is cleared on
     * every close path before the window is removed.
     */
    @Override
	public void dismiss() {
		// 更新UDP广播标志
    	C_1010_ConService.isUdpCast = false;
		super.dismiss();
	}

    public interface RestoreListener {
        void restore();
    }
    
    /**
	 * @return the mSelLv
	 */
	public ListView getmSelLv() {
		return mSelLv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.c_9014_getphoneinfo_tablet_dialog);
        mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        mDbHelper = new C_9511_PSMD_DBHelper(context); 
        // The theme read here replaces the default of 8 before initView applies colors.
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        // 创建控件
        initView();
	}
	
	// 显示同步密码详细对话框
    public void showSynchroTableNumDialog(final C_1010_PhoneSynchro_Info item) {
        // A C_9015_TableSynchro_Dialog is built for the item only when none exists or the last one
        // is closed; otherwise the call is ignored.
        if (mSynchroDialog == null || !mSynchroDialog.isShowing() ) {
        	mSynchroDialog = new C_9015_TableSynchro_Dialog(context, R.style.Dialog, item);
			Window mWindow = mSynchroDialog.getWindow();
			// 设置显示位置
			mWindow.setGravity(Gravity.CENTER);
			mSynchroDialog.setCanceledOnTouchOutside(true);
			// Uses the faster center animation style, unlike the restore confirmation.
			mWindow.setWindowAnimations(R.style.Dialog_centerfast_Animation);
			mSynchroDialog.show();
        }
    }

}
