/*
 * Shows a history of sent and received items as list rows, one row for each entry of the given
 * list. getView inflates a fresh row, then picks a layout by direction. Sent rows show an avatar,
 * a status light and, in delete mode, a checkbox tied to delSendIds. Received rows show the first
 * letter of the receiver name. SMS rows show the message, other rows a text joined from two
 * strings and the receiver name, and every row shows the time with widened spacing and the
 * language font.
 */
package com.fenleno.onetouchmore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_HISTORY_ITEM;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8040_BitmapUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class C_1060_HistoryItemsAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, not copied; getCount reads its size on each call, so changes show after
     * notifyDataSetChanged.
     */
    ArrayList<C_HISTORY_ITEM> list;

    private String mFontsPath = "";
    private C_9511_PSMD_DBHelper mDbHelper = null;

    // In delete mode sent rows show their checkbox. The ticked send ids are kept here, not in the
    // row views, so they hold for rows that scroll off screen and back.
    public boolean isDelStatus = false;
    /**
     * Both fields are public and are read only when getView binds a row, so a caller that changes
     * them must call notifyDataSetChanged for visible rows to follow. Being a set, it stores an id
     * ticked twice only once.
     */
    public HashSet<String> delSendIds = new HashSet<String>();

    public C_1060_HistoryItemsAdapter(Context context,
                                      ArrayList<C_HISTORY_ITEM> list) {

        this.context = context;
        this.list = list;
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
                .getLanguage());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when earlier entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        // convertView is ignored: each call inflates a new row, so no state from an earlier row
        // can carry over and no ViewHolder is needed.
        mView = LayoutInflater.from(context).inflate(
                R.layout.c_1060__lsvhistory_item, null);

        C_HISTORY_ITEM curItem = list.get(position);

        RelativeLayout mesBgLl = (RelativeLayout) mView.findViewById(R.id.mes_rl);
        RelativeLayout sendRl = (RelativeLayout) mView.findViewById(R.id.send_rl);
        RelativeLayout receiverRl = (RelativeLayout) mView
                .findViewById(R.id.receiver_rl);
        TextView mesTv = (TextView) mView.findViewById(R.id.mes_tv);
        TextView timeTv = (TextView) mView.findViewById(R.id.time_tv);
        ImageView iconIv = (ImageView) mView.findViewById(R.id.send_iv);
        TextView sendTv = (TextView) mView.findViewById(R.id.send_tv);
        TextView recvTv = (TextView) mView.findViewById(R.id.receiver_tv);

        if (curItem.isSend()) {
            ImageView sLightView = (ImageView) mView
                    .findViewById(R.id.listitem_rim);
            mesBgLl.setBackgroundResource(R.drawable.b_1060_semes);
            // Captured by the listener below so that each checkbox updates the entry for its own
            // row.
            final String sendId = curItem.getSend_id();
            CheckBox delCb = (CheckBox) mView.findViewById(R.id.del_cb);
            delCb.setVisibility(isDelStatus ? View.VISIBLE : View.GONE);
            // The checked state is set before the listener is attached, so restoring it does not
            // add or remove ids.
            delCb.setChecked(delSendIds.contains(sendId));
            delCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        delSendIds.add(sendId);
                    } else {
                        delSendIds.remove(sendId);
                    }
                }
            });
            sendRl.setVisibility(View.VISIBLE);
            receiverRl.setVisibility(View.GONE);
            // An empty image path, or one that loads no bitmap, falls back to the default image,
            // decoded at inSampleSize 2 (half width and half height) and then made round. A loaded
            // bitmap is shown as returned. getImage_path must not return null here.
            if (curItem.getImage_path().equals("")) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inSampleSize = 2;
                Bitmap bmTemp = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.b_1060_me, op);
                iconIv.setImageBitmap(C_8040_BitmapUtil.getResizedBitmapToRound(bmTemp));
            } else {
                Bitmap iconBm = C_8040_BitmapUtil.getBitmap(
                        curItem.getImage_path(), context);
                if (iconBm == null) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inSampleSize = 2;
                    Bitmap bmTemp = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.b_1060_me, op);
                    iconIv.setImageBitmap(C_8040_BitmapUtil.getResizedBitmapToRound(bmTemp));
                } else {
                    iconIv.setImageBitmap(iconBm);
                }
            }
            mesTv.setTextColor(Color.parseColor("#5e3d34"));
            timeTv.setTextColor(Color.parseColor("#5e3d34"));

            // Light values 0, 1 and 2 each select a light drawable; any other value leaves the
            // layout's background.
            switch (curItem.getLight()) {
                case 0:
                    sLightView
                            .setBackgroundResource(R.drawable.b_1010_eventlight_green);
                    break;
                case 1:
                    sLightView
                            .setBackgroundResource(R.drawable.b_1010_eventlight_red);
                    break;
                case 2:
                    sLightView
                            .setBackgroundResource(R.drawable.b_1010_eventlight_yellow);
                    break;

                default:
                    break;
            }
        } else {
            mesBgLl.setBackgroundResource(R.drawable.b_1060_remes);
            sendRl.setVisibility(View.GONE);
            receiverRl.setVisibility(View.VISIBLE);
            recvTv.setBackgroundResource(R.drawable.b_1010_theme8_shape_bg);
            recvTv.setVisibility(View.VISIBLE);
            // Shows at most the first character: "Ann" gives "A", and an empty name gives an empty
            // string rather than an exception.
            recvTv.setText(curItem.getReceiver_name().substring(0,
                    Math.min(1, curItem.getReceiver_name().length())));
            mesTv.setTextColor(Color.parseColor("#f2b185"));
            timeTv.setTextColor(Color.parseColor("#f2b185"));
        }

        if (curItem.isSms()) {
            mesTv.setText(curItem.getMes());
        } else {
            mesTv.setText(context.getText(R.string.log_success)
                    .toString()
                    + context.getText(R.string.log_making_call).toString()
                    + curItem.getReceiver_name());
            // Replaces mesTv's layout params with wrap-content centred horizontally, so rules it
            // had from the inflated layout are dropped for call rows.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mesTv.setLayoutParams(rp);
        }

        String strTime = curItem.getTime();
        // replaceAll takes a regex, here a single space; each space becomes five, so "X Y" shows
        // as "X     Y".
        strTime = strTime.replaceAll(" ", "     ");
        timeTv.setText(strTime);

        // The font is applied to all four text views of the row, whichever branch hid their
        // container.
        if (!mFontsPath.equals("")) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    mFontsPath);
            mesTv.setTypeface(typeface);
            timeTv.setTypeface(typeface);
            sendTv.setTypeface(typeface);
            recvTv.setTypeface(typeface);
        }

        return mView;
    }

}
