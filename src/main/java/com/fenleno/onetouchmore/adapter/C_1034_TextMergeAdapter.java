/*
 * Fills the rows of a list of merge fields: last, first and middle name, name suffix, name prefix,
 * send date and send time. Each row's title and icon come from its position, not from the strings
 * passed in, and the icon variant comes from the stored theme. The constructor reads the theme and
 * the language font once. getView inflates or reuses a row, sets its title and icon, applies the
 * font, then colours the title and the row background for theme 1 or 8.
 */
package com.fenleno.onetouchmore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * The row count comes from the array given to the constructor, and only positions 0 to 6 have
 * titles, so an array of seven entries shows every field once.
 */
public class C_1034_TextMergeAdapter extends ArrayAdapter<String> {
    private String mFontsPath = "";
    /**
     * Overwritten in each getView with the bound row's layout, so after a pass it refers only to
     * the last row bound.
     */
    private LinearLayout m1034_dlgaddLl;
    private C_9511_PSMD_DBHelper mDbHelper = null;
    /**
     * Replaced in the constructor by the stored theme; icons and colours change only for 1 and 8.
     */
    private int mAppTheme = 8;

    private Context context;
    private String[] textMergeLabel;

    /**
     * objects goes to the superclass, which gives getCount its length. The font path and theme are
     * read here once, so this adapter does not see later changes to them.
     */
    public C_1034_TextMergeAdapter(Context context, int textViewResourceId,
                                   String[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textMergeLabel = objects;
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
                .getLanguage());
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
    }

    /**
     * A shared field that each call reassigns; it holds the views of the row currently being
     * bound.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no recycled view, inflate the row and cache its icon and title in a ViewHolder tag;
        // a recycled view reuses the cached pair.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.c_1034_dlgaddmerge_item,
                    null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.text_merge_icon);
            holder.title = (TextView) convertView
                    .findViewById(R.id.text_merge_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // title and themed icon for each merge field
        switch (position) {
            // Example: position 0 under theme 8 shows the last name string with the theme8_l icon.
            // Under any theme other than 1 or 8 no icon is set, so the row keeps the layout's
            // image or a recycled row's image.
            case 0:
                holder.title.setText(context.getText(R.string.contact_last_name)
                        .toString());
                switch (mAppTheme) {
                    case 1:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme1_l));
                        break;
                    case 8:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme8_l));
                        break;

                    default:
                        break;
                }
                break;
            case 1:
                holder.title.setText(context.getText(
                        R.string.contact_first_name).toString());
                switch (mAppTheme) {
                    case 1:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme1_f));
                        break;
                    case 8:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme8_f));
                        break;

                    default:
                        break;
                }

                break;
            case 2:
                holder.title.setText(context.getText(
                        R.string.contact_middle_name).toString());
                switch (mAppTheme) {
                    case 1:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme1_m));
                        break;
                    case 8:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme8_m));
                        break;

                    default:
                        break;
                }
                break;
            // Example: position 3 under theme 1 sets the name suffix title and the theme1_s icon.
            case 3:
                holder.title.setText(context.getText(
                        R.string.contact_name_suffix).toString());
                switch (mAppTheme) {
                    case 1:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme1_s));
                        break;
                    case 8:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme8_s));
                        break;

                    default:
                        break;
                }
                break;
            case 4:
                holder.title.setText(context.getText(
                        R.string.contact_name_prefix).toString());
                switch (mAppTheme) {
                    case 1:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme1_p));
                        break;
                    case 8:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme8_p));
                        break;

                    default:
                        break;
                }
                break;
            // Positions 5 and 6 show the send date and send time labels instead of a contact name
            // field.
            case 5:
                holder.title.setText(context.getText(R.string.send_date).toString());
                switch (mAppTheme) {
                    case 1:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme1_d));
                        break;
                    case 8:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme8_d));
                        break;

                    default:
                        break;
                }
                break;
            case 6:
                holder.title.setText(context.getText(R.string.send_time).toString());
                switch (mAppTheme) {
                    case 1:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme1_t));
                        break;
                    case 8:
                        holder.icon.setImageDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.b_1034_addmergeicon_theme8_t));
                        break;

                    default:
                        break;
                }
                break;
            // Positions above 6 set neither title nor icon.
            default:
                break;
        }

        // An empty font path keeps the layout's typeface; otherwise the font is loaded from assets
        // on each bind.
        if (!mFontsPath.equals("")) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    mFontsPath);
            holder.title.setTypeface(typeface);
        }

        // The row background layout is looked up on every call rather than kept in the ViewHolder.
        m1034_dlgaddLl = (LinearLayout) convertView
                .findViewById(R.id.c_1034_dlgaddLl);
        // Colours are set on every bind for theme 1 or 8; other themes keep the layout's colours.
        switch (mAppTheme) {
            case 1:
                holder.title.setTextColor(Color.parseColor("#3a3a3d"));
                m1034_dlgaddLl.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
            case 8:
                holder.title.setTextColor(Color.parseColor("#f2b185"));
                m1034_dlgaddLl.setBackgroundColor(Color.parseColor("#38383b"));
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Caches the two views found once per inflated row and is stored as that row's tag.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
    }

}
