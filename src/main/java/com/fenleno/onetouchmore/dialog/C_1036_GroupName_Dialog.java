/*
 * Shows a full-screen dialog where the user types a group name or picks an existing one, then
 * reports the result to a SaveGroupNameListener. onCreate sets the layout, creates the database
 * helper and reads the stored theme. initView then binds the views, sizes the dialog, loads every
 * group name from the database into a single-choice list and wires the handlers. Typing filters
 * that list through the adapter's filter, and tapping a row copies its name into the input and
 * hides the list. Confirm, cancel and back each dismiss the dialog and pass the trimmed input,
 * with a flag that is true only for confirm.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_GROUP_EVNT_ITEM;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.util.ArrayList;

public class C_1036_GroupName_Dialog extends Dialog {

    private Context context;
    /**
     * Receives the final name on confirm, cancel and back; none of those paths checks it for null.
     */
    private SaveGroupNameListener saveGroupNameListener;
    /**
     * Created in onCreate. initView, setFonts, updateTheme and each row's getView read screen
     * size, language and groups from it, so none of them may run before onCreate.
     */
    private C_9511_PSMD_DBHelper mDbHelper = null;

    private RelativeLayout mDialogRl;
    private RelativeLayout mTitleRl;
    private TextView mTitleTv;
    private EditText mInputEt;
    private TextView mSureTv;
    private TextView mCancelTv;
    private ListView mLsvSelectAllGroup;

    /**
     * Text put into the input when the dialog opens, with the cursor at its end; its length is
     * read, so it must not be null.
     */
    private String mGroupNameDisStr;

    /**
     * Default theme id, replaced in onCreate by the stored theme before updateTheme reads it.
     */
    private int mAppTheme = 8;

    private ArrayAdapter<String> mGroupAdapter;

    public C_1036_GroupName_Dialog(Context context, int theme, String disStr, SaveGroupNameListener saveGroupNameListener) {
        super(context, theme);
        this.context = context;
        mGroupNameDisStr = disStr;
        this.saveGroupNameListener = saveGroupNameListener;
    }

    public C_1036_GroupName_Dialog(Context context) {
        super(context);
    }

    private void initView() {
        mDialogRl = (RelativeLayout) this.findViewById(R.id.dialog_rl);
        mTitleRl = (RelativeLayout) this.findViewById(R.id.title_rl);
        mInputEt = (EditText) this.findViewById(R.id.input_et);
        mCancelTv = (TextView) this.findViewById(R.id.cancel_iv);
        mSureTv = (TextView) this.findViewById(R.id.sure_iv);
        mTitleTv = (TextView) this.findViewById(R.id.conTitle);

        // The root's layout params are set to the full screen height and width reported by the
        // helper, so the dialog fills the screen.
        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        lp.height = (int) (mDbHelper.getScreenHeight() * 1.0);
        lp.width = (int) (mDbHelper.getScreenWidth() * 1.0);

        mInputEt.setText(mGroupNameDisStr);
        // Selecting at the text length puts the cursor after the preset name, e.g. "Work" places
        // it at index 4.
        mInputEt.setSelection(mGroupNameDisStr.length());

        mLsvSelectAllGroup = (ListView) this.findViewById(R.id.selgrouplist_lv);
        // Each group row adds its name in the order the helper returns; equal names stay as
        // separate rows.
        ArrayList<C_GROUP_EVNT_ITEM> m_aryGroupData = mDbHelper.getGroup();
        ArrayList<String> m_aryGroupStrList = new ArrayList<String>();
        for(C_GROUP_EVNT_ITEM item : m_aryGroupData) {
            m_aryGroupStrList.add(item.getGroup_name());
        }
        mLsvSelectAllGroup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // getView inflates a new row for every position instead of reusing convertView, and looks
        // up the language font for each row.
        mGroupAdapter = new ArrayAdapter<String>(context, R.layout.c_1038_selsingle_item, m_aryGroupStrList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = m_Inflater.inflate(R.layout.c_1038_selsingle_item, null);
                CheckedTextView groupCtv = (CheckedTextView) view.findViewById(R.id.group_ctv);
                groupCtv.setText(getItem(position));
                String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
                // An empty path means the language has no custom font, so the row keeps the
                // default typeface.
                if (!fontsPath.equals("")) {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
                    groupCtv.setTypeface(typeface);
                }
                return view;
            }
        };
        mGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLsvSelectAllGroup.setAdapter(null);
        mLsvSelectAllGroup.setAdapter(mGroupAdapter);
        mGroupAdapter.notifyDataSetChanged();

        mLsvSelectAllGroup.setTextFilterEnabled(true);
        // Each edit refilters the list; ArrayAdapter's default filter keeps names that, ignoring
        // case, start with the typed text or have a word that starts with it.
        mInputEt.addTextChangedListener(mFilterTextWatcher);
        mLsvSelectAllGroup.setOnItemClickListener(mLsvSelectAllGroup_ItemClick);

        setFonts(context);

        updateTheme();

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel still reports the current trimmed text, but with false, so the caller can
                // tell it apart from a confirm.
                saveGroupNameListener.saveGroupName(mInputEt.getText().toString().trim(), false);
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Confirm reports the trimmed text with true, e.g. "  Home " arrives as "Home".
                saveGroupNameListener.saveGroupName(mInputEt.getText().toString().trim(), true);
            }
        });
    }

    private TextWatcher mFilterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit shows the list again before filtering, including the edit made when a row
            // is picked.
            mLsvSelectAllGroup.setVisibility(View.VISIBLE);
            mGroupAdapter.getFilter().filter(s, mGroupFilterListener);
        }
    };

    private Filter.FilterListener mGroupFilterListener = new Filter.FilterListener() {
        @Override
        public void onFilterComplete(int count) {
        }
    };

    private AdapterView.OnItemClickListener mLsvSelectAllGroup_ItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            String strItemString = (String)adapter.getItemAtPosition(position);
            // In single-choice mode the list marks the tapped row as checked before this callback
            // runs, so this branch handles the tap.
            if(mLsvSelectAllGroup.isItemChecked(position)) {
                mInputEt.setText(strItemString);
                // The list is hidden only after setText, because setText fires the text watcher,
                // which would make the list visible again.
                mLsvSelectAllGroup.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Applies the language font to both buttons, the title and the input; an empty font path
     * leaves all of them on the default typeface.
     */
    private void setFonts(Context context) {

        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontsPath.equals("")) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
            mCancelTv.setTypeface(typeface);
            mSureTv.setTypeface(typeface);
            mTitleTv.setTypeface(typeface);

            mInputEt.setTypeface(typeface);
        }
    }

    /**
     * Only themes 1 and 8 set colours and a 3-pixel divider; any other id keeps the colours from
     * the layout.
     */
    private void updateTheme() {
        switch (mAppTheme) {
            case 1:
                mDialogRl.setBackgroundColor(Color.parseColor("#ffffff"));
                mTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
                mInputEt.setTextColor(Color.parseColor("#5e3d34"));

                mLsvSelectAllGroup.setDivider(context.getResources().getDrawable(R.color.white_divider));
                mLsvSelectAllGroup.setDividerHeight(3);
                break;
            case 8:
                mDialogRl.setBackgroundColor(Color.parseColor("#38383b"));
                mTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
                mInputEt.setTextColor(Color.parseColor("#fa8130"));

                mLsvSelectAllGroup.setDivider(context.getResources().getDrawable(R.color.groupname_divider));
                mLsvSelectAllGroup.setDividerHeight(3);
                break;

            default: break;
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        // Back behaves like cancel: it reports the trimmed text with false, then the base handling
        // runs.
        saveGroupNameListener.saveGroupName(mInputEt.getText().toString().trim(), false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initView looks views up by id, and the helper must be
        // created before initView reads from it.
        this.setContentView(R.layout.c_1036_groupname_dialog);
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();
    }

    /**
     * groupName is the trimmed input; bOk is true only when the user confirmed.
     */
    public interface SaveGroupNameListener {
        public void saveGroupName(String groupName, boolean bOk);
    }
}
