package com.sf.sfshare.channel.bean;

import com.sf.sfshare.bean.ChannelInShareBean;
import com.sf.sfshare.bean.ChannelInfoBean;
import com.sf.sfshare.bean.TemplateBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类 ChannelCacheData
 * 
 * 描述：(频道首页的缓冲数据)
 * 
 */
public class ChannelCacheData implements Serializable {

	/**
	 * Fixed at 1. Changing it or making incompatible field changes stops older cached copies from
	 * being read back. Every non-transient field type, including the list elements, must also be
	 * Serializable, or writing the cache throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1;

	/**
	 * 属性 id 描述：(频道ID) 类型 int
	 */
	private int id;
	/**
	 * 属性 cityId 描述：(默认城市) 类型 String
	 */
	private String cityId;
	/**
	 * 属性 channelInfoRequestTm 描述：(频道介绍信息页请求数据的时间) 类型 String
	 */
	private String channelInfoRequestTm;
	/**
	 * 属性 templateResultRequestTm 描述：(频道首页请求数据的时间?) 类型 String
	 */
	private String templateResultRequestTm;
	/**
	 * 属性 channelInShareBeanTm 描述：(频道内分享请求数据的时间) 类型 String
	 */
	private String channelInShareBeanTm;
	/**
	 * 属性 channelInfoBean 描述：( 介绍信息Bean) 类型 ChannelInfoBean
	 */
	private ChannelInfoBean channelInfoBean;
	/**
	 * 属性 channelInShareBean 描述：(频道内分享Bean) 类型 ChannelInShareBean
	 */
	private ChannelInShareBean channelInShareBean;
	/**
	 * 属性 templateResult 描述：(频道首页数据) 类型 ArrayList<TemplateResult>
	 */
	private ArrayList<TemplateBean.TemplateResult> templateResult;

	/**
	 * 方法 getId()
	 * 
	 * 方法功能描述：(频道ID)
	 * 
	 * 返回值类型 int
	 * 
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 方法 setId()
	 * 
	 * 方法功能描述：(频道ID)
	 * 
	 * 返回值类型 void
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 方法 getCityId()
	 * 
	 * 方法功能描述：(默认城市)
	 * 
	 * 返回值类型 String
	 * 
	 * @return
	 */
	public String getCityId() {
		return cityId;
	}

	/**
	 * 方法 setCityId()
	 * 
	 * 方法功能描述：(默认城市)
	 * 
	 * 返回值类型 void
	 * 
	 * @param cityId
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * 方法 getChannelInfoRequestTm()
	 * 
	 * 方法功能描述：(频道介绍信息页请求数据的时间)
	 * 
	 * 返回值类型 String
	 * 
	 * @return
	 */
	public String getChannelInfoRequestTm() {
		return channelInfoRequestTm;
	}

	/**
	 * 方法 setChannelInfoRequestTm()
	 * 
	 * 方法功能描述：(频道介绍信息页请求数据的时间)
	 * 
	 * 返回值类型 void
	 * 
	 * @param channelInfoRequestTm
	 */
	public void setChannelInfoRequestTm(String channelInfoRequestTm) {
		// Request times here are kept as text; ShareDetailCacheData keeps its time as a long.
		// Nothing in this class sets or checks their format.
		this.channelInfoRequestTm = channelInfoRequestTm;
	}

	/**
	 * 方法 getTemplateResultRequestTm()
	 * 
	 * 方法功能描述：(频道首页请求数据的时间?)
	 * 
	 * 返回值类型 String
	 * 
	 * @return
	 */
	public String getTemplateResultRequestTm() {
		return templateResultRequestTm;
	}

	/**
	 * 方法 setTemplateResultRequestTm()
	 * 
	 * 方法功能描述：(频道首页请求数据的时间?)
	 * 
	 * 返回值类型 void
	 * 
	 * @param templateResultRequestTm
	 */
	public void setTemplateResultRequestTm(String templateResultRequestTm) {
		this.templateResultRequestTm = templateResultRequestTm;
	}

	/**
	 * 方法 getChannelInShareBeanTm()
	 * 
	 * 方法功能描述：(频道内分享请求数据的时间)
	 * 
	 * 返回值类型 String
	 * 
	 * @return
	 */
	public String getChannelInShareBeanTm() {
		return channelInShareBeanTm;
	}

	/**
	 * 方法 setChannelInShareBeanTm()
	 * 
	 * 方法功能描述：(频道内分享请求数据的时间)
	 * 
	 * 返回值类型 void
	 * 
	 * @param channelInShareBeanTm
	 */
	public void setChannelInShareBeanTm(String channelInShareBeanTm) {
		this.channelInShareBeanTm = channelInShareBeanTm;
	}

	/**
	 * 方法 getChannelInfoBean()
	 * 
	 * 方法功能描述：( 介绍信息Bean)
	 * 
	 * 返回值类型 ChannelInfoBean
	 * 
	 * @return
	 */
	public ChannelInfoBean getChannelInfoBean() {
		return channelInfoBean;
	}

	/**
	 * 方法 setChannelInfoBean()
	 * 
	 * 方法功能描述：( 介绍信息Bean)
	 * 
	 * 返回值类型 void
	 * 
	 * @param channelInfoBean
	 */
	public void setChannelInfoBean(ChannelInfoBean channelInfoBean) {
		this.channelInfoBean = channelInfoBean;
	}

	/**
	 * 方法 getChannelInShareBean()
	 * 
	 * 方法功能描述：(频道内分享Bean)
	 * 
	 * 返回值类型 ChannelInShareBean
	 * 
	 * @return
	 */
	public ChannelInShareBean getChannelInShareBean() {
		return channelInShareBean;
	}

	/**
	 * 方法 setChannelInShareBean()
	 * 
	 * 方法功能描述：(频道内分享Bean)
	 * 
	 * 返回值类型 void
	 * 
	 * @param channelInShareBean
	 */
	public void setChannelInShareBean(ChannelInShareBean channelInShareBean) {
		// Stores the reference. Later changes to the bean show through the cache until it is
		// serialized.
		this.channelInShareBean = channelInShareBean;
	}

	/**
	 * 方法 getTemplateResult()
	 * 
	 * 方法功能描述：(频道首页数据)
	 * 
	 * 返回值类型 ArrayList<TemplateResult>
	 * 
	 * @return
	 */
	public ArrayList<TemplateBean.TemplateResult> getTemplateResult() {
		return templateResult;
	}

	/**
	 * 方法 setTemplateResult()
	 * 
	 * 方法功能描述：(频道首页数据)
	 * 
	 * 返回值类型 void
	 * 
	 * @param templateResult
	 */
	public void setTemplateResult(ArrayList<TemplateBean.TemplateResult> templateResult) {
		// Stores the list itself, not a copy, so the caller and this cache share one list.
		this.templateResult = templateResult;
	}

}
