/*
 * Serializable filter condition: an id naming the kind (project, department, person or account), a
 * key label, the chosen names and ids, and an enabled flag. The three-argument constructor fills
 * id, key and keyName and leaves valueText null and isChecked false until a selection is made.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 筛选条件
 */
public class ConditionBean implements Serializable {

    private static final long serialVersionUID = 74921365L;

    /**
     * 1 项目、2 部门、3 人员、4 科目
     */
    private String id;

    /**
     * 条件名
     */
    private String key;

    /**
     * 已选名称
     */
    private String keyName;

    /**
     * 已选 id
     */
    private String valueText;

    /**
     * 是否启用
     */
    private boolean isChecked;

    public ConditionBean() {
        super();
    }

    public ConditionBean(String id, String key, String keyName) {
        super();
        this.id = id;
        this.key = key;
        this.keyName = keyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Stays null until set; nothing here tells an empty selection apart from an unset one.
     */
    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
