/*
 * Integer codes for the boss report screens, grouped by hundreds: 1xx is cash and deposits, 2xx is
 * revenue, cost and expenses, 3xx is receivables and payables, and 4xx is loans and investments.
 * The String arrays below list subsets of the same codes as decimal text.
 */
package com.welnovo.cw.constants;

/**
 * 老板宝典常量类
 *
 */
public class BossReportCode {
	
	/**
	 * 现金存款———现金汇总
	 */
	public static final int CASH_DEPOSIT_CASH_SUMMARY=100;
	
	/**
	 * 现金存款———现金明细
	 */
	public static final int CASH_DEPOSIT_CASH_DETAIL=101;
	
	/**
	 * 现金存款———存款汇总
	 */
	public static final int CASH_DEPOSIT_DEPOSIT_SUMMARY=102;
	
	/**
	 * 现金存款———存款明细
	 */
	public static final int CASH_DEPOSIT_DEPOSIT_DETAIL=103;
	
	/**
	 * 收入成本费用_____收入汇总
	 */
	public static final int REVENUE_EXPENSE_INCOME_SUMMARY=200;
	
	/**
	 * 收入成本费用_____收入明细
	 */
	public static final int REVENUE_EXPENSE_INCOME_DETAIL=201;
	
	/**
	 * 收入成本费用_____成本费用汇总
	 */
	public static final int REVENUE_EXPENSE_COST_SUMMARY=202;
	
	/**
	 * 收入成本费用_____管理费用汇总
	 */
	public static final int REVENUE_EXPENSE_MANAGEMENT_COST_SUMMARY=203;
	
	/**
	 * 收入成本费用_____销售费用汇总
	 */
	public static final int REVENUE_EXPENSE_SALES_COST_SUMMARY=204;
	
	/**
	 * 收入成本费用_____财务费用汇总
	 */
	public static final int REVENUE_EXPENSE_FINANCIAL_COST_SUMMARY=205;
	
	/**
	 * 收入成本费用_____管理费用明细
	 */
	public static final int REVENUE_EXPENSE_MANAGEMENT_COST_DETAIL=206;
	
	/**
	 * 收入成本费用_____销售费用明细
	 */
	public static final int REVENUE_EXPENSE_SALES_COST_DETAIL=207;
	
	/**
	 * 收入成本费用_____财务费用明细
	 */
	public static final int REVENUE_EXPENSE_FINANCIAL_COST_DETAIL=208;
	
	/**
	 * 收入成本费用_____利润
	 */
	public static final int REVENUE_EXPENSE_PROFIT=209;
	
	/**
	 * 应收应付单位____应收账款余额汇总
	 */
	public static final int ACCOUNTS_PAYABLE_RECEIVABLE_BALANCE_SUMMARY=300;
	
	/**
	 * 应收应付单位____应收账款明细
	 */
	public static final int ACCOUNTS_PAYABLE_ACCOUNT_RECEIVABLE_DETAIL=301;

	/**
	 * 应收应付单位____其他应收款明细
	 */
	public static final int ACCOUNTS_PAYABLE_OTHER_RECEIVABLES_DETAIL=302;

	/**
	 * 应收应付单位____应付款余额汇总
	 */
	public static final int ACCOUNTS_PAYABLE_BALANCE_PAYABLE_SUMMARY=303;
	
	/**
	 * 应收应付单位____应付账款明细
	 */
	public static final int ACCOUNTS_PAYABLE_ACCOUNT_PAYABLE_DETAIL=304;

	/**
	 * 应收应付单位____其他应付款明细
	 */
	public static final int ACCOUNTS_PAYABLE_OTHER_PAYMENT_DETAIL=305;
	
	/**
	 * 贷款投资____银行贷款申请列表
	 */
	public static final int LOAN_INVESTMENT_BANK_LOAN_APPLICATION =400;
	
	/**
	 * 贷款投资____对外投资列表
	 */
	public static final int LOAN_INVESTMENT_FOREIGN_INVESTMENT_SITUATION =401;
	
	/**
	 * Cash codes 100 and 101, summary and detail. Each entry must stay equal to the decimal text
	 * of a constant above.
	 */
	public static final String[] CODE_ARRAY_MX=new String[] {"100","101"};
	
	/**
	 * Deposit codes 102 and 103, summary and detail.
	 */
	public static final String[] CODE_ARRAY_KHH=new String[] {"102","103"};
	
	/**
	 * Codes 202 through 208 cover the cost, management, sales and financial expense summaries and
	 * details. Income codes 200 and 201 and profit code 209 are not included.
	 */
	public static final String[] CODE_ARRAY_ZL=new String[] {"202","203","204","205","206","207","208"};
	
	/**
	 * All six receivable and payable codes, 300 to 305.
	 */
	public static final String[] CODE_ARRAY_DW=new String[] {"300","301","302","303","304","305"};
	
	/**
	 * Both loan and investment codes, 400 and 401.
	 */
	public static final String[] CODE_ARRAY_QX=new String[] {"400","401"};
	
}
