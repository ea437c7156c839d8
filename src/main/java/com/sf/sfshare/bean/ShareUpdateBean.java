package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 分享更新结果
 */
public class ShareUpdateBean extends ResultData {
}
