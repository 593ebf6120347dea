package com.fenleno.onetouchmore.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * Plain clickable preference (backup, restore, theme) whose title and summary wrap up to 10 lines
 * and use the font for the stored language. The settings screen picks its row layout per theme
 * with setLayoutResource; the layout must hold android.R.id.title and android.R.id.summary.
 */
public class C_9010_Preference extends Preference {
	private Context context = null;

	public C_9010_Preference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		// setSingleLine(false) must come before setMaxLines, or the line limit has no effect.
		titleView.setSingleLine(false);
		titleView.setMaxLines(10);

		TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
		summaryView.setSingleLine(false);
		summaryView.setMaxLines(10);

		C_9511_PSMD_DBHelper mDbHelper = new C_9511_PSMD_DBHelper( this.context );
		String language = mDbHelper.getLanguage();
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(language);

		// An empty path leaves both views on the default typeface.
		if( !fontsPath.equals("") ){
			Typeface tf = Typeface.createFromAsset(this.context.getAssets(), fontsPath);
			titleView.setTypeface(tf);
			summaryView.setTypeface(tf);
		}
	}
}
