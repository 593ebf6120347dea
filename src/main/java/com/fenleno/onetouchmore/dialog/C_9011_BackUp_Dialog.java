/*
 * Asks for a backup name and passes it to the BackUpListener when the user confirms, while cancel
 * only closes. onCreate inflates the layout, opens the database helper and reads the stored theme.
 * initView then sizes the panel to 80% and the input to 70% of the stored screen width, applies
 * the language font and colours the views for theme 1 or 8. The entered text is cleaned before it
 * reaches the listener, and an empty entry is passed on as an empty string.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * 描   述：    备份数据(输入文本)对话框
 */
public class C_9011_BackUp_Dialog extends Dialog
{
    private RelativeLayout mDialogRl;
    private EditText mInputEt;
    private TextView mCancelTv;
    private TextView mSureTv;
    private TextView mTitleTv;
    private Context context;
    /**
     * Set only by the three-argument constructor and called by the sure button.
     */
    private BackUpListener backUpListener = null;

    private C_9511_PSMD_DBHelper mDbHelper = null;		//数据库工具类
    /**
     * Default 8, replaced in onCreate by the stored theme before updateTheme runs.
     */
    private int mAppTheme = 8; //主题对应的值

    /**
     * 监听器
     */
    public interface BackUpListener
    {
        public void backUp(String name);
    }

    public C_9011_BackUp_Dialog(Context context)
    {
        super(context);
    }

    public C_9011_BackUp_Dialog(Context context, int theme, BackUpListener backUpListener)
    {
        super(context, theme);
        this.context = context;
        this.backUpListener = backUpListener;
    }

    /**
     * 初始化对话框Activity里各种组件
     */
    private void initView()
    {
        mDialogRl= (RelativeLayout) findViewById(R.id.dialog_rl);

        //拿到RelativeLayout的属性
        ViewGroup.LayoutParams params = mDialogRl.getLayoutParams();

        //为属性设置值
        params.width = (int) (mDbHelper.getScreenWidth() * 0.8);
        mInputEt = (EditText) findViewById(R.id.input_et);
        mCancelTv = (TextView) this.findViewById(R.id.cancel_iv);
        mSureTv = (TextView) this.findViewById(R.id.sure_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        // The screen width is read from the helper a second time here; with 1080 the panel gets
        // 864 and the field 756.
        mInputEt.setWidth((int) (mDbHelper.getScreenWidth() * 0.7));

        //窗口字体
        setFonts(context);
        //设置主题
        updateTheme();

        mCancelTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Closing happens before backUp is called, so the listener runs with the dialog
                // already gone. The name passed on has its ends trimmed and every remaining space
                // removed, so " my backup 1 " becomes "mybackup1". Only the space character is
                // removed, so tabs inside the name stay.
                dismiss();
                //备份数据
                backUpListener.backUp(mInputEt.getText().toString().trim().replace(" ", ""));
            }
        });
    }

    /**
     * 设置窗口字体
     */
    private void setFonts(Context context){
        Typeface typeface = null;
        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        // An empty path keeps the layout typeface on all four views, the input field included.
        if(!fontsPath.equals("")){
            typeface = Typeface.createFromAsset(context.getAssets(),fontsPath);
            mCancelTv.setTypeface(typeface);
            mSureTv.setTypeface(typeface);
            mTitleTv.setTypeface(typeface);
            mInputEt.setTypeface(typeface);
        }
    }

    /**
     * 设置主题和色系
     */
    private void updateTheme(){
        // Only the panel, buttons, title and input field are coloured, and a theme other than 1 or
        // 8 leaves them all as the layout defines.
        switch(mAppTheme){
            case  1:
                mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
                mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mCancelTv.setTextColor(Color.parseColor("#f2b185"));
                mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mSureTv.setTextColor(Color.parseColor("#f2b185"));
                mTitleTv.setTextColor(Color.parseColor("#f2b185"));
                mInputEt.setBackgroundColor(Color.parseColor("#4f4f4f"));
                mInputEt.setTextColor(Color.parseColor("#f2b185"));
                break;
            case  8:
                mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
                mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mCancelTv.setTextColor(Color.parseColor("#111112"));
                mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mSureTv.setTextColor(Color.parseColor("#111112"));
                mTitleTv.setTextColor(Color.parseColor("#fddac1"));
                mInputEt.setBackgroundColor(Color.parseColor("#c2835a"));
                mInputEt.setTextColor(Color.parseColor("#fddac1"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_9011_backup_dialog);
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        // The theme must be read before initView, whose updateTheme call depends on it.
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();
    }
}
