/*
 * Shows saved message templates as rows of a swipeable list and handles each row's edit and delete
 * buttons. The constructor reads the theme, the font path for the stored language and the screen
 * size once, and getView uses them for every row: message content with merged icons, the font,
 * then theme colours. Edit closes any opened swipe rows and passes the template id and content to
 * the listener. Delete removes the template from the database, then from this adapter, then closes
 * opened rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;
import com.mobeta.android.dslv.SwipeListView;

public class C_1032_TemplateSelItemsAdapter extends ArrayAdapter<C_TMPL_EVDS> {
    private C_9511_PSMD_DBHelper mDbHelper = null;
    private String mFontsPath = "";
    /**
     * Replaced in the constructor by the stored theme; only 1 and 8 change row colours in getView,
     * and any other value leaves the layout's own colours.
     */
    private int mAppTheme = 8;
    private double mScreenSize = 0.0;

    private C_9999_OtmApplication mOTMApp;

    Context context;
    SwipeListView lv;

    /**
     * The application context must be a C_9999_OtmApplication or the cast throws. The superclass
     * starts with no items, so rows appear only after items are added through ArrayAdapter's add
     * methods. Settings read here stay fixed for this adapter's life.
     */
    public C_1032_TemplateSelItemsAdapter(Context context, SwipeListView lv,
                                          int textViewResourceId, EditTmplListener editTmplListener) {
        super(context, textViewResourceId);
        this.context = context;
        this.lv = lv;
        this.editTmplListener = editTmplListener;
        mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();

        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        mScreenSize = mOTMApp.getmScreenSize();

        mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
    }

    private EditTmplListener editTmplListener;

    public interface EditTmplListener {
        void editTmpl(int id, String content);
    }

    /**
     * A shared field that each getView call reassigns; the click handlers below do not read it, so
     * its later reuse does not affect them.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no recycled row: inflate one and cache its views in a
        // ViewHolder tag. Otherwise reuse the views from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.c_1032_template_select_item, null);
            holder = new ViewHolder();
            holder.dragHandleRl = (RelativeLayout) convertView
                    .findViewById(R.id.drag_handle);
            holder.template_message = (TextView) convertView
                    .findViewById(R.id.template_message);
            holder.template_del = (ImageView) convertView
                    .findViewById(R.id.del_iv);
            holder.template_edit = (ImageView) convertView
                    .findViewById(R.id.edit_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // get item content
        holder.template_message.setText(C_8050_MessageContentTextMergeIcon
                .refreshMessageContentTextMergeIcon(context,
                        getItem(position).getMessage_content(), mAppTheme));
        // An empty path keeps the layout's typeface; otherwise the font is loaded from assets on
        // every bind.
        if (!mFontsPath.equals("")) {
            Typeface typeface = Typeface.createFromAsset(
                    context.getAssets(), mFontsPath);
            holder.template_message.setTypeface(typeface);
        }

        switch (mAppTheme) {
            case 1:
                // The comparison is strict: a size of 7.0 takes this branch, while exactly 6.9
                // takes the else branch.
                if (mScreenSize > 6.9) {
                    holder.dragHandleRl.setBackgroundColor(Color
                            .parseColor("#28282a"));
                    holder.template_message.setTextColor(Color
                            .parseColor("#f2b185"));
                } else {
                    holder.dragHandleRl.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                    holder.template_message.setTextColor(Color
                            .parseColor("#3a3a3d"));
                }
                break;
            case 8:
                if (mScreenSize > 6.9) {
                    holder.dragHandleRl.setBackgroundColor(Color
                            .parseColor("#28282a"));
                } else {
                    holder.dragHandleRl.setBackgroundColor(Color
                            .parseColor("#38383b"));
                }
                // Under theme 8 the text colour is the same for both sizes; only the background
                // depends on screen size.
                holder.template_message.setTextColor(Color
                        .parseColor("#f2b185"));
                break;

            default:
                break;
        }


        // edit
        holder.template_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lv.closeOpenedItems();
                // position is the one captured when this row was bound. The content passed is the
                // stored text, not the icon-merged text shown in the row.
                editTmplListener.editTmpl(getItem(position).getTmpl_evds_id(), getItem(position).getMessage_content());

            }
        });

        // delete
        holder.template_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The id is read from the item at position before remove; after removal the same
                // position would point at the next template.
                mDbHelper.delTmpl(getItem(position).getTmpl_evds_id());
                remove(getItem(position));
                notifyDataSetChanged();
                lv.closeOpenedItems();
            }
        });

        return convertView;

    }

    class ViewHolder {
        RelativeLayout dragHandleRl;
        TextView template_message;
        ImageView template_del;
        ImageView template_edit;
    }

}
