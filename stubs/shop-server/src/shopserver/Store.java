// Stand-in for the shop's backend (not available here): its state (members, SMS codes, tokens, web sessions, pay passwords, offline membership, catalogue, barcodes, carts, versions, avatars).
package shopserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All state of the stand-in backend. Every public method is synchronized; the request handlers
 * lock this object for the whole of a request.
 */
public final class Store {

    /** SMS code purposes. */
    public static final String REGISTER = "register";
    public static final String REST_PASSWORD = "restPassword";
    public static final String PAY_PWD = "payPwd";

    /** A member; {@link #member(String)} hands out copies. */
    public static final class Member implements Cloneable {
        public int id;
        public String memberId;
        public String phone;
        public String password;
        public String nickname;
        public String headImg = "";
        /** Online pay password (null until set) and whether it is open. */
        public String payPwd;
        public boolean payOpen;
        /** Offline ("km") membership: exists, its offline pay password, bound to this account. */
        public boolean offlineMember;
        public String offlinePayPwd;
        public boolean offlineBound;
        public int points;
        public int coupons;
        public int ordersNewCount;
        public int ordersPayCount;
        public int ordersSendCount;
        public List<String> tags = new ArrayList<>();
        int avatarCount;

        Member copy() {
            try {
                Member m = (Member) clone();
                m.tags = new ArrayList<>(tags);
                return m;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static final class Category {
        public final int categoryId;
        public final int parentId;
        public final String categoryName;

        Category(int categoryId, int parentId, String categoryName) {
            this.categoryId = categoryId;
            this.parentId = parentId;
            this.categoryName = categoryName;
        }
    }

    public static final class Goods {
        public final int commonId;
        public final int categoryId;
        public final String goodsName;
        public final String goodsPrice;
        public final String goodsSpec;
        public final String shareIntro;

        Goods(int commonId, int categoryId, String goodsName, String goodsPrice, String goodsSpec, String shareIntro) {
            this.commonId = commonId;
            this.categoryId = categoryId;
            this.goodsName = goodsName;
            this.goodsPrice = goodsPrice;
            this.goodsSpec = goodsSpec;
            this.shareIntro = shareIntro;
        }
    }

    private final SecureRandom random = new SecureRandom();
    final Map<String, Member> members = new LinkedHashMap<>();
    /** phone + "|" + purpose -> code, until used or replaced. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new LinkedHashMap<>();
    /** token -> phone. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** session id -> token it was made from. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** phone -> (commonId -> quantity). */
    private final Map<String, Map<Integer, Integer>> carts = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new LinkedHashMap<>();
    private final Map<String, Integer> barcodes = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    String appVersion = "1.0.0";
    boolean forceUpdate;
    String jumpLink = "https://shop.example/wap/app/download.html";
    String jsVersion = "1.0.0";
    private int nextMemberId = 1;

    private static final String[][] TREE = {
            {"新鲜水果", "苹果梨", "柑橘橙柚", "热带水果"},
            {"时令蔬菜", "叶菜", "根茎菜"},
            {"肉禽蛋品", "猪肉", "牛羊肉", "禽蛋"},
            {"粮油调味", "米面杂粮", "食用油"}};
    private static final String[][] ITEMS = {
            {"红富士苹果", "黄金梨", "蛇果", "库尔勒香梨", "青苹果"},
            {"赣南脐橙", "砂糖橘", "红心柚", "沃柑", "黄柠檬"},
            {"香蕉", "芒果", "菠萝", "火龙果", "椰青"},
            {"上海青", "菠菜", "生菜", "油麦菜", "大白菜"},
            {"土豆", "胡萝卜", "山药", "莲藕", "红薯"},
            {"五花肉", "里脊肉", "猪排骨", "前腿肉", "猪蹄"},
            {"牛腩", "牛里脊", "羊排", "羊肉卷", "牛腱子"},
            {"土鸡蛋", "鸭蛋", "鹌鹑蛋", "鸡胸肉", "鸡翅中"},
            {"东北大米", "高筋面粉", "小米", "糯米", "燕麦片"},
            {"花生油", "菜籽油", "玉米油", "橄榄油", "芝麻油"}};
    private static final String[] GRADES = {"精选", "优质", "特级", "有机", "家庭装"};
    private static final String[] SPECS = {"500g", "1kg", "2kg", "整箱"};

    Store() {
        int leaf = 0;
        int commonId = 1001;
        for (int t = 0; t < TREE.length; t++) {
            int topId = t + 1;
            categories.put(topId, new Category(topId, 0, TREE[t][0]));
            for (int c = 1; c < TREE[t].length; c++, leaf++) {
                int leafId = topId * 100 + c;
                categories.put(leafId, new Category(leafId, topId, TREE[t][c]));
                int count = 12 + (leaf * 5) % 14;   // 12..25 goods, so paging by 10 has more pages
                for (int i = 0; i < count; i++, commonId++) {
                    String name = GRADES[i / 5] + ITEMS[leaf][i % 5];
                    String spec = SPECS[(i + leaf) % SPECS.length];
                    int cents = 390 + (commonId * 137) % 9600;
                    String price = (cents / 100) + "." + String.format("%02d", cents % 100);
                    goods.put(commonId, new Goods(commonId, leafId, name, price, spec, "产地直供，" + name + "，" + spec + "装"));
                    if (i < 2) {
                        barcodes.put(ean13("690" + String.format("%09d", commonId)), commonId);
                    }
                }
            }
        }
    }

    private static String ean13(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return twelve + (10 - sum % 10) % 10;
    }

    // ---- used by the request handlers (under this object's lock) ----

    Member find(String phone) {
        return phone == null ? null : members.get(phone.trim());
    }

    Member findById(String id) {
        for (Member m : members.values()) {
            if (String.valueOf(m.id).equals(id == null ? null : id.trim())) {
                return m;
            }
        }
        return null;
    }

    Member create(String phone, String password, String nickname) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.memberId = String.valueOf(100000 + m.id);
        m.phone = phone;
        m.password = password;
        m.nickname = nickname == null || nickname.isEmpty()
                ? phone.substring(0, 3) + "****" + phone.substring(7) : nickname;
        m.tags.addAll(Arrays.asList("member", "level_1"));
        members.put(phone, m);
        return m;
    }

    String issueCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, code);
        lastCodes.put(phone, code);
        // The code is only printed to standard output and kept in memory; no text message goes to
        // the phone, unlike a real SMS code, which is delivered to that number.
        System.out.println("shop: SMS code " + code + " to " + phone + " (" + purpose + ")");
        return code;
    }

