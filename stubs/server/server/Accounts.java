// Stand-in for the backend's account service (part of Backend): SMS codes, registration, log-in,
// passwords, real-name certification, bank cards, user info and feedback.
package server;

import server.Backend.Fail;
import server.Backend.Handler;
import server.Backend.Req;
import server.Store.User;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Backend.map;

/**
 * Maps backend request paths to handlers. Each handler reads fields through Req, rejects bad input
 * by throwing Fail with a message, changes users, one-time SMS codes and feedback in Store, and
 * returns the response map or null. Codes are keyed by phone plus "/" plus code type. A code is
 * removed on its first correct use even when it has expired. Registering and logging in both open
 * a session through Req.login.
 */
final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_TTL = 5 * 60 * 1000L;

    static void routes(Map<String, Handler> r) {
        r.put("user/checkMobileExist", Accounts::checkMobileExist);
        r.put("user/sendVerifyCode", Accounts::sendVerifyCode);
        r.put("user/register", Accounts::register);
        r.put("user/login", Accounts::login);
        r.put("user/forgetLoginPwd", Accounts::forgetLoginPwd);
        r.put("user/modifyLoginPwd", Accounts::modifyLoginPwd);
        r.put("user/modifyTradingPwd", Accounts::modifyTradingPwd);
        r.put("user/setTradingPwd", Accounts::setTradingPwd);
        r.put("user/checkTradingPwd", Accounts::checkTradingPwd);
        r.put("user/verifySelf", Accounts::verifySelf);
        r.put("user/certification", Accounts::certification);
        r.put("user/userInfo", req -> map("userInfo", info(req.user())));
        r.put("bankCard/info", Accounts::bankCardInfo);
        r.put("bankCard/bind", Accounts::bindBankCard);
        r.put("feedback/add", Accounts::feedback);
    }

    /** The userInfo object of the app's UserInfoBean. */
    static Map<String, Object> info(User u) {
        double invested = 0;
        for (Store.Investment i : Store.investments) {
            if (i.userId == u.id && !i.repaid) invested += i.investMoney;
        }
        Store.Bank bank = u.bankCode == null ? null : Store.bank(u.bankCode, null);
        return map("id", u.id, "mobilePhone", u.mobilePhone,
                "isIdentityVerified", u.realName != null, "isBandCard", u.cardCode != null,
                "isTradersPwBinded", u.tradePwHash != null,
                "balanceMoney", u.balance, "totalMoney", Backend.round2(u.balance + invested),
                "bankName", bank == null ? null : bank.bankName, "bankCardCode", u.cardCode,
                "sign", false, "signCount", 0, "totalPoints", 0,
                "realName", u.realName, "idCard", u.idCard);
    }

    private static String phone(Req r) {
        String phone = r.str("mobilePhone");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return phone;
    }

    private static String loginPwd(Req r) {
        String pwd = r.str("password");
        if (pwd.length() < 6) throw new Fail("登录密码至少6位");
        return pwd;
    }

    private static String tradePwd(Req r, String key) {
        String pwd = r.str(key);
        if (!pwd.matches("\\d{6}")) throw new Fail("交易密码须为6位数字");
        return pwd;
    }

    /** The user's own phone, for the calls made from a signed-in screen. */
    private static User self(Req r) {
        User u = r.user();
        if (!phone(r).equals(u.mobilePhone)) throw new Fail("手机号与当前账号不符");
        return u;
    }

    /** Checks and uses up the code sent to the phone for this type. */
    private static void useCode(String phone, String type, String code) {
        Store.Code c = Store.codes.get(phone + "/" + type);
        if (c == null || !c.code.equals(code)) throw new Fail("验证码错误");
        Store.codes.remove(phone + "/" + type);
        if (c.expires < System.currentTimeMillis()) throw new Fail("验证码已过期，请重新获取");
    }

    private static Map<String, Object> checkMobileExist(Req r) {
        return map("isExist", Store.byPhone(phone(r)) != null);
    }

    private static Map<String, Object> sendVerifyCode(Req r) {
        String phone = phone(r);
        String type = r.str("verifyCodeType");
        if (!List.of("1", "2", "5").contains(type)) throw new Fail("验证码类型错误");
        boolean exists = Store.byPhone(phone) != null;
        if (type.equals("1") && exists) throw new Fail("该手机号已注册");
        if (!type.equals("1") && !exists) throw new Fail("该手机号未注册");
        Store.Code c = new Store.Code();
        c.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + CODE_TTL;
        Store.codes.put(phone + "/" + type, c);
        System.out.println("[backend] 短信 " + phone + " 类型" + type + " 验证码 " + c.code);
        return null;
    }

    private static Map<String, Object> register(Req r) {
        String phone = phone(r);
        if (Store.byPhone(phone) != null) throw new Fail("该手机号已注册");
        String pwd = loginPwd(r);
        String related = r.str("relatedMobilePhone");
        if (!related.isEmpty() && Store.byPhone(related) == null) throw new Fail("邀请人手机号未注册");
        useCode(phone, "1", r.str("verifyCode"));
        User u = Store.newUser(phone, pwd, r.str("registryPlatform"), related.isEmpty() ? null : related);
        r.login(u);
        return map("userInfo", info(u));
    }

    private static Map<String, Object> login(Req r) {
        if (!r.has("mobilePhone") || !r.has("password")) throw new Fail("请输入手机号和密码");
        User u = Store.byPhone(r.str("mobilePhone"));
        if (u == null || !u.pwHash.equals(Store.hash(u, r.str("password")))) throw new Fail("手机号或密码错误");
        String token = r.login(u);
        return map("userInfo", info(u), "authkey", token);
    }

    private static Map<String, Object> forgetLoginPwd(Req r) {
        User u = Store.byPhone(phone(r));
        if (u == null) throw new Fail("该手机号未注册");
        String pwd = loginPwd(r);
        useCode(u.mobilePhone, "2", r.str("verifyCode"));
        u.pwHash = Store.hash(u, pwd);
        return null;
    }

    private static Map<String, Object> modifyLoginPwd(Req r) {
        User u = self(r);
        String pwd = loginPwd(r);
        useCode(u.mobilePhone, "5", r.str("verifyCode"));
        u.pwHash = Store.hash(u, pwd);
        return null;
    }

    private static Map<String, Object> modifyTradingPwd(Req r) {
        User u = self(r);
        String pwd = tradePwd(r, "newTradersPw");
        useCode(u.mobilePhone, "5", r.str("verifyCode"));
        u.tradePwHash = Store.hash(u, pwd);
        return null;
    }

    private static Map<String, Object> setTradingPwd(Req r) {
        User u = r.user();
        if (u.tradePwHash != null) throw new Fail("已设置交易密码");
        u.tradePwHash = Store.hash(u, tradePwd(r, "tradersPw"));
        return map("userInfo", info(u));
    }

    private static Map<String, Object> checkTradingPwd(Req r) {
        User u = r.user();
        if (u.tradePwHash == null) throw new Fail("请先设置交易密码", "isTrueTradersPw", false);
        if (!u.tradePwHash.equals(Store.hash(u, r.str("tradersPw")))) {
            throw new Fail("交易密码错误", "isTrueTradersPw", false);
        }
        return map("isTrueTradersPw", true);
    }

    /** Sets a new trading password after proving who one is with the certified name and ID. */
    private static Map<String, Object> verifySelf(Req r) {
        User u = r.user();
        if (u.realName == null) throw new Fail("请先实名认证");
        if (!u.realName.equals(r.str("realName")) || !u.idCard.equalsIgnoreCase(r.str("idCard"))) {
            throw new Fail("姓名或身份证号与认证信息不符");
        }
        u.tradePwHash = Store.hash(u, tradePwd(r, "newTradersPw"));
        return map("userInfo", info(u));
    }

    private static Map<String, Object> certification(Req r) {
        User u = r.user();
        if (u.realName != null) throw new Fail("已完成实名认证");
        String name = r.str("realName");
        String idCard = r.str("idCard").toUpperCase();
        if (name.isEmpty()) throw new Fail("请输入真实姓名");
        if (!idCard.matches("\\d{17}[\\dX]")) throw new Fail("身份证号格式错误");
        for (User other : Store.users) {
            if (idCard.equals(other.idCard)) throw new Fail("该身份证号已被认证");
        }
        u.realName = name;
        u.idCard = idCard;
        return map("userInfo", info(u));
    }

    private static Map<String, Object> cards(User u) {
        Store.Bank b = Store.bank(u.bankCode, null);
        return map("selectBankCardAndBankVo", map("cardCode", u.cardCode, "bankName", b.bankName,
                        "bankCode", b.bankCode, "singleQuota", b.singleQuota, "singleDayLimit", b.singleDayLimit),
                "bankCardEOs", Collections.singletonList(
                        map("cardCode", u.cardCode, "bankName", b.bankName, "bankCode", b.bankCode)));
    }

    private static Map<String, Object> bankCardInfo(Req r) {
        User u = r.user();
        if (u.cardCode == null) throw new Fail("尚未绑定银行卡");
        return cards(u);
    }

    private static Map<String, Object> bindBankCard(Req r) {
        User u = r.user();
        if (u.realName == null) throw new Fail("请先实名认证");
        if (u.cardCode != null) throw new Fail("已绑定银行卡");
        String card = r.str("cardCode").replace(" ", "");
        if (!card.matches("\\d{12,19}")) throw new Fail("银行卡号格式错误");
        Store.Bank b = Store.bank(r.str("bankCode"), r.str("bankName"));
        if (b == null) throw new Fail("暂不支持该银行");
        u.cardCode = card;
        u.bankCode = b.bankCode;
        Map<String, Object> out = cards(u);
        out.put("userInfo", info(u));
        return out;
    }

    private static Map<String, Object> feedback(Req r) {
        self(r);
        String content = r.str("content");
        if (content.isEmpty()) throw new Fail("请输入您的宝贵意见");
        if (content.length() > 500) throw new Fail("意见内容不能超过500字");
        Store.feedbacks.add(map("mobilePhone", r.str("mobilePhone"), "content", content,
                "feedBackType", r.str("feedBackType"), "createTime", System.currentTimeMillis()));
        System.out.println("[backend] 意见反馈 " + r.str("mobilePhone") + " 类型" + r.str("feedBackType") + ": " + content);
        return null;
    }

    private Accounts() {
    }
}
