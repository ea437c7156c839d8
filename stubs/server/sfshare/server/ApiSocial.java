/*
 * Registers the social request handlers of an in-memory server that imitates the app's backend.
 * Each srv.on name maps to a lambda that reads request parameters through r.p, r.has and r.seg,
 * reads and changes the shared State tables (users, sessions, follows, friends, messages,
 * snapshots and others), and returns a JsonObject, JsonArray, Ok or null, or throws Fail with a
 * Chinese message. The static helpers above register build the response shapes that several
 * handlers reuse. Fields such as server, frozenBean, isAvoidAudit and newAppForShaNum are fixed
 * constants here rather than values the server looks up.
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

/** Accounts, profiles, addresses, follows, friends, messages, notices, share circle, rankings. */
final class ApiSocial {
    private ApiSocial() { }

    static JsonObject login(Req r, JsonObject u) {
        State st = r.srv.state();
        if (s(u, "ticket").isEmpty()) u.addProperty("ticket", "T" + Long.toHexString(Double.doubleToLongBits(Math.random())));
        st.sessions.put(r.session, s(u, "id"));
        return o("ticket", s(u, "ticket"), "userid", s(u, "id"), "user_name", s(u, "username"), "loginType", "0", "server", "127.0.0.1",
                "encrypt_value", enc(s(u, "password")), "m_ugd_addr", "", "m_ugd_app", "", "ugd_url", s(st.consts, "apkUrl"),
                "ver", s(st.consts, "version"), "tm", st.now(), "user", Views.user(st, u));
    }

