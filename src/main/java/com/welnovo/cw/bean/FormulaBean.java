package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公式
 */
public class FormulaBean implements Serializable {

    private static final long serialVersionUID = 5884985643801266767L;

    private String id;

    /**
     * 公式
     */
    private String showContent;

    /**
     * 后台计算用的公式内容
     */
    private String computeContent;

    /**
     * 变量
     */
    private List<FormulaVariableBean> formulaVariables;

    public FormulaBean() {
        super();
    }

    /**
     * The id is not set by this constructor and stays null until setId is called.
     */
    public FormulaBean(String showContent, String computeContent, List<FormulaVariableBean> formulaVariables) {
        super();
        this.showContent = showContent;
        this.computeContent = computeContent;
        this.formulaVariables = formulaVariables;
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
     * @return the showContent
     */
    public String getShowContent() {
        return showContent;
    }

    /**
     * @param showContent the showContent to set
     */
    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    /**
     * @return the computeContent
     */
    public String getComputeContent() {
        return computeContent;
    }

    /**
     * @param computeContent the computeContent to set
     */
    public void setComputeContent(String computeContent) {
        this.computeContent = computeContent;
    }

    /**
     * @return the formulaVariables
     */
    public List<FormulaVariableBean> getFormulaVariables() {
        return formulaVariables;
    }

    /**
     * @param formulaVariables the formulaVariables to set
     */
    public void setFormulaVariables(List<FormulaVariableBean> formulaVariables) {
        this.formulaVariables = formulaVariables;
    }

}
