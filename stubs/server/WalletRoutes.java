/*
 * Stand-in server (see StubServer): wallet, payment, orders, coupons, red packets, invoices and
 * invoice titles, recharge, cash-out, Alipay accounts and the payment password (SERVER.md
 * section 7, and the wallet payment of the orders that sections 5 and 7 create). Balances start at
 * 0 and orders unpaid: wallet payment deducts the balance and refuses when it is short; Alipay and
 * WeChat app-pay only hand back an order string / pay request (their SDK stand-ins answer
 * unpaid), and nothing here credits a balance or marks an order paid by itself.
 * Seed data: seed/wallet.json (coupons, gift vouchers, red packets, invoice titles per user).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletRoutes implements Routes {
    /** Alipay accounts by alipayId: alipayId, userId, alipayAccount, alipayName, bound ("1" once verified). */
    private final Map<String, JsonObject> alipays = new ConcurrentHashMap<>();
    /** alipayId -> orderId of its 0.1 verification payment (tradeAppPay payType 6). */
    private final Map<String, String> alipayChecks = new ConcurrentHashMap<>();
    /** Recharges by cashinId: they stay unpaid (the billing stand-in never pays). */
    private final Map<String, JsonObject> cashins = new ConcurrentHashMap<>();
    /** userId -> invoices (Invoice rows) / invoice titles (InvoiceInfo rows). */
    private final Map<String, List<JsonObject>> invoices = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> titles = new ConcurrentHashMap<>();
    private List<JsonObject> giftTokens = new ArrayList<>();
    /** userId -> the days (yyyy-MM-dd) the user signed in on the coin screen */
    private final Map<String, List<String>> signDays = new ConcurrentHashMap<>();
    private JsonObject seed;

    @Override
    public void register(Router router, Store store) {
        seed(store);

        // wallet
        router.on("finance/finance/getAccountInfoById", call -> {
            String id = userId(store.user(call));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("balance", store.balance(id));
            r.put("unbalance", store.balance(id));
            return r;
        });
        router.on("finance/finance/addCashin", call -> {
            JsonObject u = store.user(call);
            double amount = amount(call);
            JsonObject c = new JsonObject();
            String id = store.newId();
            c.addProperty("cashinId", id);
            c.addProperty("userId", userId(u));
            c.addProperty("amount", amount);
            c.addProperty("state", "0");
            cashins.put(id, c);
            Map<String, String> r = new LinkedHashMap<>();
            r.put("cashinId", id);
            return r;
        });
        router.on("finance/finance/addCashout", call -> {
            JsonObject u = store.user(call);
            double amount = amount(call);
            AccountRoutes.checkCode(store, Store.str(u, "phone"), call.get("code"));
            if (bound(userId(u)).isEmpty()) {
                throw new Fail(0, "请先绑定支付宝账号");
            }
            if (!store.take(userId(u), amount)) {
                throw new Fail(0, "可提现余额不足");
            }
            double out = u.has("cashedOut") ? u.get("cashedOut").getAsDouble() : 0;
            u.addProperty("cashedOut", out + amount);
            return null;
        });

        // Alipay accounts: added, then verified by a 0.1 Alipay payment, then bound
        router.on("finance/finance/getAlipayList", call -> bound(userId(store.user(call))));
        router.on("finance/finance/addAlipay", call -> {
            JsonObject u = store.user(call);
            String account = call.get("alipayAccount");
            if (account == null || account.trim().isEmpty()) {
                throw new Fail(0, "请输入支付宝账号");
            }
            AccountRoutes.checkCode(store, call.get("moblie", Store.str(u, "phone")), call.get("code"));
            JsonObject a = new JsonObject();
            String id = store.newId();
            a.addProperty("alipayId", id);
            a.addProperty("userId", userId(u));
            a.addProperty("alipayAccount", account.trim());
            a.addProperty("alipayName", call.get("alipayName"));
            a.addProperty("bound", "0");
            alipays.put(id, a);
            return id;
        });
        router.on("finance/finance/bindAlipay", call -> {
            JsonObject u = store.user(call);
            String id = call.get("alipayId");
            JsonObject a = id == null ? null : alipays.get(id);
            if (a == null || !userId(u).equals(Store.str(a, "userId"))) {
                throw new Fail(0, "支付宝账号不存在");
            }
            JsonObject check = alipayChecks.containsKey(id) ? store.orders.get(alipayChecks.get(id)) : null;
            if (check == null || !"1".equals(Store.str(check, "state"))) {
                throw new Fail(0, "支付宝验证未完成");
            }
            for (JsonObject other : alipays.values()) {
                if (userId(u).equals(Store.str(other, "userId"))) {
                    other.addProperty("bound", "0");
                }
            }
            a.addProperty("bound", "1");
            return null;
        });

        // payment password (opaque as the app sends it)
        router.on("finance/finance/setAccountPaymentPassword", call -> {
            JsonObject u = store.user(call);
            String pwd = call.get("paymentPassword");
            if (pwd == null || pwd.isEmpty() || !pwd.equals(call.get("confirmPaymentPassword"))) {
                throw new Fail(0, "两次输入的密码不一致");
            }
            String old = Store.str(u, "payPassword");
            String code = call.get("code");
            if (code != null && !code.isEmpty()) {
                AccountRoutes.checkCode(store, Store.str(u, "phone"), code);
            } else if (old != null && !old.equals(call.get("oldPaymentPassword"))) {
                throw new Fail(0, "原支付密码错误");
            }
            u.addProperty("payPassword", pwd);
            return null;
        });
        router.on("finance/finance/verifyAccountPaymentPassword", call -> {
            JsonObject u = store.user(call);
            String given = call.get("paymentPassword", call.get("oldPaymentPassword"));
            String pwd = Store.str(u, "payPassword");
            if (pwd == null) {
                throw new Fail(0, "请先设置支付密码");
            }
            if (!pwd.equals(given)) {
                throw new Fail(0, "支付密码错误");
            }
            return null;
        });

        // app-pay: an order string for the Alipay SDK / a pay request for WeChat; nothing is paid here
        router.on("finance/alipay/tradeAppPay", call -> {
            JsonObject u = store.user(call);
            String no = tradeNo(store, u, call);
            // The string has no sign, sign_type, timestamp, version or biz_content, and puts
            // out_trade_no and total_amount at the top level. A real Alipay app-pay order string
            // carries those fields inside biz_content and is signed with the merchant key.
            return "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no
                    + "&total_amount=" + amount(call) + "&pay_type=" + call.get("payType", "")
                    + "&passback_params=" + call.get("passbackParams", "");
        });
        // appid, partnerid and sign are fixed strings, and prepayid is made up from the trade
        // number. A real WeChat Pay app request carries the merchant's app and partner ids, a
        // prepay id issued by WeChat and a signature computed over the other fields.
        Router.Handler weChat = call -> {
            JsonObject u = store.user(call);
            String no = tradeNo(store, u, call);
            Map<String, String> r = new LinkedHashMap<>();
            r.put("appid", "stand-in");
            r.put("partnerid", "stand-in");
            r.put("prepayid", "prepay_" + no);
            r.put("packageValue", "Sign=WXPay");
            r.put("noncestr", store.newId());
            r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            r.put("sign", "stand-in");
            return r;
        };
        for (String name : new String[]{"appPay", "createAppPay", "getAppPay", "weChatAppPay"}) {
            router.on("finance/wechat/" + name, weChat);
        }

        // wallet payment of one order / of a merge of plan orders
        router.on("ykt-app/payDetail/accountPay", call -> {
            JsonObject u = store.user(call);
            JsonObject o = store.orders.get(call.get("payDetailNo", ""));
            store.payByWallet(userId(u), o == null ? Collections.emptyList() : Collections.singletonList(o));
            return null;
        });
        router.on("ykt-app/payDetail/accountMergePay", call -> {
            JsonObject u = store.user(call);
            store.payByWallet(userId(u), store.ordersOfMerge(call.get("mergeNo")));
            return null;
        });

        // invoices: paid orders not yet invoiced can be invoiced
        router.on("finance/finance/getInvoiceDetailListPage", call -> {
            String id = userId(store.user(call));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : sorted(store.orders.values())) {
                if (id.equals(Store.str(o, "userId")) && "1".equals(Store.str(o, "state"))
                        && Store.str(o, "invoiceId") == null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("invoiceDetailId", Store.str(o, "orderId"));
                    d.addProperty("objectName", Store.str(o, "title"));
                    d.addProperty("invoiceAmount", o.get("amount").getAsDouble());
                    d.addProperty("payTime", Store.str(o, "payTime"));
                    d.addProperty("check", 0);
                    rows.add(d);
                }
            }
            return Store.page(rows, call);
        });
        router.on("finance/finance/addInvoice", call -> {
            JsonObject u = store.user(call);
            String ids = call.get("invoiceDetailIds", "");
            String title = call.get("invoiceTitle");
            if (title == null || title.isEmpty()) {
                throw new Fail(0, "请选择发票抬头");
            }
            List<JsonObject> chosen = new ArrayList<>();
            double sum = 0;
            for (String oid : ids.split(",")) {
                JsonObject o = store.orders.get(oid.trim());
                if (o == null || !userId(u).equals(Store.str(o, "userId")) || !"1".equals(Store.str(o, "state"))
                        || Store.str(o, "invoiceId") != null) {
                    throw new Fail(0, "订单不可开票");
                }
                chosen.add(o);
                sum += o.get("amount").getAsDouble();
            }
            JsonObject inv = new JsonObject();
            String invoiceId = store.newId();
            inv.addProperty("invoiceId", invoiceId);
            inv.addProperty("invoiceTitle", title);
            inv.addProperty("amount", Math.round(sum * 100) / 100d);
            inv.addProperty("invoiceNo", (String) null);
            inv.addProperty("invoiceType", call.get("invoiceType"));
            inv.addProperty("applyTime", Store.now());
            inv.addProperty("invoicePdfUrl", (String) null);
            inv.addProperty("status", "1");
            for (String k : new String[]{"openerType", "taxNo", "email", "address", "phone", "receiverName"}) {
                inv.addProperty(k, call.get(k));
            }
            for (JsonObject o : chosen) {
                o.addProperty("invoiceId", invoiceId);
            }
            Store.listOf(invoices, userId(u)).add(0, inv);
            return null;
        });
        router.on("finance/finance/getInvoiceListPage", call ->
                Store.page(Store.listOf(invoices, userId(store.user(call))), call));
        router.on("finance/finance/removeInvoice", call -> {
            String id = call.get("invoiceId", "");
            List<JsonObject> list = Store.listOf(invoices, userId(store.user(call)));
            if (!list.removeIf(i -> id.equals(Store.str(i, "invoiceId")))) {
                throw new Fail(0, "发票不存在");
            }
            for (JsonObject o : store.orders.values()) {
                if (id.equals(Store.str(o, "invoiceId"))) {
                    o.remove("invoiceId");
                }
            }
            return null;
        });

        // invoice titles (InvoiceInfo)
        router.on("finance/finance/getInvoiceInfoListPage", call ->
                Store.page(Store.listOf(titles, userId(store.user(call))), call));
        router.on("finance/finance/getInvoiceInfoById", call -> title(store, call, call.get("invoiceInfoId")));
        router.on("finance/finance/addInvoiceInfo", call -> {
            JsonObject u = store.user(call);
            JsonObject t = call.json.deepCopy();
            if (Store.str(t, "invoiceTitle") == null || Store.str(t, "invoiceTitle").isEmpty()) {
                throw new Fail(0, "请输入发票抬头");
            }
            t.addProperty("invoiceInfoId", store.newId());
            t.addProperty("userId", userId(u));
            Store.listOf(titles, userId(u)).add(0, t);
            return null;
        });
        router.on("finance/finance/modifyInvoiceInfo", call -> {
            JsonObject t = title(store, call, call.get("invoiceInfoId"));
            for (Map.Entry<String, JsonElement> e : call.json.entrySet()) {
                if (!"invoiceInfoId".equals(e.getKey()) && !"userId".equals(e.getKey())) {
                    t.add(e.getKey(), e.getValue());
                }
            }
            return null;
        });
        router.on("finance/finance/removeInvoiceInfo", call -> {
            List<JsonObject> list = Store.listOf(titles, userId(store.user(call)));
            for (String id : call.get("invoiceInfoIds", "").split(",")) {
                list.removeIf(t -> id.trim().equals(Store.str(t, "invoiceInfoId")));
            }
            return null;
        });

        // coupons, gift vouchers, red packets
        router.on("shopping/userCoupon/listUserCoupon", call -> {
            int wanted = call.getInt("isAll", 1); // 1 unused, 3 used, 2 expired
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : new ArrayList<>(Store.listOf(store.coupons, userId(store.user(call))))) {
                if (couponStatus(c) == wanted) {
                    rows.add(c);
                }
            }
            return Store.page(rows, call);
        });
        router.on("ykt-app/giftToken/pageGiftToken", call -> {
            store.user(call);
            return Store.page(giftTokens, call);
        });
        // coin tasks and daily sign-in (screen nothing opens): rules, my sign-in, sign in (getActivityTask)
        router.on("shopping/redpack/getUserRedpackRuleInfo", call -> {
            store.user(call);
            return seed.getAsJsonArray("redpackRules");
        });
        router.on("shopping/redpack/getMySign", call -> {
            List<String> days = signDays.getOrDefault(userId(store.user(call)), Collections.emptyList());
            JsonObject r = seed.getAsJsonObject("signRule").deepCopy();
            r.addProperty("isSign", days.contains(Store.today()) ? 1 : 0);
            r.addProperty("signDays", days.size() % 7);
            return r;
        });
        router.on("shopping/redpack/getActivityTask", call -> {
            List<String> days = signDays.computeIfAbsent(userId(store.user(call)), k -> Collections.synchronizedList(new ArrayList<>()));
            if (days.contains(Store.today())) {
                throw new Fail(0, "今天已签到");
            }
            days.add(Store.today());
            return null;
        });
        router.on("shopping/redpack/getRedpackById", call -> {
            double got = 0;
            for (JsonObject p : new ArrayList<>(Store.listOf(store.redPackets, userId(store.user(call))))) {
                got += p.get("redPacketCost").getAsDouble();
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("obtainAmount", (int) Math.round(got * 100));
            r.put("amount", 0);
            return r;
        });
        router.on("ykt-app/redPacket/pageMyRedPacket", call ->
                Store.page(new ArrayList<>(Store.listOf(store.redPackets, userId(store.user(call)))), call));
    }

    private void seed(Store store) {
        seed = Store.seed("wallet.json").getAsJsonObject();
        Store.addLists(seed.getAsJsonObject("coupons"), store.coupons);
        Store.addLists(seed.getAsJsonObject("redPackets"), store.redPackets);
        Store.addLists(seed.getAsJsonObject("invoiceTitles"), titles);
        for (JsonElement g : seed.getAsJsonArray("giftTokens")) {
            giftTokens.add(g.getAsJsonObject());
        }
    }

    /**
     * The out_trade_no of an app-pay: an order of the user that is still unpaid; for payType 6 (the
     * 0.1 check of a new Alipay account, outTradeNo = alipayId) a new order that bindAlipay waits for.
     */
    private String tradeNo(Store store, JsonObject u, Call call) {
        String no = call.get("outTradeNo", "");
        if ("6".equals(call.get("payType"))) {
            JsonObject a = alipays.get(no);
            if (a == null || !userId(u).equals(Store.str(a, "userId"))) {
                throw new Fail(0, "支付宝账号不存在");
            }
            JsonObject check = store.newOrder(userId(u), 0.1, "6", "支付宝账号验证");
            alipayChecks.put(no, Store.str(check, "orderId"));
            return Store.str(check, "orderId");
        }
        JsonObject o = store.orders.get(no);
        if (o != null) {
            if (!userId(u).equals(Store.str(o, "userId"))) {
                throw new Fail(0, "订单不存在");
            }
            if (!"0".equals(Store.str(o, "state"))) {
                throw new Fail(0, "订单已支付或已取消");
            }
        } else if (store.ordersOfMerge(no).isEmpty() && !cashins.containsKey(no)) {
            throw new Fail(0, "订单不存在");
        }
        return no;
    }

    private JsonObject title(Store store, Call call, String id) {
        for (JsonObject t : Store.listOf(titles, userId(store.user(call)))) {
            if (id != null && id.equals(Store.str(t, "invoiceInfoId"))) {
                return t;
            }
        }
        throw new Fail(0, "发票抬头不存在");
    }

    private List<Map<String, String>> bound(String userId) {
        List<Map<String, String>> r = new ArrayList<>();
        for (JsonObject a : alipays.values()) {
            if (userId.equals(Store.str(a, "userId")) && "1".equals(Store.str(a, "bound"))) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("alipayId", Store.str(a, "alipayId"));
                m.put("alipayAccount", Store.str(a, "alipayAccount"));
                m.put("alipayName", Store.str(a, "alipayName"));
                r.add(m);
            }
        }
        return r;
    }

    /** 1 unused, 3 used, 2 expired (an unused coupon past its endTime). */
    private static int couponStatus(JsonObject c) {
        String status = Store.str(c, "status");
        if ("3".equals(status)) {
            return 3;
        }
        String end = Store.str(c, "endTime");
        return "2".equals(status) || end != null && end.compareTo(Store.now()) < 0 ? 2 : 1;
    }

    private static List<JsonObject> sorted(java.util.Collection<JsonObject> orders) {
        List<JsonObject> list = new ArrayList<>(orders);
        // newest first: ids are numbers from Store.newId, so a longer id is a newer one
        list.sort((a, b) -> {
            String x = Store.str(a, "orderId");
            String y = Store.str(b, "orderId");
            return x.length() != y.length() ? y.length() - x.length() : y.compareTo(x);
        });
        return list;
    }

    private static double amount(Call call) {
        double a = call.getDouble("amount", 0);
        if (!(a > 0)) {
            throw new Fail(0, "请输入正确的金额");
        }
        return a;
    }

    private static String userId(JsonObject u) {
        return Store.str(u, "userId");
    }
}
