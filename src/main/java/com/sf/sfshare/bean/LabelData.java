/*
 * Result holding a list of share labels, each a nested bean with only a name, added one at a time
 * through addLabelBean.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享标签列表
 */
public class LabelData extends ResultData {
	private ArrayList<LabelBean> labelBeanList;

	public ArrayList<LabelBean> getLabelBeanList() {
		return labelBeanList;
	}

	public void addLabelBean(LabelBean labelBean) {
		// Creates the list lazily, so getLabelBeanList returns null until the first label is
		// added.
		if (labelBeanList == null) {
			labelBeanList = new ArrayList<LabelBean>();
		}
		labelBeanList.add(labelBean);
	}

	public LabelBean getLabelBeanInstance() {
		return new LabelBean();
	}

	/**
	 * 一个分享标签
	 */
	public static class LabelBean implements Serializable {
		private static final long serialVersionUID = 1524746824L;
		private String stuffName;

		public String getStuffName() {
			return stuffName;
		}

		public void setStuffName(String stuffName) {
			this.stuffName = stuffName;
		}
	}
}
