/*
 * Lists backup file names so the user can pick one to restore, then asks for confirmation.
 * onCreate loads the layout, creates the database helper, reads the theme and calls initView.
 * initView sizes the panel, builds a single-choice list over the names passed to the constructor,
 * and applies font and colors. Tapping a row closes this dialog and opens
 * C_9012_RestoreConfirm_Dialog with that name. Confirming there starts C_9012_RestoreTask with the
 * same name.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.backuprestore.C_9012_RestoreTask;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.util.ArrayList;

/**
 * 选择还原文件的对话框
 */
public class C_9012_Restore_Dialog extends Dialog{
    // 数据库控制类
    private C_9511_PSMD_DBHelper mDbHelper = null;
    // 上下文
    private Context context;
    // 信息面板列表
    private TextView mTitleTv;
    // 设定界面列表框
    private ListView mSelLv;
    private RelativeLayout mDialogRl;
    // 选择文本列
    private ArrayAdapter<String> fileAdapter;
    // 应用主题的值
    private int mAppTheme = 8;
    /**
     * File names shown as rows; both the adapter and getView read it, so its order is the row
     * order.
     */
    private ArrayList<String> restoreFilesList;
    /**
     * Kept so a second tap while the confirmation is still showing does not stack another one.
     */
    private C_9012_RestoreConfirm_Dialog mRestoreConfirmDialog;
    
    // 构造函数
    public C_9012_Restore_Dialog(Context context) {
        super(context);
    }
    
    // 构造函数
    public C_9012_Restore_Dialog(Context context, int theme,ArrayList<String> restoreFilesList) {
        super(context,theme);
        this.context =  context;
        this.restoreFilesList = restoreFilesList;
    }

    /**
     * 创建控件
     */
    private void initView(){
        // 初始化自身布局
    	mDialogRl =(RelativeLayout)findViewById(R.id.dialog_rl);
    	// 设置对话框的宽度
    	ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
    	// Width comes from the database helper here, not the application object; the panel gets
    	// 80% of it, so 720 px gives 576.
    	lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);
    	
    	mTitleTv = (TextView)findViewById(R.id.conTitle);
    	mSelLv = (ListView)findViewById(R.id.lsv_restore_files);
    	// 只能选择一行
    	mSelLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	// Rows use the platform single-choice layout, with text1 as the label.
    	fileAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, restoreFilesList){
    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			// Each call inflates a fresh row and reads the label straight from
    			// restoreFilesList at the same position, so the list and the adapter must hold the
    			// same items.
    			View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, null);
    			TextView mTv = (TextView)view.findViewById(android.R.id.text1);
    			mTv.setText(restoreFilesList.get(position));
    			// 设置字体
    			String fontFlag = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
    			if(!fontFlag.equals("")){
    				Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontFlag);
    				mTv.setTypeface(typeFace);
    			}
    			return view;
    		}
		};
		
		mSelLv.setAdapter(fileAdapter);
		
		mSelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing this dialog first leaves only the confirmation on screen.
				C_9012_Restore_Dialog.this.dismiss();
				// 显示确认还原的对话框
				showRestoreConfirmDialog(fileAdapter.getItem(position));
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
            mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
            mTitleTv.setTextColor(Color.parseColor("#f2b185"));
            mSelLv.setBackgroundColor(Color.parseColor("#4f4f4f"));
            mSelLv.setDivider(context.getResources().getDrawable(R.color.white_divider));
            mSelLv.setDividerHeight(3);
            break;
        case 8:
            mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
            mTitleTv.setTextColor(Color.parseColor("#fddac1"));
            mSelLv.setBackgroundColor(Color.parseColor("#c2835a"));
            mSelLv.setDivider(context.getResources().getDrawable(R.color.brown_divider));
            mSelLv.setDividerHeight(3);
            break;
        default:
            break;
        }
    }
    
    public interface RestoreListener {
        void restore();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.c_9012_restore_dialog);
        // The helper and theme must be ready before initView, which reads width, language and
        // theme from them.
        mDbHelper = new C_9511_PSMD_DBHelper(context); 
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        // 创建控件
        initView();
	}
	
	// 显示确认还原对话框
    public void showRestoreConfirmDialog(final String restoreStr) {
        // A new confirmation is built when none exists or the last one is closed. While one is
        // showing, the call does nothing and the name passed is ignored.
        if (mRestoreConfirmDialog == null || !mRestoreConfirmDialog.isShowing() ) {
        	mRestoreConfirmDialog = new C_9012_RestoreConfirm_Dialog(context, R.style.Dialog,new C_9012_RestoreConfirm_Dialog.RestoreConfirmListener() {
                
                @Override
                public void restoreConfirm() {
                    // The captured file name is the one the restore task gets; tapping the second
                    // row, for example, passes restoreFilesList.get(1).
                    new C_9012_RestoreTask(context).execute(restoreStr);
                }
            },restoreStr);
        	Window mWindow = mRestoreConfirmDialog.getWindow();
			// 设置显示位置
			mWindow.setGravity(Gravity.CENTER);
			// Touching outside closes the confirmation without starting the restore, as the cancel
			// button does.
			mRestoreConfirmDialog.setCanceledOnTouchOutside(true);
			mWindow.setWindowAnimations(R.style.Dialog_center_Animation);
			mRestoreConfirmDialog.show();
        }
    }

}
