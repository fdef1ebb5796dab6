/*
 * Models one source-document photo at different stages. It can hold a local file path before
 * upload, a placeholder drawable resource id, or the server path and URL, and path and url keep
 * what the upload call returned. Each of the three constructors creates one starting form and
 * leaves the other fields null or zero.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 原始单据照片
 */
public class UnderlyingDocumentPhotoBean implements Serializable {

    private static final long serialVersionUID = 338819849L;

    private Integer id;

    /**
     * 本地路径，未上传时有值
     */
    private String localPath;

    /**
     * 服务器路径
     */
    private String photoPath;

    /**
     * 服务器地址
     */
    private String photoUrl;

    /**
     * 本地占位图资源
     */
    private int resourceId;

    /**
     * 上传接口返回的路径
     */
    private String path;

    /**
     * 上传接口返回的地址
     */
    private String url;

    public UnderlyingDocumentPhotoBean() {
        super();
    }

    /**
     * Placeholder entry. localPath and all server fields stay null.
     */
    public UnderlyingDocumentPhotoBean(int resourceId) {
        super();
        this.resourceId = resourceId;
    }

    /**
     * Entry for a photo on the device that is not uploaded yet. resourceId stays 0 and the server
     * fields stay null.
     */
    public UnderlyingDocumentPhotoBean(String localPath) {
        super();
        this.localPath = localPath;
    }

    /**
     * id is an Integer and stays null until set.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
