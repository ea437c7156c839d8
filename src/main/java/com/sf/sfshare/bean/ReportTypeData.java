/*
 * Result wrapping report types as a string-to-string map, which is null until filled.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;
import java.util.HashMap;

/**
 * 举报类型
 */
public class ReportTypeData extends ResultData {
	private HashMap<String,String> mapData;

	public HashMap<String,String> getMapData() {
		return mapData;
	}
}
