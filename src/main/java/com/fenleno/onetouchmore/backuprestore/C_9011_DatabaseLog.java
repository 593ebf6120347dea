package com.fenleno.onetouchmore.backuprestore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Exports the database tables as XML into a backup file on external storage
 * and copies the photo directory next to it.
 */
public class C_9011_DatabaseLog {
	
	public static final String BACK_UP_DIR 				= "/psmd/1touchmore/backup/";
	public static final String BACK_UP_FILE_LAST 		= ".backup";
	
	private String picFileDir = "/psmd/1touchmore/photo";

	private SQLiteDatabase mDb;
	private Exporter mExporter;

	/**
	 * Writes bare tag strings with no line breaks. Calls must follow this order: startDbExport;
	 * then for each table startTable, then startRow, addColumn and endRow for each row, then
	 * endTable; and last endDbExport and close.
	 */
	public class Exporter {
		private static final String OPEN_XML_STANZA = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		private static final String START_DB = "<export-database name='";
		private static final String CLOSING_WITH_TICK = "'>";
		private static final String END_DB = "</export-database>";
		private static final String START_TABLE = "<table name='";
		private static final String END_TABLE = "</table>";
		private static final String START_ROW = "<row>";
		private static final String END_ROW = "</row>";
		private static final String START_COL = "<col name='";
		private static final String END_COL = "</col>";
		private BufferedOutputStream mbufferos;

		public Exporter(BufferedOutputStream bos) {
			mbufferos = bos;
		}

		/**
		 * Closes the writer.
		 * 
		 * @throws IOException
		 */
		public void close() throws IOException {
			if (mbufferos != null) {
				mbufferos.close();
			}
		}

		/**
		 * Adds a column to the xml document.
		 * 
		 * @param name
		 * @param val
		 * @throws IOException
		 */
		public void addColumn(String name, String val) throws IOException {
			// Name "id" with value "3" gives <col name='id'>3</col>. A NULL writes no column, so the
			// restore leaves it NULL (0 in a number field). The value is escaped, except the merge
			// tags such as <a>FIRST_NAME</a>, which the restore reads back as elements.
			if (val == null) return;
			val = val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;")
					.replaceAll("&lt;a&gt;(SEND_DATE|SEND_TIME|NAME_PREFIX|FIRST_NAME|MIDDLE_NAME|LAST_NAME|NAME_SUFFIX)&lt;/a&gt;", "<a>$1</a>");
			StringBuffer sb = new StringBuffer();
			sb.append(START_COL).append(name).append(CLOSING_WITH_TICK)
					.append(val).append(END_COL);
			mbufferos.write(sb.toString().getBytes("UTF-8"));
		}

		/**
		 * Ends the document.
		 * 
		 * @throws IOException
		 */
		public void endDbExport() throws IOException {
			mbufferos.write(END_DB.getBytes());
		}

		/**
		 * Ends a row.
		 * 
		 * @throws IOException
		 */
		public void endRow() throws IOException {
			mbufferos.write(END_ROW.getBytes());
		}

		/**
		 * Ends an existing table.
		 * 
		 * @throws IOException
		 */
		public void endTable() throws IOException {
			mbufferos.write(END_TABLE.getBytes());
		}

		public String getFileName() {
			return "";
		}

		/**
		 * Starts the document.
		 * 
		 * @throws IOException
		 */
		public void startDbExport(String dbName) throws IOException {
			StringBuffer sb = new StringBuffer();
			sb.append(OPEN_XML_STANZA).append(START_DB).append(dbName)
					.append(CLOSING_WITH_TICK);
			mbufferos.write(sb.toString().getBytes());
		}

		/**
		 * Starts a new row in an existing table.
		 * 
		 * @throws IOException
		 */
		public void startRow() throws IOException {
			mbufferos.write(START_ROW.getBytes());
		}

		/**
		 * Starts a new table.
		 * 
		 * @param tableName
		 * @throws IOException
		 */
		public void startTable(String tableName) throws IOException {
			StringBuffer sb = new StringBuffer();
			sb.append(START_TABLE).append(tableName).append(CLOSING_WITH_TICK);
			mbufferos.write(sb.toString().getBytes());
		}
	}

