/*
 * Registers the server's handlers for shares (kind SHA) and requests (kind REQ) and for everything
 * done to them. Each named request turns its params into changes to the State tables and returns a
 * JSON answer. Publishing goes through newShare and fill, which copy params, address fields and
 * image names into a record. Applying writes rows to the applies table, whose state moves from 0
 * (pending) through 1 (chosen), 2 (waybill sent), 3 (received) and 4 (evaluated), with -1 for
 * failed; lists, details and delivery screens read these states back. gain and earn move points,
 * beans, carbon, flowers and reputation on user records, and a failed check throws Fail with a
 * code and message.
 */
package sfshare.server;

import static sfshare.server.Json.i;
import static sfshare.server.Json.o;
import static sfshare.server.Json.s;
import static sfshare.server.Server.arr;
import static sfshare.server.Server.slice;
import static sfshare.server.Server.filter;
import static sfshare.server.Server.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import sfshare.server.Server.Fail;
import sfshare.server.Server.Ok;
import sfshare.server.Server.Req;

/** Shares and requests: publishing, feeds, details, comments, praise, favourites, applying, delivery. */
final class Api {
    private Api() { }

    /**
     * Address and contact fields that fill copies onto every record it builds, so each share,
     * application and display carries its own address rather than pointing at the user's.
     */
    static final String[] ADDR = {"provinceId", "provinceName", "cityId", "cityName", "districtId", "districtName", "address",
            "storeId", "storeName", "virtualAddr", "name", "tel", "lng", "lat"};

    /** Comma-joined (or "[a, b]") image names, with any host or "imgserver/" prefix taken off. */
    static JsonArray imgList(String s) {
        JsonArray a = new JsonArray();
        for (String x : s.replace("[", "").replace("]", "").split(",")) {
            x = x.trim();
            if (x.isEmpty() || "null".equals(x)) continue;
            int k = x.indexOf("imgserver/");
            // 10 is the length of "imgserver/", so everything up to and including that marker is
            // dropped.
            a.add(k >= 0 ? x.substring(k + 10) : x);
        }
        return a;
    }

    /** Copies the request's params into a record, the images from fileNames/imgUrl. */
    static JsonObject fill(JsonObject o, Req r, String... keys) {
        // A key is copied only when the request carries it with a non-null value, so editing a
        // record leaves any field that was not sent unchanged.
        for (String k : keys) if (r.p.containsKey(k) && r.p.get(k) != null) o.addProperty(k, r.p(k));
        for (String k : ADDR) if (r.p.containsKey(k) && r.p.get(k) != null) o.addProperty(k, r.p(k));
        // fileNames takes priority over imgUrl. When the chosen value is empty and the record
        // already has imgs, the block is skipped and the old images stay.
        String f = r.has("fileNames") ? r.p("fileNames") : r.p("imgUrl");
        if (!f.isEmpty() || !o.has("imgs")) {
            JsonArray imgs = imgList(f);
            // The first-image parameter (with the misspelt name as fallback) is used only when the
            // list itself gave no images.
            String first = r.has("firstImgUrl") ? r.p("firstImgUrl") : r.p("fisrtImgUrl");
            if (imgs.size() == 0 && !first.isEmpty()) imgs = imgList(first);
            o.add("imgs", imgs);
        }
        return o;
    }

    static JsonObject share(Req r, String id) {
        // Every handler that fetches a share through this helper fails with code 0 on an unknown
        // id instead of receiving null.
        JsonObject sh = r.srv.state().shares.get(id);
        if (sh == null) throw new Fail(0, "该分享不存在");
        return sh;
    }

    static JsonObject uploaded(JsonObject sh) {
        // Answer to a publish: the record's id plus the first image, title and story that the app
        // shows when forwarding.
        return o("id", i(sh, "id"), "forwardInfo", o("img", Views.first(sh), "title", s(sh, "title"), "content", s(sh, "story")));
    }

    /** An action's answer, with the props it raised (see {@link #prop}). */
    static JsonObject subMsg(State st, JsonObject... props) { return o("tm", st.now(), "actionProps", Json.a((Object[]) props)); }

    /** Raises a user's prop (popularity, contribution, active, influence) by n, in the form ActionPropsUtil shows. */
    static JsonObject prop(JsonObject u, String prop, int n) {
        // The user is changed first, then the prop is described. For example, n = -3 gives code
        // "2" and num "3"; n = 5 gives code "1" and num "5".
        gain(u, prop, n);
        return o("prop", prop.toUpperCase(), "code", n < 0 ? "2" : "1", "num", String.valueOf(Math.abs(n)));
    }

    static JsonObject sure(State st, JsonObject sh) {
        // Answer to a completed giving: the forwarding card plus a fixed bean/carbon card (1 bean,
        // 0.5 carbon) and an empty actionProps list.
        return o("forwardInfo", o("img", Views.first(sh), "title", s(sh, "title"), "content", s(sh, "story")),
                "bcInfo", o("bean", 1, "carbon", 0.5, "title", s(sh, "title")), "helpWishFrozen", 0, "actionProps", new JsonArray());
    }

    /**
     * A null user, such as one looked up by an id that no longer exists, is skipped rather than
     * throwing.
     */
    static void gain(JsonObject u, String field, int n) { if (u != null) u.addProperty(field, i(u, field) + n); }

    /** Points or carbon earned: added to the user's total and noted with its time, for the rankings by period. */
    static void earn(State st, JsonObject u, String field, int n) {
        // The total is raised and an earnings row is added in the same call, so the two always
        // change together.
        gain(u, field, n);
        st.add("earnings", o("userId", s(u, "id"), "field", field, "n", n));
    }

    /** Booking a courier outside the service hours answers flg 10 with the service time. */
    static void checkBooking(Req r) {
        // Only requests with isBooking "1" and a reserveTime are checked; any other request passes
        // without change.
        if (!"1".equals(r.p("isBooking")) || !r.has("reserveTime")) return;
        String t = r.p("reserveTime").replaceAll("[^0-9]", "");
        // Digits are kept and the hour is read from them. "2014-05-06 19:30" gives "201405061930"
        // and hour 19, which fails. "14:00" gives "1400" and hour 14, which passes. Fewer than two
        // digits counts as 12, so it passes.
        int hour = t.length() >= 10 ? Integer.parseInt(t.substring(8, 10)) : t.length() >= 2 ? Integer.parseInt(t.substring(0, 2)) : 12;
        // Hours 9 to 17 are accepted. Because this throws before the caller changes anything, an
        // out-of-hours booking leaves all records as they were.
        if (hour < 9 || hour >= 18) throw new Fail(10, "预约时间不在服务时间内", o("serviceTime", "09:00-18:00", "tm", r.srv.state().now()));
    }

