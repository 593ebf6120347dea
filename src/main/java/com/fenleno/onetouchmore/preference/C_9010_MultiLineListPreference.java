/*
 * Provides a list settings row whose title and summary wrap to at most ten lines and take a font
 * chosen from the language saved in the app database. The stored context feeds both the database
 * helper and the asset lookup in onBindView.
 */
package com.fenleno.onetouchmore.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_9010_MultiLineListPreference extends ListPreference {

    /**
     * Set by both constructors and used only in onBindView.
     */
    private Context context = null;

    /**
     *
     * @param ctx
     * @param attrs
     */
    public C_9010_MultiLineListPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
    }

    /**
     *
     * @param context
     */
    public C_9010_MultiLineListPreference(Context context) {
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
        // Turning off single-line mode lets the title wrap, limited to 10 lines.
        titleView.setSingleLine(false);
        titleView.setMaxLines(10);

        // Parses the API level from its string form in Build.VERSION.SDK.
        int SDK = Integer.valueOf (Build.VERSION.SDK).intValue();
        // Halves the title size only on API level 10 and below. Example: 36 px returned by
        // getTextSize becomes 18 px.
        if(SDK<=10){
            float textsize = titleView.getTextSize();
            textsize = (float) (textsize *0.5);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        // The summary wraps to at most 10 lines too, but keeps its size on every API level.
        summaryView.setSingleLine(false);
        summaryView.setMaxLines(10);

        // The language is read afresh on each bind. An empty font path means no custom typeface is
        // set, so both views keep their defaults.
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
