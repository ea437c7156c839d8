/*
 * Shows a list of theme applications, one row per ThemeApplyInfoBean: an avatar, the applicant's
 * name cut to 15 characters, a labelled reason with its tail coloured, and a short time text. Rows
 * are recycled through a ViewHolder kept as the row view's tag. Each avatar comes from a rounded
 * bitmap already cached on the bean, or else from an async load that caches the bitmap back onto
 * the bean, or else from a default drawable. Each timestamp is first formatted by
 * ServiceUtil.parseDateTime2Str and then shortened by getStringTime, which calls getDaySub to tell
 * whether the date is today. datachange swaps in a new list and redraws.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ThemeApplyInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class ApplicationReasonAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    /**
     * Row positions index straight into this list. datachange replaces it, and avatar loads write
     * bitmaps back into its beans.
     */
    private ArrayList<ThemeApplyInfoBean> dataList;
    private Context context;

    /**
     * The list is kept as given, not copied. It must be non-null, because getCount calls size on
     * it.
     */
    public ApplicationReasonAdapter(Context con,
            ArrayList<ThemeApplyInfoBean> list)
    {

        this.dataList = list;
        mInflater = LayoutInflater.from(con);
        this.context = con;

    }

    public int getCount()
    {
        return dataList.size();
    }

    public Object getItem(int positon)
    {
        return dataList.get(positon);
    }

    public long getItemId(int position)
    {
        // The position doubles as the item id, so ids are not stable across datachange.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            // Inflating with a null parent means the row's own layout params from its root are not
            // applied against the ListView.
            convertView = mInflater.inflate(R.layout.theme_main_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.imgUserHead);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.texUserName);
            holder.reason = (TextView) convertView
                    .findViewById(R.id.texReason);
            holder.time = (TextView) convertView
                    .findViewById(R.id.texTime);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        String usr_img = dataList.get(position).getApplicationUserInfo()
                .getUsr_img();
        // Tagging the image view with this row's URL lets the async callback check that a recycled
        // view still belongs to the same row before it draws.
        holder.iconView.setTag(usr_img);
        // A bitmap cached on the bean by an earlier load is reused, so scrolling back does not
        // reload the image.
        if (dataList.get(position).getHeadimg() != null)
        {
            holder.iconView.setImageBitmap(dataList.get(position)
                    .getHeadimg());
        }
        else if (usr_img != null)
        {
            final int index = position;
            final String url = usr_img;
            AsyncImageLoader imageLoader = new AsyncImageLoader();
            imageLoader.loadDrawable(usr_img, holder.iconView,
                    new AsyncImageLoader.ImageCallBack()
                    {
                        public void imageLoaded(String imageUrl,
                                Drawable imageDrawable, ImageView imgView)
                        {
                            if (imageDrawable != null && imgView != null)
                            {
                                // If the view has since been recycled for another row, its tag no
                                // longer matches, and the image is not drawn over that row's
                                // avatar.
                                if (url.equals(imgView.getTag()))
                                {
                                    imgView.setImageBitmap(PictureUtils
                                            .getRoundedCornerBitmap(((BitmapDrawable) imageDrawable)
                                                    .getBitmap()));
                                }
                                // The rounded bitmap is stored on the bean whether or not it was
                                // displayed, so the next getView for this position takes the
                                // cached path.
                                Bitmap bmp = PictureUtils
                                        .getRoundedCornerBitmap(((BitmapDrawable) imageDrawable)
                                                .getBitmap());
                                dataList.get(index).setHeadimg(bmp);
                            }
                        }
                    });
        }
        else
        {
            // With no URL, any earlier image is cleared from the recycled view, and the default
            // avatar shows as the background.
            holder.iconView.setImageDrawable(null);
            holder.iconView.setBackgroundResource(R.drawable.avatar1);
        }
        // Any exception while binding the text ends the binding for this row without reporting,
        // for example a null user info or a date that cannot be parsed.
        try
        {

            String userName = dataList.get(position).getApplicationUserInfo()
                    .getTrue_name();
            holder.userName.setText(strLenLimit(userName, 15));
            // The label is followed by a full-width colon and then the reason;
            // setTextViewFontColor relies on the label coming first.
            String content = context.getString(R.string.themeItemLable) + "："
                    + dataList.get(position).getReason();
            setTextViewFontColor(holder.reason, content);
            String createAt = dataList.get(position).getCreateAt();
            String strTime = ServiceUtil.parseDateTime2Str(createAt);
            holder.time.setText(getStringTime(strTime));

        }
        catch (Exception e)
        {
        }

        return convertView;
    }

    /**
     * The colour span starts at the label's length and runs to the end, so the colon and the
     * reason are coloured and the label keeps the default colour. SPAN_EXCLUSIVE_INCLUSIVE makes
     * text appended at the end take the colour too.
     */
    private void setTextViewFontColor(TextView textView, String content)
    {
        String lable = context.getString(R.string.themeItemLable);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span1 = new ForegroundColorSpan(
                context.getResources().getColor(R.color.home_tab_text_color));
        builder.setSpan(span1, lable.length(), content.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(builder);
    }

    /**
     * The new list is used as given, and notifyDataSetChanged makes the ListView call getView
     * again for the visible rows.
     */
    public void datachange(ArrayList<ThemeApplyInfoBean> list)
    {

        dataList = list;
        notifyDataSetChanged();
    }

    final class ViewHolder
    {
        ImageView iconView;
        TextView userName;
        TextView reason;
        TextView time;
    }

    /**
     * Cuts the string to limintLen characters and adds "..." only when something was cut. For
     * example, "abcdef" with 4 gives "abcd...", "abc" with 4 stays "abc", and null gives "".
     */
    private String strLenLimit(String str, int limintLen)
    {
        if (str == null)
        {
            return "";
        }
        int strLen = str.length();
        if (strLen < limintLen)
        {
            limintLen = strLen;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(str.substring(0, limintLen));
        if (limintLen < strLen)
        {
            buffer.append("...");
        }
        return buffer.toString();
    }

    public static String getDataLongToString(String dateTime)
    {
        return ServiceUtil.parseDateTime2Str(dateTime);
    }

    /**
     * Splits the input into date and time on "/" or, failing that, on a space. Input with neither
     * is returned as it is. A "yyyy-MM-dd" date that falls today becomes a today prefix plus
     * "HH:mm". Another date becomes month and day, with the year only when it is not the current
     * year, followed by "HH:mm".
     */
    private static String getStringTime(String inVal)
    {
        StringBuffer buffer = new StringBuffer();
        String strDate = "";
        String strtime = "";
        if (inVal.contains("/"))
        {
            strDate = inVal.split("/")[0];
            strtime = inVal.split("/")[1];
        }
        else if (inVal.contains(" "))
        {
            strDate = inVal.split(" ")[0];
            strtime = inVal.split(" ")[1];
        }
        else
        {
            return inVal;
        }

        if (strDate.contains("-"))
        {
            Date date = new Date();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(date);
            // getDaySub also returns 0 when either date fails to parse, so such a value is shown
            // as today.
            if (ApplicationReasonAdapter.getDaySub(strDate, today) == 0)
            {
                if (strtime.contains(":"))
                {
                    // Only hour and minute are kept, so "HH:mm:ss" loses its seconds.
                    buffer.append(strtime.split(":")[0] + ":");
                    buffer.append(strtime.split(":")[1]);
                }
                inVal = "今天 " + buffer.toString();
                return inVal;
            }
            else
            {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // The date is expected to have three dash-separated parts; fewer parts throw, and
                // getView's catch swallows the exception.
                String[] array = strDate.split("-");
                String strYear = array[0];
                String strMon = array[1];
                String strDay = array[2];
                if (!strYear.equals(year + ""))// 显示时，判断如果是今年，则不显示年份
                {
                    buffer.append(strYear + "年");
                }
                buffer.append(strMon + "月");
                buffer.append(strDay + "日 ");
            }
        }
        // Reached from the other-day branch, and also when the date has no "-", in which case the
        // result is the time alone.
        if (strtime.contains(":"))
        {
            buffer.append(strtime.split(":")[0] + ":");
            buffer.append(strtime.split(":")[1]);
        }
        inVal = buffer.toString();
        return inVal;
    }

    /**
     * Parses both dates as "yyyy-MM-dd" and divides the millisecond difference (end minus begin)
     * by one day, truncating toward zero. An end date one day after the begin date gives 1, the
     * reverse gives -1, and a parse failure gives 0.
     */
    public static long getDaySub(String beginDateStr, String endDateStr)
    {
        long day = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date beginDate;
        java.util.Date endDate;
        try
        {
            beginDate = format.parse(beginDateStr);
            endDate = format.parse(endDateStr);
            day = (endDate.getTime() - beginDate.getTime())
                    / (24 * 60 * 60 * 1000);
        }
        catch (Exception e)
        {
        }
        return day;
    }
}
