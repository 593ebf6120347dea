/*
 * Creates, seeds and migrates the app's SQLite database, and gives the rest of the app one shared
 * writable handle to it. The CREATE statements are kept as string constants. The nested
 * SQLiteOpenHelper subclass uses them in two ways: onCreate builds every table in its version-119
 * layout and seeds default parameters, a default group and template rows, while onUpgrade moves an
 * existing file forward one version at a time, from 113 to 119. The outer class opens the handle
 * in its constructor and stores it in care_db. Every public data method uses care_db directly, so
 * after close() a caller must call open() before using any of them. Those methods clear user
 * tables, read one parameter flag, and write model objects back with replace so that their stored
 * ids are kept.
 */
package com.fenleno.onetouchmore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_GOUP_GOUP;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.model.C_TMPL_TYPE;
import com.fenleno.onetouchmore.model.R_EVNT_RECV;
import com.fenleno.onetouchmore.model.R_EVNT_SEND;

import java.util.Date;

/**
 * Each instance creates its own helper and its own handle, so two adapters in the same process
 * hold two separate connections to the same file.
 */
public class C_9510_PSMD_DBAdapter {

	/**
	 * Built in the constructor. open() builds it again only if it is null, and close() does not
	 * reset it, so after a close the same helper is reused.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Kept only so that open() can build the helper again. Nothing else in this class reads it.
	 */
	private Context mCtx = null;
	/**
	 * The one handle shared by every data method. open() swaps in a new one when this is null or
	 * closed, so any reference a caller got before close() is stale afterwards.
	 */
	private SQLiteDatabase care_db = null;
	/**
	 * SQLiteOpenHelper resolves this bare name against the context's database directory. The
	 * constant is public so other code can find the same file.
	 */
	public static final String DATABASE_NAME = "PSMD_T.db";
	/**
	 * Raising this number needs a matching case in onUpgrade. A fresh install at this version runs
	 * only onCreate, so CreateAllTable must already contain everything the upgrade steps add.
	 */
	private static final int DATABASE_VERSION = 119; 
    
    ////////////////////////////////////  P_PARA_SYSX  TABLE  /////////////////////////////////////////
    private static final String TABLE_P_PARA_SYSX_NAME = "P_PARA_SYSX";
    /**
     * Key–value store for settings, one row per parameter_name because that column is the primary
     * key. Every column is TEXT, bounds included, so re_send_count is stored with min "1", max "5"
     * and current "1" as strings, and callers must parse them before comparing numerically.
     */
    private static final String TABLE_P_PARA_SYSX_CREATE =
        "create table "+TABLE_P_PARA_SYSX_NAME+"(" +
        "parameter_name TEXT PRIMARY KEY NOT NULL,"+
        "parameter_min_length TEXT,"+
        "parameter_max_length TEXT,"+
        "parameter_min_value TEXT,"+
        "parameter_max_value TEXT,"+
        "parameter_default_value TEXT,"+
        "parameter_current_value TEXT,"+
        "parameter_desc TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  P_PARA_SYSX  TABLE  /////////////////////////////////////////
    
    //////////////////////////////////  P_PARA_FUNC  TABLE  /////////////////////////////////////////
    private static final String TABLE_P_PARA_FUNC_NAME = "P_PARA_FUNC";
    /**
     * Created empty. No code in this class inserts into it or reads from it.
     */
    private static final String TABLE_P_PARA_FUNC_CREATE =
        "create table "+TABLE_P_PARA_FUNC_NAME+"(" +
        "function_id TEXT PRIMARY KEY NOT NULL,"+
        "package_name TEXT,"+
        "enterance_function_name TEXT,"+
        "description TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    
    //////////////////////////////////  P_PARA_FUNC  TABLE  /////////////////////////////////////////
    
