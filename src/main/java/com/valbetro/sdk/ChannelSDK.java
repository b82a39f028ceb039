/*
 * A channel adapter that forwards the BaseSDK hooks to QYTXApi and turns its results into
 * ChannelSdkCallback calls. SDKInit reads the app id and key from a config file, requests runtime
 * permissions when the app targets API 23 or later, and then starts the library. A successful
 * login stores the channel uid, which later payments reuse, so SDKLogin must succeed before
 * SDKPay. Role uploads map the game's upload type to a library event name, and payment converts
 * cents to whole yuan. Most lifecycle hooks pass straight through to the library.
 */
package com.valbetro.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.pellaro.common.ApiListenerInfo;
import com.pellaro.common.ExitListener;
import com.pellaro.common.InitListener;
import com.pellaro.common.QYTXApi;
import com.pellaro.common.UserApiListenerInfo;
import com.pellaro.model.LoginMessageinfo;
import com.pellaro.model.PaymentInfo;
import com.ralvalix.constant.RoleInfo;
import com.valbetro.base.BaseSDK;
import com.valbetro.base.ChannelSdkCallback;
import com.ralvalix.permission.PermissionCallback;
import com.ralvalix.permission.PermissionRequest;
import com.ralvalix.permission.PermissionResult;
import com.ralvalix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道 SDK 实例
 * */
