/*
 * Shows a two-button dialog built from the action-type layout. It reports 0 for the first button
 * and 1 for the second to its SaveActionTypeListener, if one was given. onCreate sets the layout
 * and fetches the application object, which initView needs for the screen width. No theme or font
 * is applied.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;


public class C_1037_ChoosePic_Dialog extends Dialog {

    private Context context;
    private SaveActionTypeListener saveActionTypeListener;

    /**
     * Cast from the application context in onCreate, so the app's application class must be
     * C_9999_OtmApplication.
     */
    private C_9999_OtmApplication mOTMApp;
    private RelativeLayout mDialogRl;
    private TextView mSmsTv;
    private TextView mCallTv;

    public C_1037_ChoosePic_Dialog(Context context, int theme, SaveActionTypeListener saveActionTypeListener) {
        super(context, theme);
        this.context = context;
        this.saveActionTypeListener = saveActionTypeListener;
    }

    public C_1037_ChoosePic_Dialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initView() {
        mDialogRl = (RelativeLayout)findViewById(R.id.dialog_rl);
        mSmsTv = (TextView) this.findViewById(R.id.sms_iv);
        mCallTv = (TextView) this.findViewById(R.id.call_iv);

        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        // The width becomes 80% of the screen width held by the application, truncated, e.g. 720
        // gives 576.
        lp.width = (int) (mOTMApp.getmScreenWidth() * 0.8);

        mSmsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With the one-argument constructor there is no listener, so a tap only closes the
                // dialog.
                if (saveActionTypeListener != null)
                    saveActionTypeListener.saveActionType(0);
            }
        });

        mCallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (saveActionTypeListener != null)
                    saveActionTypeListener.saveActionType(1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c_1037_actiontype_dialog);

        // Must be set before initView, which reads the screen width from it.
        mOTMApp = (C_9999_OtmApplication)context.getApplicationContext();
        initView();
    }

    public interface SaveActionTypeListener {
        public void saveActionType(int type);
    }
}
