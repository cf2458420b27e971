// Stand-in for the mall backend's endpoints (/api/...): accounts, goods, cart, orders, payments, addresses, sign-in and the rest.
package stubserver;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import stubserver.Store.Address;
import stubserver.Store.BrowseLog;
import stubserver.Store.CartLine;
import stubserver.Store.Feedback;
import stubserver.Store.Goods;
import stubserver.Store.Order;
import stubserver.Store.OrderGoods;
import stubserver.Store.Recharge;
import stubserver.Store.SignIn;
import stubserver.Store.SmsCode;
import stubserver.Store.User;

/**
 * Replies are {code, msg, data}: 200 on success, 1010 for a missing or unknown token on a per-user
 * endpoint, 0 for a refused request (with msg saying why).
 */
class Mall {

    private static final Random RANDOM = new Random();

    static void routes(Map<String, StubServer.Route> routes) {
        routes.put("/api/common/getsmcode", Mall::sendSmsCode);
        routes.put("/api/login/mobilelogin.html", Mall::login);
        routes.put("/api/login/register.html", Mall::register);
        routes.put("/api/login/resetpassword.html", Mall::resetPassword);
        routes.put("/api/login/wechatlogin", Mall::wechatLogin);
        routes.put("/api/user/bindmobile.html", request -> bindMobile(request, request.param("code")));
        routes.put("/api/user/bindmobile", request -> bindMobile(request, request.param("sm_code")));
        routes.put("/api/user/userinfo", Mall::userInfo);
        routes.put("/api/user/update", Mall::update);
        routes.put("/api/common/uploadimg", Mall::uploadImage);
        routes.put("/api/goods/getall", request -> ok("", new ArrayList<>(Store.goods.values())));
        routes.put("/api/goods/index", Mall::goodsIndex);
        routes.put("/api/goods/getgoodspagelist", Mall::goodsPage);
        routes.put("/api/goods/info", Mall::goodsInfo);
        routes.put("/api/goods/recommend", Mall::recommend);
        routes.put("/api/search/tosearch", Mall::search);
        routes.put("/api/search/gethistory", Mall::searchHistory);
        routes.put("/api/search/clear", Mall::searchClear);
        routes.put("/api/shopcar/getlist", Mall::cartList);
        routes.put("/api/shopcar/add", Mall::cartAdd);
        routes.put("/api/shopcar/edit", Mall::cartEdit);
        routes.put("/api/shopcar/delete", Mall::cartDelete);
        routes.put("/api/orders/add", Mall::orderAdd);
        routes.put("/api/orders/getlist", Mall::orderList);
        routes.put("/api/orders/getinfo", Mall::orderInfo);
        routes.put("/api/orders/cancel", request -> orderStep(request, 1, -1, "订单已取消", "只能取消未付款的订单"));
        routes.put("/api/orders/receipt", request -> orderStep(request, 2, 3, "已提交核销，请等待门店确认", "该订单不能核销"));
        routes.put("/api/orders/comment", Mall::orderComment);
        routes.put("/api/orders/balancepay", Mall::balancePay);
        routes.put("/api/pay/paybywechat", request -> payConfig(request, false, true));
        routes.put("/api/pay/paybypayment", request -> payConfig(request, false, false));
        routes.put("/api/orders/recharge", Mall::recharge);
        routes.put("/api/apppay/paybywechat", request -> payConfig(request, true, true));
        routes.put("/api/apppay/paybypayment", request -> payConfig(request, true, false));
        routes.put("/api/user/moneylog", Mall::moneyLog);
        routes.put("/api/address/getlist", Mall::addressList);
        routes.put("/api/address/add", request -> addressSave(request, false));
        routes.put("/api/address/edit", request -> addressSave(request, true));
        routes.put("/api/address/delete", Mall::addressDelete);
        routes.put("/api/address/setdefault", Mall::addressSetDefault);
        routes.put("/api/user/sign", Mall::sign);
        routes.put("/api/user/checksign", Mall::checkSign);
        routes.put("/api/user/getsigncount", Mall::signCount);
        routes.put("/api/user/weekly", request -> board(request, LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1)));
        routes.put("/api/user/monthly", request -> board(request, LocalDate.now().withDayOfMonth(1)));
        routes.put("/api/user/addbrowselog", Mall::browseAdd);
        routes.put("/api/user/getbrowselog", Mall::browseList);
        routes.put("/api/user/clearbrowselog", Mall::browseClear);
        routes.put("/api/common/agreement", request -> ok("", Store.agreement));
        routes.put("/api/common/privacy", request -> ok("", Store.privacy));
        routes.put("/api/common/customer", request -> ok("", Store.customer));
        routes.put("/api/user/feedback", Mall::feedback);
        routes.put("/api/ad/getlist", Mall::adList);
    }

    static Map<String, Object> ok(String msg, Object data) {
        return StubServer.reply(200, msg, data);
    }

    static Map<String, Object> refuse(String msg) {
        return StubServer.reply(0, msg, null);
    }

    /** The reply to a request whose token names no user; data is the empty value the caller expects. */
    static Map<String, Object> notLoggedIn(Object data) {
        return StubServer.reply(1010, "请先登录", data);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    // ---------------------------------------------------------------- accounts

    /** Makes a 6-digit code and "sends" it: the gateway's message goes to standard output. */
    private static Object sendSmsCode(StubServer.Request request) {
        String mobile = request.param("mobile");
        int type = request.number("type");
        if (mobile == null || !mobile.matches("\\d{11}")) {
            return refuse("手机号格式不正确");
        }
        User owner = Store.userByMobile(mobile);
        if (type == 2 && owner != null) {
            return refuse("该手机号已注册");
        }
        if (type == 3 && owner == null) {
            return refuse("该手机号未注册");
        }
        if (type == 1 && owner != null) {
            return refuse("该手机号已被绑定");
        }
        SmsCode sms = new SmsCode();
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.type = type;
        Store.smsCodes.put(mobile, sms);
        System.out.println("[SMS to " + mobile + "] 【酷疆】您的验证码是" + sms.code + "，请勿泄露给他人。");
        return ok("验证码已发送", null);
    }

    /** True when the code is the last one sent to this phone for this purpose; a good code is used up. */
    private static boolean checkCode(String mobile, int type, String code) {
        SmsCode sms = Store.smsCodes.get(mobile);
        if (sms == null || sms.type != type || !sms.code.equals(code)) {
            return false;
        }
        Store.smsCodes.remove(mobile);
        return true;
    }

    private static Object login(StubServer.Request request) {
        User user = Store.userByMobile(request.param("mobile"));
        if (user == null || empty(request.param("mobile")) || !user.password.equals(request.param("password"))) {
            return refuse("手机号或密码错误");
        }
        return ok("登录成功", map("token", Store.newToken(user), "user_id", user.id));
    }

    private static Object register(StubServer.Request request) {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (empty(mobile) || password == null || password.length() < 6 || password.length() > 12) {
            return refuse("请填写手机号和6-12位密码");
        }
        if (Store.userByMobile(mobile) != null) {
            return refuse("该手机号已注册");
        }
        if (!checkCode(mobile, 2, request.param("code"))) {
            return refuse("验证码错误");
        }
        User user = new User();
        user.id = Store.nextId();
        user.mobile = mobile;
        user.password = password;
        user.photo = StubServer.base() + "/img/avatar.png";
        Store.users.put(user.id, user);
        return ok("注册成功", map("token", Store.newToken(user), "user_id", user.id));
    }

    private static Object resetPassword(StubServer.Request request) {
        User user = Store.userByMobile(request.param("mobile"));
        String password = request.param("password");
        if (user == null || empty(request.param("mobile"))) {
            return refuse("该手机号未注册");
        }
        if (password == null || password.length() < 6 || password.length() > 12) {
            return refuse("密码是6-12位的数字、字符");
        }
        if (!checkCode(user.mobile, 3, request.param("code"))) {
            return refuse("验证码错误");
        }
        user.password = password;
        return ok("密码已重置", null);
    }

    /**
     * WeChat login: the app hands over the auth code WeChat gave it. With no WeChat to ask, the code
     * itself names the WeChat user (the same code finds the same account); a new one gets an account
     * with no phone.
     */
    private static Object wechatLogin(StubServer.Request request) {
        String code = request.param("code");
        if (empty(code)) {
            return refuse("微信授权失败");
        }
        User user = null;
        for (User each : Store.users.values()) {
            if (code.equals(each.openid)) {
                user = each;
            }
        }
        if (user == null) {
            user = new User();
            user.id = Store.nextId();
            user.openid = code;
            user.username = "微信用户" + user.id;
            user.photo = StubServer.base() + "/img/avatar.png";
            Store.users.put(user.id, user);
        }
        return ok("登录成功", map("token", Store.newToken(user), "user_id", user.id, "nickname", user.username,
                "avatar", user.photo, "mobile", user.mobile));
    }

    private static Object bindMobile(StubServer.Request request, String code) {
        User user = Store.userByToken(request.token());
        String mobile = request.param("mobile");
        if (user == null) {
            return notLoggedIn(null);
        }
        User owner = Store.userByMobile(mobile);
        if (empty(mobile) || owner != null && owner != user) {
            return refuse("该手机号已被绑定");
        }
        if (!checkCode(mobile, 1, code)) {
            return refuse("验证码错误");
        }
        user.mobile = mobile;
        return ok("绑定成功", null);
    }

    private static Object userInfo(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        return ok("", map("user_id", user.id, "username", user.username, "realname", user.realname, "photo", user.photo,
                "mobile", user.mobile, "sex", user.sex, "birthday", user.birthday, "money", user.money,
                "integral", user.integral));
    }

    /** Saves the profile. The phone is changed only by the bind calls (with a code), never here. */
    private static Object update(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        if (request.param("username") != null) {
            user.username = request.param("username");
        }
        if (request.param("realname") != null) {
            user.realname = request.param("realname");
        }
        if (request.param("birthday") != null) {
            user.birthday = request.param("birthday");
        }
        if (request.number("sex") == 1 || request.number("sex") == 2) {
            user.sex = request.number("sex");
        }
        if (!empty(request.param("photo"))) {
            user.photo = request.param("photo");
        }
        return ok("保存成功", null);
    }

    private static Object uploadImage(StubServer.Request request) {
        if (request.file == null || request.file.length == 0) {
            return refuse("请选择图片");
        }
        String fileName = request.fileName == null ? "" : request.fileName.toLowerCase();
        String name = Store.nextId() + (fileName.endsWith(".png") ? ".png" : ".jpg");
        Store.uploads.put(name, request.file);
        return ok("上传成功", StubServer.base() + "/uploads/" + name);
    }

    // ---------------------------------------------------------------- goods and search

    private static Object goodsIndex(StubServer.Request request) {
        List<Object> list = new ArrayList<>();
        for (Store.Category category : Store.categories) {
            List<Goods> goods = new ArrayList<>();
            for (Goods item : Store.goods.values()) {
                if (item.cid == category.id) {
                    goods.add(item);
                }
            }
            list.add(map("category_id", category.id, "category_name", category.name, "goods", goods));
        }
        return ok("", list);
    }

    private static Object goodsPage(StubServer.Request request) {
        List<Goods> all = new ArrayList<>(Store.goods.values());
        int page = Math.max(1, request.number("page"));
        int size = request.number("size") > 0 ? request.number("size") : 10;
        int from = Math.min(all.size(), (page - 1) * size);
        return ok("", map("total", all.size(), "per_page", size, "current_page", page,
                "last_page", Math.max(1, (all.size() + size - 1) / size), "data", all.subList(from, Math.min(all.size(), from + size))));
    }

    private static Object goodsInfo(StubServer.Request request) {
        Goods goods = Store.goods.get(request.number("id"));
        return goods == null ? refuse("商品不存在") : ok("", goods);
    }

    /** Other goods, those of the same category first. */
    private static Object recommend(StubServer.Request request) {
        Goods goods = Store.goods.get(request.number("id"));
        List<Goods> list = new ArrayList<>();
        for (Goods item : Store.goods.values()) {
            if (item != goods) {
                list.add(item);
            }
        }
        if (goods != null) {
            list.sort(Comparator.comparingInt(item -> item.cid == goods.cid ? 0 : 1));
        }
        return ok("", list.subList(0, Math.min(6, list.size())));
    }

    /** Goods whose title holds the keywords; a logged-in user's keywords go into their history. */
    private static Object search(StubServer.Request request) {
        String keywords = request.param("keywords") == null ? "" : request.param("keywords").trim();
        User user = Store.userByToken(request.token());
        if (user != null && !keywords.isEmpty()) {
            List<String> history = Store.searches.computeIfAbsent(user.id, id -> new ArrayList<>());
            history.remove(keywords);
            history.add(0, keywords);
        }
        List<Goods> found = new ArrayList<>();
        for (Goods item : Store.goods.values()) {
            if (item.title.contains(keywords)) {
                found.add(item);
            }
        }
        return ok(found.isEmpty() ? "暂无搜索记录" : "", found);
    }

    private static Object searchHistory(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(new ArrayList<>());
        }
        List<Object> list = new ArrayList<>();
        for (String keywords : Store.searches.getOrDefault(user.id, Collections.<String>emptyList())) {
            list.add(map("keywords", keywords));
        }
        return ok("", list);
    }

    private static Object adList(StubServer.Request request) {
        List<Object> list = new ArrayList<>();
        for (Goods item : Store.goods.values()) {
            if (list.size() < 3) {
                list.add(map("image", item.cover, "goods_id", item.id));
            }
        }
        return ok("", list);
    }

    // ---------------------------------------------------------------- cart

    private static CartLine line(User user, int id) {
        for (CartLine line : Store.cart) {
            if (line.id == id && line.user_id == user.id) {
                return line;
            }
        }
        return null;
    }

    private static Object cartList(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(new ArrayList<>());
        }
        List<Object> list = new ArrayList<>();
        for (CartLine line : Store.cart) {
            Goods goods = Store.goods.get(line.goods_id);
            if (line.user_id == user.id) {
                list.add(map("id", line.id, "goods_id", goods.id, "user_id", user.id, "title", goods.title, "cover", goods.cover,
                        "origin_price", goods.origin_price, "present_price", goods.present_price, "deposit_price", goods.deposit_price,
                        "share_num", line.share_num, "stock", goods.stock, "store_address", goods.store_address,
                        "store_mobile", goods.store_mobile));
            }
        }
        return ok("", list);
    }

    /** Each add makes its own line, so "buy now" orders exactly the quantity it asked for. */
    private static Object cartAdd(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Goods goods = Store.goods.get(request.number("goods_id"));
        int count = request.number("share_num");
        if (goods == null) {
            return refuse("商品不存在");
        }
        if (count < 1) {
            return refuse("请选择购买数量");
        }
        if (count > goods.stock) {
            return refuse("库存不足");
        }
        CartLine line = new CartLine();
        line.id = Store.nextId();
        line.user_id = user.id;
        line.goods_id = goods.id;
        line.share_num = count;
        Store.cart.add(line);
        return ok("加入购物车成功", map("id", line.id));
    }

    private static Object cartEdit(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        CartLine line = line(user, request.number("id"));
        if (line == null) {
            return refuse("购物车中没有该商品");
        }
        if (request.number("share_num") < 1) {
            return refuse("数量至少为1");
        }
        line.share_num = request.number("share_num");
        return ok("修改成功", null);
    }

    private static Object cartDelete(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        if (empty(request.param("ids"))) {
            return refuse("请选择要删除的商品");
        }
        for (String id : request.param("ids").split(",")) {
            Store.cart.remove(line(user, numberOf(id)));
        }
        return ok("删除成功", null);
    }

    private static int numberOf(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- orders and payment

    /** The order named by its id or its order_sn, or null. */
    private static Order order(String idOrSn) {
        for (Order order : Store.orders) {
            if (idOrSn != null && (order.order_sn.equals(idOrSn) || order.id == numberOf(idOrSn))) {
                return order;
            }
        }
        return null;
    }

    /** Turns cart lines into one unpaid order: snapshots the goods and the address, takes the stock, empties the lines. */
    private static Object orderAdd(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        if (empty(request.param("ids"))) {
            return refuse("请选择要购买的商品");
        }
        Address address = null;
        for (Address each : Store.addresses) {
            if (each.user_id == user.id && each.id == request.number("address_id")) {
                address = each;
            }
        }
        if (address == null) {
            return refuse("请选择收货地址");
        }
        List<CartLine> lines = new ArrayList<>();
        Map<Integer, Integer> needed = new TreeMap<>();
        for (String id : request.param("ids").split(",")) {
            CartLine line = line(user, numberOf(id));
            if (line == null) {
                return refuse("购物车中没有该商品");
            }
            lines.add(line);
            needed.merge(line.goods_id, line.share_num, Integer::sum);
        }
        for (Map.Entry<Integer, Integer> entry : needed.entrySet()) {
            Goods goods = Store.goods.get(entry.getKey());
            if (goods.stock < entry.getValue()) {
                return refuse(goods.title + " 库存不足");
            }
        }
        Order order = new Order();
        order.id = Store.nextId();
        order.order_sn = "KJ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + order.id;
        order.user_id = user.id;
        order.create_time = Store.now();
        order.remarks = request.param("remarks") == null ? "" : request.param("remarks");
        order.order_name = address.name;
        order.order_mobile = address.mobile;
        order.order_address = address.address;
        BigDecimal total = BigDecimal.ZERO;
        for (CartLine line : lines) {
            Goods goods = Store.goods.get(line.goods_id);
            OrderGoods item = new OrderGoods();
            item.goods_id = goods.id;
            item.title = goods.title;
            item.cover = goods.cover;
            item.num = line.share_num;
            item.present_price = goods.present_price;
            item.deposit_price = goods.deposit_price;
            item.deduction_price = goods.deduction_price;
            item.store_name = goods.store_name;
            item.store_address = goods.store_address;
            item.store_mobile = goods.store_mobile;
            order.goods.add(item);
            total = total.add(new BigDecimal(goods.deposit_price).multiply(new BigDecimal(line.share_num)));
            goods.stock -= line.share_num;
            Store.cart.remove(line);
        }
        order.total_price = Store.money(total);
        Store.orders.add(order);
        return ok("下单成功", map("orders_id", String.valueOf(order.id), "order_sn", order.order_sn));
    }

    /** Filter 0 all, 1 unpaid, 2 paid and not yet redeemed (2, 3), 3 awaiting review (4); cancelled ones never show. Newest first. */
    private static Object orderList(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(new ArrayList<>());
        }
        int filter = Math.max(0, request.number("status"));
        List<Order> list = new ArrayList<>();
        for (Order order : Store.orders) {
            boolean shown = filter == 0 ? order.status > 0 : filter == 1 ? order.status == 1
                    : filter == 2 ? order.status == 2 || order.status == 3 : filter == 3 && order.status == 4;
            if (order.user_id == user.id && shown) {
                list.add(0, order);
            }
        }
        return ok("", list);
    }

    private static Object orderInfo(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Order order = order(request.param("id"));
        return order == null || order.user_id != user.id ? refuse("订单不存在") : ok("", order);
    }

    /** Cancel (1 to -1, stock given back) or ask for redemption (2 to 3). */
    private static Object orderStep(StubServer.Request request, int from, int to, String done, String refused) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Order order = order(request.param("id"));
        if (order == null || order.user_id != user.id) {
            return refuse("订单不存在");
        }
        if (order.status != from) {
            return refuse(refused);
        }
        order.status = to;
        if (to == -1) {
            for (OrderGoods item : order.goods) {
                Store.goods.get(item.goods_id).stock += item.num;
            }
        }
        return ok(done, null);
    }

    /** The review of a redeemed order (4 to 5). The app sends no token: the order is found by its id alone. */
    private static Object orderComment(StubServer.Request request) {
        Order order = order(request.param("id"));
        int stars = request.number("comment");
        if (order == null) {
            return refuse("订单不存在");
        }
        if (order.status != 4) {
            return refuse("该订单暂不能评价");
        }
        if (stars < 1 || stars > 5) {
            return refuse("请选择评分");
        }
        order.status = 5;
        order.comment = stars;
        order.comment_content = request.param("comment_content") == null ? "" : request.param("comment_content");
        order.comment_time = Store.now();
        return ok("评价成功", null);
    }

    private static Object balancePay(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Order order = order(request.param("order_id"));
        if (order == null || order.user_id != user.id) {
            return refuse("订单不存在");
        }
        if (order.status != 1) {
            return refuse("该订单已支付");
        }
        BigDecimal money = new BigDecimal(user.money);
        BigDecimal total = new BigDecimal(order.total_price);
        if (money.compareTo(total) < 0) {
            return refuse("余额不足");
        }
        user.money = Store.money(money.subtract(total));
        order.status = 2;
        order.pay_type = 3;
        Store.logMoney(user, 1, 1, order.total_price);
        return ok("支付成功", null);
    }

    /** A top-up order for the money asked; it is paid through WeChat or Alipay (Apppay/*). */
    private static Object recharge(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        BigDecimal money;
        try {
            money = new BigDecimal(request.param("money").trim());
        } catch (RuntimeException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return refuse("请输入充值金额");
        }
        Recharge recharge = new Recharge();
        recharge.id = Store.nextId();
        recharge.order_sn = "CZ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + recharge.id;
        recharge.user_id = user.id;
        recharge.money = Store.money(money);
        recharge.create_time = Store.now();
        Store.recharges.add(recharge);
        return ok("充值订单已创建", map("orders_id", String.valueOf(recharge.id), "order_sn", recharge.order_sn, "money", recharge.money));
    }

    /**
     * The payment parameters for an unpaid order (or, with topUp, a top-up order), found by id or
     * order_sn: WeChat's PayReq fields in data.config, or Alipay's order string as data.config.
     * The money moves only when WeChat or Alipay confirm, which no one here does.
     */
    private static Object payConfig(StubServer.Request request, boolean topUp, boolean wechat) throws Exception {
        String idOrSn = request.param("order_id");
        String sn = null;
        String total = null;
        int owner = -1;
        if (topUp) {
            for (Recharge recharge : Store.recharges) {
                if (idOrSn != null && (recharge.order_sn.equals(idOrSn) || recharge.id == numberOf(idOrSn)) && recharge.status == 0) {
                    sn = recharge.order_sn;
                    total = recharge.money;
                    owner = recharge.user_id;
                }
            }
        } else {
            Order order = order(idOrSn);
            if (order != null && order.status == 1) {
                sn = order.order_sn;
                total = order.total_price;
                owner = order.user_id;
            }
        }
        User user = Store.userByToken(request.token());
        if (wechat && user == null) {
            return notLoggedIn(null);
        }
        if (sn == null || user != null && user.id != owner) {
            return refuse("订单不存在或已支付");
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (wechat) {
            Map<String, Object> config = new TreeMap<>();
            config.put("appid", "YOUR_WX_APP_ID");
            config.put("partnerid", "1900000109");
            // The prepayid is made up here from the time and the order_sn, where in WeChat Pay it
            // comes back from WeChat's own unified-order call.
            config.put("prepayid", "wx" + timestamp + sn);
            config.put("package", "Sign=WXPay");
            config.put("noncestr", Integer.toHexString(RANDOM.nextInt()));
            config.put("timestamp", timestamp);
            // The sign is an uppercase MD5 of the TreeMap's toString ("{appid=..., ...}") with a
            // fixed key appended. WeChat Pay's sign is instead an MD5 over the sorted key=value
            // pairs joined by "&", with the merchant's API key appended.
            config.put("sign", sign(config.toString()));
            return ok("", map("config", config));
        }
        String content = "{\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + total + "\",\"subject\":\"酷疆订单" + sn + "\"}";
        String config = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(content, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
        // The order string says sign_type=RSA2, but the sign is the same MD5 hex. Alipay's RSA2
        // sign is an RSA-SHA256 signature made with the merchant's private key.
        return ok("", map("config", config + "&sign=" + sign(config)));
    }

    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((text + "&key=stand-in").getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static Object moneyLog(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(new ArrayList<>());
        }
        List<Store.MoneyLog> list = new ArrayList<>();
        for (Store.MoneyLog log : Store.moneyLogs) {
            if (log.user_id == user.id) {
                list.add(0, log);
            }
        }
        return ok("", list);
    }

    // ---------------------------------------------------------------- addresses

    private static Address address(User user, int id) {
        for (Address address : Store.addresses) {
            if (address.id == id && address.user_id == user.id) {
                return address;
            }
        }
        return null;
    }

    /** The user's addresses, the default one first; always a list. */
    private static Object addressList(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(new ArrayList<>());
        }
        List<Address> list = new ArrayList<>();
        for (Address address : Store.addresses) {
            if (address.user_id == user.id) {
                list.add(address);
            }
        }
        list.sort(Comparator.comparingInt(address -> -address.is_default));
        return ok("", list);
    }

    private static Object addressSave(StubServer.Request request, boolean edit) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Address address = edit ? address(user, request.number("id")) : new Address();
        if (address == null) {
            return refuse("地址不存在");
        }
        if (empty(request.param("name")) || empty(request.param("mobile")) || empty(request.param("address"))) {
            return refuse("请填写收货人、手机号码和地址");
        }
        address.name = request.param("name");
        address.mobile = request.param("mobile");
        address.address = request.param("address");
        address.postcode = request.param("postcode") == null ? "" : request.param("postcode");
        if (!edit) {
            address.id = Store.nextId();
            address.user_id = user.id;
            address.is_default = 1;
            for (Address each : Store.addresses) {
                address.is_default = each.user_id == user.id ? 0 : address.is_default;
            }
            Store.addresses.add(address);
        }
        return ok(edit ? "修改成功" : "添加成功", null);
    }

    private static Object addressDelete(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Address address = address(user, request.number("id"));
        if (address == null) {
            return refuse("地址不存在");
        }
        Store.addresses.remove(address);
        if (address.is_default == 1) {
            for (Address each : Store.addresses) {
                if (each.user_id == user.id) {
                    each.is_default = 1;
                    break;
                }
            }
        }
        return ok("删除成功", null);
    }

    private static Object addressSetDefault(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Address address = address(user, request.number("id"));
        if (address == null) {
            return refuse("地址不存在");
        }
        for (Address each : Store.addresses) {
            if (each.user_id == user.id) {
                each.is_default = each == address ? 1 : 0;
            }
        }
        return ok("设置成功", null);
    }

    // ---------------------------------------------------------------- sign-in

    private static boolean signedToday(User user) {
        String today = LocalDate.now().toString();
        for (SignIn signIn : Store.signIns) {
            if (signIn.user_id == user.id && signIn.date.equals(today)) {
                return true;
            }
        }
        return false;
    }

    /** Once a day; each sign-in earns SIGN_INTEGRAL points. */
    private static Object sign(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(new ArrayList<>());
        }
        if (signedToday(user)) {
            return StubServer.reply(0, "今天已经签到过了", new ArrayList<>());
        }
        SignIn signIn = new SignIn();
        signIn.user_id = user.id;
        signIn.date = LocalDate.now().toString();
        signIn.integral = Store.SIGN_INTEGRAL;
        Store.signIns.add(signIn);
        user.integral += signIn.integral;
        return ok("签到成功，积分+" + signIn.integral, new ArrayList<>());
    }

    private static Object checkSign(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        return user == null ? notLoggedIn(null) : ok("", map("is_sign", signedToday(user) ? 1 : 0));
    }

    private static Object signCount(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        int count = 0;
        for (SignIn signIn : Store.signIns) {
            count += signIn.user_id == user.id ? 1 : 0;
        }
        return ok("", map("count", count));
    }

    /** Users ranked by the points their sign-ins earned since the given day (then by sign-in days). */
    private static Object board(StubServer.Request request, LocalDate since) {
        if (Store.userByToken(request.token()) == null) {
            return notLoggedIn(new ArrayList<>());
        }
        Map<Integer, int[]> totals = new LinkedHashMap<>();
        for (SignIn signIn : Store.signIns) {
            if (!LocalDate.parse(signIn.date).isBefore(since)) {
                int[] total = totals.computeIfAbsent(signIn.user_id, id -> new int[2]);
                total[0] += signIn.integral;
                total[1]++;
            }
        }
        List<Map.Entry<Integer, int[]>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0] : b.getValue()[1] - a.getValue()[1]);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, int[]> entry : ranked) {
            User user = Store.users.get(entry.getKey());
            list.add(map("user_id", user.id, "username", empty(user.username) ? user.mobile : user.username, "photo", user.photo,
                    "integral", entry.getValue()[0], "integral_count", entry.getValue()[1]));
        }
        return ok("", list);
    }

    // ---------------------------------------------------------------- browse history and feedback

    /** Keeps one entry per topic: watching it again moves it to the front. */
    private static Object browseAdd(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        if (empty(request.param("live_id")) || empty(request.param("content"))) {
            return refuse("缺少直播信息");
        }
        Store.browseLogs.removeIf(log -> log.user_id == user.id && log.live_id.equals(request.param("live_id")));
        BrowseLog log = new BrowseLog();
        log.id = Store.nextId();
        log.user_id = user.id;
        log.live_id = request.param("live_id");
        log.content = request.param("content");
        log.create_time = Store.now();
        Store.browseLogs.add(log);
        return ok("", null);
    }

    /** Newest first; type 1 all, 2 today, 3 last 7 days, 4 last 30 days, 5 older than 30 days. */
    private static Object browseList(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(new ArrayList<>());
        }
        int type = request.number("type");
        LocalDate today = LocalDate.now();
        List<BrowseLog> list = new ArrayList<>();
        for (BrowseLog log : Store.browseLogs) {
            LocalDate day = LocalDate.parse(log.create_time.substring(0, 10));
            boolean shown = type == 2 ? day.equals(today) : type == 3 ? day.isAfter(today.minusDays(7))
                    : type == 4 ? day.isAfter(today.minusDays(30)) : type != 5 || !day.isAfter(today.minusDays(30));
            if (log.user_id == user.id && shown) {
                list.add(0, log);
            }
        }
        return ok("", list);
    }

    private static Object searchClear(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Store.searches.remove(user.id);
        return ok("已清空", null);
    }

    private static Object browseClear(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        Store.browseLogs.removeIf(log -> log.user_id == user.id);
        return ok("已清空", null);
    }

    private static Object feedback(StubServer.Request request) {
        User user = Store.userByToken(request.token());
        if (user == null) {
            return notLoggedIn(null);
        }
        if (empty(request.param("name"))) {
            return refuse("请选择反馈类型");
        }
        if (empty(request.param("content")) || empty(request.param("contact"))) {
            return refuse("请将反馈内容及联系方式填写完整");
        }
        Feedback feedback = new Feedback();
        feedback.id = Store.nextId();
        feedback.user_id = user.id;
        feedback.name = request.param("name");
        feedback.content = request.param("content");
        feedback.contact = request.param("contact");
        for (int i = 0; request.param("images[" + i + "]") != null; i++) {
            feedback.images.add(request.param("images[" + i + "]"));
        }
        feedback.create_time = Store.now();
        Store.feedbacks.add(feedback);
        return ok("提交成功，感谢您的反馈", null);
    }
}
