/*
 * Stand-in server (see StubServer): the routes of account, login and profile (SERVER.md section 3).
 * Users live in Store.users (seeded from seed/account.json): login by phone and SMS code (a new
 * phone becomes a new user), by phone and password (the app's password field is encrypted with a
 * key that stays as written, so it is opaque here: the phone is checked; the old screens' MD5
 * password is compared with a stored MD5 one), WeChat login (a WeChat
 * code stands for the openId "wx_" + code; an openId no user has bound answers 3000 with it), SMS
 * codes (random, printed on the console), password reset, profile changes, phone change and
 * account cancellation. User fields: userId, phone, name, nickName, cardNum, ifVerified, gender,
 * headFileId, openId, password, payPassword, isAgent, invitationCode, modifyPassword, ifCertificate,
 * ifWorkType, resume (the résumé choice), messages ([{messageId, title, read}]).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountRoutes implements Routes {
    /** The user who last passed the ID-card check (verficationCard): morePhone, sent without token, changes this one. */
    private volatile String cardChecked;

    @Override
    public void register(Router router, Store store) {
        JsonObject seed = Store.seed("account.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            store.users.put(Store.str(u, "userId"), u);
        }

        // SMS codes
        router.on("general/sms/sendVerficationCode", call -> {
            String mobile = phone(call.get("mobile"));
            store.sendSms(mobile);
            return null;
        });
        router.on("general/sms/verficationCode", call -> {
            checkCode(store, call.get("mobile"), call.get("code"));
            return null;
        });

        // login
        router.on("customer/app/login", call -> {
            String phone = phone(call.get("loginName"));
            String code = call.get("code");
            JsonObject u = store.userByPhone(phone);
            if (code != null && !code.isEmpty()) {
                checkCode(store, phone, code);
                if (u == null) {
                    u = newUser(store, phone);
                }
            } else if (u == null) {
                throw new Fail(0, "账号不存在");
            } else if (isMd5(call.get("loginPwd")) && isMd5(Store.str(u, "password"))
                    && !call.get("loginPwd").equalsIgnoreCase(Store.str(u, "password"))) {
                throw new Fail(0, "密码错误");
            }
            return login(store, u);
        });
        router.on("customer/open/appWXlogin", call -> {
            String openId = call.get("openId");
            if (openId == null || openId.isEmpty()) {
                String code = call.get("code");
                if (code == null || code.isEmpty()) {
                    throw new Fail(0, "微信授权失败");
                }
                openId = "wx_" + code;
                JsonObject u = byOpenId(store, openId);
                if (u == null) {
                    throw new Fail(3000, "微信未绑定手机号", openId);
                }
                return login(store, u);
            }
            String phone = phone(call.get("loginName"));
            checkCode(store, phone, call.get("verficationCode"));
            JsonObject u = store.userByPhone(phone);
            if (u == null) {
                u = newUser(store, phone);
            }
            u.addProperty("openId", openId);
            return login(store, u);
        });
        router.on("customer/elecLogout", call -> null);
        router.on("ykt-app/active/saveActive", call -> null);
        router.on("customer/position/enshrineOrg", call -> null);
        router.on("customer/position/enshrinePosition", call -> null);

        // old registration (RegElecPersonal; passWord is MD5 there)
        router.on("elec/elec/personal/registerElecPersonal", call -> {
            String phone = phone(call.get("mobile"));
            checkCode(store, phone, call.get("code"));
            if (store.userByPhone(phone) != null) {
                throw new Fail(0, "该手机号已注册");
            }
            JsonObject u = newUser(store, phone);
            u.addProperty("password", call.get("passWord", ""));
            return null;
        });

        // reset / change the login password: the code must be the one sent to the phone
        router.on("elec/elec/personal/modifyPassWord", call -> {
            String phone = phone(call.get("mobile"));
            checkCode(store, phone, call.get("code"));
            JsonObject u = store.userByPhone(phone);
            if (u == null) {
                throw new Fail(0, "账号不存在");
            }
            u.addProperty("password", call.get("passWord", ""));
            u.addProperty("modifyPassword", "0");
            return null;
        });

        // profile
        router.on("elec/elec/personal/getMyHeadInfo", call -> headInfo(store, store.user(call)));
        router.on("elec/elec/personal/modifyHeadImage", call -> {
            JsonObject u = byIdOrToken(store, call, call.get("personalId"));
            String fileId = call.get("fileId");
            if (fileId == null || fileId.isEmpty()) {
                throw new Fail(0, "请选择头像");
            }
            u.addProperty("headFileId", fileId);
            return smFile(store, fileId);
        });
        router.on("customer/web/modifyPersonal", call -> {
            JsonObject u = store.user(call);
            String nickName = call.get("nickName");
            if (nickName == null || nickName.trim().isEmpty()) {
                throw new Fail(0, "昵称不能为空");
            }
            u.addProperty("nickName", nickName.trim());
            return null;
        });
        Router.Handler realName = call -> {
            JsonObject u = byIdOrToken(store, call, call.get("personalId"));
            String name = call.get("name");
            String cardNum = call.get("cardNum");
            if (name == null || name.isEmpty() || cardNum == null || cardNum.length() < 15) {
                throw new Fail(0, "请填写正确的姓名和身份证号");
            }
            u.addProperty("name", name);
            u.addProperty("cardNum", cardNum);
            u.addProperty("ifVerified", 1);
            if (call.get("imageId") != null) {
                u.addProperty("faceFileId", call.get("imageId"));
            }
            return null;
        };
        router.on("elec/personal/certificate/open/realNameAuthentication", realName);
        router.on("elec/personal/certificate/realNameAuthentication", realName);
        // face comparison against the real-name record: a user without one is refused; otherwise
        // always a match (no face check can be made here); the day of the check is kept, which
        // lessons that want a face check (code 4110) read
        Router.Handler compare = call -> {
            JsonObject u = byIdOrToken(store, call, call.get("personalId"));
            if (num(u, "ifVerified") != 1) {
                throw new Fail(0, "请先完成实名认证");
            }
            store.faceChecks.put(Store.str(u, "userId"), Store.today());
            return null;
        };
        router.on("elec/personal/certificate/open/realNameComparison", compare);
        router.on("elec/personal/certificate/realNameComparison", compare);
        router.on("elec/elec/personal/verficationCard", call -> {
            JsonObject u = store.user(call);
            String card = Store.str(u, "cardNum");
            String given = call.get("cardCode", "");
            if (card == null || card.length() < 6) {
                throw new Fail(0, "请先完成实名认证");
            }
            if (!card.substring(card.length() - 6).equalsIgnoreCase(given)) {
                throw new Fail(0, "身份证号后六位不正确");
            }
            cardChecked = Store.str(u, "userId");
            return null;
        });
        // phone change; the app sends no token here, so the user is the one who passed the card check
        router.on("elec/elec/personal/morePhone", call -> {
            JsonObject u = store.userOrNull(call);
            if (u == null && cardChecked != null) {
                u = store.users.get(cardChecked);
            }
            if (u == null) {
                throw new Fail(401, "请先登录");
            }
            String phone = phone(call.get("mobile"));
            checkCode(store, phone, call.get("code"));
            JsonObject other = store.userByPhone(phone);
            if (other != null && other != u) {
                throw new Fail(0, "该手机号已被其他账号绑定");
            }
            u.addProperty("phone", phone);
            cardChecked = null;
            return null;
        });
        router.on("customer/cus/bindWx", call -> {
            JsonObject u = store.user(call);
            String code = call.get("code");
            if (code != null && !code.isEmpty()) {
                u.addProperty("openId", "wx_" + code);
            }
            return null;
        });

        // account cancellation (no path in the code; the one SERVER.md proposes)
        router.on("customer/cancelAccount", call -> {
            JsonObject u = store.user(call);
            checkCode(store, Store.str(u, "phone"), call.get("code"));
            String id = Store.str(u, "userId");
            store.users.remove(id);
            store.tokens.values().removeIf(id::equals);
            store.balances.remove(id);
            return null;
        });
        router.on("task/task/getPossibleLogOut", call -> {
            JsonObject u = byIdOrToken(store, call, call.get("personalId"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("type", 1);
            r.put("isPass", store.balance(Store.str(u, "userId")) < 0.005 ? 1 : 0);
            return r;
        });

        // messages and resume
        // the user's messages (seeded under "messages", each with read 0/1)
        router.on("general/push/getReadPushInfoByUserId", call -> {
            int read = 0;
            JsonArray messages = arr(byIdOrToken(store, call, call.get("userId")), "messages");
            for (JsonElement m : messages) {
                read += num(m.getAsJsonObject(), "read") == 1 ? 1 : 0;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("readNum", read);
            r.put("unReadNum", messages.size() - read);
            return r;
        });
        // 1 once the user has made a choice (switchMyResume, either flag): the prompt is not shown again
        router.on("elec/resume/checkMyResume", call -> {
            JsonObject u = store.user(call);
            return Store.str(u, "resume") != null ? 1 : 0;
        });
        router.on("elec/resume/switchMyResume", call -> {
            JsonObject u = store.user(call);
            u.addProperty("resume", call.get("flag", "0"));
            return null;
        });
    }

    /** The reply of a login: the stored user's id and a new token (strings, as the app casts them). */
    static Map<String, String> login(Store store, JsonObject u) {
        Map<String, String> r = new LinkedHashMap<>();
        String id = Store.str(u, "userId");
        r.put("personalId", id);
        r.put("name", name(u));
        r.put("token", store.newToken(id));
        r.put("mobile", Store.str(u, "phone"));
        r.put("modifyPassword", "1".equals(Store.str(u, "modifyPassword")) ? "1" : "0");
        return r;
    }

    static JsonObject newUser(Store store, String phone) {
        JsonObject u = new JsonObject();
        String id = store.newId();
        u.addProperty("userId", id);
        u.addProperty("phone", phone);
        u.addProperty("ifVerified", 0);
        u.addProperty("invitationCode", "I" + id);
        store.users.put(id, u);
        return u;
    }

    /** HeadInfo of the user: the stored fields and the wallet balance. */
    static Map<String, Object> headInfo(Store store, JsonObject u) {
        String id = Store.str(u, "userId");
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("ifVerified", num(u, "ifVerified"));
        h.put("name", name(u));
        h.put("nickName", Store.str(u, "nickName"));
        h.put("mobile", Store.str(u, "phone"));
        h.put("cardNum", Store.str(u, "cardNum"));
        h.put("gender", num(u, "gender"));
        String fileId = Store.str(u, "headFileId");
        h.put("headUrl", fileId == null ? null : store.fileUrl(fileId));
        h.put("picSmFileVo", fileId == null ? null : smFile(store, fileId));
        h.put("isAgent", num(u, "isAgent"));
        h.put("hasPaymentPassword", Store.str(u, "payPassword") == null ? 0 : 1);
        h.put("balance", store.balance(id));
        h.put("unbalance", dbl(u, "cashedOut"));
        h.put("wechat", Store.str(u, "openId") == null ? null : "已绑定");
        h.put("invitationCode", Store.str(u, "invitationCode"));
        h.put("ifCertificate", num(u, "ifCertificate"));
        h.put("ifWorkType", num(u, "ifWorkType"));
        h.put("itemCnt", 0);
        h.put("positionNum", 0);
        h.put("unsettledIncomeAmount", 0d);
        h.put("unsettledPayAmount", 0d);
        return h;
    }

    static Map<String, String> smFile(Store store, String fileId) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("fileId", fileId);
        f.put("fileUrl", store.fileUrl(fileId));
        return f;
    }

    /** The user the token names, else (for endpoints the app calls without a token) the given personalId. */
    static JsonObject byIdOrToken(Store store, Call call, String personalId) {
        JsonObject u = store.userOrNull(call);
        if (u == null && personalId != null) {
            u = store.users.get(personalId);
        }
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    static JsonObject byOpenId(Store store, String openId) {
        for (JsonObject u : store.users.values()) {
            if (openId.equals(Store.str(u, "openId"))) {
                return u;
            }
        }
        return null;
    }

    static void checkCode(Store store, String phone, String code) {
        if (code == null || code.isEmpty()) {
            throw new Fail(0, "请输入验证码");
        }
        if (!store.smsOk(phone, code)) {
            throw new Fail(0, "验证码错误");
        }
    }

    private static String phone(String p) {
        if (p == null || !p.trim().matches("1\\d{10}")) {
            throw new Fail(0, "请输入正确的手机号");
        }
        return p.trim();
    }

    /** Whether a password is an MD5 digest (32 hex digits), as the old screens send and store it. */
    private static boolean isMd5(String p) {
        return p != null && p.matches("[0-9a-fA-F]{32}");
    }

    /** The name the app shows: the real name once known, else the phone (which the Me tab masks). */
    private static String name(JsonObject u) {
        String n = Store.str(u, "name");
        return n != null && !n.isEmpty() ? n : Store.str(u, "phone");
    }

    private static int num(JsonObject u, String key) {
        JsonElement e = u.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double dbl(JsonObject u, String key) {
        JsonElement e = u.get(key);
        return e == null || e.isJsonNull() ? 0d : e.getAsDouble();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }
}
