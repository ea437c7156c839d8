/*
 * Builds the rows of a list that mixes news items and activity items held in datalist. getView
 * reads each InfoItemBean's detail type, and bindingDataToTemplete picks a layout: "1" goes to the
 * news row, "2" to the activity row, anything else to an empty View. Each row builder inflates a
 * fresh view, fills it through a view holder, loads the first image if one exists and attaches a
 * click handler. A click sends users without a user id to the login screen with a toast, and
 * others to the matching detail screen with the item id under "INFOID".
 */
package com.sf.sfshare.found.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.found.activity.ActivitiesDeatil;
import com.sf.sfshare.found.activity.InformationDetail;
import com.sf.sfshare.found.bean.ExtraInfoInACT;
import com.sf.sfshare.found.bean.InfoItemBean;
import com.sf.sfshare.found.bean.InformationData;
import com.sf.sfshare.found.bean.RelateToInfo;
import com.sf.sfshare.util.ServiceUtil;

import java.util.List;

/***************************************************************************
 * 
 * @category 发现数据列表适配器
 *
 ***************************************************************************/
public class InfomationAdapter extends BaseAdapter
{
	private List<InfoItemBean> datalist;
	private Context context = null;
	/**
	 * Held only for the getter and setter; row building does not read it.
	 */
	private String relateToInfo = "0";
	public InfomationAdapter(Context context,List<InfoItemBean> datalist)
	{
		this.context = context;
		this.datalist = datalist;
	}
	
	@Override
	public int getCount()
	{
		// datalist must be non-null; a list swapped in by setDatalist is counted from the next
		// call on.
		return datalist.size();
	}
	
