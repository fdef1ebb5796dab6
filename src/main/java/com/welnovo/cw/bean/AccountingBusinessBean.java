/*
 * Serializable holder for one summary entry, with id, name, type, classification, organisation id
 * and status all kept as strings behind plain accessors.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 摘要（会计业务）
 */
public class AccountingBusinessBean implements Serializable {

    /**
     * Fixed serial id; changing it stops instances serialized under the old value from being read
     * back.
     */
    private static final long serialVersionUID = 3571060707L;

    private String id;

    private String name;

    /**
     * "0" 系统摘要
     */
    private String type;

    /**
     * 分类
     */
    private String classify;

    private String orgId;

    /**
     * Raw text; this class defines no allowed values.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned as stored; nothing here checks the value against the "0" code.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
