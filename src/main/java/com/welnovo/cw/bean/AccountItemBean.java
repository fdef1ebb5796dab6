package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 科目
 */
public class AccountItemBean implements Serializable {

    /**
     * Keep this value fixed so that already serialized instances still deserialize.
     */
    private static final long serialVersionUID = 4024943614358310407L;

    private String id;

    private String name;

    private String code;

    private List<AccountItemBean> accountItems;

    private String[] formulaHelps;

    private String oldCode;

    /**
     * Local selection state with no constructor parameter; it starts false.
     */
    private boolean isChecked; // 是否选中


    public AccountItemBean() {
        super();
    }

    /**
     * oldCode and isChecked are left at their defaults by this constructor.
     */
    public AccountItemBean(String id, String name, String code, List<AccountItemBean> accountItems,
                           String[] formulaHelps) {
        super();
        this.id = id;
        this.name = name;
        this.code = code;
        this.accountItems = accountItems;
        this.formulaHelps = formulaHelps;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the accountItems
     */
    public List<AccountItemBean> getAccountItems() {
        return accountItems;
    }

    /**
     * @param accountItems the accountItems to set
     */
    public void setAccountItems(List<AccountItemBean> accountItems) {
        this.accountItems = accountItems;
    }

    /**
     * @return the formulaHelps
     */
    public String[] getFormulaHelps() {
        return formulaHelps;
    }

    /**
     * @param formulaHelps the formulaHelps to set
     */
    public void setFormulaHelps(String[] formulaHelps) {
        this.formulaHelps = formulaHelps;
    }

    /**
     * @return the oldCode
     */
    public String getOldCode() {
        return oldCode;
    }

    /**
     * @param oldCode the oldCode to set
     */
    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
