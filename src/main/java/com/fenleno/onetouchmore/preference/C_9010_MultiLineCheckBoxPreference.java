/*
 * Provides a checkbox settings row whose title and summary can wrap over up to ten lines and use a
 * language-dependent font read from the app database on each bind. Every constructor keeps the
 * context because onBindView needs it for the database helper and the asset manager.
 */
package com.fenleno.onetouchmore.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_9010_MultiLineCheckBoxPreference extends CheckBoxPreference {
    /**
     * Stays null until a constructor runs. Every constructor sets it, so onBindView can rely on
     * it.
     */
    private Context context = null;

    /**
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public C_9010_MultiLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     *
     * @param ctx
     * @param attrs
     */
    public C_9010_MultiLineCheckBoxPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
    }

    /**
     *
     * @param context
     */
    public C_9010_MultiLineCheckBoxPreference(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * @param view
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        // Lifts the default single-line limit so long titles wrap, capped at 10 lines.
        titleView.setSingleLine(false);
        titleView.setMaxLines(10);

        // Build.VERSION.SDK holds the API level as a string, so it is parsed to an int before the
        // comparison.
        int SDK = Integer.valueOf (Build.VERSION.SDK).intValue();
        // Only on API level 10 and below. getTextSize returns pixels, so the half is set in
        // pixels too. Example: a 36 px title is set to 18 px.
        if(SDK<=10){
            float textsize = titleView.getTextSize();
            textsize = (float) (textsize *0.5);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }

        // The summary gets the same wrapping rule as the title: multi-line, at most 10 lines. It
        // is not resized, even on old API levels.
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        summaryView.setSingleLine(false);
        summaryView.setMaxLines(10);

        // Looks up the font on every bind. An empty path keeps the system typeface for both views.
        // Otherwise the asset is loaded and applied to title and summary alike.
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
