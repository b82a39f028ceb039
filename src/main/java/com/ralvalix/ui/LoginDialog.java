/*
 * Builds the login screen inside the shared AccountDialog and routes its controls to login,
 * registration, password reset or the saved-account dropdown. At construction it prefills the
 * fields from the preferences file that the reset flow writes, and loads a history list of
 * decrypted accounts from the local user table, newest first. The arrow toggles between that list
 * and an empty-state hint, with listBtnState recording whether it is open. Login is checked
 * locally, then sent to the server; success closes the dialog and passes account, password and
 * token on to SdkManager, while failures appear as toasts.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalix.api.ServerApi;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.SdkManager;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.ui.account.AccountAdapter;
import com.ralvalix.ui.account.AccountItem;
import com.ralvalix.ui.account.DatabaseHelper;
import com.ralvalix.util.CipherUtil;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.TipToast;

import java.util.ArrayList;

public class LoginDialog implements OnClickListener{

	private Context context;
	private AccountDialog dialog;
	private EditText accountEdit,pwdEdit;
	private Button enterButton,registerButton;
    /**
     * Assigned each time loadSavedAccounts runs; the database it opens is closed there, not kept.
     */
    DatabaseHelper dbHelper;  
    private ListView accountList;
    public TextView forgetPwdText;
    public TextView accountHint;
	private AccountAdapter accountAdapter;
	/**
	 * True while the dropdown is open, whether it shows the list or the empty hint; onClick reads
	 * it to choose between opening and closing.
	 */
	private boolean listBtnState=false;
	private boolean passwordVisible =false;
	private ImageView arrowImage,eyeImage;
	
	/**
	 * 登录面板
	 */
	public LoginDialog(Context context, AccountDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	
		// Swapping the content view replaces whatever panel was showing, so the lookups below only
		// see this layout's views.
		dialog.setContentView(ResourceUtil.getLayoutId(
				context,
				SdkConfig.landscape ? "yyrh_login_dialog"
						: "yyrh_login_dialog_protrait"));

		enterButton = (Button)dialog.findViewById(ResourceUtil.getId(context, "yyrh_enter_btn"));
		registerButton = (Button)dialog.findViewById(ResourceUtil.getId(context, "yyrh_reg_btn"));
		accountList = (ListView)dialog.findViewById(ResourceUtil.getId(context, "account_listview"));
		accountEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "yyrh_user_edit"));
		pwdEdit = (EditText)dialog.findViewById(ResourceUtil.getId(context, "yyrh_pwd_edit"));
		arrowImage = (ImageView)dialog.findViewById(ResourceUtil.getId(context, "down_btn"));
		eyeImage = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
		accountHint = (TextView)dialog.findViewById(ResourceUtil.getId(context, "list_text"));
		forgetPwdText = (TextView)dialog.findViewById(ResourceUtil.getId(context, "tv_forget_pwd"));
		// setFlags replaces all paint flags with the underline flag, so anti-aliasing has to be
		// turned back on in the next line.
		forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdText.getPaint().setAntiAlias(true);
       
		arrowImage.setOnClickListener(this);
		enterButton.setOnClickListener(this);		
		registerButton.setOnClickListener(this);
		eyeImage.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		//获取SharedPreferences文件存储的账号密码
		SharedPreferences preferences = context.getSharedPreferences("yyrh", context.MODE_PRIVATE);
		// Both keys default to empty when nothing has been saved yet; the stored password is
		// decrypted before it is shown.
		String username = preferences.getString("username", "");
		String password = CipherUtil.decrypt(preferences.getString("password", ""));
		//加载SharedPreferences文件存储的账号密码
		accountEdit.setText(username);
		pwdEdit.setText(password);
		// Starts masked, which matches passwordVisible being false.
		pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		//适配器
		accountAdapter = new AccountAdapter(LoginDialog.this, context,loadSavedAccounts());
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(new OnItemClickListener() {
			@Override//选中后，点击的项目上的文字给到账号密码输入框(账号，密码)
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// pos indexes the adapter's accounts list, whose passwords were already decrypted
				// in loadSavedAccounts, so the field receives plain text.
				accountEdit.setText(accountAdapter.accounts.get(pos).name);
				pwdEdit.setText(accountAdapter.accounts.get(pos).pwd);
				// hideAccountList also resets the arrow icon, so closing by selection leaves the
				// same state as closing with the arrow.
				hideAccountList();
			}
		});

		
	}


	

	/**
	 * 展示历史账号列表，无历史账号时展示提示框
	 */
	private void showAccountList() {
		
		// With no saved accounts only the hint is shown and the list stays hidden; the arrow icon
		// is set by the caller, not here.
		if(accountAdapter.accounts.size()==0){
			accountHint.setVisibility(View.VISIBLE);
		}else {
			accountList.setVisibility(View.VISIBLE);
			accountHint.setVisibility(View.GONE);
		}
		
		listBtnState = true;
	}

	/**
	 * 登录
	 * @param account
	 * @param password
	 */
	private void login(final String account, final String password){
		// Checks run empty account, empty password, account under 6, password under 6; only the
		// first failing check is reported and no request is made.
		if(StringUtil.isEmpty(account)){
			new TipToast(context,"blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_account"))).show();
		} else if(StringUtil.isEmpty(password)){
			new TipToast(context,"blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_pwd"))).show();
		}else if(account.length()<6){
			new TipToast(context,"blue", context.getString(ResourceUtil.getStringId(context, "yyrh_account_limit_6"))).show();
		} else if(password.length()<6){
			new TipToast(context,"blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pwd_limit_6"))).show();
		}else{
			//请求接口。登录操作
			ServerApi.login((Activity)context, account, password, new LoginCallback() {
				//登录异常
				@Override
				public void onLoginError(String errorMsg) {
					new TipToast(context,"blue",errorMsg).show();
				}
				//登录失败
				@Override
				public void onLoginFailed(String message) {
					new TipToast(context,"blue", message).show();
					// Failures are also forwarded to the SDK's login callback, while onLoginError
					// only shows a toast.
					SDKEntry.getSdkInstance().loginCall.onLoginFailed(message);
				}
				//登录成功
				@Override
				public void onLoginSuccess(String token) {
					// The dialog closes before the hand-off, and SdkManager receives the typed
					// account and plaintext password together with the server token.
					dialog.dismiss();//关闭登录面板
					SdkManager.getInstance(context).onLoginSuccess(context, account, password, token);
				}
			});
		} 
	}
	
	/**
	 * 隐藏提示框，关闭下拉图标
	 */
	private void hideAccountList() {
		accountList.setVisibility(View.GONE);
		accountHint.setVisibility(View.GONE);
		listBtnState = false;
		arrowImage.setImageResource(ResourceUtil.getImageId(context, "yyrh_arrow_account"));
	}
	
	 private ArrayList<AccountItem> loadSavedAccounts() {  
		 ArrayList<AccountItem> accountItems = new   ArrayList<AccountItem>();  
		 	dbHelper =new DatabaseHelper(context);
		 	SQLiteDatabase db =dbHelper.getReadableDatabase();
		 	// Sorts newest first by the time column, which the reset flow fills with millisecond
		 	// timestamps.
		 	String sql ="select name,pwd from user order by time desc";
		 	Cursor cur = db.rawQuery(sql, null);  
		 	AccountItem account;
        	// An empty table yields an empty list, which makes showAccountList show the hint
        	// instead of the list.
        	while (cur.moveToNext()) {
        		account=new AccountItem();
        		account.name = cur.getString(0);
        		// Passwords are stored encrypted, so each row is decrypted before it reaches the
        		// adapter.
        		account.pwd = CipherUtil.decrypt(cur.getString(1));
        		accountItems.add(account);
        	}  
	        cur.close();  
	        db.close();  
	        
		 return accountItems;
	 }

	@Override//点击事件处理
	public void onClick(View view) {
		// Ids are resolved by name at run time, so each branch compares against ResourceUtil.getId
		// rather than an R constant.
		if(view.getId()==ResourceUtil.getId(context, "yyrh_enter_btn")){
			// Reads the current field text, so an account picked from the list or prefilled from
			// preferences is sent unchanged.
			login(accountEdit.getText().toString(), pwdEdit.getText().toString());
		} else if(view.getId()==ResourceUtil.getId(context, "yyrh_reg_btn")){
			//切换到注册面板
			new RegisterPanel(context, dialog);
		}else if (view.getId()==ResourceUtil.getId(context, "tv_forget_pwd")) {
			        //切换到忘记密码面板
					new ForgetPwdDialog(context, dialog);
		}else if (view.getId()==ResourceUtil.getId(context, "down_eye_btn")) {
			   if (!passwordVisible) {
				   passwordVisible=true;
				   pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				   eyeImage.setImageResource(ResourceUtil.getImageId(context, "yyrh_hide_pwd"));
			   }else{
				   passwordVisible=false;
				   pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				   eyeImage.setImageResource(ResourceUtil.getImageId(context, "yyrh_show_pwd"));
			   }
		}else if (view.getId()==ResourceUtil.getId(context, "down_btn")) {
				//如果是没点击的状态。展示提示框，下拉图标向上
				if(listBtnState==false){
					// Opening: the arrow points up before the list or the hint is shown.
					arrowImage.setImageResource(ResourceUtil.getImageId(context, "yyrh_arrow_up_account"));
					showAccountList();
				}else{//点击上面箭头，下拉图标向下，隐藏提示框
					arrowImage.setImageResource(ResourceUtil.getImageId(context, "yyrh_arrow_account"));
					hideAccountList();
				}
		}
	}
}
