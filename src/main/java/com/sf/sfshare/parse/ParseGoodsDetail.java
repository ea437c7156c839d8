/*
 * Turns a goods-detail response stream into a GoodsDetailDataBean, or into a failure ResultData
 * when the stream, the JSON or the status is bad. parse checks the status entry, then picks a
 * branch from the share type given at construction: the share branch fills goods, action, owner,
 * extended owner, requesting user IDs, the request detail and the successful application and
 * request records, while the request branch fills only goods, action and owner. Each nested entry
 * is read as JSON text with org.json and then mapped onto a bean with Gson through the two
 * parseData helpers. Each section helper catches its own exceptions, so a missing or malformed
 * section leaves its field unset or null rather than failing the whole parse, while a missing
 * goods-info entry fails it with code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ApplicationInfoBean;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.DetailSunShareBean;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.GoodsAction;
import com.sf.sfshare.bean.GoodsDetailDataBean;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.data.GoosDetailFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseGoodsDetail extends BaseParse {

    /**
     * Share type chosen by the caller; parse compares it exactly and case-sensitively with "SHA",
     * "REQ" and "COLL", a null matches none of them, and any other value yields failure 253 even
     * when the server reports success.
     */
    private String shareType;

    public ParseGoodsDetail(String shareType) {
        this.shareType = shareType;
    }

    /**
     * Returns the detail bean for status 1 with a known share type, COMM_FAIL with the server
     * message for any other status, CONNECT_FAIL when reading the stream throws IOException, and
     * 253 for malformed JSON or an unknown share type; the finally block closes the stream even
     * after the early returns.
     */
    @Override
    public ResultData parse(InputStream inputstream) {
        ResultData data = null;
        try {
            String dataStr = parseInputStreamToString(inputstream);
            // Key names for the status, message and result entries come from this flags object
            // rather than from literals here.
            GoosDetailFlags dataFlags = GoosDetailFlags.getInstance_2();
            JSONObject jsonObject = new JSONObject(dataStr);
            // getInt throws JSONException when the status entry is missing or not numeric, which
            // ends in failure 253 below.
            int code = jsonObject.getInt(dataFlags.getFLG());
            if (1 == code) {// 正确返回数据

                if ("SHA".equals(shareType)) {
                    // A missing or non-object result entry throws JSONException here and becomes
                    // failure 253.
                    JSONObject dataJsonObject = jsonObject.getJSONObject(dataFlags.getRES());
                    data = parseShareDetailData(dataFlags, dataJsonObject);
                    return data;
                }

                if ("REQ".equals(shareType) || "COLL".equals(shareType)) {
                    JSONObject dataJsonObject = jsonObject.getJSONObject(dataFlags.getRES());
                    data = parseRequestDetailData(dataFlags, dataJsonObject);
                    return data;
                }

                // 未知的分享类型
                data = DataConfig.setResultFail(253, null);
            } else {// 错误的数据
                // For a non-1 status the message entry must exist, otherwise JSONException turns
                // the result into 253 instead of COMM_FAIL.
                String msg = jsonObject.getString(dataFlags.getMSG());
                data = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
            data = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            data = DataConfig.setResultFail(253, null);
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 分享商品详情
     * <br/> 解析返回的数据
     */
    private ResultData parseShareDetailData(GoosDetailFlags dataFlags, JSONObject dataJsonObject) {
        GoodsDetailDataBean dataBean = new GoodsDetailDataBean();

        // 解析商品信息
        GoodsInfoBean goodsInfoBean = parseData(parseData(dataJsonObject, dataFlags.getFLAG_DONATIONINFO()), GoodsInfoBean.class);
        // parseData returns null when the donation-info entry is missing or not valid JSON, so
        // that case ends as failure 253 before the setters below.
        if (goodsInfoBean == null) {
            return DataConfig.setResultFail(253, null);
        }
        // Address and image list are read again from the raw donation-info object, not from the
        // Gson result; either comes back null when its entry is missing and is stored as null.
        goodsInfoBean.setDetailAddressBean(parseDetialAddrInfo(dataFlags, dataJsonObject, dataFlags.getFLAG_DONATIONINFO()));
        goodsInfoBean.setImgsList(parseImags(dataFlags, dataJsonObject, dataFlags.getFLAG_DONATIONINFO()));
        dataBean.setGoodsInfoBean(goodsInfoBean);

        // 解析商品的操作状态
        GoodsAction goodsAction = parseData(parseData(dataJsonObject, dataFlags.getFLAG_DONATIONACTION()), GoodsAction.class);
        dataBean.setGoodsAction(goodsAction);

        // 解析商品的主人信息
        UserInfoBean userInfoBean = parseData(parseData(dataJsonObject, dataFlags.getFLAG_USERINFO()), UserInfoBean.class);
        dataBean.setUserInfoBean(userInfoBean);
        // 分享商品的扩展用户信息
        ExtUserInfoBean extUserInfoBean = parseData(parseData(dataJsonObject, dataFlags.getFLAG_EXTDONATORINFO()), ExtUserInfoBean.class);
        dataBean.setExtUserInfoBean(extUserInfoBean);

        // 解析类型为SHA<分享>的请求商品的用户ID
        parseRequestUsers(dataBean, dataJsonObject, dataFlags.getFLAG_REQUEST_USERS());

        // 解析SHA请求我分享物品的用户信息
        parseShareRequestUserInfo(dataBean, dataFlags, dataJsonObject);

        // 解析数据中成功的申请信息
        parseSuccessApplicationInfos(dataBean, dataFlags, dataJsonObject);

        // 解析数据中成功的请求信息
        parseSuccessRequestInfos(dataBean, dataFlags, dataJsonObject);

        // By now the success list holds the application records first and the request records
        // after them, since both are added through addSuccessUserInfo in that order.
        return dataBean;
    }

    /**
     * 解析SHA/REQ请求我分享物品的用户信息
     */
    private void parseShareRequestUserInfo(GoodsDetailDataBean dataBean, GoosDetailFlags dataFlags, JSONObject dataJsonObject) {
        if (dataBean == null || dataFlags == null || dataJsonObject == null) {
            return;
        }

        try {
            // The request detail sits inside the donation-action entry; if either level is
            // missing, getJSONObject throws and nothing is set on the bean.
            JSONObject infoJsonObject = dataJsonObject.getJSONObject(dataFlags.getFLAG_DONATIONACTION());
            JSONObject reqJsonObject = infoJsonObject.getJSONObject(dataFlags.getFLAG_REQUESTDETAIL());

            // If Gson cannot map the request detail the result is null, and the next call throws
            // NullPointerException, which the generic catch absorbs, leaving the request info
            // unset.
            GoodsInfoBean goodsInfoBean = parseData(reqJsonObject.toString(), GoodsInfoBean.class);
            goodsInfoBean.setDetailAddressBean(parseDetialAddrInfo(dataFlags, reqJsonObject));
            // Request info is stored before the user is parsed, so a missing user entry below
            // leaves the request info set but the request user unset.
            dataBean.setRequestInfoBean(goodsInfoBean);

            UserInfoBean user = parseData(parseData(reqJsonObject, dataFlags.getFLAG_USER()), UserInfoBean.class);
            // Name and telephone are taken from the request-detail object itself, not from its
            // nested user entry, and replace any value Gson put in those fields; each is null when
            // its key is missing.
            user.setRecipName(parseData(reqJsonObject, dataFlags.getFLAG_NAME()));// 姓名
            user.setRecipTel(parseData(reqJsonObject, dataFlags.getFLAG_TEL()));// 电话

            dataBean.setRequestUserBean(user);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据中成功的申请信息
     */
    private void parseSuccessApplicationInfos(GoodsDetailDataBean dataBean, GoosDetailFlags dataFlags, JSONObject dataJsonObject) {
        // Same walk as the request-record variant, but with the application array key and the
        // application user key.
        parseSuccessUserInfo(dataBean, dataFlags, dataJsonObject, dataFlags.getFLAG_APPLICATIONINFOS(), dataFlags.getFLAG_APPLICATIONUSERINFO());
    }

    /**
     * 解析数据中成功的请求信息
     */
    private void parseSuccessRequestInfos(GoodsDetailDataBean dataBean, GoosDetailFlags dataFlags, JSONObject dataJsonObject) {
        parseSuccessUserInfo(dataBean, dataFlags, dataJsonObject, dataFlags.getFLAG_REQUESTINFOS(), dataFlags.getFLAG_REQUESTUSERINFO());
    }

    /**
     * 解析sunShares(SHA|REQ)中的信息及显示的图片列表, 失败时返回null
     */
    private DetailSunShareBean parseSunShareInfos(String flg, JSONObject applicationJsonObject) {
        DetailSunShareBean sunShareBean = null;

        // A null parent returns null, the same result as any failure below.
        if (applicationJsonObject == null) {
            return sunShareBean;
        }

        try {
            JSONObject sunShareJsonObject = applicationJsonObject.getJSONObject(flg);
            sunShareBean = parseData(sunShareJsonObject.toString(), DetailSunShareBean.class);
            // The image list uses the literal "fileNames" key; if it is missing, getString throws
            // and the whole sun-share bean is discarded, while a value that is not array text only
            // leaves the bean without images.
            parseSunShareImgList(sunShareBean, sunShareJsonObject.getString("fileNames"));
            return sunShareBean;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析Sun中的图像信息
     */
    private void parseSunShareImgList(DetailSunShareBean detailSunShareBean, String imgsString) {
        try {
            // Example: "[\"a.jpg\",\"b.jpg\"]" adds two images in that order; a null bean makes
            // addImg throw NullPointerException, which is not caught here and reaches the caller's
            // generic catch.
            JSONArray jsonArray = new JSONArray(imgsString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                detailSunShareBean.addImg(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据中成功的请求或申请信息
     */
    private void parseSuccessUserInfo(GoodsDetailDataBean dataBean, GoosDetailFlags dataFlags, JSONObject dataJsonObject, String aflg, String uflg) {
        if (dataBean == null || dataFlags == null || dataJsonObject == null) {
            return;
        }

        try {
            // A missing array key throws at once and adds no records.
            JSONArray jsonArray = dataJsonObject.getJSONArray(aflg);

            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                // Each element is read twice, as JSON text for Gson and as a JSONObject for its
                // nested address, user and sun-share entries; a non-object element, a missing user
                // key or a null bean throws and stops the loop, and records added before it stay
                // in the bean.
                ApplicationInfoBean bean = parseData(jsonArray.getString(i), ApplicationInfoBean.class);
                JSONObject applicationJsonObject = jsonArray.getJSONObject(i);
                bean.setDetailAddressBean(parseDetialAddrInfo(dataFlags, applicationJsonObject));
                bean.setApplicationUserInfo(parseData(applicationJsonObject.getString(uflg), UserInfoBean.class));// 设置具体的消费者信息
                // parseSunShareInfos returns null instead of throwing, so a record without a
                // sun-share part is still added.
                bean.setDetailSunShareBean(parseSunShareInfos(dataFlags.getFLAG_DISPLAYSHAREINFO(), applicationJsonObject));// 设置具体的分享信息
                dataBean.addSuccessUserInfo(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求商品详情
     * <br/> 解析返回的数据
     */
    private ResultData parseRequestDetailData(GoosDetailFlags dataFlags, JSONObject dataJsonObject) {
        // The request branch reads the request-info and request-action entries in place of the
        // donation ones and fills only goods, action and owner; requesting users, request detail
        // and success records are not filled.
        GoodsDetailDataBean dataBean = new GoodsDetailDataBean();

        // 解析商品信息
        GoodsInfoBean goodsInfoBean = parseData(parseData(dataJsonObject, dataFlags.getFLAG_REQUESTINFO()), GoodsInfoBean.class);
        if (goodsInfoBean == null) {
            return DataConfig.setResultFail(253, null);
        }
        goodsInfoBean.setDetailAddressBean(parseDetialAddrInfo(dataFlags, dataJsonObject, dataFlags.getFLAG_REQUESTINFO()));
        goodsInfoBean.setImgsList(parseImags(dataFlags, dataJsonObject, dataFlags.getFLAG_REQUESTINFO()));
        dataBean.setGoodsInfoBean(goodsInfoBean);

        // 解析商品的操作状态
        GoodsAction goodsAction = parseData(parseData(dataJsonObject, dataFlags.getFLAG_REQACTION()), GoodsAction.class);
        dataBean.setGoodsAction(goodsAction);

        // 解析商品的主人信息
        UserInfoBean userInfoBean = parseData(parseData(dataJsonObject, dataFlags.getFLAG_USERINFO()), UserInfoBean.class);
        dataBean.setUserInfoBean(userInfoBean);
        return dataBean;
    }

    /**
     * 解析地址信息
     */
    private DetailAddressBean parseDetialAddrInfo(GoosDetailFlags dataFlags, JSONObject dataJsonObject) {
        // A null key makes the other overload read the address straight from the given object.
        return parseDetialAddrInfo(dataFlags, dataJsonObject, null);
    }

    /**
     * 解析地址信息
     */
    private DetailAddressBean parseDetialAddrInfo(GoosDetailFlags dataFlags, JSONObject dataJsonObject, String aflg) {
        DetailAddressBean detailAddressBean = null;
        try {
            JSONObject goodsInfoJsonObject;
            // An empty or null key means the address lives directly on dataJsonObject; otherwise
            // the nested entry is fetched as text and re-parsed, and a missing entry makes that
            // constructor fail so the result stays null.
            if (TextUtils.isEmpty(aflg)) {
                goodsInfoJsonObject = dataJsonObject;
            } else {
                goodsInfoJsonObject = new JSONObject(parseData(dataJsonObject, aflg));
            }

            String detailAddressStr = parseData(goodsInfoJsonObject, dataFlags.getFLAG_DETAILADDRESS());// 地址信息
            // A missing address entry gives a null string, which Gson maps to null.
            detailAddressBean = parseData(detailAddressStr, DetailAddressBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailAddressBean;
    }

    /**
     * 解析图片数组
     */
    private ArrayList<String> parseImags(GoosDetailFlags dataFlags, JSONObject dataJsonObject, String aflg) {
        // Returns null, not an empty list, when the nested entry or its image entry is missing or
        // malformed; for example an image entry of ["1.jpg","2.jpg"] yields a list of size 2 in
        // array order.
        ArrayList<String> resutlList = null;
        try {
            JSONObject goodsInfoJsonObject = new JSONObject(parseData(dataJsonObject, aflg));
            String imgsListStr = parseData(goodsInfoJsonObject, dataFlags.getFLAG_IMGS());// 图片数组信息
            JSONArray jsonArray = new JSONArray(imgsListStr);

            resutlList = new ArrayList<String>(jsonArray.length());
            int num = jsonArray.length();
            for (int i = 0; i < num; i++) {
                resutlList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resutlList;
    }

    /**
     * 解析类型为SHA<分享>的请求商品的用户ID
     */
    private void parseRequestUsers(GoodsDetailDataBean dataBean, JSONObject dataJsonObject, String aflg) {
        // getString stores numeric IDs as their text, so 5 becomes "5"; a missing key adds
        // nothing, and a failure partway keeps the IDs already added.
        try {
            JSONArray jsonArray = dataJsonObject.getJSONArray(aflg);
            int num = jsonArray.length();
            for (int i = 0; i < num; i++) {
                dataBean.addRequestUser(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Gson per call after writing the whole input to the verbose log; a null string
     * gives null, and JSON that does not fit the class gives null after a printed stack trace.
     */
    @SuppressWarnings("unchecked")
	private <T> T parseData(String dataStr, Class<T> classOfT) {
        T resutl = null;

        Log.v("ParseGoodsDetail ... parseData() classOfT=" + classOfT + ", dataStr=" + dataStr);

        try {
            Gson gson = new Gson();
            resutl = gson.fromJson(dataStr, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resutl;
    }

    /**
     * Returns the value under aflg as a string, or null when the key is missing or jsonObject is
     * null; org.json turns a nested object or array into its JSON text, which is how nested
     * sections reach the Gson overload.
     */
    private String parseData(JSONObject jsonObject, String aflg) {
        try {
            return jsonObject.getString(aflg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