    static JsonObject newShare(Req r, JsonObject me, String kind) {
        // Defaults are set first and fill then overwrites them with any params sent, so the client
        // can set donationType or shareType. state is not among the copied keys, so every new
        // share starts at 1.
        JsonObject sh = fill(o("kind", kind, "userId", s(me, "id"), "state", 1, "donationType", 1, "shareType", "GOODS"), r,
                "title", "story", "content", "label", "channelId", "sectionCode", "shareType", "degree", "donationType", "maxAppCount",
                "donationCount", "whoPay", "order", "price", "auctionDays", "templateId", "requestId", "rewardBean");
        // A share sent with only content gets it as its story as well, since the lists and forward
        // cards read story.
        if (!sh.has("story") && sh.has("content")) sh.addProperty("story", s(sh, "content"));
        // Any price marks the share as an auction; mySHA splits the caller's shares on this flag.
        if (r.has("price")) sh.addProperty("auction", true);
        // The auction end is now plus auctionDays whole days, stored as a yyyyMMddHHmmssSSS string
        // and shown as auctionEndTime.
        if (r.has("auctionDays")) sh.addProperty("auctionEnd", new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(System.currentTimeMillis() + r.i("auctionDays", 0) * 86400000L));
        // This check comes after fill but before st.add, so a share with neither title nor story
        // is never stored and earns no points.
        if (s(sh, "title").isEmpty() && s(sh, "story").isEmpty()) throw new Fail(0, "请填写标题和内容");
        State st = r.srv.state();
        st.add("shares", sh);
        // The snapshot row is keyed by the new share's id, which is read right after st.add.
        st.add("snapshots", o("userId", s(me, "id"), "type", kind, "key", s(sh, "id"), "content", s(sh, "title"), "imgs", Json.arr(sh, "imgs")));
        // Every successful publish, whether offer or request, earns the publisher 10 points.
        earn(st, me, "points", 10);
        return sh;
    }

    /** Shares (kind SHA or REQ) of a user / of everyone, newest first. */
    static List<JsonObject> sharesOf(State st, String kind, String uid) {
        // A null kind or uid lifts that condition. For example, sharesOf(st, "SHA", null) gives
        // every offer, and sharesOf(st, null, null) gives every share.
        return filter(st.shares.values(), sh -> (kind == null || kind.equals(s(sh, "kind"))) && (uid == null || uid.equals(s(sh, "userId"))));
    }

    static JsonArray goodsList(Req r, List<JsonObject> l) {
        State st = r.srv.state();
        String me = r.meId();
        // Each row is built with the viewer's id so that per-viewer flags reflect the caller;
        // r.meId() is empty for an anonymous caller.
        return arr(l, sh -> Views.goods(st, sh, me));
    }

    /** Path paging "{page}/{size}/{uid}" or "{size}". */
    static List<JsonObject> pathPage(Req r, List<JsonObject> l) {
        // Path "2/20/u5" puts 2 into sPage, where page() reads it from r, and uses size 20. A
        // single segment "20" gives size 20. With a leading empty segment or no segments, size
        // falls back to the pageSize param, default 10.
        if (r.seg.size() >= 2 && !r.seg(0).isEmpty()) {
            r.p.put("sPage", r.seg(0));
            return page(l, r, parse(r.seg(1), 10));
        }
        return page(l, r, r.seg.size() == 1 ? parse(r.seg(0), 10) : r.i("pageSize", 10));
    }

    /**
     * Any unparsable text, null included, gives the default instead of failing the request.
     */
    static int parse(String s, int def) { try { return Integer.parseInt(s); } catch (Exception e) { return def; } }

    /**
     * Only one application per user per share is allowed, whatever its kind, so an offer bid and a
     * plain application on the same share exclude each other.
     */
    static JsonObject apply(Req r, JsonObject me, String kind, String shareId) {
        State st = r.srv.state();
        if (Views.find(st, "applies", "userId", s(me, "id"), "shareId", shareId) != null) throw new Fail(0, "您已经申请过了");
        // New applications start at state 0 (pending). The reason comes from content when sent,
        // otherwise from reason.
        JsonObject a = fill(o("kind", kind, "userId", s(me, "id"), "shareId", shareId, "state", 0,
                "reason", r.has("content") ? r.p("content") : r.p("reason")), r, "title", "costBean", "auctionBean", "appCount", "whoPay", "order", "name", "tel");
        // The stored record is returned so that callers can read its id.
        return st.add("applies", a);
    }

    static JsonObject detailSha(Req r, JsonObject sh) {
        State st = r.srv.state();
        String id = s(sh, "id"), me = r.meId();
        JsonObject u = st.users.get(s(sh, "userId")), myApp = Views.find(st, "applies", "userId", me, "shareId", id);
        // All applications to this share, of every kind and state; users below gets one avatar per
        // application.
        List<JsonObject> apps = filter(st.applies.values(), a -> id.equals(s(a, "shareId")));
        JsonArray users = new JsonArray(), ok = new JsonArray(), okReq = new JsonArray();
        for (JsonObject a : apps) {
            users.add(Views.img(s(st.users.get(s(a, "userId")), "img")));
            JsonObject au = st.users.get(s(a, "userId"));
            JsonObject info = Json.copy(o("requestId", s(a, "id"), "name", s(a, "name"), "story", s(a, "reason"), "reason", s(a, "reason"),
                    "createTm", s(a, "tm"), "tel", s(a, "tel"), "whoPays", s(a, "whoPay"), "isOrder", s(a, "order"),
                    "detailAddress", Views.addr(a), "applicationUserInfo", Views.user(st, au), "requestUserInfo", Views.user(st, au),
                    "extAppUserInfo", Views.ext(au)), a);
            // Applications at state 1 or later count as successes. Donations made to a request
            // (kind DON) go to requestInfos; applications and bids go to applicationInfos.
            if (i(a, "state") >= 1) ("DON".equals(s(a, "kind")) ? okReq : ok).add(info);
        }
        // Set when the share was given to a request through requestId; the request is then shown
        // inside the action block.
        JsonObject req = st.shares.get(s(sh, "requestId"));
        // donation_num and req_num both count this share's applications. isShare is true only when
        // the caller's own application is a donation, and canSendFlower requires a logged-in
        // viewer who is not the owner.
        JsonObject action = o("donation_num", Views.count(st, "applies", "shareId", id), "req_num", apps.size(), "isPraise", Views.praised(st, me, id),
                "praiseNum", Views.praiseNum(st, id), "userAppCountOneDay", 0, "isApplication", myApp != null, "commentNum", Views.commentNum(st, id),
                "isShare", myApp != null && "DON".equals(s(myApp, "kind")), "relationNum", Views.count(st, "relations", "key", id), "isRelation", Views.related(st, me, id),
                "canSendFlower", !me.isEmpty() && !me.equals(s(sh, "userId")), "alreadySendFlower", Views.find(st, "flowers", "userId", me, "key", id) != null,
                "tm", s(sh, "tm"), "appState", myApp == null ? "" : s(myApp, "state"), "appSuccessNum", ok.size() + okReq.size(),
                "donationCount", i(sh, "donationCount"), "viewDonator", true, "templateId", s(sh, "templateId"),
                "reqRedirectStatus", false, "reqPutUrl", "", "reputation", i(u, "reputation"),
                "requestDetail", req == null ? null : Json.copy(Views.goods(st, req, me), req, "name", "tel"));
        // Guarded by the same null check that made requestDetail a copy rather than null.
        if (req != null) action.getAsJsonObject("requestDetail").add("user", Views.user(st, st.users.get(s(req, "userId"))));
        JsonObject goods = Views.goods(st, sh, me);
        // The same builder serves both kinds; only the key names change, for example
        // requestInfo/reqAction for a request and donationInfo/donationAction for an offer.
        boolean isReq = "REQ".equals(s(sh, "kind"));
        return o(isReq ? "requestInfo" : "donationInfo", goods, isReq ? "reqAction" : "donationAction", action,
                "userInfo", Views.user(st, u), "extDonatorInfo", Views.ext(u), "users", users, "applicationInfos", ok, "requestInfos", okReq);
    }

