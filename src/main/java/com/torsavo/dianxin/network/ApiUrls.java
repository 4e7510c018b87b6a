/*
 * Central table of endpoint URLs, each formed by concatenating a path onto BASE_URL. The constants
 * are grouped by feature: account, home and finance, the user's own funds and welfare, and web
 * pages. All of them are compile-time constant expressions, so Java inlines them into calling
 * classes. After changing BASE_URL, every class that uses these constants must be recompiled, not
 * just this one.
 */
package com.torsavo.dianxin.network;

/**
 * 服务端地址：BASE_URL 是唯一的服务器地址设置，其余地址都由它拼出。
 */
public class ApiUrls {

    /**
     * Must end with a slash, because every path below is appended without a leading one; for
     * example, BASE_URL + "user/login" only forms a valid path because of that trailing slash.
     */
    public static final String BASE_URL = "http://127.0.0.1:18080/";

    // 账户
    public static final String CHECK_MOBILE_EXIST = BASE_URL + "user/checkMobileExist";
    public static final String LOGIN = BASE_URL + "user/login";
    public static final String register = BASE_URL + "user/register";
    public static final String SEND_VERIFY_CODE = BASE_URL + "user/sendVerifyCode";
    public static final String FORGET_LOGIN_PWD = BASE_URL + "user/forgetLoginPwd";
    public static final String MODIFY_LOGIN_PWD = BASE_URL + "user/modifyLoginPwd";
    public static final String modifyTradingPwd = BASE_URL + "user/modifyTradingPwd";
    public static final String SET_TRADING_PWD = BASE_URL + "user/setTradingPwd";
    public static final String CHECK_TRADING_PWD = BASE_URL + "user/checkTradingPwd";
    public static final String VERIFY_SELF = BASE_URL + "user/verifySelf";
    public static final String CERTIFICATION = BASE_URL + "user/certification";
    public static final String USER_INFO = BASE_URL + "user/userInfo";
    public static final String BANK_CARD_INFO = BASE_URL + "bankCard/info";
    public static final String BIND_BANK_CARD = BASE_URL + "bankCard/bind";

    // 首页与理财
    public static final String BANNER_LIST = BASE_URL + "banner/list";
    public static final String NOTICE_LIST = BASE_URL + "notice/list";
    public static final String HOME_FIRST_PROJECT = BASE_URL + "project/homeFirst";
    public static final String HOME_PROJECTS = BASE_URL + "project/home";
    public static final String ARRANGE_FINANCE_LIST_URL = BASE_URL + "project/list";
    public static final String PROJECT_DETAIL = BASE_URL + "project/detail";
    public static final String INVEST_RECORD_LIST = BASE_URL + "project/investRecords";
    public static final String WELFARE_LIST = BASE_URL + "welfare/choose";
    public static final String CREATE_ORDER = BASE_URL + "order/create";
    public static final String PAY_ORDER = BASE_URL + "order/pay";

    // 我的
    public static final String RECHARGE_APPLY = BASE_URL + "fund/rechargeApply";
    public static final String RECHARGE_QUERY = BASE_URL + "fund/rechargeQuery";
    public static final String FY_WITHDRAW = BASE_URL + "fund/withdraw";
    public static final String TRANSACTION_LIST = BASE_URL + "fund/transactions";
    public static final String MY_INVEST_LIST = BASE_URL + "invest/list";
    public static final String PAYMENT_SCHEDULE_LIST = BASE_URL + "invest/payments";
    public static final String RED_ENVELOPE_LIST = BASE_URL + "welfare/redEnvelopes";
    public static final String RATE_TICKET_LIST = BASE_URL + "welfare/rateTickets";
    public static final String ADVICE_FEEDBACK = BASE_URL + "feedback/add";

    // 网页
    public static final String ABOUT_US_URL = BASE_URL + "page/aboutUs";
    public static final String SECURITY_URL = BASE_URL + "page/security";
    public static final String NOVICE_GUIDE_URL = BASE_URL + "page/noviceGuide";
    public static final String INVITE_FRIENDS = BASE_URL + "page/inviteFriends";
    public static final String MESSAGE_CENTER = BASE_URL + "page/messageCenter";
    public static final String userAgreement = BASE_URL + "page/userAgreement";
    /**
     * Format template: String.format(PROJECT_INTRODUCE_URL, orderId) puts the order id in place of
     * %s. Using the constant unformatted sends a literal %s to the server.
     */
    public static final String PROJECT_INTRODUCE_URL = BASE_URL + "page/projectIntroduce?orderId=%s";
    /**
     * Same %s template pattern; it needs an order id filled in before use.
     */
    public static final String DATA_AND_IMG_URL = BASE_URL + "page/dataAndImg?orderId=%s";
    /**
     * Same %s template pattern; it needs an order id filled in before use.
     */
    public static final String SAFETY_GUARANTEE_URL = BASE_URL + "page/safetyGuarantee?orderId=%s";
}
