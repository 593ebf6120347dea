/*
 * Stores and reads the app's SQLite data: events, the contacts attached to them, the groups that
 * hold events, message templates, send and reply history, and name/value settings in P_PARA_SYSX.
 * Most public methods wrap their work in openDb and closeDb. openDb builds a fresh
 * C_9510_PSMD_DBAdapter from the stored Context and keeps it and its database in static fields
 * that every instance shares, so only one method can be mid-call at a time. An event joins a group
 * when its project_name equals a group_name, and an empty project_name means ungrouped; inserting
 * or editing an event that names a group with no live row creates that group. Deleting an event or
 * group sets is_deleted to the text 'true' on event and contact rows, while group rows and history
 * rows are removed outright. Flag settings are stored as "yes" or "no" in parameter_current_value.
 */
package com.fenleno.onetouchmore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_GROUP_EVNT_ITEM;
import com.fenleno.onetouchmore.model.C_SETUP_VALUE;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.model.C_TMPL_TYPE;
import com.fenleno.onetouchmore.model.R_EVNT_RECV;
import com.fenleno.onetouchmore.model.R_EVNT_SEND;
import com.fenleno.onetouchmore.parcelable.C_1010_Contacts_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_NewEvent_Info;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;

public class C_9511_PSMD_DBHelper {

    /**
     * Kept only so openDb can hand it to a new adapter each time a database is opened.
     */
    private Context mContext;
    /**
     * Static, so all instances share the one handle. openDb assigns it and closeDb closes it, so
     * every use has to happen between those two calls.
     */
    private static SQLiteDatabase mDb;
    /**
     * The adapter that produced mDb. It is also static and replaced on every openDb, and closeDb
     * closes it after the database.
     */
    static C_9510_PSMD_DBAdapter mDbHelper;

    public C_9511_PSMD_DBHelper(Context context) {
        mContext = context;
    }

