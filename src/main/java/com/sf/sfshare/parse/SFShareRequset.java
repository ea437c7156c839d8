/*
 * Base for requests whose failures are routed by default to ServiceUtil.doFail with the stored
 * Context. A subclass can set mNeedHandleFail to false to skip that handling.
 */
package com.sf.sfshare.parse;

import android.content.Context;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.RequestObject;
import com.sf.sfshare.util.ServiceUtil;

public abstract class SFShareRequset extends RequestObject {
	protected Context mContext;
	protected boolean mNeedHandleFail;
	public SFShareRequset(Context context,BaseParse dataParse) {
		super(dataParse);
		mContext=context;
		mNeedHandleFail=true;
	}
	@Override
	public void Fail(int type,String msg) {
		if(mNeedHandleFail){
			ServiceUtil.doFail(type,msg, mContext);
		}
	}

}
