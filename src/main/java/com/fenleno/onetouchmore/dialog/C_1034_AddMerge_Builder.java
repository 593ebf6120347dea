/*
 * Builds a list picker of seven merge fields. Choosing one produces a SpannableString whose whole
 * text is covered by a themed icon, and that string is passed to AddMergeListener. The constructor
 * reads the theme once from the DB helper. create() attaches an adapter with the translated
 * labels, and dialog_listener turns the clicked position into a token text plus its icon. The
 * label order in create() must match the position cases in dialog_listener.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.adapter.C_1034_TextMergeAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;

public class C_1034_AddMerge_Builder extends AlertDialog.Builder {
    public interface AddMergeListener {
        public void addMerge(SpannableString spsTitle);
    }

    private C_9511_PSMD_DBHelper mDbHelper = null;
    private int mAppTheme = 8;
    private AddMergeListener addMergeListener;
    private Context context;

    public C_1034_AddMerge_Builder(Context context, AddMergeListener addMergeListener) {
        super(context);
        this.addMergeListener = addMergeListener;
        this.context = context;
        // The theme is read once here, so a theme change made after construction does not affect
        // icons chosen from this builder.
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
    }

    @Override
    public AlertDialog create() {

        // Position in this array is the `which` value that dialog_listener receives. For example,
        // index 1 is the first-name label and maps to FIRST_NAME, so reordering this list without
        // reordering the cases would insert the wrong token.
        String[] array = new String[]{context.getText(R.string.contact_last_name).toString(),
                context.getText(R.string.contact_first_name).toString(),
                context.getText(R.string.contact_middle_name).toString(),
                context.getText(R.string.contact_name_suffix).toString(),
                context.getText(R.string.contact_name_prefix).toString(),
                context.getText(R.string.send_date).toString(),
                context.getText(R.string.send_time).toString()};
        // The labels are shown through the custom item layout. Because this is a plain adapter
        // list rather than a choice list, AlertDialog closes itself after an item is clicked.
        setAdapter(new C_1034_TextMergeAdapter(context, R.layout.c_1034_dlgaddmerge_item, array), dialog_listener);
        return super.create();
    }

    /**
     * This is a field initializer, so it already exists when create() passes it to setAdapter.
     */
    DialogInterface.OnClickListener dialog_listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both values start as null. The switch sets the token only for positions 0 to 6, and
            // the icon only when the theme is 1 or 8.
            SpannableString spsTitle = null;
            Drawable drwIconRes = null;
            switch (which) {
                case 0:
                    // The tag text is what gets stored in the content, and the image span set
                    // below covers it so only the icon is displayed.
                    spsTitle = new SpannableString("<a>LAST_NAME</a>");
                    switch (mAppTheme) {
                        case 1:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_l);
                            break;
                        case 8:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_l);
                            break;
                    }
                    break;
                case 1:
                    spsTitle = new SpannableString("<a>FIRST_NAME</a>");
                    switch (mAppTheme) {
                        case 1:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_f);
                            break;
                        case 8:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_f);
                            break;
                    }
                    break;
                case 2:
                    spsTitle = new SpannableString("<a>MIDDLE_NAME</a>");
                    switch (mAppTheme) {
                        case 1:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_m);
                            break;
                        case 8:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_m);
                            break;
                    }
                    break;
                case 3:
                    spsTitle = new SpannableString("<a>NAME_SUFFIX</a>");
                    switch (mAppTheme) {
                        case 1:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_s);
                            break;
                        case 8:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_s);
                            break;
                    }
                    break;
                case 4:
                    spsTitle = new SpannableString("<a>NAME_PREFIX</a>");
                    switch (mAppTheme) {
                        case 1:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_p);
                            break;
                        case 8:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_p);
                            break;
                    }
                    break;
                case 5:
                    spsTitle = new SpannableString("<a>SEND_DATE</a>");
                    switch (mAppTheme) {
                        case 1:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_d);
                            break;
                        case 8:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_d);
                            break;
                    }
                    break;
                case 6:
                    spsTitle = new SpannableString("<a>SEND_TIME</a>");
                    switch (mAppTheme) {
                        case 1:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_t);
                            break;
                        case 8:
                            drwIconRes = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_t);
                            break;
                    }
                    break;
            }
            // The icon is given a square size of 20 dp on each side, converted to pixels through
            // the density helper, because ImageSpan draws a drawable using its bounds.
            drwIconRes.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20f), C_8010_DensityUtil.dip2px(context, 20f));
            // ALIGN_BOTTOM lines up the bottom of the icon with the bottom of the text line.
            ImageSpan imsIcon = new ImageSpan(drwIconRes, ImageSpan.ALIGN_BOTTOM);
            // The span covers the whole token, so it is displayed as one icon. For example,
            // "<a>FIRST_NAME</a>" has 17 characters, so the span runs from 0 to 17.
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
            spsTitle.setSpan(imsIcon, 0, spsTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The caller decides where the token goes. The edit dialog inserts it at its cursor.
            addMergeListener.addMerge(spsTitle);
        }
    };
}
