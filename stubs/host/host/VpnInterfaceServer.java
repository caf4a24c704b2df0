// Stand-in for the app's server (vpninterface.php), which can't be had, and for the payment
// service behind its pay page. It listens on 127.0.0.1 at a free port and keeps its state in
// memory. Replies are {"code", "error", "data"}: 0 success, 101 when a request that needs a user
// has no valid "usertoken", 1 with an error text for a refusal. The pay page answers unpaid
// unless a test's own call (markPaid) has marked the order paid.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every API request is logged by its parameters and answered under the same lock as the pay page
 * and the test calls. Login, registration, forgotten password, logout and the plan list need no
 * user; account, buying, order detail and payment confirmation need the user found by its token.
 * Logging in or registering gives the user a new token and drops the old one, and buying numbers
 * orders from R1001 up. Paying, whether confirmed by the app or through the pay page, extends the
 * account by the plan's months from today or from its current end, whichever is later. Query and
 * body parameters are merged, and the body's value wins on a shared key.
 */
public class VpnInterfaceServer {
    /** The plans: name, strength 1 to 5, months (the plan's type), price, Play product id. */
    private static final String[][] PLANS = {
            {"United States, 1 month", "2", "1", "4.99", "vpn_1_month"},
            {"United States, 3 months", "4", "3", "12.99", "vpn_3_months"},
            {"Japan, 12 months", "5", "12", "44.99", "vpn_12_months"}};

    private static class User {
        String id, name, password, email, token;
        JSONObject account;
    }

    private static class Order {
        String number, months, user;
        boolean paid;
    }

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> byToken = new HashMap<String, User>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Set<String> paidByTest = new HashSet<String>();
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

