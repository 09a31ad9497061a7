// Stand-in for the shop's backend (not available here): the /api/home and /wap json endpoints the app calls, answered from the Store in the shapes the app reads.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    /** The reply for a json endpoint, or null when the path names none. */
    ShopServer.Reply handle(ShopServer.Request r) {
        synchronized (store) {
            if (r.path.startsWith("/api/home/")) {
                Map<String, Object> reply = api(r.path.substring("/api/home/".length()), r);
                return reply == null ? null : ShopServer.Reply.json(200, reply);
            }
            if (r.path.startsWith("/wap/")) {
                return wap(r.path.substring("/wap/".length()), r);
            }
            return null;
        }
    }

    // ---- /api/home/...: {"isOk":bool,"msg":"...","data":...} ----

    private Map<String, Object> api(String p, ShopServer.Request r) {
        String phone = r.param("phone").trim();
        Store.Member m = store.find(phone);
        switch (p) {
            case "sign/registerd":
                if (phone.isEmpty()) {
                    return fail("请输入手机号码");
                }
                return ok("查询成功", map("registerd", m != null));
            case "sms/sendVerifyCodeByRegister":
                if (!phone.matches("1\\d{10}")) {
                    return fail("请输入正确的手机号码");
                }
                store.issueCode(phone, Store.REGISTER);
                return ok("验证码已发送", map());
            case "sign/up": {
                String password = r.param("password").trim();
                if (!phone.matches("1\\d{10}")) {
                    return fail("请输入正确的手机号码");
                }
                if (m != null) {
                    return fail("该手机号已注册");
                }
                if (password.isEmpty()) {
                    return fail("请输入密码");
                }
                if (!store.useCode(phone, Store.REGISTER, r.param("verifyCode"))) {
                    return fail("验证码错误");
                }
                m = store.create(phone, password, r.param("nickname").trim());
                return ok("注册成功", map("Member", member(m, false)));
            }
            case "sign/in":
                if (m == null || !m.password.equals(r.param("password").trim())) {
                    return fail("账号或密码错误");
                }
                return login(m);
            case "sign/sms":
                if (m == null) {
                    return fail("该手机号未注册");
                }
                if (!store.useCode(phone, Store.REGISTER, r.param("verifyCode"))) {
                    return fail("验证码错误");
                }
                return login(m);
            case "sms/sendVerifyCodeByRestPassword":
            case "sms/sendVerifyCodeByPayPwd":
                if (m == null) {
                    return fail("该手机号未注册");
                }
                store.issueCode(phone, p.endsWith("PayPwd") ? Store.PAY_PWD : Store.REST_PASSWORD);
                return ok("验证码已发送", map());
            case "sign/restPassword": {
                String password = r.param("password").trim();
                if (m == null) {
                    return fail("该手机号未注册");
                }
                if (password.isEmpty()) {
                    return fail("请输入密码");
                }
                if (!store.useCode(phone, Store.REST_PASSWORD, r.param("verifyCode"))) {
                    return fail("验证码错误");
                }
                m.password = password;
                return ok("密码修改成功", map());
            }
            case "sign/queryPayPwdStatus":
                if (m == null) {
                    return fail("该手机号未注册");
                }
                return ok("查询成功", map("status", m.payOpen ? "1" : "0"));
            case "sign/queryKmMember":
                if (m == null) {
                    return fail("该手机号未注册");
                }
                return ok("查询成功", map("resultCode", !m.offlineMember ? "2001" : m.offlineBound ? "0" : "2011"));
            case "sign/setPayPwd":
            case "sign/resetPayPwd":
            case "sign/resetPayPwdWithoutOldPwd":
                return setPayPwd(p, m, r);
            case "sign/closePayPwd":
                if (m == null) {
                    return fail("该手机号未注册");
                }
                if (!m.payOpen) {
                    return fail("支付密码未开启");
                }
                if (!m.payPwd.equals(r.param("paypwd"))) {
                    return fail("支付密码错误");
                }
                m.payOpen = false;
                return ok("支付密码已关闭", map());
            case "sign/bindKmValidatePayPwd":
                if (m == null) {
                    return fail("该手机号未注册");
                }
                if (!m.offlineMember) {
                    return fail("您还不是线下会员");
                }
                if (m.offlineBound) {
                    return fail("线下会员已绑定");
                }
                if (!m.offlinePayPwd.equals(r.param("paypwd"))) {
                    return fail("线下支付密码错误");
                }
                // The bound account pays with the offline pay password from now on.
                m.offlineBound = true;
                m.payPwd = m.offlinePayPwd;
                m.payOpen = true;
                return ok("线下会员绑定成功", map());
            case "member/setNickname": {
                m = store.findById(r.param("id"));
                String nickname = r.param("nickname").trim();
                if (m == null) {
                    return fail("用户不存在");
                }
                if (nickname.isEmpty()) {
                    return fail("昵称不能为空");
                }
                if (nickname.length() < 2 || nickname.length() > 15) {
                    return fail("昵称长度为2-15个字");
                }
                m.nickname = nickname;
                return ok("昵称修改成功", map("Member", member(m, false)));
            }
            case "member/setHeadImg": {
                m = store.findById(r.param("id"));
                if (m == null) {
                    return fail("用户不存在");
                }
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(r.param("headImg"));
                } catch (IllegalArgumentException e) {
                    img = new byte[0];
                }
                String ext = ShopServer.imageType(img) == null ? null
                        : ShopServer.imageType(img).equals("image/png") ? ".png" : ".jpg";
                if (ext == null) {
                    return fail("图片格式不正确");
                }
                store.storeAvatar(m, img, ext);
                return ok("头像修改成功", map("Member", member(m, false)));
            }
            case "version/index": {
                int[] client = version(r.param("version"));
                if (client == null) {
                    return fail("版本号不正确");
                }
                boolean update = compare(version(store.appVersion), client) > 0;
                return ok(update ? "发现新版本" : "已是最新版本", map("update", update,
                        "force", update && store.forceUpdate, "version", store.appVersion, "jumpLink", store.jumpLink));
            }
            case "version/indexJs":
                return ok("查询成功", map("version", store.jsVersion));
            default:
                return null;
        }
    }

    private Map<String, Object> login(Store.Member m) {
        String token = store.newToken(m);
        String sessionId = store.newSession(token);
        return ok("登录成功", map("Member", member(m, true), "data", map("token", token, "sessionId", sessionId)));
    }

    private Map<String, Object> setPayPwd(String p, Store.Member m, ShopServer.Request r) {
        String first = r.param("firstpwd");
        if (m == null) {
            return fail("该手机号未注册");
        }
        if (!first.equals(r.param("secondpwd"))) {
            return fail("两次输入的密码不一致");
        }
        if (!first.matches("\\d{6}")) {
            return fail("支付密码须为6位数字");
        }
        if (p.equals("sign/resetPayPwd")) {
            if (m.payPwd == null) {
                return fail("尚未设置支付密码");
            }
            if (!m.payPwd.equals(r.param("oldPwd"))) {
                return fail("原支付密码错误");
            }
        }
        if (!store.useCode(m.phone, Store.PAY_PWD, r.param("verifyCode"))) {
            return fail("验证码错误");
        }
        m.payPwd = first;
        m.payOpen = true;
        return ok(p.equals("sign/setPayPwd") ? "支付密码设置成功" : "支付密码修改成功", map());
    }

    private static Map<String, Object> member(Store.Member m, boolean login) {
        Map<String, Object> o = map("id", m.id, "memberId", m.memberId, "phone", m.phone,
                "nickname", m.nickname, "headImg", m.headImg);
        if (login) {
            o.put("isLogin", "1");
        }
        return o;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("isOk", true, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("isOk", false, "msg", msg, "data", map());
    }

    /** "1.2.10" -> {1,2,10}; null when not dotted numbers. */
    private static int[] version(String v) {
        if (v == null || !v.trim().matches("\\d+(\\.\\d+)*")) {
            return null;
        }
        String[] parts = v.trim().split("\\.");
        int[] n = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            n[i] = Integer.parseInt(parts[i]);
        }
        return n;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    // ---- /wap/...: {"code":200,"data":{...}}, errors {"code":c,"data":{"error":"..."}} ----

    private ShopServer.Reply wap(String p, ShopServer.Request r) {
        String token = r.param("token").trim();
        Store.Member m;
        switch (p) {
            case "home/login/rsession.json": {
                if (store.byToken(token) == null) {
                    return error(400, "登录信息已失效");
                }
                String id = store.newSession(token);
                return wapOk(map()).cookie("SESSION=" + id + "; Path=/" + domain(r.host));
            }
            case "home/login/logout.json":
                if (store.byToken(token) == null) {
                    return error(400, "登录信息已失效");
                }
                store.endToken(token);
                return wapOk(map()).cookie("SESSION=; Max-Age=0; Path=/" + domain(r.host));
            case "member/message/unread/count.json":
                if (store.byToken(token) == null) {
                    return error(401, "请先登录");
                }
                return wapOk(map("count", 0));
            case "cart/count.json":
                m = store.bySession(r.cookies.get("SESSION"));
                if (m == null) {
                    return error(401, "请先登录");
                }
                return wapOk(map("count", store.count(m.phone)));
            case "cart/add.json":
                return addToCart(r);
            case "user/info/number.json":
                m = store.byToken(token);
                if (m == null) {
                    return error(400, "登录信息已失效");
                }
                return wapOk(map("memberPoints", m.points, "couponNumber", m.coupons));
            case "member/orders/count/info.json":
                m = store.byToken(token);
                if (m == null) {
                    return error(400, "登录信息已失效");
                }
                return wapOk(map("ordersNewCount", m.ordersNewCount, "ordersPayCount", m.ordersPayCount,
                        "ordersSendCount", m.ordersSendCount));
            case "category/listByParentId": {
                Integer id = number(r.param("categoryId"));
                if (id == null || (id != 0 && !store.categories.containsKey(id))) {
                    return error(400, "分类不存在");
                }
                List<Object> list = new ArrayList<>();
                for (Store.Category c : store.categories(id)) {
                    list.add(map("categoryId", c.categoryId, "categoryName", c.categoryName,
                            "categoryImageUrl", "https://images.example/category/" + c.categoryId + ".png"));
                }
                return wapOk(map("categoryList", list));
            }
            case "goods/list.json": {
                Integer id = number(r.param("categoryId"));
                Integer page = r.param("page").isEmpty() ? Integer.valueOf(1) : number(r.param("page"));
                if (id == null || !store.categories.containsKey(id)) {
                    return error(400, "分类不存在");
                }
                if (page == null || page < 1) {
                    return error(400, "页码不正确");
                }
                List<Store.Goods> all = store.goods(id);
                List<Object> list = new ArrayList<>();
                for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
                    Store.Goods g = all.get(i);
                    list.add(map("commonId", g.commonId, "goodsName", g.goodsName,
                            "goodsImageUrl", "https://images.example/goods/" + g.commonId + ".png",
                            "goodsPrice", g.goodsPrice, "goodsSpec", g.goodsSpec, "shareIntro", g.shareIntro));
                }
                return wapOk(map("pageEntity", map("hasMore", page * 10 < all.size()), "goodsList", list));
            }
            case "goods/detail/sweepCode.json": {
                Integer commonId = store.barcode(r.param("sweepCode"));
                if (commonId == null) {
                    return error(400, "未找到该商品");
                }
                return wapOk(map("redirectUrl", "https://shop.example/wap/goods/detail.html?commonId=" + commonId));
            }
            case "home/bindTags.json":
                m = store.find(r.param("phone"));
                if (m == null) {
                    return error(400, "该手机号未注册");
                }
                return wapOk(map("tags", new ArrayList<>(m.tags), "memberId", m.memberId));
            default:
                return null;
        }
    }

    /** Merges buyData, the page's local cart (a JSON array of {goodsId|commonId, cartBuyNum}). */
    private ShopServer.Reply addToCart(ShopServer.Request r) {
        Store.Member m = store.bySession(r.cookies.get("SESSION"));
        if (m == null) {
            return error(401, "请先登录");
        }
        JSONArray items;
        try {
            items = JSON.parseArray(r.param("buyData"));
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null) {
            return error(400, "购物车数据不正确");
        }
        Map<Integer, Integer> add = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            Integer id;
            Integer n;
            try {
                JSONObject item = items.getJSONObject(i);
                id = item.getInteger(item.containsKey("goodsId") ? "goodsId" : "commonId");
                n = item.getInteger("cartBuyNum");
            } catch (RuntimeException e) {
                return error(400, "购物车数据不正确");
            }
            if (id == null || !store.goods.containsKey(id)) {
                return error(400, "商品不存在");
            }
            if (n == null || n <= 0) {
                return error(400, "购买数量不正确");
            }
            add.merge(id, n, Integer::sum);
        }
        for (Map.Entry<Integer, Integer> e : add.entrySet()) {
            store.cartOf(m.phone).merge(e.getKey(), e.getValue(), Integer::sum);
        }
        return wapOk(map("count", store.count(m.phone)));
    }

    /** "; Domain=" + the last two labels of the request host (none for an address or one label). */
    private static String domain(String host) {
        String[] labels = host.split("\\.");
        if (labels.length < 2 || host.matches("[\\d.]+")) {
            return "";
        }
        return "; Domain=" + labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    private static Integer number(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static ShopServer.Reply wapOk(Object data) {
        return ShopServer.Reply.json(200, map("code", 200, "data", data));
    }

    private static ShopServer.Reply error(int code, String error) {
        return ShopServer.Reply.json(200, map("code", code, "data", map("error", error)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
