/*
 * Holds the app's shared constants: action names, key strings, status codes, server endpoint URLs
 * and storage paths, grouped into nested classes and interfaces. When the class first loads, the
 * static initializer reads the external-storage root once and derives every PATH_* folder from it,
 * so those paths stay fixed for the life of the process. GoodsState adds lookup helpers that turn
 * numeric share types, goods states and pay types into display text from string resources. Its
 * string-taking overloads parse the number first and fall back to the raw text or a default. A few
 * public static fields are mutable and shared process-wide by whatever reads and writes them: push
 * switches, chat user name, selected item, face lists and run status.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sf.sfshare.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Every member is static or a nested type, so callers read values through the class name and never
 * need an instance. The nested types group constants by topic, and GoodsState is the only one that
 * also carries methods.
 */
public class MyContents {

    /**
     * Action strings are compared as exact text, so the code that sends one and the code that
     * listens for it must both use this constant rather than a retyped copy.
     */
    public final static String ACTION_JPUSH_SHACOMMENT_MSG = "cn.jpush.android.shacomment";
    public final static String ACTION_JPUSH_SYSTEM_MSG = "com.sf.sfshare.jpush.systemMsg";
    public final static String ACTION_UPDATE_NEW_SYSTEM_MSG = "com.sf.sfshare.update.newSystemMsg";
    /** 排序标识 从数据库读取排序标识为升序 */
    public final static String ORDER = "order";
    /** 排序标识 从数据库读取排序标识为升序 */
    public final static int FLAG_NEED_ORDER = (-1);
    /** 排序标识 数据库不需要排序 */
    public final static int FLAG_NOT_ORDER = 1;

    /** ACTION 登陆 */
    public static final String ACTION_NOMAL_LOGIN = "com.sf.sfshare.login";
    /** ACTION 注销 */
    public static final String ACTION_LOGOUT = "com.sf.sfshare.logout";
    /** ACTION 修改用户信息 */
    public static final String ACTION_CHANGE_USERINFO = "com.sf.sfshare.changeUserInfo";
    /** ACTION 刷新数据 */
    public static final String ACTION_REFRESH_SHARE_DATA = "com.sf.sfshare.refreshShareData";
    //Goods state changes
    public static final String ACTION_CHANGE_GOODS_STATE = "com.sf.sfshare.goodsStateChange";
    /** ACTION_分享刷新数据 */
    public static final String ACTION_SHARE_UPDATE = "com.sf.sfshare.shareUpdate";
    /** ACTION_分享传递数据_普通 */
    public static final String FLAG_SHARE_TYPE = "shareType";
    /** ACTION_分享传递数据_版本 */
    public static final String FLAG_VERSION = "version";

    /** ACTION_更换账号的时候 */
    public static final String ACTION_CHANGE_USER = "com.sf.sfshare.changeUser";

    /** 好友添加 */
    public static final String FRIEND_ADD_ACTION = "com.sf.sfshare.addFriends";

    /** 好友刷新 */
    public static final String FRIEND_REFRESH_ACTION = "com.sf.sfshare.refreshFriends";

    /** 好友删除 */
    public static final String FRIEND_DEL_ACTION = "com.sf.sfshare.delFriends";

    /** 聊天设置中删除好友 */
    public static final String CHATE_SETTINT_DELFRIEND = "com.sf.sfshare.chatseting.deletefriend";

    /** 聊天设置中删除历史 */
    public static final String CHATE_SETTINT_DELHISTORY = "com.sf.sfshare.chatseting.deletehistory";

    /** ACTION_展示用户信息 */
    public static final String ACTION_SHOW_USRINFO = "com.sf.sfshare.showUserInfo";

    /** 用户登陆，注册等信息 */
    public static final String USER_NAME = "user_name";
    /**
     * Anything stored or passed under this key is found again only with the exact text "use_id",
     * so changing the literal strands values written under the old text.
     */
    public static final String USER_ID = "use_id";

    /** 更新类型 */
    public static final int FLAG_FORCE_UPDATE = 1;
    /**
     * The three update kinds take the distinct values 0, 1 and 2, with FLAG_FORCE_UPDATE = 1, and
     * code that switches on an update kind relies on them staying distinct.
     */
    public static final int FLAG_COM_UPDATE = 0;
    public static final int FLAG_HAND_UPDATE = 2;
    /**
     * These are plain key strings; the type of value kept under each is decided by the code that
     * writes it, not here.
     */
    public static final String FLAG_NEED_TITLE = "needTitle";

    /**
     * This is the same text as HeadProgramFlag.FLAG_GOODS_DATA, so a value put under either
     * constant is read back under the other.
     */
    public static final String FLAG_GOODS_DATA = "goodsData";
    public static final String IS_UPDATE_SHARE = "isUpdateShare";
    public static final String FLAG_MESSAGE_TYPE = "messageType";

    /** 个人中心跳转标识 */
    public static final String FLAG_PASS_FRIEND = "passFriend";

    /** 筛选界面跳转 */
    public static final String SHARE_LABEL = "share_label";
    /**
     * The key text of SHARE_REQUEST_COUNT is "canRequestCount", so readers must use the constant
     * rather than rebuild the key from the constant's name.
     */
    public static final String SHARE_APPLY_COUNT = "shareApplyCount";
    public static final String SHARE_REQUEST_COUNT = "canRequestCount";
    
    /** 首次加载标识 */
    public static final String FLAG_IS_FIRST = "isFirstLoad";

    /**
     * The list key is followed by three single-path keys, which line up with PHOTO_NUMBER = 3; a
     * higher photo count has no key beyond PHOTO_PATH_THREE.
     */
    public static final String PHOTO_PATH_LIST = "photo_list";
    public static final String PHOTO_PATH_ONE = "photo_path1";
    public static final String PHOTO_PATH_TWO = "photo_path2";
    public static final String PHOTO_PATH_THREE = "photo_path3";

    /**
     * SHARE_TYPE and FLAG_SHARE_TYPE both hold "shareType", so they address one entry, and writing
     * both into the same key-value container leaves only the later value.
     */
    public static final String SHARE_TYPE = "shareType";

    /**
     * The two actions differ only in the last word, so each listener must register for the exact
     * one it handles.
     */
    public static final String ACTION_SLEEK_UP = "com.sf.sfshare.sleekUp";
    public static final String ACTION_SLEEK_DOWN = "com.sf.sfshare.sleekDown";

    /** ACTION 升级 */
    public static final String ACTION_LEVEL_UP = "LEVEL_UP";
    /** ACTION 跳转到每个模块首页 */
    public static final String ACTION_JUMP_PAGE = "JUMP_PAGE";
    /** ACTION 运单确认 */
    public static final String ACTION_WAYBILL_AFFIRM = "WAYBILL_AFFIRM";
    /**
     * LEVEL_UP, JUMP_PAGE, WAYBILL_AFFIRM and UPDATE_SHARE_BEAN are bare words without the
     * package-style prefix of the other actions, and they are compared exactly as written.
     */
    public static final String ACTION_UPDATE_SHARE_BEAN = "UPDATE_SHARE_BEAN";

    /** ACTION_加载更多数据 */
    public static final String ACTION_LOAD_NEXT_DATA = "com.sf.sfshare.loadNextData";

    /**
     * IMG_FLAG, IMG_FLAG_S and IMG_RAW are distinct two-character markers ending in an underscore,
     * so a prefix check for one never matches another.
     */
    public static final String IMG_FLAG = "b_";
    public static final String IMG_FLAG_S = "i_";
    /** 原图 */
    public static final String IMG_RAW = "w_";
    /** 图片放大倍数 */
    public static final float IMAGE_RATIO = 1.5F;

    public static final String KEY = "REPLACE_WITH_KEY";

    /**
     * The seven PATH_* fields are blank finals. Java requires the static block to assign each of
     * them exactly once, and they can't be changed afterwards, even if ROOT is.
     */
    public final static String PATH_ROOT;
    public final static String PATH_UPDATE;
    public final static String PATH_PHOTO ;
    public final static String PATH_CACHE;
    public final static String PATH_CACHE_IMG;
    public final static String PATH_CACHE_DATA;
    public final static String PATH_LOG;
    public final static int PAGE_SIZE_NOMAL = 10;
    /** 更新文件名 */
    public final static String UPDATE_FILENAME = "sfshare";
    /** 可选图片数量 */
    public final static int PHOTO_NUMBER = 3;

    /** 退出提醒时间间隔 */
    public static final int EXIT_TIME_QUANTUM = 2000;
    /** 图片压缩标准 */
    public static final int PIC_SCALE_VALUE = 2097152;
    /** 最大不压缩值 200k */
    public static final int PIC_MIN_VALUE = 204800;