    //////////////////////////////////  P_PARA_ATTR  TABLE  //////////////////////////////////////////
    private static final String TABLE_P_PARA_ATTR_NAME = "P_PARA_ATTR";
    /**
     * The autoincrement uuid is the only key, so the same attribute_id may appear on several rows.
     */
    private static final String TABLE_P_PARA_ATTR_CREATE =
        "create table "+TABLE_P_PARA_ATTR_NAME+"(" +
        "uuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "attribute_id TEXT,"+
        "attribute_label TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  P_PARA_ATTR  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  P_PARA_ATCD  TABLE  //////////////////////////////////////////
    private static final String TABLE_P_PARA_ATCD_NAME = "P_PARA_ATCD";
    /**
     * attribute_id ties these code rows to P_PARA_ATTR by equal value only. The schema declares no
     * reference between the two tables.
     */
    private static final String TABLE_P_PARA_ATCD_CREATE =
        "create table "+TABLE_P_PARA_ATCD_NAME+"(" +
        "uuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "attribute_id TEXT,"+
        "code_value TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  P_PARA_ATCD  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  L_LOGX_LOGX  TABLE  //////////////////////////////////////////
    private static final String TABLE_L_LOGX_LOGX_NAME = "L_LOGX_LOGX";
    /**
     * The composite key allows one row per user, function and action_datetime text. A second
     * insert with all three equal conflicts with the first.
     */
    private static final String TABLE_L_LOGX_LOGX_CREATE =
        "create table "+TABLE_L_LOGX_LOGX_NAME+"(" +
        "user_id TEXT NOT NULL,"+
        "function_id TEXT NOT NULL,"+
        "action_datetime TEXT NOT NULL,"+
        "action_type TEXT,"+
        "user_ip TEXT,"+
        "description TEXT,"+
        "is_deleted TEXT,"+
        "CONSTRAINT pk_L_LOGX_LOGX PRIMARY KEY (user_id, function_id, action_datetime));";
    //////////////////////////////////  L_LOGX_LOGX  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  C_TMPL_TYPE  TABLE  //////////////////////////////////////////
    private static final String TABLE_C_TMPL_TYPE_NAME = "C_TMPL_TYPE";
    /**
     * When this table is freshly created and empty, its autoincrement key hands out 1, 2 and 3 to
     * the three seeded types in insert order. The seeded templates depend on exactly those ids.
     */
    private static final String TABLE_C_TMPL_TYPE_CREATE =
        "create table "+TABLE_C_TMPL_TYPE_NAME+"(" +
        "tmpl_type_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "type_description TEXT,"+
        "can_delete TEXT,"+
        "multi_language_ref_id TEXT,"+
        "language_locale TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  C_TMPL_TYPE  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  C_TMPL_EVDS  TABLE  //////////////////////////////////////////
    private static final String TABLE_C_TMPL_EVDS_NAME = "C_TMPL_EVDS";
    /**
     * tmpl_type_id points at C_TMPL_TYPE only by matching value. There is no REFERENCES clause, so
     * an unmatched id is stored without complaint.
     */
    private static final String TABLE_C_TMPL_EVDS_CREATE =
        "create table "+TABLE_C_TMPL_EVDS_NAME+"(" +
        "tmpl_evds_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "tmpl_type_id INTEGER,"+
        "event_description TEXT,"+
        "message_content TEXT,"+
        "language_locale TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  C_TMPL_EVDS  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  C_GOUP_GOUP  TABLE  //////////////////////////////////////////
    private static final String TABLE_C_GOUP_GOUP_NAME = "C_GOUP_GOUP";
    /**
     * group_name is NOT NULL, so every insert or replace must supply a name. group_order is an
     * integer.
     */
    private static final String TABLE_C_GOUP_GOUP_CREATE =
        "create table "+TABLE_C_GOUP_GOUP_NAME+"(" +
        "group_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "group_order INTEGER,"+
        "group_name TEXT NOT NULL,"+
        "icon_name TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  C_GOUP_GOUP  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  C_GOUP_PSON  TABLE  //////////////////////////////////////////
    private static final String TABLE_C_GOUP_PSON_NAME = "C_GOUP_PSON";
    /**
     * The composite key lets a contact appear at most once per group. contact_id is text, not an
     * integer id.
     */
    private static final String TABLE_C_GOUP_PSON_CREATE =
        "create table "+TABLE_C_GOUP_PSON_NAME+"(" +
        "group_id INTEGER NOT NULL REFERENCES C_GOUP_GOUP(group_id),"+
        "contact_id TEXT NOT NULL,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT,"+
        "CONSTRAINT pk_C_GOUP_PSON PRIMARY KEY (group_id, contact_id));";
    //////////////////////////////////  C_GOUP_PSON  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  C_EVNT_EVNT  TABLE  //////////////////////////////////////////
    private static final String TABLE_C_EVNT_EVNT_NAME = "C_EVNT_EVNT";
    /**
     * event_resendcount is TEXT, while the other three counters are INTEGER. project_name and
     * remind_time were added by Upgrade117To118.
     */
    private static final String TABLE_C_EVNT_EVNT_CREATE =
        "create table "+TABLE_C_EVNT_EVNT_NAME+"(" +
        "event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "event_order INTEGER,"+
        "event_description TEXT,"+
        "action_type TEXT,"+
        "message_content TEXT,"+
        "project_name TEXT,"+
        "remind_time TEXT,"+
        "icon_name TEXT,"+
        "receiver_show_pic_id TEXT,"+
        "event_light INTEGER,"+
        "event_resendcount TEXT,"+
        "event_receviercount INTEGER,"+
        "event_completecount INTEGER,"+
        "event_sendcount INTEGER,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  C_EVNT_EVNT  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  C_EVNT_PSON  TABLE  //////////////////////////////////////////
    private static final String TABLE_C_EVNT_PSON_NAME = "C_EVNT_PSON";
    /**
     * The only key is uuid, so the same contact may be listed more than once for one event.
     * contact_id and the split name columns were added by Upgrade113To114.
     */
    private static final String TABLE_C_EVNT_PSON_CREATE =
        "create table "+TABLE_C_EVNT_PSON_NAME+"(" +
        "uuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "event_id INTEGER,"+
        "contact_id TEXT,"+
        "person_name TEXT,"+
        "name_prefix TEXT,"+
        "first_name TEXT,"+
        "middle_name TEXT,"+
        "last_name TEXT,"+
        "name_suffix TEXT,"+
        "phone_number TEXT,"+
        "person_light INTEGER,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  C_EVNT_PSON  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  C_EVNT_PNDD  TABLE  //////////////////////////////////////////
    private static final String TABLE_C_EVNT_PNDD_NAME = "C_EVNT_PNDD";
    /**
     * Holds attribute values per event and contact. attribute_id matches P_PARA_ATTR by value
     * only.
     */
    private static final String TABLE_C_EVNT_PNDD_CREATE =
        "create table "+TABLE_C_EVNT_PNDD_NAME+"(" +
        "uuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "event_id INTEGER,"+
        "contact_id TEXT,"+
        "attribute_data TEXT,"+
        "attribute_id TEXT,"+
        "attribute_custom_label TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  C_EVNT_PNDD  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  R_EVNT_SEND  TABLE  //////////////////////////////////////////
    private static final String TABLE_R_EVNT_SEND_NAME = "R_EVNT_SEND";
    /**
     * send_id is NOT NULL but not unique, so the autoincrement uuid is what distinguishes rows.
     * Five columns reject NULL, which restoreEventSend must satisfy.
     */
    private static final String TABLE_R_EVNT_SEND_CREATE =
        "create table "+TABLE_R_EVNT_SEND_NAME+"(" +
        "uuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "send_id TEXT NOT NULL,"+
        "event_id INTEGER NOT NULL,"+
        "person_name TEXT NOT NULL,"+
        "send_datetime TEXT NOT NULL,"+
        "send_timezone TEXT NOT NULL,"+
        "action_type TEXT,"+
        "message_content TEXT,"+
        "send_success TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  R_EVNT_SEND  TABLE  //////////////////////////////////////////
    
