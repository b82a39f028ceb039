/*
 * Collects the order's fields into a string map under the server's parameter names, and
 * QYTXApi.payment sends them as the /order query. Each setter overwrites its key, and a setter
 * that is never called leaves its key out. setAppid turns the int into its decimal string.
 */
package com.pellaro.model;

import java.util.HashMap;

/**
 * An order for the channel's payment; amount in yuan.
 */
public class PaymentInfo {
    /**
     * ApiClient puts GameParams.gameId as appid after these params, so the appid set here is
     * replaced in the request.
     */
    private final HashMap<String, String> params = new HashMap<>();

    public void setAppid(int appid) {
        params.put("appid", String.valueOf(appid));
    }

    public void setAppKey(String appKey) {
        params.put("appkey", appKey);
    }

    public void setAgent(String agent) {
        params.put("agent", agent);
    }

    public void setAmount(String amount) {
        params.put("amount", amount);
    }

    public void setBillno(String billno) {
        params.put("billno", billno);
    }

    public void setExtrainfo(String extrainfo) {
        params.put("extrainfo", extrainfo);
    }

    public void setSubject(String subject) {
        params.put("subject", subject);
    }

    public void setIstest(String istest) {
        params.put("istest", istest);
    }

    public void setRoleid(String roleid) {
        params.put("roleid", roleid);
    }

    public void setRolename(String rolename) {
        params.put("rolename", rolename);
    }

    public void setRolelevel(String rolelevel) {
        params.put("rolelevel", rolelevel);
    }

    public void setServerid(String serverid) {
        params.put("serverid", serverid);
    }

    public void setUid(String uid) {
        params.put("uid", uid);
    }

    // the order's fields as request params
    public HashMap<String, String> toParams() {
        // Returns a new map on each call, so changes made by the caller leave this order
        // untouched.
        return new HashMap<>(params);
    }
}