    /** 压缩后图片最大分辨率 */
    public static final int PIC_MAX_RESOLUTION = 800;

    /** 图片最大限制 5M */
    public static final int MAX_PIC_LIMIT = 5120 * 1024;

    /**
     * The whole text is the marker, including the space after the colon, so any match against it
     * depends on this exact spelling.
     */
    public static final String FLAG_ILLEGAL_CHARACTER = "errorCode: 1366";

    /**
     * PAY_REQUEST = 1 and PAY_SHARER = 2 carry the same numbers as GoodsState.PAY_REQUEST and
     * GoodsState.PAY_SHARE, so getWhoPayInfo maps them to the same texts. PAY_TYPE is the key
     * string for a pay type.
     */
    public static final int PAY_REQUEST = 1;
    public static final int PAY_SHARER = 2;
    public static final String PAY_TYPE = "pay_type";

    /** 更改信息传递标识 */
    public static final String STORY = "story";
    /**
     * TITLE holds "title", the same text as PushData.PUSH_TITLE and
     * HeadProgramFlag.FLAG_MSG_TITLE.
     */
    public static final String TITLE = "title";
    /**
     * The values 7 and 8 equal ShareType.TYPE_SHARE_THINGS and ShareType.TYPE_REQUEST_SHARE, so
     * either pair of constants compares equal.
     */
    public static final int SHARE_THINGS = 7;
    public static final int REQUEST_SHARE = 8;

    /**
     * ROOT is the only path field that isn't final. The static block sets it, but each PATH_*
     * value is built from it once, so assigning ROOT later leaves every PATH_* unchanged.
     */
    public static String ROOT;
    public final static String CONTENT_TYPE_IMAGE = "image";

    static {
        // The storage root is read once, when the class is first loaded; later changes to external
        // storage don't reach these values.
        File rootDir = Environment.getExternalStorageDirectory();
        // Without this check a null root would reach the concatenations below, and Java string
        // concatenation would then start every path with the literal text null.
        if (rootDir != null) {
            ROOT = rootDir.getPath();
        } else {
            ROOT = "";
        }
        // Assigning a field declared further down is allowed here. The initializer on
        // systemRunStatus's own declaration runs after this block in textual order and sets false
        // again, so that later line decides the starting value.
        systemRunStatus = false;

        // Worked example: with a storage root of /R, PATH_ROOT becomes /R/sfShare/ and PATH_UPDATE
        // becomes /R/sfShare/update/. The other folders append their own segment to these results.
        PATH_ROOT = ROOT + "/sfShare/";
        PATH_UPDATE = PATH_ROOT + "update/";
        PATH_PHOTO = PATH_ROOT + "/photo/";
        PATH_CACHE = PATH_ROOT + "/.cache/";
        // PATH_CACHE must be assigned before this line, because a blank final can't be read before
        // it is definitely assigned. Both cache subfolders follow PATH_CACHE if it moves.
        PATH_CACHE_IMG = PATH_CACHE + "/imgs/";
        PATH_CACHE_DATA = PATH_CACHE + "/data/";
        // PATH_LOG is built from ROOT directly and, unlike the other folders, has no trailing
        // slash, so a file name joined onto it needs its own separator.
        PATH_LOG = ROOT  + "/sfShare/log";
    }

    /**
     * Two separate code families live here. One is the failure and success flags in the hundreds,
     * plus small business errors; the other is the FLAG_SERVER_ values on a small scale around 0.
     * A number means something only within its family: 1 is success among the FLAG_SERVER_ values
     * but names nothing among the others.
     */
    public static class ConnectSts {
        public static final int FLAG_FAILD_COMM = 101;
        public static final int FLAG_FAILD_CONNECT = 100;
        public static final int FLAG_FAILD_PARSE = 253;
        public static final int FLAG_FAILD_LOGIN = 300;
        public static final int FLAG_FALD_AUTH = 400;
        public static final int FLAG_FALD_REGIST = 500;
        public static final int FLAG_FALD_ABOUT = 600;

        /**
         * Success in this family is 200. FLAG_ERROR_ORDER_TIME, FLAG_ERROR_AREA and
         * FLAG_ERROR_APPLY_MAX take 10, 11 and 12, and FLAG_ERROR_BAN takes 1000, so none collides
         * with the 100 to 600 failure flags.
         */
        public static final int FLAG_SUCESS = 200;
        public static final int FLAG_ERROR_AREA = 11;
        public static final int FLAG_ERROR_ORDER_TIME = 10;
        public static final int FLAG_ERROR_APPLY_MAX = 12;
        public static final int FLAG_ERROR_BAN = 1000;

        /**
         * 250 sits next to FLAG_FAILD_PARSE = 253 but is a separate case.
         */
        public static final int FLAG_NODATA = 250;

        /**
         * FLAG_SERVER_SUCESS is 1, not 200, so a server status of 1 checked against FLAG_SUCESS
         * compares unequal.
         */
        public static final int FLAG_SERVER_COMMFAIL = 0;
        public static final int FLAG_SERVER_SUCESS = 1;
        public static final int FLAG_SERVER_TICKETOUTDATE = 2;
        public static final int FLAG_SERVER_ERROR = 3;
        /**
         * The two image-code cases, -1 and -2, are the only negative values in this nested class,
         * so a sign test separates them from every other status here.
         */
        public static final int FLAG_SERVER_ERROR_NEED_IMGCODE = -1;
        public static final int FLAG_SERVER_ERROR_IMGCODE = -2;
        public static final int FLAG_SERVER_OTHER = 9;
    }

    /**
     * Donation types are 1 to 5 and 8. Values 6 and 7 have no name here, so a 6 or 7 matches none
     * of these constants.
     */
    public static class DonationType {
        public final static int TYPE_COMMON = 1;
        public final static int TYPE_ACTIVITY = 2;
        public final static int TYPE_DIY = 3;
        public final static int TYPE_DONATION = 4;
        public final static int TYPE_HELP = 5;
        public final static int TYPE_BUSINESS = 8;
    }

    /**
     * Holds push message type values, push field keys and the user's three push switches.
     */
    public static class PushData {
        /** 自定义推送消息*/
        public static final String PUSH_TYPE = "msgType";
        /**
         * Match incoming push types by these values, not by the names, because several differ:
         * PUSH_REQUEST is "APP", PUSH_HELP is "REQ" and PUSH_LEVEL_UP is "GRADE".
         */
        public static final String PUSH_OFFLINE = "OFFLINE";
        public static final String PUSH_PUB_SHA = "PUB_SHA";
        public static final String PUSH_REQUEST = "APP";
        public static final String PUSH_PASS_FRIEND = "PASS_FRIEND";
        public static final String PUSH_AND_FRIEND = "AND_FRIEND";
        public static final String PUSH_LEVEL_UP = "GRADE";
        public static final String PUSH_INFORM = "INFORM";
        public static final String PUSH_ADMIN_DEFINED = "ADMIN_DEFINED";
        public static final String PUSH_ADMIN_MSG_TEXT = "MSG_TEXT";
        public static final String PUSH_ADMIN_MSG_NEWS = "MSG_NEWS";
        public static final String PUSH_ADMIN_MSG_TL = "MSG_TL";
        /**
         * PUSH_ADMIN_MSG_SHA is "SHA", the same text as GoodsState.TYPE_SHA and
         * ShareType.FLAG_CODE_SHARE, and PUSH_HELP's "REQ" equals GoodsState.TYPE_REQ. A string
         * test alone can't tell which of these sets a value came from.
         */
        public static final String PUSH_ADMIN_MSG_SHA = "SHA";
        public static final String PUSH_APPROVA_REQ = "APPROVA_REQ";
        public static final String PUSH_APPROVA_SAI = "APPROVA_SAI";
        public static final String PUSH_APPROVA_SHA = "APPROVA_SHA";
        public static final String PUSH_REQ_SURE = "REQ_CFM";
        public static final String PUSH_COLL = "COLL";
        public static final String PUSH_HELP = "REQ";
        public static final String PUSH_SNAPSHOT = "SNAPSHOT";
        public static final String PUSH_SSPRAISE = "SSPRAISE";
        public static final String PUSH_SSCOMMENT = "SSCOMMENT";
        public static final String PUSH_SHACOMMENT = "SHACOMMENT";
        public static final String PUSH_MSG = "MSG";

        /**
         * PUSH_ID is the same "id" text used by several HeadProgramFlag keys.
         */
        public static final String PUSH_ID = "id";
        public static final String PUSH_TITLE = "title";
        public static final String PUSH_USER_ID = "userId";
        public static final String PUSH_USER_NAME = "username";