    static JsonObject comment(Req r, JsonObject me, String key, String type) {
        // Either text or images are enough. fill also takes the images from imgUrl and keeps
        // commentId, the comment being replied to.
        if (!r.has("content") && !r.has("imgUrl")) throw new Fail(0, "请输入评论内容");
        JsonObject c = fill(o("key", key, "type", type, "userId", s(me, "id"), "content", r.p("content")), r, "toUserId", "commentId", "isApplied");
        return r.srv.state().add("comments", c);
    }

    /**
     * Keeps at most one row per user and key in table: turning on adds a row only when none
     * exists, and turning off removes only an existing one, so repeated calls change nothing and
     * still answer flg "1".
     */
    static JsonObject toggle(Req r, String table, boolean on) {
        JsonObject me = r.me();
        State st = r.srv.state();
        String key = r.p("key");
        JsonObject old = Views.find(st, table, "userId", s(me, "id"), "key", key);
        if (on && old == null) st.add(table, o("userId", s(me, "id"), "key", key, "type", r.p("type")));
        if (!on && old != null) st.t(table).remove(s(old, "id"));
        return o("tm", st.now(), "actionProps", new JsonArray(), "flg", "1");
    }

    static void register(Server srv) {
        State st = srv.state();

        // ---- publishing ----
        srv.on("publishShare", r -> uploaded(newShare(r, r.me(), "SHA")));
        // Publishing with a requestId also records the new share as a donation (kind DON) to that
        // request. Its state is 1 when newCreatedSpecified is "1", otherwise 0, awaiting
        // requestConfirm.
        srv.on("publish-donation", r -> {
            JsonObject me = r.me(), sh = newShare(r, me, "SHA");
            if (r.has("requestId")) {
                JsonObject req = share(r, r.p("requestId"));
                st.add("applies", fill(o("kind", "DON", "userId", s(me, "id"), "shareId", s(req, "id"), "donationId", s(sh, "id"),
                        "reason", s(sh, "story"), "title", s(sh, "title"), "state", "1".equals(r.p("newCreatedSpecified")) ? 1 : 0), r, "whoPay", "order"));
            }
            return uploaded(sh);
        });
        srv.on("publish-request", r -> uploaded(newShare(r, r.me(), "REQ")));
        // Same as publish-request, but answers with an empty action message instead of the forward
        // card.
        srv.on("requestShare", r -> { newShare(r, r.me(), "REQ"); return subMsg(st); });
        srv.on("requestDonation", r -> {
            JsonObject me = r.me(), req = share(r, r.p("requestId"));
            // An existing donation is reused when donationId is sent and is not "0"; otherwise a
            // new offer is published first.
            JsonObject sh = r.has("donationId") && !"0".equals(r.p("donationId")) ? share(r, r.p("donationId")) : newShare(r, me, "SHA");
            // The donation waits at state 0 until the request's owner confirms it.
            st.add("applies", fill(o("kind", "DON", "userId", s(me, "id"), "shareId", s(req, "id"), "donationId", s(sh, "id"),
                    "reason", s(sh, "story"), "title", s(sh, "title"), "state", 0), r, "whoPay", "order"));
            return new Ok("已提交", null);
        });
        srv.on("editDonation", r -> {
            JsonObject me = r.me(), sh = share(r, r.p("donationId"));
            // Only the owner may edit. fill overwrites just the listed fields and images that were
            // sent, and the share's state is untouched.
            if (!s(me, "id").equals(s(sh, "userId"))) throw new Fail(0, "只能编辑自己的分享");
            return uploaded(fill(sh, r, "title", "story", "label", "maxAppCount", "whoPay", "donationCount"));
        });
        srv.on("deleteDonation", r -> {
            JsonObject me = r.me();
            String id = r.has("donationId") ? r.p("donationId") : r.p("id");
            // type APP withdraws the caller's application. Any other type deletes the caller's own
            // share together with every application to it.
            if ("APP".equals(r.p("type"))) {
                JsonObject a = r.has("donationId") ? Views.find(st, "applies", "userId", s(me, "id"), "shareId", id) : st.applies.get(id); // the lists send the share's id
                if (a == null || !s(me, "id").equals(s(a, "userId"))) throw new Fail(0, "申请不存在");
                st.applies.remove(s(a, "id"));
            } else {
                JsonObject sh = share(r, id);
                if (!s(me, "id").equals(s(sh, "userId"))) throw new Fail(0, "只能删除自己的分享");
                st.shares.remove(id);
                st.applies.values().removeIf(a -> id.equals(s(a, "shareId")));
            }
            return null;
        });
        // Only the share's time is refreshed; nothing else changes.
        srv.on("setToTop", r -> { JsonObject sh = share(r, r.p("key")); sh.addProperty("tm", st.now()); return null; });
        srv.on("updateState", r -> {
            JsonObject me = r.me();
            String t = r.p("type");
            // type APP addresses an application, WISH a wish, and anything else a share; only
            // wishes are checked for ownership.
            JsonObject o = "APP".equals(t) ? st.applies.get(r.p("id")) : "WISH".equals(t) ? st.wishes.get(r.p("id")) : st.shares.get(r.p("id"));
            if (o == null) throw new Fail(0, "记录不存在");
            if ("WISH".equals(t) && !s(me, "id").equals(s(o, "userId"))) throw new Fail(0, "只能修改自己的心愿");
            // Marking a helped wish (state 10) as received (2) pays the helper its rewardBean
            // beans, the same as confirmDelivery on a wish receipt.
            if ("WISH".equals(t) && r.i("state", 3) == 2 && i(o, "state") == 10) gain(st.users.get(s(o, "helperId")), "beans", i(o, "rewardBean"));
            o.addProperty("state", "APP".equals(t) && r.i("state", 3) == 3 ? -1 : r.i("state", 3)); // the app cancels an application with its code 3 (failed)
            return new Ok("操作成功", null);
        });
        srv.on("uploadToken", r -> {
            r.me();
            String post = r.p("postfix").replace(".", "");
            // nextId is called twice, so the token and file name carry different numbers. Postfix
            // ".png" gives "<id>.png"; an empty postfix gives "<id>.jpg". Files go under "u" plus
            // the caller's id.
            return o("uploadToken", "up-" + st.nextId(), "imgserver", "imgserver", "dir", "u" + r.meId(),
                    "fileName", st.nextId() + (post.isEmpty() ? ".jpg" : "." + post));
        });

        // ---- feeds and lists ----
        srv.on("donationList", r -> {
            // Only shares at state 1 or later are listed. cityId and tagName narrow the list when
            // sent, with tagName matched against the share's label.
            List<JsonObject> l = filter(sharesOf(st, "SHA", null), sh -> i(sh, "state") >= 1
                    && (!r.has("cityId") || r.p("cityId").equals(s(sh, "cityId")))
                    && (!r.has("tagName") || r.p("tagName").equals(s(sh, "label"))));
            String me = r.meId();
            return arr(pathPage(r, l), sh -> Views.home(st, sh, me));
        });
        // The owner is otherUserId, else the third path segment as in "{page}/{size}/{uid}", else
        // nobody, which lists every request.
        srv.on("request", r -> goodsList(r, pathPage(r, sharesOf(st, "REQ", r.has("otherUserId") ? r.p("otherUserId") : r.seg.size() >= 3 ? r.seg(2) : null))));
        srv.on("donations", r -> {
            // Same owner lookup as requests, except that with neither given it lists the caller's
            // own offers.
            String uid = r.has("otherUserId") ? r.p("otherUserId") : r.seg.size() >= 3 ? r.seg(2) : r.meId();
            List<JsonObject> l = filter(sharesOf(st, "SHA", uid), sh -> !r.has("state") || r.p("state").equals(s(sh, "state")));
            return goodsList(r, pathPage(r, l));
        });
        srv.on("getUserApplications", r -> {
            String uid = r.has("otherUserId") ? r.p("otherUserId") : r.seg.size() >= 3 ? r.seg(2) : r.meId();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : st.applies.values())
                if (uid.equals(s(a, "userId")) && st.shares.containsKey(s(a, "shareId")) && (!r.has("state") || r.p("state").equals(String.valueOf(Views.appState(st, a))))) {
                    // Each row is a deep copy of the share overlaid with the application's time,
                    // reason and state, so the stored share is not changed.
                    JsonObject x = Json.copy(st.shares.get(s(a, "shareId")).deepCopy(), a, "tm", "reason", "state");
                    x.addProperty("applicationId", s(a, "id"));
                    l.add(x);
                }
            return goodsList(r, pathPage(r, l));
        });
        srv.on("successApplication", r -> {
            List<JsonObject> l = new ArrayList<>();
            // State 2 marks an offer that has been given to someone.
            for (JsonObject sh : sharesOf(st, "SHA", null)) if (i(sh, "state") == 2) l.add(sh);
            return arr(page(l, r), sh -> {
                JsonObject u = st.users.get(s(sh, "userId"));
                JsonObject d = Views.goods(st, sh, r.meId());
                d.addProperty("isPraise", Views.praised(st, r.meId(), s(sh, "id")));
                JsonArray apps = new JsonArray();
                // Each given offer lists its applications at state 1 or later, with their
                // addresses and users.
                for (JsonObject a : st.applies.values())
                    if (s(sh, "id").equals(s(a, "shareId")) && i(a, "state") >= 1)
                        apps.add(o("requestId", s(a, "id"), "reason", s(a, "reason"), "createTm", s(a, "tm"), "detailAddress", Views.addr(a),
                                "applicationUserInfo", Views.user(st, st.users.get(s(a, "userId")))));
                return o("shareUserInfo", Views.user(st, u), "donationInfo", d, "applicationInfos", apps, "extDonatorInfo", Views.ext(u), "tm", s(sh, "tm"));
            });
        });
        srv.on("querySHAWithACT", r -> {
            String q = r.p("query"), me = r.meId();
            // Matching is by substring on label or title, so an empty query matches every offer.
            return arr(page(filter(sharesOf(st, "SHA", null), sh -> s(sh, "label").contains(q) || s(sh, "title").contains(q)), r),
                    sh -> Views.home(st, sh, me));
        });
        srv.on("donationQuery", r -> {
            String q = r.p("query");
            // Unlike the other searches, this one covers every share of any kind and also searches
            // the story.
            return goodsList(r, page(filter(st.shares.values(), sh -> s(sh, "title").contains(q) || s(sh, "label").contains(q) || s(sh, "story").contains(q)), r));
        });
        srv.on("sharesInChannel", r -> {
            String sec = r.p("sectionCode");
            // An empty sectionCode or "ALL" accepts every section; otherwise it may match either
            // the sectionCode or the shareType.
            List<JsonObject> l = filter(sharesOf(st, "SHA", null), sh -> r.p("channelId").equals(s(sh, "channelId")) && i(sh, "state") >= 1
                    && (sec.isEmpty() || "ALL".equals(sec) || sec.equals(s(sh, "sectionCode")) || sec.equals(s(sh, "shareType"))));
            return o("hotCondition", 3, "channelShares", arr(page(l, r), sh -> Views.channelShare(st, sh)));
        });
        srv.on("searchSHA", r -> {
            String q = r.p("keyWord");
            // Unlike sharesInChannel there is no state filter, and channelId narrows the results
            // only when sent.
            List<JsonObject> l = filter(sharesOf(st, "SHA", null), sh -> (!r.has("channelId") || r.p("channelId").equals(s(sh, "channelId")))
                    && (s(sh, "title").contains(q) || s(sh, "story").contains(q) || s(sh, "label").contains(q)));
            return o("hotCondition", 3, "channelShares", arr(page(l, r), sh -> Views.channelShare(st, sh)));
        });
        srv.on("myShares", r -> {
            JsonObject me = r.me();
            List<JsonObject> l = filter(sharesOf(st, "SHA", s(me, "id")), sh -> !r.has("state") || r.p("state").equals(s(sh, "state")));
            return o("hotCondition", 3, "channelShares", arr(page(l, r), sh -> Views.channelShare(st, sh)));
        });
        srv.on("mySHA", r -> {
            boolean auction = "1".equals(r.p("type"));
            // type "1" lists the caller's auctions (shares that were given a price); any other
            // type lists the rest.
            List<JsonObject> l = filter(sharesOf(st, "SHA", s(r.me(), "id")), sh -> Json.b(sh, "auction") == auction);
            return o("shares", arr(page(l, r), sh -> Views.myShare(st, sh, null)), "tm", st.now());
        });
        srv.on("myDonations", r -> {
            int type = r.i("type", 0);
            List<JsonObject> l = filter(sharesOf(st, "SHA", s(r.me(), "id")), sh -> {
                int max = -1;
                // max is the furthest state among the share's applications, or -1 when there are
                // none.
                for (JsonObject a : st.applies.values()) if (s(sh, "id").equals(s(a, "shareId"))) max = Math.max(max, i(a, "state"));
                // type 1 keeps shares whose furthest application is pending (0), 2 those chosen
                // (1), 3 those sent or received (2 or 3); shares without applications appear only
                // under type 0.
                return type == 0 || type == 1 && max == 0 || type == 2 && max == 1 || type == 3 && (max == 2 || max == 3);
            });
            return o("shares", arr(page(l, r), sh -> {
                JsonObject a = null; // the share's furthest application gives the row's flag and applyId
                // On equal states the first application met is kept, because the comparison is
                // strict.
                for (JsonObject x : st.applies.values()) if (s(sh, "id").equals(s(x, "shareId")) && (a == null || i(x, "state") > i(a, "state"))) a = x;
                JsonObject m = Views.myShare(st, sh, null);
                // State is clamped to 0..4 and mapped: 0 to 1, 1 to 2, 2 and 3 to 3, 4 to 0. A
                // failed application (-1) clamps to index 0 and gives 1.
                int f = a == null ? 0 : new int[] {1, 2, 3, 3, 0}[Math.max(0, Math.min(4, i(a, "state")))];
                m.addProperty("flag", f);
                m.addProperty("applyId", a == null ? "" : s(a, "id"));
                return m;
            }), "tm", st.now());
        });
        srv.on("myApplies", r -> {
            // Applications whose share has been deleted are left out, since their rows could not
            // be built.
            List<JsonObject> l = filter(st.applies.values(), a -> s(r.me(), "id").equals(s(a, "userId")) && st.shares.containsKey(s(a, "shareId")));
            return o("shares", arr(page(l, r), a -> {
                JsonObject m = Views.myShare(st, st.shares.get(s(a, "shareId")), a);
                int k = i(a, "state"); // flag 1: the contact button (chosen, sent); 2: the evaluate button (received, not yet evaluated by me)
                // The stored state is overwritten with the shown state from Views.appState, as a
                // string.
                m.addProperty("state", String.valueOf(Views.appState(st, a)));
                m.addProperty("flag", k == 1 || k == 2 ? 1 : k >= 3 && Views.find(st, "stars", "userId", s(a, "userId"), "applyId", s(a, "id")) == null ? 2 : 0);
                return m;
            }), "tm", st.now());
        });
        srv.on("myRelations", r -> {
            List<JsonObject> l = filter(st.relations.values(), x -> s(r.me(), "id").equals(s(x, "userId")));
            return arr(page(l, r), x -> {
                String k = s(x, "key");
                // A favourite's key is looked up in shares, wishes and news; each table that holds
                // the key fills its part and the others stay null.
                JsonObject sh = st.shares.get(k), w = st.wishes.get(k), n = st.news.get(k);
                return o("id", i(x, "id"), "_type", s(x, "type"), "createTm", s(x, "tm"), "tm", s(x, "tm"),
                        "donation", sh == null ? null : r.p.containsKey("channelId") ? Views.channelShare(st, sh) : Views.home(st, sh, r.meId()), // the channel screen sends channelId, even empty
                        "wish", w == null ? null : ApiMisc.wish(st, w, r.meId()), "information", n == null ? null : ApiMisc.info(st, n, r.meId()));
            });
        });

