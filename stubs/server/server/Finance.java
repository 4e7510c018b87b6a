// Stand-in for the backend's home page and investing service (part of Backend): banners, notices,
// projects, investment records, coupon choice, investment orders and their payment.
package server;

import server.Backend.Fail;
import server.Backend.Handler;
import server.Backend.Req;
import server.Store.Coupon;
import server.Store.Project;
import server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.Backend.map;

final class Finance {

    static void routes(Map<String, Handler> r) {
        r.put("banner/list", Finance::bannerList);
        r.put("notice/list", Finance::noticeList);
        r.put("project/homeFirst", req -> Backend.rows("projects", first() == null
                ? new ArrayList<>() : Collections.singletonList(first())));
        r.put("project/home", Finance::homeProjects);
        r.put("project/list", Finance::projectList);
        r.put("project/detail", Finance::projectDetail);
        r.put("project/investRecords", Finance::investRecords);
        r.put("welfare/choose", Finance::chooseWelfare);
        r.put("order/create", Finance::createOrder);
        r.put("order/pay", Finance::payOrder);
    }

    private static Map<String, Object> bannerList(Req r) {
        List<Store.Banner> out = new ArrayList<>();
        for (Store.Banner b : Store.seed.banners) {
            if ((!r.has("status") || b.status == r.integer("status", 0))
                    && (!r.has("platform") || b.platform == r.integer("platform", 0))) {
                out.add(b);
            }
        }
        return map("bannerList", out);
    }

    private static Map<String, Object> noticeList(Req r) {
        List<Store.Notice> out = new ArrayList<>();
        for (Store.Notice n : Store.seed.notices) {
            if (!r.has("announcementType") || n.announcementType == r.integer("announcementType", 0)) out.add(n);
        }
        out.sort(Comparator.comparingLong((Store.Notice n) -> n.createTime).reversed());
        return map("announcementEoList", out);
    }

    /** The home page's featured project: the first open one, else the newest. */
    private static Project first() {
        Project newest = null;
        for (Project p : Store.seed.projects) {
            if (p.orderStatus == 5) return p;
            if (newest == null || p.startTime > newest.startTime) newest = p;
        }
        return newest;
    }

    /** The home card: up to two more open projects besides the featured one. */
    private static Map<String, Object> homeProjects(Req r) {
        List<Project> out = new ArrayList<>();
        for (Project p : Store.seed.projects) {
            if (p.orderStatus == 5 && p != first() && out.size() < 2) out.add(p);
        }
        return Backend.rows("projects", out);
    }

    /** Group of a project in the finance list: 0 novice, 1 activity, 2 routine (all open), 3 completed. */
    private static int group(Project p) {
        if (p.orderStatus != 5) return 3;
        return p.subjectType == 3 ? 0 : p.subjectType == 2 ? 1 : 2;
    }

