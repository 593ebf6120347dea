/*
 * Runs a database backup off the UI thread. onPreExecute shows a progress dialog that cannot be
 * cancelled. doInBackground opens the database, passes it and the requested file name to
 * C_9011_DatabaseLog for export, then closes it. onPostExecute dismisses the dialog and shows a
 * toast on success, with the two result codes carrying the outcome between threads.
 */
package com.fenleno.onetouchmore.backuprestore;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;

public class C_9011_BackUpTask extends AsyncTask<String, Void, Integer> {
	
	private final static int RESULT_SUCCESS 			= 0;
	private final static int RESULT_FAILED 				= RESULT_SUCCESS+1; 
	
	private SQLiteDatabase Db;
	private C_9510_PSMD_DBAdapter DbHelper;
	
	private ProgressDialog refreshDialog;
	private Context mContext;
	
	public C_9011_BackUpTask(Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * Valid only after openDb, since both fields stay null until it runs.
	 */
	private void closeDb(){
		Db.close();
		DbHelper.close();
	}
	
	private void openDb(){
		DbHelper = new  C_9510_PSMD_DBAdapter(mContext);
		Db = DbHelper.open();
	}
	
	private void showRefreshProcessDialog(){
		refreshDialog = new ProgressDialog(mContext);
        refreshDialog.setTitle(mContext.getResources().getString(R.string.dmg_Wait));
        refreshDialog.setMessage(mContext.getResources().getString(R.string.dmg_doing_backup));
        refreshDialog.setCancelable(false);
        refreshDialog.show();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		int nResult = RESULT_SUCCESS;
		// execute needs at least one argument. An empty or null name makes C_9011_DatabaseLog
		// build a timestamped name, and ".backup" is appended in either case.
		String fileName = params[0];
		Log.d("Light", "fileName" + fileName);
		openDb();
			
		C_9011_DatabaseLog dataLog = new C_9011_DatabaseLog(Db, fileName);
		if (!dataLog.exportData())
			nResult = RESULT_FAILED;
		
		// Reached whether exportData returns true or false, so the database is also closed after a
		// failed export.
		closeDb();
		
		return nResult;
	}
	
    @Override
    protected void onPostExecute(Integer result) {
    	super.onPostExecute(result);
    	
		if (refreshDialog != null)
		{
			refreshDialog.dismiss();
			refreshDialog = null;
		}
		
		switch(result)
    	{
    	case RESULT_SUCCESS:
    	{
    		Toast.makeText(mContext, mContext.getString(R.string.back_up_success), Toast.LENGTH_SHORT).show();
    		break;
    	}
    	// A failed backup only dismisses the dialog; no message is shown.
    	case RESULT_FAILED:
    	{
    	}
    	}
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	
    	showRefreshProcessDialog();
    }

}
