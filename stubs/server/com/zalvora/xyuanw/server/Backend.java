// Stand-in for the app's backend server (test code, not the real server): see StandInServer.
package com.zalvora.xyuanw.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (not the real server): the data, kept in memory and seeded from
 * seed.json, and the JSON endpoints, written from what the app sends and reads. StandInServer
 * does the HTTP part and calls {@link #call} with the request object.
 */
final class Backend {

    static final class User {
        int uid, sex;
        String username, password, name, huanxin, avatar = "", birthday = "", idcard = "", groupid = "1";
        long updatetime;
        double money;
    }

    static final class Wish {
        int id, uid, catid, ttid, serveruid, paytype = 1, servecomment, usercomment, scgrade, ucgrade;
        String status = "0", dateline, sccontent = "", uccontent = "";
        JSONObject f = new JSONObject(); // every key the publish/edit forms sent, verbatim
        Map<Integer, String> joins = new LinkedHashMap<Integer, String>(); // uid -> dateline
    }

    /** Request keys that are the wish's own state, never stored from a form. */
    static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("id", "uid", "catid", "ttid", "submit", "op",
            "status", "paytype", "participants", "serveruid", "huanxin", "username", "avatar", "member", "membername",
            "memberavatar", "servecomment", "usercomment", "scgrade", "ucgrade", "sccontent", "uccontent", "dateline",
            "catname", "ttname", "tradename", "fieldtable", "wishid", "content_id", "cat_id", "title", "descr", "piclist"));
    static final String[] GRADES = { "未评", "好评", "中评", "差评" };

    final JSONObject seed;
    final Map<Integer, JSONObject> cats = new LinkedHashMap<Integer, JSONObject>();
    final List<User> users = new ArrayList<User>();
    final Map<Integer, Wish> wishes = new LinkedHashMap<Integer, Wish>();
    final List<JSONObject> finance = new ArrayList<JSONObject>(), guestbook = new ArrayList<JSONObject>(),
            cashouts = new ArrayList<JSONObject>();
    final Map<Integer, Set<Integer>> favs = new HashMap<Integer, Set<Integer>>();
    final Map<String, String> sms = new HashMap<String, String>();
    final Set<String> verified = new HashSet<String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Random random = new Random();
    int nextUid = 1, nextWish = 1, nextFile = 1, verCode = 1;
    String verName = "1.0", base = "";

    Backend(JSONObject seed) throws Exception {
        this.seed = seed;
        JSONArray a = seed.getJSONArray("categories");
        for (int i = 0; i < a.length(); i++) {
            cats.put(a.getJSONObject(i).getInt("catid"), a.getJSONObject(i));
        }
    }

    // ---- small helpers ----

    static JSONObject o(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject fail(int result, String msg) throws Exception {
        return o("result", result, "msg", msg);
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static int num(JSONObject q, String k) {
        return num(q.optString(k, ""));
    }

    static double dec(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? Double.NaN : Math.round(d * 100) / 100.0;
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static String m(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    String url(String path) {
        return path == null || path.length() == 0 || path.startsWith("http") ? (path == null ? "" : path)
                : base + "/attachment/image/" + path;
    }

    User byUid(int uid) {
        for (User u : users) if (u.uid == uid) return u;
        return null;
    }

    User byPhone(String phone) {
        for (User u : users) if (u.username.equals(phone == null ? "" : phone.trim())) return u;
        return null;
    }

    User byName(String name) {
        for (User u : users) if (u.name.equals(name)) return u;
        return null;
    }

    Set<Integer> favs(int uid) {
        if (!favs.containsKey(uid)) favs.put(uid, new LinkedHashSet<Integer>());
        return favs.get(uid);
    }

    /** Adds a finance row and moves the balance: iotype 1 income, 2 outgo. */
    void fin(User u, double money, int iotype, int buytype, String description) throws Exception {
        u.money = Math.round((u.money + (iotype == 1 ? money : -money)) * 100) / 100.0;
        finance.add(o("uid", u.uid, "username", u.username, "money", money, "iotype", "" + iotype, "buytype", "" + buytype,
                "description", description, "dateline", now()));
    }

    JSONObject page(List<JSONObject> all, int page, int perpage) throws Exception {
        page = Math.max(page, 1);
        perpage = perpage > 0 ? perpage : 10;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perpage; i < Math.min(all.size(), page * perpage); i++) list.put(all.get(i));
        return o("result", list.length() > 0 ? 1 : 2, "list", list, "rows", all.size());
    }

    JSONObject page(List<JSONObject> all, JSONObject q) throws Exception {
        return page(all, q.has("page") ? num(q, "page") : num(q, "index"), q.has("perpage") ? num(q, "perpage") : num(q, "page_size"));
    }

    // ---- JSON views of the data ----

    JSONObject publicUser(User u) throws Exception {
        return o("uid", "" + u.uid, "huanxin", u.huanxin, "name", u.name, "username", u.username, "avatar", url(u.avatar),
                "sex", "" + u.sex, "experience", 0, "groupid", u.groupid);
    }

    JSONObject loginReply(User u) throws Exception {
        return o("result", 1, "msg", "登录成功", "uid", u.uid, "username", u.username, "nickname", u.name, "name", u.name,
                "money", m(u.money), "avatar", url(u.avatar), "huanxin", u.huanxin);
    }

    JSONObject tradetype(int id) throws Exception {
        JSONArray a = seed.getJSONArray("tradetypes");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
        return o("id", id, "name", "", "fieldtable", "");
    }

    String fieldtable(Wish w) throws Exception {
        return tradetype(w.ttid).getString("fieldtable");
    }

    JSONObject cat(int catid) throws Exception {
        return cats.containsKey(catid) ? cats.get(catid) : o("catid", catid, "catname", "", "parentid", 0);
    }

    boolean inCat(int catid, int root) throws Exception {
        for (int c = catid, n = 0; c != 0 && n < 10; c = cat(c).getInt("parentid"), n++) if (c == root) return true;
        return root == 0;
    }

    Object piclist(Wish w) {
        JSONArray a = new JSONArray();
        for (String p : w.f.optString("picfilepath", "").split(",")) if (p.trim().length() > 0) a.put(url(p.trim()));
        return a.length() > 0 ? a : "";
    }

    /** The wish object of wishshow/editwish/mywishcomment view; also every list row. */
    JSONObject wishJson(Wish w) throws Exception {
        JSONObject o = new JSONObject(w.f.toString());
        User owner = byUid(w.uid), sv = byUid(w.serveruid);
        JSONObject c = cat(w.catid), tt = tradetype(w.ttid);
        Object pics = piclist(w);
        o.put("id", "" + w.id).put("uid", "" + w.uid).put("catid", "" + w.catid).put("ttid", "" + w.ttid)
                .put("catname", c.getString("catname")).put("ttname", tt.getString("name"))
                .put("tradename", tt.getString("name")).put("fieldtable", tt.getString("fieldtable"))
                .put("name", w.f.optString("name", ""))
                .put("description", w.f.optString("description", "")).put("price", w.f.optString("price", "0.00"))
                .put("picfilepath", pics instanceof JSONArray ? ((JSONArray) pics).getString(0) : "")
                .put("status", w.status).put("paytype", w.paytype).put("participants", "" + w.joins.size())
                .put("dateline", w.dateline).put("serveruid", "" + w.serveruid)
                .put("huanxin", sv == null ? "" : sv.huanxin).put("username", sv == null ? "" : sv.name)
                .put("avatar", sv == null ? "" : url(sv.avatar))
                .put("member", owner == null ? "" : owner.username).put("membername", owner == null ? "" : owner.name)
                .put("memberavatar", owner == null ? "" : url(owner.avatar))
                .put("servecomment", w.servecomment).put("scgrade", GRADES[w.scgrade]).put("sccontent", w.sccontent)
                .put("usercomment", w.usercomment).put("ucgrade", GRADES[w.ucgrade]).put("uccontent", w.uccontent)
                .put("carmoney", w.f.has("carmoney") ? w.f.get("carmoney") : JSONObject.NULL)
                .put("content_id", "" + w.id).put("title", w.f.optString("name", ""));
        return o;
    }

    List<Wish> sorted(boolean paidOnly) {
        List<Wish> l = new ArrayList<Wish>();
        for (Wish w : wishes.values()) if (!paidOnly || !"0".equals(w.status)) l.add(w);
        Collections.reverse(l);
        return l;
    }

    void copyFields(Wish w, JSONObject q) throws Exception {
        for (Iterator<String> it = q.keys(); it.hasNext();) {
            String k = it.next();
            if (!RESERVED.contains(k)) w.f.put(k, q.get(k));
        }
    }

    // ---- endpoints ----

    JSONObject call(String name, JSONObject q) throws Exception {
        String op = q.optString("op", "");
        if (name.equals("app-login.html")) return login(q);
        if (name.equals("app-register.html")) return register(q);
        if (name.equals("app-lostpassword.html")) return lostpassword(q, op);
        if (name.equals("app-gethuanxin.html")) return gethuanxin(q, op);
        if (name.equals("app-userprofile.html") || name.equals("editinfo.php")) return userprofile(q, name.equals("editinfo.php") ? "editinfo" : op);
        if (name.equals("app-firstcategory2.html") || name.equals("first_category.php")) return firstcategory(name.endsWith(".php"));
        if (name.equals("app-secondcategory.html")) return secondcategory(num(q, "catid"));
        if (name.equals("app-tradetype.html")) return tradetypes(num(q, "catid"));
        if (name.equals("app-citylist.html")) return cities();
        if (name.startsWith("app-sys")) return places(name, q);
        if (name.equals("app-publishwish.html") || name.equals("addwish.php")) return publish(q, name.endsWith(".php"));
        if (name.equals("app-editwish.html")) return editwish(q);
        if (name.equals("app-wishlist.html") || name.equals("app-search.html")) return wishlist(q, name.equals("app-search.html"));
        if (name.equals("app-wishshow.html")) return wishshow(q, op);
        if (name.equals("app-mywishlist.html")) return mywishlist(q, op);
        if (name.equals("app-mywishjoin.html")) return mywishjoin(q, op);
        if (name.equals("app-myfavorites.html")) return myfavorites(q);
        if (name.equals("app-mywishcomment.html")) return mywishcomment(q, op);
        if (name.equals("app-financelist.html")) return financelist(q);
        if (name.equals("app-cashout.html") || name.equals("app-transfermoney.html")) return money(q, name.equals("app-cashout.html"));
        if (name.equals("app-guestbook.html") || name.equals("feedback.php")) return guestbook(q);
        if (name.equals("app-articlelist.html")) return articles(q);
        return fail(0, "未知接口 " + name);
    }

    JSONObject login(JSONObject q) throws Exception {
        User u = byPhone(q.optString("username"));
        if (u == null || !u.password.equals(q.optString("password"))) return fail(2, "用户名或密码错误");
        return loginReply(u);
    }

    JSONObject register(JSONObject q) throws Exception {
        String phone = q.optString("username").trim();
        if (q.has("sendsms")) {
            if (!phone.matches("1\\d{10}")) return fail(2, "验证码发送失败");
            sms.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
            return fail(1, "验证码已发送");
        }
        String name = q.optString("name").trim();
        if (!phone.matches("1\\d{10}") || byPhone(phone) != null || q.optString("password").length() == 0) {
            return fail(2, "用户已存在或非法用户");
        }
        if (!q.optString("checkcode").trim().equals(sms.get(phone))) return fail(3, "验证码错误");
        if (name.length() == 0 || byName(name) != null) return fail(4, "昵称重复");
        User u = new User();
        u.uid = nextUid++;
        u.username = phone;
        u.password = q.optString("password");
        u.name = name;
        u.huanxin = "u" + u.uid;
        users.add(u);
        sms.remove(phone);
        return o("result", 1, "msg", "注册成功", "uid", u.uid);
    }

    JSONObject lostpassword(JSONObject q, String op) throws Exception {
        String phone = q.optString("username").trim();
        User u = byPhone(phone);
        if (op.equals("submit")) {
            if (u == null) return fail(2, "用户名不存在");
            if (!q.optString("checkcode").trim().equals(sms.get(phone))) return fail(3, "验证码错误");
            sms.remove(phone);
            verified.add(phone);
            return fail(1, "验证成功");
        }
        // editpassword: only for a phone that has just passed op=submit
        if (u == null || !verified.contains(phone) || q.optString("password").length() < 6) return fail(2, "修改密码失败");
        u.password = q.optString("password");
        verified.remove(phone);
        return fail(1, "修改密码成功");
    }

    JSONObject gethuanxin(JSONObject q, String op) throws Exception {
        User u = null;
        if (op.equals("getnickname")) {
            for (User x : users) if (x.huanxin.equals(q.optString("huanxin"))) u = x;
        } else {
            u = byUid(num(q, "uid"));
        }
        if (u == null) return o("result", 2, "msg", "许愿人账号不存在，或已被删除", "list", new JSONObject());
        return o("result", 1, "list", publicUser(u));
    }

    JSONObject userprofile(JSONObject q, String op) throws Exception {
        User u = byUid(num(q, "uid"));
        if (u == null) return fail(0, "用户不存在");
        if (op.equals("userprofile")) {
            return o("result", 1, "list", o("sex", u.sex, "birthday", u.birthday, "IDcard", u.idcard,
                    "updatetime", u.updatetime));
        }
        String nick = q.optString("nickname").trim();
        User other = byName(nick);
        if (nick.length() == 0 || (other != null && other != u)) return fail(2, "昵称已存在");
        u.name = nick;
        if (op.equals("edituser")) {
            String b = q.optString("birthday").trim();
            u.sex = num(q, "sex");
            u.birthday = b.matches("\\d{8}") ? b.substring(0, 4) + "-" + b.substring(4, 6) + "-" + b.substring(6) : b;
            u.idcard = q.optString("IDcard").trim();
            u.updatetime = System.currentTimeMillis() / 1000;
            return fail(1, "保存成功");
        }
        return fail(1, "修改成功");
    }

    JSONObject firstcategory(boolean old) throws Exception {
        JSONArray list = new JSONArray();
        if (old) {
            JSONArray a = seed.getJSONArray("oldfirst");
            for (int i = 0; i < a.length(); i++) list.put(a.getJSONObject(i));
        } else {
            for (JSONObject c : cats.values()) {
                if (c.getInt("parentid") == 0) list.put(o("catid", c.getInt("catid"), "catname", c.getString("catname")));
            }
        }
        return o("result", 1, "list", list);
    }

    JSONObject secondcategory(int parent) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : cats.values()) {
            if (c.getInt("parentid") == parent) list.put(o("catid", c.getInt("catid"), "catname", c.getString("catname")));
        }
        return o("result", list.length() > 0 ? 1 : 2, "list", list);
    }

    JSONObject tradetypes(int catid) throws Exception {
        JSONArray a = seed.getJSONArray("tradetypes"), list = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject t = a.getJSONObject(i);
            JSONArray ids = t.getJSONArray("catids");
            for (int j = 0; j < ids.length(); j++) {
                if (ids.getInt(j) == catid) list.put(o("id", t.getInt("id"), "name", t.getString("name"), "fieldtable", t.getString("fieldtable")));
            }
        }
        return o("result", list.length() > 0 ? 1 : 2, "list", list);
    }

    JSONObject cities() throws Exception {
        JSONArray a = seed.getJSONArray("cities");
        Map<String, JSONArray> groups = new TreeMap<String, JSONArray>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = new JSONObject(a.getJSONObject(i).toString());
            String key = (String) c.remove("key");
            if (!groups.containsKey(key)) groups.put(key, new JSONArray());
            groups.get(key).put(c);
        }
        JSONObject list = new JSONObject();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) list.put(e.getKey(), e.getValue());
        return o("result", 1, "list", list);
    }

    /** sysprovince {} / syscity {provinceid:name} / sysarea {cityid:name}: names, not ids. */
    JSONObject places(String name, JSONObject q) throws Exception {
        JSONArray provinces = seed.getJSONArray("provinces"), list = new JSONArray();
        String key = name.equals("app-sysprovince.html") ? "province" : name.equals("app-syscity.html") ? "city" : "area";
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            if (key.equals("province")) {
                names.add(p.getString("name"));
                continue;
            }
            JSONArray cities = p.getJSONArray("cities");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject c = cities.getJSONObject(j);
                if (key.equals("city") && p.getString("name").equals(q.optString("provinceid").trim())) names.add(c.getString("name"));
                if (key.equals("area") && c.getString("name").equals(q.optString("cityid").trim())) {
                    JSONArray areas = c.getJSONArray("areas");
                    for (int k = 0; k < areas.length(); k++) names.add(areas.getString(k));
                }
            }
        }
        for (int i = 0; i < names.size(); i++) list.put(o("id", "" + (i + 1), "name", names.get(i)));
        return o("result", list.length() > 0 ? 1 : 2, "list", list);
    }

    JSONObject publish(JSONObject q, boolean old) throws Exception {
        if (old) { // addwish.php: {cat_id, uid, title, descr, price}
            q.put("catid", q.opt("cat_id")).put("name", q.optString("title")).put("description", q.optString("descr"));
        }
        User u = byUid(num(q, "uid"));
        double price = dec(q.optString("price"));
        if (u == null) return fail(2, "请先登录");
        if (q.optString("name").trim().length() == 0) return fail(2, "标题不能为空");
        if (Double.isNaN(price) || price < 0) return fail(2, "月老费不正确");
        Wish w = new Wish();
        w.id = nextWish++;
        w.uid = u.uid;
        w.catid = num(q, "catid");
        w.ttid = num(q, "ttid");
        w.dateline = now();
        copyFields(w, q);
        w.f.put("price", m(price));
        wishes.put(w.id, w);
        return o("result", 1, "msg", "发布成功", "wishid", w.id);
    }

    JSONObject editwish(JSONObject q) throws Exception {
        Wish w = wishes.get(num(q, "id"));
        if (w == null) return fail(2, "愿望不存在");
        if (!q.has("submit")) return o("result", 1, "fieldtable", fieldtable(w), "list", wishJson(w));
        if (w.uid != num(q, "uid")) return fail(2, "只能修改自己的愿望");
        if (w.serveruid != 0) return fail(2, "愿望已选月老，不能修改");
        if (q.has("name") && q.optString("name").trim().length() == 0) return fail(2, "标题不能为空");
        String price = w.f.optString("price");
        double newPrice = dec(q.optString("price"));
        copyFields(w, q);
        // the price is paid for once the wish is paid; before that a new one may be set
        w.f.put("price", "0".equals(w.status) && !Double.isNaN(newPrice) && newPrice >= 0 ? m(newPrice) : price);
        if (num(q, "catid") != 0) w.catid = num(q, "catid");
        if (num(q, "ttid") != 0) w.ttid = num(q, "ttid");
        return fail(1, "修改成功");
    }

    /** The site of a siteid: a city's site_id, or its cityid (the location prompt sends that) mapped to the site_id. */
    String site(String siteid) throws Exception {
        JSONArray a = seed.getJSONArray("cities");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("cityid").equals(siteid.trim())) return a.getJSONObject(i).getString("site_id");
        }
        return siteid.trim();
    }

    /** app-wishlist {siteid, catid|cat_id, page|index, perpage|page_size}, app-search {siteid, keyword}. */
    JSONObject wishlist(JSONObject q, boolean search) throws Exception {
        int catid = q.has("catid") ? num(q, "catid") : num(q, "cat_id");
        String keyword = q.optString("keyword", "").trim().toLowerCase(Locale.ROOT), site = site(q.optString("siteid", ""));
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Wish w : sorted(true)) {
            if (site.length() > 0 && !site.equals(site(w.f.optString("siteid", "")))) continue; // a city's list: its own wishes
            String text = (w.f.optString("name", "") + "\n" + w.f.optString("description", "")).toLowerCase(Locale.ROOT);
            if (search ? keyword.length() > 0 && text.contains(keyword) : inCat(w.catid, catid)) all.add(wishJson(w));
        }
        return page(all, q);
    }

    JSONObject wishshow(JSONObject q, String op) throws Exception {
        int uid = num(q, "uid");
        Wish w = wishes.get(num(q, "id"));
        if (w == null) return fail(2, "愿望不存在");
        if (op.equals("addmyfav") || op.equals("del")) {
            if (byUid(uid) == null) return fail(2, "请先登录");
            if (op.equals("del")) favs(uid).remove(w.id); else favs(uid).add(w.id);
            return fail(1, op.equals("del") ? "已取消收藏" : "收藏成功");
        }
        if (op.equals("wishjoin")) {
            User u = byUid(uid);
            if (u == null) return fail(2, "请先登录");
            if (w.uid == uid) return fail(3, "不能自己帮自己圆梦");
            if (w.status.equals("3") || w.status.equals("4")) return fail(4, "该愿望已实现");
            if (w.joins.containsKey(uid)) return fail(1, "已参与");
            if (u.money < 0.5) return fail(5, "余额不足");
            fin(u, 0.5, 2, 3, "投稿付款：" + w.f.optString("name"));
            w.joins.put(uid, now());
            return fail(1, "参与成功");
        }
        return o("result", 1, "list", wishJson(w), "fieldtable", fieldtable(w), "isfav", favs(uid).contains(w.id) ? 1 : 0,
                "isjoin", w.joins.containsKey(uid) ? "1" : "", "piclist", piclist(w));
    }

    JSONObject mywishlist(JSONObject q, String op) throws Exception {
        int uid = num(q, "uid");
        List<JSONObject> all = new ArrayList<JSONObject>();
        if (op.length() == 0) {
            for (Wish w : sorted(false)) if (w.uid == uid) all.add(wishJson(w));
            return page(all, q);
        }
        Wish w = wishes.get(num(q, "id"));
        if (w == null || w.uid != uid) return fail(2, op.equals("del") ? "愿望删除失败" : "愿望不存在");
        String name = w.f.optString("name");
        if (op.equals("del")) {
            if (w.serveruid != 0) return fail(2, "目前不支持删除已选月老的愿望");
            if (!w.status.equals("0")) fin(byUid(w.uid), dec(w.f.optString("price")), 1, 2, "许愿退款：" + name);
            for (int j : w.joins.keySet()) fin(byUid(j), 0.5, 1, 4, "投稿退款：" + name);
            wishes.remove(w.id);
            for (Set<Integer> s : favs.values()) s.remove(w.id);
            return fail(1, "愿望删除成功");
        }
        if (op.equals("selectlist")) {
            for (Map.Entry<Integer, String> e : w.joins.entrySet()) {
                User j = byUid(e.getKey());
                all.add(o("id", "" + w.id, "uid", "" + j.uid, "name", j.name, "username", j.username, "avatar", j.avatar,
                        "dateline", e.getValue(), "huanxin", j.huanxin));
            }
            return page(all, q);
        }
        if (op.equals("selectresult")) {
            int s = num(q, "serveruid");
            if (w.status.equals("0")) return fail(2, "该愿望尚未付款");
            if (w.serveruid != 0) return fail(3, "一个愿望只能选一个月老哦");
            if (!w.joins.containsKey(s)) return fail(4, "该用户没有参与此愿望");
            w.serveruid = s;
            w.status = "3";
            fin(byUid(s), dec(w.f.optString("price")), 1, 5, "完成愿望：" + name);
            return fail(1, "选择月老成功");
        }
        return review(w, q, true); // servecomment
    }

    JSONObject review(Wish w, JSONObject q, boolean ofServer) throws Exception {
        int grade = num(q, ofServer ? "scgrade" : "ucgrade");
        if (w.serveruid == 0) return fail(2, "该愿望还没有月老");
        if ((ofServer ? w.servecomment : w.usercomment) == 1) return fail(3, "已经评价过了");
        if (grade < 1 || grade > 3) return fail(2, "请选择评价");
        if (ofServer) {
            w.servecomment = 1;
            w.scgrade = grade;
            w.sccontent = q.optString("sccontent").trim();
        } else {
            w.usercomment = 1;
            w.ucgrade = grade;
            w.uccontent = q.optString("uccontent").trim();
        }
        if (w.servecomment == 1 && w.usercomment == 1) w.status = "4";
        return fail(1, "评价成功");
    }

    JSONObject mywishjoin(JSONObject q, String op) throws Exception {
        int uid = num(q, "uid");
        if (op.equals("usercomment")) {
            Wish w = wishes.get(num(q, "id"));
            if (w == null || w.serveruid != uid) return fail(2, "只有月老才能评价许愿人");
            return review(w, q, false);
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Wish w : sorted(false)) if (w.joins.containsKey(uid)) all.add(wishJson(w).put("wishid", w.id));
        return page(all, q);
    }

    JSONObject myfavorites(JSONObject q) throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (int id : favs(num(q, "uid"))) if (wishes.containsKey(id)) all.add(0, wishJson(wishes.get(id)));
        return page(all, q);
    }

    /** List: type "1" my wishes with a 月老, "2" wishes where I am the 月老; stype 1 I have reviewed, 2 not yet. */
    JSONObject mywishcomment(JSONObject q, String op) throws Exception {
        if (op.equals("view")) {
            Wish w = wishes.get(num(q, "id"));
            if (w == null) return fail(2, "愿望不存在");
            return o("result", 1, "fieldtable", fieldtable(w), "list", wishJson(w));
        }
        int uid = num(q, "uid"), stype = num(q, "stype");
        boolean server = q.optString("type", "1").trim().equals("2");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Wish w : sorted(false)) {
            if (w.serveruid == 0 || (server ? w.serveruid != uid : w.uid != uid)) continue;
            int mine = server ? w.usercomment : w.servecomment;
            if (stype == 0 || (stype == 1) == (mine == 1)) all.add(wishJson(w));
        }
        return page(all, q);
    }

    JSONObject financelist(JSONObject q) throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject r : finance) if (r.getInt("uid") == num(q, "uid")) all.add(0, r);
        return page(all, q);
    }

    /** app-cashout / app-transfermoney: read the balance, or with submit move money. */
    JSONObject money(JSONObject q, boolean cashout) throws Exception {
        User u = byUid(num(q, "uid"));
        if (u == null) return fail(2, "尚未登录");
        if (!q.has("submit")) return o("result", 1, "list", o("money", m(u.money)));
        double money = dec(q.optString("money"));
        User to = cashout ? null : byPhone(q.optString("username"));
        if (!cashout && (to == null || to == u)) return fail(2, "此用户名不存在");
        if (Double.isNaN(money) || money <= 0) return fail(4, "金额不正确");
        if (money > u.money + 0.001) return fail(3, "您的余额不足");
        if (cashout) {
            fin(u, money, 2, 8, "余额提现");
            cashouts.add(new JSONObject(q.toString()).put("dateline", now()));
            return fail(1, "提现成功");
        }
        fin(u, money, 2, 7, "余额转出：转给" + to.username);
        fin(to, money, 1, 6, "余额转入：来自" + u.username);
        return fail(1, "转账成功");
    }

    /** app-guestbook and feedback.php: the message as sent; both screens check the content first. */
    JSONObject guestbook(JSONObject q) throws Exception {
        guestbook.add(new JSONObject(q.toString()).put("dateline", now()));
        return fail(1, "提交成功");
    }

    JSONObject articles(JSONObject q) throws Exception {
        JSONArray a = seed.getJSONArray("articles");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject x = a.getJSONObject(i);
            if (x.getInt("catid") == num(q, "catid")) {
                all.add(o("id", x.getInt("id"), "catid", x.getInt("catid"), "name", x.getString("name"), "dateline", x.getString("dateline")));
            }
        }
        return page(all, q);
    }

    /** A multipart upload (uid in the query): the avatar endpoints set the user's avatar; any other path stores a picture. */
    JSONObject upload(String name, Map<String, String> query, String filename, byte[] data) throws Exception {
        boolean avatar = name.startsWith("app-avatarupload") || name.startsWith("avatarupload");
        User u = byUid(num(query.get("uid")));
        if (data == null) return fail(2, "没有上传文件");
        if (avatar && u == null) return fail(2, "用户不存在");
        String ext = filename != null && filename.lastIndexOf('.') > 0 ? filename.substring(filename.lastIndexOf('.')) : ".jpg";
        String path = (avatar ? "avatar_" + u.uid + "_" : "pic_") + nextFile++ + ext.toLowerCase(Locale.ROOT);
        files.put(path, data);
        if (avatar) u.avatar = path;
        return o("result", 1, "filepath", path);
    }
}
