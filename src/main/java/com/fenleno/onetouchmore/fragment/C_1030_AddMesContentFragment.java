/*
 * Shows saved message templates grouped by type and lets the user add or edit them. A tapped
 * template's text is passed to the host through SelTmplListener. onCreate opens the database
 * helper, and onCreateView inflates the layout and runs initView. initView fills a type spinner
 * (entry 0 means all types) and a swipe list, and wires their listeners. Adding or editing opens a
 * dialog whose OK result goes through saveTmplToDb and then updateCurView to reload both views.
 * mTmplTypeStr and mTemplateStr carry the current type and text between the spinner, the list and
 * the dialog.
 */
package com.fenleno.onetouchmore.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.adapter.C_1032_TemplateSelItemsAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1033_EditTemplate_Dialog;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.model.C_TMPL_TYPE;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8060_ListviewUtil;
import com.mobeta.android.dslv.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Template selection for message content (tablet).
 */
public class C_1030_AddMesContentFragment extends Fragment {
	private static final String TAG = "C_1030_AddMesContentFragment";
	private Context context;
	private C_9999_OtmApplication mOTMApp;
	private View mView;
	private Spinner mSpnTemplateType;
	private SwipeListView mLsvSelectTemplate;
	private C_9511_PSMD_DBHelper mDbHelper = null;
	private ArrayAdapter<String> mActionSpinnerAdapter;
	private C_1032_TemplateSelItemsAdapter mTemplateAdapter;
	private ImageView mAddIv;
	private Dialog mDlgEditTmpl;
	/**
	 * Holds the types in spinner order, offset by one: spinner position p > 0 corresponds to index
	 * p - 1, because position 0 is the all-types entry added first.
	 */
	private ArrayList<C_TMPL_TYPE> mTmplTypeList = new ArrayList<C_TMPL_TYPE>();
	/**
	 * Type and text used to prefill the edit dialog; an empty type string means none has been
	 * chosen yet.
	 */
	private String mTmplTypeStr = "";
	private String mTemplateStr = "";
	private int mAppTheme = 8;

	/**
	 * Set only by the one-argument constructor; the list's item-down handler calls it without a
	 * null check.
	 */
	private SelTmplListener selTmplListener;

	public C_1030_AddMesContentFragment() {
		// Only for the framework re-creating the fragment; the activity adds a new one with its
		// listener.
	}

	public C_1030_AddMesContentFragment(SelTmplListener listener) {
		this.selTmplListener = listener;
	}

	/**
	 * tmpl_id is only used when isEdit is true; the add button passes 0 and false so a new row is
	 * inserted. With no type chosen yet, the spinner's current text is used, so the dialog never
	 * opens with an empty type.
	 */
	private void doEditTemplate(final int tmpl_id, final boolean isEdit) {
		if (mTmplTypeStr.equals("")) {
			mTmplTypeStr = mActionSpinnerAdapter.getItem(mSpnTemplateType
					.getSelectedItemPosition());
		}

		mDlgEditTmpl = new C_1033_EditTemplate_Dialog(getActivity(),
				R.style.Dialog, mTmplTypeStr, mTemplateStr, new C_1033_EditTemplate_Dialog.EditTmplListener() {

			@Override
			public void saveEditTmpl(String tmpl_type, String tmpl_str,
									 boolean isOk) {
				// Stores the typed type and text even when the dialog is not confirmed, so
				// reopening it shows them again; only an OK result writes to the DB and refreshes.
				saveTemplateStr(tmpl_type, tmpl_str);
				if (isOk) {
					saveTmplToDb(tmpl_type, tmpl_str, tmpl_id, isEdit);
					updateCurView(tmpl_type);
				}
			}
		});

		// Dialog sits at the bottom, ignores outside touches, and opens with the keyboard shown
		// and the window resized around it.
		Window window = mDlgEditTmpl.getWindow();
		window.setGravity(Gravity.BOTTOM);
		mDlgEditTmpl.setCanceledOnTouchOutside(false);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		window.setWindowAnimations(R.style.Dialog_Animation);
		mDlgEditTmpl.show();
	}

