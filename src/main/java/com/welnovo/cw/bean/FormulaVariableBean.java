package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 公式变量
 */
public class FormulaVariableBean implements Serializable {

    private static final long serialVersionUID = 227907113533578921L;

    private String id;

    /**
     * 变量名
     */
    private String name;

    /**
     * 变量标识
     */
    private String abbr;

    /**
     * 数据来源
     */
    private String dataSource;

    /**
     * 输入模式
     */
    private String inputMode;

    /**
     * 录入的文字
     */
    private String inputTxt;


    public FormulaVariableBean() {
        super();
    }

    /**
     * Parameter order is name, abbr, inputMode, dataSource, unlike the field order, so keep call
     * sites aligned.
     */
    public FormulaVariableBean(String name, String abbr, String inputMode, String dataSource, String inputTxt) {
        super();
        this.name = name;
        this.abbr = abbr;
        this.inputMode = inputMode;
        this.dataSource = dataSource;
        this.inputTxt = inputTxt;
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
     * @return the abbr
     */
    public String getAbbr() {
        return abbr;
    }

    /**
     * @param abbr the abbr to set
     */
    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    /**
     * @return the inputMode
     */
    public String getInputMode() {
        return inputMode;
    }

    /**
     * @param inputMode the inputMode to set
     */
    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    /**
     * @return the dataSource
     */
    public String getDataSource() {
        return dataSource;
    }

    /**
     * @param dataSource the dataSource to set
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @return the inputTxt
     */
    public String getInputTxt() {
        return inputTxt;
    }

    /**
     * @param inputTxt the inputTxt to set
     */
    public void setInputTxt(String inputTxt) {
        this.inputTxt = inputTxt;
    }

}
