/*
 * Bundles the logged-in user's info, the organization in use and the token into one Serializable
 * object. Organization is a nested type of BasicUserInfoBean, so both types must also be
 * Serializable for a non-null value to serialize with this object.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 登录用户数据：用户信息、当前组织和令牌，登录后整体序列化存入本地
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 2820006995L;

    /**
     * 用户信息
     */
    private BasicUserInfoBean userInfo;

    /**
     * 当前使用的组织，新用户为空
     */
    private BasicUserInfoBean.Organization organization;

    /**
     * 用户令牌
     */
    private String userToken;

    public BasicUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BasicUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Null for a user without an organization. The fragments in this document check for that
     * before reading from it.
     */
    public BasicUserInfoBean.Organization getOrganization() {
        return organization;
    }

    public void setOrganization(BasicUserInfoBean.Organization organization) {
        this.organization = organization;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
