/*
 * Wraps a response carrying a status code, a success flag and a list of DataBean records, plus
 * netCode and netMsg for the network outcome. The two-argument constructor sets only netCode and
 * netMsg; the other fields come from the setters.
 */
package com.syrotro.yidongyunwang.model;

import java.io.Serializable;
import java.util.List;

public class ModelSangProxyUserInfo implements Serializable {

    private int code;
    private boolean succeed;

    private List<DataBean> data;
    private int netCode;
    private String netMsg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setNetCode(int netCode) {
        this.netCode = netCode;
    }

    public void setNetMsg(String netMsg) {
        this.netMsg = netMsg;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public ModelSangProxyUserInfo() {
    }

    /**
     * Leaves code 0, succeed false and data null, so callers should check netCode before reading
     * data.
     */
    public ModelSangProxyUserInfo(int netCode, String netMsg) {
        this.netCode = netCode;
        this.netMsg = netMsg;
    }

    public String getNetMsg() {
        return netMsg;
    }

    public int getNetCode() {
        return netCode;
    }
}