	/**
	 * Appends without clearing, so each caller clears mTemplateAdapter first. Order is every
	 * type's templates in mTmplTypeList order, then the type-0 ones.
	 */
	private void getAdapterData() {
		ArrayList<C_TMPL_EVDS> list = new ArrayList<C_TMPL_EVDS>();
		for (C_TMPL_TYPE tmpl_type : mTmplTypeList) {
			ArrayList<C_TMPL_EVDS> tmpl_evdsList = mDbHelper
					.getTemplateMessage(tmpl_type.getTmpl_type_id());
			for (C_TMPL_EVDS tmpl_evds : tmpl_evdsList) {
				mTemplateAdapter.add(tmpl_evds);
			}
		}
		// Type id 0 holds templates saved while "all" was the selected type; see saveTmplToDb.
		list = mDbHelper.getTemplateMessage(0);
		if (list != null && list.size() > 0) {
			for (C_TMPL_EVDS tmpl_evds : list) {
				mTemplateAdapter.add(tmpl_evds);
			}

		}
	}

	/**
	 * Reloads the types and rebuilds the spinner entries. A type with an empty language ref keeps
	 * its stored description; otherwise the ref must name a string resource in this package, whose
	 * text becomes the label.
	 */
	private void initSpinnerAdapterData() {
		mTmplTypeList = mDbHelper.getTemplateType();
		mActionSpinnerAdapter.clear();
		mActionSpinnerAdapter.add(context.getText(
				R.string.template_type_all).toString());
		for (int i = 0; i < mTmplTypeList.size(); i++)
			if (mTmplTypeList.get(i).getMulti_language_ref_id().length() == 0)
				mActionSpinnerAdapter.add(mTmplTypeList.get(i)
						.getType_description());
			else {
				String descriptionString = context.getText(
						context.getResources().getIdentifier(
								mTmplTypeList.get(i).getMulti_language_ref_id(),
								"string", context.getPackageName()))
						.toString();
				mActionSpinnerAdapter.add(descriptionString);
				mTmplTypeList.get(i).setType_description(descriptionString);
				// Writes the localized label back, in the list and the DB, so the description
				// matches the spinner text that saveTmplToDb compares against.
				mDbHelper.updateTmplDescription(mTmplTypeList.get(i)
						.getMulti_language_ref_id(), descriptionString);
			}
	}

