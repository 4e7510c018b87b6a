// Stand-in for the backend's money service (part of Backend): recharge through the payment
// gateway stand-in, withdrawal, fund records, the user's investments, repayment schedule and coupons.
package server;

import server.Backend.Fail;
import server.Backend.Handler;
import server.Backend.Req;
import server.Store.Coupon;
import server.Store.Investment;
import server.Store.Project;
import server.Store.User;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Backend.map;

final class Funds {

    static void routes(Map<String, Handler> r) {
        r.put("fund/rechargeApply", Funds::rechargeApply);
        r.put("fund/rechargeQuery", Funds::rechargeQuery);
        r.put("fund/withdraw", Funds::withdraw);
        r.put("fund/transactions", Funds::transactions);
        r.put("invest/list", Funds::myInvests);
        r.put("invest/payments", Funds::payments);
        r.put("welfare/redEnvelopes", req -> coupons(req, 1, "packetsUserId"));
        r.put("welfare/rateTickets", req -> coupons(req, 2, "rateUserId"));
    }

    private static Store.Bank card(User u) {
        if (u.realName == null) throw new Fail("请先实名认证");
        if (u.cardCode == null) throw new Fail("请先绑定银行卡");
        return Store.bank(u.bankCode, null);
    }

    /** Opens an unpaid recharge within the card's single and daily limits. */
    private static Map<String, Object> rechargeApply(Req r) {
        User u = r.user();
        Store.Bank bank = card(u);
        double amount = r.money("chargeMoney", "请输入充值金额");
        if (amount < 100) throw new Fail("充值金额至少100元");
        if (amount > bank.singleQuota) throw new Fail("超过单笔限额" + bank.singleQuota + "元");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        double paidToday = 0;
        for (Store.Recharge x : Store.recharges.values()) {
            if (x.userId == u.id && x.paid && x.createTime >= today) paidToday += x.amount;
        }
        if (paidToday + amount > bank.singleDayLimit) throw new Fail("超过单日限额" + bank.singleDayLimit + "元");
        Store.Recharge x = new Store.Recharge();
        x.payCode = "RC" + Store.newId();
        x.userId = u.id;
        x.amount = amount;
        x.createTime = System.currentTimeMillis();
        Store.recharges.put(x.payCode, x);
        return map("payJumpUrl", Backend.BASE + "gateway/pay?payCode=" + x.payCode, "payCode", x.payCode);
    }

    /** The form the app posts to the payment gateway page for this recharge. */
    private static Map<String, Object> rechargeQuery(Req r) {
        User u = r.user();
        Store.Recharge x = Store.recharges.get(r.str("payCode"));
        if (x == null || x.userId != u.id) throw new Fail("充值订单不存在");
        if (x.paid) throw new Fail("该笔充值已完成");
        return map("requestUrl", Backend.BASE + "gateway/pay", "params", map("VERSION", "1.0",
                "MCHNTCD", "STUB0001", "FM", x.payCode + "|" + Math.round(x.amount * 100), "ENCTP", "0"));
    }

    private static Map<String, Object> withdraw(Req r) {
        User u = r.user();
        card(u);
        if (r.has("cardCode") && !r.str("cardCode").equals(u.cardCode)) throw new Fail("银行卡信息不符");
        double amount = r.money("totalMoney", "请输入提现金额");
        if (amount < 100) throw new Fail("提现金额至少100元");
        if (amount > u.balance) throw new Fail("可用余额不足");
        u.balance = Backend.round2(u.balance - amount);
        Store.fund(u, 2, amount, System.currentTimeMillis());
        return null;
    }

