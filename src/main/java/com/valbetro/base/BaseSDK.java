/*
 * Default channel adapter: a base class whose hooks a channel subclass overrides, and most of them
 * are empty here. SDKInit stores the activity and the game-side callback. getActivity,
 * getSdkCallback, SDKLogout and SDKGetOaid read those fields later, so SDKInit must run first. The
 * lifecycle methods mirror Activity callbacks so the host can forward them. SDKExit gives a
 * default confirmation dialog built from named string resources.
 */
package com.valbetro.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvalix.constant.RoleInfo;
import com.ralvalix.util.ResourceUtil;

import java.util.HashMap;

public class BaseSDK {
	/**
	 * Set only by SDKInit and null until then.
	 */
	private Activity mActivity;
	// 渠道sdk回调给CP的接口。
	private  ChannelSdkCallback callback;

	// 渠道sdk回调给CP的接口
	public final ChannelSdkCallback getSdkCallback() {
		return callback;
	}

	/**
	 * Protected, so code outside this package gets an instance only through a subclass.
	 */
	protected BaseSDK() {
	}
	
	/**
	 * sdk初始化
	 * 
	 * @param ac       Activity
	 * @param sdkCallback      渠道sdk回调给CP的接口。
	 */
	public void SDKInit(final Activity ac, final ChannelSdkCallback sdkCallback) {
		// These are plain field assignments, so a second call replaces both stored references.
		mActivity = ac;
		callback = sdkCallback;
	}
	
	public void setSDKLogoutListener(final Activity ac,
			final ChannelSdkCallback sdkCallback) {
		
	}
	
	/**
	 * 登陆渠道sdk并获取token或者唯一id。
	 * 
	 * @param ac      
	 * @param sdkCallback      渠道sdk回调给CP的接口。
	 */
	public void SDKLogin(final Activity ac, final ChannelSdkCallback sdkCallback) {

	}

	/**
	 * 登出渠道sdk，目前的处理方式就是通知游戏逻辑。
	 */
	public void SDKLogout() {
		// Needs SDKInit to have run, because getSdkCallback returns null before that.
		getSdkCallback().onLogOutCallback("game logout");
	}

	/**
	 * 充值接口
	 * 
	 * @param ac Activity
	 * @param paylist 订单信息
	 * @param sdkCallback 渠道sdk回调给CP的接口。
	 */
	public void SDKPay(final Activity ac, HashMap<String, Object> paylist,
			final ChannelSdkCallback sdkCallback) {
		
	}

	/**
	 * 上传角色信息接口
	 * 
	 * @param ac      android.app.Activity
	 * @param type      上传角色信息的状态，有这些。 UPLOADTYPE_ENTERGAME 角色进入游戏。
	 *                  UPLOADTYPE_LEVELUP 角色升级。 UPLOADTYPE_CREATEROLE 角色创建。
	 * @param roleInfo       角色信息
	 */
	public void SDKUploadInfo(final String type, final Activity ac,
			RoleInfo roleInfo) {
		
	}
	
	/**
	 * A flat-argument form of the role upload above; it is empty here, so a channel that needs it
	 * overrides it.
	 */
	public void SDKUploadInfo(final String type, final Activity ac, final String role_id,
			final String role_name,final String role_level,final String gender_int,
			final String server_id,final String server_name,final String gold_cur,final String vip_level,
			final String role_power,final String team_id,final String team_name,final String account_created){
		
	}

	
	/**
	 * 获取渠道实名认证状态
	 * 
	 * @param ac
	 */
	public void onGetChannelRealNameInfo(final Activity ac) {
		
	}
	
	
	/**
	 * 打开用户中心
	 * 
	 * @param ac
	 * @param sdkCallback
	 * @param jsonStr
	 */
	public void SDKUserCenter(final Activity ac, final ChannelSdkCallback sdkCallback, String jsonStr) {
		
	}
	
	
	// activity 生命函数
	public void onCreate(final Activity ac, Bundle savedInstanceState) {
	}

	public void onStart(final Activity ac) {
	}

	public void onActivityResult(final Activity ac, int requestCode,
			int resultCode, Intent data) {

	}

	public void onDestroy(final Activity ac) {

	}

	public void onPause(final Activity ac) {

	}

	public void onRestart(final Activity ac) {

	}

	public void onResume(final Activity ac) {
	}

	public void onStop(final Activity ac) {

	}

	public void onWindowFocusChanged(final Activity ac, boolean hasFocus) {

	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onNewIntent(final Activity ac, Intent intent) {

	}
	
	/**
	 * Returns the activity given to SDKInit, or null before SDKInit has run.
	 */
	public final Activity getActivity() {
		return mActivity;
	}
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

	}


	public void SDKLoginChannelSuccess(String msg){
	}
	
	public void SDKLoginChannelFail(String msg){		
	}
	
	public void SDKExit(final Activity ac, final ChannelSdkCallback sdkCallback){
		// All four texts are looked up by resource name at runtime through ResourceUtil, so each
		// named string must exist in the app's resources.
		String exitTitle = ac.getString(ResourceUtil.getStringId(ac, "yyrh_exit_tip"));
		String exitMessage = ac.getString(ResourceUtil.getStringId(ac, "yyrh_issure_exit"));
		String sure = ac.getString(ResourceUtil.getStringId(ac, "yyrh_sure"));
		String cancel = ac.getString(ResourceUtil.getStringId(ac, "yyrh_cancel"));
		// Only the positive button reports, sending true and an empty message. The negative button
		// just dismisses the dialog and sends nothing. This uses the sdkCallback argument, not the
		// stored callback.
		new AlertDialog.Builder(ac).setTitle(exitTitle).setMessage(exitMessage)
	  	.setPositiveButton(sure, new DialogInterface.OnClickListener() 
	  	{
	  	@Override
	  	public void onClick(DialogInterface dialog, int which) 
	  	{
	  		sdkCallback.onExiGameCallback(true, "");
	  	}
		}).setNegativeButton(cancel,null).show();
	}
	
	public void SDKGetOaid(){
		// By default this reports that no OAID is available, through the callback stored by
		// SDKInit.
		callback.onGetOaidCallback(false, "");
	}
}
