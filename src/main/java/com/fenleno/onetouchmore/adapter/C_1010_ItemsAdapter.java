/*
 * Binds a mixed list of group rows and event rows to a drag-sortable list, and lets the user act
 * on each event from its row. Tapping an event's avatar sends its SMS or places its call, either
 * at once or after a confirmation dialog, depending on a stored setting. A send is either handed
 * to the connected peer through the connection service as a marshalled parcel, or carried out on
 * this device. On this device, results are logged through the database helper, sent and delivered
 * broadcasts are attached to each SMS, and a failed call may schedule a resend alarm. The font
 * path and theme are read from the database in the constructor and reread on every
 * notifyDataSetChanged, and getView styles each row from them. A dialog field is only replaced
 * when its dialog is not showing, and clearDialog dismisses showing dialogs before another screen
 * is started.
 */
package com.fenleno.onetouchmore.adapter;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.C_1040_EventDetailActivity;
import com.fenleno.onetouchmore.C_1050_EventEditActivity;
import com.fenleno.onetouchmore.C_1070_GroupDirectoryActivity;
import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1012_SendMes_Dialog;
import com.fenleno.onetouchmore.dialog.C_1013_Phone_Dialog;
import com.fenleno.onetouchmore.dialog.C_1015_EditGroupName_Dialog;
import com.fenleno.onetouchmore.dialog.C_1015_Endtel_Dialog;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_GROUP_EVNT_ITEM;
import com.fenleno.onetouchmore.parcelable.C_1010_EventItem_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;
import com.fenleno.onetouchmore.utils.C_8040_BitmapUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;
import com.fenleno.onetouchmore.utils.C_8080_1TouchMoreUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * C_1010 事件一览界面 数据适配器
 *
 */
public class C_1010_ItemsAdapter extends ArrayAdapter<C_GROUP_EVNT_ITEM> {

    /**
     * Source of every stored setting used here (language, theme, resend, confirmation, message ID
     * display) and of event and group data. The three-argument constructor creates it, and
     * notifyDataSetChanged creates it when it is still null.
     */
    private C_9511_PSMD_DBHelper mDbHelper = null;
    // 发送信息确认弹窗
    private Dialog mSendMesDialog = null;
    // 发送电话确认弹窗
    private Dialog mPhoneDialog = null;
    // 结束电话确认弹窗
    private Dialog mEndtelDialog = null;
    // 编辑组名称弹窗
    private Dialog mEditGroupDialog = null;
    /**
     * Set only by the single-argument constructor; every other member uses the context field
     * instead.
     */
    private Context mContext;
    /**
     * Application object supplying the screen width, whether this device runs as the tablet side,
     * and the current connection status that decides where sends go.
     */
    private C_9999_OtmApplication mOTMApp;
    /**
     * Owning list, used to close rows that were swiped open, to remove a row and to read the
     * current row count.
     */
    DragSortListView lv;

    /**
     * Used for inflating rows, building dialogs, sending broadcasts, scheduling alarms and
     * starting activities. Only the three-argument constructor assigns it.
     */
    Context context;

    private static int recallRequestCode = 333333;
    /**
     * Asset path of the font for the stored language; an empty string leaves every row with its
     * layout's font.
     */
    private String mFontsPath = "";
    /**
     * getView applies colors only for themes 1 and 8; any other value leaves the layouts' own
     * colors and backgrounds.
     */
    private int mAppTheme = 8;


    /**
     * The resource ID goes only to the superclass, because getView inflates its own group and
     * event layouts. Font and theme are read once here and refreshed later by
     * notifyDataSetChanged.
     */
    public C_1010_ItemsAdapter(Context context, DragSortListView lv,
                               int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        this.lv = lv;
        mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
    }

    /**
     * Sets up only the base adapter and mContext, leaving context, lv, mOTMApp and mDbHelper
     * unset.
     */
    public C_1010_ItemsAdapter(Context mContext) {
        super(mContext, 0);
        this.mContext = mContext;
    }

