/*
 * Request callback that forwards a result or a failure to a caller's Handler through the Message
 * it was given. When the share type is 1 and the load index is 1, it also asks ServiceUtil to
 * trigger loading of the next data. It does so always after success, but after a failure only for
 * codes 100 to 199.
 */
package com.sf.sfshare.parse;

import android.content.Context;
import android.os.Message;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.util.ServiceUtil;

public class GetGoodsListRequest extends RequestObject {
    private Message message;
    private int shareType;
    private int mLoadIndex;
    private Context mContext;
    /**
     * Defaults the load index to 0, so this form never triggers the next-data load.
     */
    public GetGoodsListRequest(Context context, int type, BaseParse dataparse, Message message) {
        this(context, type, dataparse, message, 0);
    }

    public GetGoodsListRequest(Context context, int type, BaseParse dataparse, Message message, int loadIndex) {
        super(dataparse);
        mContext = context;
        shareType = type;
        this.message = message;
        mLoadIndex = loadIndex;
    }

    @Override
    public void sucess(ResultData result) {
        Log.v("txl", "GetGoodsListRequest ... sucess()");
        // The Message is handed to its target here and must not be reused afterwards. arg1 carries
        // the share type only on success; Fail leaves arg1 as it was.
        message.what = 200;
        message.obj = result;
        message.arg1 = shareType;
        message.sendToTarget();


        if (shareType == 1 && mLoadIndex == 1) {
            ServiceUtil.sendLoadNextDataReceiver(mContext);
        }
    }

    @Override
    public void Fail(int failCode, String failInfo) {
        Log.v("txl", "GetGoodsListRequest ... Fail() failCode=" + failCode +"--"+ failInfo);
        ServiceUtil.doFail(failCode, failInfo, mContext);
        message.what = failCode;
        message.obj = failInfo;
        message.sendToTarget();

        if (shareType == 1 && mLoadIndex == 1) {
            // Example: code 150 triggers the next load, while 99 or 253 do not.
            if (failCode < 200 && failCode >= 100) {
                ServiceUtil.sendLoadNextDataReceiver(mContext);
            }
        }
    }
}