    //////////////////////////////////  R_EVNT_RECV  TABLE  //////////////////////////////////////////
    private static final String TABLE_R_EVNT_RECV_NAME = "R_EVNT_RECV";
    /**
     * Each receipt row names the send_id it answers. The uuid key lets one send_id have several
     * receipts.
     */
    private static final String TABLE_R_EVNT_RECV_CREATE =
        "create table "+TABLE_R_EVNT_RECV_NAME+"(" +
        "uuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
        "send_id TEXT NOT NULL REFERENCES R_EVNT_SEND(send_id),"+
        "recv_datetime TEXT,"+
        "recv_timezone TEXT,"+
        "message_content TEXT,"+
        "is_deleted TEXT,"+
        "lm_user TEXT,"+
        "lm_time TEXT);";
    //////////////////////////////////  R_EVNT_RECV  TABLE  //////////////////////////////////////////
    
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Only wires in the file name and version. The helper decides between onCreate and
         * onUpgrade on the first getWritableDatabase call, not here.
         */
        public DatabaseHelper(Context context) {
            
            // A null CursorFactory gives the platform's default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /* 创建所有的表 */
        private void CreateAllTable(SQLiteDatabase db) {
        	// One ContentValues object is reused for every seed row, and the clear() before each
        	// row is what keeps the rows apart. Without it, received_alarm would carry
        	// re_send_time_interval's min "1" and max "30" into its insert.
        	ContentValues insert_values = new ContentValues();
        	//////////////////////////////////  P_PARA_SYSX  TABLE  //////////////////////////////////////
            db.execSQL(TABLE_P_PARA_SYSX_CREATE);
            
            insert_values.clear();
            // first_start_up, like most seeded flags, starts with the same text in its default and
            // current columns.
            insert_values.put("parameter_name", "first_start_up");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            // A new formatter is built for each row. The pattern gives zero-padded 24-hour local
            // time, so lm_time values sort chronologically as plain text.
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            // insert reports a conflict by returning -1 instead of throwing. Here the table was
            // just created, so every parameter name is new.
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "photo_root_path");
            insert_values.put("parameter_default_value", "psmd/1touchmore/photo");
            insert_values.put("parameter_current_value", "psmd/1touchmore/photo");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "re_send");
            insert_values.put("parameter_default_value", "no");
            insert_values.put("parameter_current_value", "no");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "re_send_count");
            // Only the two re_send numeric parameters fill min and max. Every other seeded row
            // leaves those columns NULL.
            insert_values.put("parameter_min_value", "1");
            insert_values.put("parameter_max_value", "5");
            // The default "1" sits at the low end of the declared 1–5 range.
            insert_values.put("parameter_default_value", "1");
            insert_values.put("parameter_current_value", "1");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "re_send_time_interval");
            // The declared range is 1 to 30, and the default of 3 lies inside it. As with every
            // column here, all three are stored as text.
            insert_values.put("parameter_min_value", "1");
            insert_values.put("parameter_max_value", "30");
            insert_values.put("parameter_default_value", "3");
            insert_values.put("parameter_current_value", "3");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "received_alarm");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "received_tts");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "received_vibrate");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "default_language");
            insert_values.put("parameter_default_value", "default");
            insert_values.put("parameter_current_value", "default");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "default_theme");
            // Stored as the text "8". This class never reads the value.
            insert_values.put("parameter_default_value", "8");
            insert_values.put("parameter_current_value", "8");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "confirm_required");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            insert_values.clear();
            insert_values.put("parameter_name", "select_alarm");
            // The value is a content URI string for a system setting, stored as ordinary text like
            // every other parameter.
            insert_values.put("parameter_default_value", "content://settings/system/notification_sound");
            insert_values.put("parameter_current_value", "content://settings/system/notification_sound");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            //add auto_display_sms
            insert_values.clear();
            insert_values.put("parameter_name", "auto_display_sms");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            //add display_message_id
            insert_values.clear();
            insert_values.put("parameter_name", "display_message_id");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            //phone_screenwidth
            String screenWidthValue=String.valueOf(10);
            insert_values.clear();
            // The screen width and height rows set only the current value, here "10". Their
            // parameter_default_value stays NULL, unlike every other seeded parameter.
            insert_values.put("parameter_name", "phone_screenwidth");
            insert_values.put("parameter_current_value", screenWidthValue);
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
                
          //phone_screenheight
            String screenHeightValue=String.valueOf(10);
            insert_values.clear();
            insert_values.put("parameter_name", "phone_screenheight");
            insert_values.put("parameter_current_value", screenHeightValue);
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
                  
            //////////////////////////////////  P_PARA_SYSX  TABLE  //////////////////////////////////////
            
            //////////////////////////////////  P_PARA_FUNC  TABLE  /////////////////////////////////////////
            db.execSQL(TABLE_P_PARA_FUNC_CREATE);
            
            //////////////////////////////////  P_PARA_FUNC  TABLE  /////////////////////////////////////////
            
            //////////////////////////////////  P_PARA_ATTR  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_P_PARA_ATTR_CREATE);
        	
        	//////////////////////////////////  P_PARA_ATTR  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  P_PARA_ATCD  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_P_PARA_ATCD_CREATE);
        	
        	//////////////////////////////////  P_PARA_ATCD  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  L_LOGX_LOGX  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_L_LOGX_LOGX_CREATE);
            
        	//////////////////////////////////  L_LOGX_LOGX  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  C_TMPL_EVDS  TABLE  //////////////////////////////////////////
        	db.execSQL(TABLE_C_TMPL_TYPE_CREATE);
            // Both template tables stay empty until addTemplateTypeAndDefaultTemplate runs as the
            // final step. That keeps C_TMPL_TYPE's first ids at 1, 2 and 3.
            db.execSQL(TABLE_C_TMPL_EVDS_CREATE);
        	
        	//////////////////////////////////  C_TMPL_EVDS  TABLE  //////////////////////////////////////////

            //////////////////////////////////  C_GOUP_GOUP  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_C_GOUP_GOUP_CREATE);
        	
        	//////////////////////////////////  C_GOUP_GOUP  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  insert default group  //////////////////////////////////////
        	insert_values.clear();
        	// C_GOUP_GOUP is freshly created at this point, so this default group receives
        	// group_id 1 from the autoincrement key.
        	insert_values.put("group_order", 1);
        	insert_values.put("group_name", "Default Group");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	// Seeded before C_GOUP_PSON exists. Nothing in this class adds contacts to the group.
        	db.insert(TABLE_C_GOUP_GOUP_NAME, null, insert_values);
        	
        	//////////////////////////////////  insert default group  //////////////////////////////////////
            
            //////////////////////////////////  C_GOUP_PSON  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_C_GOUP_PSON_CREATE);
        	
        	//////////////////////////////////  C_GOUP_PSON  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  C_EVNT_EVNT  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_C_EVNT_EVNT_CREATE);
        	
        	//////////////////////////////////  C_EVNT_EVNT  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  C_EVNT_PSON  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_C_EVNT_PSON_CREATE);
        	
        	//////////////////////////////////  C_EVNT_PSON  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  C_EVNT_PNDD  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_C_EVNT_PNDD_CREATE);
        	
        	//////////////////////////////////  C_EVNT_PNDD  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  R_EVNT_SEND  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_R_EVNT_SEND_CREATE);
        	
        	//////////////////////////////////  R_EVNT_SEND  TABLE  //////////////////////////////////////////
            
            //////////////////////////////////  R_EVNT_RECV  TABLE  //////////////////////////////////////////
            db.execSQL(TABLE_R_EVNT_RECV_CREATE);
            
            //////////////////////////////////  R_EVNT_RECV  TABLE  //////////////////////////////////////////
                 
            //////////////////////////////////  insert default template type and template  ////////////////////////////
            addTemplateTypeAndDefaultTemplate(db);
        }
        /**
         * Seeds three template types, then six templates, two per type. The templates name their
         * types by the literal ids 1, 2 and 3. Those ids line up only because both callers run
         * this right after creating C_TMPL_TYPE empty, so the types receive 1, 2 and 3 in insert
         * order: other, greeting, notification. On a table that already held rows, the templates
         * would point at whichever types own those ids.
         */
        private void addTemplateTypeAndDefaultTemplate(SQLiteDatabase db){
        	ContentValues insert_values = new ContentValues();
        	// The object is new, so this clear does nothing. The clears before each later row are
        	// the ones that matter.
        	insert_values.clear();
        	// The description is left as empty text. What sets the three types apart is
        	// multi_language_ref_id and can_delete.
        	insert_values.put("type_description", "");
        	// Only this first type gets default_cannot_delete. The other two get
        	// default_can_delete. The flag is stored as text and not interpreted in this class.
        	insert_values.put("can_delete", "default_cannot_delete");
        	insert_values.put("multi_language_ref_id", "template_type_other");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_TYPE_NAME, null, insert_values);
        	
        	insert_values.clear();
        	insert_values.put("type_description", "");
        	insert_values.put("can_delete", "default_can_delete");
        	insert_values.put("multi_language_ref_id", "template_type_greeting");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_TYPE_NAME, null, insert_values);
        	
        	insert_values.clear();
        	insert_values.put("type_description", "");
        	insert_values.put("can_delete", "default_can_delete");
        	insert_values.put("multi_language_ref_id", "template_type_notification");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_TYPE_NAME, null, insert_values);
        	
        	//////////////////////////////////  insert default template type and template  ////////////////////////////
        	
        	//////////////////////////////////  insert default template content  //////////////////////////////////////////////
        	insert_values.clear();
        	// The id is passed as the string "1". SQLite's INTEGER affinity on tmpl_type_id stores
        	// it as the integer 1, which matches the "other" type.
        	insert_values.put("tmpl_type_id", "1");
        	// The placeholder is stored literally inside <a> tags, and nothing in this class
        	// substitutes it. event_description is not set, so it stays NULL for every seeded
        	// template.
        	insert_values.put("message_content",	 "<a>FIRST_NAME</a>, please call me back.");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_EVDS_NAME, null, insert_values);
        	
        	insert_values.clear();
        	insert_values.put("tmpl_type_id", "1");
        	insert_values.put("message_content", 	"Thank you, <a>FIRST_NAME</a>.");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_EVDS_NAME, null, insert_values);
        	
        	insert_values.clear();
        	// Type 2 is the second type inserted above, the one referenced as
        	// template_type_greeting.
        	insert_values.put("tmpl_type_id", "2");
        	insert_values.put("message_content", 	"Hi, <a>FIRST_NAME</a>, Happy Valentine's Day!");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_EVDS_NAME, null, insert_values);
        	
        	insert_values.clear();
        	insert_values.put("tmpl_type_id", "2");
        	insert_values.put("message_content", 	"Hi, <a>FIRST_NAME</a>, Happy Chinese New Year!");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_EVDS_NAME, null, insert_values);
        	
        	insert_values.clear();
        	// Type 3 is template_type_notification, the last type inserted.
        	insert_values.put("tmpl_type_id", "3");
        	insert_values.put("message_content", 	"Hi, <a>FIRST_NAME</a>, I am in a meeting right now. I will call you back later.");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_EVDS_NAME, null, insert_values);
        	
        	insert_values.clear();
        	insert_values.put("tmpl_type_id", "3");
        	// This is the only seed that uses LAST_NAME. The others all use FIRST_NAME.
        	insert_values.put("message_content", 	"Mr. <a>LAST_NAME</a>, I am on my way to your office.");
        	insert_values.put("language_locale", "default");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_TMPL_EVDS_NAME, null, insert_values);
        	//////////////////////////////////  insert default template content  //////////////////////////////////////////////
        }
        /* 删除并重建所有的表 */
        private void ReBuildAllTable(SQLiteDatabase db) {
        	//////////////////////////////////  P_PARA_SYSX  TABLE //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_P_PARA_SYSX_NAME);
            //////////////////////////////////  P_PARA_SYSX  TABLE //////////////////////////////////////
            
            //////////////////////////////////  P_PARA_FUNC  TABLE  //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_P_PARA_FUNC_NAME);
            //////////////////////////////////  P_PARA_FUNC  TABLE  //////////////////////////////////////
            
            ////////////////////////////////// L_LOGX_LOGX  TABLE  ///////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_L_LOGX_LOGX_NAME);
            ////////////////////////////////// L_LOGX_LOGX  TABLE  ///////////////////////////////////////
            
            //////////////////////////////////  C_TMPL_EVDS  TABLE  //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_C_TMPL_EVDS_NAME);
            //////////////////////////////////  C_TMPL_EVDS  TABLE  //////////////////////////////////////
            
            //////////////////////////////////  C_GOUP_GOUP  TABLE  //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_C_GOUP_GOUP_NAME);
            //////////////////////////////////  C_GOUP_GOUP  TABLE  //////////////////////////////////////
            
            //////////////////////////////////  C_GOUP_PSON  TABLE //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_C_GOUP_PSON_NAME);
            //////////////////////////////////  C_GOUP_PSON  TABLE //////////////////////////////////////
            
            //////////////////////////////////  C_EVNT_EVNT  TABLE //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_C_EVNT_EVNT_NAME);
            //////////////////////////////////  C_EVNT_EVNT  TABLE //////////////////////////////////////
            
            //////////////////////////////////  C_EVNT_PSON  TABLE //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_C_EVNT_PSON_NAME);
            //////////////////////////////////  C_EVNT_PSON  TABLE //////////////////////////////////////
            
            //////////////////////////////////  C_EVNT_PNDD  TABLE //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_C_EVNT_PNDD_NAME);
            //////////////////////////////////  C_EVNT_PNDD  TABLE //////////////////////////////////////
            
            //////////////////////////////////  R_EVNT_SEND  TABLE  //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_R_EVNT_SEND_NAME);
            //////////////////////////////////  R_EVNT_SEND  TABLE  //////////////////////////////////////
            
            //////////////////////////////////  R_EVNT_RECV  TABLE  //////////////////////////////////////
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_R_EVNT_RECV_NAME);
            //////////////////////////////////  R_EVNT_RECV  TABLE  //////////////////////////////////////
        	
            CreateAllTable(db);
        }
        /**
         * SQLiteOpenHelper calls this once, inside its own transaction, when the file has no
         * version yet. If any statement in CreateAllTable throws, nothing is committed.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	/// 创建整张表
        	CreateAllTable(db);
        }
        /**
         * Moves a version-113 file to 114 in six steps: adds the two attribute tables, recreates
         * C_GOUP_PSON empty, rebuilds C_EVNT_PSON with the contact and name columns, and adds
         * C_EVNT_PNDD.
         */
        public void Upgrade113To114(SQLiteDatabase db) {
        	db.execSQL(TABLE_P_PARA_ATTR_CREATE);			//添加P_PARA_ATTR表
        	db.execSQL(TABLE_P_PARA_ATCD_CREATE);			//添加P_PARA_ATCD表
        	//C_GOUP_PSON
        	db.execSQL("DROP TABLE C_GOUP_PSON;");
        	// The drop before this line removes every existing group-membership row. The new table
        	// starts empty and nothing copies the old rows back.
        	db.execSQL(TABLE_C_GOUP_PSON_CREATE);
        	//C_EVNT_PSON
        	db.execSQL("CREATE TEMPORARY TABLE C_EVNT_PSON_backup(event_id, person_name, phone_number, person_light, is_deleted, lm_user, lm_time);");
        	db.execSQL("INSERT INTO C_EVNT_PSON_backup SELECT event_id, person_name, phone_number, person_light, is_deleted, lm_user, lm_time FROM C_EVNT_PSON;");
        	db.execSQL("DROP TABLE C_EVNT_PSON;");
        	// Recreated in the current layout, so uuid, contact_id and the name parts now exist.
        	db.execSQL(TABLE_C_EVNT_PSON_CREATE);
        	// uuid is not copied, so the autoincrement assigns new ids 1, 2, 3… in copy order.
        	// contact_id and the split name columns come back NULL for every copied row.
        	db.execSQL("INSERT INTO C_EVNT_PSON (event_id, person_name, phone_number, person_light, is_deleted, lm_user, lm_time) " +
          		  "SELECT event_id, person_name, phone_number, person_light, is_deleted, lm_user, lm_time FROM C_EVNT_PSON_backup;");
        	// The backup is dropped once its rows are back in the real table.
        	db.execSQL("DROP TABLE C_EVNT_PSON_backup;");
        	//C_EVNT_PNDD
        	db.execSQL(TABLE_C_EVNT_PNDD_CREATE);
        }
        /**
         * Creates C_TMPL_TYPE, then drops C_TMPL_EVDS, so every existing template is discarded.
         * The helper then seeds the same defaults a fresh install gets. Because C_TMPL_TYPE was
         * just created empty, the seeded type ids are 1 to 3 as the templates expect.
         */
        public void Upgrade114To115(SQLiteDatabase db) {
        	//create new table
        	db.execSQL(TABLE_C_TMPL_TYPE_CREATE);
        	// There is no IF EXISTS here, so a missing table makes execSQL throw. The helper's
        	// transaction then rolls back every step of this upgrade run.
        	db.execSQL("DROP TABLE C_TMPL_EVDS;");
        	db.execSQL(TABLE_C_TMPL_EVDS_CREATE);
        	//insert default template types and templates
        	addTemplateTypeAndDefaultTemplate(db);
        }
        /**
         * Adds the auto_display_sms row that CreateAllTable also seeds. If the name is already
         * present, the primary key conflict makes insert return -1 and the existing row is left as
         * it was.
         */
        public void Upgrade115To116(SQLiteDatabase db) {
        	ContentValues insert_values = new ContentValues();
        	//add auto_display_sms
            insert_values.clear();
            insert_values.put("parameter_name", "auto_display_sms");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
        }
        /**
         * Adds display_message_id, the row getDisplayMessageIdValue reads, with current value
         * "yes". A duplicate name is ignored the same way as in Upgrade115To116.
         */
        public void Upgrade116To117(SQLiteDatabase db) {
        	ContentValues insert_values = new ContentValues();
        	//add display_message_id
            insert_values.clear();
            insert_values.put("parameter_name", "display_message_id");
            insert_values.put("parameter_default_value", "yes");
            insert_values.put("parameter_current_value", "yes");
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
        }
        /**
         * Rebuilds four tables in the newer layouts, using the same copy-out, drop, create,
         * copy-back steps as Upgrade113To114. It then seeds a default group and the screen-width
         * parameter, and fills the new columns with empty text or zero.
         */
        public void Upgrade117To118(SQLiteDatabase db) {
        	//C_EVNT_EVNT
        	db.execSQL("CREATE TEMPORARY TABLE C_EVNT_EVNT_backup(event_id, event_order, event_description, action_type, message_content, icon_name, receiver_show_pic_id, event_light, event_resendcount, event_receviercount, event_completecount, event_sendcount, is_deleted, lm_user, lm_time);");
        	db.execSQL("INSERT INTO C_EVNT_EVNT_backup SELECT event_id, event_order, event_description, action_type, message_content, icon_name, receiver_show_pic_id, event_light, event_resendcount, event_receviercount, event_completecount, event_sendcount, is_deleted, lm_user, lm_time FROM C_EVNT_EVNT;");
        	db.execSQL("DROP TABLE C_EVNT_EVNT;");
        	db.execSQL(TABLE_C_EVNT_EVNT_CREATE);
        	// event_id is copied explicitly, so every event keeps its id and rows in other tables
        	// that store that id still match.
        	db.execSQL("INSERT INTO C_EVNT_EVNT (event_id, event_order, event_description, action_type, message_content, icon_name, receiver_show_pic_id, event_light, event_resendcount, event_receviercount, event_completecount, event_sendcount, is_deleted, lm_user, lm_time) " +
          		  "SELECT event_id, event_order, event_description, action_type, message_content, icon_name, receiver_show_pic_id, event_light, event_resendcount, event_receviercount, event_completecount, event_sendcount, is_deleted, lm_user, lm_time FROM C_EVNT_EVNT_backup;");
        	db.execSQL("DROP TABLE C_EVNT_EVNT_backup;");
        	
        	//C_GOUP_GOUP
        	db.execSQL("CREATE TEMPORARY TABLE C_GOUP_GOUP_backup(group_id, group_name, is_deleted, lm_user, lm_time);");
        	db.execSQL("INSERT INTO C_GOUP_GOUP_backup SELECT group_id, group_name, is_deleted, lm_user, lm_time FROM C_GOUP_GOUP;");
        	db.execSQL("DROP TABLE C_GOUP_GOUP;");
        	db.execSQL(TABLE_C_GOUP_GOUP_CREATE);
        	// group_id is copied, so existing group ids survive. With AUTOINCREMENT, the next new
        	// group gets an id above the largest copied one.
        	db.execSQL("INSERT INTO C_GOUP_GOUP (group_id, group_name, is_deleted, lm_user, lm_time) " +
          		  "SELECT group_id, group_name, is_deleted, lm_user, lm_time FROM C_GOUP_GOUP_backup;");
        	db.execSQL("DROP TABLE C_GOUP_GOUP_backup;");
        	
        	//R_EVNT_SEND
        	db.execSQL("CREATE TEMPORARY TABLE R_EVNT_SEND_backup(send_id, event_id, person_name, send_datetime, send_timezone, action_type, message_content, send_success, is_deleted, lm_user, lm_time);");
        	db.execSQL("INSERT INTO R_EVNT_SEND_backup SELECT send_id, event_id, person_name, send_datetime, send_timezone, action_type, message_content, send_success, is_deleted, lm_user, lm_time FROM R_EVNT_SEND;");
        	db.execSQL("DROP TABLE R_EVNT_SEND;");
        	db.execSQL(TABLE_R_EVNT_SEND_CREATE);
        	db.execSQL("INSERT INTO R_EVNT_SEND (send_id, event_id, person_name, send_datetime, send_timezone, action_type, message_content, send_success, is_deleted, lm_user, lm_time) " +
          		  "SELECT send_id, event_id, person_name, send_datetime, send_timezone, action_type, message_content, send_success, is_deleted, lm_user, lm_time FROM R_EVNT_SEND_backup;");
        	db.execSQL("DROP TABLE R_EVNT_SEND_backup;");
        	
        	//R_EVNT_RECV
        	db.execSQL("CREATE TEMPORARY TABLE R_EVNT_RECV_backup(send_id, recv_datetime, recv_timezone, is_deleted, lm_user, lm_time);");
        	db.execSQL("INSERT INTO R_EVNT_RECV_backup SELECT send_id, recv_datetime, recv_timezone, is_deleted, lm_user, lm_time FROM R_EVNT_RECV;");
        	db.execSQL("DROP TABLE R_EVNT_RECV;");
        	db.execSQL(TABLE_R_EVNT_RECV_CREATE);
        	db.execSQL("INSERT INTO R_EVNT_RECV (send_id, recv_datetime, recv_timezone, is_deleted, lm_user, lm_time) " +
          		  "SELECT send_id, recv_datetime, recv_timezone, is_deleted, lm_user, lm_time FROM R_EVNT_RECV_backup;");
        	db.execSQL("DROP TABLE R_EVNT_RECV_backup;");
        	
        	ContentValues insert_values = new ContentValues();
        	//insert default group  
        	insert_values.clear();
        	// The default group is inserted after the copy, so it receives an id above every
        	// copied group_id. The group_order of 1 set here does not last, because the update
        	// below sets every group to 0.
        	insert_values.put("group_order", 1);
        	insert_values.put("group_name", "Default Group");
        	insert_values.put("is_deleted", "false");
        	insert_values.put("lm_user", "System");
        	insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        	db.insert(TABLE_C_GOUP_GOUP_NAME, null, insert_values);
        	
        	 //add screenwith
        	String screenWidthValue=String.valueOf(10);
            insert_values.clear();
            // CreateAllTable also seeds this row, so only files upgrading through 117 reach this
            // insert. The value is the text "10".
            insert_values.put("parameter_name", "phone_screenwidth");
            insert_values.put("parameter_current_value", screenWidthValue);
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
            
            ContentValues update_values = new ContentValues();
            update_values.clear();
            update_values.put("project_name", "");
            update_values.put("remind_time", "");
            update_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            // A null where clause updates every row. On all copied events, project_name and
            // remind_time change from NULL to empty text and lm_time is restamped.
            db.update(TABLE_C_EVNT_EVNT_NAME, update_values, null, null);
            
            update_values.clear();
            // Every group gets group_order 0 and an empty icon_name. This runs after the insert
            // above, so the default group's order of 1 also becomes 0.
            update_values.put("group_order", 0);
            update_values.put("icon_name", "");
            update_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.update(TABLE_C_GOUP_GOUP_NAME, update_values, null, null);
            
            update_values.clear();
            update_values.put("message_content", "");
            // Every receipt row gets empty message_content in place of the NULL left by the
            // rebuild. lm_time is not touched here.
            db.update(TABLE_R_EVNT_RECV_NAME, update_values, null, null);
        }
        /**
         * Adds only the phone_screenheight row with current value "10". CreateAllTable seeds the
         * same row for new files.
         */
        public void Upgrade118To119(SQLiteDatabase db) {
        	//add screenheigth
        	ContentValues insert_values = new ContentValues();
        	String screenHeightValue=String.valueOf(10);
            insert_values.clear();
            insert_values.put("parameter_name", "phone_screenheight");
            insert_values.put("parameter_current_value", screenHeightValue);
            insert_values.put("is_deleted", "false");
            insert_values.put("lm_user", "System");
            insert_values.put("lm_time", (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            db.insert(TABLE_P_PARA_SYSX_NAME, null, insert_values);
        }
        /* 更新数据库版本时触发 */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// tempVersion tracks which layout the file has after each step, so the switch picks
        	// the next migration rather than repeating the first one.
        	int tempVersion = oldVersion;
        	// The loop runs once per version gap. For example, from 115 to 119 it runs four times
        	// and hits cases 115, 116, 117 and 118 in order, ending at 119. Each step sees the
        	// tables left by the one before.
        	for(int i=0; i<newVersion-oldVersion; i++){
	        	// A starting version outside 113–118 matches no case, so tempVersion never
	        	// advances and every pass does nothing. The helper still records the new version
	        	// afterwards.
	        	switch(tempVersion){
	        		case 113: Upgrade113To114(db); tempVersion++; break;
	        		case 114: Upgrade114To115(db); tempVersion++; break;
	        		case 115: Upgrade115To116(db); tempVersion++; break;
	        		case 116: Upgrade116To117(db); tempVersion++; break;
	        		case 117: Upgrade117To118(db); tempVersion++; break;
	        		case 118: Upgrade118To119(db); tempVersion++; break;
	        	}
        	}
        }
    }
    
    /**
     * getWritableDatabase here is what triggers onCreate or onUpgrade on first use, so
     * constructing the adapter can run migrations on the caller's thread. It throws if the file
     * cannot be opened.
     */
    public C_9510_PSMD_DBAdapter (Context ctx){
        // The context is stored before the helper is built so that open() can rebuild from it
        // later.
        mCtx = ctx;
        dbHelper = new DatabaseHelper(mCtx);
        care_db = dbHelper.getWritableDatabase();
    }
    
	/**
	 * Both fields keep their objects after closing. A later open() therefore reuses the helper and
	 * only fetches a new handle.
	 */
	public void close(){
		if (dbHelper != null)
			dbHelper.close();
		
		if (care_db != null)
			care_db.close();
	}
	
	/**
	 * A null where clause deletes every row from these seven tables, including the seeded default
	 * group and templates. The parameter tables, the log, C_GOUP_PSON and C_EVNT_PNDD keep their
	 * rows. AUTOINCREMENT counters are not reset, so later inserts without an explicit id continue
	 * above the old ids.
	 */
	public void deleteAllData(){
		care_db.delete(TABLE_C_GOUP_GOUP_NAME,null,null);
		care_db.delete(TABLE_C_EVNT_EVNT_NAME,null,null);
		care_db.delete(TABLE_C_EVNT_PSON_NAME,null,null);
		care_db.delete(TABLE_R_EVNT_SEND_NAME,null,null);
		care_db.delete(TABLE_R_EVNT_RECV_NAME,null,null);
		care_db.delete(TABLE_C_TMPL_TYPE_NAME,null,null);
		care_db.delete(TABLE_C_TMPL_EVDS_NAME,null,null);
	}
	
	/**
	 * Selects by a literal name and returns the third selected column. The row must exist;
	 * CreateAllTable and Upgrade116To117 both insert it.
	 */
	public String getDisplayMessageIdValue(){
		String[] strCols = new String[] {"parameter_name", "parameter_default_value", "parameter_current_value"};
		Cursor mCursor = care_db.query(TABLE_P_PARA_SYSX_NAME, strCols, 
        		"parameter_name='display_message_id'", 
        		null, 
        		null, 
        		null, 
        		null);

		// With no matching row, moveToFirst returns false and the getString call that follows
		// throws.
		mCursor.moveToFirst();
		// Index 2 is the third entry in strCols, parameter_current_value, so reordering strCols
		// changes what is returned. With the seeded data the result is "yes".
		String displayMessageIdFlag = mCursor.getString(2);

		mCursor.close();
		
		return displayMessageIdFlag;
	}
	
	/**
	 * Builds the helper when it is null and the handle when it is null or closed; otherwise
	 * returns the handle already held.
	 */
	public SQLiteDatabase open() throws SQLException {
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(mCtx);
        // After close(), isOpen() is false, so the helper supplies a new handle. Any reference a
        // caller held from before close() stays closed.
        if(care_db == null || !care_db.isOpen())
        	care_db = dbHelper.getWritableDatabase();
        return care_db;
    }
	
	/**
	 * replace runs INSERT OR REPLACE. With event_id supplied, an existing row with that id is
	 * deleted and a new one is written. The counters, event_resendcount and lm_user are not put,
	 * so they are NULL in the new row rather than kept from the old one.
	 */
	public void restoreEventEvent(C_EVNT_EVNT event){
		ContentValues insert_values = new ContentValues();
		insert_values.clear();
		// Writing the stored event_id keeps ids held by C_EVNT_PSON and R_EVNT_SEND rows pointing
		// at the same event.
		insert_values.put("event_id", event.getEvent_id());
		insert_values.put("event_order", event.getEvent_order());
		insert_values.put("event_description", event.getEvent_description());
		insert_values.put("action_type", event.getAction_type());
		insert_values.put("message_content", event.getMessage_content());
		insert_values.put("project_name", event.getEvent_project_name());
		insert_values.put("remind_time", event.getRemind_time());
		insert_values.put("icon_name", event.getIcon_name());
		insert_values.put("receiver_show_pic_id", event.getReceiver_show_pic_id());
		insert_values.put("event_light", event.getEvent_light());
		insert_values.put("is_deleted", event.getIs_deleted());
		// lm_time comes from the object, not the clock, so the restored row keeps its recorded
		// modification time.
		insert_values.put("lm_time", event.getLm_time());
		care_db.replace(TABLE_C_EVNT_EVNT_NAME, null, insert_values);
	}
	
	/**
	 * No uuid is supplied and no other column is unique, so replace never hits a conflict here.
	 * Each call adds a row with a fresh uuid, and restoring the same person twice leaves two rows.
	 * lm_user and lm_time are left NULL.
	 */
	public void restoreEventPson(C_EVNT_PSON person){
		ContentValues insert_values = new ContentValues();
		insert_values.clear();
		// event_id is written as given, with no check that a matching event row exists.
		insert_values.put("event_id", person.getEvent_id());
		insert_values.put("person_name", person.getPerson_name());
		insert_values.put("contact_id", person.getContact_id());
		insert_values.put("name_prefix", person.getName_prefix());
		insert_values.put("first_name", person.getFirst_name());
		insert_values.put("middle_name", person.getMiddle_name());
		insert_values.put("last_name", person.getLast_name());
		insert_values.put("name_suffix", person.getName_suffix());
		insert_values.put("phone_number", person.getPhone_number());
		insert_values.put("person_light", person.getPerson_light());
		insert_values.put("is_deleted", person.getIs_deleted());
		care_db.replace(TABLE_C_EVNT_PSON_NAME, null, insert_values);
	}
	
	/**
	 * Likewise inserts a new row on every call; the lm_ columns are left NULL.
	 */
	public void restoreEventRecv(R_EVNT_RECV recv){
		ContentValues insert_values = new ContentValues();
		insert_values.clear();
		// send_id is NOT NULL in this table. With a null value the constraint fails, replace
		// returns -1 and nothing is written, without an exception reaching the caller.
		insert_values.put("send_id", recv.getSend_id());
		insert_values.put("recv_datetime", recv.getRecv_datetime());
		insert_values.put("recv_timezone", recv.getRecv_timezone());
		// message_content is restored as given, including a NULL if the object has none.
		insert_values.put("message_content", recv.getMessage_content());
		insert_values.put("is_deleted", recv.getIs_deleted());
		care_db.replace(TABLE_R_EVNT_RECV_NAME, null, insert_values);
	}
	
	/**
	 * Like the person restore, this supplies no uuid, so each call appends a new row. A null in
	 * any of the five NOT NULL columns makes replace return -1 and write nothing. lm_user and
	 * lm_time stay NULL.
	 */
	public void restoreEventSend(R_EVNT_SEND send){
		ContentValues insert_values = new ContentValues();
		insert_values.clear();
		// send_id is kept as stored, so receipts restored with restoreEventRecv still find their
		// send row by this value.
		insert_values.put("send_id", send.getSend_id());
		insert_values.put("event_id", send.getEvent_id());
		insert_values.put("person_name", send.getPerson_name());
		insert_values.put("send_datetime", send.getSend_datetime());
		insert_values.put("send_timezone", send.getSend_timezone());
		insert_values.put("action_type", send.getAction_type());
		insert_values.put("message_content", send.getMessage_content());
		insert_values.put("send_success", send.getSend_success());
		insert_values.put("is_deleted", send.getIs_deleted());
		care_db.replace(TABLE_R_EVNT_SEND_NAME, null, insert_values);
	}
	
	/**
	 * group_id is supplied, so a row with the same id is replaced as a whole. This is the only
	 * restore method that also writes lm_user. A null group_name violates NOT NULL, and replace
	 * returns -1.
	 */
	public void restoreGoupGoup(C_GOUP_GOUP group){
		ContentValues insert_values = new ContentValues();
		insert_values.clear();
		// Restoring the original group_id keeps the group_id values stored in C_GOUP_PSON matching
		// this group.
		insert_values.put("group_id", group.getGroup_id());
		insert_values.put("group_order", group.getGroup_order());
		insert_values.put("group_name", group.getGroup_name());
		insert_values.put("icon_name", group.getIcon_name());
		insert_values.put("is_deleted", group.getIs_deleted());
		insert_values.put("lm_user", group.getLm_user());
		insert_values.put("lm_time", group.getLm_time());
		care_db.replace(TABLE_C_GOUP_GOUP_NAME, null, insert_values);
	}
	
	/**
	 * tmpl_evds_id is supplied, so a template with the same id is replaced. lm_user and lm_time
	 * are not put and end up NULL.
	 */
	public void restoreTmplEvds(C_TMPL_EVDS evds){
		ContentValues insert_values = new ContentValues();
		insert_values.clear();
		insert_values.put("tmpl_evds_id", evds.getTmpl_evds_id());
		// The type link is written by value only. It matches only if the type is restored under
		// the same id through restoreTmplType.
		insert_values.put("tmpl_type_id", evds.getTmpl_type_id());
		insert_values.put("event_description",	evds.getEvent_description());
		insert_values.put("message_content", evds.getMessage_content());
		insert_values.put("language_locale", evds.getLanguage_locale());
		insert_values.put("is_deleted", evds.getIs_deleted());
		care_db.replace(TABLE_C_TMPL_EVDS_NAME, null, insert_values);
	}
	
	/**
	 * tmpl_type_id is supplied, so restoring types under their stored ids keeps every template's
	 * tmpl_type_id pointing at the right type. lm_user and lm_time stay NULL, and a row with the
	 * same id is replaced as a whole.
	 */
	public void restoreTmplType(C_TMPL_TYPE type){
		ContentValues insert_values = new ContentValues();
		insert_values.clear();
		insert_values.put("tmpl_type_id", type.getTmpl_type_id());
		insert_values.put("type_description", type.getType_description());
		insert_values.put("is_deleted", type.getIs_deleted());
		// can_delete is restored as stored, so types seeded with default_cannot_delete keep that
		// flag after a restore.
		insert_values.put("can_delete", type.getCan_delete());
		insert_values.put("multi_language_ref_id", type.getMulti_language_ref_id());
		insert_values.put("language_locale", type.getLanguage_locale());
		care_db.replace(TABLE_C_TMPL_TYPE_NAME, null, insert_values);
	}
}
