/*
 * Shared keys and codes: string constants whose values equal their own names, and two integer
 * request codes, 501 and 502. SdkConfig uses LOGIN as the starting and reset value of its
 * lastAction.
 */
package com.ralvalix.constant;

public class Constants {

    /** 登录 */
    public static final String LOGIN = "LOGIN";
    /** 快速登录 */
    public static final String QUICKLOGIN = "QUICKLOGIN";
    /** 退出 */
    public static final String LOGOUT = "LOGOUT";


    /******************* 角色 ***********************/
    public static final String ROLEID = "ROLEID";

    /**
     * ROLENAME and the keys after it name role attributes that mostly match RoleInfo's fields,
     * though RoleInfo has no role type field and has gender and reincarnationCount, which get no
     * key here.
     */
    public static final String ROLENAME = "ROLENAME";

    public static final String ROLELEVEL = "ROLELEVEL";

    public static final String ROLETYPE = "ROLETYPE";

    public static final String SERVERNAME = "SERVERNAME";

    public static final String SERVERID = "SERVERID";

    public static final String VIPLEVEL = "VIPLEVEL";

    public static final String ROLEPOWER = "ROLEPOWER";

    public static final String PARTYID = "PARTYID";

    public static final String PARTYNAME = "PARTYNAME";

    public static final String CREATETIME = "CREATETIME";

    public static final String HASGOLD = "HASGOLD";


    public static final String UPLOADTYPE_CREATEROLE = "UPLOADTYPE_CREATEROLE";

    public static final String UPLOADTYPE_ENTERGAME = "UPLOADTYPE_ENTERGAME";

    public static final String UPLOADTYPE_LEVELUP = "UPLOADTYPE_LEVELUP";





    public static final int PAY_REQUEST_A = 501;

    public static final int PAY_REQUEST_B = 502;


}
