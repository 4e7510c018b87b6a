// Stand-in for the platform's web pages and images (part of Backend): the info pages named in
// ApiUrls (page/*), the banners' jump pages (activity/*), generated placeholder images (img/*.png)
// and the payment gateway's cashier page (gateway/pay), which never takes a payment itself.
package server;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Pages {

    static void serve(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = params(ex);
        synchronized (Backend.class) {
            if (path.startsWith("img/") && path.endsWith(".png")) {
                Backend.send(ex, 200, "image/png", png(path));
                return;
            }
            Store.Page page = Store.seed.pages.get(path.replaceFirst("^page/", ""));
            if (path.startsWith("page/") && page != null) {
                html(ex, page.title, projectInfo(q.get("orderId")) + "<p>" + esc(page.content) + "</p>"
                        + (path.equals("page/messageCenter") ? notices() : ""));
                return;
            }
            for (Store.Banner b : Store.seed.banners) {
                if (("/" + path).equals(b.jump_url) || path.equals(b.jump_url)) {
                    html(ex, b.banner_name, "<img src=\"" + esc(b.pic_url) + "\" width=\"100%\">");
                    return;
                }
            }
            if (path.equals("gateway/pay")) {
                cashier(ex, q);
                return;
            }
        }
        html(ex, 404, "页面不存在", "<p>" + esc(path) + "</p>");
    }

    /** Query string and form body parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] kv = s.split("=", 2);
            if (kv.length == 2) out.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The cashier page: shows the recharge and that it is not paid (only a test marks it paid). */
    private static void cashier(HttpExchange ex, Map<String, String> q) throws IOException {
        String payCode = q.containsKey("FM") ? q.get("FM").split("\\|")[0] : q.getOrDefault("payCode", "");
        Store.Recharge x = Store.recharges.get(payCode);
        if (x == null) {
            html(ex, 404, "收银台", "<p>充值订单不存在</p>");
            return;
        }
        html(ex, "收银台", "<p>充值订单 " + esc(x.payCode) + "</p><p>金额 " + String.format("%.2f", x.amount)
                + " 元</p><p>" + (x.paid ? "支付成功" : "支付未完成") + "</p>");
    }

    private static String projectInfo(String orderId) {
        Store.Project p = orderId == null ? null : Store.project(orderId);
        if (p == null) return "";
        return "<h3>" + esc(p.subjectName) + " NO." + p.id + "</h3><p>借款金额 " + String.format("%.2f", p.totalMoney)
                + " 元，期限 " + p.investPeriod + " 天，年化利率 " + String.format("%.1f", p.lendRate * 100) + "%</p>";
    }

    private static String notices() {
        StringBuilder sb = new StringBuilder("<ul>");
        for (Store.Notice n : Store.seed.notices) {
            sb.append("<li><b>").append(esc(n.title)).append("</b> ").append(esc(n.content)).append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        html(ex, 200, title, body);
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        Backend.send(ex, status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain placeholder picture in a colour of its own name; banners are wide. */
    private static byte[] png(String path) throws IOException {
        boolean wide = path.contains("banner");
        BufferedImage img = new BufferedImage(wide ? 750 : 96, wide ? 300 : 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.55f, 0.9f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Pages() {
    }
}
