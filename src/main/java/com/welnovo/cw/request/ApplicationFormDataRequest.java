/*
 * Setter-only holder for a voucher or approval submission: one business summary plus a list of
 * entries. The nested classes are non-static, so each instance needs an enclosing object, e.g.
 * request.new ApplicationFormItems(). Accounts and the summary are referenced only by id.
 */
package com.welnovo.cw.request;

import java.util.List;

/**
 * 单据生成凭证/审批时提交的会计分录数据(以JSON发送)
 */
public class ApplicationFormDataRequest {

	/**
	 * Carries only an id, set through AccountingBusiness.setId.
	 */
	private AccountingBusiness accountingBusiness;// 业务摘要
	/**
	 * One element per entry; an unset list stays null.
	 */
	private List<ApplicationFormItems> applicationFormItems;// 分录

	public void setAccountingBusiness(AccountingBusiness accountingBusiness) {
		this.accountingBusiness = accountingBusiness;
	}

	public void setApplicationFormItems(List<ApplicationFormItems> applicationFormItems) {
		this.applicationFormItems = applicationFormItems;
	}

	/**
	 * 业务摘要
	 */
	public class AccountingBusiness {

		private String id;

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * 分录
	 */
	public class ApplicationFormItems {

		/**
		 * The main and detail accounts are both AccountItemByAccountItem objects holding only an
		 * id.
		 */
		private AccountItemByAccountItem accountItemByMainAccountItem;// 一级科目
		private AccountItemByAccountItem accountItemByDetailAccountItem;// 明细科目
		private String direction;// 1借 2贷
		/**
		 * The amount stays text and is never parsed or checked here.
		 */
		private String money;// 金额(元)
		private String collectionItem;// 现金流量项目ID
		/**
		 * An int defaults to 0, so an entry whose setter is never called reads as 0 (增加).
		 */
		private int augmentOrReduce;// 0增加 1冲减

		public void setAccountItemByMainAccountItem(AccountItemByAccountItem accountItemByMainAccountItem) {
			this.accountItemByMainAccountItem = accountItemByMainAccountItem;
		}

		public void setAccountItemByDetailAccountItem(AccountItemByAccountItem accountItemByDetailAccountItem) {
			this.accountItemByDetailAccountItem = accountItemByDetailAccountItem;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public void setCollectionItem(String collectionItem) {
			this.collectionItem = collectionItem;
		}

		public void setAugmentOrReduce(int augmentOrReduce) {
			this.augmentOrReduce = augmentOrReduce;
		}
	}

	/**
	 * 科目
	 */
	public class AccountItemByAccountItem {

		private String id;

		public void setId(String id) {
			this.id = id;
		}
	}
}
