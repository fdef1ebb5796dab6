package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 账务凭证明细
 */
public class AccountVoucherItemBean implements Serializable {

    /**
     * Keep this fixed, because instances are serialized and the nested beans must stay compatible
     * too.
     */
    private static final long serialVersionUID = 5399431153701908051L;

    private String id;

    /**
     * 科目，所属
     */
    private AccountItemBean accountItemByDetailAccountItem;

    /**
     * 主科目
     */
    private AccountItemBean accountItemByMainAccountItem;

    /**
     * 公式
     */
    private FormulaBean formula;

    /**
     * 所属主表金额
     */
    private String collectionItem;

    /**
     * 借 / 贷
     */
    private int direction;

    /**
     * 增加 / 减少
     */
    private String augmentOrReduce;

    /**
     * 金额
     */
    private String money;

    /**
     * 状态
     */
    private int status;

    /**
     * 凭证类型名称
     */
    private String accountingBusinessName;

    /**
     * 凭证类型ID
     */
    private Integer accountingBusinessItemId;

    /**
     * 汇总模式下的 筛选凭证的表格标记
     */
    private int type;

    /**
     * 内部 标记是否有下一级明细 操作标记
     */
    private boolean hasDetail;


    /**
     * 筛选凭证是否显示 标记
     */
    private boolean isShowScreen;


    /**
     * @return the hasDetail
     */
    public boolean isHasDetail() {
        return hasDetail;
    }

    /**
     * @param hasDetail the hasDetail to set
     */
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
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
     * @return the accountItemByDetailAccountItem
     */
    public AccountItemBean getAccountItemByDetailAccountItem() {
        return accountItemByDetailAccountItem;
    }

    /**
     * @param accountItemByDetailAccountItem the accountItemByDetailAccountItem to set
     */
    public void setAccountItemByDetailAccountItem(AccountItemBean accountItemByDetailAccountItem) {
        this.accountItemByDetailAccountItem = accountItemByDetailAccountItem;
    }

    /**
     * @return the accountItemByMainAccountItem
     */
    public AccountItemBean getAccountItemByMainAccountItem() {
        return accountItemByMainAccountItem;
    }

    /**
     * @param accountItemByMainAccountItem the accountItemByMainAccountItem to set
     */
    public void setAccountItemByMainAccountItem(AccountItemBean accountItemByMainAccountItem) {
        this.accountItemByMainAccountItem = accountItemByMainAccountItem;
    }

    /**
     * @return the direction
     */
    public int getDirection() {
        return direction;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * @return the collectionItem
     */
    public String getCollectionItem() {
        return collectionItem;
    }

    /**
     * @param collectionItem the collectionItem to set
     */
    public void setCollectionItem(String collectionItem) {
        this.collectionItem = collectionItem;
    }

    /**
     * @return the augmentOrReduce
     */
    public String getAugmentOrReduce() {
        return augmentOrReduce;
    }

    /**
     * @param augmentOrReduce the augmentOrReduce to set
     */
    public void setAugmentOrReduce(String augmentOrReduce) {
        this.augmentOrReduce = augmentOrReduce;
    }

    /**
     * @return the money
     */
    public String getMoney() {
        return money;
    }

    /**
     * @param money the money to set
     */
    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the accountingBusinessName
     */
    public String getAccountingBusinessName() {
        return accountingBusinessName;
    }

    /**
     * @param accountingBusinessName the accountingBusinessName to set
     */
    public void setAccountingBusinessName(String accountingBusinessName) {
        this.accountingBusinessName = accountingBusinessName;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the accountingBusinessItemId
     */
    public Integer getAccountingBusinessItemId() {
        return accountingBusinessItemId;
    }

    /**
     * @param accountingBusinessItemId the accountingBusinessItemId to set
     */
    public void setAccountingBusinessItemId(Integer accountingBusinessItemId) {
        this.accountingBusinessItemId = accountingBusinessItemId;
    }

    /**
     * @return the formula
     */
    public FormulaBean getFormula() {
        return formula;
    }

    /**
     * @param formula the formula to set
     */
    public void setFormula(FormulaBean formula) {
        this.formula = formula;
    }

    /**
     * @return the isShowScreen
     */
    public boolean isShowScreen() {
        return isShowScreen;
    }

    /**
     * @param isShowScreen the isShowScreen to set
     */
    public void setShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
    }

}
