package com.sf.client.fmk.control;

import android.content.Context;

/**
 * 朋友操作Dao接口
 *
 */
public interface IFriendOperateDao {

	/**
	 * 添加朋友操作
	 * @param remark
	 * @param groupnames
	 * @param friendId
	 * @param context
	 */
	public boolean addFriend(String remark, String groupnames,
			String[] friendId,Context context);

	/**
	 * 通过朋友操作
	 * @param remark
	 * @param groupnames
	 * @param userFriendId 通过朋友的ID
	 */
	public boolean passFriend(String remark, String groupnames,
			String userFriendId) ;

	/**
	 * 删除朋友
	 * @param context
	 * @param userFriendId 朋友的ID
	 */
	public boolean deleteFriend(Context context, String userFriendId);
	
	
	/**
	 * 拒绝朋友
	 * @param userFriendId
	 * @return
	 */
	public boolean ignoreFriend(String userFriendId ,Context context);
}