    /** Fund records newest first; fundType is absent (all), a number, or a comma list. */
    private static Map<String, Object> transactions(Req r) {
        User u = r.user();
        Set<Integer> types = new HashSet<>();
        for (String t : r.str("fundType").split(",")) {
            if (!t.trim().isEmpty()) {
                try {
                    types.add(Integer.parseInt(t.trim()));
                } catch (NumberFormatException e) {
                    throw new Fail("参数格式错误");
                }
            }
        }
        List<Store.Fund> mine = new ArrayList<>();
        for (Store.Fund f : Store.funds) {
            if (f.userId == u.id && (types.isEmpty() || types.contains(f.fundType))) mine.add(f);
        }
        mine.sort(Comparator.comparingLong((Store.Fund f) -> f.createTime).thenComparingLong(f -> f.seq).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Fund f : Backend.page(mine, r, 10)) {
            out.add(map("fundType", f.fundType, "createTime", f.createTime, "totalMoney", f.totalMoney));
        }
        return Backend.rows("projects", out);
    }

    /** 1 募集中 (project open), 3 已完成 (closed 9-11), 2 回款中 (otherwise). */
    private static int investState(Project p) {
        return p.orderStatus == 5 ? 1 : p.orderStatus >= 9 && p.orderStatus <= 11 ? 3 : 2;
    }

    private static Map<String, Object> myInvests(Req r) {
        User u = r.user();
        int state = r.integer("state", 0);
        List<Object> out = new ArrayList<>();
        for (Investment i : Backend.newestFirst(Store.investments)) {
            Project p = Store.project(i.orderId);
            if (i.userId == u.id && (state == 0 || investState(p) == state)) {
                out.add(map("orderId", p.orderId, "subjectName", p.subjectName, "investMoney", i.investMoney,
                        "lendRate", i.rate, "investPeriod", p.investPeriod, "createTime", i.createTime,
                        "state", investState(p)));
            }
        }
        return Backend.rows("projects", Backend.page(out, r, 10));
    }

    /**
     * One repayment per investment (principal and interest at the end) once its project is sold
     * out: 1 待回款, 2 已回款, 3 已逾期 (due before now and unpaid). Sorted by payment time.
     */
    private static Map<String, Object> payments(Req r) {
        User u = r.user();
        int state = r.integer("state", 0);
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Investment i : Store.investments) {
            Project p = Store.project(i.orderId);
            if (i.userId != u.id || p.orderStatus == 5) continue;
            long due = Store.dueTime(p);
            int s = i.repaid ? 2 : due < now ? 3 : 1;
            if (state == 0 || s == state) {
                out.add(map("subjectName", p.subjectName, "periodNo", 1,
                        "paymentMoney", Backend.round2(i.investMoney + Store.interest(i, p)),
                        "paymentTime", i.repaid ? i.repaidTime : due, "state", s));
            }
        }
        out.sort(Comparator.comparingLong(m -> (Long) m.get("paymentTime")));
        return Backend.rows("projects", Backend.page(out, r, 10));
    }

    /** The user's red packets (type 1) or interest tickets (type 2), newest first. */
    private static Map<String, Object> coupons(Req r, int type, String userKey) {
        User u = r.user();
        if (r.has(userKey) && r.id(userKey) != u.id) throw new Fail("无权查看该用户的福利");
        List<Object> out = new ArrayList<>();
        for (Coupon c : Backend.newestFirst(Store.coupons)) {
            if (c.userId != u.id || c.type != type) continue;
            out.add(type == 1
                    ? map("id", c.id, "packetsStatus", Store.couponStatus(c), "packetsType", c.packetsType,
                    "packetsAmount", c.amount, "useRule", c.useRule, "createTime", c.createTime,
                    "dueTime", c.dueTime, "useRuleInvestPeriod", c.useRuleInvestPeriod)
                    : map("id", c.id, "rateStatus", Store.couponStatus(c), "lendRate", c.amount,
                    "useRule", c.useRule, "createTime", c.createTime, "dueTime", c.dueTime,
                    "useRuleInvestPeriod", c.useRuleInvestPeriod));
        }
        return Backend.rows("projects", Backend.page(out, r, 8));
    }

    private Funds() {
    }
}