        // ---- details, comments, praise, favourites, flowers ----
        srv.on("shareDetail", r -> {
            JsonObject sh = share(r, r.p("id"));
            String id = s(sh, "id"), me = r.meId();
            JsonObject ch = st.channels.get(s(sh, "channelId"));
            int ok = 0;
            // ok counts this share's applications at state 1 or later (chosen or beyond).
            for (JsonObject a : st.applies.values()) if (id.equals(s(a, "shareId")) && i(a, "state") >= 1) ok++;
            // applyState is 1 when the caller has any application to this share, else 0; applyNum
            // and participateNum both count all its applications.
            return o("applyNum", Views.count(st, "applies", "shareId", id), "applyState", Views.find(st, "applies", "userId", me, "shareId", id) == null ? 0 : 1,
                    "isPraise", Views.praised(st, me, id), "isRelation", Views.related(st, me, id), "praiseNum", Views.praiseNum(st, id),
                    "commetNum", Views.commentNum(st, id), "appSuccessNum", ok, "donatorInfo", Views.simple(st.users.get(s(sh, "userId"))),
                    "shareInfo", Views.shareInfo(sh), "channelCode", s(ch, "code"), "channelName", s(ch, "name"),
                    "auctionEndTime", s(sh, "auctionEnd"), "participateNum", Views.count(st, "applies", "shareId", id),
                    "bean", me.isEmpty() ? "" : s(st.users.get(me), "beans")); // the viewer's beans, checked against a bid
        });
        // Offers are looked up by the id param, requests below by requestId; both use the same
        // builder.
        srv.on("donationDetail2_7", r -> detailSha(r, share(r, r.p("id"))));
        srv.on("requestDetail2_7", r -> detailSha(r, share(r, r.p("requestId"))));
        srv.on("commentList", r -> {
            // commentCount counts every comment on the key before paging.
            List<JsonObject> l = Views.commentsOf(st, r.p("key"));
            return o("commentCount", l.size(), "tm", st.now(), "comments", arr(page(l, r), c -> {
                JsonArray orig = new JsonArray();
                // A reply carries the comment it answers as a one-element originComment array;
                // other comments get an empty array.
                JsonObject oc = st.comments.get(s(c, "commentId"));
                if (oc != null) orig.add(Views.comment(st, oc));
                return o("commentInfo", Views.comment(st, c), "originComment", orig);
            }));
        });
        srv.on("getComments", r -> arr(page(Views.commentsOf(st, r.p("key")), r), c -> Views.comment(st, c)));
        srv.on("saveComment", r -> {
            JsonObject me = r.me(), c = comment(r, me, r.p("key"), r.p("type"));
            JsonObject sh = st.shares.get(r.p("key"));
            // The share's owner gets a "related" notice unless they wrote the comment; keys that
            // are not shares produce no such notice.
            if (sh != null && !s(sh, "userId").equals(s(me, "id")))
                st.add("notices", o("userId", s(sh, "userId"), "fromId", s(me, "id"), "key", s(sh, "id"), "content", s(c, "content"), "kind", "related"));
            // A named recipient also gets an "atMe" notice, so one comment can produce two
            // notices.
            if (r.has("toUserId"))
                st.add("notices", o("userId", r.p("toUserId"), "fromId", s(me, "id"), "key", r.p("key"), "content", s(c, "content"), "kind", "atMe"));
            return subMsg(st);
        });
        srv.on("praise", r -> toggle(r, "praises", true));
        srv.on("unpraise", r -> toggle(r, "praises", false));
        // Favourites use the same on/off rule as praise, wrapped with a success message.
        srv.on("saveRelation", r -> new Ok("收藏成功", toggle(r, "relations", true)));
        srv.on("deleteRelation", r -> new Ok("已取消收藏", toggle(r, "relations", false)));
        srv.on("flower", r -> {
            JsonObject me = r.me();
            // The amount is at least 1, so 0 or a negative amount sends one flower.
            int n = Math.max(1, r.i("amount", 1));
            // Both checks run before anything is written, so a refused gift moves no flowers.
            if (i(me, "flowers") < n) throw new Fail(0, "鲜花不足");
            if (Views.find(st, "flowers", "userId", s(me, "id"), "key", r.p("key")) != null) throw new Fail(0, "您已经送过花了");
            st.add("flowers", o("userId", s(me, "id"), "key", r.p("key"), "type", r.p("type"), "amount", n));
            gain(me, "flowers", -n);
            JsonObject sh = st.shares.get(r.p("key"));
            // The flowers move from the sender to the share's owner; when the key is not a share,
            // the sender still pays and no one receives them.
            if (sh != null) gain(st.users.get(s(sh, "userId")), "flowers", n);
            return new Ok("送花成功", null);
        });
        srv.on("promotionReward", r -> {
            JsonObject u = r.viewer();
            // One reward per user per type+id key; type "SHA" with id "12" gives key "SHA12". An
            // anonymous caller (null viewer) gets nothing but still receives an answer.
            if (u != null && Views.find(st, "rewards", "userId", s(u, "id"), "key", r.p("type") + r.p("id")) == null) {
                st.add("rewards", o("userId", s(u, "id"), "key", r.p("type") + r.p("id")));
                // The amount comes from the FORWARD_SHA entry of the beanWays constants, whatever
                // the type.
                gain(u, "beans", i(st.consts.getAsJsonObject("beanWays"), "FORWARD_SHA"));
            }
            return subMsg(st);
        });