        /**
         * On is 1 and off is 0; the three mutable settings below start on.
         */
        public static final int PUSH_STATUS_ON = 1;
        public static final int PUSH_STATUS_OFF = 0;

        /**
         * These three switches are plain mutable statics held in memory by this class. Each new
         * process starts them at 1 (on), and a value set in one part of the app is seen by every
         * other part in the same process.
         */
        public static int pushSwitchStatus = 1;
        public static int pushSoundStatus = 1;
        public static int pushVibrateStatus = 1;
    }

    /**
     * Event states run from 1 to 5, starting at draft; 0 has no name.
     */
    public static class EventState {
        public final static int STATE_DRAFT = 1;
        public final static int STATE_ON = 2;
        public final static int STATE_OVER = 3;
        public final static int STATE_INVALID = 4;
        public final static int STATE_CHECK_FAILD = 5;
    }

    /**
     * Goods and request states, plus the helpers that turn them into display text; the int state
     * constants are the case labels those helpers switch on.
     */
    public static class GoodsState {
        /**
         * TYPE_SHA and TYPE_REQ are the only non-null results of getGoodsType.
         */
        public final static String TYPE_SHA = "SHA";
        public final static String TYPE_REQ = "REQ";

        /**
         * getStateInfo names goods states 0 to 4 and 8. Any other value, such as 9, falls to its
         * default and shows R.string.state_on.
         */
        public final static int STATE_CHECKUP = 0;
        public final static int STATE_ON = 1;
        public final static int STATE_OVER = 2;
        /**
         * STATE_OVER_ORDER is the String "1", while STATE_OVER is the int 2. The String overload
         * of getStateInfo parses "1" as STATE_ON, so the two can't stand in for each other.
         */
        public final static String STATE_OVER_ORDER = "1";
        public final static int STATE_CANCEL = 3;
        public final static int STATE_CHECK_FAILD = 4;
        /**
         * getStateInfo shows 8 as R.string.shareInfoFull; getRequestInfo uses the request constant
         * STATE_REQUEST_NO_FULL = 4 for the same string.
         */
        public final static int STATE_NO_FULL = 8;

        /** 请求状态 审核中*/
        public final static int STATE_REQUEST_NO = 0;
        /** 请求状态 审核通过*/
        public final static int STATE_REQUEST_ON = 1;
        /** 请求状态 审核成功*/
        public final static int STATE_REQUEST_SUCESS = 2;
        /** 请求状态 审核失败*/
        public final static int STATE_REQUEST_FAILD = 3;
        /** 分享物品状态 审核成功 待确认物流*/
        public final static int STATE_REQUEST_SURE = 6;
        /** 请求状态 等待接收_已提交*/
        public final static int STATE_REQUEST_WAIT = 6;
        /** 请求状态 等待接收_已上线*/
        public final static int STATE_REQUEST_NO_FULL = 4;
        /** 请求状态 等待接收_待确认*/
        public final static int STATE_REQUEST_CONF = 5;
        /** 结束*/
        public final static int STATE_UNACCEPT = 7;

        /**
         * getWhoPayInfo reads pay types 0, 1 and 2; any other number is shown as the pay-request
         * text.
         */
        public final static int PAY_FACE = 0;
        public final static int PAY_REQUEST = 1;
        public final static int PAY_SHARE = 2;

        /**
         * Share type 3 is routed to getRequestInfo, so goodsState is read with request meanings.
         * For every other type it is a goods state with a limit of 0, so STATE_ON shows the plain
         * on text.
         */
        public static String getStateInfo(int shareType, Context context, int goodsState) {
            if (shareType == 3) {
                return getRequestInfo(context, goodsState);
            }
            return getStateInfo(context, goodsState, shareType, 0);
        }
        
        /**
         * Routes share types like the overload above but passes limit through. For example,
         * shareType 1 with STATE_ON and limit 5 gives R.string.requestNumLimitTitle formatted with
         * 5, while shareType 3 ignores the limit.
         */
        public static String getStateInfo(int shareType, Context context, int goodsState, int limit) {
            if (shareType == 3) {
                return getRequestInfo(context, goodsState);
            }
            return getStateInfo(context, goodsState, shareType, limit);
        }
        
        /**
         * Accepts the state as text. Numeric text is parsed and looked up, text that isn't a
         * number is returned unchanged, and null or empty text becomes the R.string.state_on text.
         */
        public static String getStateInfo(Context context, String info, int shareType, int limit) {
            
            try {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so null also reaches the catch. Unlike the shareType-first
                // overloads, this one skips the share type 3 routing.
                info = getStateInfo(context, Integer.parseInt(info), shareType, limit);
            } catch(NumberFormatException ex) {
                // TextUtils.isEmpty is true for both null and zero length, so either gives the
                // state_on text; text such as "abc" is kept and returned as it is.
                if (TextUtils.isEmpty(info)) {
                    info = context.getString(R.string.state_on);
                }
            }
            return info;
        }
        
        /**
         * Picks one string resource per goods state, then formats it with limit. Worked example:
         * state 6 with shareType 2 gives R.string.waitOrder1, while state 6 with shareType 1 gives
         * R.string.waitOrder.
         */
        public static String getStateInfo(Context context, int goodsState, int shareType, int limit) {
            // Starts at state_on, so the default branch and any state without its own case show
            // that text.
            int info = R.string.state_on;
            switch (goodsState) {
                case MyContents.GoodsState.STATE_CHECKUP:
                    info = R.string.state_checkup;
                    break;
                case MyContents.GoodsState.STATE_OVER:
                    info = R.string.state_over;
                    break;
                case MyContents.GoodsState.STATE_ON:
                    // A positive limit swaps in the limit title, and only for STATE_ON; a limit of
                    // 0 or below keeps the plain on text.
                    if (limit > 0) {//新加限额文字提示显示
                        info = R.string.requestNumLimitTitle;
                    } else {
                        info = R.string.state_on;
                    }
                    break;
                case MyContents.GoodsState.STATE_CANCEL:
                    info = R.string.state_cancel;
                    break;
                case MyContents.GoodsState.STATE_CHECK_FAILD:
                    info = R.string.state_check_faild;
                    break;
                // Cases 5 to 7 use request constants inside the goods switch: STATE_REQUEST_CONF =
                // 5, STATE_REQUEST_WAIT = 6 and STATE_UNACCEPT = 7.
                case MyContents.GoodsState.STATE_REQUEST_CONF:
                    info = R.string.waitReceive;
                    break;
                // STATE_REQUEST_WAIT and STATE_REQUEST_SURE both equal 6. Java forbids two case
                // labels with one value, so this single case serves both.
                case MyContents.GoodsState.STATE_REQUEST_WAIT:
                    // Share types 2 and 4 get R.string.waitOrder1; every other type, including 1,
                    // 3 and 5, gets R.string.waitOrder.
                    if (shareType == 2 || shareType == 4) {
                        info = R.string.waitOrder1;
                    } else {
                        info = R.string.waitOrder;
                    }
                    break;
                case MyContents.GoodsState.STATE_UNACCEPT:
                    info = R.string.shareOver;
                    break;
                case MyContents.GoodsState.STATE_NO_FULL:
                    info = R.string.shareInfoFull;
                    break;
                default:
                    break;
            }
            
            // limit is passed as a format argument for every state. A string without a placeholder
            // ignores the extra argument, as String.format does.
            return context.getString(info, Integer.valueOf(limit));
        }

        /**
         * Maps request states to text: 2 gives success, 3 failure and 4 the full text. 1 and every
         * unmatched value, STATE_REQUEST_NO = 0 among them, give the waiting text.
         */
        public static String getRequestInfo(Context context, int requestState) {
            // The start value 0 is overwritten on every path, because the switch has a default.
            int info = 0;
            switch (requestState) {
                case MyContents.GoodsState.STATE_REQUEST_ON:
                    info = R.string.requestState_waiting;
                    break;
                case MyContents.GoodsState.STATE_REQUEST_SUCESS:
                    info = R.string.requestState_sucess;
                    break;
                case MyContents.GoodsState.STATE_REQUEST_FAILD:
                    info = R.string.requestState_fail;
                    break;
                case MyContents.GoodsState.STATE_REQUEST_NO_FULL:
                    info = R.string.shareInfoFull;
                    break;
                default:
                    info = R.string.requestState_waiting;
                    break;
            }

            // Called without format arguments, unlike getStateInfo, so no limit is ever filled
            // into a request text.
            return context.getString(info);
        }
        
