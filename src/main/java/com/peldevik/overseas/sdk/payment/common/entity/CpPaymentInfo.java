/*
 * Carries the game's order as plain fields read and written through accessors: server, role,
 * goods, fee point, title, area, callback info and amount. No field is checked or given a default.
 * Every String starts null, and each setter stores what it is given, null or empty included.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The game's (CP's) pay request.
 */
public class CpPaymentInfo {
    /**
     * serverId and server, like roleId and role, are independent fields; setting one of a pair
     * leaves the other as it was.
     */
    private String serverId;
    private String roleId;
    private String feePointId;
    private String titleStr;
    private String server;
    private String role;
    private String goodsDes;
    private String goodsName;
    /**
     * Stored as an opaque String; nothing here parses it.
     */
    private String callBackInfo;
    private String area;
    private int money;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getFeePointId() {
        return feePointId;
    }

    public void setFeePointId(String feePointId) {
        this.feePointId = feePointId;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getMoney() {
        return money;
    }
}