    /** True and the code is used up when it matches the one issued for this phone and purpose. */
    boolean useCode(String phone, String purpose, String code) {
        String key = phone + "|" + purpose;
        if (code == null || !code.trim().equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    String newToken(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.phone);
        return token;
    }

    String newSession(String token) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, token);
        return id;
    }

    Member byToken(String token) {
        return token == null ? null : find(tokens.get(token.trim()));
    }

    Member bySession(String sessionId) {
        String token = sessionId == null ? null : sessions.get(sessionId);
        return token == null ? null : byToken(token);
    }

    void endToken(String token) {
        tokens.remove(token);
        sessions.values().removeIf(token::equals);
    }

    Map<Integer, Integer> cartOf(String phone) {
        return carts.computeIfAbsent(phone, p -> new LinkedHashMap<>());
    }

    int count(String phone) {
        int n = 0;
        for (int q : cartOf(phone).values()) {
            n += q;
        }
        return n;
    }

    String storeAvatar(Member m, byte[] bytes, String ext) {
        avatars.remove(m.headImg);
        String path = "avatar/" + m.id + "-" + (++m.avatarCount) + ext;
        avatars.put(path, bytes);
        m.headImg = path;
        return path;
    }

    Integer barcode(String code) {
        return code == null ? null : barcodes.get(code.trim());
    }

    // ---- for tests: seed and inspect ----

    /** Registers a member (as sign/up would, without a code). */
    public synchronized Member addMember(String phone, String password) {
        if (members.containsKey(phone)) {
            throw new IllegalStateException("already registered: " + phone);
        }
        return create(phone, password, null).copy();
    }

    /** A copy of the member's current state, or null. */
    public synchronized Member member(String phone) {
        Member m = find(phone);
        return m == null ? null : m.copy();
    }

    /** The last SMS code issued to this phone (for any purpose), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized void setOrderCounts(String phone, int newCount, int payCount, int sendCount) {
        Member m = existing(phone);
        m.ordersNewCount = newCount;
        m.ordersPayCount = payCount;
        m.ordersSendCount = sendCount;
    }

    public synchronized void setPointsAndCoupons(String phone, int points, int coupons) {
        Member m = existing(phone);
        m.points = points;
        m.coupons = coupons;
    }

    /** Makes the member an offline member (not yet bound) with this offline pay password. */
    public synchronized void setOfflineMember(String phone, String offlinePayPwd) {
        Member m = existing(phone);
        m.offlineMember = true;
        m.offlinePayPwd = offlinePayPwd;
        m.offlineBound = false;
    }

    public synchronized void setPayPassword(String phone, String payPwd, boolean open) {
        Member m = existing(phone);
        m.payPwd = payPwd;
        m.payOpen = open;
    }

    public synchronized void setTags(String phone, String... tags) {
        Member m = existing(phone);
        m.tags = new ArrayList<>(Arrays.asList(tags));
    }

    public synchronized void setAppVersion(String version, boolean force, String jumpLink) {
        this.appVersion = version;
        this.forceUpdate = force;
        this.jumpLink = jumpLink;
    }

    public synchronized void setJsVersion(String version) {
        this.jsVersion = version;
    }

    /** Children of a category (0 = the top categories). */
    public synchronized List<Category> categories(int parentId) {
        List<Category> list = new ArrayList<>();
        for (Category c : categories.values()) {
            if (c.parentId == parentId) {
                list.add(c);
            }
        }
        return list;
    }

    /** Goods of a category and its children, in page order. */
    public synchronized List<Goods> goods(int categoryId) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            Category c = categories.get(g.categoryId);
            if (g.categoryId == categoryId || c.parentId == categoryId) {
                list.add(g);
            }
        }
        return list;
    }

    /** Withdraws a category with its sub-categories, their goods and the goods' barcodes. */
    public synchronized void removeCategory(int categoryId) {
        for (Category c : categories(categoryId)) {
            removeCategory(c.categoryId);
        }
        categories.remove(categoryId);
        goods.values().removeIf(g -> g.categoryId == categoryId);
        barcodes.values().removeIf(commonId -> !goods.containsKey(commonId));
    }

    public synchronized void addToCart(String phone, int commonId, int quantity) {
        existing(phone);
        cartOf(phone).merge(commonId, quantity, Integer::sum);
    }

    /** commonId -> quantity. */
    public synchronized Map<Integer, Integer> cart(String phone) {
        return new LinkedHashMap<>(cartOf(phone));
    }

    public synchronized boolean tokenValid(String token) {
        return token != null && tokens.containsKey(token.trim());
    }

    /** Stored avatar bytes by their headImg path ("avatar/1-1.jpg"), or null. */
    public synchronized byte[] avatar(String path) {
        return avatars.get(path);
    }

    private Member existing(String phone) {
        Member m = find(phone);
        if (m == null) {
            throw new IllegalArgumentException("no member " + phone);
        }
        return m;
    }
}
