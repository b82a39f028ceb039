/*
 * Plain holder of the login result that QYTXApi.handler passes to the game's ApiListenerInfo as
 * the object of message 1. Every field stays null until its setter runs, and all values are
 * strings, including time, age and birthday.
 */
package com.pellaro.model;

/**
 * The login result handed to the game's ApiListenerInfo.
 */
public class LoginMessageinfo {
    private String msg;
    private String result;
    private String time;
    private String gametoken;
    private String uid;
    private String sessid;
    private String age;
    private String birthday;

    public String getResult() {
        return result;
    }

    public String getTime() {
        return time;
    }

    public String getGametoken() {
        return gametoken;
    }

    public String getUid() {
        return uid;
    }

    public String getSessid() {
        return sessid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
