/*
 * Shows a dialog with two choices, SMS or call, and reports the matching C_8000_Common constant to
 * a SaveActionTypeListener. onCreate sets the layout, creates the database helper and reads the
 * stored theme. initView then binds the views, sets the width, applies the language font and theme
 * colours, and wires the buttons. Each button dismisses the dialog first and then notifies the
 * listener if one was given.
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

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;


public class C_1037_ActionType_Dialog extends Dialog {

    private Context context;
    /**
     * Null when the one-argument constructor is used, which is why both click handlers check it.
     */
    private SaveActionTypeListener saveActionTypeListener;
    private C_9511_PSMD_DBHelper mDbHelper = null;

    private RelativeLayout mDialogRl;
    private TextView mTitleTv;
    private TextView mSmsTv;
    private TextView mCallTv;

    /**
     * Default theme id, replaced in onCreate by the stored theme before updateTheme reads it.
     */
    private int mAppTheme = 8;

    public C_1037_ActionType_Dialog(Context context, int theme, SaveActionTypeListener saveActionTypeListener) {
        super(context, theme);
        this.context = context;
        this.saveActionTypeListener = saveActionTypeListener;
    }

    /**
     * Without a listener the buttons only close the dialog.
     */
    public C_1037_ActionType_Dialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initView() {
        mDialogRl = (RelativeLayout)findViewById(R.id.dialog_rl);
        mSmsTv = (TextView) this.findViewById(R.id.sms_iv);
        mCallTv = (TextView) this.findViewById(R.id.call_iv);
        mTitleTv = (TextView) this.findViewById(R.id.conTitle);

        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        // Only the width changes, to 80% of the screen width with the fraction cut off, e.g. 1080
        // gives 864; the height stays as the layout sets it.
        lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);

        setFonts(context);

        updateTheme();

        mSmsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the callback, so the dialog is closed by the time the
                // listener runs.
                dismiss();
                if (saveActionTypeListener != null)
                    saveActionTypeListener.saveActionType(C_8000_Common.ACTIONTYPE_SMS);
            }
        });

        mCallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (saveActionTypeListener != null)
                    saveActionTypeListener.saveActionType(C_8000_Common.ACTIONTYPE_CALL);
            }
        });
    }

    /**
     * Uses the font for the stored language on both buttons and the title; an empty path leaves
     * the default typeface.
     */
    private void setFonts(Context context) {
        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontsPath.equals("")) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
            mSmsTv.setTypeface(typeface);
            mCallTv.setTypeface(typeface);
            mTitleTv.setTypeface(typeface);
        }
    }

    /**
     * Only themes 1 and 8 recolour the background, buttons and title; any other id keeps the
     * layout's colours.
     */
    private void updateTheme() {
        switch (mAppTheme) {
            case 1:
                mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
                mSmsTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mSmsTv.setTextColor(Color.parseColor("#f2b185"));
                mCallTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mCallTv.setTextColor(Color.parseColor("#f2b185"));
                mTitleTv.setTextColor(Color.parseColor("#f2b185"));
                break;
            case 8:
                mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
                mSmsTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mSmsTv.setTextColor(Color.parseColor("#111112"));
                mCallTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mCallTv.setTextColor(Color.parseColor("#111112"));
                mTitleTv.setTextColor(Color.parseColor("#fddac1"));
                break;

            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c_1037_actiontype_dialog);
        // The helper must exist before initView, which reads screen width and language from it.
        // The theme is read first so that updateTheme sees the stored value.
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();
    }

    /**
     * Receives ACTIONTYPE_SMS or ACTIONTYPE_CALL depending on which button was tapped.
     */
    public interface SaveActionTypeListener {
        public void saveActionType(int type);
    }
}
