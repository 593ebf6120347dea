/*
 * Shows a filterable list of contacts, each row being the string "name\n<phone>", and lets the
 * user pick recipients: several for the SMS action type, one for any other. getContacts merges the
 * caller's addPersonList with the application's contact list into the adapter's data, and initView
 * checks the rows already in addPersonList. Each click updates mAryTempSelectedPerson, rebuilds
 * addPersonList from those strings and calls the listener. Typing in the search box filters the
 * adapter, and the filter callback re-checks rows by their text. initView runs from onCreateView,
 * after onCreate has created the database helper it reads the font language from.
 */
package com.fenleno.onetouchmore.fragment;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.parcelable.C_1010_Contacts_Info;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class C_1030_AddPersonFragment extends Fragment {
	public C_1030_AddPersonFragment() {
		// Only for the framework re-creating the fragment; the activity replaces it before use.
		this(C_8000_Common.ACTIONTYPE_SMS, new ArrayList<C_EVNT_PSON>(), null);
	}

	/**
	 * Keeps the caller's list object itself, not a copy: getAddPersonList clears and refills it on
	 * every click, so the caller sees the current selection without any return value.
	 */
	public C_1030_AddPersonFragment(int actionType,
			ArrayList<C_EVNT_PSON> addPersonList,
			AddPersonListener addPersonListener) {
		this.addPersonList = addPersonList;
		this.actionType = actionType;
		this.addPersonListener = addPersonListener;
	}

	/**
	 * Called after each list click, once addPersonList has been rebuilt; the listener must be
	 * non-null by then because onItemClick calls it without a check.
	 */
	public interface AddPersonListener {
		void saveAddPersonList();
	}

	public ArrayList<C_EVNT_PSON> addPersonList;
	private Context context;
	private static final String TAG = "C_1038_AddPerson_Dialog";
	private static final String TEXT_TO_LONG = "...";
	private C_9511_PSMD_DBHelper mDbHelper = null;

	private int actionType;

	private ListView mLsvSelectAllPerson;
	/**
	 * Selected rows are kept as their display strings rather than positions, because filtering
	 * moves rows to new positions; the filter callback and getAddPersonList both read it.
	 */
	private ArrayList<String> mAryTempSelectedPerson = new ArrayList<String>();
	private Cursor mCurPhone = null;
	private C_9999_OtmApplication mOTMApp;
	private EditText mSearchEt;
	private View mView;
	private AddPersonListener addPersonListener;

	/**
	 * Called from onDestroy; it uses mSearchEt, which only initView assigns, so the view must have
	 * been created first.
	 */
	private void closePre() {
		if (mCurPhone != null) {
			mCurPhone.close();
			mCurPhone = null;
		}
		mSearchEt.removeTextChangedListener(mFilterTextWatcher);
	}

	private AdapterView.OnItemClickListener mLsvSelectAllPerson_ItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			// single choice mode keeps only the latest selection
			if (actionType == C_8000_Common.ACTIONTYPE_CALL) {
				mAryTempSelectedPerson.clear();
			}
			String strItemString = (String) adapter.getItemAtPosition(position);
			// The ListView has already toggled the row's checked state when this runs, so a
			// checked row is added and an unchecked one removed; remove drops only the first equal
			// string.
			if (mLsvSelectAllPerson.isItemChecked(position)) {
				mAryTempSelectedPerson.add(strItemString);
			} else {
				mAryTempSelectedPerson.remove(strItemString);
			}
			getAddPersonList();
			addPersonListener.saveAddPersonList();

		}
	};

	private TextWatcher mFilterTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Filtering runs asynchronously; the listener passed here re-applies the check marks
			// once the filtered rows are in place.
			mContactsAdapter.getFilter().filter(s,
					mContactsAdapter_filter_listener);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private Filter.FilterListener mContactsAdapter_filter_listener = new Filter.FilterListener() {
		@Override
		public void onFilterComplete(int count) {

			// ListView check states belong to positions, not items, so each visible row is set
			// from whether its text is selected. Example: Ann checked at position 0, then
			// filtering to "Bob" puts Bob at 0, and this loop clears the mark Bob would otherwise
			// inherit.
			for (int i = 0; i < mLsvSelectAllPerson.getCount(); i++) {
				String strItemString = (String) mLsvSelectAllPerson
						.getItemAtPosition(i);
				if (mAryTempSelectedPerson.contains(strItemString)) {
					mLsvSelectAllPerson.setItemChecked(i, true);
				} else {
					mLsvSelectAllPerson.setItemChecked(i, false);
				}
			}

		}
	};

	// Entries are formatted as "name\n<phone>"
	private void getAddPersonList() {
		addPersonList.clear();
		for (String m_strTempContactPhone : mAryTempSelectedPerson) {
			// The name ends one character before "<" to drop the newline, and the phone lies
			// between "<" and ">". Example: "Ann\n<555>" has "<" at 4, giving name substring(0, 3)
			// = "Ann" and phone substring(5, 8) = "555". A string without both brackets would make
			// substring throw.
			String m_strTempDisplayName = m_strTempContactPhone.substring(0,
					m_strTempContactPhone.indexOf("<") - 1);
			String m_strTempPhoneNumber = m_strTempContactPhone.substring(
					m_strTempContactPhone.indexOf("<") + 1,
					m_strTempContactPhone.indexOf(">"));

			// A name ending in "..." loses that suffix, so "Ann..." is stored as "Ann".
			if (m_strTempDisplayName.endsWith(TEXT_TO_LONG)) {
				m_strTempDisplayName = m_strTempDisplayName.substring(0,
						m_strTempDisplayName.length() - TEXT_TO_LONG.length());
			}
			C_EVNT_PSON contactItem = new C_EVNT_PSON();
			contactItem.setPerson_name(m_strTempDisplayName);
			contactItem.setPhone_number(m_strTempPhoneNumber);
			contactItem.setName_prefix("");
			// The whole display name goes into last_name; the other name parts are set empty.
			contactItem.setLast_name(m_strTempDisplayName);
			contactItem.setMiddle_name("");
			contactItem.setFirst_name("");
			contactItem.setName_suffix("");
			addPersonList.add(contactItem);

		}
	}

	private ArrayAdapter<String> mContactsAdapter;

	ArrayList<String> m_aryContactsData = new ArrayList<String>();
	String strModifyContactID = "-1";

	/**
	 * Builds the rows in two passes: first every person in addPersonList, each also marked
	 * selected, then each application contact whose exact string is not yet present. Example:
	 * addPersonList with Ann/555 and contacts Ann/555 and Bob/777 give ["Ann\n<555>",
	 * "Bob\n<777>"]. Any exception is printed and the rows added so far are returned.
	 */
	private ArrayList<String> getContacts() {

		try {
			List<C_1010_Contacts_Info> contactsList = mOTMApp
					.getmContactsList();
			for (int i = 0; i < addPersonList.size(); i++) {
				m_aryContactsData
						.add(addPersonList.get(i).getPerson_name()
								+ "\n<"
								+ addPersonList.get(i).getPhone_number() + ">");

				mAryTempSelectedPerson.add(addPersonList.get(i)
						.getPerson_name()
						+ "\n<"
						+ addPersonList.get(i).getPhone_number() + ">");
			}
			for (C_1010_Contacts_Info contactsItem : contactsList) {
				int iContactPos = m_aryContactsData
						.indexOf(contactsItem.person_name + "\n<"
								+ contactsItem.phone_num + ">");
				if (iContactPos < 0) {
					m_aryContactsData.add(contactsItem.person_name + "\n<"
							+ contactsItem.phone_num + ">");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_aryContactsData;
	}

	private void initView() {
		mSearchEt = (EditText) mView.findViewById(R.id.edtSelectPersonFilter);
		setFonts(context);
		mLsvSelectAllPerson = (ListView) mView
				.findViewById(R.id.lsvSelectAllPerson);
		// Cleared here because getContacts refills both from addPersonList.
		mAryTempSelectedPerson.clear();
		m_aryContactsData.clear();
		m_aryContactsData = getContacts();
		// The SMS action type gets multiple choice and the multi-select row layout; every other
		// type gets single choice and the single-select layout, whose text view has a different
		// id.
		if (this.actionType == C_8000_Common.ACTIONTYPE_SMS) {
			mLsvSelectAllPerson.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mContactsAdapter = new ArrayAdapter<String>(context,
					R.layout.c_1038_selmultiple_item, m_aryContactsData) {
				// Each call inflates a fresh row, ignoring convertView, and looks up the font for
				// the stored language; an empty font path leaves the default typeface.
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(
							R.layout.c_1038_selmultiple_item, null);
					TextView selPersonCtv = (TextView) view
							.findViewById(R.id.selPerson_ctv);
					selPersonCtv.setText(getItem(position));
					String fontsPath = C_8020_LanguageUtil
							.getFontsFromLanguage(mDbHelper.getLanguage());
					if (!fontsPath.equals("")) {
						Typeface typeface = Typeface
								.createFromAsset(context.getAssets(), fontsPath);
						selPersonCtv.setTypeface(typeface);
					}
					return view;
				}
			};
		} else {
			mLsvSelectAllPerson.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mContactsAdapter = new ArrayAdapter<String>(context,
					R.layout.c_1038_selsingle_item, m_aryContactsData) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(
							R.layout.c_1038_selsingle_item, null);
					TextView selPersonCtv = (TextView) view
							.findViewById(R.id.group_ctv);
					selPersonCtv.setText(getItem(position));
					String fontsPath = C_8020_LanguageUtil
							.getFontsFromLanguage(mDbHelper.getLanguage());
					if (!fontsPath.equals("")) {
						Typeface typeface = Typeface
								.createFromAsset(context.getAssets(), fontsPath);
						selPersonCtv.setTypeface(typeface);
					}
					return view;
				}
			};
		}

		mContactsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLsvSelectAllPerson.setAdapter(null);
		mLsvSelectAllPerson.setAdapter(mContactsAdapter);
		mContactsAdapter.notifyDataSetChanged();
		// Because getContacts put addPersonList first, person i normally sits at row i; a person
		// whose string is not found is skipped.
		for (int i = 0; i < addPersonList.size(); i++) {
			int iContactPos = m_aryContactsData.indexOf(addPersonList.get(i)
					.getPerson_name()
					+ "\n<"
					+ addPersonList.get(i).getPhone_number() + ">");
			if (iContactPos > -1) {
				mLsvSelectAllPerson.setItemChecked(iContactPos, true);
			}
		}
		mLsvSelectAllPerson.setTextFilterEnabled(true);
		mSearchEt.addTextChangedListener(mFilterTextWatcher);
		mLsvSelectAllPerson.setOnItemClickListener(mLsvSelectAllPerson_ItemClick);

	}

	private void setFonts(Context context) {
		String fontsPath = C_8020_LanguageUtil
				.getFontsFromLanguage(mDbHelper.getLanguage());
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					fontsPath);
			mSearchEt.setTypeface(typeface);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the app's Application class to be C_9999_OtmApplication.
		context = getActivity().getApplicationContext();
		mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
		mDbHelper = new C_9511_PSMD_DBHelper(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.c_1038_lsv_select_person_tablet,
				container, false);
		// mView must be assigned before initView, which finds every child view through it.
		initView();
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closePre();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
