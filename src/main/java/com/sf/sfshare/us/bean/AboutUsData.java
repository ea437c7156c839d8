package com.sf.sfshare.us.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;
import java.util.ArrayList;

/**
 * 关于我们列表（整个应答，列表在 res 中）
 */
public class AboutUsData extends ResultData {
	/**
	 * Gson binds this field to its JSON key independently of the Java name, so the field can be
	 * renamed; it stays null when the key is missing.
	 */
	@SerializedName("res")
	private ArrayList<AboutUsBean> aboutUsBeanList;

	public ArrayList<AboutUsBean> getAboutUsBeanList() {
		return aboutUsBeanList;
	}
}
