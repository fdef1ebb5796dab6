/*
 * Serializable id and name pair for one cash-flow item, with plain accessors and no validation.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 现金流量项目
 */
public class CollectionBean implements Serializable {

    private static final long serialVersionUID = 2645624127L;

    private String id;

    private String name;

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
}