        // ---- applying and choosing ----
        srv.on("applyShare", r -> {
            JsonObject me = r.me(), sh = share(r, r.p("id"));
            // Owners cannot apply to their own shares, and only open shares (state 1) accept
            // applications.
            if (s(sh, "userId").equals(s(me, "id"))) throw new Fail(0, "不能申请自己的分享");
            if (i(sh, "state") != 1) throw new Fail(0, "该分享已结束");
            int cost = r.i("costBean", 0);
            if (i(me, "beans") < cost) throw new Fail(0, "共享豆不足");
            // apply runs before the beans are taken, so a duplicate application throws without
            // charging anything.
            apply(r, me, "APP", s(sh, "id"));
            gain(me, "beans", -cost);
            return subMsg(st);
        });
        srv.on("applyAuction", r -> {
            JsonObject me = r.me(), sh = share(r, r.p("id"));
            int bid = r.i("auctionBean", 0);
            // The bid must be covered by the caller's beans and be at least the share's price;
            // beans are not deducted here.
            if (bid > i(me, "beans")) throw new Fail(0, "共享豆不足");
            if (bid < i(sh, "price")) throw new Fail(0, "出价不能低于" + s(sh, "price"));
            apply(r, me, "AUC", s(sh, "id"));
            return subMsg(st);
        });
        srv.on("auctionApplies", r -> {
            JsonObject sh = share(r, r.p("id"));
            List<JsonObject> l = filter(st.applies.values(), a -> s(sh, "id").equals(s(a, "shareId")));
            // Sorted by bid, highest first, so the first row built below is marked isClosest "1".
            l.sort((a, b) -> i(b, "auctionBean") - i(a, "auctionBean"));
            // minTm is dropped from the params before slice(), which reads r, so it cannot affect
            // this paging.
            r.p.remove("minTm");
            JsonArray res = new JsonArray();
            int n = 0;
            for (JsonObject a : l) {
                JsonObject u = st.users.get(s(a, "userId"));
                res.add(o("userInfo", o("userId", s(u, "id"), "nickName", s(u, "nick"), "img", Views.img(s(u, "img"))),
                        "applyInfo", o("detailAddress", Views.addr(a), "phone", s(a, "tel"), "id", s(a, "id"), "flag", s(a, "state")),
                        "isClosest", n++ == 0 ? "1" : "0", "createTm", s(a, "tm"), "applyReason", s(a, "reason"),
                        "doneSHANum", String.valueOf(Views.count(st, "shares", "userId", s(u, "id"))), "point", s(u, "points"),
                        "recommendValue", s(u, "reputation"), "auctionBean", s(a, "auctionBean"), "storeId", s(a, "storeId"), "storeName", s(a, "storeName")));
            }
            // The rows are paged by position, 10 per page unless pageSize is sent, and rebuilt
            // into an array unchanged.
            JsonArray pg = arr(slice(res.asList(), r, r.i("pageSize", 10)), x -> x);
            return o("expectedBean", s(sh, "price"), "applies", pg, "tm", st.now());
        });
        Server.Handler applicants = r -> {
            // The share id comes from the id param, else from the last path segment, else is empty
            // and matches nothing.
            String id = r.has("id") ? r.p("id") : r.seg.isEmpty() ? "" : r.seg.get(r.seg.size() - 1);
            boolean byReq = "getUsersByRequest".equals(r.name);
            // getUsersByRequest lists donations made to a request (kind DON); getApplicants lists
            // every other kind of application.
            List<JsonObject> l = filter(st.applies.values(), a -> id.equals(s(a, "shareId")) && "DON".equals(s(a, "kind")) == byReq);
            JsonArray list = arr(page(l, r), a -> Views.applicant(st, a));
            // Both count fields give the total before paging, and both list fields hold the same
            // array.
            return o("req_num", l.size(), "share_num", l.size(), "requestList", list, "donationList", list);
        };
        srv.on("getApplicants", applicants);
        srv.on("getUsersByRequest", applicants);
        srv.on("getNGOUsersByTag", r -> {
            r.me();
            List<JsonObject> ngos = filter(st.users.values(), u -> "NGO".equals(s(u, "userType")));
            return o("count", String.valueOf(ngos.size()), "tm", st.now(), "ngoUsers", arr(ngos, u -> {
                JsonObject f = Views.friend(u);
                f.addProperty("reputation", s(u, "reputation"));
                // hasShared is "true" when that NGO already has an application on the given
                // donationId.
                f.addProperty("hasShared", Views.find(st, "applies", "userId", s(u, "id"), "shareId", r.p("donationId")) == null ? "false" : "true");
                f.addProperty("whoPays", "0");
                f.add("detailAddress", o("cityId", s(u, "cityId"), "cityName", s(u, "city"), "address", s(u, "address")));
                return f;
            }));
        });
        srv.on("shareDonation", r -> {
            JsonObject me = r.me(), sh = share(r, r.p("donationId"));
            // Only the owner may choose a recipient. checkBooking runs before any record changes,
            // so a booking outside service hours leaves everything as it was.
            if (!s(sh, "userId").equals(s(me, "id"))) throw new Fail(0, "只能处理自己的分享");
            checkBooking(r);
            JsonObject a = st.applies.get(r.p("id"));
            // With no application under id but an ngoUserId given, a new application is made for
            // that NGO, and its cityId and address are copied onto it.
            if (a == null && r.has("ngoUserId")) {
                a = st.add("applies", o("kind", "APP", "userId", r.p("ngoUserId"), "shareId", s(sh, "id"), "state", 0, "reason", r.p("shareReason")));
                Json.copy(a, st.users.get(r.p("ngoUserId")), "cityId", "address");
            }
            if (a == null) throw new Fail(0, "申请不存在");
            // Choosing moves the application to 1 and the share to 2, and the donor earns 20
            // points and 1 carbon, each noted in earnings.
            a.addProperty("state", 1);
            fill(a, r, "shareReason", "order", "reserveTime").addProperty("senderTel", r.p("tel"));
            sh.addProperty("state", 2);
            earn(st, me, "points", 20);
            earn(st, me, "carbon", 1);
            return sure(st, sh);
        });
        srv.on("requestConfirm", r -> {
            JsonObject req = share(r, r.p("requestId"));
            // The donation is found by the request's id and the donationId together.
            JsonObject a = Views.find(st, "applies", "shareId", s(req, "id"), "donationId", r.p("donationId"));
            if (a == null) throw new Fail(0, "该捐赠不存在");
            // The donation is chosen (1) and the request is marked as given (2).
            a.addProperty("state", 1);
            req.addProperty("state", 2);
            JsonObject don = st.shares.get(r.p("donationId"));
            if (don != null) don.addProperty("state", 6); // accepted: the donor now places the courier order
            return new Ok("已确认", null);
        });
        Server.Handler giveToRequest = r -> {
            JsonObject me = r.me(), req = share(r, r.p("requestId"));
            checkBooking(r);
            JsonObject a = Views.find(st, "applies", "shareId", s(req, "id"), "donationId", r.p("donationId"));
            // A donation row is made when none links this request and donation yet.
            if (a == null) a = st.add("applies", o("kind", "DON", "userId", s(me, "id"), "shareId", s(req, "id"), "donationId", r.p("donationId"), "state", 0));
            fill(a, r, "whoPay", "order", "isBooking", "reserveTime");
            // speRequestDonation chooses the donation at once (state 1); donationOrderForRequest
            // leaves the application's state and instead marks the donation share as given.
            if (!"donationOrderForRequest".equals(r.name)) a.addProperty("state", 1);
            JsonObject sh = st.shares.get(r.p("donationId"));
            if (sh != null && "donationOrderForRequest".equals(r.name)) sh.addProperty("state", 2); // ordered: the share is given
            // The answer is built from the donation share when it exists, otherwise from the
            // request.
            return sure(st, sh != null ? sh : req);
        };
        srv.on("speRequestDonation", giveToRequest);
        srv.on("donationOrderForRequest", giveToRequest);
        srv.on("remindSending", r -> {
            JsonObject me = r.me(), sh = share(r, r.p("id"));
            JsonObject a = Views.find(st, "applies", "userId", s(me, "id"), "shareId", s(sh, "id"));
            if (a == null) throw new Fail(0, "您没有申请该分享");
            // The mark is what tradeDetail reports as hasReminded; the owner also gets a "related"
            // notice.
            a.addProperty("reminded", "1");
            st.add("notices", o("userId", s(sh, "userId"), "fromId", s(me, "id"), "key", s(sh, "id"), "content", "提醒发货", "kind", "related"));
            return null;
        });

