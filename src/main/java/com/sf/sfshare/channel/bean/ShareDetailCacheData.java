package com.sf.sfshare.channel.bean;

import com.sf.sfshare.bean.ShareDetailBean;
import com.sf.sfshare.bean.ShareDetailCommentsData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类 ShareDetailCacheData
 * 
 * 描述：( 分享详情的缓冲数据)
 * 
 */
public class ShareDetailCacheData implements Serializable {

	/**
	 * Fixed at 1. Changing it or making incompatible field changes stops previously cached details
	 * from being read back. ShareDetailBean and each ShareDetailCommentsData must be Serializable
	 * for the write to succeed.
	 */
	private static final long serialVersionUID = 1;
	/**
	 * 属性 shareDetailId 描述：(分享详情id) 类型 String
	 */
	private String shareDetailId;
	/**
	 * 属性 time 描述：( 分享详情请求数据的时间) 类型 long
	 */
	private long time;
	/**
	 * 属性 shareDetailBean 描述：( 分享详情的bean) 类型 ShareDetailBean
	 */
	private ShareDetailBean shareDetailBean;
	/**
	 * 属性 shareDetailCommentsData 描述：( 分享详情评论的bean) 类型
	 * ArrayList<ShareDetailCommentsData>
	 */
	private ArrayList<ShareDetailCommentsData> shareDetailCommentsData;

	/**
	 * 方法 getTime()
	 * 
	 * 方法功能描述：( 分享详情请求数据的时间)
	 * 
	 * 返回值类型 long
	 * 
	 * @return
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 方法 setTime()
	 * 
	 * 方法功能描述：( 分享详情请求数据的时间)
	 * 
	 * 返回值类型 void
	 * 
	 * @param time
	 */
	public void setTime(long time) {
		// Stored as a long, unlike the text times in ChannelCacheData. This class does not fix the
		// unit.
		this.time = time;
	}

	/**
	 * 方法 getShareDetailId()
	 * 
	 * 方法功能描述：(分享详情id)
	 * 
	 * 返回值类型 String
	 * 
	 * @return
	 */
	public String getShareDetailId() {
		return shareDetailId;
	}

	/**
	 * 方法 setShareDetailId()
	 * 
	 * 方法功能描述：(分享详情id)
	 * 
	 * 返回值类型 void
	 * 
	 * @param shareDetailId
	 */
	public void setShareDetailId(String shareDetailId) {
		this.shareDetailId = shareDetailId;
	}

	/**
	 * 方法 getShareDetailBean()
	 * 
	 * 方法功能描述：( 分享详情的bean)
	 * 
	 * 返回值类型 ShareDetailBean
	 * 
	 * @return
	 */
	public ShareDetailBean getShareDetailBean() {
		return shareDetailBean;
	}

	/**
	 * 方法 setShareDetailBean()
	 * 
	 * 方法功能描述：( 分享详情的bean)
	 * 
	 * 返回值类型 void
	 * 
	 * @param shareDetailBean
	 */
	public void setShareDetailBean(ShareDetailBean shareDetailBean) {
		this.shareDetailBean = shareDetailBean;
	}

	/**
	 * 方法 getShareDetailCommentsData()
	 * 
	 * 方法功能描述：( 分享详情评论的bean)
	 * 
	 * 返回值类型 ArrayList<ShareDetailCommentsData>
	 * 
	 * @return
	 */
	public ArrayList<ShareDetailCommentsData> getShareDetailCommentsData() {
		return shareDetailCommentsData;
	}

	/**
	 * 方法 setShareDetailCommentsData()
	 * 
	 * 方法功能描述：( 分享详情评论的bean)
	 * 
	 * 返回值类型 void
	 * 
	 * @param shareDetailCommentsData
	 */
	public void setShareDetailCommentsData(
			ArrayList<ShareDetailCommentsData> shareDetailCommentsData) {
		// Keeps the caller's list reference, not a copy.
		this.shareDetailCommentsData = shareDetailCommentsData;
	}

}
