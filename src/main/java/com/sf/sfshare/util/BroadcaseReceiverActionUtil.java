/*
 * Declares one action string as an interface constant, so code refers to it by name.
 */
package com.sf.sfshare.util;

public interface BroadcaseReceiverActionUtil {
	
    /**
     * 更新我的分享的数据
     */
    String ACTION_UPDATE_MY_SHARE_DATA = "action_update_my_share_data";
    
}