public class ChannelSDK extends BaseSDK {
	// 单例模式，保证全局只有一个实例
	private static ChannelSDK instance = null;
	private ChannelSDK() {
	}
	/**
	 * Creates the single instance on first use; the second null check inside the lock stops two
	 * threads that both passed the first check from each creating one.
	 */
	public static ChannelSDK getInstance() {
		if(instance==null) {
			synchronized (ChannelSDK.class) {
				if(instance==null) {
					instance = new ChannelSDK();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Set in SDKInit and sent with every login and payment call.
	 */
	private int appId;
	private String appkey;
	/**
	 * Channel user id from the last login that did not report "fail"; it is null until then and is
	 * copied into each PaymentInfo.
	 */
	private String uid;

	@Override
	public void SDKInit(final Activity ac, final ChannelSdkCallback sdkCallback) {
		super.SDKInit(ac, sdkCallback);
		String app_id = StringUtil.getConfigValue(ac, "YyrhParam.cnf", "APP_ID");
		// Integer.valueOf throws NumberFormatException if APP_ID is missing or not a decimal
		// number, and that ends init here.
		appId =  Integer.valueOf(app_id);
		appkey = StringUtil.getConfigValue(ac, "YyrhParam.cnf", "APP_KEY");

		String[] permissions = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		int sdkVersion = ac.getApplicationInfo().targetSdkVersion;
		// Apps that target below API 23 get their permissions at install time, so the library
		// starts at once; otherwise it starts after the permission request returns.
		if(sdkVersion < Build.VERSION_CODES.M){
			startInit(ac,appkey);
		} else {
			PermissionRequest.with(ac)
					.permissions(permissions)
					.request(new PermissionCallback() {
						@Override
						public void onPermissionResult(Map<String, PermissionResult> result) {
							// Init starts on any result, without checking the individual entries.
							startInit(ac,appkey);
						}
					});
		}


	}

	void startInit(final Activity ac,String appkey){
		// Both init outcomes are ignored, and onInitCallback is not called anywhere in this class.
		QYTXApi.initInterface(ac, appId, appkey , new InitListener() {
			@Override
			public void Success(String result) {
			}

			@Override
			public void fail(String result) {
			}
		});

		// A logout raised inside the channel's own UI is passed on to the game with a fixed
		// message.
		QYTXApi.setUserListener(new UserApiListenerInfo() {
			@Override
			public void onLogout(Object result) {
				super.onLogout(result);
				getSdkCallback().onLogOutCallback("Game Logout.");
			}
		});
	}

	@Override
	public void SDKLogin(final Activity ac, final ChannelSdkCallback sdkCallback) {
		super.SDKLogin(ac, sdkCallback);
		QYTXApi.login(ac, appId, appkey ,new ApiListenerInfo() {
			//登录成功回调方法

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				LoginMessageinfo loginmessage = (LoginMessageinfo) result;
				// A result of "fail" ends the callback without sending anything to the game.
				if(loginmessage.getResult().equals("fail"))
				{
					return;
				}
				String sign =loginmessage.getGametoken();
				String time =loginmessage.getTime();
				uid = loginmessage.getUid();
				String sessid = loginmessage.getSessid();
				String birthday = loginmessage.getBirthday();

				// The payload reaches the game as a JSON string with keys appid, uid, token, time
				// and sessid; the numeric app id is turned into a string first.
				JSONObject loginInfo = new JSONObject();
				try {
					loginInfo.put("appid", appId + "");
					loginInfo.put("uid", uid);
					loginInfo.put("token", sign);
					loginInfo.put("time", time);
					loginInfo.put("sessid", sessid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A birthday of "0" or "" sends the basic payload. Any other value adds "rn_data"
				// as the two-item array ["rn_bd", birthday].
				if(birthday.equals("0") || birthday.equals("")){
					getSdkCallback().onLoginChannelCallback(loginInfo.toString());
				}
				else
				{
					JSONArray rndata = new JSONArray();
					try {
						rndata.put(0,"rn_bd");
						rndata.put(1,birthday);
						loginInfo.put("rn_data", rndata);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getSdkCallback().onLoginChannelCallback(loginInfo.toString());
				}
			}
		});
	}

	@Override
	public void SDKLogout() {
		super.SDKLogout();
		QYTXApi.switchAccount();
	}

	@Override
	public void SDKUploadInfo(final String type, final Activity ac, RoleInfo userInfo) {
		super.SDKUploadInfo(type, ac, userInfo);

		String roleid =userInfo.getRoleId();
		String rolename = userInfo.getRoleName();
		String rolelevel = userInfo.getRoleLevel();
		String serverid = userInfo.getServerId();
		String servername = userInfo.getServerName();
		String roleyuanbao = userInfo.getHasGold();
		String vipLevel = userInfo.getVipLevel();
		String guildname = userInfo.getPartyName();
		String role_createtime = userInfo.getRoleCreateTime();
		// Seconds since the epoch, zero-padded by %010d to at least 10 digits; for example, 123
		// becomes "0000000123".
		long currentTime = System.currentTimeMillis()/1000;
		String roleLevelMTime=String.format("%010d",currentTime);

		// Each upload type maps to a library event name, and any other type sends nothing.
		if (type.equals("UPLOADTYPE_ENTERGAME")) {
			// The party name fills the slot where the flat overload passes team_name.
			QYTXApi.setExtData(ac, "enterServer", roleid, rolename,rolelevel,serverid,servername,roleyuanbao,vipLevel, guildname, role_createtime,roleLevelMTime);
		}else if (type.equals("UPLOADTYPE_CREATEROLE")) {
			QYTXApi.setExtData(ac, "createRole", roleid, rolename,rolelevel,serverid,servername,roleyuanbao,vipLevel, guildname, role_createtime,roleLevelMTime);
		}else if (type.equals("UPLOADTYPE_LEVELUP")) {
			QYTXApi.setExtData(ac, "levelUp", roleid, rolename,rolelevel,serverid,servername,roleyuanbao,vipLevel, guildname, role_createtime,roleLevelMTime);
		}
	}

	@Override
	public void SDKUploadInfo(final String type, final Activity ac, final String role_id,
				  final String role_name,final String role_level,final String gender_int,
				  final String server_id,final String server_name,final String gold_cur,final String vip_level,
				  final String role_power,final String team_id,final String team_name,final String account_created){
			// Of the flat arguments, gender_int, role_power and team_id are not passed to the
			// library.
			super.SDKUploadInfo(type, ac, role_id, role_name,role_level,gender_int,server_id,server_name,gold_cur,vip_level,role_power,team_id,team_name,account_created);
			long currentTime = System.currentTimeMillis()/1000;
			String roleLevelMTime=String.format("%010d",currentTime);
			if (type.equals("UPLOADTYPE_ENTERGAME")) {
			QYTXApi.setExtData(ac, "enterServer", role_id, role_name,role_level,server_id,server_name,gold_cur,vip_level, team_name, account_created,roleLevelMTime);
		}else if (type.equals("UPLOADTYPE_CREATEROLE")) {
			QYTXApi.setExtData(ac, "createRole", role_id, role_name,role_level,server_id,server_name,gold_cur,vip_level, team_name, account_created,roleLevelMTime);
		}else if (type.equals("UPLOADTYPE_LEVELUP")) {
			QYTXApi.setExtData(ac, "levelUp", role_id, role_name,role_level,server_id,server_name,gold_cur,vip_level, team_name, account_created,roleLevelMTime);
		}
	}

	@Override
	public void SDKPay(final Activity ac, HashMap<String, Object> paylist, final ChannelSdkCallback sdkCallback) {
		super.SDKPay(ac, paylist, sdkCallback);

		// pay_money is a decimal string in cents, and integer division drops the remainder: "650"
		// becomes 6 and "99" becomes 0.
		String amount = (String) paylist.get("pay_money"); // 分
		Integer yuan = Integer.valueOf(amount)/100;
		String order_no = (String) paylist.get("order_id");
		String productname = (String)paylist.get("product_name");

		final String role_id = (String)paylist.get("role_id");
		final String role_name = (String)paylist.get("role_name");
		final String role_level = (String)paylist.get("role_level");
		final String server_id = (String)paylist.get("server_id");

		final PaymentInfo info = new PaymentInfo();
		info.setAppid(appId);
		info.setAppKey(appkey);
		info.setAgent("");
		info.setAmount(""+yuan);
		info.setBillno(order_no);
		// The order id is sent both as the bill number and as the extra info.
		info.setExtrainfo(order_no);
		info.setSubject(productname);
		info.setIstest("");
		info.setRoleid(role_id);
		info.setRolename(role_name);
		info.setRolelevel(role_level);
		info.setServerid(server_id);
		// This is the uid stored by the last successful SDKLogin.
		info.setUid(uid);

		// The listener only calls super, so onPayFinishCallback is not sent to the game from here.
		QYTXApi.payment(ac, info, new ApiListenerInfo() {

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
			}
		});

	}


	@Override
	public void SDKExit(final Activity ac, final ChannelSdkCallback sdkCallback) {
		// Uses the library's exit flow in place of the base dialog. Only ExitSuccess reaches the
		// game, and it goes through the stored callback rather than the sdkCallback argument.
		QYTXApi.exit(ac, new ExitListener() {
			@Override
			public void ExitSuccess(String result) {
				getSdkCallback().onExiGameCallback(true, "Exit Game.");
			}

			@Override
			public void fail(String result) {
			}
		});
	}

	@Override
	public void onGetChannelRealNameInfo(final Activity ac) {
		super.onGetChannelRealNameInfo(ac);
	}

	/**
	 * Each lifecycle override calls the empty base hook and then the matching QYTXApi method, so
	 * the host must forward these calls from its Activity.
	 */
	@Override
	public void onCreate(final Activity ac, Bundle savedInstanceState) {
		super.onCreate(ac, savedInstanceState);
		QYTXApi.onCreate(ac);
	}

	@Override
	public void onActivityResult(final Activity ac, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(ac, requestCode, resultCode, data);
		QYTXApi.onActivityResult(ac,requestCode,resultCode,data);
	}

	@Override
	public void onDestroy(final Activity ac) {
		super.onDestroy(ac);
		QYTXApi.onDestroy(ac);
	}

	@Override
	public void onPause(final Activity ac) {
		super.onPause(ac);
		QYTXApi.onPause(ac);
	}

	@Override
	public void onRestart(final Activity ac) {
		super.onRestart(ac);
		QYTXApi.onRestart(ac);
	}

	@Override
	public void onResume(final Activity ac) {
		super.onResume(ac);
		QYTXApi.onResume(ac);
	}

	@Override
	public void onStop(final Activity ac) {
		super.onStop(ac);
		QYTXApi.onstop(ac);
	}

	@Override
	public void onNewIntent(final Activity ac, Intent intent) {
		super.onNewIntent(ac, intent);
		// The library's onNewIntent takes only the intent, not the activity.
		QYTXApi.onNewIntent(intent);
	}

	@Override
	public void SDKGetOaid(){
		// InitSdk is given the activity stored by SDKInit, so SDKInit must run first; the listener
		// may report later, in a separate call.
		int errCode = MdidSdkHelper.InitSdk(getActivity(), true, new IIdentifierListener() {
			@Override
			public void OnSupport(boolean support, IdSupplier idSupplier) {
				// Success needs both device support and a non-empty OAID; every other case reports
				// false with an empty string.
				boolean oaidFound = support && !judgeStrNull(idSupplier.getOAID());
				if (oaidFound) {
					getSdkCallback().onGetOaidCallback(true, idSupplier.getOAID());
				}else{
					getSdkCallback().onGetOaidCallback(false, "");
				}
			}
		});
		// 1008614: the identifier callback comes later; 1008610: it has already come. Any other
		// result means it will not deliver an OAID
		if (errCode != 1008614 && errCode != 1008610) {
			getSdkCallback().onGetOaidCallback(false, "");
		}
	}

	/**
	 * Returns true for null or the empty string, and false otherwise.
	 */
	public static boolean judgeStrNull(String str){
		if(str == null || str.equals("")){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}
