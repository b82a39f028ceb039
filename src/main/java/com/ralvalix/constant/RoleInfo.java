/*
 * Plain mutable holder for one game role's attributes, each kept as a String with no parsing or
 * checks, so levels, power and times are whatever text the caller sets. Getters and setters only
 * pass the reference through, and getAllParam joins every field into one readable line.
 */
package com.ralvalix.constant;

public class RoleInfo {
    /**
     * Every field starts null and stays so until its setter is called; nothing here requires any
     * of them to be set.
     */
    private String roleId;

    private String roleName;

    private String roleLevel;

    private String gender;

    private String serverId;

    private String serverName;

    private String hasGold;

    private String vipLevel;

    private String rolePower;

    private String partyId;

    private String partyName;

    private String roleCreateTime;

    private String reincarnationCount;


    /**
     * Concatenates a label and value for each of the 13 fields in declaration order, separated by
     * "--"; an unset field prints as "null". Example: with only roleId "7" and roleName "Ann" set,
     * the result starts "roleId:7--roleName:Ann--roleLevel:null--gender:null" and continues the
     * same way through reincarnationCount.
     */
    public String getAllParam() {
        return
                "roleId:" + getRoleId() +
                        "--roleName:" + getRoleName() +
                        "--roleLevel:" + getRoleLevel() +
                        "--gender:" + getGender() +
                        "--serverId:" + getServerId() +
                        "--serverName:" + getServerName() +
                        "--hasGold:" + getHasGold() +
                        "--vipLevel:" + getVipLevel() +
                        "--rolePower:" + getRolePower() +
                        "--partyId:" + getPartyId() +
                        "--partyName:" + getPartyName() +
                        "--roleCreateTime:" + getRoleCreateTime() +
                        "--reincarnationCount:" + getReincarnationCount();


    }

    public String getGender() {
        return gender;
    }

    public String getHasGold() {
        return hasGold;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getReincarnationCount() {
        return reincarnationCount;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasGold(String hasGold) {
        this.hasGold = hasGold;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setReincarnationCount(String reincarnationCount) {
        this.reincarnationCount = reincarnationCount;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * No setter validates or trims, so an empty string and null are both kept as given, and
     * getAllParam prints them as empty text and as "null".
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