    /** encrypt_value: the password AES-encrypted (Cipher "AES") with the app's key, as lowercase hex; the app decrypts it for the chat login. */
    static String enc(String pw) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec("KEY_PLACEHOLDER_".getBytes("ASCII"), "AES"));
            StringBuilder b = new StringBuilder();
            for (byte x : c.doFinal(pw.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static JsonObject regist(State st, JsonObject u) {
        return o("userid", s(u, "id"), "ticket", s(u, "ticket"), "true_name", s(u, "nick"), "phone", s(u, "phone"), "email", s(u, "email"),
                "usr_img", Views.img(s(u, "img")), "rank", s(u, "reputation"), "user_name", s(u, "username"), "encrypt_value", enc(s(u, "password")),
                "server", "127.0.0.1", "inviteCode", s(u, "inviteCode"));
    }

    static JsonObject user(Req r, String id) {
        JsonObject u = r.srv.state().users.get(id);
        if (u == null) throw new Fail(0, "用户不存在");
        return u;
    }

    static boolean follows(State st, String a, String b) { return Views.find(st, "follows", "userId", a, "toUserId", b) != null; }

    static JsonObject friendRec(State st, String a, String b) {
        JsonObject f = Views.find(st, "friends", "userId", a, "friendUserId", b);
        return f != null ? f : Views.find(st, "friends", "userId", b, "friendUserId", a);
    }

    static boolean isFriend(State st, String a, String b) { JsonObject f = friendRec(st, a, b); return f != null && i(f, "state") == 1; }

    static List<JsonObject> friendsOf(State st, String me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : st.friends.values())
            if (i(f, "state") == 1 && (me.equals(s(f, "userId")) || me.equals(s(f, "friendUserId"))))
                l.add(st.users.get(me.equals(s(f, "userId")) ? s(f, "friendUserId") : s(f, "userId")));
        l.removeIf(x -> x == null);
        return l;
    }

    static JsonArray simpleGoods(State st, List<JsonObject> shares, int n) {
        JsonArray a = new JsonArray();
        for (JsonObject sh : shares) if (a.size() < n) a.add(o("imgUrl", Views.first(sh), "id", s(sh, "id"), "shareType", "REQ".equals(s(sh, "kind")) ? 2 : 1,
                "donationId", s(sh, "id"), "icon", Views.first(sh)));
        return a;
    }

    static List<JsonObject> appliedShares(State st, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : st.applies.values()) if (uid.equals(s(a, "userId")) && st.shares.containsKey(s(a, "shareId"))) l.add(st.shares.get(s(a, "shareId")));
        return l;
    }

    static JsonObject circle(State st, JsonObject sn, String me) {
        String id = s(sn, "id");
        JsonObject u = st.users.get(s(sn, "userId"));
        List<JsonObject> cs = Views.commentsOf(st, id), ps = filter(st.praises.values(), p -> id.equals(s(p, "key")));
        JsonObject of = st.shares.containsKey(s(sn, "key")) ? st.shares.get(s(sn, "key")) : st.wishes.get(s(sn, "key")); // what the snapshot tells of
        return o("title", s(of, "title"), "story", s(of, "story"), "snapshotInfo", o("imgs", Views.imgs(sn), "_type", s(sn, "type"), "_key", s(sn, "key"), "id", id, "content", s(sn, "content"),
                "createTm", s(sn, "tm")), "user", o("userid", s(u, "id"), "usr_img", Views.img(s(u, "img")), "true_name", s(u, "nick"), "username", s(u, "username")),
                "extDonatorInfo", Views.ext(u), "relateToSnapshotInfo", o("isClick", Views.praised(st, me, id),
                        "comments", o("commentCount", String.valueOf(cs.size()), "comments", arr(cs, c -> {
                            JsonObject cu = st.users.get(s(c, "userId"));
                            return o("id", s(c, "id"), "true_name", s(cu, "nick"), "content", s(c, "content"), "usr_img", Views.img(s(cu, "img")), "userid", s(cu, "id"));
                        })),
                        "praises", o("praiseCount", ps.size(), "praise", Views.praised(st, me, id), "isPraise", Views.praised(st, me, id), "userInfos", arr(ps, p -> {
                            JsonObject pu = st.users.get(s(p, "userId"));
                            return o("userid", s(pu, "id"), "usr_img", Views.img(s(pu, "img")), "true_name", s(pu, "nick"));
                        }))));
    }

    static JsonObject addrRec(Req r, JsonObject a) {
        Api.fill(a, r);
        a.addProperty("realName", r.p("name"));
        a.addProperty("phone", r.p("tel"));
        return a;
    }

    static JsonObject rankItem(State st, JsonObject u, String me, float count, int rank) {
        return o("userId", s(u, "id"), "usr_img", Views.img(s(u, "img")), "nickName", s(u, "nick"), "fromCity", s(u, "city"),
                "isFriend", isFriend(st, me, s(u, "id")), "userCount", count == (int) count ? (Object) (int) count : count, "rank", rank, "level", Views.level(u).get("level"));
    }

    /** The start of a ranking's period (type DAY, WEEK or MONTH) as a time stamp; null for all time. */
    static String since(String type) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DATE), 0, 0, 0);
        if ("WEEK".equals(type)) c.add(java.util.Calendar.DATE, -((c.get(java.util.Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        if ("MONTH".equals(type)) c.set(java.util.Calendar.DATE, 1);
        return type.matches("DAY|WEEK|MONTH") ? new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime()) : null;
    }

    /** Users by what they earned of a score in the request's period (all they hold, for all time), highest first, with the current user's place. */
    static JsonObject ranking(Req r, String field) {
        State st = r.srv.state();
        String me = r.meId(), from = since(r.p("type"));
        java.util.Map<String, Integer> n = new java.util.HashMap<>();
        for (JsonObject u : st.users.values()) n.put(s(u, "id"), from == null ? i(u, field) : 0);
        for (JsonObject e : st.t("earnings").values())
            if (from != null && field.equals(s(e, "field")) && s(e, "tm").compareTo(from) >= 0) n.merge(s(e, "userId"), i(e, "n"), Integer::sum);
        List<JsonObject> l = new ArrayList<>(st.users.values());
        l.sort((a, b) -> n.get(s(b, "id")) - n.get(s(a, "id")));
        JsonArray all = new JsonArray();
        JsonObject mine = null;
        for (int k = 0; k < l.size(); k++) {
            JsonObject it = rankItem(st, l.get(k), me, n.get(s(l.get(k), "id")), k + 1);
            all.add(it);
            if (me.equals(s(l.get(k), "id"))) mine = it;
        }
        JsonArray pg = arr(slice(all.asList(), r, r.i("pageSize", 10)), x -> x);
        return o("count", l.size(), "tm", st.now(), "currUserRankInfo", mine, "userRankInfo", pg);
    }

    static JsonObject subject(State st, String a, String b, String title) {
        for (JsonObject sj : st.t("subjects").values())
            if (a.equals(s(sj, "a")) && b.equals(s(sj, "b")) || a.equals(s(sj, "b")) && b.equals(s(sj, "a"))) return sj;
        return st.add("subjects", o("a", a, "b", b, "title", title));
    }

    static JsonObject msg(State st, JsonObject sj, String from, String content) {
        String to = from.equals(s(sj, "a")) ? s(sj, "b") : s(sj, "a");
        JsonObject m = st.add("messages", o("subjectId", s(sj, "id"), "from", from, "to", to, "content", content, "unread", true));
        sj.addProperty("tm", s(m, "tm"));
        return m;
    }

    static JsonObject msgView(State st, JsonObject m) {
        JsonObject f = st.users.get(s(m, "from")), t = st.users.get(s(m, "to"));
        return o("msgId", s(m, "id"), "subjectId", s(m, "subjectId"), "senderUserId", s(m, "from"), "senderNickName", s(f, "nick"),
                "send_usr_img", Views.img(s(f, "img")), "receiverUserId", s(m, "to"), "receiverNickName", s(t, "nick"), "receiver_usr_img", Views.img(s(t, "img")),
                "content", s(m, "content"), "createTm", s(m, "tm"), "tm", s(m, "tm"), "sendUserHasUnread", "0",
                "receiverHasUnread", Json.b(m, "unread") ? "1" : "0", "tiemInfo", s(m, "tm"), "sendMessageId", s(m, "id"), "sendStatus", 1);
    }

    static void register(Server srv) {
        State st = srv.state();

        // ---- accounts ----
        srv.on("login", r -> {
            String name = r.has("username") ? r.p("username") : r.has("userName") ? r.p("userName") : r.has("mobile") ? r.p("mobile") : r.p("phone");
            String pw = r.has("password") ? r.p("password") : r.p("pwd");
            JsonObject u = st.byName(name);
            if (u == null || !pw.equals(s(u, "password"))) throw new Fail(0, "用户名或密码错误");
            return login(r, u);
        });
        srv.on("threeLogin", r -> {
            String open = r.p("cp") + ":" + r.p("userId");
            JsonObject u = null;
            for (JsonObject x : st.users.values()) if (open.equals(s(x, "openId"))) u = x;
            if (u == null) u = st.add("users", o("openId", open, "username", open, "nick", r.p("nickName"), "img", r.p("portraitImgUrl"),
                    "points", 0, "beans", 10, "reputation", 60, "isNewUser", true));
            return login(r, u);
        });
        Server.Handler captcha = r -> {
            String mobile = r.p("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail(0, "请输入正确的手机号");
            boolean known = st.byName(mobile) != null;
            if ("captcha".equals(r.name) && known) throw new Fail(0, "该手机号已注册");
            if ("pwdCaptcha".equals(r.name) && !known) throw new Fail(0, "该手机号未注册");
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            st.captchas.put(mobile, code);
            return o("encrypt", Server.sha1((mobile + code).getBytes()).substring(0, 16), "message", "验证码已发送到" + mobile);
        };
        srv.on("captcha", captcha);
        srv.on("pwdCaptcha", captcha);
        srv.on("registerNew", r -> {
            String name = r.p("username"), pw = r.p("password");
            if (name.isEmpty() || pw.length() < 6) throw new Fail(0, "用户名不能为空，密码至少6位");
            if (!pw.equals(r.p("repassword"))) throw new Fail(0, "两次输入的密码不一致");
            if (st.byName(name) != null) throw new Fail(0, "该用户已注册");
            if (r.has("captcha") && !r.p("captcha").equals(st.captchas.get(name))) throw new Fail(0, "短信验证码错误");
            if (r.has("imgCaptcha") && !r.p("imgCaptcha").equals(st.imgCaptchas.get(r.session))) throw new Fail(0, "图片验证码错误");
            JsonObject u = st.add("users", o("username", name, "phone", name.matches("\\d+") ? name : "", "password", pw, "nick", name,
                    "points", 0, "beans", 10, "flowers", 3, "reputation", 60, "isNewUser", true, "lat", r.p("lat"), "lng", r.p("lng")));
            u.addProperty("inviteCode", "I" + s(u, "id"));
            login(r, u);
            return regist(st, u);
        });
        srv.on("updatePwd", r -> {
            JsonObject u = st.byName(r.p("mobile"));
            if (u == null) throw new Fail(0, "该手机号未注册");
            if (!r.p("captcha").equals(st.captchas.get(r.p("mobile")))) throw new Fail(0, "验证码错误");
            if (r.p("password").length() < 6) throw new Fail(0, "密码至少6位");
            u.addProperty("password", r.p("password"));
            st.captchas.remove(r.p("mobile"));
            return new Ok("密码修改成功", null);
        });
        srv.on("logout", r -> {
            JsonObject u = r.user();
            if (u != null) u.remove("ticket");
            st.sessions.remove(r.session);
            return new Ok("已退出登录", null);
        });
        srv.on("changePushInfo", r -> {
            JsonObject u = st.users.get(r.p("userId"));
            if (u == null) u = st.byName(r.p("username"));
            if (u == null) throw new Fail(0, "用户不存在");
            u.addProperty("pushId", r.p("username"));
            return regist(st, u);
        });

        // ---- profiles ----
        srv.on("userCenter", r -> {
            String uid = r.has("otherUserId") ? r.p("otherUserId") : !r.seg(0).isEmpty() ? r.seg(0) : null;
            for (String k : r.p.keySet()) if (uid == null && k.matches("\\d+") && r.p(k).isEmpty()) uid = k; // "userCenter?<uid>"
            if (uid == null) uid = s(r.me(), "id");
            JsonObject u = user(r, uid);
            String me = r.meId();
            int n = r.i("pageSize", 3);
            List<JsonObject> mine = Api.sharesOf(st, "SHA", uid);
            List<JsonObject> applied = appliedShares(st, uid);
            int waitSend = 0, waitStar = 0;
            for (JsonObject a : st.applies.values()) {
                JsonObject sh = st.shares.get(s(a, "shareId"));
                if (sh != null && uid.equals(s(sh, "userId")) && i(a, "state") == 1) waitSend++;
                if (sh != null && (uid.equals(s(a, "userId")) || uid.equals(s(sh, "userId"))) && i(a, "state") == 3) waitStar++;
            }
            JsonObject ui = o("true_name", s(u, "nick"), "userid", uid, "usr_img", Views.img(s(u, "img")), "declaration", s(u, "declaration"));
            return o("userInfo", ui, "reputation", s(u, "reputation"), "bean", s(u, "beans"), "frozenBean", "0", "totalBean", s(u, "beans"),
                    "isAvoidAudit", "0", "inviteCode", s(u, "inviteCode"), "props", o("popularity", "" + i(u, "popularity"), "contribution", "" + i(u, "contribution"),
                            "active", "" + i(u, "active"), "influence", "" + i(u, "influence")), "userLevelDetail", Views.level(u), "carbon", s(u, "carbon"),
                    "fromCity", s(u, "city"), "point", s(u, "points"), "isFriend", isFriend(st, me, uid), "donationNum", String.valueOf(mine.size()),
                    "appNum", String.valueOf(applied.size()), "simpleSHAInfo", simpleGoods(st, mine, n), "simpleAPPInfo", simpleGoods(st, applied, n),
                    "loginType", "0", "userType", s(u, "userType"), "shopUrl", s(u, "shopUrl"),
                    "applyStarNum", Views.count(st, "stars", "targetId", uid), "participateNum", Views.count(st, "stars", "userId", uid), "waitStarNum", waitStar,
                    "waitToSendNum", waitSend, "waitShareNum", Views.count(st, "applies", "userId", uid),
                    "relateToUser", o("inviteCode", s(u, "inviteCode"), "isAvoidAudit", "0", "bean", i(u, "beans"), "fromCity", s(u, "city"),
                            "declaration", s(u, "declaration"), "shopUrl", s(u, "shopUrl"), "registerTm", s(u, "tm")));
        });
        srv.on("personActivityNum", r -> {
            String uid = r.has("otherUserId") ? r.p("otherUserId") : r.seg(0);
            JsonObject u = user(r, uid);
            List<JsonObject> mine = Api.sharesOf(st, "SHA", uid), applied = appliedShares(st, uid);
            int unread = 0;
            for (JsonObject m : st.messages.values()) if (uid.equals(s(m, "to")) && Json.b(m, "unread")) unread++;
            return o("reputation", i(u, "reputation"), "donationNum", mine.size(), "appNum", applied.size(), "reqNum", Api.sharesOf(st, "REQ", uid).size(),
                    "newAppForShaNum", 0, "newShaForReqNum", 0, "unred_msg_num", unread, "relationNum", Views.count(st, "relations", "userId", uid),
                    "isFriend", isFriend(st, r.meId(), uid), "simpleSHAInfo", simpleGoods(st, mine, r.i("pageSize", 3)),
                    "simpleAPPInfo", simpleGoods(st, applied, r.i("pageSize", 3)), "extUserInfo", Views.ext(u));
        });
        srv.on("updateUser", r -> {
            JsonObject me = r.me();
            if (r.p.containsKey("nickname")) {
                if (r.p("nickname").isEmpty()) throw new Fail(0, "昵称不能为空");
                me.addProperty("nick", r.p("nickname"));
            }
            if (r.has("tel")) me.addProperty("phone", r.p("tel"));
            if (r.p.containsKey("declaration")) me.addProperty("declaration", r.p("declaration"));
            if (r.has("portraitImg")) me.addProperty("img", Api.imgList(r.p("portraitImg")).get(0).getAsString());
            if (r.has("inviteCode")) {
                JsonObject inviter = null;
                for (JsonObject u : st.users.values()) if (r.p("inviteCode").equals(s(u, "inviteCode")) || r.p("inviteCode").equals(s(u, "phone"))) inviter = u;
                if (inviter == null || inviter == me) throw new Fail(0, "邀请码无效");
                Api.gain(inviter, "beans", 5);
                me.addProperty("invitedBy", s(inviter, "id"));
            }
            me.addProperty("isNewUser", false);
            return o("true_name", s(me, "nick"), "phone", s(me, "phone"), "usr_img", Views.img(s(me, "img")), "declaration", s(me, "declaration"),
                    "email", s(me, "email"), "rank", s(me, "reputation"));
        });
        srv.on("getUserByUsername", r -> {
            JsonObject u = st.byName(r.p("username"));
            if (u == null) throw new Fail(0, "用户不存在");
            return Views.friend(u);
        });
        srv.on("getUserReport", r -> {
            String uid = r.p("userId");
            user(r, uid);
            List<JsonObject> mine = Api.sharesOf(st, "SHA", uid);
            int unsent = 0, uncollected = 0;
            for (JsonObject a : st.applies.values()) {
                JsonObject sh = st.shares.get(s(a, "shareId"));
                if (sh != null && uid.equals(s(sh, "userId")) && i(a, "state") == 1 && i(sh, "state") == 3) unsent++; // chosen, then the donor cancelled the share
                if (uid.equals(s(a, "userId")) && i(a, "state") < 0 && !s(a, "waybill").isEmpty()) uncollected++; // sent, then the applicant cancelled
            }
            return o("passDonationCount", filter(mine, sh -> i(sh, "state") >= 1).size(), "finishDonationCount", filter(mine, sh -> i(sh, "state") == 2).size(),
                    "informCount", Views.count(st, "informs", "b_userId", uid), "donationCount", mine.size(), "rejectShipmentsCount", unsent,
                    "rejectCollectCount", uncollected, "tm", st.now());
        });

        // ---- addresses ----
        srv.on("getUserAddressInfo", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> l = filter(st.addresses.values(), a -> me.equals(s(a, "userId")));
            return o("tm", st.now(), "count", l.size(), "uaInfos", arr(page(l, r), a -> o("id", s(a, "id"), "realName", s(a, "realName"),
                    "phone", s(a, "phone"), "flag", Json.b(a, "flag"), "detailAddress", Views.addr(a))));
        });
        Server.Handler saveAddr = r -> {
            String me = s(r.me(), "id");
            if (!r.has("name") || !r.has("tel") || !r.has("address")) throw new Fail(0, "请填写完整的收货信息");
            if ("saveUserAddressInfo".equals(r.name)) {
                boolean first = Views.count(st, "addresses", "userId", me) == 0;
                st.add("addresses", addrRec(r, o("userId", me, "flag", first)));
            } else {
                JsonObject a = st.addresses.get(r.p("id"));
                if (a == null || !me.equals(s(a, "userId"))) throw new Fail(0, "地址不存在");
                addrRec(r, a);
            }
            return null;
        };
        srv.on("saveUserAddressInfo", saveAddr);
        srv.on("editUserAddressInfo", saveAddr);
        srv.on("deleteUserAddressInfo", r -> {
            JsonObject a = st.addresses.get(r.p("id"));
            if (a == null || !s(r.me(), "id").equals(s(a, "userId"))) throw new Fail(0, "地址不存在");
            st.addresses.remove(r.p("id"));
            return null;
        });
        srv.on("setDefaultUAInfo", r -> {
            String me = s(r.me(), "id");
            if (!st.addresses.containsKey(r.p("id"))) throw new Fail(0, "地址不存在");
            for (JsonObject a : st.addresses.values()) if (me.equals(s(a, "userId"))) a.addProperty("flag", r.p("id").equals(s(a, "id")));
            return null;
        });

        // ---- follows and friends ----
        srv.on("addFollow", r -> {
            String me = s(r.me(), "id");
            user(r, r.p("toUserId"));
            if (me.equals(r.p("toUserId"))) throw new Fail(0, "不能关注自己");
            if (!follows(st, me, r.p("toUserId"))) st.add("follows", o("userId", me, "toUserId", r.p("toUserId")));
            return null;
        });
        srv.on("cancelFollow", r -> {
            JsonObject f = Views.find(st, "follows", "userId", s(r.me(), "id"), "toUserId", r.p("toUserId"));
            if (f != null) st.follows.remove(s(f, "id"));
            return null;
        });
        Server.Handler fans = r -> {
            String me = s(r.me(), "id");
            boolean idols = "getIdols".equals(r.name);
            List<JsonObject> l = filter(st.follows.values(), f -> me.equals(s(f, idols ? "userId" : "toUserId")));
            return o("count", l.size(), "tm", st.now(), "fans", arr(page(l, r), f -> {
                JsonObject u = st.users.get(s(f, idols ? "toUserId" : "userId"));
                return o("isFollowed", idols || follows(st, me, s(u, "id")), "applyTimes", String.valueOf(Views.count(st, "applies", "userId", s(u, "id"))),
                        "content", s(u, "declaration"), "userInfo", o("userId", s(u, "id"), "nickName", s(u, "nick"), "img", Views.img(s(u, "img")),
                                "stars", s(u, "reputation"), "userType", s(u, "userType")));
            }));
        };
        srv.on("getFans", fans);
        srv.on("getIdols", fans);
        srv.on("addFriend", r -> {
            String me = s(r.me(), "id"), to = r.p("friendUserId");
            user(r, to);
            if (me.equals(to)) throw new Fail(0, "不能添加自己为好友");
            JsonObject f = friendRec(st, me, to);
            if (f != null && i(f, "state") == 1) throw new Fail(0, "你们已经是好友了");
            if (f == null) st.add("friends", o("userId", me, "friendUserId", to, "state", 0));
            return new Ok("好友请求已发送", null);
        });
        srv.on("passFriendCheck", r -> {
            JsonObject f = Views.find(st, "friends", "userId", r.p("friendUserId"), "friendUserId", s(r.me(), "id"));
            if (f == null) throw new Fail(0, "好友请求不存在");
            f.addProperty("state", 1);
            return new Ok("已添加好友", null);
        });
        srv.on("deleteFriend", r -> {
            JsonObject f = friendRec(st, s(r.me(), "id"), r.p("friendUserId"));
            if (f == null) throw new Fail(0, "好友不存在");
            st.friends.remove(s(f, "id"));
            return new Ok("已删除", null);
        });
        srv.on("applicationFriends", r -> {
            String me = s(r.me(), "id");
            return arr(page(filter(st.friends.values(), f -> me.equals(s(f, "friendUserId")) && i(f, "state") == 0), r),
                    f -> Views.friend(st.users.get(s(f, "userId"))));
        });
        srv.on("getFriends", r -> {
            String me = s(r.me(), "id");
            int pending = filter(st.friends.values(), f -> me.equals(s(f, "friendUserId")) && i(f, "state") == 0).size();
            List<JsonObject> l = friendsOf(st, me);
            l.addAll(filter(st.users.values(), u -> Json.b(u, "public"))); // a public account (symbol 1) is in every list
            return o("applicationCount", String.valueOf(pending), "friends", arr(l, u -> {
                JsonObject f = Views.friend(u);
                f.addProperty("symbol", Json.b(u, "public") ? "1" : "0");
                f.addProperty("checkId", s(friendRec(st, me, s(u, "id")), "id"));
                return f;
            }));
        });
        srv.on("searchUser", r -> {
            String me = s(r.me(), "id"), q = r.p("search");
            if (q.isEmpty()) throw new Fail(0, "请输入搜索内容");
            return arr(page(filter(st.users.values(), u -> !me.equals(s(u, "id")) && (s(u, "nick").contains(q) || s(u, "username").contains(q))), r), Views::friend);
        });
        srv.on("friendDynamic", r -> {
            String me = s(r.me(), "id");
            List<String> ids = new ArrayList<>();
            for (JsonObject u : friendsOf(st, me)) ids.add(s(u, "id"));
            return arr(page(filter(st.shares.values(), sh -> ids.contains(s(sh, "userId"))), r), sh -> {
                JsonObject u = st.users.get(s(sh, "userId"));
                return o("id", s(sh, "id"), "title", s(sh, "title"), "key", s(sh, "id"), "_type", s(sh, "kind"), "createTm", s(sh, "tm"),
                        "userId", s(u, "id"), "true_name", s(u, "nick"), "usr_img", Views.img(s(u, "img")), "praiseNum", String.valueOf(Views.praiseNum(st, s(sh, "id"))),
                        "isPraise", Views.praised(st, me, s(sh, "id")), "praiseClickable", true, "tm", s(sh, "tm"));
            });
        });
        srv.on("getHelpers", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : st.applies.values()) {
                JsonObject sh = st.shares.get(s(a, "shareId"));
                if (sh != null && me.equals(s(a, "userId")) && i(a, "state") >= 1 && !l.contains(st.users.get(s(sh, "userId")))) l.add(st.users.get(s(sh, "userId")));
            }
            for (JsonObject w : st.wishes.values())
                if (me.equals(s(w, "userId")) && st.users.containsKey(s(w, "helperId")) && !l.contains(st.users.get(s(w, "helperId")))) l.add(st.users.get(s(w, "helperId")));
            return arr(l, Views::simple);
        });

        // ---- messages ----
        srv.on("pub_msg_sub", r -> {
            String me = s(r.me(), "id");
            user(r, r.p("toUser"));
            if (!r.has("content")) throw new Fail(0, "请输入内容");
            msg(st, subject(st, me, r.p("toUser"), r.p("title")), me, r.p("content"));
            return Api.subMsg(st);
        });
        srv.on("subMsg", r -> {
            String me = s(r.me(), "id");
            JsonObject sj = st.t("subjects").get(r.p("subjectId"));
            if (sj == null) throw new Fail(0, "会话不存在");
            if (!r.has("content")) throw new Fail(0, "请输入内容");
            msg(st, sj, me, r.p("content"));
            return new Ok("发送成功", null);
        });
        srv.on("messageFriends", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> l = filter(st.t("subjects").values(), sj -> me.equals(s(sj, "a")) || me.equals(s(sj, "b")));
            return arr(page(l, r), sj -> {
                String other = me.equals(s(sj, "a")) ? s(sj, "b") : s(sj, "a");
                List<JsonObject> ms = filter(st.messages.values(), m -> s(sj, "id").equals(s(m, "subjectId")));
                int unread = filter(ms, m -> me.equals(s(m, "to")) && Json.b(m, "unread")).size();
                return o("id", s(sj, "id"), "unReadCount", String.valueOf(unread), "friendNickName", s(st.users.get(other), "nick"), "friendUserId", other,
                        "friendImg", Views.img(s(st.users.get(other), "img")), "latestMessageCreateAt", s(sj, "tm"),
                        "lastMsg", ms.isEmpty() ? "" : s(ms.get(ms.size() - 1), "content"));
            });
        });
        srv.on("getReplayMsgList", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> l = filter(st.messages.values(), m -> r.p("subjectId").equals(s(m, "subjectId")));
            for (JsonObject m : l) if (me.equals(s(m, "to"))) m.addProperty("unread", false);
            List<JsonObject> pg = new ArrayList<>(page(l, r));
            java.util.Collections.reverse(pg);
            return arr(pg, m -> msgView(st, m));
        });
        srv.on("messages", r -> {
            String me = r.seg.size() >= 3 ? r.seg(2) : s(r.me(), "id");
            List<JsonObject> l = filter(st.t("subjects").values(), sj -> me.equals(s(sj, "a")) || me.equals(s(sj, "b")));
            return arr(Api.pathPage(r, l), sj -> {
                String other = me.equals(s(sj, "a")) ? s(sj, "b") : s(sj, "a");
                int unread = filter(st.messages.values(), m -> s(sj, "id").equals(s(m, "subjectId")) && me.equals(s(m, "to")) && Json.b(m, "unread")).size();
                return o("id", s(sj, "id"), "title", s(sj, "title"), "senderUserId", s(sj, "a"), "senderNickName", s(st.users.get(s(sj, "a")), "nick"),
                        "receiverUserId", s(sj, "b"), "receiverNickName", s(st.users.get(s(sj, "b")), "nick"), "latestMessageCreateAt", s(sj, "tm"),
                        "toUserHasUnread", me.equals(s(sj, "b")) && unread > 0 ? "1" : "0", "fromUserHasUnread", me.equals(s(sj, "a")) && unread > 0 ? "1" : "0",
                        "otherUserId", other);
            });
        });
        srv.on("deleteMsg", r -> {
            String me = s(r.me(), "id");
            JsonObject m = st.messages.get(r.p("msgId"));
            if (m == null || !me.equals(s(m, "from")) && !me.equals(s(m, "to"))) throw new Fail(0, "消息不存在");
            st.messages.remove(r.p("msgId"));
            return new Ok("已删除", null);
        });
        srv.on("delSubject", r -> {
            String me = s(r.me(), "id");
            st.t("subjects").remove(r.p("subjectId"));
            st.messages.values().removeIf(m -> r.p("subjectId").equals(s(m, "subjectId")));
            return new Ok("已删除", arr(filter(st.t("subjects").values(), sj -> me.equals(s(sj, "a")) || me.equals(s(sj, "b"))),
                    sj -> o("id", s(sj, "id"), "friendUserId", me.equals(s(sj, "a")) ? s(sj, "b") : s(sj, "a"))));
        });
        srv.on("getSystemMsg", r -> {
            List<String> ids = java.util.Arrays.asList(r.p("systemMsgId").split(","));
            return arr(filter(st.t("systemMsgs").values(), m -> ids.contains(s(m, "id")) || r.p("systemMsgId").isEmpty()), m -> {
                JsonObject v = m.deepCopy();
                v.addProperty("systemMsgId", s(m, "id"));
                v.addProperty("createTm", s(m, "tm"));
                return v;
            });
        });
        srv.on("noticeMessages", r -> arr(page(st.list("systemMsgs"), r), m -> m));

        // ---- notices (@me / related) ----
        srv.on("replies", r -> {
            String me = s(r.me(), "id");
            boolean rel = "true".equals(r.p("isRelated"));
            List<JsonObject> mine = filter(st.t("notices").values(), n -> me.equals(s(n, "userId")));
            List<JsonObject> l = filter(mine, n -> (rel ? "related" : "atMe").equals(s(n, "kind")) && !Json.b(n, "read"));
            int atMe = filter(mine, n -> "atMe".equals(s(n, "kind")) && s(n, "tm").compareTo(r.p("atMeTm")) > 0).size();
            int related = filter(mine, n -> "related".equals(s(n, "kind")) && s(n, "tm").compareTo(r.p("relatedTm")) > 0).size();
            return o("atMeNum", String.valueOf(atMe), "relatedNum", String.valueOf(related), "tm", st.now(), "replies", arr(page(l, r), n -> {
                JsonObject u = st.users.get(s(n, "fromId")), sh = st.shares.get(s(n, "key"));
                return o("createTm", s(n, "tm"), "content", s(n, "content"), "_type", s(n, "kind"), "replyType", sh == null ? "" : s(sh, "kind"), "keyWord", s(n, "key"),
                        "userInfo", o("true_name", s(u, "nick"), "usr_img", Views.img(s(u, "img")), "userid", s(u, "id")),
                        "shareInfo", sh == null || !rel && r.has("isRelated") ? null : Views.shareInfo(sh)); // NoticeFragment (no isRelated) shows the share of each notice
            }));
        });
        srv.on("cleanUp", r -> {
            String me = s(r.me(), "id");
            boolean rel = "true".equals(r.p("isRelated"));
            int n = 0;
            for (JsonObject x : st.t("notices").values())
                if (me.equals(s(x, "userId")) && !Json.b(x, "read") && (rel ? "related" : "atMe").equals(s(x, "kind"))
                        && s(x, "tm").compareTo(r.p(rel ? "relatedTm" : "atMeTm")) <= 0) { x.addProperty("read", true); n++; }
            return new Ok("已清除" + n + "条", null);
        });

        // ---- share circle (snapshots) ----
        srv.on("getSnapshots", r -> {
            String me = s(r.me(), "id"), other = r.p("otherUserId");
            List<JsonObject> l = filter(st.snapshots.values(), sn -> other.isEmpty() || other.equals(s(sn, "userId")));
            JsonObject u = st.users.get(other.isEmpty() ? me : other); // whose page: its owner's card, counts and follow flag
            String uid = s(u, "id");
            return o("hasSnapshot", !l.isEmpty(), "snapshots", arr(page(l, r), sn -> circle(st, sn, me)),
                    "communityUserInfoBean", o("userId", uid, "nickName", s(u, "nick"), "img", Views.img(s(u, "img")), "stars", s(u, "reputation"), "userType", s(u, "userType")),
                    "communityUserParamsBean", o("donationNum", String.valueOf(Api.sharesOf(st, "SHA", uid).size()),
                            "fansNum", String.valueOf(Views.count(st, "follows", "toUserId", uid)), "concernNum", String.valueOf(Views.count(st, "follows", "userId", uid))),
                    "communityUserActionParamsBean", o("active", i(u, "active"), "contribution", i(u, "contribution"), "influence", i(u, "influence"), "popularity", i(u, "popularity")),
                    "isFollowed", follows(st, me, uid), "shopUrl", s(u, "shopUrl"));
        });
        srv.on("detailSnapshot", r -> {
            JsonObject sn = st.snapshots.get(r.p("id"));
            if (sn == null) throw new Fail(0, "动态不存在");
            return circle(st, sn, s(r.me(), "id"));
        });
        srv.on("deleteSnapshot", r -> {
            JsonObject sn = st.snapshots.get(r.p("id"));
            if (sn == null || !s(r.me(), "id").equals(s(sn, "userId"))) throw new Fail(0, "动态不存在");
            st.snapshots.remove(r.p("id"));
            return new Ok("已删除", null);
        });
        srv.on("dynamicInSnapshot", r -> {
            String me = s(r.me(), "id");
            // isById 1: the praises and comments whose ids the push named; else those older than the cursors
            boolean byId = "1".equals(r.p("isById"));
            List<String> pIds = java.util.Arrays.asList(r.p("praiseIds").split(",")), cIds = java.util.Arrays.asList(r.p("commentIds").split(","));
            java.util.function.BiPredicate<JsonObject, String> older = (x, m) -> m.isEmpty() || s(x, "tm").compareTo(m) < 0;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sn : st.snapshots.values()) {
                if (!me.equals(s(sn, "userId"))) continue;
                for (JsonObject p : st.praises.values())
                    if (s(sn, "id").equals(s(p, "key")) && (byId ? pIds.contains(s(p, "id")) : older.test(p, r.p("pMinTm")))) l.add(o("_type", "SSPRAISE", "tm", s(p, "tm"), "u", s(p, "userId"), "sn", sn, "content", ""));
                for (JsonObject c : Views.commentsOf(st, s(sn, "id")))
                    if (byId ? cIds.contains(s(c, "id")) : older.test(c, r.p("cMinTm"))) l.add(o("_type", "SSCOMMENT", "tm", s(c, "tm"), "u", s(c, "userId"), "sn", sn, "content", s(c, "content")));
            }
            r.p.remove("minTm");
            return arr(page(l, r), x -> {
                JsonObject u = st.users.get(s(x, "u")), sn = x.getAsJsonObject("sn");
                return o("_type", s(x, "_type"), "content", s(x, "content"), "createTm", s(x, "tm"), "nickName", s(u, "nick"), "snapshotId", s(sn, "id"),
                        "ss_img", Views.first(sn), "usr_img", Views.img(s(u, "img")));
            });
        });

        // ---- rankings, points, sign-in ----
        srv.on("getPointRankByTime", r -> ranking(r, "points"));
        srv.on("carbonEmissionRank", r -> ranking(r, "carbon"));
        srv.on("rankUserFlower", r -> {
            JsonObject res = ranking(r, "flowers");
            return arr(Server.filter(iter(res.getAsJsonArray("userRankInfo")), x -> true), x -> {
                JsonObject u = st.users.get(s(x, "userId"));
                return o("userId", s(u, "id"), "nickName", s(u, "nick"), "usr_img", Views.img(s(u, "img")), "userName", s(u, "username"),
                        "rank", i(x, "rank"), "flowers", s(u, "flowers"), "comeFrom", s(u, "city"), "isFriend", Json.b(x, "isFriend"));
            });
        });
        srv.on("rankCurrUserFlower", r -> {
            JsonObject me = r.me(), mine = ranking(r, "flowers").getAsJsonObject("currUserRankInfo");
            return o("count", s(me, "flowers"), "currUserRank", s(mine, "rank"), "usr_img", Views.img(s(me, "img")));
        });
        srv.on("getCEDetailOfUser", r -> {
            String me = s(r.me(), "id");
            List<JsonObject> l = filter(st.shares.values(), sh -> me.equals(s(sh, "userId")) && i(sh, "state") == 2);
            return o("count", l.size(), "tm", st.now(), "userCEDetail", arr(page(l, r), sh -> o("title", s(sh, "title"), "carbon", 1, "createTm", s(sh, "tm"))));
        });
        srv.on("donatorRank", r -> {
            List<JsonObject> users = new ArrayList<>(st.users.values());
            String ch = r.p("channelId"), me = r.meId();
            java.util.Map<String, Integer> n = new java.util.HashMap<>();
            for (JsonObject sh : st.shares.values()) if (ch.isEmpty() || ch.equals(s(sh, "channelId"))) n.merge(s(sh, "userId"), 1, Integer::sum);
            users.removeIf(u -> !n.containsKey(s(u, "id")));
            users.sort((a, b) -> n.get(s(b, "id")) - n.get(s(a, "id")));
            JsonArray a = new JsonArray();
            for (int k = 0; k < users.size(); k++) a.add(rankItem(st, users.get(k), me, n.get(s(users.get(k), "id")), k + 1));
            return a;
        });
        srv.on("addPointBySignin", r -> {
            JsonObject me = r.me();
            String day = st.now().substring(0, 8);
            boolean can = !day.equals(s(me, "signDay"));
            if (can) { me.addProperty("signDay", day); Api.earn(st, me, "points", 5); }
            return o("canSign", can, "point", can ? 5 : 0);
        });
        srv.on("signInByChannel", r -> {
            JsonObject me = r.me();
            String key = "sign" + r.p("channelId") + st.now().substring(0, 8);
            if (Views.find(st, "signins", "userId", s(me, "id"), "key", key) != null) throw new Fail(0, "今天已经签到过了");
            st.add("signins", o("userId", s(me, "id"), "key", key, "channelId", r.p("channelId")));
            Api.earn(st, me, "points", 2);
            return Api.subMsg(st, Api.prop(me, "active", 2));
        });
    }

    static List<JsonObject> iter(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }
}