	public C_9011_DatabaseLog(SQLiteDatabase db, String fileName) {
		mDb = db;

		try {
			Calendar cal = Calendar.getInstance();
	
			// Calendar months count from 0, hence the +1. No field is zero-padded, so 9:05:03 ends
			// the name with _9_5_3.
			if (TextUtils.isEmpty(fileName))
			{
				fileName = cal.get(Calendar.YEAR)
						+ "_" + (cal.get(Calendar.MONTH) + 1)
						+ "_" + cal.get(Calendar.DAY_OF_MONTH)
						+ "_" + cal.get(Calendar.HOUR_OF_DAY)
						+ "_" + cal.get(Calendar.MINUTE)
						+ "_" + cal.get(Calendar.SECOND);
			}
			
			// The suffix is always added, so "a" becomes "a.backup", and a name that already ends
			// in .backup gets it twice.
			fileName = fileName + BACK_UP_FILE_LAST;
			
			File sdDir = Environment.getExternalStorageDirectory();
			File backupDir = new File(sdDir, BACK_UP_DIR);
			if (!backupDir.exists()) 
			{
				backupDir.mkdirs();
			}
			File backupFile = new File(backupDir, fileName);
			// createNewFile returns false when the file already exists. The stream opened below
			// then truncates it, so a repeated name overwrites the earlier backup.
			backupFile.createNewFile();

			FileOutputStream fOut = new FileOutputStream(backupFile);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			
			mExporter = new Exporter(bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 复制一个目录及其子目录、文件到另外一个目录
	 * @param path
	 * @param copyPath
	 * @throws IOException
	 */
	public static void copy(String path, String copyPath) throws IOException{
		
		File filePath = new File(path);
		if(filePath.isDirectory()){
			File[] list = filePath.listFiles();
			for(int i=0; i<list.length; i++){
				String newPath = path + File.separator + list[i].getName();
				String newCopyPath = copyPath + File.separator + list[i].getName();
				// The target directory is made only when the source has at least one entry. mkdir
				// creates a single level, so the parent of copyPath must already exist.
				File newFile = new File(copyPath);
				if(!newFile.exists())
					newFile.mkdir();
				copy(newPath, newCopyPath);
			}
		}else if(filePath.isFile()){
			int len = -1;
			byte[] buf = new byte[1024 * 8];
			
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(copyPath)));
			while((len = in.read(buf)) != -1){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	private void exportTable(String tableName) throws IOException {
		mExporter.startTable(tableName);

		String sql = "select * from " + tableName;
		final Cursor cur = mDb.rawQuery(sql, new String[] {});
		int numcols = cur.getColumnCount();
		// On an empty table, moveToFirst leaves the position equal to the count, so the loop
		// writes no rows. Moving past the last row also sets the position to the count, which ends
		// the loop.
		cur.moveToFirst();
		while (cur.getPosition() < cur.getCount()) {
			mExporter.startRow();
			String name;
			String val;
			for (int idx = 0; idx < numcols; idx++) {
				name = cur.getColumnName(idx);
				val = cur.getString(idx);
				mExporter.addColumn(name, val);
			}
			mExporter.endRow();						
			cur.moveToNext();
		}
		cur.close();
		mExporter.endTable();
	}

	public boolean exportData() {
		// copy the photos, then export every table into the one backup file. Returns false when
		// the file could not be made or written.
		if (mExporter == null)
			return false;
		try {			
			String path = Environment.getExternalStorageDirectory() + picFileDir;
	
			String copyPath = Environment.getExternalStorageDirectory()
								+ C_9011_DatabaseLog.BACK_UP_DIR;
			
			
			// Photos are copied into the backup directory itself, so they end up beside the
			// .backup files.
			copy(path, copyPath);
			
			mExporter.startDbExport(C_9510_PSMD_DBAdapter.DATABASE_NAME);
			// Tables are written in this order, and a restore reads them back in the same order.
			exportTable("C_GOUP_GOUP");
			exportTable("C_EVNT_EVNT");
			exportTable("C_EVNT_PSON");
			exportTable("R_EVNT_SEND");
			exportTable("R_EVNT_RECV");
			exportTable("C_TMPL_TYPE");
			exportTable("C_TMPL_EVDS");
			mExporter.endDbExport();
			
			mExporter.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				mExporter.close();
			} catch (IOException e1) {
			}
			return false;
		}
	}
}
