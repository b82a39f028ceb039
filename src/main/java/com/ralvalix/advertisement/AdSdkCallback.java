package com.ralvalix.advertisement;

import android.app.Activity;

import com.ralvalix.constant.RoleInfo;

import java.util.HashMap;

/**
 * 各渠道SDK的回调函数
 *
 */
public interface AdSdkCallback {


    /**
     * 登录SDK成功时的回调
     * @param paramStr 登录信息
     */
    void onLoginSuccess(String paramStr);

    /**
     * 注册成功时的回调
     * @param paramStr 注册信息
     */
    void onRegisterSuccess(String paramStr);

    /**
     * 支付成功时的回调
     * @param orderInfo 订单信息
     */
    void onPaySuccess(HashMap<String, Object> orderInfo);

    /**
     * 创建订单时的回调
     * @param params 订单创建所需信息
     */
    void onCreateOrder(HashMap<String, Object> params);

    /**
     * 上传用户信息时的回调
     * @param event 事件类型
     * @param mRoleInfo 角色信息
     */
    void onUpLoadRoleInfo(String event, RoleInfo mRoleInfo);

    /**
     * 游戏暂停时
     * @param activity 当前活动
     */
    void onPause(Activity activity);

    /**
     * 回到游戏时
     * @param activity 当前活动
     */
    void onResume(Activity activity);
}
