package sfshare.server;

import static sfshare.server.Json.o;
import static sfshare.server.Json.s;
import static sfshare.server.Json.i;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** Views: the shapes the app's beans read, made from the stored records. */
final class Views {
    private Views() { }

    static String base = "";

    /** An image key as the app shows it: absolute URLs stay, stored keys go under /imgserver/. */
    static String img(String key) {
        if (key == null || key.isEmpty()) return base + "/images/default.png";
        return key.startsWith("http") ? key : base + "/imgserver/" + key;
    }

    static JsonArray imgs(JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonElement e : Json.arr(o, "imgs")) a.add(img(e.getAsString()));
        return a;
    }

    static String first(JsonObject o) {
        JsonArray a = Json.arr(o, "imgs");
        return a.size() == 0 ? img(null) : img(a.get(0).getAsString());
    }

    static JsonObject level(JsonObject u) {
        int lv = i(u, "points") / 100 + 1;
        return o("level", lv, "levelName", "Lv" + lv, "intervalBeg", (lv - 1) * 100, "intervalEnd", lv * 100, "levelState", "0");
    }

    static JsonObject addr(JsonObject a) {
        if (a == null) return new JsonObject();
        return Json.copy(new JsonObject(), a, "provinceId", "provinceName", "cityId", "cityName", "districtId", "districtName",
                "address", "storeId", "storeName", "virtualAddr");
    }

    static int count(State st, String table, String k1, String v1) {
        int n = 0;
        for (JsonObject o : st.t(table).values()) if (v1.equals(s(o, k1))) n++;
        return n;
    }

    static JsonObject find(State st, String table, String k1, String v1, String k2, String v2) {
        for (JsonObject o : st.t(table).values()) if (v1.equals(s(o, k1)) && v2.equals(s(o, k2))) return o;
        return null;
    }

    static boolean praised(State st, String uid, String key) { return find(st, "praises", "userId", uid, "key", key) != null; }
    static boolean related(State st, String uid, String key) { return find(st, "relations", "userId", uid, "key", key) != null; }
    static int praiseNum(State st, String key) { return count(st, "praises", "key", key); }
    static int commentNum(State st, String key) { return count(st, "comments", "key", key); }

    static JsonObject user(State st, JsonObject u) {
        if (u == null) return new JsonObject();
        String id = s(u, "id");
        JsonObject def = null;
        for (JsonObject a : st.addresses.values()) if (id.equals(s(a, "userId")) && (def == null || Json.b(a, "flag"))) def = a;
        return o("userid", id, "username", s(u, "username"), "true_name", s(u, "nick"), "nike_name", s(u, "nick"),
                "name", s(u, "nick"), "realName", s(u, "realName"), "phone", s(u, "phone"), "recipTel", s(u, "phone"),
                "email", s(u, "email"), "usr_img", img(s(u, "img")), "declaration", s(u, "declaration"),
                "rank", s(u, "reputation"), "point", i(u, "points"), "fromCity", s(u, "city"), "beans", i(u, "beans"),
                "flowers", i(u, "flowers"), "shareNum", count(st, "shares", "userId", id), "applyNum", count(st, "applies", "userId", id),
                "reduceEmissionsNum", i(u, "carbon"), "userLevelDetail", level(u),
                "detailAddress", def != null ? addr(def) : o("cityId", s(u, "cityId"), "cityName", s(u, "city")),
                "reputation", i(u, "reputation"), "popularity", i(u, "popularity"), "contribution", i(u, "contribution"),
                "active", i(u, "active"), "influence", i(u, "influence"), "isAvoidAudit", false, "loginType", "0",
                "inviteCode", s(u, "inviteCode"), "hasWritedCode", true, "isNewUser", Json.b(u, "isNewUser"), "isBinded", 0,
                "tm", s(u, "tm"));
    }

    static JsonObject ext(JsonObject u) {
        if (u == null) return new JsonObject();
        return o("points", s(u, "points"), "flowers", s(u, "flowers"), "carbon", i(u, "carbon"), "bean", i(u, "beans"),
                "fromCity", s(u, "city"), "userLevelDetail", level(u), "userType", s(u, "userType").isEmpty() ? "0" : s(u, "userType"),
                "declaration", s(u, "declaration"), "reputation", i(u, "reputation"), "recommendValue", i(u, "reputation"),
                "isAvoidAudit", "0");
    }

    /** userId/nickName/img (+ the aliases several small beans use). */
    static JsonObject simple(JsonObject u) {
        if (u == null) return new JsonObject();
        String img = img(s(u, "img"));
        return o("userId", s(u, "id"), "userid", s(u, "id"), "nickName", s(u, "nick"), "true_name", s(u, "nick"), "username", s(u, "username"),
                "userName", s(u, "username"), "img", img, "usr_img", img, "userImg", img, "userImage", img, "stars", s(u, "reputation"),
                "userType", s(u, "userType"), "reputation", s(u, "reputation"), "userLevelDetail", level(u), "declaration", s(u, "declaration"));
    }

    static JsonObject friend(JsonObject u) {
        return o("userid", s(u, "id"), "rank", s(u, "reputation"), "phone", s(u, "phone"), "username", s(u, "username"),
                "usr_img", img(s(u, "img")), "email", s(u, "email"), "true_name", s(u, "nick"), "declaration", s(u, "declaration"),
                "nick", s(u, "nick"), "jid", s(u, "username") + "@" + "127.0.0.1");
    }

    /** GoodsInfoBean (lists of shares/requests) with detailAddress and extDonation. */
    static JsonObject goods(State st, JsonObject sh, String viewer) {
        String id = s(sh, "id");
        JsonObject u = st.users.get(s(sh, "userId"));
        int apps = count(st, "applies", "shareId", id), ok = 0;
        boolean applied = false;
        for (JsonObject a : st.applies.values())
            if (id.equals(s(a, "shareId"))) { if (i(a, "state") >= 1) ok++; if (viewer.equals(s(a, "userId"))) applied = true; }
        return o("id", i(sh, "id"), "donationId", id, "title", s(sh, "title"), "story", s(sh, "story"), "iconUrl", first(sh),
                "icon", first(sh), "imgs", imgs(sh), "imgCount", Json.arr(sh, "imgs").size(), "stateFlag", i(sh, "state"),
                "state", s(sh, "state"), "goodsState", i(sh, "state"), "createTm", s(sh, "tm"), "updateTm", s(sh, "tm"),
                "praiseNum", praiseNum(st, id), "commentNum", commentNum(st, id), "praise", praised(st, viewer, id),
                "relation", related(st, viewer, id), "application", applied, "share", "SHA".equals(s(sh, "kind")),
                "donationCount", i(sh, "donationCount"), "maxAppCount", i(sh, "maxAppCount"), "appSuccessNum", ok,
                "refreshNum", apps, "req_counts", apps, "transmitNum", 0, "isPraise", praised(st, viewer, id),
                "isRelation", related(st, viewer, id), "isApplication", applied, "isShare", "SHA".equals(s(sh, "kind")),
                "canSendFlower", !viewer.isEmpty() && !viewer.equals(s(sh, "userId")), "alreadySendFlower", find(st, "flowers", "userId", viewer, "key", id) != null,
                "userid", s(sh, "userId"), "usr_img", img(s(u, "img")), "applicationId", s(sh, "applicationId"), "reason", s(sh, "reason"), "whoPays", s(sh, "whoPay"), "donationType", s(sh, "donationType"),
                "donationTypeInt", i(sh, "donationType"), "donationTypeStr", s(sh, "shareType"),
                "userId", s(sh, "userId"), "username", s(u, "nick"), "userIconUrl", img(s(u, "img")), "cityId", s(sh, "cityId"),
                "shareReason", s(sh, "story"), "approvaReason", s(sh, "approvaReason"), "tel", s(sh, "tel"),
                "detailAddress", addr(sh), "extDonation", o("donationTag", Json.a(s(sh, "label")), "extUserInfo", user(st, u)),
                "tm", s(sh, "tm"));
    }

    /** HomeShareBean (home feed items). */
    static JsonObject home(State st, JsonObject sh, String viewer) {
        String id = s(sh, "id");
        JsonObject u = st.users.get(s(sh, "userId"));
        JsonObject chosen = null;
        for (JsonObject a : st.applies.values()) if (id.equals(s(a, "shareId")) && i(a, "state") >= 1) chosen = st.users.get(s(a, "userId"));
        JsonObject info = o("id", i(sh, "id"), "title", s(sh, "title"), "state", i(sh, "state"), "story", s(sh, "story"),
                "icon", first(sh), "imgs", imgs(sh), "whoPays", s(sh, "whoPay"), "createTm", s(sh, "tm"), "updateTm", s(sh, "tm"),
                "tel", s(sh, "tel"), "shareReason", s(sh, "story"), "approvaReason", s(sh, "approvaReason"),
                "maxAppCount", i(sh, "maxAppCount"), "isOrder", s(sh, "order"), "donationType", s(sh, "donationType"),
                "donationTag", Json.a(s(sh, "label")), "detailAddress", addr(sh));
        JsonObject rel = o("orderNum", "0", "donationCount", i(sh, "donationCount"), "req_counts", count(st, "applies", "shareId", id),
                "praiseNum", praiseNum(st, id), "commentNum", commentNum(st, id), "newDonationNum", 0);
        return o("tm", s(sh, "tm"), "donationInfo", info, "donatorInfo", user(st, u), "relateToSHA", rel, "extDonatorInfo", ext(u),
                "applicantInfo", chosen == null ? null : o("usr_img", img(s(chosen, "img")), "true_name", s(chosen, "nick"),
                        "declaration", s(chosen, "declaration"), "username", s(chosen, "username")));
    }

    /** bean.ShareInfo (channel feed / share detail). */
    static JsonObject shareInfo(JsonObject sh) {
        return o("id", s(sh, "id"), "state", i(sh, "state"), "title", s(sh, "title"), "imgs", imgs(sh), "createTm", s(sh, "tm"),
                "shareType", s(sh, "shareType"), "sectionName", s(sh, "label"), "firstImg", first(sh), "story", s(sh, "story"),
                "donationCount", s(sh, "donationCount"), "donationType", i(sh, "donationType"), "degree", s(sh, "degree"),
                "cityName", s(sh, "cityName"), "approvaReason", s(sh, "approvaReason"), "price", s(sh, "price"),
                "auctionDays", s(sh, "auctionDays"), "channelId", s(sh, "channelId"));
    }

    static JsonObject channelShare(State st, JsonObject sh) {
        String id = s(sh, "id");
        return o("commetNum", commentNum(st, id), "praiseNum", praiseNum(st, id), "relationNum", count(st, "relations", "key", id),
                "category", Json.a(s(sh, "label")), "shareInfo", shareInfo(sh), "donatorInfo", simple(st.users.get(s(sh, "userId"))));
    }

    /** usercenter ShareInfoBean. */
    static JsonObject shareInfoBean(JsonObject sh) {
        return o("id", i(sh, "id"), "title", s(sh, "title"), "story", s(sh, "story"), "firstImg", first(sh), "createTm", s(sh, "tm"),
                "donationType", i(sh, "donationType"), "sectionName", s(sh, "label"), "approvaReason", s(sh, "approvaReason"),
                "shareType", s(sh, "shareType"));
    }

    /** MyShareListBean / MyRequestListBean / MyAuctionListBean. */
    static JsonObject myShare(State st, JsonObject sh, JsonObject app) {
        JsonArray applicants = new JsonArray();
        for (JsonObject a : st.applies.values())
            if (s(sh, "id").equals(s(a, "shareId"))) applicants.add(simple(st.users.get(s(a, "userId"))));
        int state = app != null ? i(app, "state") : i(sh, "state");
        return o("shareInfo", shareInfoBean(sh), "donator", simple(st.users.get(s(sh, "userId"))),
                "auctionEndTime", s(sh, "auctionEnd"), "state", String.valueOf(state), "flag", state,
                "failFlag", app != null && i(app, "state") < 0 ? 1 : 0, "applyId", app == null ? "" : s(app, "id"), "applicant", applicants);
    }

    /** RequestUserBean: an application (or a donation answering a request) with its address. */
    static JsonObject applicant(State st, JsonObject a) {
        JsonObject u = st.users.get(s(a, "userId"));
        JsonObject o = o("requestId", s(a, "id"), "donationId", s(a, "shareId"), "userId", s(a, "userId"), "nick_name", s(u, "nick"),
                "usr_img", img(s(u, "img")), "story", s(a, "reason"), "shaReason", s(a, "reason"), "createTm", s(a, "tm"),
                "state", i(a, "state"), "tel", s(a, "tel"), "name", s(a, "name"), "whoPays", s(a, "whoPay"), "isOrder", s(a, "order"),
                "title", s(a, "title"), "extAppUserInfo", ext(u), "point", i(u, "points"), "flowers", i(u, "flowers"),
                "detailAddress", addr(a), "tm", s(a, "tm"));
        return Json.copy(o, a, "provinceId", "provinceName", "cityId", "cityName", "districtId", "districtName", "address",
                "storeId", "storeName", "virtualAddr");
    }

    /** ApplyListBean (applicants in the trade detail screens). */
    static JsonObject applyList(State st, JsonObject a) {
        JsonObject u = st.users.get(s(a, "userId"));
        return o("nickName", s(u, "nick"), "userId", s(a, "userId"), "stars", s(u, "reputation"), "reason", s(a, "reason"),
                "expressInfo", o("name", s(a, "name"), "tel", s(a, "tel"), "provinceName", s(a, "provinceName"),
                        "cityName", s(a, "cityName"), "districtName", s(a, "districtName"), "address", s(a, "address")));
    }

    /** CommentDataBean and ShareDetailCommentsInfo in one object. */
    static JsonObject comment(State st, JsonObject c) {
        JsonObject u = st.users.get(s(c, "userId")), to = st.users.get(s(c, "toUserId"));
        String img = img(s(u, "img"));
        JsonArray imgs = new JsonArray(), info = new JsonArray();
        for (JsonElement e : Json.arr(c, "imgs")) { imgs.add(img(e.getAsString())); info.add(o("imgUrl", img(e.getAsString()))); }
        return o("id", s(c, "id"), "key", s(c, "key"), "_type", s(c, "type"), "createTm", s(c, "tm"), "tm", s(c, "tm"),
                "userId", s(c, "userId"), "userid", s(c, "userId"), "userName", s(u, "nick"), "true_name", s(u, "nick"),
                "userImage", img, "usr_img", img, "content", s(c, "content"), "imgs", imgs, "imgInfo", info,
                "toUserName", to == null ? "" : s(to, "nick"), "flowers", s(u, "flowers"), "point", s(u, "points"),
                "reputation", s(u, "reputation"), "commentType", s(c, "isApplied").equals("1") ? "1" : "0",
                "userLevelDetail", u == null ? null : level(u));
    }

    /** An application's state in the app's codes: 1 applied, 2 chosen (then sent, received, evaluated), 3 failed (cancelled, or the share went to others). */
    static int appState(State st, JsonObject a) {
        int k = i(a, "state");
        return k >= 1 ? 2 : k == 0 && i(st.shares.get(s(a, "shareId")), "state") == 1 ? 1 : 3;
    }

    static List<JsonObject> commentsOf(State st, String key) {
        return Server.filter(st.comments.values(), c -> key.equals(s(c, "key")));
    }
}
