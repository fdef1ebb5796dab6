/*
 * Starts a CxbAsyncTask and returns true only when the record is non-null and the name is non-null
 * and non-empty.
 */
package com.welnovo.cw;

import com.welnovo.cw.http.task.CxbAsyncTask;

public class BaseAsyncActivity extends BaseActivity {

	protected boolean createAsyncTask(Object record, String asyncName) {
		boolean status = false;
		if(record!=null && asyncName!= null && !"".equals(asyncName)){
			CxbAsyncTask task = new CxbAsyncTask(record, asyncName);
			task.execute();
			status = true;
		}
		return status;
	}
}
