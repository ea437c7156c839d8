/*
 * Adds a list of TemplateResult entries on top of the fields inherited from ResultData. Each entry
 * is a read-only set of strings, an image list and a parameter map describing one template. No
 * class here has setters, so all values arrive through deserialization or reflection.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 模板（广告、活动）列表
 */
public class TemplateBean extends ResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * getTemplateResult hands out this field itself, which stays null if it was never filled, so
	 * iterate it only after a null check.
	 */
	private ArrayList<TemplateResult> templateResult;

	public ArrayList<TemplateResult> getTemplateResult() {
		return templateResult;
	}

	/**
	 * 一个模板
	 */
	public static class TemplateResult implements Serializable {
		private static final long serialVersionUID = 2657300566L;
		private String templateId;
		private String name;
		private String type;
		private String state;
		private String introduction;
		private String imageUrl;
		private String endImageUrl;
		/**
		 * An ArrayList, which is Serializable, so the entry can still be serialized as a whole.
		 */
		private ArrayList<String> detailImgUrls;
		/**
		 * Flags such as isHtmlUrl and hasBut are strings, not booleans, so callers test them by
		 * comparing text.
		 */
		private String isHtmlUrl;
		private String redirectUrl;
		/**
		 * Declared as HashMap, a Serializable type, which keeps TemplateResult serializable. The
		 * getter returns this map itself, so edits to it change this entry.
		 */
		private HashMap<String,String> redirect_param;
		private String reqRedirectStatus;
		private String reqPutUrl;
		private String shaRedirectStatus;
		private String shaPutUrl;
		private String hasBut;
		private String butLab;
		private String organizer;
		private String organizerImg;

		public String getTemplateId() {
			return templateId;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getState() {
			return state;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getEndImageUrl() {
			return endImageUrl;
		}

		public ArrayList<String> getDetailImgUrls() {
			return detailImgUrls;
		}

		public String getIsHtmlUrl() {
			return isHtmlUrl;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}

		public HashMap<String,String> getRedirect_param() {
			return redirect_param;
		}

		public String getReqRedirectStatus() {
			return reqRedirectStatus;
		}

		public String getReqPutUrl() {
			return reqPutUrl;
		}

		public String getShaRedirectStatus() {
			return shaRedirectStatus;
		}

		public String getShaPutUrl() {
			return shaPutUrl;
		}

		public String getHasBut() {
			return hasBut;
		}

		public String getButLab() {
			return butLab;
		}

		public String getOrganizer() {
			return organizer;
		}

		public String getOrganizerImg() {
			return organizerImg;
		}
	}
}
