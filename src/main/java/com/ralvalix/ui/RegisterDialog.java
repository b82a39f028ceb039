/*
 * Runs the phone-registration screen inside the shared AccountDialog, with the same code-button
 * countdown and password-eye behaviour as the reset screen. The constructor swaps in the register
 * layout and wires six views to one click handler. Tapping the code button requests an SMS code of
 * type register. Confirming checks phone, password, code and the agreement checkbox, encrypts
 * phone and password together and calls the register endpoint. On success the dialog closes,
 * SdkManager logs the user in with the server token and the SDK's ad callback hears of the
 * registration. The SMS and register callback interfaces that ServerApi answers through are
 * declared here, and the reset screen shares SmsCallback.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalix.api.ServerApi;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.SdkManager;
import com.ralvalix.ui.floating.ProtocolDialog;
import com.ralvalix.util.ParamUtil;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.TipToast;

public class RegisterDialog implements OnClickListener{

	private Context context;
	private AccountDialog dialog;
	private EditText phoneEdit,codeEdit,pwdEdit;
	private Button getCodeButton,confirmButton,closeButton;
	private TextView protocolText,privacyText;
	private CheckBox agreeCheckBox;
	/**
	 * Starts false, so the first eye tap reveals the password.
	 */
	private boolean passwordVisible =false;
	private ImageView eyeImage;
	/**
	 * 手机号注册面板
	 */
	public RegisterDialog(Context context, AccountDialog dialog) {
		super();
		this.context = context;
		this.dialog = dialog;
		// The orientation flag picks a landscape or portrait layout, which must carry the same
		// view ids, since the lookups below do not vary.
		dialog.setContentView(ResourceUtil.getLayoutId(
				context,
				SdkConfig.landscape ? "yyrh_phone_register_dialog"
						: "yyrh_phone_register_dialog_protrait"));
		
		phoneEdit=(EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_phone"));
		codeEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_code"));
		pwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_pwd"));
		getCodeButton =  (Button)dialog.findViewById(ResourceUtil.getId(context, "btn_get_code"));
		confirmButton =  (Button)dialog.findViewById(ResourceUtil.getId(context, "et_reg_compete_btn"));
		eyeImage =  (ImageView) dialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
		agreeCheckBox = (CheckBox) dialog.findViewById(ResourceUtil.getId(context, "cb_register"));
		closeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "close_btn"));
		protocolText = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_tip"));
		// setFlags replaces the paint flags with underline only, so anti-aliasing is restored
		// right after; the privacy link gets the same pair.
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		protocolText.getPaint().setAntiAlias(true);
		privacyText = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_private_policy"));
		privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyText.getPaint().setAntiAlias(true);
		privacyText.setOnClickListener(this);
		eyeImage.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
	}
	



	/**
	 * 点击重新获取验证码
	 */
	private void startCountDown() {
		//获取验证码按钮样式。不可点击
		getCodeButton.setEnabled(false);
		// Set at once, so the label changes before the first tick arrives.
		getCodeButton.setText("60s");
		getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_grey_3dp"));
		//开启定时器
		RegisterCountDownTimer countDownTimer = new RegisterCountDownTimer(60000, 1000);
		countDownTimer.start();
	}
	
	//注册界面--获取验证码按钮定时器
	class RegisterCountDownTimer extends CountDownTimer {

		public RegisterCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, floored: 7900 ms shows "7s".
			getCodeButton.setText(millisUntilFinished / 1000+"s");
		}

		//验证码可点击
		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_green_3dp"));
			// Uses the resource-id overload of setText to restore the localized label.
			getCodeButton.setText(ResourceUtil.getStringId(context, "yyrh_get_phone_code"));
		}
	}

	//手机号注册
	private void register(final Activity activity) {
		final String smsCode = codeEdit.getText().toString();
		final String phone =phoneEdit.getText().toString();
		final String password =pwdEdit.getText().toString();
		// Nested checks run in the order phone (10+ characters), password (6+), code (4+), then
		// the checkbox; the first failing check picks the toast, and nothing is sent until all
		// pass.
		if(phone.length()>=10&&!StringUtil.isEmpty(phone)){
			if(password.length()>=6&&!StringUtil.isEmpty(password)){
				if(smsCode.length()>=4&&!StringUtil.isEmpty(smsCode)){
					//勾选了协议
						if (agreeCheckBox.isChecked()) {
							String encryptedPwd="";
							try {
								// Phone and password are joined with "|" and encrypted with the
								// embedded key into one value, the only form in which the phone
								// number reaches this request.
								encryptedPwd = ParamUtil.rsaEncrypt("MIGfMA0GCScQUUg0TFUKHBGAD4LTOIXCpXOHtSL0pXa1BoiJzy3g3BPYoqPrlyF0DlWK33uWB2N+VlPqAOOuLCoST56asCls1dUhV0TVsisQLxUQmlM3wUJ5113dFsDWYQAL5BJnIVBiraiFtOhvPdA+LTQocwYNjrP4g7Zjmjz35qrKIbfz+Dmzn4xdGPRGUuPB5OcSmuruA8T+ymXGLNCN", phone+"|"+password);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//走服务端。走注册接口
							ServerApi.phoneRegister(activity,smsCode, encryptedPwd, new RegisterCallback() {
								//注册成功
								@Override
								public void onSuccess(String token) {
									// Closing first means the new user goes straight into the
									// logged-in state with no login panel; the password passed on
									// is the typed plaintext.
									dialog.dismiss();
									SdkManager.getInstance(context).onLoginSuccess(context, phone, password, token);
									//通知SDK手机号注册账号成功
									SDKEntry.getSdkInstance().adSdkCallback.onRegisterSuccess("Phone Register Account Success.");
								}
								
								@Override
								public void onFailure(String errorMsg) {
									new TipToast(context, "blue", errorMsg).show();
								}
							});
						}else {
							new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_checked_reg_tip"))).show();
						}
				}else {
					new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_code"))).show();
				}
			}else {
				new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pwd_limit_6"))).show();
			}
		}else {
			new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
		}
	}
	
	//请求接口发送短信验证码
	private void sendCode(final Activity activity, final String phone, String type) {
		// Only a successful send starts the countdown; on failure the button stays enabled.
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
	
	
	/**
	 * 注册操作回调
	 */
	public interface RegisterCallback {
		/**
		 * 注册成功
		 * @param token
		 */
		void onSuccess(String token);

		/**
		 * 注册失败
		 * @param errorMsg
		 */
		void onFailure(String errorMsg);
		
	}

	/**
	 * 短信操作回调
	 */
	public interface SmsCallback {
		/**
		 * 发送成功
		 * @param msg
		 */ 
		void onSuccess(String msg);

		/**
		 * 发送失败
		 * @param errorMsg
		 */
		void onFailure(String errorMsg);
	}


	@Override
	public void onClick(View view) {
		 // Ids are resolved by name at run time, which is why this is an if-else chain of
		 // comparisons.
		 if(view.getId()==ResourceUtil.getId(context, "btn_get_code")){
			 String phone = phoneEdit.getText().toString();
			
			 // Under 10 characters no request is made; the cast needs this panel to be built with
			 // an Activity context.
			 if (phone.length()<10) {
				 new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
				return;
			}else {
					//请求短信验证码
				sendCode((Activity)context, phone, "register");
			}
			
		}else if (view.getId()==ResourceUtil.getId(context, "et_reg_compete_btn")) {
			// Both the checks and the request live in register; the cast needs an Activity
			// context.
			register((Activity)context);
		}else if (view.getId()==ResourceUtil.getId(context, "close_btn")) {
			//关闭当前界面，返回注册面板
				new RegisterPanel(context, dialog);
		}else if (view.getId()==ResourceUtil.getId(context, "tv_tip")) {
			//打开用户协议界面
			String url=SdkConfig.h5Host+"/protocol.html?gcp_code="+SdkConfig.gcpCode+"&game_code="+SdkConfig.gameCode;
			// This local dialog shadows the field, so a separate ProtocolDialog opens on top and
			// the AccountDialog is left as it is; the URL carries gcp_code and game_code from
			// SdkConfig.
			ProtocolDialog dialog = new ProtocolDialog(context,ResourceUtil.getStyleId(context,"yyrh_base_dialog"),"用户注册协议", url);
			dialog.show();
		}else if (view.getId()==ResourceUtil.getId(context, "tv_private_policy")) {
			//打开隐私政策界面
			String url=SdkConfig.h5Host+"/privacy_policy.html?gcp_code="+SdkConfig.gcpCode+"&game_code="+SdkConfig.gameCode;
			// Same pattern as the agreement link, pointed at the privacy page.
			ProtocolDialog dialog = new ProtocolDialog(context,ResourceUtil.getStyleId(context,"yyrh_base_dialog"),"隐私政策", url);
			dialog.show();
		}else if (view.getId()==ResourceUtil.getId(context, "down_eye_btn")) {
		   // Flips between plain and masked text and swaps the eye icon to match.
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
