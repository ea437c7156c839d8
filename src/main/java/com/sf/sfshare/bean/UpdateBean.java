/*
 * Carries an update-check result: Gson reads the object under key sc into the inner UpdateResut,
 * whose fields are all Strings.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

public class UpdateBean extends ResultData {
	
	@SerializedName("sc")
	private UpdateResut update_result; 

	public UpdateResut getUpdate_result() {
		return update_result;
	}

	public void setUpdate_result(UpdateResut update_result) {
		this.update_result = update_result;
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing UpdateBean.
	 */
	public class UpdateResut{
		/**
		 * The update address comes from key m_ugd_addr, which is separate from the URL under
		 * app.ugd_url.
		 */
		@SerializedName("m_ugd_addr")
		private String updateAddress;
		@SerializedName("TDC")
		private String TDC;
		@SerializedName("WX")
		private String WX;
		/**
		 * msg and ugd_list carry no annotation, so Gson matches them by their field names.
		 */
		private String msg;
		private String ugd_list;
		//app表示应用更新,addr表示地址更新
		@SerializedName("m_ugd_app")
		private String update_type;
		@SerializedName("ver")
		private String version;
		//可追加版本号
		@SerializedName("app.ugd_url")
		private String update_url;

		public String getUpdateAddress() {
			return updateAddress;
		}

		public void setUpdateAddress(String updateAddress) {
			this.updateAddress = updateAddress;
		}

		public String getTDC() {
			return TDC;
		}

		public void setTDC(String tDC) {
			TDC = tDC;
		}

		public String getWX() {
			return WX;
		}

		public void setWX(String wX) {
			WX = wX;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getUgd_list() {
			return ugd_list;
		}

		public void setUgd_list(String ugd_list) {
			this.ugd_list = ugd_list;
		}

		public String getUpdate_type() {
			return update_type;
		}

		public void setUpdate_type(String update_type) {
			this.update_type = update_type;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * Returns the value read from the literal key app.ugd_url; Gson treats the dot as part of
		 * the name, not as a nested path.
		 */
		public String getUpdate_url() {
			return update_url;
		}

		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}
		
	}
	
}
