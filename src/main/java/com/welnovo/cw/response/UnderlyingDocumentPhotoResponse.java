/*
 * Carries the result of a photo upload as a list of UnderlyingDocumentPhotoBean entries, declared
 * as java.util.List rather than ArrayList.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;

import java.util.List;

/**
 * 照片上传响应实体
 */
public class UnderlyingDocumentPhotoResponse extends BaseJsonResponse {

	private List<UnderlyingDocumentPhotoBean> datas;

	public List<UnderlyingDocumentPhotoBean> getDatas() {
		return datas;
	}

	public void setDatas(List<UnderlyingDocumentPhotoBean> datas) {
		this.datas = datas;
	}
}
