/*
 * Serializable invitation choice with a display name and a selected flag that starts false;
 * nothing here ensures only one option is chosen.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 邀请选项（员工 / 会计 / 老板）
 */
public class InvitationOptionsBean implements Serializable {

    private static final long serialVersionUID = 222651091L;

    private String name;

    /**
     * 是否选中
     */
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
