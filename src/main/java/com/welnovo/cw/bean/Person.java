/*
 * Serializable phone-book contact holding the address book's contact id, a name, any number of
 * phone numbers, a sort initial and a selection flag.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手机通讯录联系人
 */
public class Person implements Serializable {

    private static final long serialVersionUID = 2994761659L;

    /**
     * 通讯录中的联系人 id
     */
    private String ID;

    private String name;

    /**
     * 号码
     */
    private ArrayList<String> phone;

    /**
     * 拼音首字母，本地排序用
     */
    private String initial;

    /**
     * 是否选中
     */
    private boolean isChecked;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPhone() {
        return phone;
    }

    public void setPhone(ArrayList<String> phone) {
        this.phone = phone;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    /**
     * Creates the list on first use, so getPhone returns null until the first add; numbers are
     * appended as given with no duplicate or null check, e.g. adding "123" twice yields two
     * entries.
     */
    public void addPhone(String number) {
        if (phone == null) {
            phone = new ArrayList<String>();
        }
        phone.add(number);
    }
}
