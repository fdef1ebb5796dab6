package com.welnovo.cw.bean;

import java.util.ArrayList;

/**
 * Payload of the subject list together with its date string; both may be null if absent.
 */
public class BaseSubject {
    private ArrayList<SubjectBean> accountItemList;

    private String date;

    public BaseSubject(){
        super();
    }
    public BaseSubject(ArrayList<SubjectBean> accountItemList, String date) {
        super();
        this.accountItemList = accountItemList;
        this.date = date;
    }

    /**
     * @return the accountItemList
     */
    public ArrayList<SubjectBean> getAccountItemList() {
        return accountItemList;
    }

    /**
     * @param accountItemList the accountItemList to set
     */
    public void setAccountItemList(ArrayList<SubjectBean> accountItemList) {
        this.accountItemList = accountItemList;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }


}
