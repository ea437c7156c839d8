/*
 * Status codes for saving a file: each failure is a distinct negative value, and 0 means success.
 */
package com.sf.client.fmk.tools;

public class SFConstants {
	/** 保存文件的返回状态 */
	public static final class SaveFileStatus{
		public static final int STATUS_FAILD = -1;		// 保存文件失败
		public static final int STATUS_NOSD = -2;		// 没有SD卡
		public static final int STATUS_NOMEMERY = -3;	// SD内存不足
		public static final int STATUS_IN_NULL = -4;	// 输入流为null
		public static final int STATUS_SUCCESS = 0;		// 保存成功
	}
}
