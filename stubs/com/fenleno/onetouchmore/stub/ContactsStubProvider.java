package com.fenleno.onetouchmore.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
 * does not have. A plain ContentProvider over its own SQLite tables, raw_contacts and data, that
 * answers what this app asks of the contacts: inserts into RawContacts.CONTENT_URI and
 * Data.CONTENT_URI (also through applyBatch with back references), queries of Data.CONTENT_URI and
 * Phone.CONTENT_URI with any projection, selection and sort order over the columns _id,
 * raw_contact_id, contact_id (one contact per raw contact), mimetype, data1..data15, display_name
 * (data1 of the contact's first structured-name row) and has_phone_number, and
 * PhoneLookup.CONTENT_FILTER_URI (display_name and _id of the contacts with that number, spaces,
 * dashes and brackets ignored). Updates and deletes, which the app never reaches, are refused.
 * Register it with Robolectric.setupContentProvider(ContactsStubProvider.class,
 * "com.android.contacts"). When its database is first made it loads the file named by the system
 * property otm.contacts: one contact a line, "display name,given name,family name,phone number".
 */
public class ContactsStubProvider extends ContentProvider {

	private static final String VIEW = "SELECT d.*, d.raw_contact_id AS contact_id,"
			+ " (SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
			+ StructuredName.CONTENT_ITEM_TYPE + "' AND n.data1 IS NOT NULL ORDER BY n._id LIMIT 1) AS display_name,"
			+ " CAST(EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = d.raw_contact_id AND p.mimetype = '"
			+ Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number FROM data d";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "contacts_stub.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " raw_contact_id INTEGER, mimetype TEXT");
				for (int i = 1; i <= 15; i++) {
					data.append(", data").append(i).append(" TEXT");
				}
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
				db.execSQL(data.append(")").toString());
				db.execSQL("CREATE VIEW contact_data AS " + VIEW);
				String file = System.getProperty("otm.contacts");
				if (file != null && !file.isEmpty()) {
					load(db, file);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Adds each line "display name,given name,family name,phone number" as one contact. */
	private static void load(SQLiteDatabase db, String file) {
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split(",", -1);
				if (f.length < 4) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.putNull("account_type");
				long id = db.insert("raw_contacts", null, values);
				values = new ContentValues();
				values.put("raw_contact_id", id);
				values.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.DISPLAY_NAME, f[0].trim());
				values.put(StructuredName.GIVEN_NAME, f[1].trim());
				values.put(StructuredName.FAMILY_NAME, f[2].trim());
				db.insert("data", null, values);
				values = new ContentValues();
				values.put("raw_contact_id", id);
				values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, f[3].trim());
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				db.insert("data", null, values);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("otm.contacts: " + file, e);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		String table = "contact_data";
		String[] args = selectionArgs;
		if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("phones")) {
			table = "(SELECT * FROM contact_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')";
		} else if (path.size() == 2 && path.get(0).equals("phone_lookup")) {
			table = "(SELECT contact_id AS _id, display_name, data1 AS number FROM contact_data WHERE mimetype = '"
					+ Phone.CONTENT_ITEM_TYPE + "' AND " + digits("data1") + " = " + digits("?") + ")";
			args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
			args[0] = path.get(1);
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
		} else if (!(path.size() == 1 && path.get(0).equals("data"))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String columns = projection == null ? "*" : String.join(", ", projection);
		// The rows are copied out, so that the database is closed after every call.
		try (Cursor c = mHelper.getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + table
				+ (selection == null ? "" : " WHERE " + selection)
				+ (sortOrder == null ? "" : " ORDER BY " + sortOrder), args)) {
			MatrixCursor rows = new MatrixCursor(c.getColumnNames());
			while (c.moveToNext()) {
				Object[] row = new Object[c.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = c.getString(i);
				}
				rows.addRow(row);
			}
			return rows;
		} finally {
			mHelper.close();
		}
	}

	/** The SQL of a phone number with spaces, dashes and brackets taken out. */
	private static String digits(String sql) {
		return "replace(replace(replace(replace(" + sql + ", ' ', ''), '-', ''), '(', ''), ')', '')";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getLastPathSegment();
		if (!table.equals("raw_contacts") && !table.equals("data")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		try {
			long id = mHelper.getWritableDatabase().insertOrThrow(table, table.equals("data") ? "mimetype" : "account_type", values);
			return ContentUris.withAppendedId(uri, id);
		} finally {
			mHelper.close();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The contacts stand-in does not update");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The contacts stand-in does not delete");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
