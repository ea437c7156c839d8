/*
 * Builds one toast line from the attribute changes carried in a message response and shows it with
 * CommUtil's animated toast. Each ActionProps entry adds a label, a sign and a number, appended
 * straight after the prefix with no separator.
 */
package com.sf.sfshare.util;

import android.content.Context;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.bean.ActionProps;
import com.sf.sfshare.bean.SubMesgRes;

import java.util.ArrayList;

public class ActionPropsUtil {
	
	/**
	 * 以动画Toast显示消息中的属性变化
	 * @param context
	 * @param msgRes
	 */
	public static boolean showProps(Context context, SubMesgRes msgRes) {
		return showProps(context, "", msgRes);
	}

	/**
	 * 同上，消息前加prefix（例如"评论成功,"）
	 */
	public static boolean showProps(Context context, String prefix, SubMesgRes msgRes) {
		boolean showflag=false;
		// msgRes is dereferenced before the try, so it must not be null; a null or empty list
		// shows nothing and returns false.
		ArrayList<ActionProps> actionProps=msgRes.getActionProps();
		try {
			if (null!=actionProps && actionProps.size()>0) {
				StringBuffer buf=new StringBuffer(prefix);
				for (int i = 0; i < actionProps.size(); i++) {
					String prop=actionProps.get(i).getProp().trim();
					if (prop.equals("ALL")) {
						buf.append("到个人中心查看影响度贡献度可能增加");
					}else{
						String code=actionProps.get(i).getCode().trim();
						String sign="";
						// Code "1" gives "+", "2" gives "-", and any other code leaves the number
						// unsigned; e.g. prefix "评论成功,", prop CONTRIBUTION, code "1", num "5"
						// gives "评论成功,贡献+5".
						if (code.equals("1")) {
							sign="+";
						}else if(code.equals("2")){
							sign="-";
						}
						String num=actionProps.get(i).getNum().trim();
						
						if (prop.equals("CONTRIBUTION")) {
							buf.append("贡献").append(sign).append(num);
						} else if(prop.equals("ACTIVE")){
							buf.append("活跃").append(sign).append(num);
						}else if(prop.equals("POPULARITY")){
							buf.append("人气").append(sign).append(num);
						}else if(prop.equals("INFLUENCE")){
							// A prop matching none of these labels appends nothing.
							buf.append("影响").append(sign).append(num);
						}
						
					}
				
				}
				// This is set before the toast call, so a failure inside the toast still returns
				// true; a null field in an entry throws inside the loop and returns false.
				showflag=true;
				String toastMessage = buf.toString();
				 CommUtil.showAnimationToast(context, toastMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showflag;
	}
}
