package sfshare.server;

import static sfshare.server.Json.i;
import static sfshare.server.Json.o;
import static sfshare.server.Json.s;
import static sfshare.server.Server.arr;
import static sfshare.server.Server.slice;
import static sfshare.server.Server.filter;
import static sfshare.server.Server.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import sfshare.server.Server.Fail;
import sfshare.server.Server.Ok;
import sfshare.server.Server.Req;

/** Catalogue and the rest: channels, templates, themes, news, wishes, lottery, bean store, feedback, reports, constants. */
final class ApiMisc {
    private ApiMisc() { }

    static JsonObject wish(State st, JsonObject w, String me) {
        String id = s(w, "id");
        JsonObject u = st.users.get(s(w, "userId")), h = st.users.get(s(w, "helperId"));
        return o("requestInfo", o("requestId", i(w, "id"), "id", id, "story", s(w, "story"), "updateTm", s(w, "tm"), "createTm", s(w, "tm"),
                "type", i(w, "type"), "icon", Views.first(w), "rewardBean", i(w, "rewardBean"), "state", i(w, "state"), "imgs", Views.imgs(w)),
                "userInfo", Views.user(st, u), "extUserInfo", Views.ext(u),
                "reqAction", o("commentNum", Views.commentNum(st, id), "praiseNum", Views.praiseNum(st, id), "isPraise", Views.praised(st, me, id),
                        "isRelation", Views.related(st, me, id)),
                "helperInfo", h == null ? null : Views.user(st, h), "extHelperInfo", h == null ? null : Views.ext(h), "tm", s(w, "tm"));
    }

    static JsonObject info(State st, JsonObject n, String me) {
        String id = s(n, "id");
        return o("detailInfo", o("imgs", Views.imgs(n), "title", s(n, "title"), "_type", s(n, "type"), "id", id, "state", s(n, "state"),
                "content", s(n, "content"), "updateTm", s(n, "tm"), "extraInfoInACT", n.get("extraInfoInACT")),
                "relateToInfo", o("relationNum", String.valueOf(Views.count(st, "relations", "key", id)), "commentNum", String.valueOf(Views.commentNum(st, id)),
                        "isRelation", String.valueOf(Views.related(st, me, id))), "tm", s(n, "tm"));
    }

    static JsonObject template(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("templateId", s(t, "id"));
        o.addProperty("imageUrl", Views.img(s(t, "imageUrl")));
        if (!o.has("redirect_param")) o.add("redirect_param", new JsonObject());
        return o;
    }

    static List<JsonObject> templates(State st, String kind, String channelId) {
        return filter(st.templates.values(), t -> kind.equals(s(t, "kind")) && (channelId == null || channelId.equals(s(t, "channelId"))));
    }

    /** Shares of a channel of one shareType (GOODS / STORY). */
    static int kinds(State st, String channelId, String type) {
        return Server.filter(st.shares.values(), x -> channelId.equals(s(x, "channelId")) && type.equals(s(x, "shareType"))).size();
    }

    static JsonObject lotteryDetail(State st, JsonObject l) {
        return o("code", s(l, "id"), "beanCount", s(l, "beanCount"), "lotteryGoods", arr(goodsOf(st, l), g -> lotteryGoods(g)));
    }

    static List<JsonObject> goodsOf(State st, JsonObject l) {
        List<JsonObject> g = new ArrayList<>();
        for (JsonElement e : Json.arr(l, "goods")) if (st.lotteryGoods.containsKey(e.getAsString())) g.add(st.lotteryGoods.get(e.getAsString()));
        return g;
    }

    static JsonObject lotteryGoods(JsonObject g) {
        return o("id", s(g, "id"), "name", s(g, "name"), "description", s(g, "description"), "img", Views.img(s(g, "img")), "icon", Views.img(s(g, "img")),
                "price", s(g, "price"), "isOrder", s(g, "isOrder"));
    }

    static JsonObject storeGoods(State st, JsonObject g) {
        return o("id", s(g, "id"), "name", s(g, "name"), "description", s(g, "description"), "img", Views.img(s(g, "img")), "beanCount", i(g, "beanCount"),
                "remainCount", i(g, "count"), "isOrder", Json.b(g, "isOrder"));
    }

