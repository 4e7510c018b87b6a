// Stand-in for the platform's database: the in-memory records of the backend stand-in (Backend),
// filled from the seed data file /seed.json and then only by requests.
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final long DAY = 24L * 3600 * 1000;

    /** 标的；字段名即 JSON 键（FinancingOrderBean / 列表项）。 */
    static final class Project {
        long id;
        String orderId;
        String subjectName;
        int subjectType;          // 1 常规 2 活动 3 新手
        int orderStatus;          // 5 募集中 6 已售罄 其余已结束
        double baseRate, activityRate, noviceRate, lendRate;
        int investPeriod;         // 天
        double totalMoney, currentMoney;
        long startTime;
        int totalInvester;        // 投资人数与 currentMoney 由投资记录算出
        Long fullTime;            // 满标时间，起息、回款日期由此推算
    }

    static final class Banner {
        String banner_name, pic_url, jump_url;
        int status, platform;
    }

    static final class Notice {
        String title, content;
        long createTime;
        int announcementType;
    }

    static final class Bank {
        String bankCode, bankName;
        int singleQuota, singleDayLimit;
    }

    /** 注册赠送的福利模板：type 1 红包（amount 元），2 加息券（amount 为利率）。 */
    static final class Gift {
        int type, packetsType, useRuleInvestPeriod, validDays;
        double amount, useRule;
    }

    static final class Page {
        String title, content;
    }

    static final class SeedUser {
        String mobilePhone, password, tradersPw, realName, idCard, bankCode, cardCode;
        double balanceMoney;
        List<SeedInvest> investments = new ArrayList<>();
    }

    /** 一笔已有的投资；phone 仅用于平台外的投资人（Seed.investors）。 */
    static final class SeedInvest {
        String phone, orderId;
        double investMoney;
        long createTime;
    }

    static final class Seed {
        List<Project> projects = new ArrayList<>();
        List<SeedInvest> investors = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        List<Gift> welcome = new ArrayList<>();
        Map<String, Page> pages = new HashMap<>();
        List<SeedUser> users = new ArrayList<>();
    }

    static final class User {
        long id;
        String mobilePhone, pwHash, tradePwHash, realName, idCard, bankCode, cardCode;
        String registryPlatform, relatedMobilePhone;
        double balance;
        long createTime;
    }

    static final class Coupon {
        long id, userId, createTime, dueTime;
        int type, packetsType, useRuleInvestPeriod;
        double amount, useRule;
        String usedOrderId;       // 用在了哪个标的上
    }

    /** userId 0: an investor who is not one of the app's users. */
    static final class Investment {
        long id, userId, createTime;
        String phone, orderId;
        double investMoney, rate;
        boolean repaid;
        long repaidTime;
    }

    static final class Fund {
        long seq, userId, createTime;
        int fundType;             // 1 充值 2 提现 3 投资 4 收益 5 本金退回
        double totalMoney;
    }

    static final class Order {
        String orderCode, payCode, orderId;
        long userId;
        double gross, charge;     // 投资本金；从余额扣的钱（本金减红包）
        Coupon coupon;
        boolean paid;
    }

    static final class Recharge {
        String payCode;
        long userId, createTime;
        double amount;
        boolean paid;
    }

    static final class Code {
        String code;
        long expires;
    }

    static Seed seed;
    static final List<User> users = new ArrayList<>();
    static final Map<String, Long> sessions = new HashMap<>();
    static final Map<String, Code> codes = new HashMap<>();
    static final List<Coupon> coupons = new ArrayList<>();
    static final List<Investment> investments = new ArrayList<>();
    static final List<Fund> funds = new ArrayList<>();
    static final Map<String, Order> orders = new HashMap<>();
    static final Map<String, Recharge> recharges = new HashMap<>();
    static final List<Map<String, Object>> feedbacks = new ArrayList<>();
    static long nextId = 1000;

    static long newId() {
        return ++nextId;
    }

    /** Forgets everything and reads the seed file again. */
    static void load() {
        users.clear(); sessions.clear(); codes.clear(); coupons.clear();
        investments.clear(); funds.clear(); orders.clear(); recharges.clear(); feedbacks.clear();
        nextId = 1000;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = Backend.GSON.fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
        for (Banner b : seed.banners) {
            if (!b.pic_url.startsWith("http")) b.pic_url = Backend.BASE + b.pic_url;
        }
        for (SeedUser s : seed.users) {
            User u = newUser(s.mobilePhone, s.password, "seed", null);
            u.tradePwHash = s.tradersPw == null ? null : hash(u, s.tradersPw);
            u.realName = s.realName;
            u.idCard = s.idCard;
            u.bankCode = s.bankCode;
            u.cardCode = s.cardCode;
            s.investments.sort((a, b) -> Long.compare(a.createTime, b.createTime));
            for (SeedInvest si : s.investments) {
                Project p = project(si.orderId);
                Investment inv = invest(u, p, si.investMoney, si.investMoney, p.lendRate, si.createTime);
                if (p.orderStatus >= 9 && p.orderStatus <= 11) {
                    repay(inv, p, dueTime(p));
                }
            }
            u.balance = s.balanceMoney; // the balance after the seeded history
        }
        for (SeedInvest si : seed.investors) {
            Project p = project(si.orderId);
            record(si.phone, p, si.investMoney, p.lendRate, si.createTime);
        }
        investments.sort((a, b) -> Long.compare(a.createTime, b.createTime));
        for (Project p : seed.projects) {
            Set<String> investors = new HashSet<>();
            for (Investment inv : investments) {
                if (!inv.orderId.equals(p.orderId)) continue;
                p.currentMoney = Backend.round2(p.currentMoney + inv.investMoney);
                investors.add(inv.phone);
            }
            p.totalInvester = investors.size();
        }
    }

    static User newUser(String phone, String password, String platform, String related) {
        User u = new User();
        u.id = newId();
        u.mobilePhone = phone;
        u.pwHash = hash(u, password);
        u.registryPlatform = platform;
        u.relatedMobilePhone = related;
        u.createTime = System.currentTimeMillis();
        users.add(u);
        for (Gift g : seed.welcome) gift(u, g, u.createTime);
        return u;
    }

    /** Hands the user a coupon made from the gift. */
    static void gift(User u, Gift g, long time) {
        Coupon c = new Coupon();
        c.id = newId();
        c.userId = u.id;
        c.type = g.type;
        c.packetsType = g.packetsType;
        c.amount = g.amount;
        c.useRule = g.useRule;
        c.useRuleInvestPeriod = g.useRuleInvestPeriod;
        c.createTime = time;
        c.dueTime = time + g.validDays * DAY;
        coupons.add(c);
    }

    /** Records an investment and its fund record (the project's figures are the caller's). */
    static Investment invest(User u, Project p, double gross, double charge, double rate, long time) {
        Investment inv = record(u.mobilePhone, p, gross, rate, time);
        inv.userId = u.id;
        fund(u, 3, charge, time);
        return inv;
    }

    /** Records an investment; as it is, by someone who is not one of the app's users (no balance, no fund records). */
    static Investment record(String phone, Project p, double money, double rate, long time) {
        Investment inv = new Investment();
        inv.id = newId();
        inv.phone = phone;
        inv.orderId = p.orderId;
        inv.investMoney = money;
        inv.rate = rate;
        inv.createTime = time;
        investments.add(inv);
        return inv;
    }

    /** Pays an investment back once: principal (fund type 5) and interest (type 4) into a user's balance. */
    static void repay(Investment inv, Project p, long time) {
        if (inv.repaid) return;
        inv.repaid = true;
        inv.repaidTime = time;
        User u = user(inv.userId);
        if (u == null) return;
        double interest = interest(inv, p);
        u.balance = Backend.round2(u.balance + inv.investMoney + interest);
        fund(u, 5, inv.investMoney, time);
        fund(u, 4, interest, time);
    }

    static void fund(User u, int type, double money, long time) {
        Fund f = new Fund();
        f.seq = newId();
        f.userId = u.id;
        f.fundType = type;
        f.totalMoney = Backend.round2(money);
        f.createTime = time;
        funds.add(f);
    }

    /** 一次性还本付息：本金 × 年利率 ÷ 365 × 期限天数。 */
    static double interest(Investment inv, Project p) {
        return Backend.round2(inv.investMoney * inv.rate / 365 * p.investPeriod);
    }

    /** 回款日：满标起息，期限到期。 */
    static long dueTime(Project p) {
        long full = p.fullTime != null ? p.fullTime : p.startTime;
        return full + p.investPeriod * DAY;
    }

    /** 1 可使用 2 使用中（标的募集中）3 已使用 4 已过期。 */
    static int couponStatus(Coupon c) {
        if (c.usedOrderId != null) return project(c.usedOrderId).orderStatus == 5 ? 2 : 3;
        return c.dueTime < System.currentTimeMillis() ? 4 : 1;
    }

    static Project project(String orderId) {
        for (Project p : seed.projects) {
            if (p.orderId.equals(orderId)) return p;
        }
        return null;
    }

    static User user(long id) {
        for (User u : users) {
            if (u.id == id) return u;
        }
        return null;
    }

    static User byPhone(String phone) {
        for (User u : users) {
            if (u.mobilePhone.equals(phone)) return u;
        }
        return null;
    }

    static Bank bank(String code, String name) {
        for (Bank b : seed.banks) {
            if (b.bankCode.equals(code) || (code == null || code.isEmpty()) && b.bankName.equals(name)) return b;
        }
        return null;
    }

    /** SHA-256 of the secret, salted with the user's id. */
    static String hash(User u, String secret) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((u.id + ":" + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Store() {
    }
}
