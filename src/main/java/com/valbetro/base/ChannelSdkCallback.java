/*
 * Interface through which the channel layer reports results to the game: init, login and logout,
 * payment, role and real-name data, exit, channel tag and device identifier.
 */
package com.valbetro.base;

import java.util.HashMap;

public interface ChannelSdkCallback {
	void onInitCallback(boolean isSuccess, String msg);

	// 登陆　(登陆成功后，获取token或者唯一的id,返回数据到游戏层)
	void onLoginChannelCallback(String msg);

	// 登出
	void onLogOutCallback(String msg);

	void onPayFinishCallback(boolean isSuccess, String msg);

	void onPayExtParamCallback(HashMap<String, String> keymap, String jsonMsg);

	void onUploadUserRealNameInfo(String fn, String id);

	// 退出游戏
	void onExiGameCallback(boolean ret, String msg);
	
	void onGetChannelRealNameCallback(boolean isSuccess, String enableState, String forbiddenTime);
	
	void onLoginChannelFail(String msg);
	
	void onLoginChannelSuccess(String msg);
	void onSetChannelTagCallback(String tag);
	
	/**
	 * BaseSDK and ChannelSDK pass an empty string as oaid whenever isSuccess is false.
	 */
	void onGetOaidCallback(boolean isSuccess, String oaid);
}
