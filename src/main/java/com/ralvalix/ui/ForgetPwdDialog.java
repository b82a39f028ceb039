/*
 * Drives the password-reset screen inside a shared AccountDialog. The constructor swaps the
 * dialog's content to the reset layout and wires four views to one click handler. Tapping the code
 * button checks the phone and asks the server for an SMS code, and only a successful reply starts
 * a 60-second lockout on that button. Confirming checks phone, code and password, then calls the
 * reset endpoint. On success the new credentials go into the preferences file and the local user
 * table, both of which LoginDialog reads, and the dialog is handed back to a fresh LoginDialog.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvalix.api.ServerApi;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.ui.RegisterDialog.SmsCallback;
import com.ralvalix.ui.account.DatabaseHelper;
import com.ralvalix.util.CipherUtil;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.TipToast;

public class ForgetPwdDialog implements OnClickListener{

	private Context context;
	private AccountDialog dialog;
	private EditText phoneEdit,codeEdit,pwdEdit;
	private Button getCodeButton,confirmButton,closeButton;
	/**
	 * Records which transformation the password field has now; it starts false, so the first eye
	 * tap reveals the text.
	 */
	private boolean passwordVisible =false;
	private ImageView eyeImage;

	public ForgetPwdDialog(Context context, AccountDialog dialog) {
		super();
		this.context = context;
		this.dialog = dialog;
		// Replacing the content view discards the previous panel's views, so every lookup below
		// must come after it; both orientation layouts must carry the same view ids.
		dialog.setContentView(ResourceUtil.getLayoutId(
				context,
				SdkConfig.landscape ? "yyrh_phone_find_pwd_dialog"
						: "yyrh_phone_find_pwd_dialog_protrait"));
		
		phoneEdit=(EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_phone"));
		codeEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_code"));
		pwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_pwd"));
		getCodeButton =  (Button)dialog.findViewById(ResourceUtil.getId(context, "btn_get_code"));
		confirmButton =  (Button)dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
		eyeImage =  (ImageView) dialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
		closeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "close_btn"));
		
		
		// All four views share this object as their listener, and onClick tells them apart by
		// resolved id.
		eyeImage.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
	}


	/**
	 * 点击重新获取验证码
	 */
	private void startCountDown() {
		//获取验证码按钮样式。不可点击
		getCodeButton.setEnabled(false);
		// Shows the full count at once, so the label does not keep its old text until the first
		// tick arrives.
		getCodeButton.setText("60s");
		getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_grey_3dp"));
		//开启定时器
		ResetCountDownTimer countDownTimer = new ResetCountDownTimer(60000, 1000);
		countDownTimer.start();
	}
	
	//重置密码--获取验证码按钮定时器
	class ResetCountDownTimer extends CountDownTimer {

		public ResetCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remainder, e.g. 42800 ms left shows as "42s".
			getCodeButton.setText(millisUntilFinished / 1000+"s");
		}

		//验证码可点击
		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_green_3dp"));
			// Passes a resource id, so the setText(int) overload restores the localized label.
			getCodeButton.setText(ResourceUtil.getStringId(context, "yyrh_get_phone_code"));
		}
	}

	//请求接口发送短信验证码
	private void sendCode(final Activity activity, final String phone, String type) {
		// The countdown starts only inside onSuccess, so a failed request leaves the button
		// enabled for an immediate retry.
		ServerApi.requestSmsCode(activity, phone, type, new SmsCallback() {
			@Override
			public void onSuccess(String msg) {
				startCountDown();
				new TipToast(context, "green", context.getString(ResourceUtil.getStringId(context, "yyrh_send_code_success"))).show();
			}
			@Override
			public void onFailure(String errorMsg) {
				new TipToast(context, "blue", errorMsg).show();
			}
		});
	}
	
	
	private void resetPassword(final Activity activity, final String phone, String code, final String password) {
		// The password saved on success is the one the user typed, captured by the final
		// parameter, not anything returned by the server.
		ServerApi.resetPassword(activity, phone, code, password, new ResetCallback() {
			@Override
			public void onSuccess(String message) {
				//把账号和加密后的密码保存到sharedPreferences文件中
				String savedPassword = CipherUtil.encrypt(password);
				// The file name and keys match those LoginDialog reads at construction, so the
				// login screen opens prefilled with this phone and new password; commit writes
				// synchronously before the panel switch below.
				SharedPreferences preferences = context.getSharedPreferences("yyrh", context.MODE_PRIVATE);
				Editor edit = preferences.edit();
				edit.putString("username", phone);
				edit.putString("password", savedPassword);
				edit.commit();
				
				//将账号密码保存到本地数据库
				String date = ""+System.currentTimeMillis();
				// Deleting before inserting keeps one row per phone, and the millisecond timestamp
				// puts this account first in LoginDialog's history list, which sorts by time
				// descending.
				SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
				db.execSQL("delete from user where name = ?", new Object[]{phone});
				db.execSQL("insert into user(name,pwd,time) values(?,?,?)", new Object[]{phone, savedPassword, date});
				db.close();
				//返回登录界面
				new LoginDialog(context,dialog);
				new TipToast(context, "green", message).show();
				
			}
			
			@Override
			public void onFailure(String message) {
				new TipToast(context, "blue", message).show();
			}
		});
	}
	
	
	/**
	 * 重置密码操作回调
	 */
	public interface ResetCallback{
		void onSuccess(String message);
		void onFailure(String message);
	}


	@Override
	public void onClick(View view) {
		 // Ids are looked up by name at run time rather than taken from R constants, which is why
		 // dispatch is an if-else chain instead of a switch.
		 if(view.getId()==ResourceUtil.getId(context, "btn_get_code")){
			 final String phone = phoneEdit.getText().toString();
			 // A phone under 10 characters is rejected locally; the request casts the context to
			 // Activity, so this panel must be built with an Activity context.
			 if (phone.length()<10) {
				 new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
			}else {
					//请求短信验证码
				 sendCode((Activity)context, phone, "modify_pwd");
			}
			
		}else if (view.getId()==ResourceUtil.getId(context, "reg_compete_btn")) {
			String phone = phoneEdit.getText().toString();
			final String smsCode = codeEdit.getText().toString();
			final String password = pwdEdit.getText().toString();
			if (phone.length()<10) {
				 new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
			}else if(smsCode.length()<4||StringUtil.isEmpty(smsCode)){
				new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_code"))).show();
			}else if(password.length()<6||StringUtil.isEmpty(password)){
				new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pwd_limit_6"))).show();
			}else {
					//请求接口。重置密码接口
				resetPassword((Activity)context,phone,smsCode,password);
			}
		}else if (view.getId()==ResourceUtil.getId(context, "close_btn")) {
			
			//切换到登录界面
			new LoginDialog(context, dialog);
		}else if (view.getId()==ResourceUtil.getId(context, "down_eye_btn")) {
			   // Toggles between the plain-text and masked transformations and swaps the eye icon
			   // to match the new state.
			   if (!passwordVisible) {
				   passwordVisible=true;
				   pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				   eyeImage.setImageResource(ResourceUtil.getImageId(context, "yyrh_hide_pwd"));
			   }else{
				   passwordVisible=false;
				   pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				   eyeImage.setImageResource(ResourceUtil.getImageId(context, "yyrh_show_pwd"));
			   }
		}
	}
}
