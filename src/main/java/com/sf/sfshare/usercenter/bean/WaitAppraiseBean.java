/*
 * Serializable ResultData subclass that carries a list of ScoreStarBean entries and a tm string.
 * The list getter returns the held ArrayList itself, so a caller's edits change the stored list.
 */
package com.sf.sfshare.usercenter.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class WaitAppraiseBean extends ResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ScoreStarBean> scoreStars;
	
	private String tm;

	public ArrayList<ScoreStarBean> getScoreStars() {
		return scoreStars;
	}

	public void setScoreStars(ArrayList<ScoreStarBean> scoreStars) {
		this.scoreStars = scoreStars;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}
	
	

}
