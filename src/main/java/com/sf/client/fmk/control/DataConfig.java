package com.sf.client.fmk.control;

public class DataConfig {
	/** 连接超时25秒**/
	public static final int CONNECT_TIMEOUT = 25000;
	
	/**
	 * CONNECT_FAIL and COMM_FAIL are passed as failCode to setResultFail. CONNECT_OK matches HTTP
	 * success.
	 */
	public static final int CONNECT_FAIL = 100; //连接失败
	public static final int CONNECT_OK = 200; //连接成功
	
	public static final int COMM_FAIL = 101; //通讯失败
	
	public static final int CON_TYPE_GET = 1; //GET方式
	public static final int CON_TYPE_POST = 2; //POST方式
	public static final int CON_TIPE_POST_PIC = 3; //POST方式上传图片/文本文件
	
	public static final String CODE_MODE="UTF-8";
	
	public static int PIC_REQUEST_CODE = 1;
	

	
	/**
	 * 设置返回信息方法
	 * @param failCode 失败代码
	 * @param failInfo 失败信息
	 * @return 返回结果
	 */
	public static ResultData setResultFail(int failCode,String failInfo){
		// content stays null on a failure result.
		ResultData result= new ResultData();
		result.setIs_success(false);
		result.setFailCode(failCode);
		result.setFailInfo(failInfo);
		return result;
	}
}
