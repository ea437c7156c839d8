/*
 * Lets the user pick a phone contact and send them an invitation by SMS, with a link and invite
 * code in the message. Contacts that have a phone number are read on a background thread and shown
 * in a list with an A–Z side bar, and the search box narrows that list. All list updates go
 * through one Handler: message 1 means loading finished, message 2 means the search text changed,
 * and message 3 carries the selected Contact from the adapter. Each contact list is passed through
 * dealData, which rebuilds the letter-to-row index used for side bar jumps. A shortened link is
 * requested at startup, and the long url is used until a shortened one arrives.
 */
package com.sf.sfshare.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ContactAdapter;
import com.sf.sfshare.bean.Contact;
import com.sf.sfshare.bean.ShortUrlBean;
import com.sf.sfshare.bean.ShortUrlData;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ShortUrlParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.SideBar;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {

	/**
	 * Handles all list and SMS work on the main thread. It is created in myHandler before the
	 * adapter, because the adapter is given it to post message 3.
	 */
	private Handler mHandler;
	private EditText et_search;

	private Context mContext;
	/**
	 * Maps a letter's position in letterStr to the first list row with that letter. Non-letters
	 * give key -1 through indexOf. Rebuilt by dealData.
	 */
	private Map<Integer, Integer> letterMap;
	private SideBar sideBar;
	/**
	 * Row index of the first contact in each distinct letter group, in list order. The adapter
	 * receives it with the data.
	 */
	private List<Integer> letterPositionList;
	private String letterStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private List<Contact> contactList;
	/**
	 * The list currently shown: either contactList itself or a filtered copy of it.
	 */
	private List<Contact> tempContactList;
	private ContactAdapter mContactAdapter;
	private ListView lv_contact_list;
	private ImageView iv_delete;

	private String url;

	/**
	 * Filled only by ShortUrlRequest.sucess. While it is empty, getShortUrl returns url instead.
	 */
	private String shortUrl = "";

	private String inviteCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend_layout);
		// May be null if the extra is missing. It is used both in the SMS text and as the id sent
		// to promotionReward.
		inviteCode = getIntent().getStringExtra("nivite_code");
		init();
		// Runs after init, because init sets url, and getParams_2 sends url as url_long.
		getShortUrlRequest();

	}

	private void init() {

		letterPositionList = new ArrayList<Integer>();
		letterMap = new HashMap<Integer, Integer>();
		mContext = this;
		TextView tv = (TextView) findViewById(R.id.title_tv);
		if (tv != null) {
			tv.setText(getBaseTitleStr());

		}

		et_search = (EditText) findViewById(R.id.et_search_edit);

		sideBar = (SideBar) findViewById(R.id.sb_sidebar);
		sideBar.setOnTouchingLetterChangedListener(this);

		iv_delete = (ImageView) findViewById(R.id.delete_edit);

		lv_contact_list = (ListView) findViewById(R.id.lv_contact_list);

		myHandler();

		mContactAdapter = new ContactAdapter(mContext, mHandler);

		lv_contact_list.setAdapter(mContactAdapter);

		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
				iv_delete.setVisibility(View.GONE);

			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);

				}
				// Every edit, including clearing the box through iv_delete, posts message 2 so the
				// list is filtered again on the handler.
				Message message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		loadContactData();

		// The long invite link, with the user id appended directly after the query value. It is
		// the fallback in getShortUrl and the input for shortening.
		url = "http://www.giftswap.example/invite?sign=1" + ServiceUtil.getUserId(mContext);
	}

	private void loadContactData() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Runs off the main thread because of the contacts queries. Only the message 1
				// post hands the result back to the UI.
				contactList = getContactList();
				tempContactList = contactList;
				dealData(tempContactList);

				Message message = mHandler.obtainMessage();
				message.what = 1;
				mHandler.sendMessage(message);

			}
		}).start();

	}

	private void myHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				// Loading finished. The letter index was already built on the worker thread, so
				// this only hands data to the adapter and hides the waiting view.
				case 1:
					mContactAdapter.setData(tempContactList, letterPositionList);

					WaitingManagerUtil.dismissWaitingView(InviteFriendActivity.this);

					break;

				case 2:
					String content = et_search.getText().toString();

					// An empty or blank search gives back contactList itself, so the full list is
					// shown again and its letter index is rebuilt.
					tempContactList = filterContactList(content);
					dealData(tempContactList);
					mContactAdapter.setData(tempContactList, letterPositionList);

					break;

				case 3:
					// send the invitation SMS to the selected contact
					try {
						Contact contact = (Contact) msg.obj;
						Uri uri = Uri.parse("smsto:" + contact.getTelphone());
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						// If the shortening request has not succeeded yet, the long url goes into
						// the message.
						String shortUrl = getShortUrl();
						String intive_content = getResources().getString(R.string.intive_content);

						// The template string receives the link as its first argument and the
						// invite code as its second.
						String content_body = String.format(intive_content, shortUrl, inviteCode);

						it.putExtra("sms_body", content_body);
						mContext.startActivity(it);
						// Runs right after the SMS composer is launched, whether or not the user
						// actually sends the message.
						promotionReward(inviteCode);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}

			}

		};

	}

	private List<Contact> filterContactList(String searchStr) {

		List<Contact> filterContactList = new ArrayList<Contact>();

		// If contactList is null, that null is returned. dealData and the adapter then receive
		// null.
		if (contactList == null || searchStr == null || "".equals(searchStr.trim())) {
			filterContactList = contactList;
		} else {
			for (Contact cc : contactList) {
				String name = cc.getName();
				String telphone = cc.getTelphone();

				// Matching is a case-sensitive substring test on the trimmed text against either
				// the name or the number. For example, "13" matches every number containing "13".
				if (name.contains(searchStr.trim()) || telphone.contains(searchStr.trim())) {
					filterContactList.add(cc);
				}

			}
		}

		return filterContactList;
	}

	/**
	 * Assumes the list is grouped by letter, as the sorted query produces. Example: letters [A, A,
	 * B, D] give letterPositionList [0, 2, 3] and letterMap {0→0, 1→2, 3→3}.
	 */
	public void dealData(List<Contact> contactList) {

		letterMap.clear();
		letterPositionList.clear();

		List<String> letterList = new ArrayList<String>();

		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = contactList.get(i);
				String letter = contact.getLetter();

				if (!letterList.contains(letter)) {
					letterList.add(letter);
					// A letter outside A–Z gives -1. Every such letter shares that one key.
					int index = letterStr.indexOf(letter);
					letterPositionList.add(i);
					// Keeps the first row for key -1 when several non-letter groups exist.
					if (!letterMap.containsKey(index)) {
						letterMap.put(index, i);
					}
				}

			}
		}

	}

	private List<Contact> getContactList() {

		List<Contact> contactList = new ArrayList<Contact>();

		try {
			String[] phoneCols = new String[] { ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID };

			String[] selPhoneCols = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_ALTERNATIVE };

			// Keeps only contacts with a non-empty display name and at least one phone number.
			String sql = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOT NULL) AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER
					+ "=1) AND (" + ContactsContract.Contacts.DISPLAY_NAME + " != '" + "" + "'))";

			ContentResolver cr = getContentResolver();

			// Sorting by the alternative sort key is what makes the letters arrive grouped for
			// dealData.
			Cursor contactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, phoneCols, sql, null, ContactsContract.Contacts.SORT_KEY_ALTERNATIVE
					+ " COLLATE LOCALIZED ASC");

			while (contactCursor.moveToNext()) {

				String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));

				// One query per contact. A contact with several numbers produces one Contact entry
				// per number, all with the same name.
				Cursor cur_phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, selPhoneCols,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

				while (cur_phone.moveToNext()) {
					Contact contact = new Contact();

					String telphone = cur_phone.getString(cur_phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					String name = cur_phone.getString(cur_phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					// The group letter is the upper-cased first character of the alternative sort
					// key.
					String letter = cur_phone.getString(cur_phone.getColumnIndex(ContactsContract.Contacts.SORT_KEY_ALTERNATIVE)).substring(0, 1)
							.toUpperCase();

					contact.setName(name);
					contact.setTelphone(telphone);
					contact.setLetter(letter);
					contactList.add(contact);
				}

				if (null != cur_phone) {
					try {
						cur_phone.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			if (null != contactCursor) {
				try {
					contactCursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return contactList;
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.invite_friend);
	}

	@Override
	public void onTouchingLetterChanged(int index) {
		// The index comes from the SideBar. Letters with no contacts have no key, so nothing
		// happens for them.
		if (letterMap.containsKey(index)) {
			int position = letterMap.get(index);
			// Guards against a stale map entry pointing past the end of the list currently shown.
			if (position >= 0 && position < tempContactList.size()) {
				lv_contact_list.setSelection(position);
			}

		}

	}

	private String getShortUrl() {
		if (shortUrl != null && !"".equals(shortUrl.trim())) {
			return shortUrl;
		}
		return url;
	}

	private void getShortUrlRequest() {

		RequestObject request = new ShortUrlRequest(new ShortUrlParse());

		// A GET request whose parameters come from getParams_2. The result arrives in
		// ShortUrlRequest.
		DataRequestControl.getInstance().requestData(request, "short_url", "http://api.t.sina.com.cn/short_url/shorten.json", DataConfig.CON_TYPE_GET,
				ServiceUtil.getHead(mContext, false), getParams_2());
	}

	private HashMap<String, String> getParams_2() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("source", "YOUR_SINA_APP_KEY");

		map.put("url_long", url);
		map.put("callback", "jsonpshorturl123");
		return map;

	}

	class ShortUrlRequest extends RequestObject {
		public ShortUrlRequest(BaseParse dataparse) {
			super(dataparse);

		}

		@Override
		public void sucess(ResultData result) {
			// Assumes ShortUrlParse yields ShortUrlData. On failure, shortUrl stays empty and the
			// long url remains in use.
			ShortUrlData shortUrlData = (ShortUrlData) result;

			ShortUrlBean shortUrlBean = shortUrlData.getShortUrlBean();

			shortUrl = shortUrlBean.getShortUrl();

		}

		@Override
		public void Fail(int failCode, String failInfo) {

		}
	}

	/**
	 * Reports that an invite with this code was sent. On success, the server reply is shown
	 * through ActionPropsUtil.
	 */
	public void promotionReward(String inviteCode) {

		String id = inviteCode;

		RequestObject request = new RequestObject(new ParseSubMsg()) {

			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(mContext, msgbean);

			}

			@Override
			public void Fail(int failCode, String failInfo) {
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userId", ServiceUtil.getUserId(this));
		// The type value is sent as the constant CODE, together with the invite code as id and the
		// current user id.
		params.put("type", "CODE");

		DataRequestControl.getInstance().requestData(request, "promotionReward", "https://www.giftswap.example/service/promotionReward", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), params);

	}

}
