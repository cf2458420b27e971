// Stand-in server state: the mall's and the live-video API's data, held in memory and seeded from seed.json.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All state, in public fields that tests may read (lock on Store.class while the server runs).
 * Money is held as strings with two decimals, as the app receives it.
 */
public class Store {

    public static class User {
        public int id;
        public String mobile = "";
        public String password = "";
        public String username = "";
        public String realname = "";
        public int sex = 1;
        public String birthday = "";
        public String photo = "";
        public String money = "0.00";
        public int integral;
        /** The WeChat user this account was made for; null for phone accounts. */
        public String openid;
    }

    public static class Category {
        public int id;
        public String name;
    }

    public static class Goods {
        public int id;
        public int cid;
        public String title;
        public String cover;
        public List<String> images = new ArrayList<>();
        public String origin_price;
        public String present_price;
        public String deposit_price;
        public String deduction_price;
        public int stock;
        public String term;
        public String service;
        public String explain;
        public String store_name;
        public String store_address;
        public String store_mobile;
        public String content;
    }

    public static class CartLine {
        public int id;
        public int user_id;
        public int goods_id;
        public int share_num;
    }

    public static class OrderGoods {
        public int goods_id;
        public String title;
        public String cover;
        public int num;
        public String present_price;
        public String deposit_price;
        public String deduction_price;
        public String store_name;
        public String store_address;
        public String store_mobile;
    }

    public static class Order {
        public int id;
        public String order_sn;
        public int user_id;
        /** 1 unpaid, 2 paid (awaiting redemption), 3 redemption asked, 4 redeemed (awaiting review), 5 reviewed, -1 cancelled. */
        public int status = 1;
        public String total_price;
        public String create_time;
        public String remarks;
        public String order_name;
        public String order_mobile;
        public String order_address;
        /** 0 unpaid, 1 WeChat, 2 Alipay, 3 balance. */
        public int pay_type;
        public int comment;
        public String comment_content;
        public String comment_time;
        public List<OrderGoods> goods = new ArrayList<>();
    }

    public static class Recharge {
        public int id;
        public String order_sn;
        public int user_id;
        public String money;
        /** 0 unpaid, 1 paid. */
        public int status;
        public String create_time;
    }

    public static class MoneyLog {
        public int id;
        public int user_id;
        /** 1 goods deposit, 2 top-up, 3 withdrawal, 4 red packet sent, 5 red packet received. */
        public int type;
        /** 1 when money went out. */
        public int negative;
        public String money;
        public String create_time;
    }

    public static class Address {
        public int id;
        public int user_id;
        public String name;
        public String mobile;
        /** "region-detail", kept verbatim. */
        public String address;
        public String postcode;
        public int is_default;
    }

    public static class SignIn {
        public int user_id;
        /** yyyy-MM-dd */
        public String date;
        public int integral;
    }

    public static class Feedback {
        public int id;
        public int user_id;
        public String name;
        public String content;
        public String contact;
        public List<String> images = new ArrayList<>();
        public String create_time;
    }

    public static class BrowseLog {
        public int id;
        public int user_id;
        public String live_id;
        /** The topic's JSON as the app sent it. */
        public String content;
        public String create_time;
    }

    public static class SmsCode {
        public String code;
        /** 1 bind phone, 2 register, 3 reset password. */
        public int type;
    }

    public static class Channel {
        public int cid;
        public String title;
        public String banner;
        public int topic_count;
    }

    public static class Classfiy {
        public int id;
        public String type_name;
    }

    public static class Topic {
        public int id;
        public int cid;
        public int classfiy_id;
        public String title;
        public String banner;
        public String introduce;
        public int pv;
        public String start_time;
        /** -1 upcoming, 0 replay, 1 or 2 live. */
        public int status;
        public int topic_type;
        public String watch_url;
    }

    /** The shape of seed.json. */
    static class Seed {
        List<Category> categories;
        List<Goods> goods;
        List<User> users;
        List<SeedSign> signs;
        List<Channel> channels;
        List<Classfiy> classfiys;
        List<Topic> topics;
        Map<String, String> agreement;
        Map<String, String> privacy;
        Map<String, String> customer;
    }

    static class SeedSign {
        int user_id;
        int days_ago;
    }

    static final int SIGN_INTEGRAL = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final Map<Integer, User> users = new LinkedHashMap<>();
    public static final Map<String, Integer> tokens = new HashMap<>();
    public static final Map<String, SmsCode> smsCodes = new HashMap<>();
    public static final List<Category> categories = new ArrayList<>();
    public static final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public static final List<CartLine> cart = new ArrayList<>();
    public static final List<Order> orders = new ArrayList<>();
    public static final List<Recharge> recharges = new ArrayList<>();
    public static final List<MoneyLog> moneyLogs = new ArrayList<>();
    public static final List<Address> addresses = new ArrayList<>();
    public static final List<SignIn> signIns = new ArrayList<>();
    public static final List<Feedback> feedbacks = new ArrayList<>();
    public static final List<BrowseLog> browseLogs = new ArrayList<>();
    /** Each user's search keywords, newest first. */
    public static final Map<Integer, List<String>> searches = new HashMap<>();
    public static final Map<String, byte[]> uploads = new HashMap<>();
    public static final List<Channel> channels = new ArrayList<>();
    public static final List<Classfiy> classfiys = new ArrayList<>();
    public static final List<Topic> topics = new ArrayList<>();
    public static final Map<String, String> agreement = new HashMap<>();
    public static final Map<String, String> privacy = new HashMap<>();
    public static final Map<String, String> customer = new HashMap<>();
    private static int nextId;

    /** The user with this phone, or null. */
    public static synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    static synchronized void reset(String base) {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json cannot be read", e);
        }
        Seed seed = StubServer.GSON.fromJson(text.replace("\"/img/", "\"" + base + "/img/"), Seed.class);
        users.clear();
        tokens.clear();
        smsCodes.clear();
        categories.clear();
        goods.clear();
        cart.clear();
        orders.clear();
        recharges.clear();
        moneyLogs.clear();
        addresses.clear();
        signIns.clear();
        feedbacks.clear();
        browseLogs.clear();
        searches.clear();
        uploads.clear();
        channels.clear();
        classfiys.clear();
        topics.clear();
        agreement.clear();
        privacy.clear();
        customer.clear();
        nextId = 1000;
        categories.addAll(seed.categories);
        for (Goods item : seed.goods) {
            goods.put(item.id, item);
        }
        for (User user : seed.users) {
            users.put(user.id, user);
        }
        for (SeedSign sign : seed.signs) {
            SignIn signIn = new SignIn();
            signIn.user_id = sign.user_id;
            signIn.date = LocalDate.now().minusDays(sign.days_ago).toString();
            signIn.integral = SIGN_INTEGRAL;
            signIns.add(signIn);
        }
        channels.addAll(seed.channels);
        classfiys.addAll(seed.classfiys);
        for (Topic topic : seed.topics) {
            topic.watch_url = base + "/live/watch?id=" + topic.id;
            topics.add(topic);
        }
        agreement.putAll(seed.agreement);
        privacy.putAll(seed.privacy);
        customer.putAll(seed.customer);
    }

    static int nextId() {
        return ++nextId;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    static User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    static void logMoney(User user, int type, int negative, String money) {
        MoneyLog log = new MoneyLog();
        log.id = nextId();
        log.user_id = user.id;
        log.type = type;
        log.negative = negative;
        log.money = money;
        log.create_time = now();
        moneyLogs.add(log);
    }
}
