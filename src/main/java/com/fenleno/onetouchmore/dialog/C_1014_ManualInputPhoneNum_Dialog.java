/*
 * Collects a phone number and name parts for a new contact person in a themed dialog with no title
 * bar, and hands them to SaveDataListener. onCreate removes the window title, inflates the layout,
 * creates the database helper and reads the theme. initView then sizes the dialog from the
 * caller's screenSize and the helper's screen width, and wires the buttons. Confirm requires a
 * non-empty phone number and last name, builds a C_EVNT_PSON from the trimmed fields, and passes
 * it with the checkbox state to the listener before dismissing. Cancel closes without any
 * callback.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * 手动输入对话框
 * 
 */
public class C_1014_ManualInputPhoneNum_Dialog extends Dialog {

	private Context context;
	private SaveDataListener saveDataListener;

	private C_9511_PSMD_DBHelper mDbHelper = null;
	/**
	 * This default holds until onCreate replaces it with the stored theme.
	 */
	private int mAppTheme = 8;
	private RelativeLayout mDialogRl;// 总布局
	private RelativeLayout mTitleRl;
	private LinearLayout mBottomLl;

	private TextView mCancelTv;// 取消
	private TextView mSureTv;// 确定
	private TextView mTitle;// 标题
	private EditText mEdtInputPhone;// 输入电话
	private EditText mEdtInputLastName;// 输入姓名
	private EditText mEdtInputFirstName;
	private EditText mEdtInputMiddleName;
	private EditText mEdtInputNamePrefix;
	private EditText mEdtInputNameSuffix;
	private CheckBox checkBox; // 保存联系人方式
	/**
	 * Selects the width ratio in initView by comparison with 4; it is never used as a pixel value.
	 */
	private double screenSize;

	public C_1014_ManualInputPhoneNum_Dialog(Context context) {
		super(context);
	}

	public C_1014_ManualInputPhoneNum_Dialog(Context context, int theme,
			SaveDataListener saveDataListener, double screenSize) {
		super(context, theme);
		this.context = context;
		this.saveDataListener = saveDataListener;
		this.screenSize = screenSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c_1014_manualinputphonenum_dialog);
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();
	}

	private void initView() {
		mDialogRl = (RelativeLayout) findViewById(R.id.c_1014_dialog);
		mTitleRl = (RelativeLayout) findViewById(R.id.title_c_1014_dialog);
		mBottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
		// 大屏幕时Dialog宽度为屏幕宽度的80%，否则为90%
		if (screenSize > 4) {
			// Above 4 the ratio is 0.8, otherwise 0.9. With a screen width of 1080, screenSize 5
			// gives 864 and screenSize 4 gives 972, with fractions truncated.
			lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);
		} else {
			lp.width = (int) (mDbHelper.getScreenWidth() * 0.9);
		}
		mCancelTv = (TextView) findViewById(R.id.cancel_1014_dialog_tv);
		mSureTv = (TextView) findViewById(R.id.sure_1014_dialog_tv);
		mTitle = (TextView) findViewById(R.id.c1014_title);
		mEdtInputPhone = (EditText) findViewById(R.id.edtInputPhone);
		mEdtInputLastName = (EditText) findViewById(R.id.edtInputLastName);
		mEdtInputFirstName = (EditText) findViewById(R.id.edtInputFirstName);
		mEdtInputMiddleName = (EditText) findViewById(R.id.edtInputMiddleName);
		mEdtInputNamePrefix = (EditText) findViewById(R.id.edtInputNamePrefix);
		mEdtInputNameSuffix = (EditText) findViewById(R.id.edtInputNameSuffix);
		checkBox = (CheckBox) findViewById(R.id.chbAddToContacts);

		// All views are found above first, because setFonts and updateTheme dereference every
		// field they style.
		setFonts(context);
		updateTheme();

		mCancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		mSureTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checkbox state is read on each click, so it reflects the box at the moment
				// confirm is pressed.
				boolean isAddContact = checkBox.isChecked();
				// Only the phone number and last name are required. First, middle, prefix and
				// suffix may stay empty and are stored as empty strings after trimming.
				if (mEdtInputPhone.getText().toString().trim().equals("")
						|| mEdtInputLastName.getText().toString().trim()
								.equals("")) {
					Toast.makeText(context, R.string.error_no_data,
							Toast.LENGTH_SHORT).show();
				} else {
					C_EVNT_PSON contactPerson = new C_EVNT_PSON();
					contactPerson.setPhone_number(mEdtInputPhone.getText()
							.toString().trim());

					contactPerson.setLast_name(mEdtInputLastName.getText()
							.toString().trim());
					contactPerson.setFirst_name(mEdtInputFirstName.getText().
							toString().trim());
					contactPerson.setMiddle_name(mEdtInputMiddleName.getText()
							.toString().trim());
					contactPerson.setName_prefix(mEdtInputNamePrefix.getText()
							.toString().trim());
					contactPerson.setName_suffix(mEdtInputNameSuffix.getText()
							.toString().trim());
					// Joins last and first name with no separator, so "Lee" and "Ann" become
					// "LeeAnn". The middle name, prefix and suffix are left out.
					contactPerson.setPerson_name(mEdtInputLastName.getText()
							.toString().trim()
							+ mEdtInputFirstName.getText().toString().trim());

					// Here the callback runs before dismiss, the reverse of the confirm order in
					// the other dialogs. After the validation toast the dialog stays open.
					saveDataListener.savePhone(contactPerson, isAddContact);
					dismiss();
				}
			}
		});
	}

	private void setFonts(Context context) {
		String fontStr = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
				.getLanguage());
		// An empty font path from the language lookup keeps every field's default typeface,
		// including the checkbox's.
		if (!fontStr.equals("")) {
			Typeface mFace = Typeface.createFromAsset(context.getAssets(),
					fontStr);
			mCancelTv.setTypeface(mFace);
			mSureTv.setTypeface(mFace);
			mTitle.setTypeface(mFace);
			mEdtInputPhone.setTypeface(mFace);
			mEdtInputLastName.setTypeface(mFace);
			mEdtInputFirstName.setTypeface(mFace);
			mEdtInputMiddleName.setTypeface(mFace);
			mEdtInputNamePrefix.setTypeface(mFace);
			mEdtInputNameSuffix.setTypeface(mFace);
			checkBox.setTypeface(mFace);
		}
	}

	private void updateTheme() {
		// Only the three container backgrounds change with the theme; text colours come from the
		// layout, and any other theme value changes nothing.
		switch (mAppTheme) {
		case 8: // brown theme
			mDialogRl.setBackgroundColor(Color.parseColor("#38383b"));
			mTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
			mBottomLl.setBackgroundColor(Color.parseColor("#5e3d34"));

			break;
		case 1: // dark theme
			mDialogRl.setBackgroundColor(Color.parseColor("#ffffff"));
			mTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
			mBottomLl.setBackgroundColor(Color.parseColor("#38383b"));
			break;
		}
	}

	/**
	 * Receives a person whose phone number and last name are non-empty after trimming.
	 */
	public interface SaveDataListener {
		/**
		 * isAddContact is the state of the add-to-contacts checkbox when confirm is pressed.
		 */
		public void savePhone(C_EVNT_PSON contactPerson, boolean isAddContact);
	}
}
