/*
 * Lets the user search other users by name, page through the results and open a tapped user's
 * profile page. The search button resets currentPage to 0 before calling doSearchFriend, while the
 * list's load-more callback calls it without a reset, so both go through one request path. Each
 * request asks for page currentPage + 1. The requestData callback then replaces or extends
 * manList, switches between the list and the no-result hint, decides whether the load-more footer
 * stays, hands the list to the adapter and advances currentPage last.
 */
package com.sf.sfshare.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.FriendListData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.parse.FriendRequestParse;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFriendActivity1 extends BaseActivity
{

    private static final String SEARCH_MAN = "search_man";

    private CustomListView listview;

    private EditText edit_name;

    private ImageView delete;

    /**
     * Shows the same list object that manList refers to; when sucess replaces manList, datachange
     * points the adapter at the new object.
     */
    private SearchFriendAdapter adapter;

    // 当前页数
    private int currentPage = 0;

    /**
     * Sent as pageSize and also used as the threshold for the load-more footer: a page shorter
     * than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    private List<FriendinfoBean> manList = new ArrayList<FriendinfoBean>();

    private Button search_btn;

    private TextView title;

    private TextView noOneHint;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView()
    {
        setContentView(R.layout.addfriend);
        title = (TextView)findViewById(R.id.title_tv);
        title.setText(getString(R.string.add_friend));
        edit_name = (EditText)findViewById(R.id.edit_name);
        noOneHint = (TextView)findViewById(R.id.noone_hint);
        delete = (ImageView)findViewById(R.id.delete_view);
        delete.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                edit_name.setText("");
            }
        });

        search_btn = (Button)findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener()
        {

            // A new search starts again from page 0, so sucess replaces the results instead of
            // appending; the loading dialog is closed in both callbacks.
            @Override
            public void onClick(View view)
            {
                // 监听查找按钮
                currentPage = 0;
                showLoadingDialog();
                doSearchFriend();
            }
        });

        listview = (CustomListView)findViewById(R.id.searchfrien_listv);

        // 底部加载更多事件
        listview.setonLoadListener(new CustomListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                // Load-more keeps currentPage, so it fetches the page after the last one that
                // succeeded.
                doSearchFriend();
            }
        });
        adapter = new SearchFriendAdapter(this, manList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon,
                    long id)
            {
                // Positions include header views, so the header count is subtracted; with one
                // header, position 3 maps to manList index 2.
                FriendinfoBean item = manList.get(positon - listview.getHeaderViewsCount());
                if (item != null)
                {
                    Intent intent = new Intent(getApplicationContext(),HisUserPageActivity.class);
                    UserInfoBean mUserInfo = new UserInfoBean();
                    mUserInfo.setUserId(item.getUserid());
                    mUserInfo.setUsrImg(item.getUsr_img());
                    mUserInfo.setUserNikeName(item.getNickname());
                    mUserInfo.setUserName(item.getUsername());
                    // isMyself is true only when the tapped user's id equals the logged-in user's
                    // id from ServiceUtil.
                    if(item.getUserid().equals(ServiceUtil.getUserId(AddFriendActivity1.this)))
                    {
                        intent.putExtra("isMyself", true);
                    }else
                    intent.putExtra("isMyself", false);
                    intent.putExtra("userInfo", mUserInfo);
                    startActivity(intent);
                }
            }
        });
        listview.setVisibility(View.GONE);
    }

    /**
     * Builds the POST parameters for one page: the search text, the 1-based page number, the page
     * size, and the user id and ticket from ServiceUtil; with currentPage 0 it sends sPage "1".
     */
    private HashMap<String, String> getSearchManparamMap()
    {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("search", edit_name.getText().toString());
        map.put("sPage", "" + (currentPage + 1)); // 当前页码
        map.put("pageSize", "" + PAGE_SIZE);
        map.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        map.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        return map;
    }

    public void doSearchFriend()
    {
        // SEARCH_MAN serves both as the callback's flag and as the request flag, and the parser is
        // a FriendRequestParse, whose result sucess casts to FriendListData.
        DataRequestControl.getInstance().requestData(
                new requestData(new FriendRequestParse(),SEARCH_MAN), SEARCH_MAN,
                "https://www.appservice.example/service/searchUser", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), getSearchManparamMap());
    }



    class requestData extends RequestObject
    {
        public requestData(BaseParse dataparse,String requestFlag)
        {
            super(dataparse,requestFlag);
        }

        @Override
        public void sucess(ResultData result)
        {
            dismissLoadingDialog();
            FriendListData friendData=(FriendListData)result;
            // On page 0, manList becomes the returned list object itself, so later pages append
            // into that same object.
            if(currentPage == 0)
            manList=friendData.getFriendinfolist();
            else
            {
                for(FriendinfoBean item:friendData.getFriendinfolist())
                {
                    manList.add(item);
                }
            }
            Log.v("AddFriendActivity1..manListsize="+manList.size());
            if (manList.size() == 0)
            {
                noOneHint.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
            else
            {
                noOneHint.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            }
            // Example: a page of 7 users, fewer than PAGE_SIZE 10, hides the load-more footer; a
            // full page of 10 keeps it, even if the next page turns out empty.
            if(friendData.getFriendinfolist().size()<PAGE_SIZE)
            {
                listview.setLoadViewVisibility(View.GONE);
            }
            else
            {
                listview.setLoadViewVisibility(View.VISIBLE);
            }
            // The list is refreshed before currentPage advances, so the next load-more asks for
            // the following page; after page 1 succeeds, currentPage is 1 and sPage becomes "2".
            listview.onLoadComplete();
            adapter.datachange(manList);
            currentPage++;
        }

        /**
         * On failure currentPage is left unchanged, so a later search or load-more asks for the
         * same page again; the code and the message go to ServiceUtil.doFail.
         */
        @Override
        public void Fail(int failCode, String failInfo)
        {
            dismissLoadingDialog();
            ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
        }
        
    }
    
    /**
     * Adapter over the search results; it reuses each row view through a ViewHolder kept in the
     * view's tag, so the image and name views are looked up once per inflated row.
     */
    class SearchFriendAdapter extends BaseAdapter
    {
        
        public List<FriendinfoBean> friendList;
        
        private LayoutInflater mInflater;
        
        private Context context;

        public SearchFriendAdapter(Context con,List<FriendinfoBean> list)
        {
            this.friendList = list;
            this.mInflater = LayoutInflater.from(con);
            this.context=con;
        }

        @Override
        public int getCount()
        {
            
            return friendList.size();
        }

        @Override
        public Object getItem(int positon)
        {
            
            return friendList.get(positon);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Log.v("FriendListAdapter.........getView()....friendList.get(position).getNickname()="+friendList.get(position).getNickname());
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.searchfriend_item,
                        null);
                holder = new ViewHolder();
                holder.iconView = (ImageView)convertView
                        .findViewById(R.id.manhead_img);
                holder.name = (TextView)convertView
                        .findViewById(R.id.manname_tv);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // The avatar and the nickname are set on every bind, so a reused row always shows the
            // user at its current position.
            ServiceUtil.loadUserIconRound(friendList.get(position)
                    .getUsr_img(),holder.iconView);
            holder.name.setText(friendList.get(position).getNickname());
            return convertView;
        }
        
        /**
         * Swaps in the list to display and asks the list view to redraw; the adapter keeps the
         * reference it is given, not a copy.
         */
        public void datachange(List<FriendinfoBean> list)
        {
            this.friendList = list;
            this.notifyDataSetChanged();
        }

        final class ViewHolder
        {
            ImageView iconView;

            TextView name;
        }
    }

}
