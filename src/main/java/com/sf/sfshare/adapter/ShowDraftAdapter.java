/*
 * Shows saved drafts, one DraftInfBean per row, turning each draft's numeric share type and pay
 * type into localized labels and showing its first photo as a scaled thumbnail. getView reuses
 * rows through a ViewHolder kept in the row's tag, but it writes the current holder and bean into
 * the public fields ItemView and draftinf, so those fields hold whichever row was bound last. The
 * nested checkChangeListener writes a checkbox state back into the draft at the position it was
 * built with.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DraftInfBean;

import java.util.List;

public class ShowDraftAdapter extends BaseAdapter {

  /**
   * Public and read directly by getCount, so it must be non-null for the list to show.
   */
  public List<DraftInfBean> datas;

  public Context context;

  public DraftInfBean draftinf;

  /**
   * Holds the holder of the row bound most recently, not of any particular position.
   */
  public ViewHolder ItemView = null;

  private LayoutInflater mInflater;

  public ShowDraftAdapter(Context context, List<DraftInfBean> data) {
    this.context = context;
    this.datas = data;
    
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return datas.size();
  }

  @Override
  public Object getItem(int position) {
    return datas.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    
    
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.draft_list_item, null);

      ItemView = new ViewHolder();
      ItemView.share_type = (TextView) convertView
          .findViewById(R.id.share_type);
      ItemView.title = (TextView) convertView
          .findViewById(R.id.title);
      ItemView.pay_type = (TextView) convertView
          .findViewById(R.id.pay_type);
      ItemView.story = (TextView) convertView
          .findViewById(R.id.story);
      
      ItemView.image = (ImageView) convertView
          .findViewById(R.id.image);
      
      ItemView.below_line = (ImageView) convertView
          .findViewById(R.id.below_line);

      convertView.setTag(ItemView);
    }
    else
      ItemView = (ViewHolder) convertView.getTag();

    draftinf = datas.get(position);

    // Share type 7 selects the share_things string and 8 selects request_share; any other value
    // sets no text, leaving whatever a recycled row showed.
    if (draftinf.getShare_type()== 7) {
      ItemView.share_type.setText(context.getResources().getString(
          R.string.share_things));
    } else if (draftinf.getShare_type()== 8) {
      ItemView.share_type.setText(context.getResources().getString(
          R.string.request_share));
    }
    ItemView.title.setText(draftinf.getTitle());

    // Pay type 1 or 2 appends freight_choice_one or freight_choice_two to the draft_paytext
    // prefix; other values set no text.
    if (draftinf.getPay_type()==1) {
      ItemView.pay_type.setText(context.getResources().getString(
          R.string.draft_paytext)+ context.getResources()
          .getString(R.string.freight_choice_one));
    } else if (draftinf.getPay_type()==2) {
      ItemView.pay_type.setText(context.getResources().getString(
          R.string.draft_paytext)+ context.getResources()
          .getString(R.string.freight_choice_two));
    }
    
    // Only a null story hides the view; an empty string still shows it.
    if (draftinf.getStory() != null) {
      ItemView.story.setVisibility(View.VISIBLE);
      ItemView.story.setText(draftinf.getStory());
    }
    else {
      ItemView.story.setVisibility(View.GONE);
    }
    
    // The photo is decoded from its file path on every bind and then passed to
    // PictureUtils.scaleBitmap with 100 and 100 before display.
    if (draftinf.getPhoto_path1() != null) {
      ItemView.image.setVisibility(View.VISIBLE);
      Bitmap bitmap = BitmapFactory.decodeFile(draftinf.getPhoto_path1());
      bitmap = PictureUtils.scaleBitmap(bitmap, 100, 100);
      ItemView.image.setImageBitmap(bitmap);
    }
    else {
      // Without a photo the image is cleared, given the draft_img background and then hidden, so a
      // recycled row does not show another draft's picture.
      ItemView.image.setImageDrawable(null);
      ItemView.image.setBackgroundResource(R.drawable.draft_img);
      ItemView.image.setVisibility(View.GONE);
    }
    
    //最后一条记录，需要多显示1个margin高度的线
    if (position == getCount() - 1) {
      ItemView.below_line.setVisibility(View.VISIBLE);
    }
    else {
      ItemView.below_line.setVisibility(View.GONE);
    }
    
    return convertView;
  }

  final class ViewHolder {
    TextView share_type;
    TextView title;
    TextView pay_type;
    TextView story;
    ImageView image;
    ImageView below_line;
  }

  /**
   * Stores the position at construction and writes the checked flag into the draft at that index
   * of datas, so an instance must be rebuilt if the list is reordered.
   */
  class checkChangeListener implements CompoundButton.OnCheckedChangeListener {
    
    private int position;
    
    public checkChangeListener(int pos) {
      this.position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0,
        boolean flag) {
      Log.v("xxxxxxxxxxxxxx flag=" + flag);
      Log.v("xxxxxxxxxxx66x positon=" + position);
      datas.get(position).setIscheck(flag);
    }
    
  }

}
