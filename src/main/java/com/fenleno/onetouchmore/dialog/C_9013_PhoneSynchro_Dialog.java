/*
 * Lets the user set a numeric sync password and stores it in shared preferences. When a Wi-Fi
 * socket is open, it also sends the password to the connected device. onCreate loads the layout,
 * creates the database helper, reads the theme and calls initView. initView finds the views, sizes
 * the panel, applies font and colors, prefills any saved password, and wires cancel, confirm and
 * the show-password check box. Confirm rejects passwords under three characters and saves valid
 * ones under the "synchro" key. It then closes the dialog and packs the device model, Wi-Fi IP and
 * password into a C_1010_PhoneSynchro_Info parcel for C_1010_ConService.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.parcelable.C_1010_PhoneSynchro_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * 手机同步密码设置对话框
 *
 */
public class C_9013_PhoneSynchro_Dialog extends Dialog{
	
	// 数据库控制类
    private C_9511_PSMD_DBHelper mDbHelper = null;
    // 上下文
    private Context context;
    // 信息面板列表
    private TextView mSureTv, mCancelTv, synchro_tv;
    // 编辑框
    private EditText mEditText;
    // check框
    private CheckBox mCheckBox;
    // 界面
    private RelativeLayout mC9013_Rl;
	private C_9999_OtmApplication mOTMApp;
    // 应用主题的值
    private int mAppTheme = 8;
    private SynchroClickLinstener synchroClickLinstener;
	
	// 构造函数
    public C_9013_PhoneSynchro_Dialog(Context context) {
        super(context);
    }
    
    // 构造函数
    public C_9013_PhoneSynchro_Dialog(Context context, int theme, SynchroClickLinstener synchroClickLinstener) {
        super(context,theme);
        // Only this constructor stores the context that onCreate and initView use.
        this.context =  context;
        this.synchroClickLinstener = synchroClickLinstener;
    }

    /**
     * 创建控件
     */
    private void initView(){
        // 初始化自身布局
    	mC9013_Rl =(RelativeLayout)findViewById(R.id.c_9013_Rl);
    	synchro_tv =(TextView)findViewById(R.id.synchro_set_tv);
    	mEditText=(EditText)findViewById(R.id.number_et);
    	mCheckBox=(CheckBox)findViewById(R.id.display_rb);
    	mSureTv = (TextView)findViewById(R.id.sure_iv);
    	mCancelTv = (TextView)findViewById(R.id.cancel_iv);
    	// 设置对话框的宽度
    	ViewGroup.LayoutParams lp = mC9013_Rl.getLayoutParams();
    	// The panel is 80% of the helper's screen width, truncated, so 1080 px gives 864.
    	lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);
    	
    	// 设置字体和颜色
        setFonts(context);
        updateTheme();
        
        // 若存在同步密码，显示出来
        SharedPreferences preferences = context.getSharedPreferences("SETTING_SYNCHRO", Context.MODE_PRIVATE);
        String synchro = preferences.getString("synchro", "000000");
        if(!synchro.equals("000000")){
        	mEditText.setText(synchro);
        	mEditText.setSelection(synchro.length());
        }
        
        mCancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				C_9013_PhoneSynchro_Dialog.this.dismiss();	
			}
		});
        
        mSureTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 密码太短
				if(mEditText.getText().toString().length() < 3){
					// Fewer than three characters, such as "12", shows a centered toast and keeps
					// the dialog open; "123" passes.
					Toast toast = Toast.makeText(context, R.string.synchro_trip1, Toast.LENGTH_SHORT);
            		toast.setGravity(Gravity.CENTER, 0, 0);
            		toast.show();
				}else{	// 保存值
					SharedPreferences preferences = context.getSharedPreferences("SETTING_SYNCHRO", Context.MODE_PRIVATE);
			        SharedPreferences.Editor editor = preferences.edit();
			        editor.putString("synchro", mEditText.getText().toString());
			        // commit writes synchronously, so the saved value is stored before the dialog
			        // closes and the send below runs.
			        editor.commit();
			        
			        C_9013_PhoneSynchro_Dialog.this.dismiss();
			        // 发送信息
			        if (C_1010_ConService.mWifiSocket != null) {
			        	// The password is only sent when the service's Wi-Fi socket exists;
			        	// otherwise it is just saved locally.
			        	WifiManager wifiManage = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
			        	WifiInfo wifiinfo = wifiManage.getConnectionInfo();
			        	// intToIp turns the Wi-Fi address int into dotted form.
			        	String ip = intToIp(wifiinfo.getIpAddress());
			        	String deviceName = Build.MODEL;
			        	 
			        	C_1010_PhoneSynchro_Info phoneInfo = new C_1010_PhoneSynchro_Info(deviceName, ip,  mEditText.getText().toString());
			        	// A pooled parcel carries the info. It is rewound, marshalled to raw
			        	// bytes, passed with the byte 17 to sendMessageHandle, and then recycled,
			        	// so it must not be touched after recycle.
			        	Parcel out = Parcel.obtain();
	    				phoneInfo.writeToParcel(out, 0);
	    				out.setDataPosition(0);
			            C_1010_ConService.sendMessageHandle(out.marshall(), (byte) 17);
			            out.recycle();
			        }
				}
			}
		});
        
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the digits as plain text; unchecked masks them as a numeric
				// password.
				if(isChecked){
					mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else{
					mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				}
				// After the input type changes, the caret is put back after the last character; an
				// empty field is skipped.
				int length=mEditText.getText().toString().length();
				if(length>0){
					mEditText.setSelection(length);
				}
			}
		});
       
    }
    
    /**  
     * 将获取的int转为真正的ip地址
     *   
     * @param ipInt 存入int格式的ip地址  
     * @return  
     */  
    private String intToIp(int ipInt) {    
        StringBuilder sb = new StringBuilder();    
        sb.append(ipInt&0xFF).append(".");    
        sb.append((ipInt>>8)&0xFF).append(".");    
        sb.append((ipInt>>16)&0xFF).append(".");    
        sb.append((ipInt>>24)&0xFF);    
        return sb.toString();    
    }
    
    /**
     * 设置字体
     */
    private void setFonts(Context context) {
        // An empty path means no custom font; otherwise all four text widgets, including the edit
        // field, get it.
        String fontFlag = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontFlag.equals("")) {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontFlag);
            mCancelTv.setTypeface(typeFace);
            mSureTv.setTypeface(typeFace);
            synchro_tv.setTypeface(typeFace);
            mEditText.setTypeface(typeFace);
        }
    }
    
    /**
     * 设置界面的颜色
     */
    @SuppressWarnings("deprecation")
	private void updateTheme() {
        // Themes 1 and 8 color the panel, both buttons and the label. The edit field and check box
        // keep their layout colors, and other theme values change nothing.
        switch (mAppTheme) {
        case 1:
        	mC9013_Rl.setBackgroundColor(Color.parseColor("#38373c"));
            mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
            mCancelTv.setTextColor(Color.parseColor("#f2b185"));
            mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
            mSureTv.setTextColor(Color.parseColor("#f2b185"));
            synchro_tv.setTextColor(Color.parseColor("#f2b185"));
            break;
        case 8:
        	mC9013_Rl.setBackgroundColor(Color.parseColor("#9b6541"));
            mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
            mCancelTv.setTextColor(Color.parseColor("#111112"));
            mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
            mSureTv.setTextColor(Color.parseColor("#111112"));
            synchro_tv.setTextColor(Color.parseColor("#fddac1"));
            break;
        default:
            break;
        }
    }
    
	@Override
	public void onBackPressed() {
		// dismiss runs before the default back handling, which then cancels the already dismissed
		// dialog.
		this.dismiss();
		super.onBackPressed();
	}

	// 监听器
    public interface SynchroClickLinstener {
        void synchroLinstner();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.c_9013_synchro_dialog);
        mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        // The helper and theme must exist before initView, which reads width, language and theme
        // from them.
        mDbHelper = new C_9511_PSMD_DBHelper(context); 
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        // 创建控件
        initView();
	}

}
