/*
 * Provides a settings row with an icon taken from its XML attributes, whose title uses a font
 * chosen by the language stored in the app database. The three-argument constructor sets a custom
 * layout and reads the drawable. onBindView puts that drawable into the pref_icon view and applies
 * the font each time the row is bound. setIcon swaps the drawable and asks for a rebind only when
 * it really changes.
 */
package com.fenleno.onetouchmore.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_9010_IconPreference extends Preference {

    private Drawable mIcon;
    private Context context = null;

    /**
     * @param context
     * @param attrs
     */
    public C_9010_IconPreference(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0. The delegated constructor already stores the context, so the
        // assignment after it only repeats that.
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public C_9010_IconPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setLayoutResource(R.layout.c_9010_icon_theme8_preference);

        // Index 0 is the first attribute of the styleable. recycle must follow the read because
        // the TypedArray goes back to a shared pool.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.C_9010_IconPreference, defStyle, 0);
        mIcon = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * @param view
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        ImageView imageView = (ImageView)view.findViewById(R.id.pref_icon);
        // Both checks are needed: the layout may lack pref_icon, and mIcon is null when no icon
        // attribute was given.
        if( imageView != null && mIcon != null ) {
            imageView.setImageDrawable(mIcon);
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        // A new helper reads the language on every bind. An empty font path leaves the default
        // typeface in place.
        C_9511_PSMD_DBHelper mDbHelper = new C_9511_PSMD_DBHelper( context );
        String language = mDbHelper.getLanguage();
        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(language);

        if( !fontsPath.equals("") ){
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontsPath);
            titleView.setTypeface(tf);
        }
    }

    /**
     * @param icon
     */
    @Override
    public void setIcon(Drawable icon) {
        // True when a null replaces a non-null icon, or when a non-null icon differs by equals.
        // Example: passing the same instance, or null over null, skips notifyChanged and avoids a
        // needless rebind.
        if( (icon == null && mIcon != null) || (icon != null && !icon.equals(mIcon)) ) {
            mIcon = icon;
            notifyChanged();
        }
    }

}
