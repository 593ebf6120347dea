/*
 * Provides a ringtone settings row that lets title and summary wrap to ten lines and applies a
 * font matching the language stored in the app database. Each of the three constructors keeps the
 * context for the database and asset access done in onBindView.
 */
package com.fenleno.onetouchmore.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_9010_MultiLineRingtonePreference extends RingtonePreference {
    /**
     * Filled by every constructor. onBindView depends on it being non-null.
     */
    private Context context = null;

    public C_9010_MultiLineRingtonePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public C_9010_MultiLineRingtonePreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
    }

    public C_9010_MultiLineRingtonePreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        // Multi-line mode with a cap of 10 lines lets long ringtone titles wrap rather than being
        // cut off.
        titleView.setSingleLine(false);
        titleView.setMaxLines(10);

        // Build.VERSION.SDK is a string, so it is converted to an int to compare API levels.
        int SDK = Integer.valueOf (Build.VERSION.SDK).intValue();
        // On API level 10 and below the title is halved, in pixels, e.g. 30 px becomes 15 px.
        if(SDK<=10){
            float textsize = titleView.getTextSize();
            textsize = (float) (textsize *0.5);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        // Same wrapping limit as the title. No size change is applied here.
        summaryView.setSingleLine(false);
        summaryView.setMaxLines(10);

        // The font follows the database language on every bind. An empty path from the utility
        // leaves both views in the default typeface.
        C_9511_PSMD_DBHelper mDbHelper = new C_9511_PSMD_DBHelper( this.context );
        String language = mDbHelper.getLanguage();
        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(language);

        if( !fontsPath.equals("") ){
            Typeface tf = Typeface.createFromAsset(this.context.getAssets(), fontsPath);
            titleView.setTypeface(tf);
            summaryView.setTypeface(tf);
        }


    }
}