    /** One page of the list novice → activity → routine → completed, split back into the four groups. */
    private static Map<String, Object> projectList(Req r) {
        List<List<Project>> groups = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Project p : Store.seed.projects) groups.get(group(p)).add(p);
        groups.get(3).sort(Comparator.comparingLong((Project p) -> p.startTime).reversed());
        List<Project> all = new ArrayList<>();
        for (List<Project> g : groups) all.addAll(g);
        List<List<Project>> out = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Project p : Backend.page(all, r, 10)) out.get(group(p)).add(p);
        return map("noviceMark", out.get(0), "activityMark", out.get(1),
                "routineMark", out.get(2), "completeMark", out.get(3));
    }

    private static Project project(Req r) {
        Project p = Store.project(r.str("orderId"));
        if (p == null) throw new Fail("项目不存在");
        return p;
    }

    private static Map<String, Object> projectDetail(Req r) {
        Project p = project(r);
        return map("financingOrder", p, "secondHandCarInfo", map("subjectName", p.subjectName));
    }

    /** Status of a project's investment records: 2 valid, 3 repaying (7, 8, 13), 5 ended (9-11). */
    private static int recordStatus(Project p) {
        int s = p.orderStatus;
        return s == 7 || s == 8 || s == 13 ? 3 : s >= 9 && s <= 11 ? 5 : 2;
    }

    private static Map<String, Object> investRecords(Req r) {
        Project p = project(r);
        List<Object> out = new ArrayList<>();
        if (!r.has("orderStatus") || r.integer("orderStatus", 0) == recordStatus(p)) {
            for (Store.Investment i : Backend.newestFirst(Store.investments)) {
                if (i.orderId.equals(p.orderId)) {
                    out.add(map("phoneNumber", i.phone, "investMoney", i.investMoney, "createTime", i.createTime));
                }
            }
        }
        return map("page", map("data", Backend.page(out, r, 20)));
    }

    /** Whether the user may use the coupon on this project for this principal. */
    private static boolean usable(Coupon c, User u, Project p, double principal) {
        return c.userId == u.id && Store.couponStatus(c) == 1
                && principal >= c.useRule && p.investPeriod >= c.useRuleInvestPeriod;
    }

    private static Map<String, Object> chooseWelfare(Req r) {
        User u = r.user();
        Project p = project(r);
        double amount = r.money("totalMoney", "请输入投资金额");
        List<Object> out = new ArrayList<>();
        for (Coupon c : Backend.newestFirst(Store.coupons)) {
            if (usable(c, u, p, amount)) {
                out.add(map("id", c.id, "type", c.type, "packetsType", c.packetsType, "packetsAmount", c.amount,
                        "packetsStatus", 1, "createTime", c.createTime, "dueTime", c.dueTime, "useRule", c.useRule,
                        "useRuleInvestPeriod", c.useRuleInvestPeriod, "selected", false));
            }
        }
        return map("datas", out);
    }

    private static Coupon coupon(long id, int type) {
        for (Coupon c : Store.coupons) {
            if (c.id == id && c.type == type) return c;
        }
        throw new Fail("所选福利不存在");
    }

    /**
     * An order to invest. With a red packet the app sends the amount net of the packet, so the
     * principal is that amount plus the packet and only the net amount is paid from the balance.
     */
    private static Map<String, Object> createOrder(Req r) {
        User u = r.user();
        Project p = project(r);
        if (p.orderStatus != 5) throw new Fail("该项目已售罄或已结束");
        Store.Order o = new Store.Order();
        o.charge = r.money("totalMoney", "请输入投资金额");
        o.gross = o.charge;
        Coupon c = null;
        if (r.has("redPacketsId")) {
            c = coupon(r.id("redPacketsId"), 1);
            o.gross = Backend.round2(o.charge + c.amount);
        } else if (r.has("interestRateId")) {
            c = coupon(r.id("interestRateId"), 2);
        }
        if (o.gross < 100) throw new Fail("起投金额为100元");
        if (o.gross > Backend.round2(p.totalMoney - p.currentMoney)) throw new Fail("投资金额不能大于剩余可投金额");
        if (c != null && !usable(c, u, p, o.gross)) throw new Fail("所选福利不可用");
        o.coupon = c;
        o.userId = u.id;
        o.orderId = p.orderId;
        o.orderCode = "IO" + Store.newId();
        o.payCode = UUID.randomUUID().toString().replace("-", "");
        Store.orders.put(o.payCode, o);
        return map("orderCode", o.orderCode, "payCode", o.payCode);
    }

    /**
     * Pays an order from the balance. A project that is sold out or has less left than the order
     * answers success=false with isException=false (the app's sold-out dialog); other refusals carry
     * isException=true (the app offers the service phone).
     */
    private static Map<String, Object> payOrder(Req r) {
        User u = r.user();
        Store.Order o = Store.orders.get(r.str("payCode"));
        if (o == null || o.userId != u.id) throw new Fail("订单不存在", "isException", true);
        if (o.paid) throw new Fail("订单已支付", "isException", true);
        Project p = Store.project(o.orderId);
        if (p.orderStatus != 5 || o.gross > Backend.round2(p.totalMoney - p.currentMoney)) {
            throw new Fail("投资太火爆,本轮标的抢购完毕", "isException", false);
        }
        Coupon c = o.coupon;
        if (c != null && !usable(c, u, p, o.gross)) throw new Fail("所选福利已失效", "isException", true);
        if (o.charge > u.balance) throw new Fail("可用余额不足，请先充值", "isException", true);

        long now = System.currentTimeMillis();
        boolean newInvestor = true;
        for (Store.Investment i : Store.investments) {
            if (i.userId == u.id && i.orderId.equals(p.orderId)) newInvestor = false;
        }
        o.paid = true;
        u.balance = Backend.round2(u.balance - o.charge);
        double rate = p.lendRate + (c != null && c.type == 2 ? c.amount : 0);
        Store.invest(u, p, o.gross, o.charge, rate, now);
        if (c != null) c.usedOrderId = p.orderId;
        if (newInvestor) p.totalInvester++;
        p.currentMoney = Backend.round2(p.currentMoney + o.gross);
        if (p.currentMoney >= p.totalMoney) {
            p.orderStatus = 6;
            p.fullTime = now;
        }
        return map("isException", false);
    }

    private Finance() {
    }
}
