/*
 * Serializable reason entry with id, name, owning organization id and a status, referenced from a
 * bill's particularsMatter field.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 事由
 */
public class ParticularsMatterBean implements Serializable {

    private static final long serialVersionUID = 1364925341L;

    private String id;

    private String name;

    private String orgId;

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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * status is a String here while other beans use int status codes, so compare it with equals
     * rather than numerically.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
