/*
 * Provides a settings row that shows, in R.id.textview, the phone name saved in the
 * SETTING_SYNCHRO shared preferences when the application is the tablet server and a connection
 * exists. It also applies the database-chosen font to title and summary. updatewidget clears or
 * reloads the cached widgetStr from a connection flag and calls notifyChanged so the row is bound
 * again. onBindView itself decides from the application's server and connection state whether to
 * touch the name view.
 */
package com.fenleno.onetouchmore.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_9010_SynoPreference extends Preference {
    /**
     * The application context must be a C_9999_OtmApplication; otherwise the cast in each
     * constructor throws ClassCastException.
     */
    private C_9999_OtmApplication mOTMApp = null;
    private Context context = null;

    /**
     * Holds the last phone name to show. An empty string means none is known.
     */
    private String widgetStr = "";


    public C_9010_SynoPreference(Context context) {
        super(context);
        this.context = context;
        if (mOTMApp == null) {
            mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        }
    }

    public C_9010_SynoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (mOTMApp == null) {
            mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        }
    }

    public C_9010_SynoPreference(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (mOTMApp == null) {
            mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        }
    }

    /**
     * Only forwards to the superclass, which asks the hosting list to rebind this row.
     */
    @Override
    protected void notifyChanged() {
        super.notifyChanged();

    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        TextView phoneNameView = (TextView) view.findViewById(R.id.textview);

        // The name is filled in only when mServerOrClient equals TABLET_SERVER and the connect
        // status is anything but NO_CONNECT. In every other case the name view is left as it was.
        if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT) {

            SharedPreferences mSharedPreferences = context.getSharedPreferences("SETTING_SYNCHRO", Context.MODE_PRIVATE);
            String phonename = mSharedPreferences.getString("phonename", "");
            // A missing key yields "", which leaves both widgetStr and the view unchanged.
            if (!phonename.equals("")) {
                widgetStr = phonename;
                phoneNameView.setText(widgetStr);
            }

        }
        // The language is read from the database on each bind. With an empty font path, title and
        // summary keep the default typeface.
        C_9511_PSMD_DBHelper mDbHelper = new C_9511_PSMD_DBHelper( this.context );
        String language = mDbHelper.getLanguage();
        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(language);

        if( !fontsPath.equals("") ){
            Typeface tf = Typeface.createFromAsset(this.context.getAssets(), fontsPath);
            titleView.setTypeface(tf);
            summaryView.setTypeface(tf);
        }
    }

    /**
     * A false flag clears widgetStr. A true flag reloads the stored name but keeps the previous
     * value when the stored name is empty.
     */
    public void updatewidget(boolean isConect) {
        if (!isConect) {
            widgetStr = "";
        } else {
            SharedPreferences mSharedPreferences2 = context.getSharedPreferences("SETTING_SYNCHRO", Context.MODE_PRIVATE);
            String phonename = mSharedPreferences2.getString("phonename", "");
            if (!phonename.equals("")) {
                widgetStr = phonename;
            }
        }
        // Runs in both branches, so the row is rebound after every call regardless of the flag.
        notifyChanged();
    }
}