        /**
         * Text form of the pay type. "0", "1" and "2" map like the int overload, null or empty
         * text gives R.string.pay_request, and any other non-numeric text is returned unchanged.
         */
        public static String getWhoPayInfo(Context context, String type) {
            try {
                type = getWhoPayInfo(context, Integer.parseInt(type));
            } catch (NumberFormatException ex) {
                if (TextUtils.isEmpty(type)) {
                    type = context.getString(R.string.pay_request);
                }
            }
            
            return type;
        }

        /**
         * Numeric pay type to text: 0 gives R.string.send_see_text, 1 gives R.string.pay_request
         * and 2 gives R.string.pay_share.
         */
        public static String getWhoPayInfo(Context context, int type) {
            int id = 0;
            switch (type) {
                case MyContents.GoodsState.PAY_FACE:
                    id = R.string.send_see_text;
                    break;
                case MyContents.GoodsState.PAY_REQUEST:
                    id = R.string.pay_request;
                    break;
                case MyContents.GoodsState.PAY_SHARE:
                    id = R.string.pay_share;
                    break;
                // Unknown numbers such as 3 or -1 fall back to the pay-request text, the same as
                // 1.
                default:
                    id = R.string.pay_request;
                    break;
            
            }
            return context.getString(id);
        }

        /**
         * 获取当前数量文本
         */
        public static String getNumTitle(Context context, int shareType, int goodsState) {
            // Starts with the requester's current-count text, which is also the result for any
            // share type outside 1 to 6, whatever the state.
            String str = context.getString(R.string.requsetNowNum);
            // Types 1, 5 and 6 use the request texts, and types 2, 3 and 4 use the share texts.
            // Within each group STATE_ON picks the current-count text and any other state the
            // final-count text. Example: type 4 with STATE_OVER gives R.string.shareEndNum.
            switch (shareType) {
                case 1:
                case 5:
                case 6:
                    if (goodsState == MyContents.GoodsState.STATE_ON) {
                        str = context.getString(R.string.requsetNowNum);
                    } else {
                        str = context.getString(R.string.requsetEndNum);
                    }
                    break;

                case 2:
                case 3:
                case 4:
                    if (goodsState == MyContents.GoodsState.STATE_ON) {
                        str = context.getString(R.string.shareNowNum);
                    } else {
                        str = context.getString(R.string.shareEndNum);
                    }
                    break;
                default:
                    break;
            }
            return str;
        }

        /**
         * Maps share types 1, 3 and 5 to "SHA" and types 2 and 4 to "REQ"; type 6 and any other
         * value return null, so callers must handle null before comparing. The grouping differs
         * from getNumTitle, which puts 3 with 2 and 4 and puts 6 with 1 and 5.
         */
        public static String getGoodsType(int shareType) {
            String type = null;
            switch (shareType) {
                case 1:
                case 3:
                case 5:
                    type = MyContents.GoodsState.TYPE_SHA;
                    break;
                case 2:
                case 4:
                    type = MyContents.GoodsState.TYPE_REQ;
                    break;

                default:
                    break;
            }
            return type;
        }
    }
    
    /**
     * Interface fields are implicitly public static final, so these keys behave exactly like the
     * class constants elsewhere.
     */
    public interface IntentFlags{
        public static final String FLAG_TITLE = "flagTitle";
        public static final String FLAG_THEME_ID = "flagThemeId";
        public static final String FLAG_SHARE_NEW_NUM = "flagShareNewNum";
        public static final String FLAG_SHARE_NEW_CONTENT = "flagShareNewContent";
        public static final String FLAG_SHARE_NEW_INFO = "flagShareNewInfo";
    }

    /**
     * Key strings for pages and requests; several share one text, so they address the same entry
     * wherever they are used together.
     */
    public static class HeadProgramFlag{
        public static final String FLAG_GOODS_TYPE = "goodsType";
        public static final String FLAG_TAG_LEVEL = "tagLevel";

        public static final String FLAG_SHARE_NUM = "shareNum";
        public static final String FLAG_ORDER_NUM = "orderNum";
        public static final String FLAG_COMM_NUM = "commentNum";
        public static final String FLAG_PRAISE_NUM = "praiseNum";
        public static final String FLAG_USERINFO = "userInfo";
        public static final String FLAG_USER_ADDR = "userAddr";

        public static final String FLAG_GOODS_NAME = "goodsName";
        public static final String FLAG_GOODS_ID = "goodsId";
        public static final String FLAG_USER_NAME = "userName";

        public static final String FLAG_USERID = "userId";
        public static final String FLAG_REQUESTID = "requestId";
        /**
         * FLAG_REQUESTID2, FLAG_MSGID and FLAG_ID all hold "id", as does PushData.PUSH_ID, so only
         * one value fits under that key at a time.
         */
        public static final String FLAG_REQUESTID2 = "id";
        public static final String FLAG_MSGID = "id";
        public static final String FLAG_DONATIONID = "donationId";
        public static final String FLAG_QUERY = "query";
        public static final String FLAG_STATE = "state";
        public static final String FLAG_REQUEST_REASION = "requestReasion";
        public static final String FLAG_SHARE_REASON = "shareReason";
        /**
         * FLAG_PHONE is "tel", while FLAG_USER_TEL below is "userTel"; they are different keys.
         */
        public static final String FLAG_PHONE = "tel";

        public static final String FLAG_COUPON_TYPE = "couponType";

        /**
         * The province and district codes use the key texts "provinceId" and "districtId", while
         * the city code uses "cityCode". Go by the key text, not the constant name.
         */
        public static final String FLAG_PROVINCE_CODE = "provinceId";
        public static final String FLAG_PROVINCE_NAME = "provinceName";
        public static final String FLAG_CITY_NAME = "cityName";
        public static final String FLAG_CITY_CODE = "cityCode";
        public static final String FLAG_DISTRICT_NAME = "districtName";
        public static final String FLAG_DISTRICT_CODE = "districtId";
        public static final String FLAG_DETAIL_ADDR = "address";
        public static final String FLAG_LATITUDE = "latitude";
        public static final String FLAG_LONGITUDE = "longitude";

        public static final String FLAG_MAXTM = "maxTm";
        public static final String FLAG_MINTM = "minTm";

        public static final String FLAG_URL = "url";
        public static final String FLAG_ID = "id";
        public static final String FLAG_TYPE = "type";
        public static final String FLAG_ISPUSH = "isPush";
        
        public static final String FLAG_DEL_URL = "delUrl";
        
        public static final String FLAG_PLAYWHO = "playWho";

        /**
         * Holds the same "order" text as MyContents.ORDER.
         */
        public static final String FLAG_ORDER = "order";
        public static final String FLAG_PAGESIZE = "pageSize";

        public static final String FLAG_SUBJECTID = "subjectId";
        public static final String FLAG_OTHER_USERID = "otherUserId";
        public static final String FLAG_GOODS_DATA = "goodsData";
        public static final String FLAG_MESSAGE = "message";

        /** 用于标识 message的 消息状态是否有更新*/
        public static final String FLAG_IS_FRESH = "isFresh";
        
        public static final String FLAG_PAGE = "sPage";
        
        public static final String FLAG_DONATION_THEME_ID = "donationThemeId";
        
        public static final String FLAG_USER_TEL = "userTel";
        
        public static final String INVITE_CODE = "nivite_code";
        
        // 消息模块
        public static final String FLAG_MSG_TITLE = "title";
        public static final String FLAG_MSG_CONTENT = "content";
        public static final String FLAG_MSG_URI = "uri";
        public static final String FLAG_MSG_TOUSER = "toUser";
        
        public static final String FLAG_TICKET = "ticket";
        
        /**
         * 申诉状态
         */
        public static final String REPRESENT_STATE_PROCESSED = "processed";//处理中
        /**
         * Appeal states are compared as the lowercase words processed, finish and pending.
         */
        public static final String REPRESENT_STATE_FINISH = "finish";//完成
        public static final String REPRESENT_STATE_PENDIND = "pending";//挂起
        
    }
    
    /**
     * Key strings used around user and friend pages.
     */
    public static class UserInfo{
        /** 跳转他人信息页面*/
        public static final String FRIEND_INTENT = "friendinfo";
        public static final String CHATCONTENT_INTENT = "chatcontent";
        public static final String NICKNAME_INTENT = "nickename";
        /** 好友申请 昵称 */
        public static final String USERNAME_INTENT = "username";
        public static final String FLAG_TOPNEW = "mTopNew";
        public static final String FLAG_TOPNUM = "topNum";
        public static final String FLAG_MSGNUM = "mMsgNum";
        public static final String FLAG_IS_MYSELF = "isMyself";
        public static final String TAG_MSG_NUM = "userMsgNum";
        /**
         * NUM_SPLIT is "/", which isn't a regex metacharacter, so String.split treats it
         * literally.
         */
        public static final String NUM_SPLIT = "/";