    /**
     * 关闭弹窗对话框
     */
    private void clearDialog() {
        // 关闭
        if (mSendMesDialog != null && mSendMesDialog.isShowing()) {
            // Only a dialog that is showing is dismissed and its field cleared; a dialog that
            // exists but is hidden keeps its field, and the matching show method replaces it on
            // its next call.
            mSendMesDialog.dismiss();
            mSendMesDialog = null;
        }
        if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
            mPhoneDialog.dismiss();
            mPhoneDialog = null;
        }
        if (mEditGroupDialog != null && mEditGroupDialog.isShowing()) {
            mEditGroupDialog.dismiss();
            mEditGroupDialog = null;
        }
        if (mEndtelDialog != null && mEndtelDialog.isShowing()) {
            mEndtelDialog.dismiss();
            mEndtelDialog = null;
        }
    }

    /**
     * 结束通话
     *
     * @param item
     */
    private void endTelPhone(final C_GROUP_EVNT_ITEM item) {
        // Skips creation while an end-call dialog is already open, so repeated forwarded calls do
        // not stack dialogs. The text is the event's name list and its phone number joined by a
        // newline.
        if (mEndtelDialog == null || !mEndtelDialog.isShowing()) {
            // 组装对话框内容
            String dis = item.getPerson_name_array() + "\n"
                    + item.getPhone_number();
            // 新建自定义对话框
            mEndtelDialog = new C_1015_Endtel_Dialog(context, R.style.Dialog,
                    dis);
            // 获取对话框配置
            Window window = mEndtelDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // 设置点击对话框外部不关闭
            mEndtelDialog.setCanceledOnTouchOutside(false);
            // 加载动画
            window.setWindowAnimations(R.style.Dialog_center_Animation);
            mEndtelDialog.show();
        }
    }

    /**
     * 重发
     */
    private void resendEventCall(C_GROUP_EVNT_ITEM item, String sendIDStr) {
        // Screen width and the resend count travel inside the alarm's data for whatever handles
        // the resend broadcast.
        int screenWidth = mOTMApp.getmScreenWidth();
        // The resend count is stored as a string, so a non-numeric value throws
        // NumberFormatException before any alarm is set.
        int sendCount = Integer.valueOf(mDbHelper.getResendCount());
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // 启动广播，传递详细信息
        C_1010_Eventdata eventdata = new C_1010_Eventdata(item.getId(),
                item.getPerson_name_array(), item.getPhone_number(),
                sendIDStr, "", sendCount, screenWidth);
        // The event data travels as raw parcel bytes under a single extra, so the receiver must
        // rebuild it from the bytes and read fields in the order writeToParcel wrote them. The
        // message field is empty because this is a call.
        Intent intent = new Intent("com.fenleno.onetouchmore.RECAll.timer");
        Parcel parcel = Parcel.obtain();
        eventdata.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent.putExtra("intent.extra.recall_raw_timer", parcel.marshall());
        // Each resend alarm takes the next request code, starting at 333334, so
        // FLAG_CANCEL_CURRENT only replaces an alarm with the same code. The counter is static, so
        // numbering goes on across adapters.
        PendingIntent pi = PendingIntent.getBroadcast(context, ++recallRequestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The resend delay is stored in minutes as a string, and a non-numeric value throws here.
        // A setting of "5" at 10:00 fires once at 10:05.
        cal.add(Calendar.MINUTE, Integer.parseInt(mDbHelper.getResendTime()));
        // RTC does not wake a sleeping device; an alarm that comes due during sleep is delivered
        // when the device next wakes.
        am.set(AlarmManager.RTC, cal.getTimeInMillis(), pi);
    }

    /**
     * 发送电话
     */
    private void sendEventCall(final C_GROUP_EVNT_ITEM item) {
        // Only a tablet (mode 1) with a live connection forwards the call to its peer, using
        // command byte 6. A tablet without a connection falls through and dials on this device.
        if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER&&mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT ) {
            // For a call the forwarded info carries the name list and the phone number, and leaves
            // the message field empty.
            C_1010_EventItem_Info eventItemInfo = new C_1010_EventItem_Info(item.getId(), "", item.getPerson_name_array(), item.getPhone_number());
            Parcel parcel = Parcel.obtain();
            eventItemInfo.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            C_1010_ConService.sendMessageHandle(parcel.marshall(), (byte) 6);
            // Once the call is handed to the peer, this device shows the end-call dialog with the
            // same name and number.
            endTelPhone(item);
        } else {
            // A true result is handled as the no-SIM case: a toast, a log entry marked "no", an
            // optional resend alarm, and the event's light set to 1.
            if (C_8030_CallSmsUtil.getPhoneStatus(context)) {
                Toast.makeText(context, R.string.error_no_sim_card,
                        Toast.LENGTH_SHORT).show();
                // The ID returned by this log entry is what the resend alarm carries, so a later
                // resend can be matched to this failed attempt.
                String sendIDStr = mDbHelper.pushSendDataToDB_CALL(context,
                        item.getId(), item.getPerson_name_array(), "no");
                // A resend is scheduled only when the setting allows it, and the event's resend
                // count is set in the database before the alarm is queued.
                if (mDbHelper.isResend()) {
                    mDbHelper.setEventResendCount(item.getId());
                    resendEventCall(item, sendIDStr);
                }
                // The stored light value and this broadcast let listeners update the event's
                // indicator: 1 after a failed call, 0 after a call was dialed.
                mDbHelper.updateTelPersonLight(item.getId(), 1);
                Intent intent = new Intent("com.onetouchmore.lightupdate")
                        .putExtra("event_id", item.getId())
                        .putExtra("light", 1);
                context.sendBroadcast(intent);
            } else {
                // On the dialing path the call is placed first and then logged as "yes"; the
                // returned ID is not used and no resend is set up.
                C_8030_CallSmsUtil.sendCall(context, item.getPhone_number());
                mDbHelper.pushSendDataToDB_CALL(context, item.getId(),
                        item.getPerson_name_array(), "yes");
                mDbHelper.updateTelPersonLight(item.getId(), 0);
                Intent intent = new Intent("com.onetouchmore.lightupdate")
                        .putExtra("event_id", item.getId())
                        .putExtra("light", 0);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 发送短信
     */
    private void sendEventMes(final C_GROUP_EVNT_ITEM item) {
        // Uses the same tablet-and-connected test as calls. The forwarded info holds only the
        // message content with empty name and number, goes out with command byte 5, and opens no
        // dialog on this device.
        if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER&&mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT) {
            C_1010_EventItem_Info eventItemInfo = new C_1010_EventItem_Info(item.getId(), item.getMessage_content(), "", "");
            Parcel parcel = Parcel.obtain();
            eventItemInfo.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            C_1010_ConService.sendMessageHandle(parcel.marshall(), (byte) 5);
        } else {
            // Database reads and sends for all recipients run on a new thread so the click handler
            // returns at once; the thread touches no views.
            new Thread() {
                @Override
                public void run() {
                    // One SMS goes to each person linked to the event, in list order; an empty
                    // list sends nothing and logs nothing.
                    ArrayList<C_EVNT_PSON> psonList = mDbHelper
                            .getEventPsonDetail(item.getId());
                    for (int i = 0; i < psonList.size(); i++) {
                        C_EVNT_PSON event_person = psonList.get(i);
                        // The helper builds this person's text from the event ID, the person's
                        // name and the event's message content, so texts can differ between
                        // recipients.
                        String strMessage = mDbHelper.setEventSendMes(context, item.getId(), event_person.getPerson_name(), item.getMessage_content());
                        // The loop index i is passed with each log entry, and the returned ID
                        // names this person's send in its status data.
                        String sendIDStr = mDbHelper.pushSendDataToDB_SMS(
                                item.getId(), strMessage, event_person.getPerson_name(), i);
                        int screenWidth = mOTMApp.getmScreenWidth();
                        int sendCount = Integer.valueOf(mDbHelper.getResendCount());
                        // 启动发送状态广播，传递详细信息
                        C_1010_Eventdata eventdata = new C_1010_Eventdata(item.getId(), event_person.getPerson_name(), event_person.getPhone_number(),sendIDStr, strMessage, sendCount, screenWidth);
                        Intent intent_send = new Intent("com.fenleno.onetouchmore.SMS_SENT");
                        Parcel parcel = Parcel.obtain();
                        eventdata.writeToParcel(parcel, 0);
                        parcel.setDataPosition(0);
                        // One byte array is shared by the sent and delivered intents, so both
                        // reports carry identical send data.
                        byte[] bytearray = parcel.marshall();
                        intent_send.putExtra("intent.extra.firstresend_raw", bytearray);
                        // 送达状态广播，携带相同的详细信息
                        Intent intent_delivered = new Intent("com.fenleno.onetouchmore.SMS_DELIVERED");
                        intent_delivered.putExtra("intent.extra.firstdelivered_raw", bytearray);
                        // 作为对每个短信的Sent事件识别
                        PendingIntent sentPI = PendingIntent.getBroadcast(context, ++sentRequestCode, intent_send, PendingIntent.FLAG_CANCEL_CURRENT);
                        // Sent and delivered intents draw from separate counters, so each person's
                        // pair gets request codes no other pending send uses, and
                        // FLAG_CANCEL_CURRENT never cancels an earlier person's pending report.
                        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, ++deliveredRequestCode, intent_delivered, PendingIntent.FLAG_CANCEL_CURRENT);

                        // The ID prefix is added after the status data is built, so the broadcast
                        // data holds the text without it, while the text sent and its length check
                        // include it. An ID of "12" and text "Hi" send "<S12>Hi".
                        if (mDbHelper.isDisplayMessageId()) {
                            strMessage = "<S" + sendIDStr + ">" + strMessage;
                        }

                        SmsManager smsManager = SmsManager.getDefault();
                        // A long text is split; only the last part gets the sent intent, so one
                        // sent report arrives per person, and every part gets the delivered intent.
                        if (strMessage.length() > C_8000_Common.LIMIT_SMS_LENGTH) {
                            // divideMessage splits the text into parts that fit the carrier's
                            // single-message size.
                            ArrayList<String> msgs = smsManager.divideMessage(strMessage);
                            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                            ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
                            for (int j = 0; j < msgs.size(); j++) {
                                // For three parts the sent list is [null, null, sentPI] and the
                                // delivery list holds deliveredPI three times.
                                sentIntents.add(j == msgs.size() - 1 ? sentPI : null);
                                deliveryIntents.add(deliveredPI);
                            }

                            C_8030_CallSmsUtil.sendMultipartMessage(event_person.getPhone_number(), null, msgs, sentIntents, deliveryIntents);
                        } else {
                            C_8030_CallSmsUtil.sendMessage(event_person.getPhone_number(), null, strMessage, sentPI, deliveredPI);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 编辑组名称
     */
    public void editGroupNameDialog(String oldGroupName) {
        // Only one edit dialog is built while one is showing; it receives the current name, is
        // centered, and closes on an outside tap.
        if (mEditGroupDialog == null || !mEditGroupDialog.isShowing()) {
            mEditGroupDialog = new C_1015_EditGroupName_Dialog(context,
                    R.style.Dialog, oldGroupName);
            // 获取对话框配置
            Window window = mEditGroupDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // 设置点击对话框外部消失
            mEditGroupDialog.setCanceledOnTouchOutside(true);
            // 加载动画
            window.setWindowAnimations(R.style.Dialog_center_Animation);
            mEditGroupDialog.show();
        }
    }

    /**
     * These counters are static, so every adapter in the process shares them.
     */
    static int sentRequestCode = 444444;
    /**
     * With pre-increment, the first SMS in the process uses 444445 for its sent intent and 555556
     * for its delivered intent, and each further recipient raises both by one.
     */
    static int deliveredRequestCode = 555555;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is overwritten by a freshly inflated layout on every call, so every view,
        // listener and style below is set anew for each bind.
        final C_GROUP_EVNT_ITEM curItem = getItem(position);
        // new 一个布局View实例保存到convertView
        if (curItem.getItem_type() == C_8000_Common.GROUP_TYPE_ITEM) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.c_1010_list_groupitem, null);
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.c_1010_list_eventitem, null);
        }

        RelativeLayout backLayout = (RelativeLayout) convertView
                .findViewById(R.id.back);
        // The back layer of each row starts hidden when the row is bound.
        backLayout.setVisibility(View.GONE);


        // 根据ID，find布局中的视图,设置text
        // 标题
        TextView titletext = (TextView) convertView
                .findViewById(R.id.title_tv);
        // 内容
        TextView contentText = (TextView) convertView
                .findViewById(R.id.content_tv);
        // Drag handle, front item layer and delete layer are found here so the theme switch below
        // can color them.
        RelativeLayout drag_handleLayout = (RelativeLayout) convertView
                .findViewById(R.id.drag_handle);

        FrameLayout titleLayout = (FrameLayout) convertView
                .findViewById(R.id.item_fl);
        LinearLayout delLayout = (LinearLayout) convertView
                .findViewById(R.id.del_ll);

        if (curItem.getItem_type() == C_8000_Common.GROUP_TYPE_ITEM) {
            ImageView evtnum_iv = (ImageView) convertView
                    .findViewById(R.id.evtnum_iv);
            TextView count = (TextView) convertView.findViewById(R.id.count_tv);
            ImageView icon_iv = (ImageView) convertView
                    .findViewById(R.id.icon_iv);
            TextView icon_tv = (TextView) convertView.findViewById(R.id.icon_tv);
            ImageView edit_iv = (ImageView) convertView
                    .findViewById(R.id.edit_iv);
            // The group's event count is read from the database on each bind; it fills the count
            // text and picks the badge, so 2 or more use the evtnum1 image and 0 or 1 use evtnum0.
            int rsize = mDbHelper.getEventNum(curItem.getGroup_name());
            titletext.setText(curItem.getGroup_name());
            contentText.setText(C_8080_1TouchMoreUtils.timeToBetterTime(context,
                    curItem.getLm_time()));
            count.setText(String.valueOf(rsize));
            icon_tv.setVisibility(View.VISIBLE);
            // The group icon shows the first character of the group name.
            icon_tv.setText(curItem.getGroup_name().substring(0, 1));

            //设置字体
            if (!mFontsPath.equals("")) {
                // The font is created from assets on each bind of a row, not cached across rows.
                Typeface typeFace = Typeface.createFromAsset(
                        context.getAssets(), mFontsPath);
                titletext.setTypeface(typeFace);
                contentText.setTypeface(typeFace);
                count.setTypeface(typeFace);
                icon_tv.setTypeface(typeFace);
            }
            // Theme 1 and theme 8 set fixed colors for the group row's layers, texts and edit
            // icon; any other theme keeps layout defaults.
            switch (mAppTheme) {
                case 1:
                    drag_handleLayout.setBackgroundColor(Color
                            .parseColor("#faf8f8"));
                    titleLayout
                            .setBackgroundColor(Color.parseColor("#38383b"));
                    delLayout
                            .setBackgroundColor(Color.parseColor("#5e3d34"));
                    if (rsize > 1) {
                        evtnum_iv
                                .setBackgroundResource(R.drawable.b_1010_group_theme1_evtnum1);
                    } else {
                        evtnum_iv
                                .setBackgroundResource(R.drawable.b_1010_group_theme1_evtnum0);
                    }
                    edit_iv.setBackgroundColor(Color.parseColor("#38383b"));
                    titletext.setTextColor(Color.parseColor("#38383b"));
                    contentText.setTextColor(Color.parseColor("#38383b"));
                    count.setTextColor(Color.parseColor("#38383b"));
                    icon_iv.setBackgroundResource(R.drawable.b_1010_theme1_shape_bg);
                    break;
                case 8:
                    drag_handleLayout.setBackgroundColor(Color
                            .parseColor("#2c2c2f"));
                    titleLayout
                            .setBackgroundColor(Color.parseColor("#925f3d"));
                    delLayout
                            .setBackgroundColor(Color.parseColor("#5e3d34"));
                    if (rsize > 1) {
                        evtnum_iv
                                .setBackgroundResource(R.drawable.b_1010_group_theme8_evtnum1);
                    } else {
                        evtnum_iv
                                .setBackgroundResource(R.drawable.b_1010_group_theme8_evtnum0);
                    }
                    edit_iv.setBackgroundColor(Color.parseColor("#925f3d"));
                    titletext.setTextColor(Color.parseColor("#fddac1"));
                    contentText.setTextColor(Color.parseColor("#f2b185"));
                    count.setTextColor(Color.parseColor("#fddac1"));
                    icon_iv.setBackgroundResource(R.drawable.b_1010_theme8_shape_bg);
                    break;
                default:
                    break;
            }
            // Captured as final so the click listeners below act on this row's group even after
            // the adapter rebinds.
            final String groupName = curItem.getGroup_name();
            edit_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swiped-open rows are closed before the rename dialog opens.
                    lv.closeOpenedItems();
                    editGroupNameDialog(groupName);
                }
            });

            evtnum_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is read again at click time, so a group emptied since binding does
                    // not open its directory screen.
                    int rsize = mDbHelper.getEventNum(groupName);
                    if (rsize > 0) {
                        clearDialog();
                        // NEW_TASK lets startActivity run from a context that may not be an
                        // Activity; the extras pass the group name and the list's current row
                        // count.
                        context.startActivity(new Intent(context, C_1070_GroupDirectoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("group_name", groupName).putExtra("listsize", lv.getCount()));
                    }

                }
            });
        } else {
            ImageView icon_iv = (ImageView) convertView
                    .findViewById(R.id.icon_iv);
            TextView icon_tv = (TextView) convertView.findViewById(R.id.icon_tv);
            // 消息类型
            ImageView typeicon_iv = (ImageView) convertView.findViewById(R.id.typeicon_iv);
            ImageView remindicon_iv = (ImageView) convertView.findViewById(R.id.remindicon_iv);
            // 详情
            ImageView godetail_iv = (ImageView) convertView.findViewById(R.id.godetail_iv);
            // 编辑
            ImageView edit_iv = (ImageView) convertView.findViewById(R.id.edit_iv);
            // 时间
            TextView time = (TextView) convertView.findViewById(R.id.event_Time);
            titletext.setText(curItem.getPerson_name_array());
            time.setText(C_8080_1TouchMoreUtils.timeToBetterTime(context, curItem.getLm_time()));

            // 判断消息类型
            if (curItem.getAction_type().equals("SMS")) {
                typeicon_iv.setBackgroundResource(R.drawable.b_1010_list_mes);
                // 判断是否设置提醒
                if (!curItem.getRemind_time().trim().equals("")) {
                    remindicon_iv.setBackgroundResource(R.drawable.b_1010_list_remind);
                }
                // Message content is passed through a utility that merges icons into the text,
                // using the current theme.
                contentText.setText(C_8050_MessageContentTextMergeIcon
                        .refreshMessageContentTextMergeIcon(context, curItem.getMessage_content(), mAppTheme));
            } else {
                typeicon_iv.setBackgroundResource(R.drawable.b_1010_list_call);
                contentText.setText(curItem.getPhone_number());
            }
            // 头像：无图片时显示姓名首字
            if (curItem.getIcon_path().equals("")) {
                // With no icon path the avatar is the themed backdrop plus the first letter of the
                // name list.
                switch (mAppTheme) {
                    case 1:
                        icon_iv.setBackgroundResource(R.drawable.b_1010_theme1_shape_bg);
                        break;
                    case 8:
                        icon_iv.setBackgroundResource(R.drawable.b_1010_theme8_shape_bg);
                        break;
                    default:
                        break;
                }
                icon_tv.setVisibility(View.VISIBLE);
                // An empty person name shows no letter.
                icon_tv.setText(curItem.getPerson_name_array().substring(0,
                        Math.min(1, curItem.getPerson_name_array().length())));
            } else {
                // A path that yields no bitmap falls back to the same letter avatar as an empty
                // path.
                Bitmap bitmap = C_8040_BitmapUtil.getBitmap(curItem.getIcon_path(), context);
                if (bitmap == null) {
                    switch (mAppTheme) {
                        case 1:
                            icon_iv.setBackgroundResource(R.drawable.b_1010_theme1_shape_bg);
                            break;
                        case 8:
                            icon_iv.setBackgroundResource(R.drawable.b_1010_theme8_shape_bg);
                            break;
                        default:
                            break;
                    }
                    icon_tv.setVisibility(View.VISIBLE);
                    icon_tv.setText(curItem.getPerson_name_array().substring(0,
                            Math.min(1, curItem.getPerson_name_array().length())));
                } else {
                    // When a bitmap loads it becomes the avatar image and no letter is set.
                    icon_iv.setImageBitmap(bitmap);
                }
            }

            // 设置字体
            if (!mFontsPath.equals("")) {
                // Same per-bind font load as for group rows, applied to title, content, time and
                // letter.
                Typeface typeFace = Typeface.createFromAsset(
                        context.getAssets(), mFontsPath);
                titletext.setTypeface(typeFace);
                contentText.setTypeface(typeFace);
                time.setTypeface(typeFace);
                icon_tv.setTypeface(typeFace);
            }
            // Event rows use their own theme colors, which differ from group rows in the drag
            // handle and time text.
            switch (mAppTheme) {
                case 1:
                    drag_handleLayout.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                    titleLayout
                            .setBackgroundColor(Color.parseColor("#38383b"));
                    delLayout
                            .setBackgroundColor(Color.parseColor("#5e3d34"));
                    edit_iv.setBackgroundColor(Color.parseColor("#38383b"));
                    titletext.setTextColor(Color.parseColor("#38383b"));
                    contentText.setTextColor(Color.parseColor("#38383b"));
                    time.setTextColor(Color.parseColor("#38383b"));
                    break;
                case 8:
                    drag_handleLayout.setBackgroundColor(Color
                            .parseColor("#38383b"));
                    titleLayout
                            .setBackgroundColor(Color.parseColor("#925f3d"));
                    delLayout
                            .setBackgroundColor(Color.parseColor("#5e3d34"));
                    edit_iv.setBackgroundColor(Color.parseColor("#925f3d"));
                    titletext.setTextColor(Color.parseColor("#fddac1"));
                    contentText.setTextColor(Color.parseColor("#f2b185"));
                    time.setTextColor(Color.parseColor("#c88456"));
                    break;
                default:
                    break;
            }

            // Captured as final so the detail and edit listeners open this row's event.
            final int eventId = curItem.getId();
            godetail_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a tablet without a connection a toast warns, yet the detail screen still
                    // opens.
                    if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT) {
                        // 没有连接
                        Toast.makeText(context, R.string.noconnect,
                                Toast.LENGTH_SHORT).show();
                    }
                    clearDialog();
                    context.startActivity(new Intent(context, C_1040_EventDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id", eventId));
                }
            });

            edit_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same warning as the detail button; the edit screen still opens after closing
                    // dialogs and swiped rows.
                    if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT) {
                        // 没有连接
                        Toast.makeText(context, R.string.noconnect,
                                Toast.LENGTH_SHORT).show();
                    }
                    clearDialog();
                    lv.closeOpenedItems();
                    context.startActivity(new Intent(context, C_1050_EventEditActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id", eventId));
                }
            });

            // Final copy of the row item for use inside the avatar click listener.
            final C_GROUP_EVNT_ITEM itemSmsTel = curItem;
            // 点击图标发送短信或拨打电话
            icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When confirmation is on, the dialog's confirm callback runs the same send
                    // method used without confirmation, so routing to peer or device is identical.
                    if (itemSmsTel.getAction_type().equals("SMS")) {
                        // 判断是否进行发送确认
                        if (mDbHelper.isConfirmPupop()) {
                            showSendMesDialog(itemSmsTel);
                        } else {
                            sendEventMes(itemSmsTel);
                        }
                    } else {
                        // 判断是否进行发送确认
                        if (mDbHelper.isConfirmPupop()) {
                            showPhoneDialog(itemSmsTel);
                        } else {
                            sendEventCall(itemSmsTel);
                        }
                    }
                }
            });
        }

        // 删除按钮
        ImageView del = (ImageView) convertView.findViewById(R.id.del_iv);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning does not stop the delete; the row is removed either way.
                if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus() == C_8000_Common.NO_CONNECT) {
                    // 没有连接
                    Toast.makeText(context, R.string.noconnect,
                            Toast.LENGTH_SHORT).show();
                }
                // Removes the row at the position captured when this view was bound, then closes
                // all swiped-open rows.
                lv.removeItem(position);
                lv.closeOpenedItems(); // 全关
            }
        });
        return convertView;
    }

    /**
     * 拨打电话确认
     *
     * @param item
     */
    public void showPhoneDialog(final C_GROUP_EVNT_ITEM item) {
        // Built only when no phone dialog is showing; it shows the name list and number, gets the
        // screen width, and its call callback runs sendEventCall, so the same peer-or-device
        // routing applies.
        if (mPhoneDialog == null || !mPhoneDialog.isShowing()) {
            // 组装对话框内容
            String dis = item.getPerson_name_array() + "\n"
                    + item.getPhone_number();
            // 获取屏幕宽度
            int screenWidth = mOTMApp.getmScreenWidth();
            // 新建自定义对话框
            mPhoneDialog = new C_1013_Phone_Dialog(context, R.style.Dialog,
                    new C_1013_Phone_Dialog.CallListener() {
                        @Override
                        public void call() {
                            sendEventCall(item);
                        }
                    }, dis, screenWidth);
            // 获取对话框配置
            Window window = mPhoneDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // 设置点击对话框外部消失
            mPhoneDialog.setCanceledOnTouchOutside(true);
            // 加载动画
            window.setWindowAnimations(R.style.Dialog_center_Animation);
            mPhoneDialog.show();
        }
    }


    /**
     * 发送短信确认
     *
     * @param item
     */
    public void showSendMesDialog(final C_GROUP_EVNT_ITEM item) {
        // Built only when no message dialog is showing; it shows the message content, and its
        // confirm callback runs sendEventMes.
        if (mSendMesDialog == null || !mSendMesDialog.isShowing()) {
            // 新建自定义对话框
            mSendMesDialog = new C_1012_SendMes_Dialog(context,
                    R.style.Dialog, new C_1012_SendMes_Dialog.SendMesListener() {
                @Override
                public void sendMes() {
                    sendEventMes(item);
                }
            }, item.getMessage_content());
            // 获取对话框配置
            Window window = mSendMesDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // 设置点击对话框外部消失
            mSendMesDialog.setCanceledOnTouchOutside(true);
            // 加载动画
            window.setWindowAnimations(R.style.Dialog_center_Animation);
            mSendMesDialog.show();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The helper is still null only after the single-argument constructor; it is created here
        // from the context field.
        if (mDbHelper == null) {
            mDbHelper = new C_9511_PSMD_DBHelper(context);
        }
        // Font and theme are reread before the base call so the rows redrawn by it pick up
        // language or theme changes saved elsewhere.
        mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        super.notifyDataSetChanged();
    }

}