    public VpnInterfaceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vpninterface.php", this::api);
        server.createContext("/pay", this::payPage);
        server.start();
    }

    public String url() {
        return base() + "/vpninterface.php";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A test's own call: the payment service takes the order's next payment. */
    public synchronized void markPaid(String referenceNumber) {
        paidByTest.add(referenceNumber);
    }

    /** A test's own call: the user gets (or extends) an account of the given months. */
    public synchronized void giveAccount(String username, int months) {
        extend(users.get(username), months);
    }

    /** A test's own call: registers a user as "postregister" does. */
    public synchronized void register(String name, String password, String email) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("username", name);
        p.put("password", password);
        p.put("email", email);
        try {
            answer("postregister", p, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters of the requests received so far with this action, oldest first. */
    public synchronized List<Map<String, String>> requests(String action) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : requests) {
            if (action.equals(r.get("action"))) {
                found.add(r);
            }
        }
        return found;
    }

    private synchronized void api(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        requests.add(p);
        JSONObject reply;
        try {
            reply = answer(p.get("action") == null ? "" : p.get("action"), p, byToken.get(p.get("usertoken")));
        } catch (Exception e) {
            reply = reply(500, e.toString(), null);
        }
        send(ex, 200, "application/json", reply.toString());
    }

    private JSONObject answer(String action, Map<String, String> p, User user) throws Exception {
        switch (action) {
            case "postlogin": {
                User u = users.get(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    return reply(1, "Wrong user name or password", null);
                }
                return reply(0, "", login(u));
            }
            case "postregister": {
                String name = p.get("username");
                if (name == null || name.isEmpty() || users.containsKey(name)) {
                    return reply(1, "This user name is taken", null);
                }
                User u = new User();
                u.id = String.valueOf(users.size() + 1);
                u.name = name;
                u.password = p.get("password");
                u.email = p.get("email");
                users.put(name, u);
                return reply(0, "", login(u));
            }
            case "postforgetpwd":
                for (User u : users.values()) {
                    if (u.name.equals(p.get("username")) || u.email.equals(p.get("username"))) {
                        return reply(0, "", null);
                    }
                }
                return reply(1, "No user has this name or email", null);
            case "postuserexit":
                byToken.remove(p.get("usertoken"));
                return reply(0, "", null);
            case "getVpnList": {
                JSONArray list = new JSONArray();
                for (String[] plan : PLANS) {
                    list.put(new JSONObject().put("vpnname", plan[0]).put("vpnstone", Integer.parseInt(plan[1]))
                            .put("vpntype", plan[2]));
                }
                return reply(0, "", new JSONObject().put("referencelist", list));
            }
            default:
                break;
        }
        if (user == null) {
            return reply(101, "Please log in", null);
        }
        switch (action) {
            case "getVpn":
                return reply(0, "", user.account);
            case "postBuyVpn": {
                if (plan(p.get("months")) == null) {
                    return reply(1, "No such plan", null);
                }
                Order o = new Order();
                o.number = "R" + (orders.size() + 1001);
                o.months = p.get("months");
                o.user = user.name;
                orders.put(o.number, o);
                return reply(0, "", new JSONObject().put("referencenumber", o.number));
            }
            case "getorderdetail": {
                Order o = order(p.get("referencenumber"), user);
                if (o == null) {
                    return reply(1, "No such order", null);
                }
                String[] plan = plan(o.months);
                JSONArray lines = new JSONArray().put(new JSONObject().put("referencenumber", o.number)
                        .put("referencesum", "1").put("referenceprice", plan[3]).put("referencemessage", plan[0]));
                JSONArray pay = new JSONArray();
                if ("1".equals(p.get("isbillingsupported"))) {
                    // payurl carries the app's licence key in Play, which this stand-in does not have.
                    pay.put(new JSONObject().put("payname", "Google Play").put("paytype", "BILLING")
                            .put("inbillingid", plan[4]).put("payurl", ""));
                }
                pay.put(new JSONObject().put("payname", "Pay on the web").put("paytype", "WEB")
                        .put("payurl", base() + "/pay?referencenumber=" + o.number)
                        .put("callbacksuccess", base() + "/pay/success").put("callbackerror", base() + "/pay/error"));
                return reply(0, "", new JSONObject().put("referencelist", lines).put("paymethod", pay));
            }
            case "androidpostpaymentsucceed": {
                Order o = order(p.get("referencenumber"), user);
                if (o == null || o.paid) {
                    return reply(1, "No such unpaid order", null);
                }
                pay(o);
                return reply(0, "", new JSONObject().put("referencenumber", o.number));
            }
            default:
                return reply(1, "Unknown action " + action, null);
        }
    }

    /** The pay page redirects to the success callback once the order is paid, else to the error one. */
    private synchronized void payPage(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/pay")) {
            send(ex, 200, "text/html", "<html><body>Payment done.</body></html>");
            return;
        }
        Order o = orders.get(params(ex).get("referencenumber"));
        boolean paid = o != null && !o.paid && paidByTest.remove(o.number);
        if (paid) {
            pay(o);
        }
        ex.getResponseHeaders().add("Location", base() + (paid ? "/pay/success" : "/pay/error")
                + "?referencenumber=" + (o == null ? "" : o.number));
        send(ex, 302, "text/html", "");
    }

    private void pay(Order o) {
        o.paid = true;
        extend(users.get(o.user), Integer.parseInt(o.months));
    }

    private void extend(User u, int months) {
        try {
            if (u.account == null) {
                u.account = new JSONObject().put("vusername", "vpn" + u.id)
                        .put("vpassword", UUID.randomUUID().toString().substring(0, 8))
                        .put("vurl", "us" + u.id + ".vpn.service.example").put("vdate", LocalDate.now().toString());
            }
            LocalDate end = LocalDate.parse(u.account.getString("vdate"));
            u.account.put("vdate", (end.isBefore(LocalDate.now()) ? LocalDate.now() : end).plusMonths(months).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject login(User u) throws Exception {
        byToken.remove(u.token);
        u.token = UUID.randomUUID().toString();
        byToken.put(u.token, u);
        return new JSONObject().put("userid", u.id).put("username", u.name).put("useremail", u.email)
                .put("userphone", "").put("userhead", "").put("usertoken", u.token);
    }

    private Order order(String number, User user) {
        Order o = orders.get(number);
        return o != null && o.user.equals(user.name) ? o : null;
    }

    private static String[] plan(String months) {
        for (String[] plan : PLANS) {
            if (plan[2].equals(months)) {
                return plan;
            }
        }
        return null;
    }

    private static JSONObject reply(int code, String error, JSONObject data) {
        try {
            JSONObject r = new JSONObject().put("code", code).put("error", error);
            return data == null ? r : r.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String form : new String[] {query, body.toString("UTF-8")}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                p.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
