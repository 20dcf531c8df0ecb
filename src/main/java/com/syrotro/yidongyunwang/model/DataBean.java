/*
 * Holds one user record, the element type of the list in ModelSangProxyUserInfo, as plain mutable
 * fields with a setter and a getter for each. Setters store the value as given, with no checks,
 * defaults or copies, and getters return the field unchanged. It holds identity and organisation
 * codes, names, contact details, login fields and two untyped lists, so any default value or
 * validation must be added by the code that fills or reads it.
 */
package com.syrotro.yidongyunwang.model;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-arg one leaves every reference field null and
 * every int field 0 until a setter runs.
 */
public class DataBean {

      /**
       * String fields stay null until set; no getter here replaces null with an empty string.
       */
      private String id;
      private String idUser;
      private String orgcode;
      private String orgunitcode;
      private String code;
      private String name;
      private String fullname;
      /**
       * Fields typed Object accept any value; their getters return it uncast, so callers must
       * check the runtime type before casting.
       */
      private Object alias;
      private Object title;
      /**
       * For int fields such as this one, a value that was never set reads as 0, the same as an
       * explicit 0.
       */
      private int sort;
      private int vaildint;
      private Object description;
      private int sidelineint;
      /**
       * Stored and returned exactly as passed in, with no encoding or masking.
       */
      private String password;
      private String pkimail;
      private String phone;
      private String mappingunitfullname;
      private String idOrganization;
      private String personcode;
      private String idOrgunit;
      private String loginname;
      private Object lyncid;
      private Object usualcomment;
      /**
       * Plain int with no bounds check, so negative values are kept as given.
       */
      private int errorcount;
      private Object lockdatetime;
      private Object loginType;
      private Object passwordfor4a;
      private Object authaccount;
      private Object authpwd;
      private Object outmailid;
      private Object middleid;
      private Object lazyFlag;
      private Object tel;
      private Object jianZhi;
      private Object partGroup;
      /**
       * Raw List with no element type; elements come out as Object and need casts when read.
       */
      private List defaultFlowUns;
      private List defaultUnits;

      public void setId(String id) {
            this.id = id;
      }

      public void setIdUser(String idUser) {
            this.idUser = idUser;
      }

      public void setOrgcode(String orgcode) {
            this.orgcode = orgcode;
      }

      public void setOrgunitcode(String orgunitcode) {
            this.orgunitcode = orgunitcode;
      }

      public void setCode(String code) {
            this.code = code;
      }

      public void setName(String name) {
            this.name = name;
      }

      public void setFullname(String fullname) {
            this.fullname = fullname;
      }

      public void setAlias(Object alias) {
            this.alias = alias;
      }

      public void setTitle(Object title) {
            this.title = title;
      }

      public void setSort(int sort) {
            this.sort = sort;
      }

      public void setVaildint(int vaildint) {
            this.vaildint = vaildint;
      }

      public void setDescription(Object description) {
            this.description = description;
      }

      public void setSidelineint(int sidelineint) {
            this.sidelineint = sidelineint;
      }

      public void setPassword(String password) {
            this.password = password;
      }

      public void setPkimail(String pkimail) {
            this.pkimail = pkimail;
      }

      public void setPhone(String phone) {
            this.phone = phone;
      }

      public void setMappingunitfullname(String mappingunitfullname) {
            this.mappingunitfullname = mappingunitfullname;
      }

      public void setIdOrganization(String idOrganization) {
            this.idOrganization = idOrganization;
      }

      public void setPersoncode(String personcode) {
            this.personcode = personcode;
      }

      public void setIdOrgunit(String idOrgunit) {
            this.idOrgunit = idOrgunit;
      }

      public void setLoginname(String loginname) {
            this.loginname = loginname;
      }

      public void setLyncid(Object lyncid) {
            this.lyncid = lyncid;
      }

      public void setUsualcomment(Object usualcomment) {
            this.usualcomment = usualcomment;
      }

      public void setErrorcount(int errorcount) {
            this.errorcount = errorcount;
      }

      public void setLockdatetime(Object lockdatetime) {
            this.lockdatetime = lockdatetime;
      }

      public void setLoginType(Object loginType) {
            this.loginType = loginType;
      }

      public void setPasswordfor4a(Object passwordfor4a) {
            this.passwordfor4a = passwordfor4a;
      }

      public void setAuthaccount(Object authaccount) {
            this.authaccount = authaccount;
      }

      public void setAuthpwd(Object authpwd) {
            this.authpwd = authpwd;
      }

      public void setOutmailid(Object outmailid) {
            this.outmailid = outmailid;
      }

      public void setMiddleid(Object middleid) {
            this.middleid = middleid;
      }

      public void setLazyFlag(Object lazyFlag) {
            this.lazyFlag = lazyFlag;
      }

      public void setTel(Object tel) {
            this.tel = tel;
      }

      public void setJianZhi(Object jianZhi) {
            this.jianZhi = jianZhi;
      }

      public void setPartGroup(Object partGroup) {
            this.partGroup = partGroup;
      }

      /**
       * Stores the caller's list reference itself, so later changes to that list are seen through
       * this bean.
       */
      public void setDefaultFlowUns(List defaultFlowUns) {
            this.defaultFlowUns = defaultFlowUns;
      }

      public void setDefaultUnits(List defaultUnits) {
            this.defaultUnits = defaultUnits;
      }

      /**
       * Getters return fields directly, without fallbacks, so null or 0 means the field was never
       * set.
       */
      public String getId() {
            return id;
      }

      public String getIdUser() {
            return idUser;
      }

      public String getOrgcode() {
            return orgcode;
      }

      public String getOrgunitcode() {
            return orgunitcode;
      }

      public String getCode() {
            return code;
      }

      public String getName() {
            return name;
      }

      public String getFullname() {
            return fullname;
      }

      public Object getAlias() {
            return alias;
      }

      public Object getTitle() {
            return title;
      }

      public int getSort() {
            return sort;
      }

      public int getVaildint() {
            return vaildint;
      }

      public Object getDescription() {
            return description;
      }

      public int getSidelineint() {
            return sidelineint;
      }

      public String getPassword() {
            return password;
      }

      public String getPkimail() {
            return pkimail;
      }

      public String getPhone() {
            return phone;
      }

      public String getMappingunitfullname() {
            return mappingunitfullname;
      }

      public String getIdOrganization() {
            return idOrganization;
      }

      public String getPersoncode() {
            return personcode;
      }

      public String getIdOrgunit() {
            return idOrgunit;
      }

      public String getLoginname() {
            return loginname;
      }

      public Object getLyncid() {
            return lyncid;
      }

      public Object getUsualcomment() {
            return usualcomment;
      }

      public int getErrorcount() {
            return errorcount;
      }

      public Object getLockdatetime() {
            return lockdatetime;
      }

      public Object getLoginType() {
            return loginType;
      }

      public Object getPasswordfor4a() {
            return passwordfor4a;
      }

      public Object getAuthaccount() {
            return authaccount;
      }

      public Object getAuthpwd() {
            return authpwd;
      }

      public Object getOutmailid() {
            return outmailid;
      }

      public Object getMiddleid() {
            return middleid;
      }

      public Object getLazyFlag() {
            return lazyFlag;
      }

      public Object getTel() {
            return tel;
      }

      public Object getJianZhi() {
            return jianZhi;
      }

      public Object getPartGroup() {
            return partGroup;
      }

      /**
       * Returns the stored reference, so changes made by the caller alter the list held here.
       */
      public List getDefaultFlowUns() {
            return defaultFlowUns;
      }

      public List getDefaultUnits() {
            return defaultUnits;
      }
}
