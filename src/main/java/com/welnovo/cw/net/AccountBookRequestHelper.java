/*
 * Lazily created singleton for account-book requests; getInstance calls the inherited
 * getClientInstance() on every call before creating the one instance.
 */
package com.welnovo.cw.net;

public class AccountBookRequestHelper extends BaseRequestHelper {
	
	// 账簿请求帮助类单例
	private static AccountBookRequestHelper mAccountBookRequestHelper = null;
	
	public static AccountBookRequestHelper getInstance() {
		getClientInstance();
		if (null == mAccountBookRequestHelper) {
			mAccountBookRequestHelper = new AccountBookRequestHelper();
		}
		return mAccountBookRequestHelper;
	}
	
	public void getAccountBookByDate(String token, String startDate, String endDate) {
		
	}
}
