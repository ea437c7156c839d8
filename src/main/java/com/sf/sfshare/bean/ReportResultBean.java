/*
 * Adds nothing to ResultData; it only gives report responses their own type.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

public class ReportResultBean extends ResultData{
}
