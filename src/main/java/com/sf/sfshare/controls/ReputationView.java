/*
 * Shows an integer reputation score on a background, with text colours chosen by score band.
 * initView inflates view_reputation, keeps references to its layout and text views, then applies
 * the starting score. resetReputationView uses those references, so it works only after initView
 * has run, which both constructors do.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;

/**
 * 自定义信誉度
 *
 */
public class ReputationView extends LinearLayout{

	private LinearLayout linearLayout;
	
	private TextView reputationView;
	
	private TextView labelView;
	
	private int reputation = 0;
	
	private LayoutInflater inflater;
	
	public ReputationView(Context context) {
		super(context);
		initView(context);
	}
	
	public ReputationView(Context context,AttributeSet attrs){
		super(context,attrs);
		initView(context);
	}
	
	public void initView(Context context){
		// Clearing first makes a repeat call to initView replace the inflated layout instead of
		// adding a second copy.
		this.removeAllViews();
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_reputation, null);
		
		linearLayout = (LinearLayout) view.findViewById(R.id.ll_reputation);
		labelView = (TextView) view.findViewById(R.id.tv_reputationLabel);
		reputationView = (TextView) view.findViewById(R.id.tv_reputation);
		addView(view);
		// Applies the field's initial 0, so a new view shows the lowest band until
		// resetReputationView is called with a real score.
		resetReputationView(reputation);
	}
	
	
	/**
	 * Bands are tested from the top, so a score takes the first one it meets: 90 and up uses
	 * credit_point_5, 80–89 credit_point_4, 60–79 credit_point_3, 50–59 credit_point_2, and
	 * anything lower, negatives included, credit_point_1. For example, 85 fails >=90 and matches
	 * >=80. The argument isn't stored in the field.
	 */
	public void resetReputationView(int reputation){
		
		reputationView.setText(""+reputation);
		if(reputation >=90){
			linearLayout.setBackgroundResource(R.drawable.credit_point_5);
			reputationView.setTextColor(Color.parseColor("#86a829"));
			labelView.setTextColor(Color.parseColor("#86a829"));
		}else if(reputation >=80){
			linearLayout.setBackgroundResource(R.drawable.credit_point_4);
			reputationView.setTextColor(Color.parseColor("#ffcd00"));
			labelView.setTextColor(Color.parseColor("#ffcd00"));
		}else if(reputation >=60){
			linearLayout.setBackgroundResource(R.drawable.credit_point_3);
			reputationView.setTextColor(Color.parseColor("#ea8b9c"));
			labelView.setTextColor(Color.parseColor("#ea8b9c"));
		}else if(reputation >=50){
			linearLayout.setBackgroundResource(R.drawable.credit_point_2);
			reputationView.setTextColor(Color.parseColor("#c62c2c"));
			labelView.setTextColor(Color.parseColor("#c62c2c"));
		}else{
			linearLayout.setBackgroundResource(R.drawable.credit_point_1);
			reputationView.setTextColor(Color.parseColor("#8112a2"));
			labelView.setTextColor(Color.parseColor("#8112a2"));
		}
		
	}
	
	

	
	
	
}
