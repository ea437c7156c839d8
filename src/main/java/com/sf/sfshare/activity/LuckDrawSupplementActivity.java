/*
 * Loads either the lottery rules page or the winners list into the WebView supplied by
 * BaseWebActivity, chosen by the "type" extra. The page address is built from the "url" extra: the
 * rules page takes the "code" extra in its file name. Both pages then get code and userid query
 * parameters and a random number, so repeated visits request a distinct address. Any other type
 * leaves the page unloaded.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;

import java.util.Random;

/**
 * @ClassName: LuckDrawSupplementActivity
 * @Description: 抽奖规则与中奖名单页面
 * 
 */

public class LuckDrawSupplementActivity extends BaseWebActivity 
{
	// 抽奖规则
	public static final String TYPE_RULE = "pointRules";

	// 中奖名单
	public static final String TYPE_LOTTERY_LIST = "lotteryList";

	// 用户ID参数名
	private static final String USER_ID_STR = "userid=";

	// 用户ticket参数名
	private static final String TICKET = "ticket=";	

	//常量userId
	String userId = "";

	//常量code
	String code = "";			
	
	String ticket = "";
	
	//常量 模板Id
	String templateId ="";
	
	/**
	 * Holds the last address built, without the random suffix.
	 */
	String urlAddress = "";
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);							
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		String url = intent.getStringExtra("url");	
		code = intent.getStringExtra("code");	
		if(TYPE_RULE.equals(type)) 
		{
			initTitleStr("抽奖规则");					
			if(url != null)
			{
				// Example: url "rules" and code "A1" give "rules_A1.html", then
				// "rules_A1.html?code=A1&userid=<id>", and finally "&random=<0..99999>" is
				// appended.
				url = url+"_"+code+".html";
			}
			if(url!=null){
				urlAddress = connectAddressCheck(url);		
				// The random value changes the query on every load, which stops the WebView
				// reusing a cached copy of the page.
				mWebView.loadUrl(urlAddress+"&random="+new Random().nextInt(100000));
				mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			}
			
		} 
		else if (TYPE_LOTTERY_LIST.equals(type)) 
		{
			initTitleStr("中奖名单");		
			if(url != null)
			{
				// The winners page has no code in its file name, but connectAddressCheck still
				// adds code to the query.
				url = url+".html";
			}
			if(url!=null){
				urlAddress = connectAddressCheck(url);		
				mWebView.loadUrl(urlAddress+"&random="+new Random().nextInt(100000));
				mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			}
			
		}				
		this.setResult(RESULT_OK);
	}
	
    /**
     * 对URL地址进行组装，加上预定义的参数
     * @param url  存在组装的url
     * @return  完整的url
     */
    public String connectAddressCheck(String url)
    {
    	String downloadFull_url;  	
    	
		// The parameters are joined with "&" when the url already has a query and with "?"
		// otherwise.
		if (url.contains("?"))
		{
			downloadFull_url = url + "&" + addressAssemble(code);

		} else 
		{
			downloadFull_url = url + "?" + addressAssemble(code);
		}
    	return downloadFull_url;
	}
	
	/**
	 * 添加默认参数
	 */
	private String addressAssemble(String code)
	{
		StringBuffer buffer = new StringBuffer();
		String codeKey = "code=";
		// StringBuffer appends a null code as the text "null".
		buffer.append(codeKey).append(code);
		buffer.append("&");
		 String userid = "userid=";
		buffer.append(userid).append(ServiceUtil.getUserId(this));
		return buffer.toString();		
	}    	
	
	/**
	 * 初始化标题信息
	 * 
	 * @param titleString 标题的字符串
	 */
	protected void initTitleStr(String titleString) 
	{
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		// The title is set only if the layout contains title_tv.
		if (titleView != null) 
		{
			titleView.setText(titleString);
		}
	}
	
	@Override
	protected String getBaseTitleStr() 
	{
		return getString(R.string.shareInfoFull);
	}	

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
