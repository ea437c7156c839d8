/*
 * ResultData subclass whose single field takes the FileUploadTokenBean found under JSON key "res",
 * read back through getFileUploadTokenBean.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

public class FileUploadTokenData extends ResultData {
	
	@SerializedName("res")
	private FileUploadTokenBean fileUploadTokenBean;

	public FileUploadTokenBean getFileUploadTokenBean() {
		return fileUploadTokenBean;
	}

	public void setFileUploadTokenBean(FileUploadTokenBean fileUploadTokenBean) {
		this.fileUploadTokenBean = fileUploadTokenBean;
	}
	

}