        public static final String FLAG_HEADIMGURL = "headimgurl";
        public static final String SYMBOL = "symbol";
        /**
         * USERID, USERINFO and USERNAME repeat keys found elsewhere. "userId" matches
         * HeadProgramFlag.FLAG_USERID and PushData.PUSH_USER_ID, "userInfo" matches FLAG_USERINFO,
         * and "userName" matches FLAG_USER_NAME.
         */
        public static final String USERID = "userId";
        public static final String USERINFO = "userInfo";
        public static final String USERADDR = "userAddr";
        public static final String USERNAME = "userName";

    }

    /**
     * Every endpoint here is BASE_URL plus a path, and all are compile-time constants. Java copies
     * their values into the code that uses them, so a change to BASE_URL reaches callers only when
     * they are compiled again.
     */
    public interface ConnectUrl{
        
        public static final boolean IS_TEST_SERVER = false;
        
        /**
         * The *_SERVER_ADDR entries are host and port with no scheme, while the *_BASE_URL entries
         * carry the http scheme and no port; the two forms aren't interchangeable.
         */
        public static final String SERVER_ADDR = "www.giftloop.example:5292";

        /**
         * 线上服务器
         */
        public static final String PRODUCT_SERVER_ADDR = "www.giftloop.example:5292";

        /** 测试环境用 */
        public static final String UAT_CHAT_SERVER_ADDR = "stage.parcelhub.example:443";
        /**
         * 测试服务器
         */
        public static final String UAT_BASE_URL = "http://stage.parcelhub.example";

        /**
         * 线上服务器
         */
        public static final String PRODUCT_BASE_URL = "http://www.giftloop.example";
        
        /**
         * 线上服务器
         */
        public static final String BASE_URL = "http://www.giftloop.example";

        /** 登录 */
        public static final String LOGIN_URL = BASE_URL + "/service/login";

        /** 注册 */
        public static final String REGIST_URL = BASE_URL + "/service/registerNew";

        /** 找回密码 */
        public static final String URL_FG_PASSWD = BASE_URL + "/service/updatePwd";

        /** 验证码 */
        public static final String URL_AUTH = BASE_URL + "/service/captcha";

        /**
         * The paths fall into /service/ calls, /wap/ pages and a few top-level pages.
         */
        public static final String URL_GETPOSITION = BASE_URL + "/service/getAddress";
        public static final String URL_GETPFL = BASE_URL + "/service/getPFL";
        public static final String URL_SIGN_IN_BY_CHANNEL = BASE_URL + "/service/signInByChannel";
        
        public static final String URL_EDIT_USER_ADDRESS = BASE_URL + "/service/editUserAddressInfo";
        public static final String URL_DELETE_USER_ADDRESS = BASE_URL + "/service/deleteUserAddressInfo";
        public static final String URL_SET_DEFAULT_USER_ADDRESS = BASE_URL + "/service/setDefaultUAInfo";
        public static final String URL_USER_ADDRESS_LIST = BASE_URL + "/service/getUserAddressInfo";
        public static final String URL_ADD_USER_ADDRESS = BASE_URL + "/service/saveUserAddressInfo";
        
        public static final String CHANNEL_DATA_URL = BASE_URL + "/service/getChannels";
        
        /**
         * This points at an image file rather than a service call.
         */
        public static final String URL_DEFAULT_IOCN = BASE_URL + "/images/default.png";
        
        public static final String URL_ACTIVITYAPPLICATION = BASE_URL + "/service/activityApplication";
        public static final String URL_SHARE_DETAIL = BASE_URL + "/service/shareDetail";
        public static final String URL_SERVICEPROTOCOL = BASE_URL + "/serviceProtocol.html";
        public static final String URL_PASSBY_FRIEND = BASE_URL + "/service/passFriendCheck";
        public static final String URL_FRIEND_NEWS = BASE_URL + "/service/friendDynamic";
        public static final String URL_UPDATE = BASE_URL + "/service/getSystemConstant";
        public static final String UPDATE_ADDR_URL = BASE_URL + "/service/upgradeAddr";
        
        public static final String URL_RECOMMEND_TAG = BASE_URL + "/service/getRecommendTag";

        public static final String URL_SECTION_CHANNEL = BASE_URL + "/service/sectionChannel";
        public static final String URL_SHARES_IN_CHANNEL = BASE_URL + "/service/sharesInChannel";
        
        /**
         * URL_ABOUT_POINT and URL_ABOUT_SHAREBEAN resolve to the same page.
         */
        public static final String URL_ABOUT_POINT = BASE_URL + "/wap/pointRules.html";
        public static final String URL_ABOUT_SHAREBEAN = BASE_URL + "/wap/pointRules.html";
        /** 送花*/
        public static final String URL_SEND_FLOWER = BASE_URL + "/service/flower";
        // 点赞
        public static final String URL_PRAISE = BASE_URL + "/service/praise";
        // 取消点赞
        public static final String URL_UNPRAISE = BASE_URL + "/service/unpraise";
        // 发送子消息
        public static final String URL_SEND_SUBMSG = BASE_URL + "/service/subMsg";
        // 发表评论
        public static final String URL_SAVECOMMENT = BASE_URL + "/service/saveComment";
        // 获取评论列表
        public static final String URL_GETCOMMENTS = BASE_URL + "/service/getComments";
        public static final String URL_GETCOMMENTS_NEW = BASE_URL + "/service/commentList";
        public static final String URL_COMMENTS = BASE_URL + "/service/comments";
        /** 上传凭证*/
        public static final String URL_GET_QINIU_FILE_UPLOAD_TOKEN = BASE_URL + "/service/uploadToken";
        
        /** 通过类别名拉取所有该类别下的分享*/
        public static final String URL_GET_SHARE_BY_SECTION_NAME = BASE_URL + "/service/searchSHA";
        
        // 分享详情
        public static final String URL_NEWDONATIONDETAIL = BASE_URL + "/service/donationDetail2_7";
        /** 捐赠详情*/
        public static final String URL_NEWREQUESTDETAIL = BASE_URL + "/service/requestDetail2_7";
        /**
         * This differs from URL_NEWREQUESTDETAIL only by the 2_7 suffix on the path.
         */
        public static final String URL_REQUESTDETAIL = BASE_URL + "/service/requestDetail";
        // 获取申请人
        public static final String URL_GET_APPLICANTS = BASE_URL + "/service/getApplicants";
        // 分享动态列表
        public static final String URL_GET_SNAPSHOTS = BASE_URL + "/service/getSnapshots";
        // 发送（分享、捐赠）消息主题
        public static final String URL_PUBLISH_SHARE = BASE_URL + "/service/publishShare";

        /** 快照列表*/
        public static final String URL_GET_SNAPSHOTS_NEW = BASE_URL + "/service/dynamicInSnapshot";
        /** 快照详情*/
        public static final String URL_GET_SNAPSHOTS_NEW_DETAIL = BASE_URL + "/service/detailSnapshot";
        /** 申诉详情*/
        public static final String URL_REPRESENT_DETAIL = BASE_URL + "/service/appealDetail?";
        /** 申诉列表*/
        public static final String URL_REPRESENT_LIST = BASE_URL + "/service/appealList?";
        /** 申诉*/
        public static final String URL_SAVE_APPEAL = BASE_URL + "/service/saveAppeal";
        /** 删除分享*/
        public static final String URL_DELETE_SHARE = BASE_URL + "/service/deleteDonation";
        /** 删除快照*/
        public static final String URL_DELETE_SNAPSHOT = BASE_URL + "/service/deleteSnapshot";
        public static final String URL_EDIT_SHARE = BASE_URL + "/service/editDonation";
        public static final String URL_DELETESUBJECT = BASE_URL + "/service/delSubject";

        public static final String URL_SHAREDONATION = BASE_URL + "/service/shareDonation";
        /** 通知列表*/
        public static final String NOTI_RELATE_URL = BASE_URL + "/service/getReplies";
        /** 删除通知消息*/
        public static final String NOTI_CLEANUP_URL = BASE_URL + "/service/cleanUp";
        