        // ---- trades, delivery, evaluation ----
        srv.on("tradeDetail", r -> {
            JsonObject me = r.me(), sh = share(r, r.p("id"));
            String id = s(sh, "id");
            List<JsonObject> apps = filter(st.applies.values(), a -> id.equals(s(a, "shareId")));
            JsonObject mine = Views.find(st, "applies", "userId", s(me, "id"), "shareId", id);
            StringBuilder bills = new StringBuilder();
            // Every waybill entered on the share's applications is joined with commas, and empty
            // ones are skipped.
            for (JsonObject a : apps) if (!s(a, "waybill").isEmpty()) bills.append(bills.length() > 0 ? "," : "").append(s(a, "waybill"));
            return o("shareInfo", Views.shareInfoBean(sh), "donator", Views.simple(st.users.get(s(sh, "userId"))),
                    "applicants", arr(apps, a -> Views.applyList(st, a)), "auctionEndTime", s(sh, "auctionEnd"), "state", s(sh, "state"),
                    "flag", mine == null ? s(sh, "state") : i(mine, "state") == 1 ? "4" : i(mine, "state") == 2 || i(mine, "state") == 3 ? "3" : s(mine, "state"), "waybills", bills.toString(), "applyNum", String.valueOf(apps.size()),
                    "commentNum", String.valueOf(Views.commentNum(st, id)), "auctionBean", mine == null ? "" : s(mine, "auctionBean"),
                    "applyState", mine == null ? "" : s(mine, "state"), "isOrder", s(sh, "order"), "hasReminded", String.valueOf(mine != null && !s(mine, "reminded").isEmpty()),
                    "failFlag", mine != null && i(mine, "state") < 0 ? "1" : "0", "applyId", mine == null ? "" : s(mine, "id"));
        });
        srv.on("waitingDelivery", r -> {
            String me = s(r.me(), "id"), q = r.p("queryType");
            List<JsonObject> l = new ArrayList<>();
            // Wishes are listed when queryType starts or ends with WISH; any other queryType lists
            // share applications.
            if (q.endsWith("WISH") || q.startsWith("WISH")) {
                for (JsonObject w : st.wishes.values()) {
                    // Starting with SEND, the helper sees helped wishes (state 10) to send.
                    // Starting with WISH, the owner sees helped wishes once a waybill has been
                    // entered.
                    boolean send = q.startsWith("SEND") && me.equals(s(w, "helperId")) && i(w, "state") == 10;
                    boolean recv = q.startsWith("WISH") && me.equals(s(w, "userId")) && i(w, "state") == 10 && !s(w, "waybill").isEmpty();
                    if (send || recv) l.add(o("id", s(w, "id"), "title", s(w, "story"), "tm", s(w, "tm"), "waybill", s(w, "waybill"),
                            "userInfo", Views.user(st, st.users.get(send ? s(w, "userId") : s(w, "helperId"))),
                            "detailInfo", o("id", s(w, "id"), "detailAddressBean", Views.addr(w), "detailAddress", Views.addr(w), "realName", s(w, "name"), "phone", s(w, "tel"))));
                }
            } else {
                for (JsonObject a : st.applies.values()) {
                    JsonObject sh = st.shares.get(s(a, "shareId"));
                    // Donations to requests are never listed here.
                    if (sh == null || "DON".equals(s(a, "kind"))) continue;
                    // Starting with SEND, the owner sees chosen applications (state 1) to send.
                    // Starting with APP, the applicant sees applications sent to them (state 2).
                    boolean send = q.startsWith("SEND") && me.equals(s(sh, "userId")) && i(a, "state") == 1;
                    boolean recv = q.startsWith("APP") && me.equals(s(a, "userId")) && i(a, "state") == 2;
                    if (send || recv) l.add(o("id", s(a, "id"), "shareId", s(sh, "id"), "title", s(sh, "title"), "tm", s(a, "tm"), "waybill", s(a, "waybill"),
                            "userInfo", Views.user(st, st.users.get(send ? s(a, "userId") : s(sh, "userId"))),
                            "detailInfo", o("id", s(a, "id"), "detailAddressBean", Views.addr(a), "detailAddress", Views.addr(a), "realName", s(a, "name"), "phone", s(a, "tel"))));
                }
            }
            return page(l, r);
        });
        srv.on("confirmDelivery", r -> {
            String me = s(r.me(), "id"), t = r.p("type");
            // A type containing WISH addresses a wish; anything else addresses an application.
            JsonObject o = t.contains("WISH") ? st.wishes.get(r.p("id")) : st.applies.get(r.p("id"));
            if (o == null) throw new Fail(0, "记录不存在");
            // A type ending in RECEIVE marks the application received (3) or the wish received
            // (2), and the wish's helper is paid its rewardBean beans.
            if (t.endsWith("RECEIVE")) {
                o.addProperty("state", t.contains("WISH") ? 2 : 3);
                if (t.contains("WISH")) gain(st.users.get(s(o, "helperId")), "beans", i(o, "rewardBean"));
            }
            else {
                // Sending needs a waybill. An application moves to 2, while a wish keeps state 10,
                // and its new waybill lets its owner see it in waitingDelivery.
                if (!r.has("waybill")) throw new Fail(0, "请输入运单号");
                o.addProperty("waybill", r.p("waybill"));
                if (!t.contains("WISH")) o.addProperty("state", 2);
            }
            o.addProperty("confirmedBy", me);
            return null;
        });
        srv.on("wantShareDetail", r -> {
            r.me();
            JsonObject sh = share(r, r.p("id")), a = st.applies.get(r.p("applyId"));
            if (a == null) throw new Fail(0, "申请不存在");
            // hasOrdered is "0" when the application has no order, otherwise the order value
            // itself.
            return o("hasOrdered", s(a, "order").isEmpty() ? "0" : s(a, "order"), "waybill", s(a, "waybill"), "tm", st.now(), "applyId", s(a, "id"),
                    "shareInfo", Views.shareInfoBean(sh), "applicantInfo", Views.applyList(st, a));
        });
        srv.on("scoreStarList", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : st.applies.values()) {
                JsonObject sh = st.shares.get(s(a, "shareId"));
                // Only applications that have at least been sent (state 2 or later) can be
                // evaluated.
                if (sh == null || i(a, "state") < 2) continue;
                boolean iAmDonor = me.equals(s(sh, "userId")), iAmApplicant = me.equals(s(a, "userId"));
                // Rows are kept only where the caller is the donor or the applicant and has not
                // yet starred that application.
                if (!iAmDonor && !iAmApplicant || Views.find(st, "stars", "userId", me, "applyId", s(a, "id")) != null) continue;
                JsonObject other = st.users.get(iAmDonor ? s(a, "userId") : s(sh, "userId"));
                l.add(o("userInfo", o("img", Views.img(s(other, "img")), "nickName", s(other, "nick")), "title", s(sh, "title"), "doneTm", s(a, "tm"),
                        "firstImg", Views.first(sh), "_type", iAmDonor ? "SHA" : "APP", "donationId", s(sh, "id"), "applyId", s(a, "id"), "tm", s(a, "tm")));
            }
            return o("scoreStars", page(l, r), "tm", st.now());
        });
        srv.on("wantEvaluate", r -> {
            JsonObject me = r.me(), sh = share(r, r.p("id")), a = st.applies.get(r.p("applyId"));
            // The other party is the applicant when the caller owns the share and the application
            // is found; otherwise it is the share's owner.
            JsonObject other = st.users.get(a != null && s(me, "id").equals(s(sh, "userId")) ? s(a, "userId") : s(sh, "userId"));
            return o("userInfo", o("img", Views.img(s(other, "img")), "nickName", s(other, "nick")), "title", s(sh, "title"),
                    "doneTm", a == null ? "" : s(a, "tm"), "firstImg", Views.first(sh), "_type", r.p("type"), "donationId", s(sh, "id"), "applyId", r.p("applyId"));
        });
        srv.on("saveStar", r -> {
            JsonObject me = r.me(), a = st.applies.get(r.p("applyId"));
            if (a == null) throw new Fail(0, "申请不存在");
            JsonObject sh = st.shares.get(s(a, "shareId"));
            // The star goes to the other side: the share's owner when the caller applied,
            // otherwise the applicant.
            String target = s(me, "id").equals(s(a, "userId")) ? s(sh, "userId") : s(a, "userId");
            // One star per user per application; this check runs before anything is written.
            if (Views.find(st, "stars", "userId", s(me, "id"), "applyId", s(a, "id")) != null) throw new Fail(0, "已经评价过了");
            st.add("stars", fill(o("userId", s(me, "id"), "targetId", target, "applyId", s(a, "id"), "star", r.i("star", 5),
                    "content", r.p("content"), "key", r.p("key"), "type", r.p("type")), r, "reason"));
            // The state is raised to at least 4 (evaluated), never lowered.
            a.addProperty("state", Math.max(i(a, "state"), 4));
            // Reputation moves by star minus 3: 5 stars give +2, 3 give 0, 1 gives -2; with no
            // star param, 5 is assumed.
            gain(st.users.get(target), "reputation", r.i("star", 5) - 3);
            return null;
        });
        srv.on("starDetails", r -> {
            JsonObject me = r.me();
            String uid = r.has("userId") ? r.p("userId") : s(me, "id");
            JsonObject u = st.users.get(uid);
            List<JsonObject> l = filter(st.t("stars").values(), x -> uid.equals(s(x, "targetId")));
            int low = 0;
            double sum = 0;
            // Example: stars 5, 2 and 4 average 3.67 with one low (2 or fewer) rating; a user with
            // no ratings shows 5.0.
            for (JsonObject x : l) { sum += i(x, "star"); if (i(x, "star") <= 2) low++; }
            return o("participateNum", l.size(), "lowStarTimes", low, "registerTm", s(u, "tm"),
                    "myInfo", o("stars", l.isEmpty() ? 5.0 : sum / l.size(), "img", Views.img(s(u, "img")), "nickName", s(u, "nick")),
                    "starDetails", arr(page(l, r), x -> {
                        JsonObject f = st.users.get(s(x, "userId"));
                        return o("createTm", s(x, "tm"), "content", s(x, "content"), "imgs", Views.imgs(x),
                                "userInfo", o("stars", i(x, "star"), "img", Views.img(s(f, "img")), "nickName", s(f, "nick")));
                    }));
        });

        // ---- show-off (sun share) ----
        srv.on("displayShare", r -> {
            JsonObject me = r.me();
            // Only the content, title, address fields and images from fileNames or imgUrl are
            // kept.
            JsonObject d = st.add("displays", fill(o("userId", s(me, "id"), "content", r.p("content"), "title", r.p("title")), r));
            return o("id", i(d, "id"), "forwardInfo", o("img", Views.first(d), "title", "晒单", "content", s(d, "content")));
        });
        srv.on("getDisplayShare", r -> arr(page(st.list("displays"), r), d -> {
            JsonObject u = st.users.get(s(d, "userId"));
            // The comments are keyed by the display's id and listed in full, without paging.
            List<JsonObject> cs = Views.commentsOf(st, s(d, "id"));
            return o("displayShaInfo", o("disShareId", s(d, "id"), "id", s(d, "id"), "updateTm", s(d, "tm"), "content", s(d, "content"),
                    "title", s(d, "title"), "fileNames", Views.imgs(d)), "displayShaUser", o("true_name", s(u, "nick"), "usr_img", Views.img(s(u, "img")), "userid", s(u, "id")),
                    "comments", o("commentCount", String.valueOf(cs.size()), "comments", arr(cs, c -> {
                        JsonObject cu = st.users.get(s(c, "userId"));
                        return o("id", s(c, "id"), "true_name", s(cu, "nick"), "content", s(c, "content"), "usr_img", Views.img(s(cu, "img")));
                    })), "donatorInfo", o("true_name", s(u, "nick"), "usr_img", Views.img(s(u, "img"))), "tm", s(d, "tm"));
        }));
        srv.on("actDonationList", r -> {
            // Lists shares of every kind made from the given templateId; req_counts counts all
            // their applications.
            List<JsonObject> l = filter(sharesOf(st, null, null), sh -> r.p("templateId").equals(s(sh, "templateId")));
            return arr(page(l, r), sh -> {
                JsonObject u = st.users.get(s(sh, "userId"));
                String id = s(sh, "id");
                return o("donationInfo", Json.copy(o("id", id, "detailAddress", Views.addr(sh), "state", s(sh, "state"), "maxAppCount", s(sh, "maxAppCount"),
                        "icon", Views.first(sh), "title", s(sh, "title"), "story", s(sh, "story"), "createTm", s(sh, "tm")), sh, "kind"),
                        "extDonatorInfo", new JsonObject(), "donatorInfo", o("true_name", s(u, "nick"), "usr_img", Views.img(s(u, "img")), "userid", s(u, "id")),
                        "relateToSHA", o("commentNum", Views.commentNum(st, id), "donationCount", s(sh, "donationCount"), "praiseNum", Views.praiseNum(st, id),
                                "req_counts", Views.count(st, "applies", "shareId", id)), "tm", s(sh, "tm"));
            });
        });
    }
}
