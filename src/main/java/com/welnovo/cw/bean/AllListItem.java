/*
 * Represents one summary in a selectable list. It holds server fields such as id, name, type and
 * classification, the entry lines the summary expands to, and local-only fields for sorting by
 * initial and for the checked, edit and non-editable states. The two inner classes describe each
 * entry line and the subject it points to. Both are non-static, so each instance is tied to an
 * enclosing AllListItem.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 摘要列表项
 */
public class AllListItem implements Serializable {

    /**
     * Fixed serial id; changing it stops earlier serialized copies from being read back.
     */
    private static final long serialVersionUID = 3014250029L;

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

    /**
     * 摘要对应的分录
     */
    private ArrayList<AccountingBusinessItems> accountingBusinessItems;

    /**
     * 拼音首字母，本地排序用
     */
    private String initial;

    /**
     * 是否选中
     */
    private boolean isChecked;

    /**
     * 是否处于编辑状态
     */
    private boolean isEdit;

    /**
     * 不可编辑（常用摘要）
     */
    private boolean isNoEdit;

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

    /**
     * Returns the held list itself, which is null until one is set; edits made through it change
     * this item.
     */
    public ArrayList<AccountingBusinessItems> getAccountingBusinessItems() {
        return accountingBusinessItems;
    }

    public void setAccountingBusinessItems(ArrayList<AccountingBusinessItems> accountingBusinessItems) {
        this.accountingBusinessItems = accountingBusinessItems;
    }

    /**
     * Whatever the caller stored; nothing here derives the initial from the name.
     */
    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * isChecked, isEdit and isNoEdit are independent booleans that all start false, and the class
     * enforces no relation among them.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        this.isEdit = edit;
    }

    /**
     * Read by callers to decide whether editing is allowed; this class itself never consults it.
     */
    public boolean isNoEdit() {
        return isNoEdit;
    }

    public void setNoEdit(boolean noEdit) {
        this.isNoEdit = noEdit;
    }

    /**
     * 分录
     */
    public class AccountingBusinessItems implements Serializable {

        /**
         * The inner class has its own serial id; serializing an entry also writes its enclosing
         * AllListItem, because a non-static inner class holds a reference to it.
         */
        private static final long serialVersionUID = 1258864739L;

        private String id;

        /**
         * 主科目
         */
        private MainAccountItem accountItemByMainAccountItem;

        /**
         * 明细科目
         */
        private MainAccountItem accountItemByDetailAccountItem;

        /**
         * "1" 借，"2" 贷
         */
        private String direction;

        /**
         * 现金流量项目
         */
        private String collectionItem;

        /**
         * 现金流量项目名称
         */
        private String colectionName;

        /**
         * "0" 增加，"1" 冲减
         */
        private String augmentOrReduce;

        /**
         * Amount kept as a string; nothing in this class ties it to the formula.
         */
        private String money;

        /**
         * 公式
         */
        private FormulaBean formula;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public MainAccountItem getAccountItemByMainAccountItem() {
            return accountItemByMainAccountItem;
        }

        public void setAccountItemByMainAccountItem(MainAccountItem accountItemByMainAccountItem) {
            this.accountItemByMainAccountItem = accountItemByMainAccountItem;
        }

        public MainAccountItem getAccountItemByDetailAccountItem() {
            return accountItemByDetailAccountItem;
        }

        public void setAccountItemByDetailAccountItem(MainAccountItem accountItemByDetailAccountItem) {
            this.accountItemByDetailAccountItem = accountItemByDetailAccountItem;
        }

        /**
         * Returned as stored; the codes listed on the field are not checked when it is set.
         */
        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getCollectionItem() {
            return collectionItem;
        }

        public void setCollectionItem(String collectionItem) {
            this.collectionItem = collectionItem;
        }

        public String getColectionName() {
            return colectionName;
        }

        public void setColectionName(String colectionName) {
            this.colectionName = colectionName;
        }

        /**
         * A string code, so callers compare it against the text values "0" and "1", not against
         * numbers.
         */
        public String getAugmentOrReduce() {
            return augmentOrReduce;
        }

        public void setAugmentOrReduce(String augmentOrReduce) {
            this.augmentOrReduce = augmentOrReduce;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * The formula object is shared by reference, not copied.
         */
        public FormulaBean getFormula() {
            return formula;
        }

        public void setFormula(FormulaBean formula) {
            this.formula = formula;
        }
    }

    /**
     * 科目
     */
    public class MainAccountItem implements Serializable {

        /**
         * Separate serial id, since each serializable class keeps its own.
         */
        private static final long serialVersionUID = 2667724617L;

        private String id;

        private String name;

        private String code;

        /**
         * A second plain string held beside code; neither is derived from the other here.
         */
        private String oldCode;

        private String status;

        /**
         * 下级科目
         */
        private ArrayList<SubjectBean> accountItems;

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

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getOldCode() {
            return oldCode;
        }

        public void setOldCode(String oldCode) {
            this.oldCode = oldCode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Child subjects are SubjectBean objects, not MainAccountItem, and the list stays null
         * until it is set.
         */
        public ArrayList<SubjectBean> getAccountItems() {
            return accountItems;
        }

        public void setAccountItems(ArrayList<SubjectBean> accountItems) {
            this.accountItems = accountItems;
        }
    }
}
