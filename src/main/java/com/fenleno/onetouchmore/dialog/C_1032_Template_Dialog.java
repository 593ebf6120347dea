/*
 * Shows stored message templates in a swipe list, with a spinner that filters them by template
 * type; tapping an entry passes its content to SelTmplListener and closes the dialog. onCreate
 * creates the DB helper and reads the theme before initView wires the spinner, list and buttons.
 * Add and edit both open C_1033_EditTemplate_Dialog, whose callback stores the type and text here
 * and, on save, writes to the database through saveTmplToDb and then reloads both spinner and list
 * through updateCurView. Spinner position 0 is an "all types" entry, so spinner position p maps to
 * mTmplTypeList index p-1.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.adapter.C_1032_TemplateSelItemsAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.model.C_TMPL_TYPE;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8060_ListviewUtil;
import com.mobeta.android.dslv.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 模板对话窗
 * 
 */
public class C_1032_Template_Dialog extends Dialog {
	
	private static final String TAG = "C_1032_Template_Dialog";

	private RelativeLayout mDialogRl,mTitleRl;
	private TextView mCancelTv, mTitleTv;
	private Spinner mSpnTemplateType;
	private ImageView mAddIv;

	private SwipeListView mLsvSelectTemplate;// 模板

	/**
	 * Created in onCreate, so every method that reads it needs onCreate to have run first.
	 */
	private C_9511_PSMD_DBHelper mDbHelper = null;
	private ArrayAdapter<String> mActionSpinnerAdapter;
	private C_1032_TemplateSelItemsAdapter mTemplateAdapter;
	/**
	 * Type rows from the database, in the same order as spinner entries from position 1 on.
	 */
	private ArrayList<C_TMPL_TYPE> mTmplTypeList = new ArrayList<C_TMPL_TYPE>();
	/**
	 * Type name for the next edit; an empty string means unset, and doEditTemplate then takes the
	 * spinner's current entry.
	 */
	private String mTmplTypeStr = "";
	/**
	 * Initial text for the edit dialog, set by the list's edit callback and by the edit dialog's
	 * callback.
	 */
	private String mTemplateStr = "";
	/**
	 * Replaced in onCreate by the stored theme; only 1 and 8 get styling here, and other values
	 * keep the layout defaults.
	 */
	private int mAppTheme = 8;

	/**
	 * Holds at most one edit dialog at a time; cleared by cleanDialog only while it is showing.
	 */
	private Dialog mDlgEditTmpl;
	
	/**
	 * 选中模板后的回调
	 */
	private SelTmplListener selTmplListener;
	
	/**
	 * Assigned only in the three-argument constructor.
	 */
	private Context context;

	public C_1032_Template_Dialog(Context context) {
		super(context);
	}

	public C_1032_Template_Dialog(Context context, int theme,
			SelTmplListener selTmplListener) {
		super(context, theme);
		this.context = context;
		this.selTmplListener = selTmplListener;
	}
	
	private void cleanDialog() {
		// Closes the child edit dialog so it does not stay on screen after this dialog is
		// cancelled or backed out of.
		if (mDlgEditTmpl != null && mDlgEditTmpl.isShowing()) {
			mDlgEditTmpl.dismiss();
			mDlgEditTmpl = null;
		}
	}

	// 编辑/添加模板
	private void doEditTemplate(final int tmplId, final boolean isUpdate) {
		// Prevents a second edit dialog from opening while one is already showing.
		if (mDlgEditTmpl == null || !mDlgEditTmpl.isShowing()) {
			// With no type chosen yet, the spinner entry is used, which may be the "all" entry.
			if (mTmplTypeStr.equals("")) {		
				mTmplTypeStr = mActionSpinnerAdapter.getItem(mSpnTemplateType
						.getSelectedItemPosition());
			}
			// The callback stores the type and text even when isSave is false, so reopening the
			// editor shows the last text; only a save writes to the database and reloads the
			// views.
			mDlgEditTmpl = new C_1033_EditTemplate_Dialog(context,
					R.style.Dialog, mTmplTypeStr, mTemplateStr,
					new C_1033_EditTemplate_Dialog.EditTmplListener() {
						@Override
						public void saveEditTmpl(String tmplTypeStr,
								String editTmplStr, boolean isSave) {				
							saveTemplateStr(tmplTypeStr, editTmplStr);
							if (isSave) {
								// 保存
								saveTmplToDb(tmplTypeStr, editTmplStr, tmplId,
										isUpdate);
								// 更新
								updateCurView(tmplTypeStr);
							}
						}
					});
			// Shown at the bottom, not closed by an outside touch, with the keyboard visible and
			// the window resized around it.
			Window window = mDlgEditTmpl.getWindow();
			window.setGravity(Gravity.BOTTOM);
			mDlgEditTmpl.setCanceledOnTouchOutside(false);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			window.setWindowAnimations(R.style.Dialog_Animation);
			mDlgEditTmpl.show();

		}
	}