	private void initView() {

		mSpnTemplateType = (Spinner) mView.findViewById(R.id.spnTemplateType);
		mAddIv = (ImageView) mView.findViewById(R.id.add_iv);
		mAddIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doEditTemplate(0, false);
			}
		});

		// Each call inflates a new row instead of reusing convertView, then applies the fixed
		// color, background and, when the current language maps to a font asset, that typeface.
		mActionSpinnerAdapter = new ArrayAdapter<String>(context,
				R.layout.c_1032_spn_action_type_item) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View row = inflater.inflate(
						R.layout.c_1032_spn_action_type_item, null);
				TextView txSpnTeplType = (TextView) row
						.findViewById(R.id.txvSpnActionTypeItem);
				txSpnTeplType.setText(getItem(position));
				txSpnTeplType.setTextColor(Color
						.parseColor("#f2b185"));
				txSpnTeplType
						.setBackgroundResource(R.drawable.b_1032_theme8_spinnerbg);

				final String fontTypeString = C_8020_LanguageUtil
						.getFontsFromLanguage(mDbHelper.getLanguage());
				// An empty font path means the language keeps the default typeface.
				if (!fontTypeString.equals("")) {
					Typeface myfont = Typeface.createFromAsset(
							context.getAssets(), fontTypeString);
					txSpnTeplType.setTypeface(myfont);
				}
				return row;

			}
		};
		initSpinnerAdapterData();
		mSpnTemplateType.setAdapter(mActionSpinnerAdapter);
		// Spinner width is a fifth of the stored screen width, e.g. 1280 px gives 256 px.
		mSpnTemplateType.getLayoutParams().width = (int) (mDbHelper
				.getScreenWidth() * 0.2);
		// This listener reads mTemplateAdapter and mLsvSelectTemplate, which are assigned further
		// down, so they must exist before it first fires.
		mSpnTemplateType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Position 0 is the all-types entry; any other position maps to
						// mTmplTypeList index position - 1.
						if (position > 0) {
							// process when select a custom template type.
							mTmplTypeStr = mActionSpinnerAdapter
									.getItem(position);
							Log.i(TAG, "mTmplTypeStr-->" + mTmplTypeStr);
							ArrayList<C_TMPL_EVDS> tmpl_evdsList = mDbHelper
									.getTemplateMessage(mTmplTypeList.get(
											position - 1).getTmpl_type_id());
							mTemplateAdapter.clear();
							for (C_TMPL_EVDS tmpl_evds : tmpl_evdsList) {
								mTemplateAdapter.add(tmpl_evds);
							}
							mTemplateAdapter.notifyDataSetChanged();
							mLsvSelectTemplate.closeOpenedItems();
							// List height is recomputed from its rows after every content change,
							// since the rows may change in number.
							C_8060_ListviewUtil
									.setListViewHeightBasedOnChildren(mLsvSelectTemplate);

						} else {
							// process when select all template type.
							mTmplTypeStr = mActionSpinnerAdapter.getItem(0);
							mTemplateAdapter.clear();
							getAdapterData();
							mTemplateAdapter.notifyDataSetChanged();
							mLsvSelectTemplate.closeOpenedItems();
							C_8060_ListviewUtil
									.setListViewHeightBasedOnChildren(mLsvSelectTemplate);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		mLsvSelectTemplate = (SwipeListView) mView.findViewById(R.id.list);
		mTemplateAdapter = new C_1032_TemplateSelItemsAdapter(context,
				mLsvSelectTemplate, R.layout.c_1032_template_select_item,
				new C_1032_TemplateSelItemsAdapter.EditTmplListener() {

					@Override
					public void editTmpl(int tmpl_id, String editTmplStr) {
						// The dialog opens with whichever type the spinner currently shows,
						// including the all-types label.
						mTmplTypeStr = mActionSpinnerAdapter.getItem(mSpnTemplateType
								.getSelectedItemPosition());
						mTemplateStr = editTmplStr;
						doEditTemplate(tmpl_id, true);
					}
				});

		// Initial load shows every template, matching the spinner's default position 0.
		getAdapterData();

		mLsvSelectTemplate.setAdapter(mTemplateAdapter);
		C_8060_ListviewUtil
				.setListViewHeightBasedOnChildren(mLsvSelectTemplate);
		int screenWidth = mDbHelper.getScreenWidth();

		// Sets the swipe offset passed to SwipeListView. It is two fifths of the screen width less
		// 120 dp in pixels; e.g. a 1280 px width gives 512 px minus that amount.
		int offsetLeft = screenWidth * 2 / 5  - C_8010_DensityUtil.dip2px(context,120);
		mLsvSelectTemplate.setOffsetLeft(offsetLeft);


		mLsvSelectTemplate
				.setOnItemDownListener(new SwipeListView.ItemDownListener() {
					@Override
					public void itemDown(int position) {
						Log.i(TAG, "item Down");
						// Sends the pressed row's message content to the host.
						C_TMPL_EVDS tmpl_evds = mTemplateAdapter.getItem(position);
						String message_content = tmpl_evds.getMessage_content();
						selTmplListener.refreshContentUI(message_content);
					}
				});

	}

	/**
	 * Chooses how to save the template. Under the all-types label it goes to type 0. Under a known
	 * type, matched by description, it goes to that type. Otherwise a new type is created first.
	 * Matching by description is why initSpinnerAdapterData writes localized labels back to the
	 * DB.
	 */
	private void saveTmplToDb(String save_type, String input_tmpl,
			int save_tmpl_id, boolean isEdit) {
		String locale = C_8020_LanguageUtil.getLanguageLocale(mDbHelper
				.getLanguage());
		// save to DB
		if (!save_type.equals(context.getText(R.string.template_type_all)
				.toString())) {
			boolean find_tmpl_type = false;
			for (C_TMPL_TYPE tmpl_type : mTmplTypeList) {
				if (save_type.equals(tmpl_type.getType_description())) {
					find_tmpl_type = true;
					// An edit updates the row by id and keeps its type; only a new template is
					// inserted under the matched type id.
					if (isEdit) {
						mDbHelper.updateTmplContent(save_tmpl_id, input_tmpl);
					} else {
						mDbHelper.insertNewTmplContent(
								tmpl_type.getTmpl_type_id(), input_tmpl, locale);
					}
					break;
				}
			}

			// An unknown type name is inserted and its new id read back by name before the content
			// is stored. This also happens when isEdit is true, so an edit under a new type adds a
			// row and leaves the old one.
			if (!find_tmpl_type) {
				mDbHelper.insertNewTmplType(save_type, locale);
				int tmpl_type_id = mDbHelper.getTmplId(save_type);
				mDbHelper.insertNewTmplContent(tmpl_type_id, input_tmpl, locale);
			}
		} else {
			if (isEdit) {
				mDbHelper.updateTmplContent(save_tmpl_id, input_tmpl);
			} else {
				mDbHelper.insertNewTmplContent(0, input_tmpl, locale);
			}
		}
	}

	/**
	 * Rebuilds the spinner, selects the saved type by its label and reloads the list directly,
	 * using the same split as the spinner listener: one type, or all via getAdapterData.
	 */
	private void updateCurView(String save_type) {
		initSpinnerAdapterData();
		int idx = mActionSpinnerAdapter.getPosition(save_type);
		mActionSpinnerAdapter.notifyDataSetChanged();
		mSpnTemplateType.setSelection(idx);

		if (mSpnTemplateType.getSelectedItemPosition() > 0) {
			ArrayList<C_TMPL_EVDS> tmpl_evdsList = mDbHelper
					.getTemplateMessage(mTmplTypeList.get(
							mSpnTemplateType.getSelectedItemPosition() - 1)
							.getTmpl_type_id());
			mTemplateAdapter.clear();
			for (C_TMPL_EVDS tmpl_evds : tmpl_evdsList) {
				mTemplateAdapter.add(tmpl_evds);
			}
			mTemplateAdapter.notifyDataSetChanged();
			mLsvSelectTemplate.closeOpenedItems();

		} else {
			mTemplateAdapter.clear();
			getAdapterData();
			mTemplateAdapter.notifyDataSetChanged();
			mLsvSelectTemplate.closeOpenedItems();

		}
		C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mLsvSelectTemplate);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used for the DB helper, resources, inflation and assets.
		context = getActivity().getApplicationContext();
		mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.c_1032_template_tablet_dialog,
				container, false);
		initView();
		return mView;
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

	/*
	 * Callback that passes the selected template text to the host.
	 */
	public interface SelTmplListener {
		/**
		 * Receives the message content of the template pressed in the list.
		 */
		void refreshContentUI(String input_str);

	}

	/**
	 * Records the type and text used to prefill the next edit dialog; the dialog callback calls it
	 * on every save or cancel.
	 */
	public void saveTemplateStr(String tmpl_type, String tmpl_str) {
		mTmplTypeStr = tmpl_type;
		mTemplateStr = tmpl_str;
	}
}
