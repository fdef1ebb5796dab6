/*
 * Adds version-check fields to BaseBean: a product URL, a hint text, a must-update code, an update
 * flag and a version number.
 */
package com.welnovo.cw.bean;

public class VersionBean extends BaseBean {

    private String productUrl;
    private String hint;
    private int isMust;
    private boolean isUpdate;
    private String versionNum;

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Despite the "is" prefix, this returns the int code as stored, not a boolean.
     */
    public int isMust() {
        return isMust;
    }

    public void setMust(int must) {
        isMust = must;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

}