        /**
         * NEW_NOTI_RELATE_URL uses the path replies, and NOTI_RELATE_URL uses getReplies; they are
         * separate endpoints.
         */
        public static final String NEW_NOTI_RELATE_URL = BASE_URL + "/service/replies";
        // 待收发列表
        public static final String URL_GET_WAIT_RECIEVE_OR_SEND = BASE_URL + "/service/waitingDelivery";
        // 确认收货
        public static final String URL_GET_WAIT_RECIEVE_OR_SEND_CONFIRM = BASE_URL + "/service/confirmDelivery";
        public static final String URL_CHANGE_VERSION = BASE_URL + "/service/changePushInfo";
        /** 快照请求 */
        public static final String URL_GETUSERSBYSHARE = BASE_URL + "/service/getUsersByShare/";

        /** 分享 */
        public static final String URL_SHARE = BASE_URL + "/service/donations/";

        /**
         * getDisplayShare and displayShare are two distinct paths despite the similar names.
         */
        public static final String URL_DISPLAY_SHARE = BASE_URL + "/service/getDisplayShare";
        public static final String URL_DISPLAYSHARE = BASE_URL + "/service/displayShare";

        /** 请求 */
        public static final String URL_REQUEST = BASE_URL + "/service/request/";

        /**
         * This ends in a slash, like URL_SHARE and URL_REQUEST, so whatever follows is added as a
         * path segment; a segment that starts with its own slash would double it.
         */
        public static final String URL_GETUSERSBYREQUEST = BASE_URL + "/service/getUsersByRequest/";

        /** 积分排行榜*/
        public static final String URL_POINT_RANKING = BASE_URL + "/service/getPointRanking";
        public static final String URL_POINT_RANKING_LIST = BASE_URL + "/service/getPointRankByTime";
        public static final String SHARE_RANKING_URL = BASE_URL + "/service/donatorRank";
        
        /** 感恩榜*/
        public static final String URL_FLOWER_RANKING = BASE_URL + "/service/getFlowerRanking";

        public static final String URL_USER_CURRRANK = BASE_URL + "/service/getUserCurrRank";
        
        
        /**
         * The _NEW ranking pair uses rankUserFlower and rankCurrUserFlower, which are separate
         * from the getFlowerRanking and getUserCurrRank paths above.
         */
        public static final String URL_FLOWER_RANKING_NEW = BASE_URL + "/service/rankUserFlower";
        public static final String URL_USER_CURRRANK_NEW = BASE_URL + "/service/rankCurrUserFlower";
        
        /** 请求分享*/
        public static final String URL_SUPPORT_SHARE = BASE_URL + "/service/requestDonation";
        /** 请求分享*/
        public static final String URL_SPEREQUESTDONATION = BASE_URL + "/service/speRequestDonation";
        
        /** 拉通知*/
        public static final String URL_SYSTEM_MSG = BASE_URL + "/service/getSystemMsg";
        
        /** 删除好友*/
        public static final String URL_DELETE_FRIEND = BASE_URL + "/service/deleteFriend";
        
        /** 添加好友*/
        public static final String URL_ADD_FRIEND = BASE_URL + "/service/addFriend";
        
        /** 判断好友存在*/
        public static final String URL_FRIENDEXISTED = BASE_URL + "/service/isFriend";
        /** 好友申请*/
        public static final String URL_FRIENDAPPLY = BASE_URL + "/service/applicationFriends";
        
        public static final String URL_WANT_APPLY = BASE_URL + "/service/applyShare";
        /** 意愿标签列表 */
        public static final String URL_LABEL_LIST = BASE_URL + "/service/stuffTagShow";
        public static final String URL_WANT_REQUEST = BASE_URL + "/service/requestShare";
        /** 首页捐赠列表*/
        public static final String URL_HOME_SHARE = BASE_URL + "/service/donationList/";
        /** 首页愿望列表*/
        public static final String URL_HOME_WISH_LIST = BASE_URL + "/service/wishesForAll";
        /** 个人愿望列表*/
        public static final String URL_PERSON_WISH_LIST = BASE_URL + "/service/wishesForSomeone";
        /** 发布愿望*/
        public static final String URL_PUBLISH_WISH = BASE_URL + "/service/publish-wish";
        /** 帮TA实现愿望*/
        public static final String URL_HELP_WISH= BASE_URL + "/service/helpWish";
        public static final String URL_GET_HELPERS = BASE_URL + "/service/getHelpers";
        public static final String URL_PUB_MSG_SUB = BASE_URL + "/service/pub_msg_sub";
        /** 公益机构列表*/
        public static final String URL_BENEFI_LIST = BASE_URL + "/service/getNGOUsersByTag";
        public static final String URL_TEMPLATE = BASE_URL + "/service/template";
        
        /** 我关注的人*/
        public static final String URL_PERSON_ATTENTION_LIST = BASE_URL + "/service/myRelations";
        /** 愿望详情*/
        public static final String URL_WISH_DETAIL = BASE_URL + "/service/wishDetail";
        /** 关注*/
        public static final String URL_RELATION = BASE_URL + "/service/saveRelation";
        /** 取消关注*/
        public static final String URL_UNRELATION = BASE_URL + "/service/deleteRelation";
        /** 我帮助的愿望*/
        public static final String WISH_IHELPED_URL = BASE_URL + "/service/wishesIHelped";
        /** 我的分享*/
        public static final String URL_MY_SHARE = BASE_URL + "/service/myShares";
        /** 活动详情*/
        public static final String URL_ACTIVITY_DETAIL = BASE_URL + "/service/activityDetail";
        /** 所有专题*/
        public static final String URL_ALL_THEME = BASE_URL + "/service/indexShow";
        /** 专题活动详情*/
        public static final String URL_THEME_DIY_DETAIL = BASE_URL + "/service/actDonationList";
        /** 专题申请*/
        public static final String URL_ALL_THEME_APPLY  = BASE_URL + "/service/themeIndexApplication";
        /** 试用申请*/
        public static final String FREETRAIL_URL = BASE_URL + "/wap/aboutFreeTrail.html";
        /** 按消息id获取推送消息*/
        public static final String URL_PUB_MSG_BY_MSGID = BASE_URL + "/service/getPushMsgByMsgId";
        
        /** 轮播*/
        public static final String URL_GET_TEMPLATES = BASE_URL + "/service/getTemplates";
        
        public static final String URL_ORDERFORREQUEST = BASE_URL + "/service/donationOrderForRequest";
        public static final String URL_PROMOTION_REWARD = BASE_URL + "/service/promotionReward";
        /** 用户减排详情*/
        public static final String URL_USER_REDUCE_EMISSIONS_DETAIL = BASE_URL
                + "/service/getCEDetailOfUser";
        /** 拉取搜索分享**/
        public static final String URL_SEARCH = BASE_URL + "/service/donationQuery";
        /** 拉取搜索用户**/
        public static final String URL_SEARCH_MAN = BASE_URL + "/service/searchUser";
        
        /** 拉取搜索愿望 **/
        public static final String URL_SEARCH_WISH = BASE_URL + "/service/searchWish";
        
        public static final String URL_SEARCH_SHARE_WITH_LABEL = BASE_URL + "/service/querySHAWithACT";
        
        /** 已申请列表*/
        public final static String URL_MYHELP = BASE_URL + "/service/getUserApplications/";
        /** 个人活动数*/
        public final static String URL_USERINFO = BASE_URL + "/service/personActivityNum/";
        /** 好友列表*/
        public final static String URL_MYFRIENDS = BASE_URL + "/service/getFriends";
        /** 关注列表*/
        public final static String URL_RELATION_LIST = BASE_URL + "/service/getRelations";
        /** 关注列表*/
        public final static String URL_RELATION_LIST1 = BASE_URL + "/service/relationList";
        /** 回复请求*/
        public final static String URL_GETREPLAYMSGLIST = BASE_URL + "/service/getReplayMsgList";
        /** 成功分享列表*/
        public final static String URL_SUCCESSSHARE = BASE_URL + "/service/successApplication";
        /** 成功分享详情*/
        public final static String URL_SUCCESSSHAREDETAIL = BASE_URL + "/service/successApplicationDetail";
        /** 查看他人*/
        public final static String URL_LOAD_USERINFO = BASE_URL + "/service/getUserByUsername";

        /** 新手指引和关于我们*/
        public final static String URL_GET_NEWNER_GUIDE_AND_ABOUT_US = BASE_URL + "/service/templatesInUs";
        /** 重新获取在线验证码*/
        public final static String URL_CHECKCODE = BASE_URL + "/checkCode";
        /** 删除消息*/
        public final static String URL_DELETEMSG = BASE_URL + "/service/deleteMsg";

        public final static String URL_HOW_TO_CALCULATE_EMISSIONS = BASE_URL + "/wap/redd.html";
        
