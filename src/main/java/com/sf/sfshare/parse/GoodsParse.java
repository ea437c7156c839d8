/*
 * Turns a JSON response body into a HomeDataBean whose contents depend on the shareType chosen at
 * construction. parse reads the stream to text and checks the flag field named by GoodsFlags. On
 * success it hands the result array to parseDataByShareType; any other flag becomes a failure
 * ResultData carrying the server message. parseDataByShareType picks one of three item layouts:
 * share 12 builds SuccessShareBean entries from several nested objects, 1 and 15 map each item
 * straight to HomeShareBean, and any other value maps to GoodsInfoBean with address and extension
 * parts attached. A nested part that fails inside a helper leaves that field null, while an
 * exception raised in a loop body skips only that one item.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ApplicationInfoBean;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.DonationInfoBean;
import com.sf.sfshare.bean.ExtDonationBean;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.bean.SuccessShareBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.data.GoodsFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsParse extends BaseParse {

    
    /**
     * Selects the branch in parseDataByShareType: 12, 1 and 15 have their own layouts, and any
     * other value falls to the goods layout.
     */
    private int shareType;
    /**
     * Read only in the default branch: when true, a goods item is kept only if its stateFlag
     * equals 0x01; the other branches ignore it.
     */
    private boolean mIsOnlyNeedOn;

    /**
     * mIsOnlyNeedOn stays false here, so no goods filtering is applied.
     */
    public GoodsParse(int shareType) {
        super();
        this.shareType = shareType;

    }

    public GoodsParse(int shareType,boolean onlyNeedOn) {
        super();
        this.shareType = shareType;
        mIsOnlyNeedOn = onlyNeedOn;

    }

    /**
     * Defaults to share type 1, which takes the HomeShareBean branch.
     */
    public GoodsParse() {
        this(1);
    }

    /**
     * Every outcome passes through the finally block that closes the stream, so callers must not
     * reuse it. A read failure maps to DataConfig.CONNECT_FAIL, and any other exception, such as a
     * missing key or a result that is not a JSON array, maps to code 253.
     */
    @Override
    public ResultData parse(InputStream istream) {

        ResultData data = null;
        try {
            String dataStr = parseInputStreamToString(istream);

            GoodsFlags baseFlags = GoodsFlags.getInstance_2();
            Log.v("GoodsParse ... parse() dataStr=" + dataStr);
            JSONObject json = new JSONObject(dataStr);
            int flag = json.getInt(baseFlags.getFLG());
            if (1 == flag) {

                // The cast throws ClassCastException if the result field is an object rather than
                // an array; the broad catch below turns that into code 253.
                JSONArray jsonArray = (JSONArray)json.get(baseFlags.getRES());
                data = parseDataByShareType(jsonArray, baseFlags);
            } else {
                // The server's own flag is passed through with its message; getString throws if
                // the message key is absent, which also ends in code 253.
                data = DataConfig.setResultFail(flag, json.getString(baseFlags.getMSG()));
            }

        } catch (IOException e) {
            e.printStackTrace();
            data = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,null);
        } catch (Exception e) {
            e.printStackTrace();
            data = DataConfig.setResultFail(253, null);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    private ResultData parseDataByShareType(JSONArray jsonArray,GoodsFlags baseFlags) {
        
        switch (shareType) {
        // Share 12: each item combines share user, donation, application list and extended donator
        // info; dataNum is not set in this branch.
        case 12:
            Gson gson = new Gson();
            int num = jsonArray.length();
            HomeDataBean baseBean = new HomeDataBean();
            for (int i = 0; i < num; i++) {

                // An item that throws in this body is skipped and the loop continues, so the bean
                // may hold fewer entries than num.
                try {
                    SuccessShareBean ishareBean = new SuccessShareBean();

                    JSONObject  jsonObject = jsonArray.getJSONObject(i);
                    
                    UserInfoBean shareUserInfo = parseShareUserInfo(jsonObject,baseFlags);
                    ishareBean.setShareUserInfo(shareUserInfo );
                    // getString runs here, outside parseDonationInfo's try, so a missing donation
                    // key throws into this loop and skips the whole item.
                    DonationInfoBean donationInfoBean = parseDonationInfo(jsonObject.getString(baseFlags.getDONATIONINFO()),baseFlags);
                    ishareBean.setDonationInfoBean(donationInfoBean );
                    // Likewise, a missing or non-array applications field skips the item; the
                    // helper itself returns a list of at most one element, or null.
                    List<ApplicationInfoBean> applicationInfos = parseApplicationInfos(jsonObject.getJSONArray(baseFlags.getAPPLICATIONINFOS()),baseFlags);
                    ishareBean.setApplicationInfos(applicationInfos  );
                    ExtUserInfoBean extDonatorInfo = parseExtUserInfo(jsonObject,baseFlags);
                    ishareBean.setExtDonatorInfo(extDonatorInfo);

                    baseBean.addSSData(ishareBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return baseBean;
        case 1:
        case 15:
            gson = new Gson();
            num = jsonArray.length();
            baseBean = new HomeDataBean();
            // dataNum records the array length before any item is dropped, so with 5 items of
            // which 1 fails it stays 5 while only 4 entries are added.
            baseBean.setDataNum(num);
            for (int i = 0; i < num; i++) {

                try {

                    JSONObject  jsonObject = jsonArray.getJSONObject(i);

                    // Gson maps the whole item; no nested parts are parsed separately in this
                    // branch.
                    HomeShareBean bean = gson.fromJson(jsonObject.toString(), HomeShareBean.class);
                    baseBean.addHomeShareData(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return baseBean;
            
        default:
            gson = new Gson();
            num = jsonArray.length();
            baseBean = new HomeDataBean();
            baseBean.setDataNum(num);
            for (int i = 0; i < num; i++) {

                try {

                    JSONObject  jsonObject = jsonArray.getJSONObject(i);

                    GoodsInfoBean bean = gson.fromJson(jsonObject.toString(), GoodsInfoBean.class);
                    // The address and extension objects are parsed from their own keys and
                    // attached after Gson's mapping, each left null if its helper fails.
                    bean.setDetailAddressBean(parseDetialAdress(jsonObject,baseFlags ));
                    bean.setExtDonation(parseExtDonation(jsonObject,baseFlags));
                    // With the filter on, an item whose stateFlag is anything other than 0x01 is
                    // still counted in dataNum but not added.
                    if (mIsOnlyNeedOn) {
                        if (0x01 == bean.getStateFlag())
                            baseBean.addData(bean);
                    } else {

                    baseBean.addData(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return baseBean;
        }
    }
    
    /**
     * Reads the extended donator field as a string and maps it; returns null if the key is missing
     * or the text does not map.
     */
    private  ExtUserInfoBean  parseExtUserInfo(JSONObject  jsonObject,GoodsFlags baseFlags) {
        Gson gson = new Gson();
        ExtUserInfoBean bean = null;
        try {
             bean = gson.fromJson(jsonObject.getString(baseFlags.getEXTDONATORINFO()), ExtUserInfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean ;
    }
    /**
     * Same pattern as parseExtUserInfo for the extended donation key, used only by the goods
     * branch.
     */
    private  ExtDonationBean  parseExtDonation(JSONObject  jsonObject,GoodsFlags baseFlags) {
        Gson gson = new Gson();
        ExtDonationBean bean = null;
        try {
             bean = gson.fromJson(jsonObject.getString(baseFlags.getEXTDONATION()), ExtDonationBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean ;
    }
    /**
     * Entries that throw are skipped; if the array is empty or no entry parses, the method returns
     * null rather than an empty list.
     */
    private List<ApplicationInfoBean> parseApplicationInfos(JSONArray  jsonArray,GoodsFlags baseFlags) {
        int size = jsonArray.length();
        List<ApplicationInfoBean> beans = new ArrayList<ApplicationInfoBean>();

        for (int i = 0; i < size; i++) {

            try {
                
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                ApplicationInfoBean bean = gson.fromJson(jsonObject.toString(), ApplicationInfoBean.class);
                // The item is parsed again from its text into fresh JSONObjects before the address
                // and user lookups.
                bean.setDetailAddressBean(parseDetialAdress(new JSONObject(jsonObject.toString()),baseFlags ));
                bean.setApplicationUserInfo(parseApplicationUserInfo(new JSONObject(jsonObject.toString()),baseFlags));
                beans.add(bean);
                // only the first entry that parses is returned
                return beans;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        
        return null;
    }
    /**
     * Maps the application user field of one application entry; null if the key is missing or
     * unmappable.
     */
    private  UserInfoBean  parseApplicationUserInfo(JSONObject  jsonObject,GoodsFlags baseFlags) {
        Gson gson = new Gson();
        UserInfoBean shareUserInfoBean = null;
        try {
             shareUserInfoBean = gson.fromJson(jsonObject.getString(baseFlags.getAPPLICATIONUSERINFO()), UserInfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUserInfoBean ;
    }
    /**
     * Maps the raw donation text with Gson, then parses the same text as a JSONObject to pull the
     * nested address; donationInfoBean is set only after both steps succeed, so any failure
     * returns null.
     */
    private  DonationInfoBean  parseDonationInfo(String  jsonStr,GoodsFlags baseFlags) {
        Gson gson = new Gson();
        DonationInfoBean donationInfoBean = null;
        try {
            DonationInfoBean bean = gson.fromJson(jsonStr, DonationInfoBean.class);
            bean.setDetailAddressBean(parseDetialAdress(new JSONObject(jsonStr),baseFlags ));
            donationInfoBean = bean;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return donationInfoBean ;
    }
    /**
     * Same pattern for the share user field, used only in share 12.
     */
    private  UserInfoBean  parseShareUserInfo(JSONObject  jsonObject,GoodsFlags baseFlags) {
        Gson gson = new Gson();
        UserInfoBean shareUserInfoBean = null;
        try {
             shareUserInfoBean = gson.fromJson(jsonObject.getString(baseFlags.getSHAREUSERINFO()), UserInfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUserInfoBean ;
    }
    /**
     * Shared by the goods, donation and application paths; looks up the detail-address key on the
     * given object and returns null if it is missing or unmappable.
     */
    private DetailAddressBean parseDetialAdress(JSONObject  jsonObject,GoodsFlags baseFlags) {
        
        Gson gson = new Gson();
        DetailAddressBean detailAddressBean = null;
        try {
            detailAddressBean = gson.fromJson(jsonObject.getString(baseFlags.getDETAILADDRESS()), DetailAddressBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailAddressBean ;
    }

}
