/*
 * Turns a tap on a template item into navigation. The trimmed type string on the bound
 * TemplateResult picks the target screen, and the first value found in its redirect parameter map
 * becomes that screen's extra. Ad entries open a web page whose URL gets templateId, userid and
 * ticket parameters from connectAddressCheck and addressAssemble. Five branches first call
 * ServiceUtil.isLoaded, and when it returns false they start UserLoginActivity for result with
 * request code 1 instead. A null, blank or "DEF" type does nothing.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.DetailRequstActivity;
import com.sf.sfshare.activity.DisplaySunShareActivity;
import com.sf.sfshare.activity.LuckDrawWaitActivity;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.activity.ThemeDIYDetailActivity;
import com.sf.sfshare.activity.ThemeDetailActivity;
import com.sf.sfshare.activity.ThemeDonationDetailActivity;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.trial.activity.TrialShareListActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TemplateClickEvent implements View.OnClickListener{
	
	
	
	/**
	 * Each code is compared against the trimmed type. A type matching none of them falls through
	 * the else-if chain without any action.
	 */
	private final String TYPE_DEF = "DEF";//默认值
	private final String TYPE_ADV = "ADV";//广告跳转
	private final String TYPE_ACT = "ACT";//换购主题
	private final String TYPE_SHA = "SHA";//换购详情
	private final String TYPE_REQ = "REQ";//征集详情
	private final String TYPE_SAI = "SAI";//征集列表
	private final String TYPE_SUC = "SUC";//案例详情，晒单详情
	private final String TYPE_DIY = "DIY";//custom_绘本
	private final String TYPE_COLL = "COLL";//collection_捐赠
	private final String TYPE_LOT = "LOT";//抽奖
	private final String TYPE_TP = "TP";//试用

	private final String isTrue = "1";//标识是
	
	
	
	/**
	 * This must be an Activity rather than a plain Context, because the login branches call
	 * startActivityForResult on it.
	 */
	private Activity mContext;
	
	/**
	 * Bound once at construction, so each listener serves exactly one template item.
	 */
	private TemplateBean.TemplateResult templateResult;

	
	/**
	 * Query keys that addressAssemble writes in front of the user id and ticket values.
	 */
	private static final String TICKET = "ticket=";
	private static final String USER_ID_STR = "userid=";
	
	
	public TemplateClickEvent(Activity context,TemplateBean.TemplateResult templateResult) {
		mContext = context;
		this.templateResult = templateResult;
	}
	@Override
	public void onClick(View v) {
		String type = templateResult.getType();
		
		templateResult.getIsHtmlUrl();
		String href = templateResult.getRedirectUrl();
		HashMap<String,String> redirectMap = templateResult.getRedirect_param();
		
		//征集换购标识
		this.templateResult.getReqRedirectStatus();
		this.templateResult.getReqPutUrl();
		
		
		this.templateResult.getShaRedirectStatus();
		this.templateResult.getShaPutUrl();
		
		
		
		// Trimming happens before every comparison, so " ADV " still matches TYPE_ADV.
		if(type != null && !"".equals(type.trim()) && !TYPE_DEF.equals(type.trim())){
			
			if(TYPE_ADV.equals(type.trim())){//广告
				if(href != null && !"".equals(href.trim())){
					href = href.trim();
					if(!href.startsWith("http:") && !href.startsWith("https:")){
						href = "https://" + href;
					}
					href = connectAddressCheck(href, templateResult.getTemplateId());
					Intent intent = new Intent();
					intent.setClass(mContext, SimpleWebActivity.class);
					// The web screen's title is always the app name, not anything taken from the
					// template.
					intent.putExtra("title", mContext.getString(R.string.app_name));
					intent.putExtra("url", href);
					mContext.startActivity(intent);
				}
			}else if(TYPE_ACT.equals(type.trim())){//换购主题
				Intent intent = new Intent();
				if(ServiceUtil.isLoaded(mContext)) {
					// Keys are ignored and the break stops after the first entry. With several
					// entries, HashMap order decides which value is used. An empty map starts
					// nothing.
					Set<String> set = redirectMap.keySet();
	        		Iterator<String> it = set.iterator();
	        		while(it.hasNext()) {
	        			String key = it.next();
	        			String value = redirectMap.get(key);
	        			intent.setClass(mContext, ThemeDetailActivity.class);
	        			intent.putExtra("flagThemeId", value);
	        			mContext.startActivity(intent);
	        			break;
	        		}
				} else {
					intent.setClass(mContext, UserLoginActivity.class);
					// Request code 1 is what the caller's onActivityResult sees when the login
					// screen returns.
					mContext.startActivityForResult(intent, 1);
				}
			}else if(TYPE_SHA.equals(type.trim())){//换购详情
				Intent intent = new Intent();
				if(ServiceUtil.isLoaded(mContext)) {
					Set<String> set = redirectMap.keySet();
	        		Iterator<String> it = set.iterator();
	        		while(it.hasNext()) {
	        			String key = it.next();
	        			String value = redirectMap.get(key);
	        			intent.setClass(mContext, DetailMainActivity.class);
	        			// The same value is sent twice: parsed to int as goodsId and as the raw
	        			// string shareId. A non-numeric value makes Integer.parseInt throw
	        			// NumberFormatException before the screen starts.
	        			intent.putExtra("goodsId", Integer.parseInt(value));
	        			intent.putExtra("shareId", value);
	        			mContext.startActivity(intent);
	        			break;
	        		}
				} else {
					intent.setClass(mContext, UserLoginActivity.class);
					mContext.startActivityForResult(intent, 1);
				}
			}else if(TYPE_REQ.equals(type.trim())){//征集详情
				Intent intent = new Intent();
				if(ServiceUtil.isLoaded(mContext)) {
					Set<String> set = redirectMap.keySet();
	        		Iterator<String> it = set.iterator();
	        		while(it.hasNext()) {
	        			String key = it.next();
	        			String value = redirectMap.get(key);
	        			intent.setClass(mContext, DetailRequstActivity.class);
	        			// This branch sends only the int goodsId, unlike the SHA and SUC branches,
	        			// which also send shareId.
	        			intent.putExtra("goodsId", Integer.parseInt(value));
	        			mContext.startActivity(intent);
	        			break;
	        		}
				} else {
					intent.setClass(mContext, UserLoginActivity.class);
					mContext.startActivityForResult(intent, 1);
				}
			}else if (TYPE_SAI.equals(type.trim())) {//征集列表
				Intent intent = new Intent();
				if(ServiceUtil.isLoaded(mContext)) {
					redirectMap.keySet().iterator();
					// The list screen is opened with no extras, so the redirect map has no effect
					// on it.
					intent.setClass(mContext, DisplaySunShareActivity.class);
					mContext.startActivity(intent);
				} else {
					intent.setClass(mContext, UserLoginActivity.class);
					mContext.startActivityForResult(intent, 1);
				}
			}else if (TYPE_SUC.equals(type.trim())) {//案例详情，晒单详情
				// Opens the same screen with the same extras as the SHA branch, but without the
				// isLoaded check.
				Intent intent = new Intent();
				Set<String> set = redirectMap.keySet();
        		Iterator<String> it = set.iterator();
        		while(it.hasNext()) {
        			String key = it.next();
        			String value = redirectMap.get(key);
        			intent.setClass(mContext, DetailMainActivity.class);
        			intent.putExtra("goodsId", Integer.parseInt(value));
        			intent.putExtra("shareId", value);
        			mContext.startActivity(intent);
        			break;
        		}
			}else if (TYPE_DIY.equals(type.trim())) {//自定义_绘本
				
				Intent intent = new Intent();
				// The whole result object travels as an extra. This compiles only because
				// TemplateResult is Serializable or Parcelable.
				intent.putExtra("templateResult", templateResult);
				intent.setClass(mContext, ThemeDIYDetailActivity.class);
				mContext.startActivity(intent);
			}else if (TYPE_COLL.equals(type.trim())) {//捐赠
				Set<String> set = redirectMap.keySet();
        		Iterator<String> it = set.iterator();
        		while(it.hasNext()) {
        			String key = it.next();
        			String value = redirectMap.get(key);
        			// A new Intent is built per iteration, but the break means only the first one
        			// is started.
        			Intent intent = new Intent();
        			intent.setClass(mContext, ThemeDonationDetailActivity.class);
        			intent.putExtra("donationThemeId", value);
        			mContext.startActivity(intent);
        			break;
        		}
			} else if (TYPE_LOT.equals(type.trim())) {//抽奖
				Intent intent = new Intent();
				if(ServiceUtil.isLoaded(mContext)){
					Set<String> set = redirectMap.keySet();
	        		Iterator<String> it = set.iterator();
	        		while(it.hasNext()) {
	        			String key = it.next();
	        			String code = redirectMap.get(key);
	        			// The first map value goes to LuckDrawWaitActivity under the key "code".
	        			intent.putExtra("code", code);
	        			intent.setClass(mContext, LuckDrawWaitActivity.class);
	        			mContext.startActivity(intent);
	        			break;
	        		}
					
				}else{
					intent.setClass(mContext, UserLoginActivity.class);
					mContext.startActivityForResult(intent, 1);
				}
			} else if (TYPE_TP.equals(type.trim())) {//试用
				Intent intent = new Intent();
				Set<String> set = redirectMap.keySet();
        		Iterator<String> it = set.iterator();
        		while(it.hasNext()) {
        			String key = it.next();
        			String value = redirectMap.get(key);
        			intent.setClass(mContext, TrialShareListActivity.class);
        			intent.putExtra("channelId", value);
        			// The fixed section code "TRIALPROD" is sent alongside the channel id.
        			intent.putExtra("mSectionCode", "TRIALPROD");
        			mContext.startActivity(intent);
        			break;
        		}
			}
			
			
			
		}
		
	}
	
	public String connectAddressCheck(String url, String tempId){
		String downloadFull_url = url;
		if(url.contains("?")){
			downloadFull_url += "&" + addressAssemble(tempId);
		} else {
			downloadFull_url += "?" + addressAssemble(tempId);
		}
		return downloadFull_url;
	}
	
	/**
	 * Builds "templateId=T&userid=U&ticket=K", appending the values as they are with no URL
	 * encoding. StringBuffer.append writes a null String as the text "null".
	 */
	private String addressAssemble(String tempId){
		StringBuffer tempStringBuffer = new StringBuffer();
		tempStringBuffer.append("templateId=");
		tempStringBuffer.append(tempId);
		tempStringBuffer.append("&");
		
		tempStringBuffer.append(USER_ID_STR);
		tempStringBuffer.append(ServiceUtil.getUserId(mContext));
		
		tempStringBuffer.append("&");
		tempStringBuffer.append(TICKET);
		tempStringBuffer.append(ServiceUtil.getTicket(mContext));
		
		return tempStringBuffer.toString();
	}

}