        public final static String URL_GET_CHANNEL_INTRO = BASE_URL + "/service/channelDetail";
        /** 首页分享目的地*/
        public final static String URL_SHARE_CONNECT = BASE_URL + "/wap/list.html";
        /** 分享链接 */
        public final static String URL_SHARE_DONATION = BASE_URL + "/donation?id=%1$d";
        /**
         * Both share links hold the placeholder %1$d and must go through String.format with an
         * integer id. For id 42, String.format(URL_SHARE_REQUEST, 42) ends in /request?id=42,
         * while passing a String throws IllegalFormatConversionException.
         */
        public final static String URL_SHARE_REQUEST = BASE_URL + "/request?id=%1$d";
        /** 邀请好友 */
        public final static String URL_INVITE_FRIEND = BASE_URL + "/invite?sign=1";
        /**
         * This is the same path as URL_FRAGMENTED_SC, so both constants call one endpoint.
         */
        public final static String URL_INVITEFRIEND_BEAN = BASE_URL + "/service/fragmentedSC";
        /** 短链接 */
        public final static String URL_SINA_SHORT_URL = "http://api.t.sina.com.cn/short_url/shorten.json";
        public final static String URL_MESSAGE = BASE_URL + "/service/messages";
        
        public final static String URL_MESSAGE_NEW = BASE_URL + "/service/messageFriends";
        
        public final static String URL_SAVEFEEDBACK = BASE_URL + "/service/saveFeedback";
        
        public final static String URL_GET_FEEDBACK = BASE_URL + "/service/getFeedbacks";
        

        /** 信用规则*/
        public final static String URL_ABOUT_CREDIT_RULES= BASE_URL + "/wap/creditRules.html";
        /**
         * Unlike the neighbouring /wap/ pages, this path has no /wap/ folder and no .html
         * extension.
         */
        public final static String URL_ABOUT_FLOWER = BASE_URL + "/flowerRules";
        public final static String SENTIMENT_URL = BASE_URL + "/wap/aboutShareSystem.html";

        /** 拉取单个物品详情*/
        public final static String URL_GOODSDETAIL = BASE_URL + "/service/donationDetail";

        /** 信用报告*/
        public final static String URL_CREDIT_REPORT = BASE_URL + "/service/getUserReport";

        /** 减排排行榜*/
        public final static String URL_REDUCE_EMISSIONS_RANKING_LIST = BASE_URL
                + "/service/carbonEmissionRank";

        public final static String URL_MODIFY_USERINFO = BASE_URL + "/service/updateUser";

        /** 注销*/
        public final static String URL_LOGOUT = BASE_URL + "/service/logout";

        /** 获取举报列表*/
        public final static String URL_REPORT_LIST = BASE_URL + "/service/getInform";

        /** 上传 */
        public final static String UPLAOD_IMG_URL = BASE_URL + "/service/upload";
        /**
         * Donations and requests publish to separate paths, publish-donation and publish-request,
         * which use hyphens in the path.
         */
        public final static String UPLAOD_INFO_URL = BASE_URL + "/service/publish-donation";
        public final static String UPLAOD_REQUESTINFO_URL = BASE_URL + "/service/publish-request";

        public final static String URL_UPDATESTATE = BASE_URL + "/service/updateState";
        public final static String URL_SET_TO_TOP = BASE_URL + "/service/setToTop";
        public final static String URL_STORE = BASE_URL + "/service/getStore";

        /** 抽奖 */
        public final static String URL_LOTTERY = BASE_URL + "/service/lottery";
        /**
         * The three lottery pages under /wap/ have no .html extension, unlike the pages above.
         */
        public final static String URL_LUCK_DRAW_LOTTERY_LIST = BASE_URL + "/wap/lotteryList";
        public final static String URL_LUCK_DRAW_PRIZE_LIST = BASE_URL + "/wap/prizeList";
        public final static String URL_LUCK_DRAW_RULE = BASE_URL + "/wap/lotteryRules";

        /**红包活动详情*/
        public final static String URL_LOTTERY_DETAIL = BASE_URL + "/service/lotteryDetail";

        public final static String URL_FRAGMENTED_SC = BASE_URL + "/service/fragmentedSC";

        public final static String URL_SUCCESSAPPLICATIONCOUNT = BASE_URL
                + "/service/successApplicationRemind";

        /** 三方登录 */
        public final static String URL_THREE_LOGIN = BASE_URL + "/service/threeLogin";

        /** 找回密码验证码 */
        public final static String URL_FG_AUTH = BASE_URL + "/service/pwdCaptcha";

        /** 签到增加积分 */
        public final static String URL_POINTBY_SIGNIN = BASE_URL + "/service/addPointBySignin";

        public final static String URL_CITY_SERVICE_TIME = BASE_URL + "/service/cityServiceTime";
        /** 错误信息上传*/
        public final static String URL_ERROR_UPLOAD = BASE_URL + "/service/saveErrorInfo";
        /**
         * Feedback has three read paths in this interface: getFeedbacks, feedbacks and
         * feedbackDetail.
         */
        public final static String URL_GET_FEEDBACK_WITH_MARQUEE = BASE_URL + "/service/feedbacks";
        public final static String URL_GET_FEEDBACK_DETAIL = BASE_URL + "/service/feedbackDetail";
        public final static String URL_GET_LABEL_WITH_CHANNEL = BASE_URL + "/service/getCategories";
        /** 资讯列表和资讯详情*/
        public static final String INFORMATION_URL = BASE_URL + "/service/getInformations?";
        /**
         * Like INFORMATION_URL, these end in "?", so the caller appends the query string directly
         * without another question mark. URL_REPRESENT_DETAIL and URL_REPRESENT_LIST follow the
         * same pattern.
         */
        public static final String INFORMATION_DETAIL_URL = BASE_URL + "/service/detailInfo?";
        public static final String USERINFO_URL = BASE_URL + "/service/userCenter?";
        public final static String URL_REPORT = BASE_URL + "/service/inform";
        
        /** 分享豆获取方式和数量 */
        public final static String URL_SHARE_BEAN_GET_WAY_AND_COUNT = BASE_URL + "/service/waysAndCount";
        
        /** 分享 接受 */
        public final static String URL_ACCEPT_SHARE = BASE_URL + "/service/requestConfirm";
        /** 关于分享奖励 */
        public final static String URL_ABOUT_REWARD_BEAN = BASE_URL + "/wap/aboutRewardBean.html";
        
        /**官方商品兑换列表*/
        public final static String URL_EXCHANGEGOODS_LIST = BASE_URL + "/service/goodsList";
        
        /**官方商品兑换接口*/
        public final static String URL_DO_EXCHANGEGOODS = BASE_URL + "/service/goodsExchange";
        
        /**官方红包兑换列表*/
        public final static String URL_LOTTERYGOODS_LIST = BASE_URL + "/service/lotteryGoodsList";
        /**官方红包兑换接口*/
        public final static String URL_DO_EXCHANGELOTTERY = BASE_URL + "/service/exchangeLottery";
        /**我的兑换*/
        public final static String URL_MY_EXCHANGE_GOODS = BASE_URL + "/service/userGoodsExchangeList";
        /**用户中奖详情分页*/
        public final static String URL_GET_AWARD_LIST = BASE_URL + "/service/userLotteryGoodsDetail";
        /**删除中奖记录*/
        public final static String URL_DELETE_AWARD = BASE_URL + "/service/deleteLotteryDetail";
        
        public final static String URL_ABOUT_EMISSIONS = BASE_URL + "/wap/aboutRedd.html";
        /**券列表*/
        public static final String URL_GET_COUPONS = BASE_URL + "/service/sfCouponList";
        /**
         * URL_GET_SF_BEST_COUPONS and URL_DELETE_SF_BEST_COUPON form a second list-and-delete pair
         * beside URL_GET_COUPONS and URL_DELETE_COUPON.
         */
        public static final String URL_DELETE_COUPON = BASE_URL + "/service/deleteSfCoupon";
        public static final String URL_GET_SF_BEST_COUPONS = BASE_URL + "/service/sfBestCouponList";
        public static final String URL_DELETE_SF_BEST_COUPON = BASE_URL + "/service/deleteSfBestCoupon";
         
    }

    /**
     * Share type numbers come in separate ranges: 1 to 20 for list and page kinds, 50 to 54 for
     * share-count kinds, 100 and 101 for the personal centre, and 200 to 203 for goods kinds.
     */
    public static class ShareType{
        /** 分享次数类型*/
        public static final int TYPE_SHARE_NOMAL = 50;
        public static final int TYPE_SHARE_CHOOSEHIS = 51;
        public static final int TYPE_SHARE_NEW = 52;
        public static final int TYPE_ACCEPT_SHARE = 53;
        /** 确认接受*/
        public static final int TYPE_SURE_ORDER = 54;

