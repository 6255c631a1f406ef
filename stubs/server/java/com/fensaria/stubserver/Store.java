// Stand-in for the app's backend data and business rules (api.example / portal.example / rcloud.example):
// static data from stubs/server/data.json plus users, orders, messages, contacts and uploads held in memory.
package com.fensaria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class Store {
    static final long DAY = 24L * 60 * 60 * 1000;

    private final JsonObject data;
    private final String base;
    private final Map<Integer, JsonObject> cars = new LinkedHashMap<>();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();      // mobile -> last SMS code
    private final Map<String, JsonObject> users = new HashMap<>();  // mobile -> user
    private final Map<String, JsonObject> tokens = new HashMap<>(); // token -> user
    private final List<JsonObject> orders = new ArrayList<>();      // {userId, detail(OrderDetail)}
    private final List<JsonObject> messages = new ArrayList<>();    // Message + userId
    private final Map<String, JsonArray> contacts = new HashMap<>(); // userId -> contacts
    private final Set<String> images = new HashSet<>();             // stored imagePaths
    private int orderSeq;
    private int msgSeq;

    Store(JsonObject data, String base) {
        this.data = data;
        this.base = base;
        for (JsonElement e : data.getAsJsonArray("cars")) {
            cars.put(e.getAsJsonObject().get("productId").getAsInt(), e.getAsJsonObject());
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "成功");
        if (data != null) r.add("data", data);
        return r;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key, long def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static long days(long get, long ret) {
        return Math.max(1, (ret - get + DAY - 1) / DAY);
    }

    String stat(String type, String kind, int id) {
        return base + "/stat?type=" + type + "&kind=" + kind + "&id=" + id;
    }

    String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : base + path;
    }

    // ---- users ----

    synchronized JsonObject user(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    synchronized JsonObject sendCode(JsonObject b) {
        String mobile = str(b, "mobile");
        if (mobile == null || !mobile.matches("^(1[3-9])\\d{9}$")) return fail(400, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return ok(null);
    }

    synchronized JsonObject login(JsonObject b) {
        String mobile = str(b, "mobile");
        String code = str(b, "code");
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) return fail(400, "验证码错误");
        JsonObject u = users.get(mobile);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userId", String.valueOf(10001 + users.size()));
            u.addProperty("nickname", "用户" + mobile.substring(7));
            u.addProperty("mobile", mobile);
            u.addProperty("profile", "");
            users.put(mobile, u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JsonObject r = u.deepCopy();
        r.addProperty("token", token);
        return ok(r);
    }

    synchronized JsonObject logout(String token) {
        tokens.remove(token);
        return ok(null);
    }

    synchronized JsonObject updateInfo(JsonObject u, JsonObject b) {
        String nickname = str(b, "nickname");
        if (nickname == null || nickname.trim().isEmpty()) return fail(400, "昵称不能为空");
        u.addProperty("nickname", nickname.trim());
        return ok(null);
    }

    synchronized JsonObject updateProfile(JsonObject u, JsonObject b) {
        String img = str(b, "img");
        if (img == null || !images.contains(img)) return fail(400, "图片不存在,请重新上传");
        u.addProperty("profile", base + "/" + img);
        return ok(null);
    }

    synchronized JsonObject uploaded(String imagePath) {
        images.add(imagePath);
        JsonObject r = new JsonObject();
        r.addProperty("imagePath", imagePath);
        r.addProperty("imageUrl", base + "/" + imagePath);
        return ok(r);
    }

    synchronized JsonObject contacts(JsonObject u) {
        return ok(contacts.getOrDefault(str(u, "userId"), new JsonArray()).deepCopy());
    }

    /** save replaces the user's list; sync adds new mobiles and renames known ones. */
    synchronized JsonObject saveContacts(JsonObject u, JsonElement body, boolean replace) {
        if (body == null || !body.isJsonArray()) return fail(400, "联系人格式错误");
        String userId = str(u, "userId");
        JsonArray list = replace ? new JsonArray() : contacts.getOrDefault(userId, new JsonArray());
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject same = null;
            for (JsonElement old : list) {
                if (String.valueOf(str(c, "mobile")).equals(str(old.getAsJsonObject(), "mobile"))) same = old.getAsJsonObject();
            }
            if (same != null) {
                same.addProperty("name", str(c, "name"));
            } else {
                JsonObject n = new JsonObject();
                n.addProperty("name", str(c, "name"));
                n.addProperty("mobile", str(c, "mobile"));
                list.add(n);
            }
        }
        contacts.put(userId, list);
        return ok(null);
    }

    // ---- static lists ----

    synchronized JsonObject cities() {
        JsonArray hots = new JsonArray();
        TreeMap<String, JsonArray> groups = new TreeMap<>();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (c.remove("hot") != null) hots.add(c);
            groups.computeIfAbsent(str(c, "cityPrefix"), k -> new JsonArray()).add(c);
        }
        JsonObject map = new JsonObject();
        groups.forEach(map::add);
        JsonObject d = new JsonObject();
        d.add("hots", hots);
        d.add("cities", map);
        return ok(d);
    }

    synchronized JsonObject ads(String position, String cityNo) {
        List<JsonObject> found = new ArrayList<>();
        for (String city : new String[]{cityNo == null ? "" : cityNo, ""}) {
            for (JsonElement e : data.getAsJsonArray("ads")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("positionCode").getAsString().equals(position) && a.get("cityNo").getAsString().equals(city)) found.add(a);
            }
            if (!found.isEmpty()) break;
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : found) {
            int id = a.get("id").getAsInt();
            JsonObject car = cars.get((int) num(a, "pid", 0));
            JsonObject h = new JsonObject();
            h.addProperty("mid", id);
            h.addProperty("pid", car == null ? 0 : car.get("productId").getAsInt());
            h.addProperty("title", a.has("title") || car == null ? str(a, "title") : str(car, "productName"));
            h.addProperty("img", a.has("img") || car == null ? base + "/img/" + str(a, "img") + ".png" : picture(car));
            h.addProperty("bp", car == null ? 0 : car.get("dailyAvePrice").getAsLong());
            h.addProperty("lp", abs(str(a, "lp")));
            h.addProperty("pm", stat("show", "ad", id));
            h.addProperty("cm", stat("click", "ad", id));
            out.add(h);
        }
        return ok(out);
    }

    synchronized JsonObject hotWords(String cityNo) {
        JsonObject words = data.getAsJsonObject("hotWords");
        JsonElement list = words.get(cityNo == null ? "" : cityNo);
        return ok(list != null ? list.deepCopy() : words.get("").deepCopy());
    }

    synchronized JsonObject version() {
        JsonObject v = data.getAsJsonObject("version").deepCopy();
        v.addProperty("apkUrl", base + "/apk/fensaria-" + str(v, "versionName") + ".apk");
        return v;
    }

    synchronized String versionName() {
        return str(data.getAsJsonObject("version"), "versionName");
    }

    synchronized void setVersion(int versionCode, String versionName, boolean forceUpdate) {
        JsonObject v = data.getAsJsonObject("version");
        v.addProperty("versionCode", versionCode);
        v.addProperty("versionName", versionName);
        v.addProperty("forceUpdate", forceUpdate);
    }

    synchronized void setStock(int productId, int stock) {
        cars.get(productId).addProperty("stock", stock);
    }

    synchronized void setPrice(int productId, int dailyAvePrice) {
        cars.get(productId).addProperty("dailyAvePrice", dailyAvePrice);
    }

    // ---- cars ----

    private String picture(JsonObject car) {
        return base + "/img/car-" + car.get("productId").getAsInt() + ".png";
    }

    /** Stock minus the in-progress orders of the car overlapping [get, ret). */
    private int free(JsonObject car, long get, long ret) {
        int n = car.get("stock").getAsInt();
        for (JsonObject o : orders) {
            JsonObject info = o.getAsJsonObject("detail").getAsJsonObject("orderInfo");
            if (num(info, "productId", 0) == car.get("productId").getAsInt() && num(info, "phase", 0) == 1
                    && num(info, "getTime", 0) < ret && get < num(info, "returnTime", 0)) n--;
        }
        return n;
    }

    private JsonObject carView(JsonObject car, long get, long ret) {
        int id = car.get("productId").getAsInt();
        JsonObject c = new JsonObject();
        c.addProperty("productId", id);
        c.addProperty("saleable", free(car, get, ret) > 0 ? 1 : 0);
        c.addProperty("productName", str(car, "productName"));
        c.addProperty("description", str(car, "description"));
        c.addProperty("dailyAvePrice", car.get("dailyAvePrice").getAsInt());
        c.addProperty("predictTotalPrice", car.get("dailyAvePrice").getAsLong() * days(get, ret));
        c.addProperty("collected", 0);
        c.addProperty("picture", picture(car));
        c.addProperty("impressionUrl", stat("show", "car", id));
        c.addProperty("clickUrl", stat("click", "car", id));
        return c;
    }

    private static long getTime(JsonObject b) {
        return num(b, "getTime", System.currentTimeMillis());
    }

    private static long returnTime(JsonObject b) {
        return num(b, "returnTime", getTime(b) + DAY);
    }

    static JsonObject page(List<JsonObject> all, long pageNo, long pageSize) {
        int size = (int) Math.max(1, pageSize);
        int current = (int) Math.max(1, pageNo);
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) records.add(all.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("current", current);
        p.addProperty("pages", (all.size() + size - 1) / size);
        p.addProperty("size", size);
        p.addProperty("total", all.size());
        p.add("records", records);
        return p;
    }

    synchronized JsonObject search(JsonObject b) {
        String city = str(b, "cityNo");
        String kw = str(b, "keyword");
        kw = kw == null ? "" : kw.trim().toLowerCase();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : cars.values()) {
            if (city != null && !city.isEmpty() && !city.equals(str(car, "cityNo"))) continue;
            if (!kw.isEmpty() && !(str(car, "productName") + " " + str(car, "description")).toLowerCase().contains(kw)) continue;
            list.add(carView(car, getTime(b), returnTime(b)));
        }
        return ok(page(list, num(b, "pageNo", 1), num(b, "pageSize", 20)));
    }

    synchronized JsonObject recommend(JsonObject b) {
        int pid = (int) num(b, "productId", 0);
        String city = str(b, "cityNo");
        if ((city == null || city.isEmpty()) && cars.containsKey(pid)) city = str(cars.get(pid), "cityNo");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : cars.values()) {
            if (car.get("productId").getAsInt() == pid || !String.valueOf(city).equals(str(car, "cityNo"))) continue;
            JsonObject c = carView(car, getTime(b), returnTime(b));
            if (c.get("saleable").getAsInt() == 1 && list.size() < 10) list.add(c);
        }
        return ok(page(list, 1, 10));
    }

    synchronized JsonObject confirm(JsonObject b) {
        JsonObject car = cars.get((int) num(b, "productId", 0));
        if (car == null) return fail(400, "该车型不存在");
        long get = getTime(b), ret = returnTime(b);
        long days = days(get, ret);
        JsonArray items = new JsonArray();
        long total = car.get("dailyAvePrice").getAsLong() * days + data.get("poundage").getAsLong();
        for (JsonElement e : data.getAsJsonArray("serviceItems")) {
            items.add(e.deepCopy());
            if (num(e.getAsJsonObject(), "requisite", 0) == 1) total += fee(e.getAsJsonObject(), days);
        }
        JsonObject info = new JsonObject();
        info.addProperty("productId", car.get("productId").getAsInt());
        info.addProperty("productName", str(car, "productName"));
        info.addProperty("getTime", get);
        info.addProperty("returnTime", ret);
        info.addProperty("getLocation", str(b, "getLocation") == null ? "" : str(b, "getLocation"));
        info.addProperty("returnLocation", str(b, "returnLocation") == null ? "" : str(b, "returnLocation"));
        info.addProperty("dailyAvePrice", car.get("dailyAvePrice").getAsInt());
        info.addProperty("poundage", data.get("poundage").getAsInt());
        info.addProperty("totalFee", total);
        info.add("orderResume", new JsonArray());
        JsonObject d = new JsonObject();
        d.add("product", carView(car, get, ret));
        d.addProperty("checkCommand", 1);
        d.add("poundage", data.get("poundage"));
        d.add("serviceItems", items);
        d.add("tips", data.get("tips").deepCopy());
        d.add("orderInfo", info);
        return ok(d);
    }

    private static long fee(JsonObject item, long days) {
        return num(item, "unit", 0) == 1 ? num(item, "fee", 0) * days : num(item, "fee", 0);
    }

    // ---- orders ----

    synchronized JsonObject submit(JsonObject u, JsonObject b) {
        JsonObject car = cars.get((int) num(b, "productId", 0));
        if (car == null) return fail(400, "该车型不存在");
        JsonObject in = b.getAsJsonObject("orderInfo");
        if (in == null || !in.has("getTime") || !in.has("returnTime")) return fail(400, "请选择取还车时间");
        long get = num(in, "getTime", 0), ret = num(in, "returnTime", 0);
        if (ret <= get) return fail(400, "还车时间须晚于取车时间");
        if (free(car, get, ret) <= 0) return fail(400, "该产品当前时间不可租");
        long days = days(get, ret);
        Set<String> chosen = new HashSet<>();
        if (b.has("serviceItems")) {
            for (JsonElement e : b.getAsJsonArray("serviceItems")) chosen.add(str(e.getAsJsonObject(), "termContent"));
        }
        JsonArray items = new JsonArray();
        long total = car.get("dailyAvePrice").getAsLong() * days + data.get("poundage").getAsLong();
        for (JsonElement e : data.getAsJsonArray("serviceItems")) {
            JsonObject item = e.getAsJsonObject();
            if (num(item, "requisite", 0) == 1 || chosen.contains(str(item, "termContent"))) {
                JsonObject c = item.deepCopy();
                c.addProperty("isCheck", true);
                items.add(c);
                total += fee(item, days);
            }
        }
        long now = System.currentTimeMillis();
        String orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%06d", ++orderSeq);
        JsonArray keepers = data.getAsJsonArray("keepers");
        JsonObject gk = keepers.get(orderSeq % keepers.size()).getAsJsonObject();
        JsonObject rk = keepers.get((orderSeq + 1) % keepers.size()).getAsJsonObject();
        JsonArray resume = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orderSteps")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("executeTime", resume.size() == 0 ? now : 0);
            resume.add(s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", orderNo);
        o.addProperty("productId", car.get("productId").getAsInt());
        o.addProperty("productName", str(car, "productName"));
        o.addProperty("getTime", get);
        o.addProperty("returnTime", ret);
        o.addProperty("submitTime", now);
        o.addProperty("getLocation", str(in, "getLocation") == null ? "" : str(in, "getLocation"));
        o.addProperty("returnLocation", str(in, "returnLocation") == null ? "" : str(in, "returnLocation"));
        o.addProperty("getKeeperName", str(gk, "name"));
        o.addProperty("getKeeperMobile", str(gk, "mobile"));
        o.addProperty("returnKeeperName", str(rk, "name"));
        o.addProperty("returnKeeperMobile", str(rk, "mobile"));
        o.addProperty("firstOrderInvitationCode", str(in, "firstOrderInvitationCode") == null ? "" : str(in, "firstOrderInvitationCode"));
        o.addProperty("totalFee", total);
        o.addProperty("poundage", data.get("poundage").getAsInt());
        o.addProperty("dailyAvePrice", car.get("dailyAvePrice").getAsInt());
        o.addProperty("allowCancel", car.has("allowCancel") ? car.get("allowCancel").getAsInt() : data.get("allowCancel").getAsInt());
        o.addProperty("phase", 1);
        o.add("status", resume.get(0).getAsJsonObject().get("state"));
        o.add("orderResume", resume);
        JsonObject d = new JsonObject();
        d.addProperty("productId", car.get("productId").getAsInt());
        d.add("product", carView(car, get, ret));
        d.add("orderInfo", o);
        d.add("serviceItems", items);
        if (b.has("driver")) d.add("driver", b.get("driver"));
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", str(u, "userId"));
        rec.add("detail", d);
        orders.add(rec);
        message(str(u, "userId"), "订单提交成功", "您预订的" + str(car, "productName") + "已提交,订单号" + orderNo, orderNo);
        return ok(detail(rec));
    }

    private JsonObject detail(JsonObject rec) {
        JsonObject d = rec.getAsJsonObject("detail").deepCopy();
        d.add("cancelReasons", data.get("cancelReasons").deepCopy());
        d.add("hotline", data.get("hotline"));
        return d;
    }

    private JsonObject find(JsonObject u, String orderNo) {
        for (JsonObject rec : orders) {
            if (String.valueOf(orderNo).equals(str(rec.getAsJsonObject("detail").getAsJsonObject("orderInfo"), "orderNo"))
                    && (u == null || str(u, "userId").equals(str(rec, "userId")))) return rec;
        }
        return null;
    }

    private static JsonObject info(JsonObject rec) {
        return rec.getAsJsonObject("detail").getAsJsonObject("orderInfo");
    }

    synchronized JsonObject orderDetail(JsonObject u, String orderNo) {
        JsonObject rec = find(u, orderNo);
        return rec == null ? fail(404, "订单不存在") : ok(detail(rec));
    }

    synchronized JsonObject orderList(JsonObject u, int phase, long pageNo, long pageSize) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject rec = orders.get(i);
            if (str(u, "userId").equals(str(rec, "userId")) && num(info(rec), "phase", 0) == phase) {
                JsonObject o = info(rec).deepCopy();
                o.remove("orderResume");
                list.add(o);
            }
        }
        JsonObject p = page(list, pageNo, pageSize);
        p.add("cancelReasons", data.get("cancelReasons").deepCopy());
        p.add("hotline", data.get("hotline"));
        return ok(p);
    }

    synchronized JsonObject orderCount(JsonObject u) {
        int n = 0;
        for (JsonObject rec : orders) if (str(u, "userId").equals(str(rec, "userId"))) n++;
        JsonObject r = new JsonObject();
        r.addProperty("orderCount", n);
        return ok(r);
    }

    synchronized JsonObject cancel(JsonObject u, JsonObject b) {
        JsonObject rec = find(u, str(b, "orderNo"));
        if (rec == null) return fail(404, "订单不存在");
        JsonObject o = info(rec);
        if (num(o, "phase", 0) != 1 || num(o, "allowCancel", 0) == 0) return fail(400, "该订单当前不可取消");
        if (num(o, "allowCancel", 0) == 2) return fail(400, "请联系客服取消订单");
        String reason = str(b, "reasonDescription");
        for (JsonElement e : data.getAsJsonArray("cancelReasons")) {
            if (num(e.getAsJsonObject(), "reasonId", -1) == num(b, "reasonId", -2)) reason = str(e.getAsJsonObject(), "reasonDescription");
        }
        JsonArray resume = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("orderResume")) {
            if (num(e.getAsJsonObject(), "executeTime", 0) != 0) resume.add(e);
        }
        JsonObject step = data.getAsJsonObject("cancelStep").deepCopy();
        step.addProperty("executeTime", System.currentTimeMillis());
        resume.add(step);
        o.add("orderResume", resume);
        o.add("status", step.get("state"));
        o.addProperty("phase", 3);
        o.addProperty("allowCancel", 0);
        o.addProperty("cancelReason", reason == null ? "" : reason);
        message(str(rec, "userId"), "订单已取消", "您的订单" + str(o, "orderNo") + "已取消" + (reason == null ? "" : ":" + reason), str(o, "orderNo"));
        return ok(null);
    }

    /** Test hook: moves an order to a step of data.orderSteps (the last one finishes it) or to cancelStep. */
    synchronized void setOrderStatus(String orderNo, int status) {
        JsonObject rec = find(null, orderNo);
        JsonObject o = info(rec);
        long now = System.currentTimeMillis();
        if (status == data.getAsJsonObject("cancelStep").get("state").getAsInt()) {
            JsonObject b = new JsonObject();
            b.addProperty("orderNo", orderNo);
            o.addProperty("allowCancel", 1);
            cancel(null, b);
            return;
        }
        String desc = null;
        boolean reached = true;
        for (JsonElement e : o.getAsJsonArray("orderResume")) {
            JsonObject s = e.getAsJsonObject();
            if (reached && num(s, "executeTime", 0) == 0) s.addProperty("executeTime", now);
            if (!reached) s.addProperty("executeTime", 0);
            if (num(s, "state", 0) == status) {
                reached = false;
                desc = str(s, "stateDesc");
            }
        }
        JsonArray steps = data.getAsJsonArray("orderSteps");
        o.addProperty("status", status);
        o.addProperty("phase", steps.get(steps.size() - 1).getAsJsonObject().get("state").getAsInt() == status ? 2 : 1);
        if (o.get("phase").getAsInt() == 2) o.addProperty("allowCancel", 0);
        message(str(rec, "userId"), "订单状态更新", "您的订单" + orderNo + (desc == null ? "状态已更新" : ":" + desc), orderNo);
    }

    synchronized void setAllowCancel(String orderNo, int allowCancel) {
        info(find(null, orderNo)).addProperty("allowCancel", allowCancel);
    }

    // ---- messages ----

    private void message(String userId, String title, String text, String orderNo) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", ++msgSeq);
        m.addProperty("msgType", 1);
        m.addProperty("title", title);
        m.addProperty("orderStatus", text);
        m.addProperty("readStatus", 0);
        m.addProperty("orderNo", Long.parseLong(orderNo));
        m.addProperty("sendTime", System.currentTimeMillis());
        m.addProperty("userId", userId);
        messages.add(m);
    }

    synchronized JsonObject messages(JsonObject u, long pageNumber, long pageSize) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (str(u, "userId").equals(str(messages.get(i), "userId"))) {
                JsonObject m = messages.get(i).deepCopy();
                m.remove("userId");
                list.add(m);
            }
        }
        return ok(page(list, pageNumber, pageSize));
    }

    synchronized JsonObject unreadCount(JsonObject u) {
        int n = 0;
        for (JsonObject m : messages) {
            if (str(u, "userId").equals(str(m, "userId")) && num(m, "readStatus", 0) == 0) n++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("unreadCount", n);
        return ok(r);
    }

    synchronized JsonObject markRead(JsonObject u, JsonObject b) {
        Set<Long> ids = new HashSet<>();
        if (b.has("msgIds")) for (JsonElement e : b.getAsJsonArray("msgIds")) ids.add(e.getAsLong());
        for (JsonObject m : messages) {
            if (str(u, "userId").equals(str(m, "userId")) && ids.contains(num(m, "msgId", 0))) m.addProperty("readStatus", 1);
        }
        return ok(null);
    }
}