    //取摘要前8个字节的低4位组成8位十六进制字符串
    private String md5(String before) {
        MessageDigest md;
        try {
            // Hashes the input's bytes in the platform default charset. Only the low four bits of
            // each of the first eight digest bytes are kept, so the result is always eight
            // lowercase hex digits.
            md = MessageDigest.getInstance("MD5");
            md.update(before.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 8; i++) {
                // & 0xf keeps the low nibble and drops the sign of the Java byte. For digest byte
                // 0xA7 (-89 as a byte) the value is 7, so "7" is appended; for 0xFF it is 15,
                // giving "f".
                sb.append(Integer.toHexString(digest[i] & 0xf));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable. Callers that use the result as a send_id then
        // store an empty string.
        return "";
    }

    /**
     * 添加分组
     * @param group_name
     * @return
     */
    public long addGroup(String group_name) {
        // Appends a new live group after all existing ones and returns the row id from insert,
        // which is -1 if the insert fails.
        openDb();
        ContentValues insert_values = new ContentValues();
        // MAX covers every group row, so the new group sorts after all of them. With group_order
        // values 2, 3 and 5 present, it gets 6.
        Cursor DbCursor =  mDb.rawQuery("select MAX(group_order) from C_GOUP_GOUP",null);
        // The default is used only when the cursor has no row. An aggregate MAX without GROUP BY
        // returns one row even on an empty table, so the branch below runs in that case as well.
        int groupOrder = 2;
        //将最大分组Order+1作为该组顺序号值
        if (DbCursor.getCount() != 0) {
            DbCursor.moveToFirst();
            groupOrder = DbCursor.getInt(0) + 1;
        }
        insert_values.put("group_order",groupOrder);
        insert_values.put("group_name",group_name);
        insert_values.put("is_deleted","false");
        insert_values.put("lm_user","System");
        insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
        long result = mDb.insert("C_GOUP_GOUP", null, insert_values);
        DbCursor.close();
        closeDb();
        return result;
    }

    /**
     * Takes an event out of its group by blanking project_name and moves it to the position the
     * caller passes as listSize plus one. With five items shown, the event gets event_order 6.
     */
    public void cancelEventGroupName(int eventId, int listSize) {
        try {
            openDb();
            ContentValues update_values = new ContentValues();
            update_values.clear();
            update_values.put("event_order", listSize + 1);
            update_values.put("project_name", "");
            update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // Only the live row with this id is changed. Any exception, including one from openDb,
            // is printed and not passed on, so the caller gets no sign that nothing was written.
            mDb.update("C_EVNT_EVNT", update_values,
                    "event_id='" + eventId +"'" + " and is_deleted='false'", null);
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a prior openDb, because both static fields are read here. The database is closed
     * before the adapter that opened it.
     */
    public void closeDb() {
        mDb.close();
        mDbHelper.close();
    }

    /**
     * Removes a send record and every reply linked to it by the same send_id. String.valueOf turns
     * a null id into the text "null", which then matches only rows holding that literal.
     */
    public void delHistory(String send_id) {
        openDb();
        mDb.delete("R_EVNT_SEND","send_id=?", new String[]{String.valueOf(send_id)});
        mDb.delete("R_EVNT_RECV", "send_id=?", new String[]{String.valueOf(send_id)});
        closeDb();
    }

    /**
     * Removes one template message row outright. The id is written into the selection in quotes.
     */
    public void delTmpl(int tmplId) {
        openDb();
        mDb.delete("C_TMPL_EVDS",
                "tmpl_evds_id='" + tmplId +"'", null);
        closeDb();
    }

    /**
     * 删除事件
     * @param evntId
     */
    public void deleteEvent(int evntId) {
        // Marks one event and its contacts as deleted instead of removing them, and stamps both
        // with lm_user "System" and the current time.
        openDb();
        ContentValues update_values = new ContentValues();
        String[] strEVNT_EVNT_Cols ={"event_id","event_order"};
        //将对应事件的event_id下对应的联系人设置为删除状态
        Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                strEVNT_EVNT_Cols,
                "event_id='" + evntId +"'" + " and is_deleted='false'", null, null, null, null);
        // Contacts are flagged only when the event itself is still live. For an unknown or already
        // deleted id this branch is skipped.
        if (DbCursor.getCount() != 0) {
            DbCursor.moveToPosition(0);
            update_values.clear();
            update_values.put("is_deleted","true");
            update_values.put("lm_user","System");
            update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
            // Uses the event_id read back from the matched row, which equals evntId because the
            // query selected on it.
            mDb.update("C_EVNT_PSON",
                    update_values,
                    "event_id='" + DbCursor.getInt(0) +"'" + " and is_deleted='false'", null);
        }
        //将该事件状态删除
        update_values.clear();
        update_values.put("is_deleted","true");
        update_values.put("lm_user","System");
        update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
        // The event update runs whether or not the lookup matched. The is_deleted='false' filter
        // makes it change nothing for an unknown or already deleted id, so a repeated call is
        // harmless.
        mDb.update("C_EVNT_EVNT",
                update_values,
                "event_id='" + evntId +"'" + " and is_deleted='false'", null);
        DbCursor.close();
        closeDb();
    }

    /**
     * 根据分组名删除分组
     * @param group_name
     */
    public void deleteGroup(String group_name) {
        try {
            // The group row is deleted outright, while its events and their contacts are only
            // flagged. Those flagged events keep a project_name that no longer names any group
            // row.
            openDb();
            //删除该分组
            mDb.delete("C_GOUP_GOUP","group_name=?", new String[]{String.valueOf(group_name)});
            ContentValues update_values = new ContentValues();
            // Only event_id (column 0) is read from this cursor. It is used to reach each live
            // event's contacts before the events themselves are flagged.
            String[] strEVNT_EVNT_Cols = {
                    "event_id",
                    "event_order"
            };
            //将对应分组名下的所有事件设置为删除状态
            Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "project_name=? and is_deleted='false'",
                    new String[]{String.valueOf(group_name)}, null, null, null);

            if (DbCursor.getCount() != 0) {
                // Each pass rebuilds the values with a new timestamp, so contacts of different
                // events can carry lm_time values that differ by a second.
                for (int i = 0; i < DbCursor.getCount(); i++) {
                    DbCursor.moveToPosition(i);
                    update_values.clear();
                    update_values.put("is_deleted", "true");
                    update_values.put("lm_user","System");
                    update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
                    //设置事件之下所有联系人的删除状态
                    mDb.update("C_EVNT_PSON",
                            update_values,
                            "event_id='" + DbCursor.getInt(0) +"'" + " and is_deleted='false'", null);
                }
            }
            // Events are flagged after their contacts. The cursor above was already counted and
            // walked, so turning their is_deleted off here does not affect that loop.
            update_values.clear();
            update_values.put("is_deleted", "true");
            update_values.put("lm_user","System");
            update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            //设置这里所有事件的删除状态
            mDb.update("C_EVNT_EVNT",
                    update_values,
                    "project_name=? and is_deleted='false'", new String[]{String.valueOf(group_name)});
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改分组
     * @param oldGropuName
     * @param newGroupName
     */
    public void editGroup(String oldGropuName, String newGroupName) {
        // Renames the group row first and then every event whose project_name held the old name,
        // so the name link between the two tables stays intact.
        openDb();
        ContentValues updata_values = new ContentValues();
        updata_values.put("group_name",newGroupName);
        // Neither update filters on is_deleted, so flagged events carrying the old name are
        // renamed too.
        mDb.update("C_GOUP_GOUP", updata_values, "group_name=?", new String[]{String.valueOf(oldGropuName)});
        updata_values.clear();
        updata_values.put("project_name",newGroupName);
        mDb.update("C_EVNT_EVNT", updata_values, "project_name=?", new String[]{String.valueOf(oldGropuName)});
        closeDb();
    }

    /**
     * Applies an edited event, received as C_1010_NewEvent_Info, to its live row. It then makes
     * sure a live group with the event's project name exists. Contacts are not touched here.
     */
    public void editSyncEvent(C_1010_NewEvent_Info editEventInfo){
        openDb();
        ContentValues update_values = new ContentValues();

        update_values.clear();
        update_values.put("event_description", editEventInfo.event_description);
        update_values.put("action_type", editEventInfo.action_type);
        update_values.put("message_content", editEventInfo.message_content);
        update_values.put("project_name", editEventInfo.event_project_name);
        update_values.put("remind_time", editEventInfo.remind_time);
        // An empty icon_name leaves the stored icon unchanged. icon_name and event_project_name
        // are dereferenced here, so both must be non-null.
        if(!editEventInfo.icon_name.equals("")){
            update_values.put("icon_name", editEventInfo.icon_name);
        }
        // receiver_show_pic_id is reset to "0" on every edit. Setting is_deleted to "false" only
        // restates what the where clause already requires.
        update_values.put("receiver_show_pic_id", "0");
        update_values.put("is_deleted", "false");
        update_values.put("lm_user","System");
        update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
        mDb.update("C_EVNT_EVNT", update_values, "event_id='" + editEventInfo.event_id + "'" + " and is_deleted='false'", null);

        ContentValues insert_values = new ContentValues();
        // Group handling is skipped for an ungrouped event, meaning one with an empty project
        // name.
        if(!editEventInfo.event_project_name.equals("")){
            String[] str_Group_Cols = {"group_name","lm_time"};

            Cursor DbCursor = mDb.query("C_GOUP_GOUP", str_Group_Cols, "group_name=? and is_deleted='false'",new String[]{editEventInfo.event_project_name},null,null,null);
            // A group is created only when no live group of that name exists. Its group_order is
            // one above the current maximum across all group rows.
            if(DbCursor.getCount()==0){
                insert_values.clear();
                int groupOrder = 2;
                DbCursor.close();
                //将最大分组Order+1作为该组顺序号值
                DbCursor =  mDb.rawQuery("select MAX(group_order) from C_GOUP_GOUP",null); 
                // When the MAX cursor is present, the default of 2 is replaced by MAX + 1. With
                // group orders up to 4, the new group gets 5.
                if (DbCursor != null) {
                    DbCursor.moveToFirst();
                    groupOrder = DbCursor.getInt(0) + 1;
                }
                insert_values.put("group_order", groupOrder);
                insert_values.put("group_name", editEventInfo.event_project_name);
                insert_values.put("is_deleted", "false");
                insert_values.put("lm_user","System");
                insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
                mDb.insert("C_GOUP_GOUP", null, insert_values);
            }
            // Closes whichever cursor the variable now holds: the name lookup, or the MAX cursor
            // that replaced it.
            DbCursor.close();
        }

        closeDb();
    }

    /**
     * Replaces an event's contact rows using a list of name and number pairs. Each pair is matched
     * against the phone contacts in the device's contacts provider, and that contact's structured
     * name parts are copied into C_EVNT_PSON. Pairs with no match are dropped.
     */
    public void editSyncEventPerson(Context context, ArrayList<C_1010_Contacts_Info> list, int event_id){
        String[] CONTACTS_PHONE = new String[] {
                "contact_id",                                       //0 该号码所有者ID
                "display_name",                                     //1 联系人姓名
                "data1"                                             //2 号码
        };
        Uri URI_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "display_name COLLATE LOCALIZED ASC";
        Uri URI_DATA = ContactsContract.Data.CONTENT_URI;
        // Probes the whole Data table. Only its first row's has_phone_number value decides whether
        // the phone query below is limited to contacts that have a number.
        Cursor m_curContacts = context.getContentResolver().query(URI_DATA, null, null, null, null);
        Cursor curPhone ;
        try {
            if(m_curContacts.getCount()>0){
                m_curContacts.moveToFirst();
                // parseInt throws on a null or non-numeric value. That exception lands in the
                // catch below, which reruns the phone query with no selection.
                if (Integer.parseInt(m_curContacts.getString(m_curContacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    selection="has_phone_number = '1'";
                }
            }
            // Returns phone rows sorted by display name with localized collation. The columns are
            // the owning contact_id, the display_name and the number in data1.
            curPhone = context.getContentResolver().query(URI_PHONE, CONTACTS_PHONE, selection, selectionArgs, sortOrder);
            m_curContacts.close();
        }catch (Exception e) {
            // Fallback path: the same phone query without the has_phone_number filter, with the
            // error written to the log.
            curPhone = context.getContentResolver().query(URI_PHONE, CONTACTS_PHONE, null, selectionArgs, sortOrder);
            Log.e("1TouchMore", e.toString());
        }
        // The two column indexes are looked up once and reused for every row of curPhone, in every
        // pass over it.
        Integer m_intContactDiaplayName = curPhone.getColumnIndex("display_name");
        Integer m_intContactPhoneNumber = curPhone.getColumnIndex("data1");
        // Columns read from the Data row whose data1 equals the display name. Below, data4 is
        // taken as prefix, data2 as first name, data5 as middle, data3 as last and data6 as
        // suffix.
        final String[] CONTACTS_DATA = new String[] {
                "contact_id",
                "data1",
                "data4",
                "data2",
                "data5",
                "data3",
                "data6"
        };

        // The local database is opened only after the provider queries, so a failure in them
        // leaves the event's stored contacts untouched.
        openDb();
        //删除事件之下所有联系人记录
        mDb.delete("C_EVNT_PSON","event_id='" + event_id +"'", null);

        // One ContentValues object is reused for every insert. Each match puts the same thirteen
        // keys, so nothing from an earlier contact is carried into the next row.
        ContentValues insert_values = new ContentValues();
        insert_values.clear();

        // For each requested pair the phone cursor is scanned from its first row, so the work
        // grows as list size times phone rows. The break stops at the first match, so each pair
        // adds at most one row.
        for(C_1010_Contacts_Info item : list){
            if (curPhone.moveToFirst()) {
                do {
                    String m_strContactDiaplayName = curPhone.getString(m_intContactDiaplayName);
                    String m_strContactPhoneNumber = curPhone.getString(m_intContactPhoneNumber);
                    // A pair matches when the display name contains person_name as a substring and
                    // the number equals phone_num exactly. person_name "Ann" matches display name
                    // "Ann Lee", but a stored "555 0100" does not equal "5550100".
                    if(m_strContactDiaplayName.contains(item.person_name)&&m_strContactPhoneNumber.equals(item.phone_num)){
                        C_EVNT_PSON contactItem = new C_EVNT_PSON();
                        String m_strContactID = curPhone.getString(curPhone.getColumnIndex("contact_id"));
                        // Single quotes are doubled so the name can sit inside the quoted literal
                        // of the Data selection below. A'B becomes A''B.
                        String m_strContactDiaplayNameBS = m_strContactDiaplayName.replaceAll("'", "''");
                        // Finds this contact's Data row whose data1 holds the display name; the
                        // name parts below are read from that row.
                        Cursor curContactsData = context.getContentResolver().query(URI_DATA, CONTACTS_DATA, "contact_id = '" + m_strContactID + "' and data1 = '" + m_strContactDiaplayNameBS + "'", null, null);

                        contactItem.setContact_id(m_strContactID);
                        contactItem.setPerson_name(m_strContactDiaplayName);
                        contactItem.setPhone_number(m_strContactPhoneNumber);
                        // Only the first matching Data row is used, even if the contact has
                        // several with the same data1.
                        if (curContactsData.moveToFirst()) {
                            contactItem.setName_prefix(curContactsData.getString(curContactsData.getColumnIndex("data4")));
                            contactItem.setLast_name(curContactsData.getString(curContactsData.getColumnIndex("data3")));
                            contactItem.setMiddle_name(curContactsData.getString(curContactsData.getColumnIndex("data5")));
                            contactItem.setFirst_name(curContactsData.getString(curContactsData.getColumnIndex("data2")));
                            contactItem.setName_suffix(curContactsData.getString(curContactsData.getColumnIndex("data6")));
                        } else {
                            // Without such a row, the whole display name goes into last_name and
                            // the other four parts are blank.
                            contactItem.setName_prefix("");
                            contactItem.setLast_name(m_strContactDiaplayName);
                            contactItem.setMiddle_name("");
                            contactItem.setFirst_name("");
                            contactItem.setName_suffix("");
                        }

                        // Any part that came back null is replaced by "", so no inserted name
                        // column is null.
                        if(contactItem.getName_prefix()==null){
                            contactItem.setName_prefix("");
                        }
                        if(contactItem.getLast_name()==null){
                            contactItem.setLast_name("");
                        }
                        if(contactItem.getMiddle_name()==null){
                            contactItem.setMiddle_name("");
                        }
                        if(contactItem.getFirst_name()==null){
                            contactItem.setFirst_name("");
                        }
                        if(contactItem.getName_suffix()==null){
                            contactItem.setName_suffix("");
                        }

                        insert_values.put("event_id", event_id);
                        insert_values.put("contact_id", contactItem.getContact_id());
                        // person_name and phone_number are taken from the requested pair, not from
                        // the matched contact, so the stored name is the one the caller sent even
                        // when the display name is longer.
                        insert_values.put("person_name", item.person_name);
                        insert_values.put("name_prefix", contactItem.getName_prefix());
                        insert_values.put("first_name", contactItem.getFirst_name());
                        insert_values.put("middle_name", contactItem.getMiddle_name());
                        insert_values.put("last_name", contactItem.getLast_name());
                        insert_values.put("name_suffix", contactItem.getName_suffix());
                        insert_values.put("phone_number", item.phone_num);
                        insert_values.put("person_light", "0");
                        insert_values.put("is_deleted", "false");
                        insert_values.put("lm_user","System");
                        insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        mDb.insert("C_EVNT_PSON", null, insert_values);
                        curContactsData.close();
                        // Leaves the do/while for this pair once one contact is stored, then
                        // restarts the phone scan for the next pair.
                        break;
                    }
                } while (curPhone.moveToNext());
            }
        }
        curPhone.close();
        closeDb();
    }

    /**
     * 获取事件列表,设置事件列表,包括姓名,联系人等
     * @return
     */
    public ArrayList<C_GROUP_EVNT_ITEM> getEvent() {
        // Builds the ungrouped events, those with an empty project_name, in event_order order.
        // Each item carries its live contacts' names joined by commas and, when the event has
        // exactly one contact, that contact's number. Any exception is printed and the list built
        // so far is returned.
        ArrayList<C_GROUP_EVNT_ITEM> groupList = new ArrayList<C_GROUP_EVNT_ITEM>();        //设置分组内容相关数据源
        try {
            String[] strEVNT_EVNT_Cols = {
                    "event_id",                     //0
                    "event_order",                  //1
                    "event_description",                  //2
                    "action_type",                  //3
                    "message_content",              //4
                    "remind_time",                  //5
                    "icon_name",                    //6
                    "lm_time"                       //7
            };
            openDb();
            // ORDER BY is carried inside the selection text. This works because query places the
            // selection after WHERE and adds nothing after it when groupBy, having and orderBy are
            // null.
            Cursor DbCursor;
            //获取project_name为""及is_deleted未false的数据
            DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "project_name=''" + " and is_deleted='false'" + " order by event_order asc", null, null, null, null);
            if (DbCursor.getCount() != 0) {
                for (int i = 0; i < DbCursor.getCount(); i++) {
                    C_GROUP_EVNT_ITEM evntItem = new C_GROUP_EVNT_ITEM();
                    DbCursor.moveToPosition(i);
                    //根据event_id获取联系人姓名及电话号码
                    String[] strColsPSON = {"person_name",    //0
                            "phone_number"      //1
                    };
                    // One contact query per event, so n events cost n + 1 queries. The contacts
                    // come in the order SQLite returns them.
                    Cursor DbPSONCursor = mDb.query("C_EVNT_PSON",
                            strColsPSON,
                            "event_id='" + DbCursor.getInt(0) + "'" + " and is_deleted='false'" ,
                            null, null, null, null);
                    String pesonNameArray = "";
                    String phoneNumber = "";
                    if (DbPSONCursor.getCount() != 0) {
                        for (int j = 0; j < DbPSONCursor.getCount(); j++) {
                            DbPSONCursor.moveToPosition(j);
                            pesonNameArray = pesonNameArray + DbPSONCursor.getString(0)+",";
                        }
                        // Drops the trailing comma. Names Ann and Bo give "Ann,Bo," and then
                        // "Ann,Bo". With no contacts the string stays empty and this line is
                        // skipped.
                        pesonNameArray = pesonNameArray.substring(0, pesonNameArray.length() - 1);
                    }

                    //若联系人为一人则直接获取电话号码
                    if (DbPSONCursor.getCount() == 1) {
                        // After the loop the cursor sits on its last row, which is the only row
                        // when the count is one. Column 1 of that row is the contact's number.
                        phoneNumber = DbPSONCursor.getString(1);
                    }
                    DbPSONCursor.close();

                    //设置事件的item
                    evntItem.setId(DbCursor.getInt(0));
                    evntItem.setEvent_order(DbCursor.getInt(1));
                    evntItem.setItem_type(C_8000_Common.EVENT_TYPE_ITEM);         //设置事件类型,1表示事件,0表示分组
                    evntItem.setEvent_description(DbCursor.getString(2));
                    evntItem.setAction_type(DbCursor.getString(3));
                    evntItem.setMessage_content(DbCursor.getString(4));
                    evntItem.setRemind_time(DbCursor.getString(5));
                    // The stored icon_name goes into the item's icon path field unchanged.
                    evntItem.setIcon_path(DbCursor.getString(6));

                    evntItem.setLm_time(DbCursor.getString(7));
                    evntItem.setPerson_name_array(pesonNameArray);
                    evntItem.setPhone_number(phoneNumber);
                    groupList.add(evntItem);
                }
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            // On any exception the partly filled list is still returned, without an error reaching
            // the caller.
            e.printStackTrace();

        }
        return groupList;
    }

    /**
     * 根据事件Id获取事件详情
     * @param eventId
     * @return
     */
    public C_EVNT_EVNT getEventDetail(int eventId) {
        // Returned even when no live row matches. In that case it holds only what the C_EVNT_EVNT
        // constructor sets, because event_id is filled only on a match.
        C_EVNT_EVNT eventItem = new C_EVNT_EVNT();
        try {
            String[] strEVNT_EVNT_Cols = {
                    "event_description",        //0
                    "action_type",              //1
                    "message_content",          //2
                    "project_name",             //3
                    "remind_time",              //4
                    "icon_name",                 //5
                    "event_resendcount",         //6
                    "event_completecount",       //7
                    "event_sendcount"             //8
            };
            openDb();
            Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "event_id='" + eventId + "'" + " and is_deleted='false'", null, null, null, null);
            if (DbCursor.getCount() != 0) {
                DbCursor.moveToPosition(0);

                eventItem.setEvent_id(eventId);
                eventItem.setEvent_description(DbCursor.getString(0));
                eventItem.setAction_type(DbCursor.getString(1));
                eventItem.setMessage_content(DbCursor.getString(2));
                eventItem.setEvent_project_name(DbCursor.getString(3));
                eventItem.setRemind_time(DbCursor.getString(4));
                eventItem.setIcon_name(DbCursor.getString(5));

                // event_resendcount is read as text, while the complete and send counts are read
                // as ints.
                eventItem.setEvent_resendcount(DbCursor.getString(6));
                eventItem.setEvent_completecount(DbCursor.getInt(7));
                eventItem.setEvent_sendcount(DbCursor.getInt(8));
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return eventItem;
    }


    /**
     * 根据组名获取事件列表
     * @return
     */
    public ArrayList<C_EVNT_EVNT> getEventFromGroupName(String groupName) {
        // Does the same assembly as getEvent, but for live events whose project_name equals
        // groupName, and returns C_EVNT_EVNT items whose icon_name keeps its own field.
        ArrayList<C_EVNT_EVNT> groupList = new ArrayList<C_EVNT_EVNT>();        //设置分组内容相关数据源
        try {
            String[] strEVNT_EVNT_Cols = {
                    "event_id",                     //0
                    "event_order",                  //1
                    "event_description",                  //2
                    "action_type",                  //3
                    "message_content",              //4
                    "remind_time",                  //5
                    "icon_name",                     //6
                    "lm_time"                        //7
            };
            openDb();
            Cursor DbCursor;
            // groupName is bound as a parameter, and ORDER BY rides in the selection text as in
            // getEvent. A null name becomes the text "null" through String.valueOf.
            DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "project_name=? and is_deleted='false'" + " order by event_order asc", new String[]{String.valueOf(groupName)}, null, null, null);
            if (DbCursor.getCount() != 0) {
                for (int i = 0; i < DbCursor.getCount(); i++) {
                    C_EVNT_EVNT evntItem = new C_EVNT_EVNT();
                    DbCursor.moveToPosition(i);

                    String[] strColsPSON = {"person_name",    //0
                            "phone_number"      //1
                    };
                    Cursor DbPSONCursor = mDb.query("C_EVNT_PSON",
                            strColsPSON,
                            "event_id='" + DbCursor.getInt(0) + "'" + " and is_deleted='false'" ,
                            null, null, null, null);
                    String pesonNameArray = "";
                    String phoneNumber = "";
                    if (DbPSONCursor.getCount() != 0) {
                        for (int j = 0; j < DbPSONCursor.getCount(); j++) {
                            DbPSONCursor.moveToPosition(j);
                            pesonNameArray = pesonNameArray + DbPSONCursor.getString(0) + ",";
                        }
                        // Same trimming as in getEvent: "Ann,Bo," becomes "Ann,Bo".
                        pesonNameArray = pesonNameArray.substring(0, pesonNameArray.length() - 1);
                    }
                    // With exactly one contact the cursor's last row is that contact, so its
                    // number is read. With two or more, phoneNumber stays empty.
                    if (DbPSONCursor.getCount() == 1) {
                        phoneNumber = DbPSONCursor.getString(1);
                    }
                    DbPSONCursor.close();


                    evntItem.setEvent_id(DbCursor.getInt(0));
                    evntItem.setEvent_order(DbCursor.getInt(1));
                    evntItem.setEvent_description(DbCursor.getString(2));
                    evntItem.setAction_type(DbCursor.getString(3));
                    evntItem.setMessage_content(DbCursor.getString(4));
                    evntItem.setRemind_time(DbCursor.getString(5));
                    evntItem.setIcon_name(DbCursor.getString(6));

                    evntItem.setLm_time(DbCursor.getString(7));
                    evntItem.setPerson_name_array(pesonNameArray);
                    evntItem.setPhone_number(phoneNumber);
                    groupList.add(evntItem);
                }
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return groupList;
    }

    /**
     * Returns only the message_content of a live event. It returns "" when the event is missing or
     * the read fails. project_name is selected but not read.
     */
    public String getEventMes(int eventId) {
        String result = "";
        try {
            String[] strEVNT_EVNT_Cols = {"message_content",
                    "project_name"
            };
            openDb();
            Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "event_id='" + eventId +"'" + " and is_deleted='false'", null, null, null, null);
            if (DbCursor.getCount() != 0) {
                DbCursor.moveToPosition(0);
                result = DbCursor.getString(0);
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取指定分组下的事件数量
     * @param groupName
     * @return
     */
    public int getEventNum(String groupName) {
        // Counts the live events whose project_name equals groupName. An empty name counts the
        // ungrouped events.
        int num = 0;
        try {
            String[] strEVNT_EVNT_Cols ={
                    "event_id",                     //0
                    "event_order"                     //1
            };

            openDb();
            Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "project_name=? and is_deleted='false'", new String[]{String.valueOf(groupName)}, null, null, null);
            if (DbCursor.getCount() != 0) {
                num =  DbCursor.getCount();
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {

        }
        // Any exception is ignored without logging, and the count returned is 0.
        return num;
    }

    /**
     * 根据事件Id获取所有联系人的详细信息
     *@param eventId
     */
    public ArrayList<C_EVNT_PSON> getEventPsonDetail(int eventId){
        // Returns every live contact of an event, in the order the query yields them, with
        // person_light read as an int. The list is empty when there are none or when an exception
        // is printed.
        ArrayList<C_EVNT_PSON> list = new ArrayList<C_EVNT_PSON>();

      try{
          String[] strColsPSON ={
                  "contact_id",       //0
                  "person_name",      //1
                  "name_prefix",      //2
                  "first_name",       //3
                  "middle_name",      //4
                  "last_name",        //5
                  "name_suffix",      //6
                  "phone_number",     //7
                  "person_light"      //8
          };
          openDb();
          Cursor DbCursor = mDb.query("C_EVNT_PSON",
                  strColsPSON,
                  "event_id='" + eventId +"'" + " and is_deleted='false'",
                  null, null, null, null);
          // Column positions follow strColsPSON: 0 contact_id through 7 phone_number, then 8
          // person_light.
          if(DbCursor.getCount()!=0){
              for(int i=0;i<DbCursor.getCount();i++){
                  DbCursor.moveToPosition(i);
                  C_EVNT_PSON eventPsonItem = new C_EVNT_PSON();
                  eventPsonItem.setContact_id(DbCursor.getString(0));
                  eventPsonItem.setPerson_name(DbCursor.getString(1));
                  eventPsonItem.setName_prefix(DbCursor.getString(2));
                  eventPsonItem.setFirst_name(DbCursor.getString(3));
                  eventPsonItem.setMiddle_name(DbCursor.getString(4));
                  eventPsonItem.setLast_name(DbCursor.getString(5));
                  eventPsonItem.setName_suffix(DbCursor.getString(6));
                  eventPsonItem.setPhone_number(DbCursor.getString(7));
                  eventPsonItem.setPerson_light(DbCursor.getInt(8));
                  list.add(eventPsonItem);
              }
          }
          DbCursor.close();
          closeDb();
      }catch (Exception e){
          e.printStackTrace();
      }
        return list;
    }

    /**
     *  根据联系人顺序返回联系人记录
     * @param index
     * @return
     */
     public C_EVNT_PSON getEventPsonFromIndex(int index, int event_id){
        // index is a zero-based position among the event's live contacts, in the unspecified order
        // of a query without ORDER BY. It has to be below the contact count for moveToPosition to
        // land on a row.
        C_EVNT_PSON eventPsonItem = new C_EVNT_PSON();
        String[] strEVNT_PSON_Cols ={
                "contact_id",
                "person_name",
                "name_prefix",
                "first_name",
                "middle_name",
                "last_name",
                "name_suffix",
                "phone_number"};
        openDb();
        Cursor DbCursor = mDb.query("C_EVNT_PSON",
                strEVNT_PSON_Cols,
                "is_deleted='false'"+" and event_id='"+event_id+"'", null, null, null, null);
        // With no live contacts the item is returned as the constructor left it.
        if (DbCursor.getCount()!=0){
            DbCursor.moveToPosition(index);
            eventPsonItem.setContact_id(DbCursor.getString(0));
            eventPsonItem.setPerson_name(DbCursor.getString(1));
            eventPsonItem.setName_prefix(DbCursor.getString(2));
            eventPsonItem.setFirst_name(DbCursor.getString(3));
            eventPsonItem.setMiddle_name(DbCursor.getString(4));
            eventPsonItem.setLast_name(DbCursor.getString(5));
            eventPsonItem.setName_suffix(DbCursor.getString(6));
            eventPsonItem.setPhone_number(DbCursor.getString(7));
        }
        DbCursor.close();
        closeDb();
        return eventPsonItem;
    }

    /**
     * Finds a live send record for this event and person name. When several exist, the first row
     * the query yields is used; when none exists, null is returned.
     */
    public String getEventPsonSendId(int event_id,String person_name) {
        String[] strEVNT_SEND_Cols = {"send_id",	//0
                "send_datetime"			//1
        };
        openDb();
        Cursor DbCursor = mDb.query("R_EVNT_SEND",
                strEVNT_SEND_Cols,
                "is_deleted='false' and event_id='" + event_id +"'" +" and person_name=?" ,
                new String[]{String.valueOf(person_name)}, null, null, null);
        String SendID = null;
        if (DbCursor.moveToFirst()) {
            SendID = DbCursor.getString(0);
        }
        DbCursor.close();
        closeDb();
        return SendID;
    }

    /**
     * 获取事件接收的历史记录
     * @param send_id
     * @return
     */
    public ArrayList<R_EVNT_RECV> getEventReceiveResult(String send_id) {
        // Returns the replies linked to one send_id, newest first. Times are saved as "yyyy-MM-dd
        // HH:mm:ss" text, so sorting the text gives time order.
        ArrayList<R_EVNT_RECV> evntRecvList = new ArrayList<R_EVNT_RECV>();
        String[] strColsRecv = {"recv_datetime",	//0
                "message_content",		//1
                "is_deleted"};
        openDb();
        Cursor DbCursor = mDb.query("R_EVNT_RECV",
                strColsRecv,
                "send_id=? and is_deleted='false' order by recv_datetime DESC"  ,
                new String[]{String.valueOf(send_id)}, null, null, null);
        // is_deleted is selected but not copied into the items.
        if (DbCursor.getCount() != 0) {
            for (int i = 0; i < DbCursor.getCount(); i++) {
                R_EVNT_RECV item = new R_EVNT_RECV();
                DbCursor.moveToPosition(i);
                item.setRecv_datetime(DbCursor.getString(0));
                item.setMessage_content(DbCursor.getString(1));
                evntRecvList.add(item);
            }
        }
        DbCursor.close();
        closeDb();
        return evntRecvList;
    }

    /**
     * 获取事件发送结果（根据事件Id及联系人姓名）
     * @param event_id
     * @param person_name
     * @return
     */
    public ArrayList<R_EVNT_SEND> getEventSendResult(int event_id,String person_name) {
        // Returns the successful sends (send_success "yes") for one event and person name, newest
        // first by send_datetime text. Unlike the other history reads, this one does not filter on
        // is_deleted.
        ArrayList<R_EVNT_SEND> evntSendList = new ArrayList<R_EVNT_SEND>();
        String[] strColsSEND = {"send_id",		//0
                "send_datetime",		//1
                "message_content",		//2
                "send_success"			//3
        };
        openDb();

        Cursor DbCursor = mDb.query("R_EVNT_SEND",
                strColsSEND,
                "event_id='" + event_id + "' and person_name=? and send_success='yes'"+ " order by send_datetime DESC" ,
                new String[]{String.valueOf(person_name)}, null, null, null);
        if (DbCursor.getCount() != 0) {
            for (int i = 0; i < DbCursor.getCount(); i++) {
                R_EVNT_SEND item = new R_EVNT_SEND();
                DbCursor.moveToPosition(i);
                item.setSend_id(DbCursor.getString(0));
                item.setSend_datetime(DbCursor.getString(1));
                item.setMessage_content(DbCursor.getString(2));
                // send_success is selected but not copied, since every row here is already "yes".
                evntSendList.add(item);
            }
        }
        DbCursor.close();
        closeDb();
        return evntSendList;
    }

    /**
     * Lists live groups by group_order. Each is tagged as a group item, so a mixed list that also
     * holds events can tell the two apart.
     */
    public ArrayList<C_GROUP_EVNT_ITEM> getGroup() {
        ArrayList<C_GROUP_EVNT_ITEM> groupList = new ArrayList<C_GROUP_EVNT_ITEM>();//设置分组内容相关数据源
        String[] str_Group_Cols = {"group_id","group_name","lm_time"};
        openDb();
        // ORDER BY is carried inside the selection text, as in getEvent.
        Cursor DbCursor = mDb.query("C_GOUP_GOUP", str_Group_Cols, "is_deleted='false' order by group_order asc",null,null,null,null);
        if (DbCursor.getCount() != 0) {
            for (int i = 0; i < DbCursor.getCount(); i++) {
                C_GROUP_EVNT_ITEM groupItem = new C_GROUP_EVNT_ITEM();
                DbCursor.moveToPosition(i);
                groupItem.setId(DbCursor.getInt(0));
                groupItem.setItem_type(C_8000_Common.GROUP_TYPE_ITEM);  //设置分组类型,1表示事件,0表示分组
                groupItem.setGroup_name(DbCursor.getString(1));
                groupItem.setLm_time(DbCursor.getString(2));
                groupList.add(groupItem);
            }
        }

        DbCursor.close();
        closeDb();
        return groupList;
    }

    /**
     * Returns the current value of default_language, or "" when that parameter row is missing.
     */
    public String getLanguage() {
        String[] str_PARA_SYSXCols = {"parameter_name",
                "parameter_default_value",
                "parameter_current_value"
        };
        String Language="";

        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                str_PARA_SYSXCols,
                "parameter_name='"+"default_language"+"'",
                null,null,null,null);
        if (DbCursor.getCount() != 0) {
            DbCursor.moveToPosition(0);
            Language = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        return Language;
    }

    /**
     * Reads default_theme and parses it with Integer.valueOf. The "8" default applies only when
     * the cursor is null.
     */
    public int getOneTouchMoreTheme() {
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        String themeType = "8";
        //记录该应用目前时主题
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"default_theme"+"'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            themeType = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        // A null or non-numeric stored value makes Integer.valueOf throw NumberFormatException out
        // of this method.
        return Integer.valueOf(themeType);
    }

    /**
     * Returns the current value of select_alarm, or "" when that value is empty. The parameter row
     * must exist, because the first row is read directly.
     */
    public String getPlaySound() {
        String[] strPARA_SYSX_Cols = {"parameter_name","parameter_default_value","parameter_current_value"};
        String result = "";
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"select_alarm"+"'",
                null,null,null,null);
        DbCursor.moveToFirst();
        if (!DbCursor.getString(2).equals("")) {
            result= DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        return result;
    }

    /**
     * Returns the current value of re_send_count as the text stored by updateResendCount or
     * written at setup.
     */
    public String getResendCount() {
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        String ResendCount = "";

        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"re_send_count"+"'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            ResendCount = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        return ResendCount;
    }

    /**
     * Returns the current value of re_send_time_interval as the text stored by updateResendTime.
     */
    public String getResendTime() {
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        String ResendTime = "";
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"re_send_time_interval"+"'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            ResendTime = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        return ResendTime;
    }

    /**
     * Reads phone_screenheight, written by setScreenHeight, and parses it as an int. The "0"
     * default applies only when the cursor is null.
     */
    public int getScreenHeight() {
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        String screenHeightStr = "0";
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='phone_screenheight'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            screenHeightStr = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        // A non-numeric stored value makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(screenHeightStr);
    }

    /**
     * Reads phone_screenwidth, written by setScreenWidth, and parses it as an int, the same way as
     * getScreenHeight.
     */
    public int getScreenWidth() {
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        String screenWidthStr = "0";
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"phone_screenwidth"+"'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            screenWidthStr = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        return Integer.valueOf(screenWidthStr);
    }

    /**
     * Returns the live template messages of one type, in query order. The type id is written into
     * the selection in quotes.
     */
    public ArrayList<C_TMPL_EVDS> getTemplateMessage(int typeId) {
        String[] strColsTemplate = { "tmpl_evds_id",			//0
                "tmpl_type_id",			//1
                "message_content",		//2
                "language_locale",		//3
                "is_deleted"};			//4
        openDb();
        Cursor DbCursor = mDb.query("C_TMPL_EVDS",
                strColsTemplate,
                "tmpl_type_id='" + typeId +"'" + " and is_deleted='false'" ,
                null, null, null, null);
        ArrayList<C_TMPL_EVDS> list = new ArrayList<C_TMPL_EVDS>();
        if (DbCursor.getCount() != 0) {
            for(int i = 0; i < DbCursor.getCount(); i++){
                DbCursor.moveToPosition(i);
                C_TMPL_EVDS tmplEvdsItem = new C_TMPL_EVDS();
                tmplEvdsItem.setTmpl_evds_id(DbCursor.getInt(0));
                tmplEvdsItem.setTmpl_type_id(DbCursor.getInt(1));
                tmplEvdsItem.setMessage_content(DbCursor.getString(2));
                tmplEvdsItem.setLanguage_locale(DbCursor.getString(3));
                tmplEvdsItem.setIs_deleted(DbCursor.getString(4));
                list.add(tmplEvdsItem);
            }
        }
        DbCursor.close();
        closeDb();
        return list;
    }

    /**
     * Returns the live template types, highest tmpl_type_id first. ORDER BY is carried inside the
     * selection text.
     */
    public ArrayList<C_TMPL_TYPE> getTemplateType() {
        String[] strColsTmplType = { "tmpl_type_id",		//0
                "type_description",		//1
                "can_delete",			//2
                "multi_language_ref_id",//3
                "language_locale",		//4
                "is_deleted"};			//5
        openDb();
        Cursor DbCursor = mDb.query("C_TMPL_TYPE",
                strColsTmplType,
                "is_deleted='false'" + " order by tmpl_type_id desc" ,
                null, null, null, null);
        ArrayList<C_TMPL_TYPE> tmplTypeList = new ArrayList<C_TMPL_TYPE>();
        if (DbCursor.getCount() != 0) {
            for (int i = 0; i < DbCursor.getCount(); i++) {
                DbCursor.moveToPosition(i);
                C_TMPL_TYPE tmplTypeItem = new C_TMPL_TYPE();
                tmplTypeItem.setTmpl_type_id(DbCursor.getInt(0));
                tmplTypeItem.setType_description(DbCursor.getString(1));
                tmplTypeItem.setCan_delete(DbCursor.getString(2));
                tmplTypeItem.setMulti_language_ref_id(DbCursor.getString(3));
                tmplTypeItem.setLanguage_locale(DbCursor.getString(4));
                tmplTypeItem.setIs_deleted(DbCursor.getString(5));
                tmplTypeList.add(tmplTypeItem);
            }
        }

        DbCursor.close();
        closeDb();
        return tmplTypeList;
    }

    /**
     * Returns the id of the first live template type whose description equals typeDescription
     * exactly. 0 is the value for no match.
     */
    public int getTmplId(String typeDescription) {
        String[] strColsTmplType = { "tmpl_type_id",		//0
                "type_description",		//1
                "can_delete",			//2
                "multi_language_ref_id",//3
                "language_locale",		//4
                "is_deleted"};			//5
        int tmplId = 0;

        openDb();
        Cursor DbCursor = mDb.query("C_TMPL_TYPE",
                strColsTmplType,
                "type_description=? and is_deleted='false'" ,
                new String[]{String.valueOf(typeDescription)}, null, null, null);
        if (DbCursor.getCount() != 0){
            DbCursor.moveToPosition(0);
            tmplId = DbCursor.getInt(0);
        }
        DbCursor.close();
        closeDb();
        return tmplId;
    }

    /**
     * True only when the current value of first_start_up is exactly "yes", the value
     * setTeachConfirmToDB can write. A missing row or any other text gives false.
     */
    public boolean getTuitionSet() {
        String isfirstRunApp="";
        String[] strCols = {"parameter_name",
                "parameter_default_value",
                "parameter_current_value"};
        openDb();
        //软件引导设置,便于重置
        Cursor DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='first_start_up'", null, null, null, null);
        if (DbCursor.getCount() != 0) {
            DbCursor.moveToPosition(0);
            isfirstRunApp = DbCursor.getString(2);
        }

        DbCursor.close();
        closeDb();
        if(isfirstRunApp.equals("yes")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 初始化设置数据
     * @return
     */
    public C_SETUP_VALUE initSetupData() {
        // Loads every setting into one C_SETUP_VALUE with a separate query per parameter. Flags
        // become true only for the text "yes", while language, alarm, resend count and interval
        // are kept as text.
        C_SETUP_VALUE item = new C_SETUP_VALUE();
        String[] strCols = {"parameter_name",
                "parameter_default_value",
                "parameter_current_value"};
        // All ten parameter rows queried below must exist in P_PARA_SYSX, because each block reads
        // the first row straight after moveToFirst.
        openDb();
        //设置短信收到时显示消息
        Cursor DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='auto_display_sms'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setAuto_display_sms(DbCursor.getString(2).equals("yes") ? true : false);
        // The same variable is reused, so each cursor is closed before the next query replaces it.
        DbCursor.close();

        //设置显示信息id
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='display_message_id'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setDisplay_message_id(DbCursor.getString(2).equals("yes") ? true : false);
        DbCursor.close();

        //设置默认语言
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='default_language'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setDefault_language(DbCursor.getString(2));
        DbCursor.close();

        //设置接收提醒声音
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='received_alarm'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setReceived_alarm(DbCursor.getString(2).equals("yes") ? true : false);
        DbCursor.close();

        //设置提醒声音
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='select_alarm'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setSelect_alarm(DbCursor.getString(2));
        DbCursor.close();

        //设置接收时震动
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='received_vibrate'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setReceived_vibrate(DbCursor.getString(2).equals("yes") ? true : false);
        DbCursor.close();

        //设置弹框确认
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='confirm_required'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setConfirm_required(DbCursor.getString(2).equals("yes") ? true : false);
        DbCursor.close();

        //是否重发
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='re_send'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setRe_send(DbCursor.getString(2).equals("yes") ? true : false);
        DbCursor.close();

        //设置重发次数
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='re_send_count'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setRe_send_count(DbCursor.getString(2));
        DbCursor.close();

        //设置重发间隔
        DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='re_send_time_interval'", null, null, null, null);
        DbCursor.moveToFirst();
        item.setRe_send_time_interval(DbCursor.getString(2));
        DbCursor.close();

        closeDb();
        return item;
    }

    /**
     * 新建事件并保存数据
     * @param newEvent
     * @param addPersonList
     */
    public int insertEvent(C_EVNT_EVNT newEvent, ArrayList<C_EVNT_PSON> addPersonList) {
        //将新记录生成在原记录的最后项
        openDb();
        // One ContentValues serves the event row, every contact row and a possible group row, and
        // is cleared between uses.
        ContentValues insert_values = new ContentValues();
        // event_order is MAX over all events, deleted and grouped ones included, plus one. The new
        // event therefore lands after everything; with a largest order of 7 it gets 8.
        Cursor DbCursor =  mDb.rawQuery("select MAX(event_order) from C_EVNT_EVNT",null);
        //将最大的EventOrder+1即作为下一项的Order顺序
        Integer ievent_order = 1;
        // The aggregate query yields one row, so this branch normally replaces the default of 1.
        if(DbCursor.getCount() != 0){
            DbCursor.moveToFirst();
            ievent_order = DbCursor.getInt(0)+1;

        }
        insert_values.clear();
        insert_values.put("event_order",ievent_order);
        insert_values.put("event_description",newEvent.getEvent_description());
        insert_values.put("action_type",newEvent.getAction_type());
        insert_values.put("message_content",newEvent.getMessage_content());
        insert_values.put("project_name",newEvent.getEvent_project_name());
        insert_values.put("remind_time",newEvent.getRemind_time());
        insert_values.put("icon_name",newEvent.getIcon_name());
        insert_values.put("receiver_show_pic_id","0");
        insert_values.put("is_deleted","false");
        insert_values.put("lm_user","System");
        insert_values.put("lm_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
        // event_id is left out of the values. The id is read back in the next step.
        mDb.insert("C_EVNT_EVNT", null, insert_values);
        DbCursor.close();

        //获取最大事件Id作为本次新增事件Id用于新增联系人
        DbCursor = mDb.rawQuery("select MAX(event_id) from C_EVNT_EVNT",null);
        // The new event's id is taken as the largest event_id after the insert. This equals the
        // inserted row as long as that row received the largest id. It is then given to the
        // contacts and returned.
        Integer iEvent_id = 1;
        if(DbCursor.getCount() != 0){
            DbCursor.moveToFirst();
            iEvent_id= DbCursor.getInt(0);
        }
        insert_values.clear();
        // Each contact row copies the caller's name parts as given, starts with person_light "0"
        // and is marked live.
        for(C_EVNT_PSON item : addPersonList){
            insert_values.put("event_id", iEvent_id);
            insert_values.put("contact_id", item.getContact_id());
            insert_values.put("person_name", item.getPerson_name());
            insert_values.put("name_prefix", item.getName_prefix());
            insert_values.put("first_name", item.getFirst_name());
            insert_values.put("middle_name", item.getMiddle_name());
            insert_values.put("last_name", item.getLast_name());
            insert_values.put("name_suffix", item.getName_suffix());
            insert_values.put("phone_number", item.getPhone_number());
            insert_values.put("person_light", "0");
            insert_values.put("is_deleted","false");
            insert_values.put("lm_user","System");
            insert_values.put("lm_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
            mDb.insert("C_EVNT_PSON", null, insert_values);
        }


        //自动新增事件分组
        if(!newEvent.getEvent_project_name().equals("")){
            String[] str_Group_Cols = {"group_name",
                    "lm_time"};
            // Closes the MAX(event_id) cursor before the variable is reused for the group lookup.
            DbCursor.close();
            DbCursor = mDb.query("C_GOUP_GOUP",
                    str_Group_Cols,
                    "group_name=? and is_deleted='false'",
                    new String[]{newEvent.getEvent_project_name()},null,null,null);
            // A group of this name is created only when no live one exists, with group_order set
            // to MAX + 1 over all group rows.
            if(DbCursor.getCount()==0){
                insert_values.clear();
                int groupOrder = 2;
                DbCursor.close();
                //将最大分组Order+1作为该组顺序号值
                DbCursor =  mDb.rawQuery("select MAX(group_order) from C_GOUP_GOUP",null);
                if (DbCursor != null) {
                    DbCursor.moveToFirst();
                    groupOrder = DbCursor.getInt(0) + 1;
                }
                insert_values.put("group_order", groupOrder);
                insert_values.put("group_name", newEvent.getEvent_project_name());
                insert_values.put("is_deleted", "false");
                insert_values.put("lm_user","System");
                insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
                mDb.insert("C_GOUP_GOUP", null, insert_values);
            }
        }

        // Closes the last cursor held, whichever group branch ran, including the MAX(event_id)
        // cursor for ungrouped events.
        DbCursor.close();
        closeDb();
        // The id used for the contacts, or 1 if the MAX query produced no row.
        return iEvent_id;
    }

    /**
     * Adds a template message under a type. lm_user is "User" here rather than "System", and
     * event_description is stored empty.
     */
    public void insertNewTmplContent(int tmplTypeId, String messageContent, String languageLocale) {
        openDb();
        ContentValues initialValues = new ContentValues();
        initialValues.put("tmpl_type_id", tmplTypeId);
        initialValues.put("event_description", "");
        initialValues.put("message_content", messageContent);
        initialValues.put("language_locale", languageLocale);
        initialValues.put("is_deleted", "false");
        initialValues.put("lm_user", "User");
        initialValues.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mDb.insert("C_TMPL_EVDS", null, initialValues);
        closeDb();
    }

    /**
     * Adds a template type with can_delete "common" and an empty multi_language_ref_id, stamped
     * with lm_user "User".
     */
    public void insertNewTmplType(String typeDescription, String languageLocale) {
        openDb();
        ContentValues initialValues = new ContentValues();
        initialValues.put("type_description", typeDescription);
        initialValues.put("can_delete", "common");
        initialValues.put("multi_language_ref_id", "");
        initialValues.put("language_locale", languageLocale);
        initialValues.put("is_deleted", "false");
        initialValues.put("lm_user", "User");
        initialValues.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mDb.insert("C_TMPL_TYPE", null, initialValues);
        closeDb();

    }

    /**
     * Adds one contact under a new event_id that is one above the largest event_id in C_EVNT_PSON,
     * not in C_EVNT_EVNT. If contacts exist for event ids up to 12, this one gets 13.
     */
    public void insertPerson(C_EVNT_PSON item) {
        openDb();
        ContentValues insert_values = new ContentValues();
        // Deleted contact rows count toward the MAX as well.
        Cursor DbCursor =  mDb.rawQuery("select MAX(event_id) from C_EVNT_PSON",null);
        Integer ievent_id = 1;
        if(DbCursor.getCount() != 0){
            DbCursor.moveToFirst();
            ievent_id = DbCursor.getInt(0)+1;

        }
        insert_values.clear();
        insert_values.put("event_id",ievent_id);
        insert_values.put("contact_id",item.getContact_id());
        insert_values.put("person_name",item.getPerson_name());
        insert_values.put("name_prefix",item.getName_prefix());
        insert_values.put("first_name", item.getFirst_name());
        insert_values.put("middle_name", item.getMiddle_name());
        insert_values.put("last_name", item.getLast_name());
        insert_values.put("name_suffix", item.getName_suffix());
        insert_values.put("phone_number", item.getPhone_number());
        insert_values.put("person_light", "0");
        insert_values.put("is_deleted","false");
        insert_values.put("lm_user","System");
        insert_values.put("lm_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
        mDb.insert("C_EVNT_PSON", null, insert_values);
        DbCursor.close();
        closeDb();
    }

    public void insertSyncEvent(C_1010_NewEvent_Info newEventInfo){
        openDb();
        ContentValues insert_values = new ContentValues();
        // Inserts the event the same way as insertEvent, but under the event_id it was sent with,
        // without contacts and without returning the id.
        Cursor DbCursor =  mDb.rawQuery("select MAX(event_order) from C_EVNT_EVNT",null);
        // The fallback of 1 is normally replaced, because the aggregate query yields one row.
        Integer ievent_order = 1;
        if(DbCursor.getCount() != 0){
            DbCursor.moveToFirst();
            ievent_order = DbCursor.getInt(0)+1;

        }
        insert_values.clear();
        // Keeping the sender's event_id lets editSyncEvent, editSyncEventPerson and
        // insertSyncEventPerson reach this row by the same id.
        insert_values.put("event_id",newEventInfo.event_id);
        insert_values.put("event_order",ievent_order);
        insert_values.put("event_description",newEventInfo.event_description);
        insert_values.put("action_type",newEventInfo.action_type);
        insert_values.put("message_content",newEventInfo.message_content);
        insert_values.put("project_name",newEventInfo.event_project_name);
        insert_values.put("remind_time",newEventInfo.remind_time);
        insert_values.put("icon_name",newEventInfo.icon_name);
        insert_values.put("receiver_show_pic_id","0");
        insert_values.put("is_deleted","false");
        insert_values.put("lm_user","System");
        insert_values.put("lm_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
        mDb.insert("C_EVNT_EVNT", null, insert_values);

        DbCursor.close();

        // Group creation matches insertEvent: only a name with no live group gets a new row,
        // placed at MAX(group_order) + 1.
        if(!newEventInfo.event_project_name.equals("")){
            String[] str_Group_Cols = {"group_name","lm_time"};
            DbCursor = mDb.query("C_GOUP_GOUP",
                    str_Group_Cols,
                    "group_name=? and is_deleted='false'",
                    new String[]{newEventInfo.event_project_name},null,null,null);
            if(DbCursor.getCount()==0){
                insert_values.clear();
                int groupOrder = 2;
                DbCursor.close();
                //将最大分组Order+1作为该组顺序号值
                DbCursor =  mDb.rawQuery("select MAX(group_order) from C_GOUP_GOUP",null);
                if (DbCursor != null) {
                    DbCursor.moveToFirst();
                    groupOrder = DbCursor.getInt(0) + 1;
                }
                insert_values.put("group_order", groupOrder);
                insert_values.put("group_name", newEventInfo.event_project_name);
                insert_values.put("is_deleted", "false");
                insert_values.put("lm_user","System");
                insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
                mDb.insert("C_GOUP_GOUP", null, insert_values);
            }
        }

        // Closes the last cursor held, which is the event_order cursor again when the event is
        // ungrouped.
        DbCursor.close();
        closeDb();
    }

    /**
     * 同步时候插入事件联系人
     * @param context
     * @param list
     * @param event_id
     */
    public void insertSyncEventPerson(Context context, ArrayList<C_1010_Contacts_Info> list, int event_id){
        // Matches the name and number pairs against the device contacts exactly as
        // editSyncEventPerson does. The difference is that nothing is deleted first, so the
        // event's existing contact rows stay and the matches are added beside them.
        String[] CONTACTS_PHONE = new String[] {
                "contact_id",                                       //0 该号码所有者ID
                "display_name",                                     //1 联系人姓名
                "data1"                                             //2 号码
        };
        Uri URI_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "display_name COLLATE LOCALIZED ASC";
        Uri URI_DATA = ContactsContract.Data.CONTENT_URI;
        Cursor m_curContacts = context.getContentResolver().query(URI_DATA, null, null, null, null);
        Cursor curPhone ;
        try {
            if(m_curContacts.getCount()>0){
                m_curContacts.moveToFirst();
                if (Integer.parseInt(m_curContacts.getString(m_curContacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    selection="has_phone_number = '1'";
                }
            }
            curPhone = context.getContentResolver().query(URI_PHONE, CONTACTS_PHONE, selection, selectionArgs, sortOrder);
            m_curContacts.close();
        }catch (Exception e) {
            curPhone = context.getContentResolver().query(URI_PHONE, CONTACTS_PHONE, null, selectionArgs, sortOrder);
            Log.e("1TouchMore", e.toString());
        }

        Integer m_intContactDiaplayName = curPhone.getColumnIndex("display_name");
        Integer m_intContactPhoneNumber = curPhone.getColumnIndex("data1");
        final String[] CONTACTS_DATA = new String[] {
                "contact_id",
                "data1",
                "data4",
                "data2",
                "data5",
                "data3",
                "data6"
        };
        // Opened only after both provider queries have run.
        openDb();
        ContentValues insert_values = new ContentValues();
        insert_values.clear();

        // The phone cursor is rescanned from the start for each pair. The first contact whose
        // display name contains person_name and whose number equals phone_num is stored.
        for(C_1010_Contacts_Info item: list){
            if (curPhone.moveToFirst()) {
                do {
                    String m_strContactDiaplayName = curPhone.getString(m_intContactDiaplayName);
                    String m_strContactPhoneNumber = curPhone.getString(m_intContactPhoneNumber);
                    // A substring match on the name plus an exact number match, as in
                    // editSyncEventPerson.
                    if(m_strContactDiaplayName.contains(item.person_name)&&m_strContactPhoneNumber.equals(item.phone_num)){
                        C_EVNT_PSON contactItem = new C_EVNT_PSON();
                        String m_strContactID = curPhone.getString(curPhone.getColumnIndex("contact_id"));
                        String m_strContactDiaplayNameBS = m_strContactDiaplayName.replaceAll("'", "''");
                        Cursor curContactsData = context.getContentResolver().query(URI_DATA, CONTACTS_DATA, "contact_id = '" + m_strContactID + "' and data1 = '" + m_strContactDiaplayNameBS + "'", null, null);

                        contactItem.setContact_id(m_strContactID);
                        contactItem.setPerson_name(m_strContactDiaplayName);
                        contactItem.setPhone_number(m_strContactPhoneNumber);
                        if (curContactsData.moveToFirst()) {
                            contactItem.setName_prefix(curContactsData.getString(curContactsData.getColumnIndex("data4")));
                            contactItem.setLast_name(curContactsData.getString(curContactsData.getColumnIndex("data3")));
                            contactItem.setMiddle_name(curContactsData.getString(curContactsData.getColumnIndex("data5")));
                            contactItem.setFirst_name(curContactsData.getString(curContactsData.getColumnIndex("data2")));
                            contactItem.setName_suffix(curContactsData.getString(curContactsData.getColumnIndex("data6")));
                        } else {
                            contactItem.setName_prefix("");
                            contactItem.setLast_name(m_strContactDiaplayName);
                            contactItem.setMiddle_name("");
                            contactItem.setFirst_name("");
                            contactItem.setName_suffix("");
                        }

                        if(contactItem.getName_prefix()==null){
                            contactItem.setName_prefix("");
                        }
                        if(contactItem.getLast_name()==null){
                            contactItem.setLast_name("");
                        }
                        if(contactItem.getMiddle_name()==null){
                            contactItem.setMiddle_name("");
                        }
                        if(contactItem.getFirst_name()==null){
                            contactItem.setFirst_name("");
                        }
                        if(contactItem.getName_suffix()==null){
                            contactItem.setName_suffix("");
                        }
                        insert_values.put("event_id", event_id);
                        insert_values.put("contact_id", contactItem.getContact_id());
                        insert_values.put("person_name", item.person_name);
                        insert_values.put("name_prefix", contactItem.getName_prefix());
                        insert_values.put("first_name", contactItem.getFirst_name());
                        insert_values.put("middle_name", contactItem.getMiddle_name());
                        insert_values.put("last_name", contactItem.getLast_name());
                        insert_values.put("name_suffix", contactItem.getName_suffix());
                        insert_values.put("phone_number", item.phone_num);
                        insert_values.put("person_light", "0");
                        insert_values.put("is_deleted", "false");
                        insert_values.put("lm_user","System");
                        insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        mDb.insert("C_EVNT_PSON", null, insert_values);
                        curContactsData.close();
                        break;
                    }
                } while (curPhone.moveToNext());
            }

        }
        curPhone.close();
        closeDb();
    }

    /**
     * 是否设置确认提醒
     * @return
     */
    public boolean isConfirmPupop() {
        // True only when confirm_required is exactly "yes". A missing row gives false.
        String isPupop = "";
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"confirm_required"+"'",
                null, null, null, null);
        if (DbCursor.getCount() != 0) {
            DbCursor.moveToPosition(0);
            isPupop = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        if(isPupop.equals("yes")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Requires the display_message_id row to exist. Returns true only for "yes".
     */
    public boolean isDisplayMessageId() {
        String[] strCols = {"parameter_name",
                "parameter_default_value",
                "parameter_current_value"};
        openDb();
        //设置显示信息id
        Cursor DbCursor = mDb.query("P_PARA_SYSX", strCols, "parameter_name='display_message_id'", null, null, null, null);
        DbCursor.moveToFirst();
        String displayMessageIdFlag = DbCursor.getString(2);
        DbCursor.close();

        closeDb();
        return displayMessageIdFlag.equals("yes") ? true : false;
    }

    /**
     * 删除事件的判断
     * @param event_id 事件Id
     * @return
     */
    public boolean isEventDel(int event_id){
        // True when no live row exists for the id, which covers both deleted and never-created
        // events. False when a live row exists or the query throws.
        try {
            String[] strEVNT_EVNT_Cols = {
                    "event_description",
                    "action_type"
            };
            openDb();
            Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "event_id='" + event_id +"'" + " and is_deleted='false'", null, null, null, null);
            // The early return closes the cursor and database itself, because the shared close
            // below is skipped.
            if(DbCursor.getCount()== 0){
                DbCursor.close();
                closeDb();
                return true;
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Checks for any row with this id, deleted or not, unlike isEventDel, which looks only at live
     * rows. It returns false if the query throws.
     */
    public boolean isEventExist(int event_id) {
        try {
            String[] strEVNT_EVNT_Cols = {
                    "event_description",
                    "action_type"
            };
            openDb();
            Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "event_id='" + event_id +"'", null, null, null, null);
            if (DbCursor.getCount() != 0) {
                DbCursor.close();
                closeDb();
                return true;
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * True when a live group already has exactly this name, compared with SQLite's default
     * case-sensitive text equality.
     */
    public boolean isGroupRepeat(String groupName) {
        String[] str_Group_Cols ={"group_name",
                "lm_time"};
        openDb();
        Cursor DbCursor = mDb.query("C_GOUP_GOUP",
                str_Group_Cols,
                "group_name=? and is_deleted='false'", new String[]{String.valueOf(groupName)}, null, null,null);
        boolean groupIsReapte = false;
        if (DbCursor.getCount() != 0) {
            groupIsReapte = true;
            DbCursor.close();
             closeDb();
            return groupIsReapte;
        } else {
            DbCursor.close();
             closeDb();
        }
        return groupIsReapte;
    }

    /**
     * True only when re_send is exactly "yes", the value updateAutoResend stores.
     */
    public boolean isResend() {
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        String isResend = "";
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"re_send"+"'",
                null, null, null, null);
        if (DbCursor.getCount() != 0) {
            DbCursor.moveToPosition(0);
            isResend=DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        if(isResend.equals("yes")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reads received_alarm, the flag written by updateReceivedAlarm, and returns true only for
     * "yes".
     */
    public boolean isRingtone() {
        String[] strPARA_SYSX_Cols = {"parameter_name",
                "parameter_default_value",
                "parameter_current_value"};
        String isPlayRingTone = "";
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='" + "received_alarm" + "'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            isPlayRingTone = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        if (isPlayRingTone.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }
                 
                       
    /**
     * Reduces the person_light values of an event's live contacts to one number. It is 3 if any
     * contact has 3, else 1 if any has 1, else 2 if any has 2, else 0. Lights [0, 2, 1] give 1,
     * [1, 3] give 3, and an event with no contacts gives 0.
     */
    public int isShowEventLight(int event_id) {
        int light;
        light = 3;
        String[] strEVNT_PSON_Cols ={"person_name",
                "person_light"};
        openDb();
        Cursor DbCursor = mDb.query("C_EVNT_PSON", strEVNT_PSON_Cols,
                "is_deleted='false' and event_id='" + event_id + "'", null, null, null, null);
        ArrayList<Integer> lightList = new ArrayList<Integer>();
        lightList.clear();
        if (DbCursor.getCount() != 0) {
            for (int i = 0; i < DbCursor.getCount(); i++) {
                DbCursor.moveToPosition(i);
                lightList.add(DbCursor.getInt(1));
                // Each value is printed to standard output as it is collected.
                System.out.println("lightList:" +  String.valueOf(lightList.get(i)));
            }
        }

        // Starting from 3 and overriding only when no 3 is present is what gives 3 the highest
        // precedence.
        if (!lightList.contains(3)) {
            if (lightList.contains(1)) {
                light = 1;
            } else if (lightList.contains(2)) {
                light = 2;
            } else {
                light = 0;
            }
        }
        DbCursor.close();
        closeDb();
        return light;
    }

    public boolean isVibrate() {
        String isVibrate = "";
        String[] strPARA_SYSX_Cols = {"parameter_name",
                "parameter_default_value",
                "parameter_current_value"};
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='" + "received_vibrate" + "'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            isVibrate = DbCursor.getString(2);
        }
        DbCursor.close();
        closeDb();
        if (isVibrate.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a new adapter on each call and stores it and its database in the static fields,
     * replacing whatever they held before.
     */
    public void openDb() {
        mDbHelper = new C_9510_PSMD_DBAdapter(mContext);
        mDb = mDbHelper.open();
    }

    /**
     * 电话拨打将数据保存到数据库
     * @param context
     * @param event_id
     * @param person_name
     * @param status
     * @return
     */
    public String pushSendDataToDB_CALL(Context context, int event_id, String person_name, String status) {
        // Records one call attempt with the given status and returns its send_id, the md5 of the
        // current millisecond count. Two calls in the same millisecond produce the same id.
        ContentValues input_values = new ContentValues();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(c.getTime());
        openDb();
        // The same millisecond text is used both as the hash input and as lm_time.
        String time = System.currentTimeMillis()+"";
        String sendId=md5(time);
        input_values.clear();
        input_values.put("send_id", sendId);
        input_values.put("event_id",event_id);
        input_values.put("person_name",person_name);
        input_values.put("send_datetime",currentDateandTime);
        // send_timezone holds the four-letter text "null", not SQL NULL.
        input_values.put("send_timezone","null");
        input_values.put("action_type","CALL");
        input_values.put("message_content","");
        input_values.put("send_success",status);
        input_values.put("is_deleted","false");
        // lm_time here is the raw millisecond count, not the formatted date used in the event
        // tables.
        input_values.put("lm_time",time);
        mDb.insert("R_EVNT_SEND", null, input_values);

        closeDb();
        return sendId;
    }

    /**
     * Records an SMS as sent successfully, returns its send_id, and sets the contact's light to 3.
     */
    public String pushSendDataToDB_SMS(int event_id, String mes, String person_name, int time_gap) {
        Log.i("database","in pushSendDataToDB_SMS");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(c.getTime());
        // time_gap * 10 is added to the millisecond count before hashing, giving distinct inputs
        // for different gaps within one millisecond. With a clock of 1000 and gaps 0, 1 and 2, the
        // inputs are "1000", "1010" and "1020".
        String time = System.currentTimeMillis()+time_gap*10+"";
        String sendId = md5(time);
        openDb();
        ContentValues insert_values = new ContentValues();
        insert_values.clear();
        insert_values.put("send_id",sendId);
        insert_values.put("event_id",event_id);
        insert_values.put("person_name",person_name);
        insert_values.put("send_datetime",currentDateandTime);
        insert_values.put("send_timezone","null");
        insert_values.put("action_type","SMS");
        insert_values.put("message_content",mes);
        insert_values.put("send_success", "yes");
        insert_values.put("is_deleted","false");
        insert_values.put("lm_time",time);
        mDb.insert("R_EVNT_SEND", null, insert_values);
        //将其联系人点灯标志更新
        ContentValues update_values = new ContentValues();
        update_values.clear();
        // Sets person_light to 3 on this event's contact rows with this name, without filtering on
        // is_deleted. isShowEventLight then reports 3 for the event.
        update_values.put("person_light",3);
        mDb.update("C_EVNT_PSON", update_values,
                "event_id='"+event_id+"' and person_name=?",
                new String[]{String.valueOf(person_name)});
        closeDb();
        return sendId;
    }

    /**
     * 移动事件改变位置，更新数据库中对应事件的位置
     * @param adapter
     */
    public void saveEventOrderFromList(ArrayAdapter<C_EVNT_EVNT> adapter) {
        // Writes each adapter position, starting at 0, as that event's event_order, so the list
        // order becomes the stored order. Events absent from the adapter keep their old values.
        openDb();
        ContentValues update_values = new ContentValues();
        for(int i=0;i<adapter.getCount();i++){
            update_values.clear();
            update_values.put("event_order", i);
            mDb.update("C_EVNT_EVNT", update_values,
                    "event_id='" + adapter.getItem(i).getEvent_id() + "'", null);
        }
        closeDb();
    }

 
    /**
     * Writes one shared sequence of positions into two tables: group rows get group_order and all
     * other rows get event_order, both from the same index. For [event A, group G, event B], A
     * gets 0, G gets 1 and B gets 2.
     */
    public void saveOrderFromList(ArrayAdapter<C_GROUP_EVNT_ITEM> adapter){
        openDb();
        ContentValues update_values = new ContentValues();
        for(int i=0;i<adapter.getCount();i++){
            // Any item type other than the group type is treated as an event and looked up by
            // event_id.
            if(adapter.getItem(i).getItem_type()==C_8000_Common.GROUP_TYPE_ITEM){
                //分组
                update_values.clear();
                update_values.put("group_order", i);
                mDb.update("C_GOUP_GOUP",
                        update_values,
                        "group_id='" + adapter.getItem(i).getId() + "'",
                        null);
            }else{
                //事件
                update_values.clear();
                update_values.put("event_order",i);
                mDb.update("C_EVNT_EVNT",
                        update_values,
                        "event_id='" + adapter.getItem(i).getId() + "'",
                        null);
            }
        }
        closeDb();
    }

    /**
     * Stores a reply only if a live send record with this send_id exists, so replies to unknown
     * ids are dropped. recv_datetime uses the same text format as send times.
     */
    public void saveReceiveSmsHistory(String sendId, String mes_content) {
        String[] strEVNT_SEND_Cols = {"event_id",
                "person_name"};
        openDb();
        Cursor DbCursor = mDb.query("R_EVNT_SEND",
                strEVNT_SEND_Cols,
                "is_deleted='false'" +" and send_id=?" ,
                new String[]{String.valueOf(sendId)}, null, null, null);
        // The matched row's event_id and person_name are selected but not used; only its existence
        // matters.
        if (DbCursor.getCount() != 0) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(c.getTime());
            ContentValues insert_values = new ContentValues();
            insert_values.clear();
            insert_values.put("send_id", sendId);
            insert_values.put("recv_datetime", currentDateandTime);
            insert_values.put("recv_timezone", "null");
            insert_values.put("message_content", mes_content);
            insert_values.put("is_deleted", "false");
            mDb.insert("R_EVNT_RECV", null, insert_values);
        }
        DbCursor.close();
        closeDb();
    }

    /**
     * Adds another send record under an existing send_id, so one send_id can have several
     * R_EVNT_SEND rows. event_id and person_name are copied from the first live row with that id,
     * and lm_time is not set.
     */
    public void saveSendSmsHistory(String sendId, String mes_content) {
        String[] strEVNT_SEND_Cols = {"event_id",
                "person_name"};
        openDb();
        Cursor DbCursor = mDb.query("R_EVNT_SEND",
                strEVNT_SEND_Cols,
                "is_deleted='false' and send_id=?",
                new String[]{String.valueOf(sendId)}, null, null, null);

        // Nothing is written when the send_id has no live record.
        if (DbCursor.getCount() != 0) {
            DbCursor.moveToPosition(0);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(c.getTime());
            ContentValues insert_values = new ContentValues();
            insert_values.clear();
            insert_values.put("send_id",sendId);
            insert_values.put("event_id",DbCursor.getInt(0));
            insert_values.put("person_name",DbCursor.getString(1));
            insert_values.put("send_datetime",currentDateandTime);
            insert_values.put("send_timezone","null");
            insert_values.put("action_type","SMS");
            insert_values.put("send_success","yes");
            insert_values.put("message_content",mes_content);
            insert_values.put("is_deleted","false");
            mDb.insert("R_EVNT_SEND", null, insert_values);
        }
        DbCursor.close();
        closeDb();
    }

    /**
     * Copies the global re_send_count setting, as text, into this event's event_resendcount,
     * whatever the event's deleted state.
     */
    public void setEventResendCount(int eventId) {
        String[] strPARA_SYSX_Cols = {"parameter_name", "parameter_default_value", "parameter_current_value"};
        String ResendCount = "";
        openDb();
        Cursor DbCursor = mDb.query("P_PARA_SYSX",
                strPARA_SYSX_Cols,
                "parameter_name='"+"re_send_count"+"'",
                null, null, null, null);
        if (DbCursor != null) {
            DbCursor.moveToPosition(0);
            ResendCount = DbCursor.getString(2);
        }

        ContentValues update_values = new ContentValues();
        update_values.clear();
        update_values.put("event_resendcount", ResendCount);
        mDb.update("C_EVNT_EVNT", update_values,
                "event_id=" + "'" + eventId + "'",
                null);
        DbCursor.close();
        closeDb();
    }

    //在发送前替换字符串
    public String setEventSendMes(Context context, int event_id, String person_name, String mes) {
        // If anything throws, the message is returned with the replacements done so far.
        String strMessage = mes;
        try {
            String[] strEVNT_PSON_Cols = {"name_prefix","first_name","middle_name","last_name","name_suffix"};

            Calendar c = Calendar.getInstance();
            // The date uses the device's locale date format, taken from the application context.
            DateFormat df = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
            String currentDate = df.format(c.getTime());
            // replaceAll reads the first argument as a regex, and $ and \ in the replacement as
            // group syntax. The tags hold no regex metacharacters; the name parts are quoted below
            // so that a $ or \ in them is inserted literally.
            strMessage = strMessage.replaceAll("<a>SEND_DATE</a>", currentDate);

            // The time uses the device's time format, which follows its 12 or 24 hour setting.
            String currentTime = android.text.format.DateFormat.getTimeFormat(context).format(c.getTime());
            strMessage = strMessage.replaceAll("<a>SEND_TIME</a>", currentTime);

            openDb();
            Cursor DbCursor = mDb.query("C_EVNT_PSON",
                    strEVNT_PSON_Cols,
                    "is_deleted='false' and event_id='" + event_id + "' and person_name=?",
                    new String[]{String.valueOf(person_name)}, null, null, null);
            // Name tags are replaced only when this person is a live contact of the event;
            // otherwise they stay in the text. With first_name Ann, "Hi <a>FIRST_NAME</a>" becomes
            // "Hi Ann".
            if (DbCursor.getCount() != 0) {
                DbCursor.moveToPosition(0);
                String event_person_Name_Prefix = DbCursor.getString(0);
                String event_person_First_Name = DbCursor.getString(1);
                String event_person_Middle_Name = DbCursor.getString(2);
                String event_person_Last_Name = DbCursor.getString(3);
                String event_person_Name_Suffix = DbCursor.getString(4);

                // A null part leaves its tag in the message, while an empty part removes the tag.
                if(event_person_Name_Prefix!=null){
                    strMessage = strMessage.replaceAll("<a>NAME_PREFIX</a>", Matcher.quoteReplacement(event_person_Name_Prefix));
                }

                if(event_person_First_Name!=null){
                    strMessage = strMessage.replaceAll("<a>FIRST_NAME</a>", Matcher.quoteReplacement(event_person_First_Name));
                }

                if(event_person_Middle_Name!=null){
                    strMessage = strMessage.replaceAll("<a>MIDDLE_NAME</a>", Matcher.quoteReplacement(event_person_Middle_Name));
                }

                if(event_person_Last_Name!=null){
                    strMessage = strMessage.replaceAll("<a>LAST_NAME</a>", Matcher.quoteReplacement(event_person_Last_Name));
                }

                if(event_person_Name_Suffix!=null){
                    strMessage = strMessage.replaceAll("<a>NAME_SUFFIX</a>", Matcher.quoteReplacement(event_person_Name_Suffix));
                }
            }
            DbCursor.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMessage;
    }

    /**
     * 将事件移动至分组
     * @param eventId
     * @param groupName
     */
    public void setEventToGroup(int eventId, String groupName) {
        // Puts an event at the end of a group. Its event_order becomes the group's live event
        // count plus one, so moving into a group with three events gives order 4.
        try {
            String[] strEVNT_EVNT_Cols ={"event_id",
                    "event_order"};
            openDb();
            int num = 0;
            Cursor DbCursor = mDb.query("C_EVNT_EVNT",
                    strEVNT_EVNT_Cols,
                    "project_name=? and is_deleted='false'", new String[]{String.valueOf(groupName)}, null, null, null);
            if (DbCursor.getCount() != 0) {
                num =  DbCursor.getCount();
            }
            DbCursor.close();
            ContentValues update_values = new ContentValues();
            update_values.clear();
            // The count is taken before the update, so an event already in that group counts
            // itself as well.
            update_values.put("event_order", num + 1);
            update_values.put("project_name", groupName);
            update_values.put("lm_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            mDb.update("C_EVNT_EVNT", update_values,"event_id=" + "'" + eventId + "'",null);
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the height as text. lm_time here uses "yyyy-MMM-dd_hh:mm:ss", with a locale month
     * abbreviation and a 12-hour clock, unlike the format used in the event tables.
     */
    public void setScreenHeight(int screenHeight) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value", String.valueOf(screenHeight));
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX", update_values, "parameter_name='phone_screenheight'", null);
        closeDb();
    }

    /**
     * Stores the width as text in phone_screenwidth, in the same way as setScreenHeight.
     */
    public void setScreenWidth(int screenWidth) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value", String.valueOf(screenWidth));
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX", update_values, "parameter_name='phone_screenwidth'", null);
        closeDb();
    }

    /**
     * 更新教学展示状态
     * @param value
     */
    public void setTeachConfirmToDB(String value) {
        // Writes first_start_up. getTuitionSet reads it back and treats only "yes" as true.
        openDb();
        ContentValues update_values = new ContentValues();
        update_values.clear();
        update_values.put("parameter_current_value",value);
        update_values.put("lm_time",  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX", update_values, "parameter_name='first_start_up'",null);
        closeDb();
    }

    /**
     * Stores the flag as "yes" or "no", the form that initSetupData compares against.
     */
    public void updateAutoDisplaySMS(boolean isAutoDisSMS) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",isAutoDisSMS?"yes":"no");
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX", update_values, "parameter_name='auto_display_sms'", null);
        closeDb();
    }

    /**
     * Writes re_send as "yes" or "no", which isResend and initSetupData read.
     */
    public void updateAutoResend(boolean isAutoResend) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",isAutoResend?"yes":"no");
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX", update_values, "parameter_name='re_send'", null);
        closeDb();
    }

    /**
     * Writes confirm_required as "yes" or "no", which isConfirmPupop reads.
     */
    public void updateConfirmRequired(boolean isConfirmRequired) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",isConfirmRequired?"yes":"no");
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX", update_values, "parameter_name='confirm_required'", null);
        closeDb();
    }

    /**
     * Marks an existing send record as successful and refreshes its send time. send_id, event_id
     * and person_name must all match, so a mismatched name changes nothing.
     */
    public void updateDataEventSendResult(String send_id, int event_id, String person_name) {
        ContentValues update_values = new ContentValues();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(c.getTime());
        String time = System.currentTimeMillis()+"";
        openDb();
        update_values.clear();
        update_values.put("send_datetime", currentDateandTime);
        update_values.put("send_success", "yes");
        update_values.put("lm_time", time);
        // lm_time gets the raw millisecond count, as in pushSendDataToDB_CALL.
        mDb.update("R_EVNT_SEND", update_values,
                "send_id=? and event_id=" + "'" + event_id + "'" + " and person_name=?",
                new String[]{String.valueOf(send_id), String.valueOf(person_name)});
        closeDb();
	}

    /**
     * Writes display_message_id as "yes" or "no", which isDisplayMessageId reads.
     */
    public void updateDisplayMesid(boolean isDisMesid) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",isDisMesid?"yes":"no");
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
                "parameter_name='display_message_id'",
                null);
        closeDb();
    }

    /**
     * Saves an edited event and replaces its contacts. The live event row is updated, then every
     * contact row of the event is deleted, flagged ones included. The given list is inserted with
     * person_light reset to "0", and finally a missing group is created.
     */
    public void updateEvent(C_EVNT_EVNT newEvent, ArrayList<C_EVNT_PSON> addPersonList) {
        openDb();

        ContentValues update_values = new ContentValues();
        update_values.clear();
        update_values.put("event_description", newEvent.getEvent_description());
        update_values.put("action_type", newEvent.getAction_type());
        update_values.put("message_content", newEvent.getMessage_content());
        update_values.put("project_name", newEvent.getEvent_project_name());
        update_values.put("remind_time", newEvent.getRemind_time());
        // An empty icon name keeps the stored icon. getIcon_name must not return null.
        if(!newEvent.getIcon_name().equals("")){
            update_values.put("icon_name", newEvent.getIcon_name());
        }
        update_values.put("receiver_show_pic_id", "0");
        update_values.put("is_deleted", "false");
        update_values.put("lm_user","System");
        update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
        mDb.update("C_EVNT_EVNT",
                update_values,
                "event_id='" + newEvent.getEvent_id() +"'" + " and is_deleted='false'",
                null);

        //同步更删除事件的原有联系人
        mDb.delete("C_EVNT_PSON", "event_id=" + "'" + newEvent.getEvent_id() + "'", null);
        ContentValues insert_values = new ContentValues();
        insert_values.clear();
        // The event's own id is reused for the new contact rows, so readers keyed on event_id see
        // only the new list.
        for(C_EVNT_PSON item : addPersonList){
            insert_values.put("event_id", newEvent.getEvent_id());
            insert_values.put("contact_id", item.getContact_id());
            insert_values.put("person_name", item.getPerson_name());
            insert_values.put("name_prefix", item.getName_prefix());
            insert_values.put("first_name", item.getFirst_name());
            insert_values.put("middle_name", item.getMiddle_name());
            insert_values.put("last_name", item.getLast_name());
            insert_values.put("name_suffix", item.getName_suffix());
            insert_values.put("phone_number", item.getPhone_number());
            insert_values.put("person_light", "0");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user","System");
            insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
            mDb.insert("C_EVNT_PSON", null, insert_values);
        }

        //自动新增分组
        if(!newEvent.getEvent_project_name().equals("")){
            String[] str_Group_Cols = {"group_name",
                    "lm_time"};
            // The group check runs only for a named group, and this cursor is closed in both
            // branches.
            Cursor DbCursor = mDb.query("C_GOUP_GOUP",
                    str_Group_Cols,
                    "group_name=? and is_deleted='false'",
                    new String[]{newEvent.getEvent_project_name()},null,null,null);
            // A missing live group is created at MAX(group_order) + 1, as in insertEvent.
            if(DbCursor.getCount()==0){
                insert_values.clear();
                int groupOrder = 2;
                DbCursor.close();
                //将最大分组Order+1作为该组顺序号值
                DbCursor =  mDb.rawQuery("select MAX(group_order) from C_GOUP_GOUP",null);
                if (DbCursor != null) {
                    DbCursor.moveToFirst();
                    groupOrder = DbCursor.getInt(0) + 1;
                }
                insert_values.put("group_order", groupOrder);
                insert_values.put("group_name", newEvent.getEvent_project_name());
                insert_values.put("is_deleted", "false");
                insert_values.put("lm_user","System");
                insert_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( new Date()));
                mDb.insert("C_GOUP_GOUP", null, insert_values);
            }
            DbCursor.close();
        }

        closeDb();
    }

    /**
     * Stores the given count text as this event's event_resendcount, whatever its deleted state.
     */
    public void updateEventResendCount(int eventId, String count) {
        openDb();
        ContentValues update_values = new ContentValues();
        update_values.clear();
        update_values.put("event_resendcount", count);
        mDb.update("C_EVNT_EVNT", update_values,
                "event_id=" + "'" + eventId + "'",
                null);
        closeDb();
    }

    /**
     * Stores send_count in event_sendcount, which getEventDetail reads back as an int.
     */
    public void updateEventSendCount(int event_id, int send_count) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("event_sendcount", send_count);
        mDb.update("C_EVNT_EVNT", update_values, "event_id=" + "'" + event_id + "'", null);
        closeDb();
    }

    /**
     * Writes default_language, which getLanguage and initSetupData read.
     */
    public void updateLanguage(String Language) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value", Language);
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
                "parameter_name="+ "'" +"default_language"+"'",
                null);
        closeDb();
    }

    public void updateOneTouchMoreTheme(int theme) {
        //记录该应用目前时主题
        ContentValues update_values = new ContentValues();
        // The theme number is stored as text, and getOneTouchMoreTheme parses it back with
        // Integer.valueOf.
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",String.valueOf(theme));
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
               "parameter_name='"+"default_theme"+"'",
                null);
        closeDb();
    }

    /**
     * Writes received_alarm as "yes" or "no", which isRingtone reads.
     */
    public void updateReceivedAlarm(boolean isReceivedAlarm) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",isReceivedAlarm?"yes":"no");
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
                "parameter_name='"+"received_alarm"+"'",
                null);
        closeDb();
    }

    /**
     * Writes received_vibrate as "yes" or "no", which isVibrate reads.
     */
    public void updateReceivedVibrate(boolean isReceivedVibrate) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",isReceivedVibrate?"yes":"no");
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
                "parameter_name='"+"received_vibrate"+"'",
                null);
        closeDb();
    }

    /**
     * Stores the count text as given. setEventResendCount later copies it into events.
     */
    public void updateResendCount(String resendCount) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",resendCount);
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
                "parameter_name='"+"re_send_count"+"'",
                null);
        closeDb();
    }

    /**
     * Stores the interval text as given, which getResendTime returns unchanged.
     */
    public void updateResendTime(String resendTime) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",resendTime);
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
                "parameter_name='"+"re_send_time_interval"+"'",
                null);
        closeDb();
    }

    /**
     * Stores the alarm choice as given. getPlaySound returns it only when it is not empty.
     */
    public void updateSelectAlarm(String selectAlarm) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("parameter_current_value",selectAlarm);
        update_values.put("lm_time",new SimpleDateFormat("yyyy-MMM-dd_hh:mm:ss").format(new Date()));
        mDb.update("P_PARA_SYSX",
                update_values,
                "parameter_name='"+"select_alarm"+"'",
                null);
        closeDb();
    }

    /**
     * Sets the light on the contact rows that match event, name and number together, including
     * rows marked deleted.
     */
    public void updateSmsPersonLight(int event_id, String person_name, String phone_number, int light) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("person_light", light);
        mDb.update("C_EVNT_PSON",
                update_values,
                "event_id='" + event_id + "' and person_name=? and phone_number=?",
                new String[]{String.valueOf(person_name), String.valueOf(phone_number)});
        closeDb();
    }

    /**
     * Sets the same light on every contact of the event. isShowEventLight then returns that value
     * if it is 1, 2 or 3, and 0 otherwise.
     */
    public void updateTelPersonLight(int event_id, int light) {
        ContentValues update_values = new ContentValues();
        openDb();
        update_values.clear();
        update_values.put("person_light", light);
        mDb.update("C_EVNT_PSON",
                update_values,
                "event_id='" + event_id + "'",
                null);
        closeDb();
    }

    /**
     * Rewrites one template message's text and timestamp, matched by tmpl_evds_id.
     */
    public void updateTmplContent(int tmplId,
                                  String messageContent) {
        openDb();
        ContentValues update_values = new ContentValues();
        update_values.clear();
        update_values.put("message_content", messageContent);
        update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mDb.update("C_TMPL_EVDS",
                update_values,
                "tmpl_evds_id='" + tmplId + "'",
                null);
        closeDb();
    }

    /**
     * 根据多语言引用Id更新模板类型描述
     * @param multiLanguageRefId
     * @param tmplDescription
     */
    public void updateTmplDescription(String multiLanguageRefId, String tmplDescription) {
        // Renames every template type that shares this multi_language_ref_id. Exceptions are
        // printed and not passed on.
        try {
            openDb();
            ContentValues update_values = new ContentValues();
            update_values.clear();
            update_values.put("type_description", tmplDescription);
            update_values.put("lm_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            mDb.update("C_TMPL_TYPE",
                    update_values,
                    "multi_language_ref_id=?",
                    new String[]{String.valueOf(multiLanguageRefId)});
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