    static JsonObject award(State st, JsonObject d) {
        return o("id", s(d, "id"), "beanCount", i(d, "beanCount"), "lotteryState", st.lotteryGoods.containsKey(s(d, "goodsId")),
                "exchangeState", Json.b(d, "exchanged"), "createTm", s(d, "tm"), "lottery", lotteryDetail(st, st.t("lotteries").get(s(d, "code"))),
                "lotteryGoods", st.lotteryGoods.containsKey(s(d, "goodsId")) ? lotteryGoods(st.lotteryGoods.get(s(d, "goodsId"))) : null);
    }

    static JsonArray extGoods(State st, String me) {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.t("coupons").values()) {
            int n = filter(st.t("userCoupons").values(), x -> me.equals(s(x, "userId")) && s(c, "id").equals(s(x, "couponId"))).size();
            a.add(o("count", n, "img", Views.img(s(c, "img")), "name", s(c, "name"), "url", "service/coupons?kind=" + s(c, "id"), "delUrl", "service/deleteCoupon"));
        }
        return a;
    }

    static JsonObject feedback(State st, JsonObject f) {
        JsonObject u = st.users.get(s(f, "userId"));
        return o("id", s(f, "id"), "type", s(f, "type"), "title", s(f, "title"), "content", s(f, "content"), "createTm", s(f, "tm"), "imgList", Views.imgs(f),
                "commentNum", String.valueOf(Views.commentNum(st, s(f, "id"))), "feedbackUserBean", o("nickName", s(u, "nick"), "userId", s(u, "id"),
                        "img", Views.img(s(u, "img")), "userLevelDetail", u == null ? null : Views.level(u)));
    }

    static List<JsonObject> wishesBy(Req r, java.util.function.Predicate<JsonObject> p) {
        State st = r.srv.state();
        return page(filter(st.wishes.values(), w -> p.test(w) && wishState(r.p("state"), i(w, "state"))), r);
    }

    /** The list's state param: "1" all, "10" not yet received (1 open, 10 being helped), "2" helped; wish states 1/10/2, 3 cancelled. */
    static boolean wishState(String q, int state) {
        return "10".equals(q) ? state == 1 || state == 10 : "2".equals(q) ? state == 2 : true;
    }

    static void register(Server srv) {
        State st = srv.state();

        // ---- channels, categories, tags ----
        srv.on("getChannels", r -> {
            String me = r.meId();
            List<JsonObject> mine = filter(st.t("notices").values(), n -> me.equals(s(n, "userId")));
            return o("channelInfo", arr(st.list("channels"), c -> o("id", s(c, "id"), "name", s(c, "name"), "code", s(c, "code"),
                    "icon", Views.img(s(c, "icon")), "innerImg", Views.img(s(c, "innerImg")), "detailInfo", s(c, "detailInfo"), "introduce", s(c, "detailInfo"))),
                    "color", s(st.consts, "color"),
                    "atMeNum", String.valueOf(filter(mine, n -> "atMe".equals(s(n, "kind")) && s(n, "tm").compareTo(r.p("atMeTm")) > 0).size()),
                    "relatedNum", String.valueOf(filter(mine, n -> "related".equals(s(n, "kind")) && s(n, "tm").compareTo(r.p("relatedTm")) > 0).size()));
        });
        srv.on("channelDetail", r -> {
            JsonObject c = st.channels.get(r.p("id"));
            if (c == null) throw new Fail(0, "频道不存在");
            List<JsonObject> active = new ArrayList<>();
            for (JsonObject sh : st.shares.values())
                if (s(c, "id").equals(s(sh, "channelId")) && !active.contains(st.users.get(s(sh, "userId")))) active.add(st.users.get(s(sh, "userId")));
            JsonArray masters = new JsonArray();
            for (JsonElement e : Json.arr(c, "masters")) masters.add(o("isTheLord", masters.size() == 0, "simpleUserInfo", Views.simple(st.users.get(e.getAsString()))));
            return o("channelInfo", o("innerImg", Views.img(s(c, "innerImg")), "name", s(c, "name"), "detailInfo", s(c, "detailInfo")),
                    "boardManagerInfo", masters, "activeUsers", arr(active, Views::simple), "otNum", kinds(st, s(c, "id"), "GOODS"),
                    "expNum", kinds(st, s(c, "id"), "STORY"), "activeNum", active.size());
        });
        srv.on("sectionChannel", r -> {
            JsonObject c = null;
            for (JsonObject x : st.channels.values()) if (r.p("channelCode").equals(s(x, "code")) || r.p("channelCode").equals(s(x, "id"))) c = x;
            if (c == null) throw new Fail(0, "频道不存在");
            String cid = s(c, "id"), me = r.meId(), day = st.now().substring(0, 8);
            JsonArray masters = new JsonArray();
            for (JsonElement e : Json.arr(c, "masters")) masters.add(o("isTheLord", masters.size() == 0, "simpleUserInfo", Views.simple(st.users.get(e.getAsString()))));
            int rel = 0, stars = 0, hot = 0; // stars: praises of the channel's shares; hot: their comments
            for (JsonObject x : st.relations.values()) if (st.shares.containsKey(s(x, "key")) && cid.equals(s(st.shares.get(s(x, "key")), "channelId"))) rel++;
            for (JsonObject sh : st.shares.values()) if (cid.equals(s(sh, "channelId"))) { stars += Views.praiseNum(st, s(sh, "id")); hot += Views.commentNum(st, s(sh, "id")); }
            return o("boardManagerInfo", masters, "hasSigned", Views.find(st, "signins", "userId", me, "key", "sign" + cid + day) != null,
                    "modelInfo", o("id", cid, "ChannelCode", s(c, "code"), "wishShow", "心愿(" + filter(st.wishes.values(), w -> i(w, "state") == 1).size() + ")", "master", "1", "collection", "1",
                            "sectionLabelInfo", Json.arr(c, "sections")),
                    "donationNum", Views.count(st, "shares", "channelId", cid), "relationNum", rel, "activeNum", Views.count(st, "signins", "channelId", cid),
                    "starNum", stars, "hotNum", hot, "simpleTemplates", arr(templates(st, "CHANNEL", cid), t -> o("busi_type", s(t, "type"),
                            "templateId", s(t, "id"), "title", s(t, "name"), "typeInChannel", s(t, "typeInChannel"), "redirect_param", t.get("redirect_param"),
                            "redirectUrl", s(t, "redirectUrl"))));
        });
        srv.on("getCategories", r -> {
            JsonObject c = st.channels.get(r.p("channelId"));
            JsonArray a = new JsonArray();
            // No channel (a draft re-edited outside one): the categories of every channel.
            for (JsonObject x : c != null ? java.util.Collections.singletonList(c) : st.list("channels"))
                for (JsonElement e : Json.arr(x, "categories")) if (!a.contains(o("stuffName", e.getAsString()))) a.add(o("stuffName", e.getAsString()));
            return a;
        });
        srv.on("stuffTagShow", r -> arr(st.list("tags"), t -> o("stuffName", s(t, "name"))));
        srv.on("getRecommendTag", r -> arr(st.list("tags"), t -> o("tagName", s(t, "name"), "flag", s(t, "flag"))));

        // ---- templates, themes, activities ----
        srv.on("getTemplates", r -> o("templateResult", arr(templates(st, "BANNER", r.p("channelId")), ApiMisc::template)));
        srv.on("template", r -> o("templateResult", arr(page(templates(st, r.p("type"), null), r, r.has("pageSize") ? r.i("pageSize", 10) : 100), ApiMisc::template)));
        srv.on("templatesInUs", r -> arr(page(templates(st, r.p("type"), null), r), t -> o("title", s(t, "name"), "url", s(t, "redirectUrl"))));
        srv.on("indexShow", r -> arr(page(st.list("themes"), r), t -> {
            List<JsonObject> acts = filter(st.t("activities").values(), a -> s(t, "id").equals(s(a, "themeId")));
            int apps = 0;
            JsonArray ids = new JsonArray();
            for (JsonObject a : acts) { ids.add(s(a, "id")); apps += Views.count(st, "applies", "shareId", s(a, "id")); }
            return o("themeId", s(t, "id"), "icon", Views.first(t), "imgUrls", Views.imgs(t), "activityIds", ids, "title", s(t, "title"),
                    "introduction", s(t, "introduction"), "createAt", s(t, "tm"), "beginTm", s(t, "beginTm"), "endTm", s(t, "endTm"),
                    "count", String.valueOf(acts.size()), "sumApp", String.valueOf(apps), "appCount", String.valueOf(apps), "state", s(t, "state"),
                    "approvaReason", "", "hasMoreCategory", acts.size() > 1 ? "1" : "0");
        }));
        srv.on("activityDetail", r -> {
            JsonObject a = st.t("activities").get(r.p("activityId"));
            if (a == null) throw new Fail(0, "活动不存在");
            String id = s(a, "id"), me = r.meId();
            int apps = Views.count(st, "applies", "shareId", id);
            boolean sent = Views.find(st, "flowers", "userId", me, "key", id) != null;
            return o("activityId", id, "themeId", s(a, "themeId"), "imgUrlList", Views.imgs(a), "imgUrls", Views.imgs(a), "title", s(a, "title"),
                    "introduction", s(a, "introduction"), "state", s(a, "state"), "count", i(a, "count"), "appCount", apps,
                    "remainCount", Math.max(0, i(a, "count") - apps), "commentCount", Views.commentNum(st, id),
                    "isApplication", Views.find(st, "applies", "userId", me, "shareId", id) == null, "activityUserAppCount", apps, "activityAppUserCount", apps,
                    "update_at", s(a, "tm"), "canSendFlower", !me.isEmpty() && !sent, "haveSendFlower", sent, "beginTm", s(a, "beginTm"), "endTm", s(a, "endTm"),
                    "flowerAction", o("canSendFlower", !me.isEmpty() && !sent, "alreadySendFlower", sent));
        });
        srv.on("activityApplication", r -> {
            JsonObject me = r.me(), a = st.t("activities").get(r.p("activityId"));
            if (a == null) throw new Fail(0, "活动不存在");
            if (Views.count(st, "applies", "shareId", s(a, "id")) >= i(a, "count")) throw new Fail(0, "名额已满");
            Api.apply(r, me, "ACT", s(a, "id"));
            return Api.subMsg(st);
        });
        srv.on("themeIndexApplication", r -> {
            List<String> acts = new ArrayList<>();
            for (JsonObject a : st.t("activities").values()) if (r.p("themeId").equals(s(a, "themeId"))) acts.add(s(a, "id"));
            return arr(page(filter(st.applies.values(), a -> acts.contains(s(a, "shareId"))), r), a -> {
                JsonObject u = st.users.get(s(a, "userId"));
                return o("activityId", s(a, "shareId"), "activityAppId", s(a, "id"), "reason", s(a, "reason"), "createAt", s(a, "tm"),
                        "appCount", s(a, "appCount"), "tm", s(a, "tm"), "applicationUserInfo", o("userid", s(u, "id"), "username", s(u, "username"),
                                "true_name", s(u, "nick"), "usr_img", Views.img(s(u, "img"))));
            });
        });

        // ---- news ----
        srv.on("getInformations", r -> o("infos", arr(page(st.list("news"), r), n -> info(st, n, r.meId())), "tm", st.now()));
        srv.on("detailInfo", r -> {
            JsonObject n = st.news.get(r.p("id"));
            if (n == null) throw new Fail(0, "资讯不存在");
            JsonObject v = info(st, n, r.meId());
            JsonObject d = o("content", s(n, "content"), "contentAfter", s(n, "contentAfter"), "extraInfoInACT", n.get("extraInfoInACT"),
                    "title", s(n, "title"), "redirectUrl", s(n, "redirectUrl").startsWith("/") ? Views.base + s(n, "redirectUrl") : s(n, "redirectUrl"), "isRedirect", s(n, "redirectUrl").isEmpty() ? "0" : "1",
                    "imgs", Views.imgs(n), "source", s(n, "source"), "createTm", s(n, "tm"));
            return o("detailInfo", d, "relateToInfo", v.get("relateToInfo"), "infoImgs", arr(Json.arr(n, "imgs").asList(), e -> o("imgUrl", Views.img(e.getAsString()), "imgDetail", "")),
                    "tm", s(n, "tm"));
        });

        // ---- wishes ----
        srv.on("publish-wish", r -> {
            JsonObject me = r.me();
            int bean = r.i("rewardBean", 0);
            if (!r.has("story")) throw new Fail(0, "请填写心愿内容");
            if (bean > i(me, "beans")) throw new Fail(0, "共享豆不足");
            Api.gain(me, "beans", -bean);
            JsonObject w = st.add("wishes", Api.fill(o("userId", s(me, "id"), "story", r.p("story"), "rewardBean", bean, "state", 1, "type", 3), r));
            return o("id", i(w, "id"), "forwardInfo", o("img", Views.first(w), "title", "心愿", "content", s(w, "story")));
        });
        srv.on("wishesForAll", r -> arr(wishesBy(r, w -> true), w -> wish(st, w, r.meId())));
        srv.on("wishesForSomeone", r -> {
            String uid = r.has("otherUserId") ? r.p("otherUserId") : s(r.me(), "id");
            return arr(wishesBy(r, w -> uid.equals(s(w, "userId"))), w -> wish(st, w, r.meId()));
        });
        srv.on("wishesIHelped", r -> {
            String uid = r.has("otherUserId") ? r.p("otherUserId") : s(r.me(), "id");
            return arr(wishesBy(r, w -> uid.equals(s(w, "helperId"))), w -> wish(st, w, r.meId()));
        });
        srv.on("searchWish", r -> arr(wishesBy(r, w -> s(w, "story").contains(r.p("query"))), w -> wish(st, w, r.meId())));
        srv.on("wishDetail", r -> {
            JsonObject w = st.wishes.get(r.p("id"));
            if (w == null) throw new Fail(0, "心愿不存在");
            return wish(st, w, r.meId());
        });
        srv.on("helpWish", r -> {
            JsonObject me = r.me(), w = st.wishes.get(r.p("wishId"));
            if (w == null) throw new Fail(0, "心愿不存在");
            if (s(me, "id").equals(s(w, "userId"))) throw new Fail(0, "不能帮助自己的心愿");
            if (i(w, "state") != 1) throw new Fail(0, "该心愿已有人帮助");
            Api.checkBooking(r);
            w.addProperty("helperId", s(me, "id"));
            w.addProperty("state", 10);
            w.addProperty("helperTel", r.p("tel"));
            JsonObject sure = Api.sure(st, w);
            sure.addProperty("helpWishFrozen", i(w, "rewardBean"));
            return sure;
        });

        // ---- lottery ----
        srv.on("lotteryDetail", r -> {
            JsonObject me = r.me();
            JsonObject l = st.list("lotteries").isEmpty() ? null : st.list("lotteries").get(0);
            if (l == null) throw new Fail(0, "暂无抽奖活动");
            boolean can = i(me, "beans") >= i(l, "beanCount");
            return o("errorMsg", can ? "" : "共享豆不足", "mark", s(l, "mark"), "isCanLottery", String.valueOf(can), "bean", s(me, "beans"),
                    "lotteryDetail", lotteryDetail(st, l));
        });
        srv.on("lottery", r -> {
            JsonObject me = r.me(), l = st.t("lotteries").get(r.p("code"));
            if (l == null) throw new Fail(0, "抽奖不存在");
            if (i(me, "beans") < i(l, "beanCount")) throw new Fail(0, "共享豆不足");
            Api.gain(me, "beans", -i(l, "beanCount"));
            List<JsonObject> goods = goodsOf(st, l);
            int draws = Views.count(st, "draws", "code", s(l, "id"));
            JsonObject won = draws % (goods.size() + 1) < goods.size() ? goods.get(draws % (goods.size() + 1)) : null;
            JsonObject d = st.add("draws", o("userId", s(me, "id"), "code", s(l, "id"), "beanCount", i(l, "beanCount"), "goodsId", won == null ? "" : s(won, "id")));
            return o("lotteryDetailId", s(d, "id"), "bean", s(me, "beans"), "isLottery", String.valueOf(won != null),
                    "message", won == null ? "很遗憾，没有中奖" : "恭喜您抽中" + s(won, "name"), "lotteryGoods", won == null ? null : lotteryGoods(won));
        });
        srv.on("userLotteryGoodsDetail", r -> {
            String me = s(r.me(), "id");
            return o("sfCouponCount", Views.count(st, "userCoupons", "userId", me), "sfBestCouponCount", 0, "extGoodsList", extGoods(st, me),
                    "userLotteryGoodsDetail", arr(page(filter(st.t("draws").values(), d -> me.equals(s(d, "userId"))), r), d -> award(st, d)), "mark", "");
        });
        srv.on("deleteLotteryDetail", r -> {
            JsonObject d = st.t("draws").get(r.p("id"));
            if (d == null || !s(r.me(), "id").equals(s(d, "userId"))) throw new Fail(0, "记录不存在");
            st.t("draws").remove(r.p("id"));
            return null;
        });
        srv.on("exchangeLottery", r -> {
            JsonObject d = st.t("draws").get(r.p("id"));
            if (d == null || !s(r.me(), "id").equals(s(d, "userId")) || s(d, "goodsId").isEmpty()) throw new Fail(0, "奖品不存在");
            if (Json.b(d, "exchanged")) throw new Fail(0, "该奖品已兑换");
            Api.fill(d, r).addProperty("exchanged", true);
            return Api.subMsg(st);
        });

        // ---- bean store, coupons ----
        srv.on("goodsList", r -> {
            JsonObject u = r.viewer();
            return o("excangeGoodsList", arr(page(st.list("goods"), r), g -> storeGoods(st, g)), "reputation", i(u, "reputation"));
        });
        srv.on("goodsExchange", r -> {
            JsonObject me = r.me(), g = st.goods.get(r.p("goodsId"));
            if (g == null) throw new Fail(0, "商品不存在");
            int n = Math.max(1, r.i("count", 1)), cost = n * i(g, "beanCount");
            if (i(g, "count") < n) throw new Fail(0, "库存不足");
            if (i(me, "beans") < cost) throw new Fail(0, "共享豆不足");
            Api.gain(me, "beans", -cost);
            Api.gain(g, "count", -n);
            st.add("exchanges", Api.fill(o("userId", s(me, "id"), "goodsId", s(g, "id"), "count", n, "beanCount", cost), r));
            if (!s(g, "couponId").isEmpty()) for (int k = 0; k < n; k++) st.add("userCoupons", o("userId", s(me, "id"), "couponId", s(g, "couponId")));
            return new Ok("兑换成功", Api.subMsg(st));
        });
        srv.on("userGoodsExchangeList", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> mine = filter(st.t("exchanges").values(), x -> me.equals(s(x, "userId")) && Json.b(st.goods.get(s(x, "goodsId")), "isOrder"));
            return o("mark", "", "sfCouponCount", Views.count(st, "userCoupons", "userId", me), "sfBestCouponCount", 0, "extGoodsList", extGoods(st, me),
                    "userGoodsDetail", arr(page(mine, r), x -> o("goods", storeGoods(st, st.goods.get(s(x, "goodsId"))), "id", i(x, "id"),
                            "beanCount", i(x, "beanCount"), "count", i(x, "count"), "name", s(st.goods.get(s(x, "goodsId")), "name"),
                            "createTm", s(x, "tm"), "orderState", true)));
        });
        srv.on("coupons", r -> {
            String me = s(r.me(), "id");
            return arr(filter(st.t("userCoupons").values(), x -> me.equals(s(x, "userId")) && (!r.has("kind") || r.p("kind").equals(s(x, "couponId")))), x -> {
                JsonObject c = st.t("coupons").get(s(x, "couponId"));
                return o("id", s(x, "id"), "img", Views.img(s(c, "img")), "canDelete", true, "map", o("名称", s(c, "name"), "说明", s(c, "description"), "券号", s(x, "id")));
            });
        });
        srv.on("deleteCoupon", r -> {
            JsonObject x = st.t("userCoupons").get(r.p("id"));
            if (x == null || !s(r.me(), "id").equals(s(x, "userId"))) throw new Fail(0, "券不存在");
            st.t("userCoupons").remove(r.p("id"));
            return null;
        });
        srv.on("waysAndCount", r -> {
            JsonArray a = new JsonArray();
            for (String w : st.consts.getAsJsonObject("beanWays").keySet())
                a.add(o("type", "SHA_BEAN", "way", w, "count", s(st.consts.getAsJsonObject("beanWays"), w)));
            return a;
        });

        // ---- constants, places ----
        srv.on("fragmentedSC", r -> {
            JsonObject u = r.viewer();
            JsonObject invite = o("bean", "5", "inviteCode", s(u, "inviteCode"), "content", "邀请好友注册，填写邀请码" + s(u, "inviteCode") + "双方各得共享豆");
            return "INVITE".equals(r.p("type")) ? o("lowRPInSC", "0", "inviteInfo", invite) : o("lowRPInSC", st.consts.get("creditPoint"), "inviteInfo", invite);
        });
        srv.on("getSystemConstant", r -> {
            JsonObject sc = st.consts.has("sc") ? st.consts.getAsJsonObject("sc").getAsJsonObject(r.p("type")) : null;
            sc = sc == null ? new JsonObject() : sc.deepCopy();
            if ("update".equals(r.p("type"))) {
                sc.addProperty("app.ugd_url", Views.base + "/apk/sfshare.apk");
                for (String k : new String[] {"WX", "TDC"}) // the shared links' page and the QR code's download address, here
                    if (s(sc, k).startsWith("/")) sc.addProperty(k, Views.base + s(sc, k));
                boolean newer = !filter(st.t("regions").values(), x -> s(x, "tm").compareTo(r.p("addr_max_tm")) > 0).isEmpty();
                sc.addProperty("m_ugd_addr", newer ? "1" : "0"); // "1": the address library has rows newer than the app's
            }
            return o("sc", sc, "mapData", sc);
        });
        srv.on("cityServiceTime", r -> o("currentTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "tm", st.now(),
                "serviceTime", "09:00-18:00"));
        srv.on("getStore", r -> {
            double lat = parseD(r.p("latitude")), lng = parseD(r.p("longitude"));
            List<JsonObject> l = st.list("stores");
            l.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
            r.p.put("sPage", String.valueOf(Math.max(1, r.i("cur_page", 1))));
            List<JsonObject> pg = slice(l, r, 10);
            return o("totalCount", String.valueOf(l.size()), "pageSize", "10", "stores", arr(pg, x -> o("store_id", s(x, "id"), "store_name", s(x, "name"),
                    "virtualAddr", s(x, "virtualAddr"), "phone", s(x, "phone"), "store_time", "09:00-21:00", "store_imageUrl", Views.img(s(x, "img")),
                    "latitude", s(x, "lat"), "longitude", s(x, "lng"), "detailAddress", o("address", s(x, "address"), "provinceid", s(x, "provinceId"),
                            "cityid", s(x, "cityId"), "provincename", s(x, "provinceName"), "cityname", s(x, "cityName"), "countyid", s(x, "districtId"),
                            "countyname", s(x, "districtName")))));
        });
        srv.on("getAddress", r -> {
            double lat = parseD(r.p("lat")), lng = parseD(r.p("lng"));
            List<JsonObject> l = st.list("stores");
            l.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
            JsonObject x = l.isEmpty() ? new JsonObject() : l.get(0);
            return o("result", o("addressComponent", o("city", s(x, "cityName"), "province", s(x, "provinceName"), "district", s(x, "districtName"),
                    "street", s(x, "address"), "street_number", "")));
        });
        srv.on("upgradeAddr", r -> arr(filter(st.t("regions").values(), x -> s(x, "tm").compareTo(r.p("addr_max_tm")) > 0), x -> o("id", s(x, "id"),
                "addrCode", s(x, "code"), "addrName", s(x, "name"), "parentCode", s(x, "parent"), "addrLevel", s(x, "level"), "opTm", s(x, "tm"), "opCode", "I")));

        // ---- feedback, reports, appeals, errors ----
        srv.on("saveFeedback", r -> {
            JsonObject me = r.me();
            if (!r.has("content")) throw new Fail(0, "请填写反馈内容");
            JsonObject f = st.add("feedbacks", Api.fill(o("userId", s(me, "id"), "content", r.p("content"), "title", r.p("title"), "type", r.p("type")), r));
            return new Ok("感谢您的反馈", o("id", i(f, "id"), "forwardInfo", o("img", Views.first(f), "title", s(f, "title"), "content", s(f, "content"))));
        });
        srv.on("feedbacks", r -> o("feedbacks", arr(page(st.list("feedbacks"), r), f -> feedback(st, f)),
                "marquees", arr(st.list("marquees"), m -> o("type", s(m, "type"), "content", s(m, "content"), "waybill", s(m, "waybill")))));
        srv.on("feedbackDetail", r -> {
            JsonObject f = st.t("feedbacks").get(r.p("id"));
            if (f == null) throw new Fail(0, "反馈不存在");
            return feedback(st, f);
        });
        srv.on("comments", r -> {
            List<JsonObject> l = Views.commentsOf(st, r.p("key"));
            return o("commentCount", String.valueOf(l.size()), "comments", arr(page(l, r), c -> Views.comment(st, c)));
        });
        srv.on("inform", r -> {
            JsonObject me = r.me();
            if (!r.has("informType") && !r.has("informReason")) throw new Fail(0, "请选择举报原因");
            st.add("informs", Api.fill(o("userId", s(me, "id"), "state", "1"), r, "type", "key", "b_content", "b_userId", "informType", "informReason", "contact"));
            return new Ok("举报成功", null);
        });
        srv.on("getInform", r -> {
            String me = s(r.me(), "id");
            // INFORMER: the reports I made; B_INFORMED: the reports made against me
            String who = "INFORMER".equals(r.p("type")) ? "userId" : "b_userId";
            return arr(page(filter(st.t("informs").values(), x -> me.equals(s(x, who))), r),
                    x -> o("_type", s(x, "type"), "_key", s(x, "key"), "b_content", s(x, "b_content"), "informType", s(x, "informType"),
                            "informReason", s(x, "informReason"), "createAt", s(x, "tm"), "state", s(x, "state"), "reply", s(x, "reply")));
        });
        srv.on("saveAppeal", r -> {
            JsonObject me = r.me();
            if (!r.has("context")) throw new Fail(0, "请填写申诉内容");
            st.add("appeals", o("userId", s(me, "id"), "context", r.p("context"), "contact", r.p("contact"), "state", "pending"));
            return new Ok("申诉已提交", null);
        });
        srv.on("appealList", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> l = filter(st.t("appeals").values(), x -> me.equals(s(x, "userId")));
            return o("count", String.valueOf(l.size()), "tm", st.now(), "appealInfos", arr(page(l, r), x -> o("id", s(x, "id"), "context", s(x, "context"),
                    "nickName", s(st.users.get(me), "nick"), "state", s(x, "state"), "createTm", s(x, "tm"))));
        });
        srv.on("saveErrorInfo", r -> {
            st.add("errors", o("userId", r.p("userId"), "errorMsg", r.p("errorMsg")));
            return new Ok("错误信息已提交", null);
        });
    }

    static double parseD(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return 0; } }

    static double dist(JsonObject x, double lat, double lng) {
        double a = parseD(s(x, "lat")) - lat, b = parseD(s(x, "lng")) - lng;
        return a * a + b * b;
    }
}