	/**
	 * Appends without clearing, so callers clear the adapter first. Rows come per type in list
	 * order, then rows with type id 0, the ones saved under "all"; for types with ids 3 and 5 the
	 * order is id 3's rows, id 5's rows, then id 0's rows.
	 */
	private void getAdapterData() {
		// 加载模板内容
		ArrayList<C_TMPL_EVDS> tmplEvdsList = new ArrayList<C_TMPL_EVDS>();
		for (C_TMPL_TYPE tmplType : mTmplTypeList) {
			tmplEvdsList = mDbHelper.getTemplateMessage(tmplType
					.getTmpl_type_id());
			for (C_TMPL_EVDS tmplEvds : tmplEvdsList) {
				mTemplateAdapter.add(tmplEvds);
			}
		}

		tmplEvdsList = mDbHelper.getTemplateMessage(0);
		if (tmplEvdsList != null && tmplEvdsList.size() > 0) {
			for (C_TMPL_EVDS tmplEvds : tmplEvdsList) {
				mTemplateAdapter.add(tmplEvds);
			}
		}
	}
	
	/**
	 * Rebuilds the spinner as the "all" entry followed by one entry per type. A type with a
	 * language reference id gets its name from the string resource of that name, written back to
	 * the list and the database, so stored descriptions match the current language that
	 * saveTmplToDb compares against.
	 */
	private void initSpinnerAdapterData() {
		// 取得模板类型
		mTmplTypeList = mDbHelper.getTemplateType();
		mActionSpinnerAdapter.clear();
		//添加全部类型的条目
		mActionSpinnerAdapter.add(context.getText(R.string.template_type_all)
				.toString());
		for (int i = 0; i < mTmplTypeList.size(); i++) {
			// An empty reference id means the stored description is used as it is.
			if (mTmplTypeList.get(i).getMulti_language_ref_id().length() == 0) {
				mActionSpinnerAdapter.add(mTmplTypeList.get(i)
						.getType_description());
			} else {
				String tmplDescription = context.getText(
						context.getResources().getIdentifier(
								mTmplTypeList.get(i).getMulti_language_ref_id(),
								"string", context.getPackageName())).toString();
				mActionSpinnerAdapter.add(tmplDescription);
				mTmplTypeList.get(i).setType_description(tmplDescription);
				mDbHelper.updateTmplDescription(mTmplTypeList.get(i)
						.getMulti_language_ref_id(), tmplDescription);
			}
		}	
	}

