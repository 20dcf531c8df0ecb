/*
 * Serializable holder for eight string identifiers of a bill. The constructor sets them together,
 * and the getters and setters read or replace them one at a time. Its toString output is the text
 * YGCacheData sends to JavaScript as the success payload of transmitDataToJs(BillInfo), so that
 * format is what the page receives.
 */
package com.syrotro.cachedata.data;

import java.io.Serializable;

public class BillInfo implements Serializable{

    private String classId; // 类名
    private String typeId; // 表单类型
    private String ywid; // 业务ID
    private String processInstId; // 流程实例ID
    private String workItemId; // 临时工作ID
    private String billId; // 单据ID
    private String userCode; // 用户编码
    private String compId; // 单位ID

    /**
     * Stores the values as given, with no checks. CacheDataReceiveActivity.initBillInfo calls it
     * only once all eight are non-empty.
     */
    public BillInfo(String classId, String typeId, String ywid, String processInstId, String workItemId, String billId, String userCode, String compId) {
        this.classId = classId;
        this.typeId = typeId;
        this.ywid = ywid;
        this.processInstId = processInstId;
        this.workItemId = workItemId;
        this.billId = billId;
        this.userCode = userCode;
        this.compId = compId;
    }

    @Override
    public String toString() {
        // Quotes each value in declaration order, separated by ", ". For example,
        // BillInfo{classId='a', typeId='b', ...}. A null field prints as 'null'.
        return "BillInfo{" +
                "classId='" + classId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", ywid='" + ywid + '\'' +
                ", processInstId='" + processInstId + '\'' +
                ", workItemId='" + workItemId + '\'' +
                ", billId='" + billId + '\'' +
                ", userCode='" + userCode + '\'' +
                ", compId='" + compId + '\'' +
                '}';
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getYwid() {
        return ywid;
    }

    public void setYwid(String ywid) {
        this.ywid = ywid;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public void setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
    }

    public String getWorkItemId() {
        return workItemId;
    }

    public void setWorkItemId(String workItemId) {
        this.workItemId = workItemId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}