        /** 首页*/
        public static final int TYPE_ALL_SHARE = 1;
        public static final int TYPE_ALL_REQUEST = 2;

        /** 我的*/
        public static final int TYPE_MY_REQUST = 3;
        public static final int TYPE_MY_HELP = 4;
        public static final int TYPE_MY_SHARE = 5;
        /** 选择用户界面*/
        public static final int TYPE_CHOOSE_HIS = 6;
        public static final int TYPE_SHARE_THINGS = 7;
        public static final int TYPE_REQUEST_SHARE = 8;
        /** 支持*/
        public static final int TYPE_WANT_REQUEST = 9;
        public static final int TYPE_SUPPORT_SHARE = 10;
        /** 捐赠2人*/
        public static final int TYPE_SHARE_2PEAPLE = 11;
        /** 成功分享*/
        public static final int TYPE_SUCCESS_SHARE = 12;

        /** 全部专题*/
        public static final int TYPE_ALL_THEME = 13;
        /** 活动*/
        public static final int TYPE_EVENT = 14;
        /** 根据标签搜索*/
        public static final int TYPE_HOME_SEARCH_WITH_LABEL = 15;
        /** 阳光分享*/
        public static final int TYPE_SUN_SHARE = 16;
        public static final int TYPE_SEARCH_PAGE_WITH_LABEL = 17;
        /** 活动捐赠*/
        public static final int TYPE_EVENT_DONATION = 18;
        public static final int TYPE_WISH = 19;
        public static final int TYPE_INFO = 20;
        /** 个人中心*/
        public static final int TYPE_USERDETIAL_MYSELF = 100;
        public static final int TYPE_USERDETIAL_TA = 101;
    
        /**
         * The praise flags reuse small numbers, so PRAISE_TYPE_HAVE = 1 equals TYPE_ALL_SHARE;
         * keep the two kinds in separate fields.
         */
        public static final int PRAISE_TYPE_NO = 0;
        public static final int PRAISE_TYPE_HAVE = 1;
        
        /**
         * Goods kinds start at 200, so they don't overlap the page types 1 to 20.
         */
        public static final int GOODS_TYPE_SHARE = 200;
        public static final int GOODS_TYPE_REQUEST = 201;
        public static final int GOODS_TYPE_EVENT = 202;
        public static final int GOODS_TYPE_EXCHANGE = 203;
        
        public final static String FLAG_CODE_ADV = "ADV";
        public final static String FALG_CODE_SAI = "SAI";
        public final static String FLAG_CODE_COLL = "COLL";
        public final static String FLAG_CODE_SUCCESS = "SUC";
        public final static String FLAG_CODE_REQUEST = "REQ";
        public final static String FLAG_CODE_SHARE = "SHA";
        public final static String FLAG_CODE_DIY = "DIY";
        /**
         * FLAG_CODE_LOT holds "ADV", the same text as FLAG_CODE_ADV, so a comparison against one
         * also matches the other, and a string switch can list only one of them.
         */
        public final static String FLAG_CODE_LOT = "ADV";
        /**
         * FLAG_CODE_COLL and FLAG_CODE_MSG have the same text as PushData.PUSH_COLL and
         * PushData.PUSH_MSG.
         */
        public final static String FLAG_CODE_MSG = "MSG";
        public final static String FLAG_CODE_EVENT = "ACTIVITY";
        
    }
    
    public interface ShareChangeType{
        public static final int TYPE_SC_SHARE_SUCCESS = 1;
    }
    
    /**
     * The share-count kinds are 1 to 3; SHARE_NUM_MAX = 30 is a separate upper bound, not a kind.
     */
    public interface ShareNumType{
        public static final int SHARENUM_MUL = 2;
        public static final int SHARENUM_PERSONALACT = 3;
        public static final int SHARENUM_SINGLE = 1;
        public static final int SHARE_NUM_MAX= 30;
    }
    
    /**
     * Tag labels are matched by their exact characters, so a change here must match wherever the
     * same label appears.
     */
    public interface ShareTagType{
        public static final String ELECTRONIC = "电子";
        public static final String HOME = "家居";
        public static final String CULTURE = "文化";
        public static final String LIFE = "生活";
        public static final String CHILDREN = "儿童";
        public static final String STATIONERY = "文具";
        public static final String READ = "阅读";
        public static final String TRAVEL = "旅游";
        public static final String OTHER = "其它";
    }
    
    /** 券类型 */
    public class CouponType {
        /**
         * CouponType, CouponState, CouponPrice and WayAndType are inner classes declared without
         * static. Their fields are compile-time constants read through the class name, so using
         * them needs no outer instance.
         */
        public static final String GOODSEXCHANGE = "GOODSEXCHANGE";
        public static final String LOTTERY = "LOTTERY";
    }
    
    public final class CouponState {
        public final static String IS_NORMAL = "EFFE";
        public final static String HAS_USED = "USED";
        public final static String IS_EXPIRED = "EXPI";
        public final static String IS_DELETE = "DEL";
    }
    
    /** 券面值 */
    public class CouponPrice {
        /**
         * 22 and 10 are the only coupon prices named, and each field name spells its number.
         */
        public final static int price_22 = 22;
        public final static int price_10 = 10;
    }
    
    /**
     * Holds one type code and eight way codes; each way's text equals its name after the WAY_
     * prefix, for example WAY_FORWARD_SHA is "FORWARD_SHA".
     */
    public class WayAndType {
        /** 兑换分享红包 */
        public final static String TYPE_SHARE_BEAN = "SHA_BEAN";
        /** 申请 */
        public final static String WAY_APPLICATION = "APPLICATION";
        /** 分享申请 */
        public final static String WAY_APPREVIEW = "APPREVIEW";
        /** 转发活动 */
        public final static String WAY_FORWARD_ACT = "FORWARD_ACT";
        /** 转发分享 */
        public final static String WAY_FORWARD_SHA = "FORWARD_SHA";
        /** 转发需求 */
        public final static String WAY_FORWARD_REQ = "FORWARD_REQ";
        /** 邀请好友 */
        public final static String WAY_INVITE_FRI = "INVITE_FRI";
        /** 交易 */
        public final static String WAY_TRADING = "TRADING";
        /** 申请交易 */
        public final static String WAY_REQTRADING= "REQTRADING";
    }
    
    /**
     * This is a mutable process-wide flag. Its initializer runs after the static block near the
     * top of the class, so the flag is false when the class finishes loading.
     */
    public static boolean systemRunStatus = false;
    
    /**当前聊天用户名*/
    public static String CURRENT_CHATUSERNAME = "";
    
    /**
     * The chat actions use the shorter "sfshare." prefix instead of "com.sf.sfshare.", so they
     * form a separate set of action strings.
     */
    public static final String ROSTER_SUB_FROM = "sfshare.subscribe.from";
    public static final String ACTION_SEND_MSG_STATUS = "sfshare.chat.sendmsg.status";
    public static final String ACTION_CHAT_MSG_RECEIVE = "sfshare.chat.receiveMsg";
    public static final String ACTION_CHAT_MSG_SEND = "sfshare.chat.sendMsg";
    public static final String ACTION_CHAT_MSG_SEND_NOTIFY = "sfshare.chat.sendmsg.notify";

    /**
     * The send status is text, "0" for false and "1" for true, so compare it with equals rather
     * than as a number.
     */
    public static final String SEND_MSG_STATUS_F = "0";
    public static final String SEND_MSG_STATUS_T = "1";
    public static final String DRAFT_BEAN = "draft_bean";
    
    /** 保存草稿选择 */
    public static final String LAST_CHOICE_SAVEDRAFT = "LastChoice";
    /**
     * YES and NO are the two text values that belong with the LAST_CHOICE_SAVEDRAFT entry.
     */
    public static final String LAST_CHOICE_YES = "YES";
    public static final String LAST_CHOICE_NO = "NO";
    
    /**选中项*/
    public static int selectedItem;
    
    /***************************************start 表情包*****************************/
    public static final String faceendchat = "]";
    /**
     * The square brackets are the front and end markers for face codes: facefrotchat opens and
     * faceendchat closes.
     */
    public static final String facefrotchat = "[";
    /**
     * Both face lists start empty and hold lists of strings. They are shared mutable statics, so
     * any code that fills or clears them changes what every other reader sees.
     */
    public static ArrayList<ArrayList<String>> facelist = new ArrayList<ArrayList<String>>();
    public static ArrayList<ArrayList<String>> facelist2 = new ArrayList<ArrayList<String>>();
    
}
