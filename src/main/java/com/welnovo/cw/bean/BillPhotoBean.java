/*
 * Serializable id and URL pair for one photo attached to a bill, held in a bill's photo list;
 * accessors only, with no check on the URL.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 单据照片
 */
public class BillPhotoBean implements Serializable {

    private static final long serialVersionUID = 2328507499L;

    private String id;

    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
