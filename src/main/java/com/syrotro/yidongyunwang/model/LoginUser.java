/*
 * Holds the login response: token, company, dates, user name and code, and a flag for whether the
 * password must be changed. parse builds an instance from a JSON string with fastjson and fills it
 * through the setters, most of which turn null into "". Some getters fall back to the user name
 * (yhmc) when their own field is empty. The class is Serializable and also carries Gson
 * @SerializedName keys, so it can be stored or mapped by other code as well as by parse.
 */
package com.syrotro.yidongyunwang.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.annotations.SerializedName;
import com.syrotro.yidongyunwang.util.DateUtils;
import com.syrotro.yidongyunwang.util.JsonUtil;

import java.io.Serializable;

public class LoginUser implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 79057446058613767L;

    private int code;
    private String message;

    /**
     * Gson maps the JSON key "retTokenId" to this field; parse reads the same key by hand.
     */
    @SerializedName("retTokenId")
    private String tokenId;
    private String password;
    private String companyId;
    private String companyName;
    private String xsmc;// 单位
    private boolean retStatus;

    private String logonDate;// 登录日期
    private String lastAccessDate;// 最后访问日期
    private String loginUserName;
    @SerializedName(value = "userName")
    private String yhmc;// 用户名称
    private String userCode;// 用户账号
    /** 是否需要修改密码 */
    private String isneedchgpwd;

    public String getIsneedchgpwd() {
        return isneedchgpwd;
    }

    public void setIsneedchgpwd(String isneedchgpwd) {
        this.isneedchgpwd = isneedchgpwd;
    }

    public String getXsmc() {
        // Falls back only when xsmc is exactly "": parse calls setXsmc, which turns null into "",
        // so a missing xsmc yields the user name, but on a fresh instance xsmc is null and null is
        // returned.
        return "".equals(xsmc) ? yhmc : xsmc;
    }
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setXsmc(String xsmc) {
        this.xsmc = xsmc == null ? "" : xsmc;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc == null ? "" : yhmc;
    }

    /**
     * Static accessor for the serialization version constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    /**
     * Always reads the yhmc field.
     */
    public String getUserName() {
        return getYhmc();
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId == null ? "" : tokenId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public boolean isRetStatus() {
        return retStatus;
    }

    public void setRetStatus(boolean retStatus) {
        this.retStatus = retStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName == null ? "" : companyName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode == null ? "" : userCode;
    }

    public String getLogonDate() {
        return logonDate;
    }

    public void setLogonDate(String logonDate) {
        this.logonDate = logonDate == null ? "" : logonDate;
    }

    public String getLastAccessDate() {
        return lastAccessDate;
    }

    public void setLastAccessDate(String lastAccessDate) {
        this.lastAccessDate = lastAccessDate == null ? "" : lastAccessDate;
    }

    public String getLoginUserName() {
        // TextUtils.isEmpty covers both null and "", and setLoginUserName does not normalise null,
        // so a missing name falls back to yhmc.
        return TextUtils.isEmpty(loginUserName) ? getYhmc() : loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    /**
     * getIntValue and getBooleanValue give 0 and false for missing keys; getString gives null,
     * which the normalising setters turn into "".
     */
    public static LoginUser parse(String userJsonStr) throws JSONException {

        LoginUser mLoginUser = new LoginUser();

        try {

            JSONObject userJson = JSONObject.parseObject(userJsonStr);

            mLoginUser.setCode(userJson.getIntValue("code"));
            mLoginUser.setMessage(userJson.getString("message"));

            mLoginUser.setTokenId(userJson.getString("retTokenId"));
            mLoginUser.setCompanyName(userJson.getString("companyName"));
            mLoginUser.setCompanyId(userJson.getString("companyId"));
            mLoginUser.setXsmc(userJson.getString("xsmc"));
            mLoginUser.setRetStatus(userJson.getBooleanValue("retStatus"));
            mLoginUser.setLogonDate(userJson.getString("logonDate"));

            // A missing lastAccessDate is replaced by today's date in yyyy-MM-dd form; any value
            // present, including an empty string, is kept.
            mLoginUser.setLastAccessDate(userJson.getString("lastAccessDate") == null?DateUtils.getCurrentDate("yyyy-MM-dd"):userJson.getString("lastAccessDate"));
            mLoginUser.setUserCode(userJson.getString("userCode"));
            mLoginUser.setYhmc(JsonUtil.getString(userJson, "userName"));
            mLoginUser.setIsneedchgpwd(JsonUtil.getString(userJson, "isneedchgpwd"));
        } catch (JSONException e) {
            // The new exception gets e's cause rather than e, so a caller sees the fixed message
            // plus whatever e wrapped.
            throw new JSONException("解析登录信息出错", e.getCause());
        }

        return mLoginUser;
    }

}
