/*
 * Serializable holder for a user's basic profile: id, mobile login account, name, avatar URL, one
 * role and a list of authorities, plus a nested Organization holder for one account set. Every
 * member is a plain getter/setter pair with no validation or copying, so the bean shares the list
 * and role objects its callers pass in. Organization is static and has no reference to the outer
 * bean; the two are only grouped together here.
 */
package com.welnovo.cw.bean;

import com.welnovo.cw.response.ContactListResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户基本信息
 */
public class BasicUserInfoBean implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field set is
     * unchanged; an incompatible field change needs a new value.
     */
    private static final long serialVersionUID = 1970668047L;

    private String id;

    /**
     * 手机号（登录账号）
     */
    private String mobile;

    private String name;

    /**
     * 头像地址
     */
    private String iconUrl;

    /**
     * 角色
     */
    private ContactListResponse.Role role;

    /**
     * 权限：type 1 报销、2 借款、3 项目
     */
    private ArrayList<ContactListResponse.Authorities> authorities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public ContactListResponse.Role getRole() {
        return role;
    }

    public void setRole(ContactListResponse.Role role) {
        this.role = role;
    }

    /**
     * Returns the stored list itself, not a copy, and null when it was never set, so check before
     * iterating.
     */
    public ArrayList<ContactListResponse.Authorities> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(ArrayList<ContactListResponse.Authorities> authorities) {
        this.authorities = authorities;
    }

    /**
     * 组织（帐套）
     */
    public static class Organization implements Serializable {

        private static final long serialVersionUID = 3350763193L;

        private String id;

        private String orgName;

        /**
         * "1" 表示当前使用中
         */
        private String isCurrentUse;

        /**
         * 1 表示信息需要完善
         */
        private int isFull;

        /**
         * 期初余额状态
         */
        private int isBalance;

        /**
         * 1 一般纳税人
         */
        private int taxpayerType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        /**
         * isCurrentUse is a String, so compare it with "1".equals(...) rather than ==; a null
         * value never equals "1" and so reads as not in use.
         */
        public String getIsCurrentUse() {
            return isCurrentUse;
        }

        public void setIsCurrentUse(String isCurrentUse) {
            this.isCurrentUse = isCurrentUse;
        }

        /**
         * isFull, isBalance and taxpayerType are primitive ints, so an unset value reads as 0,
         * which cannot be told apart from an explicit 0.
         */
        public int getIsFull() {
            return isFull;
        }

        public void setIsFull(int isFull) {
            this.isFull = isFull;
        }

        public int getIsBalance() {
            return isBalance;
        }

        public void setIsBalance(int isBalance) {
            this.isBalance = isBalance;
        }

        public int getTaxpayerType() {
            return taxpayerType;
        }

        public void setTaxpayerType(int taxpayerType) {
            this.taxpayerType = taxpayerType;
        }
    }
}
