/*
 * Restores the database from a backup file off the UI thread. onPreExecute shows a progress dialog
 * that cannot be cancelled. doInBackground resolves the name under the backup directory and hands
 * the path and the database helper to C_9012_XmlParseToDb. onPostExecute dismisses the dialog, and
 * on success shows a toast and sends an update broadcast.
 */
package com.fenleno.onetouchmore.backuprestore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;

public class C_9012_RestoreTask extends AsyncTask<String, Void, Integer> {

	private final static int RESULT_SUCCESS 			= 0;
	private final static int RESULT_FAILED 				= RESULT_SUCCESS+1; 
	
	private C_9510_PSMD_DBAdapter DbHelper;
	
	private ProgressDialog refreshDialog;
	private Context mContext;
	
	public C_9012_RestoreTask(Context context) {
		super();
		mContext = context;
		// The helper is created on the calling thread but used by the parser in doInBackground.
		DbHelper = new  C_9510_PSMD_DBAdapter(mContext);
	}
	
	private void showRefreshProcessDialog(){
		refreshDialog = new ProgressDialog(mContext);
        refreshDialog.setTitle(mContext.getResources().getString(R.string.dmg_Wait));
        refreshDialog.setMessage(mContext.getResources().getString(R.string.dmg_doing_restore));
        refreshDialog.setCancelable(false);
        refreshDialog.show();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		int nResult = RESULT_SUCCESS;
		
		// Unlike the backup task, no ".backup" suffix is added here, so the caller passes the full
		// file name. A backup started with "mybak" is restored with "mybak.backup".
		String fileName = params[0];		
		C_9012_XmlParseToDb xmlParseToDb = new C_9012_XmlParseToDb(Environment.
															getExternalStorageDirectory() 
															+ C_9011_DatabaseLog.BACK_UP_DIR 
															+ fileName,DbHelper);
		if (!xmlParseToDb.XMLResolve())
			nResult = RESULT_FAILED;
		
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
    		Toast.makeText(mContext, mContext.getString(R.string.restore_success), Toast.LENGTH_SHORT).show();
    		
    		// Sent only after a successful restore; a failed one broadcasts nothing and shows no
    		// message.
    		Intent updateIntent = new Intent("come.onetouchmore.widget.update");
			mContext.sendBroadcast(updateIntent);
			
    		break;
    	}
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
