/*
 * Result of a request, holding a success flag, a failure code and text, and the content and baseTm
 * strings. getIs_success/isSuccess and their setters share one field, which starts true with code
 * 0. toString joins code and info, so setResultFail(253, null) prints "253-null".
 */
package com.sf.client.fmk.control;

public class ResultData {
	private boolean success=true; //服务器处理结果
	private int failCode=0; //失败代码
	private String failInfo ; //失败信息
	private String baseTm;
	private String content; //返回内容
	
	public int getFailCode() {
		return failCode;
	}
	public void setFailCode(int failCode) {
		this.failCode = failCode;
	}
	public String getFailInfo() {
		return failInfo;
	}
	public void setFailInfo(String failInfo) {
		this.failInfo = failInfo;
	}
	public boolean getIs_success() {
		return success;
	}
	public void setIs_success(boolean is_success) {
		this.success = is_success;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBaseTm() {
		return baseTm;
	}
	public void setBaseTm(String baseTm) {
		this.baseTm = baseTm;
	}
	@Override
	public String toString() {
		return failCode + "-" + failInfo;
	}
	
	
}
