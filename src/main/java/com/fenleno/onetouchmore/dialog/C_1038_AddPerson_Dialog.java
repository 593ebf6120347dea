/*
 * Shows a searchable contact picker dialog and returns the chosen people by refilling the caller's
 * list. Each row is a "name\n<phone>" string. onCreate loads the theme and the db helper, then
 * initView builds the rows through getContacts: from the phone's own contacts, or on the tablet
 * from the application's contact list, with people already in the list placed first and
 * preselected. Row clicks, search filtering and the manual-entry dialog all keep the selection in
 * mAryTempSelectedPerson by string value, because list positions shift under a filter. On confirm,
 * getAddPersonList turns those strings back into persons, reading name parts through the
 * still-open mCurPhone cursor, and only then does closePre close the cursor and the listener get
 * told.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.parcelable.C_1010_Contacts_Info;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8060_ListviewUtil;

import java.util.ArrayList;
import java.util.List;

public class C_1038_AddPerson_Dialog extends Dialog {
	private final static String TAG = "C_1038_AddPerson_Dialog";
	
	/**
	 * A parsed name that ends with this suffix loses it when selected strings are turned back into
	 * persons, so "Annabel..." becomes "Annabel".
	 */
	private final static String TEXT_TO_LONG = "...";
	
	/**
	 * Told once confirm has refilled addPersonList and the dialog is closed.
	 */
	private AddPersonListener addPersonListener;

	private C_9999_OtmApplication mOTMApp;
	private C_9511_PSMD_DBHelper mDbHelper = null;  //初始化数据库
	
	/**
	 * Selects the choice mode in initView and decides whether a new pick replaces the previous one
	 * (call) or joins it.
	 */
	private int actionType;
	private static Uri URI_PHONE = Phone.CONTENT_URI;
	private static Uri URI_DATA = Data.CONTENT_URI;
	/**
	 * Projection for the phone cursor; Phone.NUMBER is the DATA1 column, which getAddPersonList
	 * reads through Data.DATA1.
	 */
	private static String[] CONTACTS_PHONE = {Data.CONTACT_ID,Phone.DISPLAY_NAME,Phone.NUMBER};
	
	private ArrayAdapter<String> mContactsAdapter;
	private RelativeLayout mDialogRl,mTitleRl;
	private TextView mTitleTv,mCancelTv,mSureTv;
	private ListView mLsvSelectAllPerson;
	private TextView mManualTv;
	private EditText mSearchEt;

	private LinearLayout manualLayout;
	/**
	 * The caller's list, not a copy: it is read in getContacts and initView to preselect rows,
	 * then cleared and refilled on confirm so the caller sees the result through its own
	 * reference.
	 */
	private ArrayList<C_EVNT_PSON> addPersonList;
	/**
	 * Holds the selection by value in the same "name\n<phone>" form as the rows, which lets the
	 * filter listener re-check rows after positions change; every entry must contain "<" and ">"
	 * for getAddPersonList to parse it.
	 */
	private ArrayList<String> mAryTempSelectedPerson = new ArrayList<>();  //一次性可以输入多个对象 用String类型存储
	/**
	 * Phone contacts cursor opened in getContacts; it stays open so getAddPersonList can search it
	 * on confirm, and closePre closes it.
	 */
	private Cursor mCurPhone = null;
	private Context context;

	/**
	 * Backing list of the adapter; getContacts appends to it and returns the same list.
	 */
	ArrayList<String> m_aryContactsData = new ArrayList<String>();
	String strModifyContactID = "-1";
	private Dialog manualInputPhoneNumDialog = null; // 手动输入电话号码对话框
	/**
	 * Keeps 8 until onCreate replaces it with the stored theme; updateTheme and the row views only
	 * style the values 1 and 8.
	 */
	private int mAppTheme = 8;  // 状态 用1 和 8表示
	class ManualLayoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens a new manual-entry dialog only when none is showing, so repeated taps cannot
			// stack dialogs; a dismissed one is simply replaced.
			if (manualInputPhoneNumDialog == null
					|| manualInputPhoneNumDialog.isShowing() == false) {
				 // 手动输入电话号码对话框 
				manualInputPhoneNumDialog = new C_1014_ManualInputPhoneNum_Dialog(
						context, R.style.Dialog, new C_1014_ManualInputPhoneNum_Dialog.SaveDataListener() {
							@Override
							public void savePhone(C_EVNT_PSON contactPerson,boolean isAddContact) {
								// The typed person joins the selection and is appended to the
								// adapter, then checked where the list shows it; under a search
								// filter it is not shown until the filter changes, which checks it
								// then. A call keeps only this one.
								if (actionType == C_8000_Common.ACTIONTYPE_CALL) {
									mAryTempSelectedPerson.clear();
								}
								mAryTempSelectedPerson.add(contactPerson.getPerson_name()+ "\n<"+ contactPerson.getPhone_number()+ ">");
								
								Log.i(TAG,"mAryTempSelectedPerson-->"+contactPerson.getPerson_name()+ "\n<"+ contactPerson.getPhone_number()+ ">");
								// The contact is written before the row is added; a failed write
								// is only logged, and the row and selection are still added.
								if (isAddContact) {
									addContacts(contactPerson);
								}
								mContactsAdapter.add(contactPerson
										.getPerson_name()
										+ "\n<"
										+ contactPerson.getPhone_number() + ">");
								mContactsAdapter.notifyDataSetChanged();
								// getPosition returns the first equal string, so if the same
								// person was already listed, for example preselected at the top,
								// that earlier row is the one checked.
								int iNewPos = mContactsAdapter.getPosition(contactPerson
										.getPerson_name()
										+ "\n<"
										+ contactPerson.getPhone_number() + ">");
								if (iNewPos > -1)
									mLsvSelectAllPerson
											.setItemChecked(
													iNewPos,
													true);
								
								// 计算ListView的高度
								C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mLsvSelectAllPerson);
							}
						}
						, mOTMApp.getmScreenSize()
						);
				// The keyboard starts hidden and the window resizes for it once it opens.
				manualInputPhoneNumDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				manualInputPhoneNumDialog.show();

			}
		}
	}

	// 添加联系人
	private void addContacts(C_EVNT_PSON contactPerson) {
		ArrayList<ContentProviderOperation> aryChangeContacts = new ArrayList<ContentProviderOperation>();
		String selection = android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
		String[] selectionArgs = { contactPerson.getPhone_number() };
		// With no contact id to modify ("-1"), a new raw contact and its name and phone rows are
		// inserted in one batch.
		if (strModifyContactID.equals("-1"))
		{
			 // A null account type and name put the raw contact in the device's local account;
			 // operation index 0 is the back reference the next two inserts use for
			 // RAW_CONTACT_ID.
			 aryChangeContacts.add(ContentProviderOperation
					.newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI)
					.withValue(
							android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE,
							null)

					.withValue(
							android.provider.ContactsContract.RawContacts.ACCOUNT_NAME,
							null).build());

			// 联系人名字
          
			// One structured-name row holds the display name and every name part, so the lookup of
			// the name row by display name reads the parts too.
			aryChangeContacts.add(ContentProviderOperation
					.newInsert(URI_DATA)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME,
							contactPerson.getLast_name()+ contactPerson.getFirst_name())
					//名字前辍
					.withValue(StructuredName.PREFIX,
							contactPerson.getName_prefix())
					//姓
					.withValue(StructuredName.FAMILY_NAME,
							contactPerson.getLast_name())
					//中间名
					.withValue(StructuredName.MIDDLE_NAME,
							contactPerson.getMiddle_name())
					//名
					.withValue(StructuredName.GIVEN_NAME,
							contactPerson.getFirst_name())
					//名字后辍
					.withValue(StructuredName.SUFFIX,
							contactPerson.getName_suffix()).build());
			// 联系人电话
			aryChangeContacts.add(ContentProviderOperation
					.newInsert(URI_DATA)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, contactPerson.getPhone_number()).withValue(Phone.TYPE,Phone.TYPE_HOME).build());

			// Any failure in the batch or the query is only logged, so the caller cannot tell
			// whether the contact was written.
			try {
				context.getContentResolver().applyBatch(AUTHORITY,aryChangeContacts);

				Cursor m_curPhone = context.getContentResolver()
						.query(URI_PHONE, CONTACTS_PHONE, selection,
								selectionArgs, null);
				if (m_curPhone.moveToFirst()) {
					m_curPhone.getString(m_curPhone
							.getColumnIndex(Data.CONTACT_ID));
				}
				m_curPhone.close();
			}
			catch (Exception e) {
				Log.d("1TouchMore", "Add Contact Exception: " + e.getMessage());
				}
		  } 
		else {
			  //修改联系人
			String orgWhere = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";  
			String[] orgWhereParams = new String[] { strModifyContactID, StructuredName.CONTENT_ITEM_TYPE };  
		
			aryChangeContacts.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)  
			                .withSelection(orgWhere, orgWhereParams)  
			                .withValue(StructuredName.DISPLAY_NAME, contactPerson.getLast_name())  //联系人名字
			                .build());
			aryChangeContacts.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)  
	                .withSelection(orgWhere, orgWhereParams)  
	                .withValue(StructuredName.PREFIX, contactPerson.getName_prefix())   //联系人前辍
	                .build());
			//姓
			aryChangeContacts.add(ContentProviderOperation
					.newUpdate(URI_DATA)
					.withSelection(orgWhere, orgWhereParams)
					.withValue(StructuredName.FAMILY_NAME,
							contactPerson.getLast_name()).build());
			//中间名
			aryChangeContacts.add(ContentProviderOperation
					.newUpdate(URI_DATA)
					.withSelection(orgWhere, orgWhereParams)
					.withValue(StructuredName.MIDDLE_NAME,
							contactPerson.getMiddle_name()).build());
			//名字
			aryChangeContacts.add(ContentProviderOperation
					.newUpdate(URI_DATA)
					.withSelection(orgWhere, orgWhereParams)
					.withValue(StructuredName.GIVEN_NAME,
							contactPerson.getFirst_name()).build());
			//名字后辍
			aryChangeContacts.add(ContentProviderOperation
					.newUpdate(URI_DATA)
					.withSelection(orgWhere, orgWhereParams)
					.withValue(StructuredName.SUFFIX,
							contactPerson.getName_suffix()).build());
			try {
				context.getContentResolver().applyBatch(AUTHORITY,aryChangeContacts);
			}
			catch (Exception e) {
						Log.d("1TouchMore", "Add Contact Exception: " + e.getMessage());
					} 
				orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ? AND " + CommonDataKinds.Phone.TYPE + " = ?";  
				orgWhereParams = new String[] { strModifyContactID, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,String.valueOf(CommonDataKinds.Phone.TYPE_HOME) };  

				aryChangeContacts.clear();
				// 电话号码  
				aryChangeContacts.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)  
				                .withSelection(orgWhere, orgWhereParams)  
				                .withValue(CommonDataKinds.Phone.NUMBER, contactPerson.getPhone_number())  
				                .build());
				try {
					context.getContentResolver().applyBatch(AUTHORITY,aryChangeContacts);
				}
				catch (Exception e) {
							Log.d("1TouchMore", "Add Contact Exception: " + e.getMessage());
						}
	 }
	}

	/**
	 * Authority of the system contacts provider, passed to every applyBatch call.
	 */
	private final static String AUTHORITY = "com.android.contacts"; // 联系人提供者
	/**
	 * Shared close path for cancel, confirm and back: it dismisses a showing manual-entry dialog,
	 * closes and clears the phone cursor, and detaches the search watcher so no filter runs on a
	 * closed dialog.
	 */
	private void closePre() {

		if (manualInputPhoneNumDialog != null  && manualInputPhoneNumDialog.isShowing() == true) {
			manualInputPhoneNumDialog.dismiss();
			manualInputPhoneNumDialog = null;
		}

		if (mCurPhone != null) {
			mCurPhone.close();
			mCurPhone = null;
		}

		mSearchEt.removeTextChangedListener(mFilterTextWatcher);

		this.dismiss();
	}
	  // 点击确定按钮将数据 保存
	private void getAddPersonList() {  //从输入框的String里面取出来name和phone
		// Cleared first, so the caller's list ends up holding exactly the current selection, in
		// selection order.
		addPersonList.clear();
		// The tablet reads no phone contacts: getContacts fills from getmContactsList and leaves
		// mCurPhone unset. Entries are rebuilt from the text alone, with the whole name put in the
		// last name.
		if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER) {
			for (String strTempContactPhone : mAryTempSelectedPerson) 
			{
				// Parses "Ann\n<123>": "<" is at 4, so the name is substring(0,3), dropping the
				// newline, giving "Ann", and the phone is substring(5,8), giving "123".
				String m_strTempDisplayName = strTempContactPhone.substring(0,strTempContactPhone.indexOf("<") - 1);
				String m_strTempPhoneNumber = strTempContactPhone.substring(strTempContactPhone.indexOf("<") + 1,strTempContactPhone.indexOf(">"));
				
				if (m_strTempDisplayName.endsWith(TEXT_TO_LONG)) {
					
					m_strTempDisplayName = m_strTempDisplayName.substring(0,m_strTempDisplayName.length() - TEXT_TO_LONG.length());
				}
				C_EVNT_PSON contactItem = new C_EVNT_PSON();
				contactItem.setPerson_name(m_strTempDisplayName);
				contactItem.setPhone_number(m_strTempPhoneNumber);
				contactItem.setName_prefix("");
				contactItem.setLast_name(m_strTempDisplayName);
				contactItem.setMiddle_name("");
				contactItem.setFirst_name("");
				contactItem.setName_suffix("");
				addPersonList.add(contactItem);
			}
		    return;
		}
		 // Each selected entry is looked up in mCurPhone. The first row whose display name
		 // contains the entry name and whose number is exactly equal wins.
		 for (String strTempContactPhone : mAryTempSelectedPerson) {
			// Same parse as the tablet branch; "Bo Li\n<555>" yields the name "Bo Li" and the
			// phone "555".
			String m_strTempDisplayName = strTempContactPhone.substring(0,
					strTempContactPhone.indexOf("<") - 1);
			String m_strTempPhoneNumber = strTempContactPhone.substring(
					strTempContactPhone.indexOf("<") + 1,
					strTempContactPhone.indexOf(">"));
			if (m_strTempDisplayName.endsWith(TEXT_TO_LONG)) {
				m_strTempDisplayName = m_strTempDisplayName.substring(0,
						m_strTempDisplayName.length() - TEXT_TO_LONG.length());
			}
			// Both indexes come from mCurPhone; Data.DATA1 is the same column as Phone.NUMBER in
			// the phone projection.
			Integer m_intContactDiaplayName = mCurPhone.getColumnIndex(Phone.DISPLAY_NAME);
			Integer m_intContactPhoneNumber = mCurPhone.getColumnIndex(Data.DATA1);
			final String[] CONTACTS_DATA = {Data.CONTACT_ID,  
							Data.DATA1,StructuredName.PREFIX,StructuredName.FAMILY_NAME,
							StructuredName.MIDDLE_NAME,StructuredName.GIVEN_NAME,StructuredName.SUFFIX}; 
			boolean isFindInContacts = false;
			C_EVNT_PSON contactItem;
			// Rewinds on every entry, because getContacts and the previous entry left the cursor
			// elsewhere.
			if (mCurPhone.moveToFirst()) {
				do {
					String m_strContactDiaplayName = mCurPhone.getString(m_intContactDiaplayName);
					String m_strContactPhoneNumber = mCurPhone.getString(m_intContactPhoneNumber);
					// 查找电话号码
					if (m_strContactDiaplayName.contains(m_strTempDisplayName)
							&& m_strContactPhoneNumber
									.equals(m_strTempPhoneNumber)) {
						contactItem = new C_EVNT_PSON();
						String m_strContactID = mCurPhone.getString(mCurPhone.getColumnIndex(Data.CONTACT_ID));
						// Single quotes are doubled so the name stays inside the quoted SQL
						// literal, e.g. "O'Neil" becomes "O''Neil".
						String m_strContactDiaplayNameBS = m_strContactDiaplayName.replaceAll("'", "''");
						// For a structured-name row, DATA1 is the display name, so matching the
						// contact id and DATA1 picks that contact's name row, which holds all the
						// name parts.
						Cursor curContactsData = context.getContentResolver()
								.query(URI_DATA,
										CONTACTS_DATA,
										Data.CONTACT_ID + " = '"+m_strContactID+"' and "
												+ Data.DATA1 + " = '"+ m_strContactDiaplayNameBS
												+ "'", null, null);
						// 添加到List容器
						contactItem.setContact_id(m_strContactID);
						contactItem.setPerson_name(m_strContactDiaplayName);
						contactItem.setPhone_number(m_strContactPhoneNumber);
						// Without a name row, the whole display name goes into the last name and
						// the other parts stay empty.
						if (curContactsData.moveToFirst()) { // 有联系人
							contactItem.setName_prefix(curContactsData.getString(curContactsData.getColumnIndex(StructuredName.PREFIX))); //前辍
							contactItem.setLast_name(curContactsData.getString(curContactsData.getColumnIndex(StructuredName.FAMILY_NAME))); //姓
							contactItem.setMiddle_name(curContactsData.getString(curContactsData.getColumnIndex(StructuredName.MIDDLE_NAME))); //中间名
							contactItem.setFirst_name(curContactsData.getString(curContactsData.getColumnIndex(StructuredName.GIVEN_NAME)));  //名字
							contactItem.setName_suffix(curContactsData.getString(curContactsData.getColumnIndex(StructuredName.SUFFIX))); //后辍
						}
						else {
							contactItem.setName_prefix("");
							contactItem.setLast_name(m_strContactDiaplayName); //姓
							contactItem.setMiddle_name("");
							contactItem.setFirst_name(""); //名
							contactItem.setName_suffix("");
						}
						// The provider returns null for name parts that were never set; these
						// checks turn every null part into "" so later string use never sees null.
						if(contactItem.getName_prefix() == null)
						{
							contactItem.setName_prefix("");
						}
						if(contactItem.getLast_name() == null)  //姓为空的情况
						{
							contactItem.setLast_name("");
						}
						if(contactItem.getMiddle_name() == null)
						{
							contactItem.setMiddle_name("");
						}
						if(contactItem.getFirst_name() == null)
						{
							contactItem.setFirst_name("");
						}
						if(contactItem.getName_suffix() == null)
						{
							contactItem.setName_suffix("");
						}
						addPersonList.add(contactItem);
						curContactsData.close();
						isFindInContacts = true;
						// Stops at the first matching row, so two contacts sharing a name and
						// number give one entry.
						break;
					}
				} while (mCurPhone.moveToNext());
				Log.i(TAG, "addPersionList-->"+addPersonList);
			}
				// An entry with no matching contact, such as a manually typed person who was not
				// saved, is rebuilt from its text alone, with the whole name as the last name.
				if (!isFindInContacts) {
					contactItem = new C_EVNT_PSON();
					Log.i(TAG, "addPersionList1-->"+addPersonList);
					contactItem.setPerson_name(m_strTempDisplayName);
					contactItem.setPhone_number(m_strTempPhoneNumber);
					contactItem.setName_prefix("");
					contactItem.setLast_name(m_strTempDisplayName);  //姓
					contactItem.setMiddle_name("");
					contactItem.setFirst_name(""); //名
					contactItem.setName_suffix("");
					addPersonList.add(contactItem);

				}
		}
	}

	// 获取联系人
	private ArrayList<String> getContacts() {
		// A phone reads its own contacts, and the tablet takes the list from the
		// application. In both, people already in addPersonList are put first and seeded into
		// mAryTempSelectedPerson, so they show at the top and start selected.
		if (mOTMApp.getmServerOrClient() != C_8000_Common.TABLET_SERVER) {
		
		String selection = null;
		String selectionArgs[] = null;
		// Sorts phone rows by display name in locale order; the preselected people added before
		// the query stay above them.
		String strOrderCol = "display_name COLLATE LOCALIZED ASC";
		// 把已经加入本次活动的人在读取通迅录前 进行添加，是本次要加入的人显示在最前面；
		for (int i = 0; i < addPersonList.size(); i++) {
			m_aryContactsData.add(addPersonList.get(i).getPerson_name() + "\n<"
					+ addPersonList.get(i).getPhone_number() + ">");
			mAryTempSelectedPerson.add(addPersonList.get(i).getPerson_name()
					+ "\n<" + addPersonList.get(i).getPhone_number() + ">");
			Log.d("1TouchMore",
					addPersonList.get(i).getPerson_name() + "\n<"
							+ addPersonList.get(i).getPhone_number() + ">");
		}
		// 通过Cursor查找通迅录
		Cursor m_curContacts = context.getContentResolver().query(URI_DATA,null,null, null,null);
		try {
			if (m_curContacts.getCount() > 0) {
				m_curContacts.moveToFirst();
				// 如果contact有对应的Phone号码，返回列表
				if(Integer.parseInt(m_curContacts.getString(m_curContacts.getColumnIndex(ContactsContract.Data.HAS_PHONE_NUMBER))) > 0)
					selection =android.provider.ContactsContract.Data.HAS_PHONE_NUMBER+" = '1'";
			}
			 mCurPhone = context.getContentResolver().query(URI_PHONE, CONTACTS_PHONE, selection, selectionArgs, strOrderCol);
		     m_curContacts.close();
		} catch (Exception e) {
			// Any failure above, such as a missing column, retries the phone query with no
			// selection, so mCurPhone is set on either path.
			mCurPhone = context.getContentResolver().query(URI_PHONE, CONTACTS_PHONE, null, selectionArgs, strOrderCol);
			 Log.e("1TouchMore",e.toString());
		}
		int m_intContactDiaplayName = mCurPhone.getColumnIndex(Phone.DISPLAY_NAME);
		int m_intPhone = mCurPhone.getColumnIndex(Phone.NUMBER);
		if (mCurPhone.moveToFirst()) {
			do {
				String m_strContactDiaplayName = mCurPhone.getString(m_intContactDiaplayName);
				String m_strPhone = mCurPhone.getString(m_intPhone);
				// 当前联系人不在列表中时加入
				int iContactPos = m_aryContactsData.indexOf(m_strContactDiaplayName + "\n<" + m_strPhone+ ">");
				if (iContactPos < 0) {
					m_aryContactsData.add(m_strContactDiaplayName + "\n<" + m_strPhone + ">");
				}
			} while (mCurPhone.moveToNext());
		}
		}
		else {
			try {
				// The tablet has no phone contacts here; rows come from the application's list,
				// and any failure only prints the trace, keeping the rows added so far.
				List<C_1010_Contacts_Info> listDBChatDate = mOTMApp.getmContactsList();

				// 把已经加入活动的人显示出来
				int iContactPos ;
				for (int i = 0; i < addPersonList.size(); i++) {
					m_aryContactsData.add(addPersonList.get(i).getPerson_name() + "\n<"
							+ addPersonList.get(i).getPhone_number() + ">");
					mAryTempSelectedPerson.add(addPersonList.get(i).getPerson_name()
							+ "\n<" + addPersonList.get(i).getPhone_number() + ">");
				}
				for (C_1010_Contacts_Info item : listDBChatDate) {
					//判断编号是否重复
					iContactPos = m_aryContactsData.indexOf(item.person_name + "\n<"
							+ item.phone_num + ">");
					if (iContactPos < 0) {
						m_aryContactsData.add(item.person_name + "\n<"
								+ item.phone_num + ">");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return m_aryContactsData;
	}

	/**
	 * Binds the views, sizes the dialog, loads the rows, picks the adapter and choice mode,
	 * restores the preselection, then wires search, clicks, fonts, theme and the buttons.
	 */
	private void initView() {
		mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
		mTitleRl = (RelativeLayout) findViewById(R.id.title_rl);
		mCancelTv = (TextView) findViewById(R.id.cancel_iv);
		mSureTv = (TextView) findViewById(R.id.sure_iv);
		mSearchEt = (EditText) findViewById(R.id.edtSelectPersonFilter);
		mTitleTv= (TextView) findViewById(R.id.conTitle);
		mManualTv= (TextView) findViewById(R.id.manual_input_tv);
		 
		// 点击事件
		manualLayout =(LinearLayout)findViewById(R.id.c_1038_Rl);
		manualLayout.setOnClickListener(new ManualLayoutClickListener());

		// The root layout is sized to the screen height and width reported by mDbHelper, so it
		// fills the screen.
		ViewGroup.LayoutParams lp=mDialogRl.getLayoutParams();
		lp.height = (int) (mDbHelper.getScreenHeight()*1.00);
		lp.width =  (int) (mDbHelper.getScreenWidth()*1.00);

		mLsvSelectAllPerson = (ListView)findViewById(R.id.lsvSelectAllPerson);
		// Emptied before getContacts seeds it with the people already in addPersonList, so only
		// those start selected.
		mAryTempSelectedPerson.clear();
		m_aryContactsData = getContacts();

		// An SMS event gives multiple choice. Any other action type gives single choice.
		if (actionType == C_8000_Common.ACTIONTYPE_SMS)
		{
			mLsvSelectAllPerson.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mContactsAdapter = new ArrayAdapter<String>(context,R.layout.c_1038_selmultiple_item,m_aryContactsData) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent){
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.c_1038_selmultiple_item, null);
					TextView selPersonCtv = (TextView)view.findViewById(R.id.selPerson_ctv);

					selPersonCtv.setText(getItem(position));
					//修改字体
					String fontsPath=C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
					if (!fontsPath.equals("")){
						Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
						selPersonCtv.setTypeface(typeface);
					}
					// 修改颜色
					switch (mAppTheme) {
					case 1:
						selPersonCtv.setTextColor(Color.parseColor("#3a3a3d"));
						break;
					case 8:
						selPersonCtv.setTextColor(Color.parseColor("#f2b185"));
						break;
					}

					return view;
				}
			};
		}
		else
		{
			mLsvSelectAllPerson.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mContactsAdapter = new ArrayAdapter<String>(context,R.layout.c_1038_selsingle_item,m_aryContactsData) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent){
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.c_1038_selsingle_item, null);
					TextView selPersonCtv = (TextView)view.findViewById(R.id.group_ctv);
					selPersonCtv.setText(getItem(position));
					//修改字体
					String fontsPath=C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
					if (!fontsPath.equals("")){
						Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
						selPersonCtv.setTypeface(typeface);
					}
					// 修改颜色
					switch (mAppTheme) {
					case 1:
						selPersonCtv.setTextColor(Color.parseColor("#3a3a3d"));
						break;
					case 8:
						selPersonCtv.setTextColor(Color.parseColor("#f2b185"));
						break;
					}
					return view;
				}
			};
		}

		mContactsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLsvSelectAllPerson.setAdapter(null);
		mLsvSelectAllPerson.setAdapter(mContactsAdapter);
		mContactsAdapter.notifyDataSetChanged();
		// 在获取联系人时已经将把已选择的人員哉入目前列表，所以此處可以直接這果選擇。

		int iContactPos;
		// The preselected people sit at the top of the rows, so each is found and checked; in
		// single choice mode each check replaces the previous one, so only the last of them stays
		// checked.
		for (int i = 0; i < addPersonList.size(); i++) {
			// 当前联系人的存在与否和加入已选择数组中
			iContactPos = m_aryContactsData.indexOf(addPersonList.get(i).getPerson_name() + "\n<"
							+ addPersonList.get(i).getPhone_number() + ">");
			if (iContactPos > -1)
				mLsvSelectAllPerson.setItemChecked(iContactPos, true);
		}

		mLsvSelectAllPerson.setTextFilterEnabled(true);
		// The search field filters the adapter on every change; the listener re-checks rows after
		// each filter run.
		mSearchEt.addTextChangedListener(mFilterTextWatcher);
		mLsvSelectAllPerson.setOnItemClickListener(mLsvSelectAllPerson_ItemClick);
		//設置字體
		setFonts(context);
		updateTheme();
		// 取消
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePre();
			}
		});
		//确定
		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The persons must be built before closePre, because closePre closes and clears
				// mCurPhone; the listener comes last, so it reads the refilled list.
				getAddPersonList();
				closePre();
				addPersonListener.saveAddPersonList();
			}
		});
		
	}

	//為各個按鈕、文本設置字體
	private void setFonts(Context context) {
		String fontsPath=C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		if (!fontsPath.equals("")){
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
			mCancelTv.setTypeface(typeface);
			mSureTv.setTypeface(typeface);
			mTitleTv.setTypeface(typeface);
			mSearchEt.setTypeface(typeface);
			mManualTv.setTypeface(typeface);
		}
	}
	//初期化主題設定
	private void updateTheme() {
		switch(mAppTheme){
			case 1:
				mDialogRl.setBackgroundColor(Color.parseColor("#ffffff"));
				mTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
				manualLayout.setBackgroundColor(Color.parseColor("#38383b"));
				mLsvSelectAllPerson.setDivider(context.getResources().getDrawable(R.color.setting_whitetheme_divider));  //分割线
				mLsvSelectAllPerson.setDividerHeight(1); //分割线高度
				mSearchEt.setTextColor(Color.parseColor("#3a3a3d"));
				break;

			case 8:
				mDialogRl.setBackgroundColor(Color.parseColor("#38383b"));
				mTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
				manualLayout.setBackgroundColor(Color.parseColor("#5e3d34"));
				mLsvSelectAllPerson.setDivider(context.getResources().getDrawable(R.color.groupname_divider));  //分割线
				mLsvSelectAllPerson.setDividerHeight(1); //分割线高度
				mSearchEt.setTextColor(Color.parseColor("#8b6358"));
				break;
		}

	}
	/**
	 * The ListView has already updated the row's check state when this runs, so isItemChecked
	 * shows the state after the click: a checked row adds its string and an unchecked row removes
	 * its first equal copy.
	 */
	private AdapterView.OnItemClickListener mLsvSelectAllPerson_ItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// For a call the previous pick is dropped, so at most one entry stays selected.
			if (actionType == C_8000_Common.ACTIONTYPE_CALL) {
				mAryTempSelectedPerson.clear();
			}
			// 设置多选模式时的效果
			String strItemString = ((String) parent.getItemAtPosition(position));
			if (mLsvSelectAllPerson.isItemChecked(position)) {
				mAryTempSelectedPerson.add(strItemString);
			} else {
				mAryTempSelectedPerson.remove(strItemString);
			}
		}
	};

	private TextWatcher mFilterTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// ArrayAdapter's filter keeps rows whose text, or a space-separated word in it, starts
			// with the typed text, ignoring case.
			mContactsAdapter.getFilter().filter(s,
					mContactsAdapter_filter_listener);
		}
	};

	/**
	 * Rows move after filtering, so each visible row is checked only if its string is in the
	 * selection: with "Bo\n<2>" selected and a filter leaving it at position 0, row 0 is checked
	 * and every other visible row is unchecked.
	 */
	private Filter.FilterListener mContactsAdapter_filter_listener = new Filter.FilterListener() {
		@Override
		public void onFilterComplete(int count) {
			int iCount = mLsvSelectAllPerson.getCount();
			String strTempPerson;
			for (int i = 0; i < iCount; i++) {
				strTempPerson = ((String) mLsvSelectAllPerson.getItemAtPosition(i));
				if (mAryTempSelectedPerson.contains(strTempPerson)) {
					mLsvSelectAllPerson.setItemChecked(i, true);
				} else {
					mLsvSelectAllPerson.setItemChecked(i, false);

				}
			}
		}
	};

	public C_1038_AddPerson_Dialog(Context context) {
		super(context);


	}

	/**
	 * Only stores the arguments; the views, db helper and rows are built in onCreate.
	 */
	public C_1038_AddPerson_Dialog(Context context, int theme, int actionType,ArrayList<C_EVNT_PSON> addPersonList,AddPersonListener addPersonListener) {
		super(context, theme);
		this.addPersonListener = addPersonListener;
		this.actionType = actionType;
		this.addPersonList = addPersonList;
		this.context = context;
	}

	/**
	 * closePre dismisses the dialog and releases the cursor first; the selection is not saved and
	 * the listener is not told.
	 */
	@Override
	public void onBackPressed() {
		closePre();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_1038_lsv_select_person);
       
		mOTMApp  = (C_9999_OtmApplication)context.getApplicationContext();
		mDbHelper= new C_9511_PSMD_DBHelper(context);
        //获取主题编号
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();
	}


	/**
	 * Called only from the confirm button, after addPersonList has been refilled and the dialog
	 * closed.
	 */
	public interface AddPersonListener {
		public void saveAddPersonList();
	}

}