	private void initView() {

		// 取得界面控件
		mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
		mTitleRl = (RelativeLayout) findViewById(R.id.title_rl);
		mCancelTv = (TextView) findViewById(R.id.cancel_iv);
		mTitleTv = (TextView) findViewById(R.id.conTitle);
		mSpnTemplateType = (Spinner) findViewById(R.id.spnTemplateType);
		mAddIv = (ImageView) findViewById(R.id.add_iv);
		mLsvSelectTemplate = (SwipeListView) findViewById(R.id.list);

		// 自适应
		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
		// The dialog root takes the full screen size reported by the DB helper.
		lp.height = (int) (mDbHelper.getScreenHeight() * 1.0);
		lp.width = (int) (mDbHelper.getScreenWidth() * 1.0);

		// 按钮监听
		// 添加新模板按钮监听器
		mAddIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Id 0 with isUpdate false means insert a new template. editTmpl passes true to
				// update an existing id.
				doEditTemplate(0, false);
			}
		});

		// 取消按钮监听器
		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanDialog();
				C_1032_Template_Dialog.this.dismiss();
			}

		});

		// 绑定下拉列表
		mActionSpinnerAdapter = new ArrayAdapter<String>(context,
				R.layout.c_1032_spn_action_type_item) {
			// Inflates a new row for each call and applies the language font and the theme colours
			// to it.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(
						R.layout.c_1032_spn_action_type_item, null);
				TextView txSpnTeplType = (TextView) view
						.findViewById(R.id.txvSpnActionTypeItem);
				txSpnTeplType.setText(getItem(position));
				// 设置字体
				String strFonts = C_8020_LanguageUtil
						.getFontsFromLanguage(mDbHelper.getLanguage());
				// An empty font name keeps the default typeface.
				if (!strFonts.equals("")) {
					Typeface typeFace = Typeface.createFromAsset(context
							.getAssets(), strFonts);
					txSpnTeplType.setTypeface(typeFace);
				}
				switch (mAppTheme) {
				case 1:
					txSpnTeplType.setTextColor(Color.parseColor("#3a3a3d"));
					txSpnTeplType
							.setBackgroundResource(R.drawable.b_1032_theme1_spinnerbg);
					break;
				case 8:
					txSpnTeplType.setTextColor(Color.parseColor("#f2b185"));
					txSpnTeplType
							.setBackgroundResource(R.drawable.b_1032_theme8_spinnerbg);
					break;
				}
				return view;
			}
		};
		// 加载数据
		initSpinnerAdapterData();
		// 绑定数据
		mSpnTemplateType.setAdapter(mActionSpinnerAdapter);
		// The spinner is set to half the screen width.
		mSpnTemplateType.getLayoutParams().width = (int) (mDbHelper
				.getScreenWidth() * 0.5);

		mSpnTemplateType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position p above 0 selects one type, read from mTmplTypeList at p-1;
						// position 0 reloads every type.
						if (position > 0) {
							mTmplTypeStr = mActionSpinnerAdapter.getItem(position);
							// 加载该模板类别的模板
							ArrayList<C_TMPL_EVDS> tmplEvdsList = new ArrayList<C_TMPL_EVDS>();
							tmplEvdsList = mDbHelper
									.getTemplateMessage(mTmplTypeList.get(
											position - 1).getTmpl_type_id());
							mTemplateAdapter.clear();
							for (C_TMPL_EVDS tmplEvds : tmplEvdsList) {
								mTemplateAdapter.add(tmplEvds);
							}
							
							mTemplateAdapter.notifyDataSetChanged();
							// Closes any swiped-open row, since the rows beneath it have just been
							// replaced.
							mLsvSelectTemplate.closeOpenedItems();
							// The list height is derived from its rows, so it is recomputed after
							// each reload.
							C_8060_ListviewUtil
									.setListViewHeightBasedOnChildren(mLsvSelectTemplate);

						} else {
							mTmplTypeStr = mActionSpinnerAdapter.getItem(0);
							// 加载全部的模板类别的模板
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

		// 加载模板内容
		mTemplateAdapter = new C_1032_TemplateSelItemsAdapter(context,
				mLsvSelectTemplate, R.layout.c_1032_template_select_item,
				new C_1032_TemplateSelItemsAdapter.EditTmplListener() {

					// The type comes from the current spinner entry, so an edit made under "all"
					// saves through saveTmplToDb's "all" branch, which updates by id.
					@Override
					public void editTmpl(int tmplId, String tmplStr) {
						mTmplTypeStr = mActionSpinnerAdapter
								.getItem(mSpnTemplateType
										.getSelectedItemPosition());
						mTemplateStr = tmplStr;
						doEditTemplate(tmplId, true);
					}
				});

		// The first load covers all types, matching spinner position 0; the adapter must exist
		// before this call because getAdapterData adds to it.
		getAdapterData();

		//数据加载完成之后再绑定列表项
		mLsvSelectTemplate.setAdapter(mTemplateAdapter);
		C_8060_ListviewUtil.setListViewHeightBasedOnChildren(mLsvSelectTemplate);

		// 设置左划属性
		int screenWidth = mDbHelper.getScreenWidth();
		// Swipe offset is the screen width minus 120dp in pixels; if dip2px returns 360 on a
		// 1080-pixel screen, the offset is 720.
		int offsetLeft = screenWidth - C_8010_DensityUtil.dip2px(context, 120);
		mLsvSelectTemplate.setOffsetLeft(offsetLeft);
		setFonts(context);
		// 设置主题
		updateTheme();
		
		//设置点击item项获取数据
		mLsvSelectTemplate.setOnItemDownListener(new SwipeListView.ItemDownListener() {
					
					// position indexes mTemplateAdapter, so the content passed on is the tapped
					// row's message.
					@Override
					public void itemDown(int position) {
						// 刷新编辑区的模板内容
						selTmplListener
								.refreshContentUI(mTemplateAdapter
										.getItem(position)
										.getMessage_content());
						C_1032_Template_Dialog.this.dismiss();
					}
				});
	}
	
	/**
	 * Three cases: the "all" type updates by id or inserts under type id 0; a description matching
	 * a known type updates by id or inserts under that type's id; any other name creates a new
	 * type and a new entry, whether or not isUpdate is set.
	 */
	private void saveTmplToDb(String tmplTypeStr, String editTmplStr,
			int tmplId, boolean isUpdate) {
		// New rows are stored with the locale derived from the app language.
		String strLang = C_8020_LanguageUtil.getLanguageLocale(mDbHelper
				.getLanguage());
		if (!tmplTypeStr.equals(context.getText(R.string.template_type_all)
				.toString())) {
			// 不是全部模板类型的
			for (C_TMPL_TYPE tmplType : mTmplTypeList) {

				if (tmplTypeStr.equals(tmplType.getType_description())) {
					// 是已有模板类型的
					if (isUpdate) {
						// 更新模板
						mDbHelper.updateTmplContent(tmplId, editTmplStr);
					} else {
						// 插入新模板
						mDbHelper.insertNewTmplContent(tmplType
								.getTmpl_type_id(), editTmplStr, strLang);
					}
					// Stops after the first matching type so the new-type insert below does not
					// run.
					return;
				}
			}
			// 是新模板类型的，插入数据库
			mDbHelper.insertNewTmplType(tmplTypeStr, strLang);
			// The id of the type just inserted is read back by its name.
			int newlyTmplTypeId = mDbHelper.getTmplId(tmplTypeStr);
			mDbHelper
					.insertNewTmplContent(newlyTmplTypeId, editTmplStr, strLang);
		} else {
			// 全部模板类型的
			if (isUpdate) {
				mDbHelper.updateTmplContent(tmplId, editTmplStr);
			} else {
				mDbHelper.insertNewTmplContent(0, editTmplStr, strLang);
			}
		}
	}

	/**
	 * 设置字体
	 * 
	 * @param context
	 */
	private void setFonts(Context context) {
		// 设置字体
		String strFonts = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
				.getLanguage());
		// Only the cancel and title texts get the font here; spinner rows get it in getView.
		if (!strFonts.equals("")) {
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
					strFonts);
			mCancelTv.setTypeface(typeFace);
			mTitleTv.setTypeface(typeFace);
		}
	}

	/**
	 * 更新界面信息
	 * 
	 * @param tmplTypeStr
	 */
	private void updateCurView(String tmplTypeStr) {
		// Re-reads the types so that a type created by the last save has a spinner entry, then
		// selects the entry named tmplTypeStr and reloads the list for that selection.
		initSpinnerAdapterData();
		int numPos = mActionSpinnerAdapter.getPosition(tmplTypeStr);
		mActionSpinnerAdapter.notifyDataSetChanged();
		mSpnTemplateType.setSelection(numPos);
		// 模板类别下拉列表的处理
		if (mSpnTemplateType.getSelectedItemPosition() > 0) {
			// 加载该模板类别的模板
			ArrayList<C_TMPL_EVDS> tmplEvdsList = new ArrayList<C_TMPL_EVDS>();
			// Spinner position p maps to mTmplTypeList index p-1, as in onItemSelected.
			tmplEvdsList = mDbHelper.getTemplateMessage(mTmplTypeList.get(
					mSpnTemplateType.getSelectedItemPosition() - 1)
					.getTmpl_type_id());
			mTemplateAdapter.clear();
			for (C_TMPL_EVDS tmplEvds : tmplEvdsList) {
				mTemplateAdapter.add(tmplEvds);
			}
			mTemplateAdapter.notifyDataSetChanged();
			mLsvSelectTemplate.closeOpenedItems();
		} else {
			// 加载全部的模板
			mTemplateAdapter.clear();
			getAdapterData();
			mTemplateAdapter.notifyDataSetChanged();
			mLsvSelectTemplate.closeOpenedItems();
		}
		C_8060_ListviewUtil
				.setListViewHeightBasedOnChildren(mLsvSelectTemplate);
	}

	/**
	 * Only themes 1 and 8 change the background, title bar and divider colours.
	 */
	private void updateTheme() {
		// 刷新主题色
		switch (mAppTheme) {
		case 1:
			mDialogRl.setBackgroundColor(Color.parseColor("#ffffff"));
			mTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
			mLsvSelectTemplate.setDivider(context.getResources().getDrawable(
					R.color.setting_whitetheme_divider));
			mLsvSelectTemplate.setDividerHeight(1);
			break;
		case 8:
			mDialogRl.setBackgroundColor(Color.parseColor("#38383b"));
			mTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
			mLsvSelectTemplate.setDivider(context.getResources().getDrawable(
					R.color.brown_divider));
			mLsvSelectTemplate.setDividerHeight(1);
			break;
		}	
	}

	@Override
	public void onBackPressed() {
		// The child edit dialog is closed before this dialog handles back.
		cleanDialog();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and DB helper are set before initView, since the spinner rows and updateTheme
		// read both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_1032_template_dialog);
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		// 初始化控件
		initView();
	}

	// 保存模板对话框的状态
	public void saveTemplateStr(String tmplTypeStr, String editTmplStr) {
		// Called from the edit dialog's callback with the type and text it last held.
		mTmplTypeStr = tmplTypeStr;
		mTemplateStr = editTmplStr;
	}
	
	/**
	 * Receives the message content of the tapped template.
	 */
	public interface SelTmplListener{
		public void refreshContentUI(String selTmpl);
	}
		
}