	@Override
	public Object getItem(int arg0)
	{
		// Returns null for every position; rows read datalist directly instead.
		return null;
	}
	
	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup group)
	{
		// convertView is not reused: each call builds a new row from scratch.
		InfoItemBean itemdatabean = datalist.get(position);
		InformationData infodatabean = null;
		
		if(null != itemdatabean)
		{
			infodatabean = itemdatabean.getDetailInfo();
		}
		
		// A missing item or missing detail leaves the type empty, which bindingDataToTemplete
		// turns into a blank View.
		String identify = "";
		if( null != infodatabean )
		{
			identify = infodatabean.get_type();
		}
				
		convertView = bindingDataToTemplete(identify,itemdatabean);		
		return convertView;
	}
	
	/**
	 * 根据数据类型套用相应模板
	 * @param type 数据类型　资讯1　活动２
	 * @param itemdata 
	 * @category 根据数据类型显示相应模板
	 *
	 */
	private View  bindingDataToTemplete(String type ,InfoItemBean itemdata )
	{
		View convertView = null;
		// Surrounding spaces are trimmed, so " 2 " still selects the activity row.
		if(type.trim().equals("1"))
		{
			convertView = bingInformationDataToTemplete(itemdata);
		}
		else if(type.trim().equals("2"))
		{
			convertView = bingActivityDataToTemplete(itemdata);
		}
		else
		{
			// Unknown types get a plain View so the list still has one row per item.
			convertView = new View(context);
		}
		return convertView;
	}

	/**
	 * 显示发现资讯信息模板
	 * @param itemdata 列表项数据源
	 *
	 */
	private View bingInformationDataToTemplete(final InfoItemBean itemdata)
	{
		View contentview = null;
		
		// The detail is non-null here, since the type "1" that led to this method was read from
		// it.
		final InformationData infobean = itemdata.getDetailInfo();
		RelateToInfo relatebean = itemdata.getRelateToInfo();
		InfoViewHolder holder;
		// contentview was just set to null, so this branch runs, inflating a new row and tagging
		// it with its holder.
		if (null == contentview)
		{
			holder = new InfoViewHolder();
			contentview= LayoutInflater.from(context).inflate(R.layout.infolist_item, null);
			holder.info_icon = (ImageView) contentview.findViewById(R.id.info_icon);
			holder.info_title = (TextView) contentview.findViewById(R.id.info_title);
			holder.info_content = (TextView) contentview.findViewById(R.id.info_content);
			holder.info_comment_sum = (TextView) contentview.findViewById(R.id.info_comment_sum);
			contentview.setTag(holder);
		}
		else
		{
			holder = (InfoViewHolder) contentview.getTag();
		}
		
		
		// Only the first image is shown, with found_normal passed as the default drawable.
		if(infobean.getImgs().length > 0)
		{
			ServiceUtil.loadCustomImage(infobean.getImgs()[0],holder.info_icon, R.drawable.found_normal);	
		}
		
		String commentNum;
		// No relation info means a comment count of "0".
		if(null == relatebean)
		{
			commentNum = "0";
		}else {
			commentNum = relatebean.getCommentNum();
		}
		holder.info_comment_sum.setText(commentNum);
		
		holder.info_title.setText(infobean.getTitle());
		holder.info_content.setText(infobean.getContent());
		
		contentview.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The user id is read on each click, so signing in later opens the detail screen
				// without rebuilding the rows.
				String userId = ServiceUtil.getUserId(context);
				if (TextUtils.isEmpty(userId)) 
				{
			        Intent intent = new Intent(context, UserLoginActivity.class);
			        context.startActivity(intent);              
			        CommUtil.showToast(context, context.getString(R.string.noLogin));
				} else {
					Intent intent = new Intent();
					intent.setClass(context, InformationDetail.class);
					intent.putExtra("INFOID",infobean.getId() );
					context.startActivity(intent);  
				}
				
				
			}
		});
		
		return contentview;
		
	}
	
	/**
	 * 显示发现活动信息模板
	 * @param itemdata 列表项数据源
	 *
	 */
	private View bingActivityDataToTemplete(final InfoItemBean itemdata )
	{
		View contentview = null;
		final InformationData infobean = itemdata.getDetailInfo();
		// extraInfo may be null; then date, address and type keep the layout's own text.
		ExtraInfoInACT extraInfo = infobean.getExtraInfoInACT();
		RelateToInfo relatebean = itemdata.getRelateToInfo();
		ActivitiesViewHolder holder;
		if (null == contentview)
		{
			holder = new ActivitiesViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.actlist_item, null);
			holder.act_icon = (ImageView) contentview.findViewById(R.id.act_icon);
			holder.act_title = (TextView) contentview.findViewById(R.id.act_title);
			holder.act_date = (TextView) contentview.findViewById(R.id.act_date);
			holder.act_addr = (TextView) contentview.findViewById(R.id.act_addr);
			holder.act_type = (TextView) contentview.findViewById(R.id.act_type);
			holder.collect_sum = (TextView) contentview.findViewById(R.id.collect_sum);
			holder.status = (TextView) contentview.findViewById(R.id.status);
			holder.ac_comment_sum = (TextView) contentview.findViewById(R.id.ac_comment_sum);
			contentview.setTag(holder);
		}
		else
		{
			holder = (ActivitiesViewHolder) contentview.getTag();
		}
		
		if(infobean.getImgs().length > 0)
		{
			ServiceUtil.loadCustomImage(infobean.getImgs()[0],holder.act_icon, R.drawable.found_item_normal);
			
		}
		
		holder.act_title.setText(infobean.getTitle());
		if(extraInfo != null){
			holder.act_date.setText(extraInfo.getActivityTime());
			holder.act_addr.setText(extraInfo.getActivityLocation());
			holder.act_type.setText(extraInfo.getActivityType());
		}
		
		
		// ON and OVER map to the running and finished labels; any other state leaves the status
		// text unchanged, and the state must be non-null.
		String infostate = infobean.getState();
		if(infostate.equals("ON"))
		{
			holder.status.setText(context.getResources().getString(R.string.act_state_goging));
		}
		else if(infostate.equals("OVER"))
		{
			holder.status.setText(context.getResources().getString(R.string.act_state_finish));
		}
		
		if(null == relatebean)
		{
			holder.collect_sum.setText("0");
			holder.ac_comment_sum.setText("0");
		}
		else
		{
			// Counts are set as strings straight from the relation info: relation count into
			// collect_sum, comment count into ac_comment_sum.
			holder.collect_sum.setText(relatebean.getRelationNum());
			holder.ac_comment_sum.setText(relatebean.getCommentNum());
		}
		
		contentview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Same login check as the news row, but a signed-in user is sent to
				// ActivitiesDeatil.
				String userId = ServiceUtil.getUserId(context);
				if (TextUtils.isEmpty(userId)) 
				{
			        Intent intent = new Intent(context, UserLoginActivity.class);
			        context.startActivity(intent);              
			        CommUtil.showToast(context, context.getString(R.string.noLogin));
				} else 
				{
					Intent intent = new Intent();
					intent.setClass(context, ActivitiesDeatil.class);
					intent.putExtra("INFOID",infobean.getId());
					context.startActivity(intent);
				}
				
				
			}
		});
		
		return contentview;
		
	}	
	
	public List<InfoItemBean> getDatalist()
	{
		return datalist;
	}
	
	/**
	 * Replacing the list does not notify the list view; callers must refresh it themselves.
	 */
	public void setDatalist(List<InfoItemBean> datalist)
	{
		this.datalist = datalist;
	}
	
	public String getRelateToInfo()
	{
		return relateToInfo;
	}
	
	public void setRelateToInfo(String relateToInfo)
	{
		this.relateToInfo = relateToInfo;
	}
	
	/**
	 * Holds the news row's four views and is stored as that row's tag.
	 */
	class InfoViewHolder
	{
		ImageView info_icon;
		TextView info_title;
		TextView info_content;
		TextView info_comment_sum;
		
	}
	
	/**
	 * Holds the activity row's eight views and is stored as that row's tag.
	 */
	class ActivitiesViewHolder
	{
		ImageView act_icon;
		TextView act_title;
		TextView act_date;
		TextView act_addr;
		TextView act_type;
		
		TextView collect_sum;
		TextView ac_comment_sum;
		TextView status;
	}
	
	
}
