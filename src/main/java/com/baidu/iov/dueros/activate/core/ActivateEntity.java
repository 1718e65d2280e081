/*
 * Holds a device's activation record as Gson reads it from and writes it to JSON, with the
 * @SerializedName keys setting the wire names. Plain getters and setters expose the fields, and a
 * few getters derive values. clone gives a shallow copy, so a caller can change one snapshot
 * without touching another.
 */
package com.baidu.iov.dueros.activate.core;

import android.text.TextUtils;

import com.baidu.iov.dueros.activate.util.INoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Activation data structure.
 */
public class ActivateEntity implements INoProguard, Cloneable {
    /**
     * Activation state codes. The first two agree with the 0/1 meaning noted on the status field,
     * and the rest extend it up to 5.
     */
    public static final int UNACTIVATED = 0;
    public static final int ACTIVATED = 1;
    public static final int ON_PROBATION = 2;
    public static final int ON_PROBATION_EXPIRED = 3;
    public static final int SERVICE_EXPIRED = 4;
    public static final int SERVICE_WILL_EXPIRE = 5;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("token")
    private String token;

    @SerializedName("vin")
    private String vin;

    @SerializedName("old_time")
    private int oldTime;

    @SerializedName("car_style")
    private String carStyle;

    @SerializedName("car_mode")
    private String carMode;

    @SerializedName("active_time")
    private int activeTime;

    // 0未激活 1激活
    @SerializedName("status")
    private int status;

    @SerializedName("device_id")
    private String deviceId;

    /**
     * Gson reads and writes the JSON key expire_time, not the field's spelling; other code goes
     * through getExpireTime and setExpireTime.
     */
    @SerializedName("expire_time")
    private int exipreTime;

    @SerializedName("bind_user")
    private String bindUser;

    @SerializedName("have_actived")
    private int haveActived;

    @SerializedName("pkg")
    private String pkg;

    @SerializedName("payUrl")
    private String payUrl;

    /**
     * Gson fills this from remain_days, so the accessor name leftDay and the JSON key differ.
     */
    @SerializedName("remain_days")
    private int leftDay;

    @SerializedName("text")
    private String text;

    private boolean isAgreestPrivacyClause;

    private boolean isAgreestWork;

    public boolean isAgreestPrivacyClause() {
        return isAgreestPrivacyClause;
    }

    public void setAgreestPrivacyClause(boolean agreestPrivacyClause) {
        isAgreestPrivacyClause = agreestPrivacyClause;
    }

    public boolean isAgreestWork() {
        return isAgreestWork;
    }

    public void setAgreestWork(boolean agreestWork) {
        isAgreestWork = agreestWork;
    }

    public int getOldTime() {
        return oldTime;
    }

    public void setOldTime(int oldTime) {
        this.oldTime = oldTime;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCarStyle() {
        return carStyle;
    }

    public void setCarStyle(String carStyle) {
        this.carStyle = carStyle;
    }

    /**
     * carMode is stored as a string but returned as an int: null or empty gives 0, "12" gives 12,
     * and any non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public int getCarMode() {
        return TextUtils.isEmpty(carMode) ? 0 : Integer.parseInt(carMode);
    }

    public void setCarMode(String carMode) {
        this.carMode = carMode;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getExpireTime() {
        return exipreTime;
    }

    public void setExpireTime(int exipreTime) {
        this.exipreTime = exipreTime;
    }

    /**
     * True when bindUser is non-null and non-empty; both null and "" count as unbound.
     */
    public boolean isBindUser() {
        return !TextUtils.isEmpty(bindUser);
    }

    public String getBindUser() {
        return bindUser;
    }

    public void setBindUser(String bindUser) {
        this.bindUser = bindUser;
    }

    public int getHaveActived() {
        return haveActived;
    }

    public void setHaveActived(int haveActived) {
        this.haveActived = haveActived;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    /**
     * Includes the token and every field except vin and oldTime; carMode is printed as its raw
     * string.
     */
    @Override
    public String toString() {
        return "ActivateEntity {" + "uuid='" + uuid + '\'' + ", token='" + token + '\'' + ", carStyle='"
                + carStyle + '\'' + ", carMode='" + carMode + '\'' + ", activeTime=" + activeTime
                + ", status=" + status + ", deviceId='" + deviceId + '\'' + ", exipreTime=" + exipreTime
                + ", bindUser='" + bindUser + '\'' + ", haveActived=" + haveActived + ", pkg='" + pkg
                + '\'' + ", payUrl='" + payUrl + '\'' + ", leftDay='" + leftDay + '\'' + ", text='" + text + '\''
                + ", isAgreestPrivacyClause='" + isAgreestPrivacyClause + '\'' + ", isAgreestWork='" + isAgreestWork
                + '\'' + '}';
    }

    /**
     * Object.clone copies each field into a new instance, and implementing Cloneable is what keeps
     * it from throwing. Strings are shared references, but they are immutable, so neither copy can
     * change them for the other.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
