/*
 * Bundles the parser for a response with the success and failure callbacks that a request reports
 * to. Subclasses supply sucess and Fail, and requestflag stays null unless the two-argument
 * constructor sets it.
 */
package com.sf.client.fmk.control;

/**
 * @ClassName: RequestObject
 * 请求必须用到的解析类以及回调函数
 * 
 */
public abstract class RequestObject {

	private BaseParse dataParseClass = null;
	public String requestflag;

	abstract public void sucess(ResultData result);

	abstract public void Fail(int failCode, String failInfo);

	public RequestObject(BaseParse dataparse) {

		dataParseClass = dataparse;
	}
	public RequestObject(BaseParse dataparse,String requestFlag) {

		dataParseClass = dataparse;
		this.requestflag = requestFlag;
	}

	public BaseParse getDataParseClass() {
		return dataParseClass;
	}

}
