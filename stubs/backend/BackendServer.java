// Stands in for the SDK's account and payment server (every "/a?v=..&r=<id>&z=.." request of Req) and for
// the Google OAuth token and userinfo endpoints of the Google web login, as one small HTTP server on loopback;
// startHttps serves the same state over https too (AppAuth and the userinfo call refuse plain http).
// All state (accounts, sessions, verify codes, binds, roles, fee points, orders) lives in memory only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** Paths of the Google OAuth stand-in (authorization, token, userinfo), as Google names them. */
    static final String GOOGLE_AUTH_PATH = "/o/oauth2/v2/auth", GOOGLE_TOKEN_PATH = "/oauth2/v4/token",
            GOOGLE_USERINFO_PATH = "/v1/userinfo";

    static final int OK = 0, BAD_REQUEST = 1, BAD_SESSION = 2, NAME_TAKEN = 403, NOT_FOUND = 404,
            WRONG_PASSWORD = 405, WRONG_CODE = 406, NO_ORDER = 407, NO_FEE_POINT = 408,
            BAD_NAME = 422, BAD_PASSWORD = 423, ALREADY_USED = 435;
    static final int MYCARD_INGAME_SUCCEEDED = 3;

    static class Account {
        int id;
        String name, password, phone = "", email = "";
        int type;
    }

    static class Order {
        String id, status = "created";
        int userId, paymentId;
        JSONObject feePoint, pay, report;
    }

    /** GameLoginResp values other than the URLs; a run may change them before the SDK starts. */
    public final JSONObject gameConfig = new JSONObject();
    /** ChargeStyleResp "a" (help text) and "e" (0 shows the list); "b" is built from payChannels. */
    public final JSONObject payListConfig = new JSONObject();
    public final JSONArray payChannels = new JSONArray();

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> thirdBinds = new HashMap<>();
    private final Map<String, JSONObject> feePoints = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> purchaseTokens = new HashMap<>();
    private final List<JSONObject> roles = new ArrayList<>();
    private final List<JSONObject> adStats = new ArrayList<>();
    private final List<JSONObject> points = new ArrayList<>();
    private final Map<String, String> oauthCodes = new HashMap<>();
    private final Map<String, String> oauthTokens = new HashMap<>();
    private final Map<String, String> googleUsers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String googlePublicKey;
    private int nextUserId = 100001, nextName = 1, nextOrder = 1, nextGoogleUser = 1;
    private HttpServer server;
    private HttpsServer httpsServer;

    /** System properties naming the PKCS12 key store (and its password) of startHttps's certificate for 127.0.0.1. */
    public static final String KEYSTORE_PROPERTY = "security.backend.keystore",
            KEYSTORE_PASSWORD_PROPERTY = "security.backend.keystorePassword";

    public BackendServer() {
        try {
            gameConfig.put("b", "support@sdkhost.example").put("h", 0).put("bu", 1).put("v", 1).put("az", 0)
                    .put("k", new JSONObject().put("a", "100000000000001").put("c", 0).put("p", 0))
                    .put("ae", new JSONObject().put("a", "1").put("p", 1));
            payListConfig.put("a", "").put("e", 0);
            addChannel(51, "Google Play");
            addChannel(105, "MyCard");
            addChannel(110, "PayPal");
            addChannel(122, "UniPin");
            addChannel(61, "GameCash");
            addChannel(109, "Web Pay");
            addFeePoint("101462667", "com.solsavel.zhensan.hktw.google.gold100", 99, "USD", 0, "100 Gold");
            addFeePoint("101191397", "com.solsavel.zhensan.hktw.google.gold500", 499, "USD", 0, "500 Gold");
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            googlePublicKey = Base64.getEncoder().encodeToString(kpg.generateKeyPair().getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void addChannel(int paymentId, String name) throws JSONException {
        payChannels.put(new JSONObject().put("a", paymentId).put("b", name).put("c", "").put("d", 0).put("e", "")
                .put("m", ""));
    }

    /** price in 1/100 units of currency; subscribe 1 for a subscription product. */
    public synchronized void addFeePoint(String id, String sku, int price, String currency, int subscribe, String name)
            throws JSONException {
        feePoints.put(id, new JSONObject().put("id", id).put("sku", sku).put("price", price)
                .put("currency", currency).put("subscribe", subscribe).put("name", name));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the base URL, e.g. http://127.0.0.1:8765. */
    public synchronized String start(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getBaseUrl();
    }

    public String start() throws java.io.IOException {
        return start(0);
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves the same state over https as well, on another free port, and returns that base URL. */
    public synchronized String startHttps() throws java.io.IOException {
        if (httpsServer == null) {
            try (InputStream in = new FileInputStream(System.getProperty(KEYSTORE_PROPERTY))) {
                char[] pwd = System.getProperty(KEYSTORE_PASSWORD_PROPERTY, "").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(in, pwd);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pwd);
                // the first provider's TLS, as the clients get it (under Robolectric Conscrypt, whose EC parameters
                // SunJSSE's handshake cannot load)
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
                httpsServer.createContext("/", this::handle);
                httpsServer.start();
            } catch (java.security.GeneralSecurityException e) {
                throw new java.io.IOException(e);
            }
        }
        return "https://127.0.0.1:" + httpsServer.getAddress().getPort();
    }

    /** Stops both sides; outside the lock, which a request still being handled may be waiting for. */
    public void stop() {
        HttpServer http, https;
        synchronized (this) {
            http = server;
            https = httpsServer;
            server = null;
            httpsServer = null;
        }
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
    }

    /** The last verify or reset code the server made for a phone number or e-mail, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** Creates an account as a registration would and returns its user id. */
    public synchronized int addAccount(String name, String password) {
        return newAccount(name, password, 1).id;
    }

    /** The last splash-ad report (AD_SPLASH_PIC) as "shown,clicked" (1 or -1 each), or null when none came. */
    public synchronized String lastAdReport() {
        if (adStats.isEmpty()) {
            return null;
        }
        JSONObject r = adStats.get(adStats.size() - 1);
        return r.optString("a") + "," + r.optString("b");
    }

    /** The role records received (RECORD_USERROLE): each the request's Pay fields plus "userId". */
    public synchronized List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    /** The analytics events the module uploaded (POST /point), oldest first. */
    public synchronized List<JSONObject> points() {
        return new ArrayList<>(points);
    }

    /** The status of an order ("created", "paid", "failed"), or null when unknown. */
    public synchronized String orderStatus(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.status;
    }

    /** The ids of a user's orders, oldest first. */
    public synchronized List<String> orderIds(int userId) {
        List<String> ids = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == userId) {
                ids.add(o.id);
            }
        }
        return ids;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer();
        String url = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in listening on " + url + "  (run with -Dsecurity.backend=" + url + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws java.io.IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            String base = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                if ("/a".equals(path)) {
                    send(ex, 200, "application/json", sdk(q.get("r"), body, base).toString());
                } else if (GOOGLE_AUTH_PATH.equals(path)) {
                    // Google's authorization endpoint shows a sign-in and consent page and rejects
                    // an unknown client_id or an unregistered redirect_uri. This one checks
                    // neither and redirects with a code at once. It takes login_hint as the user's
                    // name itself and makes a new user for each request that has no hint.
                    String code = hex(16);
                    String hint = q.get("login_hint");
                    oauthCodes.put(code, googleUser(hint == null ? "user" + nextGoogleUser++ : hint));
                    String loc = q.get("redirect_uri") + "?code=" + code
                            + (q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), "UTF-8"));
                    ex.getResponseHeaders().set("Location", loc);
                    send(ex, 302, "text/plain", loc);
                } else if (GOOGLE_TOKEN_PATH.equals(path)) {
                    // Google's token endpoint also checks the client, the redirect_uri, the
                    // grant_type and, with PKCE, the code_verifier. Here only the code is checked,
                    // and the answer has no id_token even though its scope names openid.
                    String sub = oauthCodes.remove(String.valueOf(parseForm(body).get("code")));
                    if (sub == null) {
                        send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                    } else {
                        String token = hex(24);
                        // The token stays valid for as long as the server runs; expires_in is only
                        // reported, whereas Google's access tokens stop working after that time.
                        oauthTokens.put(token, sub);
                        send(ex, 200, "application/json", new JSONObject().put("access_token", token)
                                .put("token_type", "Bearer").put("expires_in", 3600)
                                .put("scope", "openid email profile").toString());
                    }
                } else if (GOOGLE_USERINFO_PATH.equals(path)) {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    String sub = auth == null ? null : oauthTokens.get(auth.replaceFirst("^Bearer ", ""));
                    if (sub == null) {
                        send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
                    } else {
                        String who = googleUsers.get(sub);
                        // Google's answer holds more fields, such as email_verified and picture.
                        // Here the e-mail is just the name stored for the sub followed by
                        // @gmail.example.
                        send(ex, 200, "application/json", new JSONObject().put("sub", sub)
                                .put("email", who + "@gmail.example").put("name", who).toString());
                    }
                } else if (path.startsWith("/web/")) {
                    web(ex, path.substring(5), q, body);
                } else if ("/point".equals(path)) {
                    points.add(new JSONObject(body));
                    send(ex, 200, "application/json", "{}");
                } else if ("/ad/splash.png".equals(path)) {
                    send(ex, 200, "image/png", splash());
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), "UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, Object data) throws java.io.IOException {
        byte[] bytes = data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type + (data instanceof byte[] ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String s) throws java.io.IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- SDK requests

    private JSONObject sdk(String r, String body, String base) throws JSONException {
        JSONObject req;
        try {
            req = new JSONObject(body);
        } catch (JSONException e) {
            return result(BAD_REQUEST, "bad request body");
        }
        switch (r == null ? "" : r) {
            case "1": return gameLogin(base);
            case "2": return result(OK, "").put("GenerateAccountResp", new JSONObject().put("a", freeName("player")));
            case "3": return userLogin(req.optJSONObject("UserLogin"), base);
            case "4": return register(req.optJSONObject("UserReg"), base);
            case "5": return guest(base);
            case "6": return verifyCode(req.optJSONObject("VerifyCode"));
            case "7": return modifyPassword(req, req.optJSONObject("UpdatePwd"));
            case "8": return bindRelated(req, req.optJSONObject("BindInfo"));
            case "12": return sessionUser(req) == null ? result(BAD_SESSION, "session expired") : result(OK, "");
            case "51": return payList();
            case "52": return charge(req, base);
            case "53": return chargeResult(req.optJSONObject("ChargeResult"));
            case "56": return myCardIngame(req.optJSONObject("MyCardIngameCharge"));
            case "66": return recordRole(req);
            case "71":
                adStats.add(opt(req.optJSONObject("AdSplashPic")));
                return result(OK, "");
            case "75": return feePointList(opt(req.optJSONObject("FeePointListReq")));
            case "80": return thirdBind(req, opt(req.optJSONObject("ThirdLoginBind")));
            case "106": return checkCode(opt(req.optJSONObject("CheckVerifyCode")));
            default: return result(-1, "unknown request");
        }
    }

    private static JSONObject opt(JSONObject o) {
        return o == null ? new JSONObject() : o;
    }

    private static JSONObject result(int code, String desc) throws JSONException {
        return new JSONObject().put("Result", new JSONObject().put("a", code).put("b", desc));
    }

    private JSONObject gameLogin(String base) throws JSONException {
        JSONObject resp = new JSONObject(gameConfig.toString());
        resp.put("d", base + "/web/bbs").put("g", base + "/web/terms").put("bi", base + "/web/forgot")
                .put("ca", base + "/web/delete")
                .put("aq", new JSONObject().put("a", base + "/ad/splash.png").put("b", base + "/web/ad"));
        JSONArray bv = new JSONArray();
        for (JSONObject fp : feePoints.values()) {
            bv.put(new JSONObject().put("a", Integer.parseInt(fp.getString("id"))).put("c", fp.getInt("subscribe"))
                    .put("d", fp.getString("sku")));
        }
        resp.put("bv", bv);
        return result(OK, "").put("GameLoginResp", resp);
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + (nextName++);
        } while (byLogin(name) != null);
        return name;
    }

    /** An account by its name, whatever the case (the SDK remembers names in lower case), or by its phone or e-mail. */
    private Account byLogin(String login) {
        for (Account a : accounts.values()) {
            if (a.name.equalsIgnoreCase(login) || a.phone.equals(login) || a.email.equals(login)) {
                return a;
            }
        }
        return null;
    }

    private static boolean badText(String s) {
        return s == null || s.isEmpty() || s.contains(":") || s.contains(",");
    }

    private Account newAccount(String name, String password, int type) {
        Account a = new Account();
        a.id = nextUserId++;
        a.name = name;
        a.password = password;
        a.type = type;
        accounts.put(a.id, a);
        return a;
    }

    private JSONObject session(Account a, String sid) throws JSONException {
        return new JSONObject().put("a", a.name).put("b", sid).put("c", a.id).put("d", a.phone).put("e", 0)
                .put("f", a.email).put("h", "zz" + a.id);
    }

    private String newSid(Account a) {
        String sid = hex(16);
        sessions.put(sid, a.id);
        return sid;
    }

    /** The account of the request's Session (sid "b", user id "c"), or null. */
    private Account sessionUser(JSONObject req) {
        JSONObject s = opt(req.optJSONObject("Session"));
        Integer id = sessions.get(s.optString("b"));
        if (id == null || (s.has("c") && s.optInt("c") != id)) {
            return null;
        }
        return accounts.get(id);
    }

    private JSONObject loginCommon(String base) throws JSONException {
        return new JSONObject().put("b", base + "/web/service").put("c", 1).put("e", base + "/web/usercenter")
                .put("f", base + "/web/zone").put("o", new JSONObject().put("a", gameConfig.optString("b"))
                        .put("b", "Support").put("c", "").put("d", "Write to " + gameConfig.optString("b")));
    }

    /** Result, full Session, UserLoginResp and UserLoginCommon of a fresh login. */
    private JSONObject loggedIn(Account a, int firstThird, String base) throws JSONException {
        long ts = System.currentTimeMillis() / 1000;
        String sid = newSid(a);
        JSONObject bound = new JSONObject();
        for (Map.Entry<String, Integer> e : thirdBinds.entrySet()) {
            if (e.getValue() == a.id) {
                String p = e.getKey().substring(0, e.getKey().indexOf(':'));
                bound.put("1".equals(p) ? "a" : "2".equals(p) ? "b" : "5".equals(p) ? "e" : "22".equals(p) ? "f" : "x" + p, 1);
            }
        }
        return result(OK, "").put("Session", session(a, sid)).put("UserLoginCommon", loginCommon(base))
                .put("UserLoginResp", new JSONObject().put("a", "").put("b", ts).put("c", sid).put("d", firstThird)
                        .put("g", bound).put("h", a.type));
    }

    /** Third-party platform of a login type or bind type: Google 1, Facebook 2, LINE 5, others as given. */
    private static int platform(int type) {
        switch (type) {
            case 6: case 21: return 1;
            case 4: case 10: return 2;
            case 13: return 5;
            default: return type;
        }
    }

    private JSONObject userLogin(JSONObject ul, String base) throws JSONException {
        ul = opt(ul);
        String login = ul.optString("a");
        int type = ul.optInt("c", 1);
        if (login.isEmpty()) {
            return result(BAD_REQUEST, "account is empty");
        }
        if (type == 1) {
            Account a = byLogin(login);
            if (a == null) {
                return result(NOT_FOUND, "account does not exist");
            }
            if (!a.password.equals(ul.optString("b"))) {
                return result(WRONG_PASSWORD, "wrong password");
            }
            return loggedIn(a, 0, base);
        }
        int p = platform(type);
        String key = p + ":" + login;
        Integer id = thirdBinds.get(key);
        if (id != null) {
            return loggedIn(accounts.get(id), 0, base);
        }
        String prefix = p == 1 ? "GOOGLESIGNIN" : p == 2 ? "FACEBOOK" : p == 5 ? "LINE" : "THIRD" + p + "_";
        Account a = newAccount(prefix + nextUserId, null, type);
        a.password = a.name;
        thirdBinds.put(key, a.id);
        return loggedIn(a, 1, base);
    }

    private JSONObject register(JSONObject ur, String base) throws JSONException {
        ur = opt(ur);
        String name = ur.optString("a").isEmpty() ? ur.optString("c") : ur.optString("a");
        String pwd = ur.optString("b");
        if (badText(name)) {
            return result(BAD_NAME, "invalid account name");
        }
        if (badText(pwd)) {
            return result(BAD_PASSWORD, "invalid password");
        }
        if (byLogin(name) != null) {
            return result(NAME_TAKEN, "account already exists");
        }
        Account a = newAccount(name, pwd, 1);
        JSONObject resp = loggedIn(a, 0, base);
        JSONObject lr = (JSONObject) resp.remove("UserLoginResp");
        return resp.put("UserRegResp", new JSONObject().put("a", "").put("b", lr.get("b")).put("c", lr.get("c")));
    }

    private JSONObject guest(String base) throws JSONException {
        Account a = newAccount(freeName("guest"), hex(4), 1);
        JSONObject resp = loggedIn(a, 0, base);
        JSONObject lr = (JSONObject) resp.remove("UserLoginResp");
        return resp.put("OneKeyGameResp", new JSONObject().put("a", a.password).put("b", a.name).put("c", "")
                .put("d", lr.get("b")).put("e", lr.get("c")));
    }

    private JSONObject verifyCode(JSONObject vc) throws JSONException {
        vc = opt(vc);
        String phone = vc.optString("b");
        if (phone.isEmpty()) {
            return result(BAD_REQUEST, "phone is empty");
        }
        if (vc.optInt("c") == 3 && byLogin(phone) == null) {
            return result(NOT_FOUND, "no account uses this phone");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return result(OK, "");
    }

    private JSONObject checkCode(JSONObject cv) throws JSONException {
        String code = codes.get(cv.optString("b"));
        return code != null && code.equals(cv.optString("d")) ? result(OK, "") : result(WRONG_CODE, "wrong verify code");
    }

    private JSONObject modifyPassword(JSONObject req, JSONObject up) throws JSONException {
        up = opt(up);
        String login = up.optString("a");
        String pwd = up.optString("c");
        Account a = byLogin(login);
        if (a == null) {
            return result(NOT_FOUND, "account does not exist");
        }
        if (badText(pwd)) {
            return result(BAD_PASSWORD, "invalid password");
        }
        if (up.optInt("e", 1) == 2) {
            String code = up.optString("d");
            if (code.isEmpty() || !(code.equals(codes.get(login)) || code.equals(codes.get(a.phone)))) {
                return result(WRONG_CODE, "wrong verify code");
            }
            codes.remove(login);
            codes.remove(a.phone);
            a.password = pwd;
            return result(OK, "");
        }
        if (!a.password.equals(up.optString("b"))) {
            return result(WRONG_PASSWORD, "wrong password");
        }
        a.password = pwd;
        Account me = sessionUser(req);
        JSONObject resp = result(OK, "");
        return me == a ? resp.put("Session", session(a, opt(req.optJSONObject("Session")).optString("b"))) : resp;
    }

    private JSONObject bindRelated(JSONObject req, JSONObject bi) throws JSONException {
        bi = opt(bi);
        int op = bi.optInt("d");
        String target = bi.optString("b");
        if (target.isEmpty()) {
            return result(BAD_REQUEST, "phone or e-mail is empty");
        }
        if (op == 5) {
            Account a = byLogin(target);
            if (a == null || !a.email.equals(target)) {
                return result(NOT_FOUND, "no account uses this e-mail");
            }
            codes.put(target, hex(4));
            return result(OK, "");
        }
        Account me = sessionUser(req);
        if (me == null) {
            return result(BAD_SESSION, "session expired");
        }
        if (!bi.optString("e").isEmpty() && !bi.optString("e").equals(me.password)) {
            return result(WRONG_PASSWORD, "wrong password");
        }
        if (op == 1 || op == 2) {
            String code = codes.get(target);
            if (code == null || !code.equals(bi.optString("c"))) {
                return result(WRONG_CODE, "wrong verify code");
            }
            if (op == 1 && byLogin(target) != null) {
                return result(ALREADY_USED, "phone already bound");
            }
            if (op == 2 && !me.phone.equals(target)) {
                return result(NOT_FOUND, "phone is not bound to this account");
            }
            codes.remove(target);
            me.phone = op == 1 ? target : "";
        } else if (op == 3) {
            if (byLogin(target) != null) {
                return result(ALREADY_USED, "e-mail already used");
            }
            me.email = target;
        } else {
            return result(BAD_REQUEST, "unknown operation");
        }
        return result(OK, "").put("Session", session(me, opt(req.optJSONObject("Session")).optString("b")));
    }

    private JSONObject thirdBind(JSONObject req, JSONObject tb) throws JSONException {
        String openId = tb.optString("b");
        int op = tb.optInt("f");
        if (openId.isEmpty() && op != 3) {
            return result(BAD_REQUEST, "openId is empty");
        }
        String key = platform(tb.optInt("a")) + ":" + openId;
        Integer boundId = thirdBinds.get(key);
        JSONArray list = new JSONArray();
        if (op == 1) {
            if (boundId != null) {
                Account a = accounts.get(boundId);
                list.put(new JSONObject().put("a", a.name).put("b", a.password).put("c", String.valueOf(a.id)));
            }
            return result(OK, "").put("ThirdLoginBindResp", new JSONObject().put("a", list).put("b", openId));
        }
        Account me = sessionUser(req);
        if (me == null) {
            return result(BAD_SESSION, "session expired");
        }
        if (op == 2) {
            if (!me.password.equals(tb.optString("g"))) {
                return result(WRONG_PASSWORD, "wrong password");
            }
            if (boundId != null && boundId != me.id) {
                return result(ALREADY_USED, "this account is bound to another user");
            }
            thirdBinds.put(key, me.id);
            list.put(new JSONObject().put("a", me.name).put("b", me.password).put("c", String.valueOf(me.id)));
        } else if (op == 3) {
            // The SDK unbinds without an openId: the session user's id of that bind type goes.
            for (Map.Entry<String, Integer> e : thirdBinds.entrySet()) {
                if (openId.isEmpty() && e.getValue() == me.id && e.getKey().startsWith(platform(tb.optInt("a")) + ":")) {
                    key = e.getKey();
                    boundId = me.id;
                }
            }
            if (boundId == null || boundId != me.id) {
                return result(NOT_FOUND, "not bound to this user");
            }
            thirdBinds.remove(key);
        } else {
            return result(BAD_REQUEST, "unknown operation");
        }
        return result(OK, "").put("Session", session(me, opt(req.optJSONObject("Session")).optString("b")))
                .put("ThirdLoginBindResp", new JSONObject().put("a", list).put("b", openId));
    }

    private JSONObject recordRole(JSONObject req) throws JSONException {
        Account me = sessionUser(req);
        if (me == null) {
            return result(BAD_SESSION, "session expired");
        }
        roles.add(new JSONObject(opt(req.optJSONObject("Pay")).toString()).put("userId", me.id));
        return result(OK, "");
    }

    private JSONObject feePointList(JSONObject fl) throws JSONException {
        JSONArray ids = fl.optJSONArray("a");
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject fp = feePoints.get(String.valueOf(opt(ids.optJSONObject(i)).optInt("a")));
            if (fp != null) {
                out.put(new JSONObject().put("a", Integer.parseInt(fp.getString("id"))).put("e", fp.getString("sku"))
                        .put("f", fp.getInt("subscribe")));
            }
        }
        return result(OK, "").put("FeePointListResp", new JSONObject().put("a", out));
    }

    private JSONObject payList() throws JSONException {
        return result(OK, "").put("ChargeStyleResp", new JSONObject(payListConfig.toString())
                .put("b", payChannels.toString()));
    }

    private JSONObject charge(JSONObject req, String base) throws JSONException {
        Account me = sessionUser(req);
        if (me == null) {
            return result(BAD_SESSION, "session expired");
        }
        JSONObject pay = opt(req.optJSONObject("Pay"));
        JSONObject fp = feePoints.get(opt(req.optJSONObject("Charge")).optString("c"));
        if (fp == null) {
            return result(NO_FEE_POINT, "unknown fee point");
        }
        Order o = new Order();
        o.id = "SO" + System.currentTimeMillis() / 1000 + String.format("%04d", nextOrder++);
        o.userId = me.id;
        o.paymentId = pay.optInt("f");
        o.feePoint = fp;
        o.pay = pay;
        orders.put(o.id, o);
        JSONObject resp = new JSONObject().put("a", o.id);
        switch (o.paymentId) {
            case 51:
                resp.put("j", new JSONObject().put("a", fp.getString("id")).put("b", fp.getString("sku"))
                        .put("c", googlePublicKey).put("d", String.valueOf(fp.getInt("subscribe"))));
                break;
            case 61: resp.put("l", fp.getString("sku")); break;
            case 124: resp.put("aa", fp.getString("sku")); break;
            case 126: resp.put("ad", new JSONObject().put("a", fp.getString("sku")).put("d", fp.getString("sku"))); break;
            case 127: resp.put("ae", new JSONObject().put("a", fp.getString("sku")).put("b", o.id)); break;
            default: resp.put("u", base + "/web/pay?o=" + o.id);
        }
        return result(OK, "").put("ChargeResp", resp);
    }

    private JSONObject chargeResult(JSONObject cr) throws JSONException {
        cr = opt(cr);
        Order o = orders.get(cr.optString("b"));
        String token = null;
        try {
            JSONObject purchase = new JSONObject(cr.optString("e"));
            token = purchase.optString("purchaseToken", null);
            for (Iterator<String> it = purchase.keys(); o == null && it.hasNext(); ) {
                o = orders.get(purchase.optString(it.next()));
            }
        } catch (JSONException e) {
            // not a store purchase: e is a plain description
        }
        if (o == null && token != null) {
            o = orders.get(purchaseTokens.get(token));
        }
        if (o == null) {
            return result(NO_ORDER, "order not found");
        }
        if (!"paid".equals(o.status)) {
            o.status = "0".equals(cr.optString("c")) ? "paid" : "failed";
            o.report = cr;
            if (token != null) {
                purchaseTokens.put(token, o.id);
            }
        }
        return result(OK, "");
    }

    private JSONObject myCardIngame(JSONObject mc) throws JSONException {
        mc = opt(mc);
        Order o = orders.get(mc.optString("c"));
        if (o == null) {
            return result(NO_ORDER, "order not found");
        }
        if (mc.optString("a").isEmpty() || mc.optString("b").isEmpty()) {
            return result(BAD_REQUEST, "card number or password is empty");
        }
        o.status = "paid";
        o.report = mc;
        return result(OK, "").put("MyCardIngameChargeResp", new JSONObject().put("a", o.id)
                .put("b", MYCARD_INGAME_SUCCEEDED));
    }

    // ---------------------------------------------------------------- pages, OAuth users, splash image

    private void web(HttpExchange ex, String page, Map<String, String> q, String body) throws Exception {
        String html;
        if ("pay".equals(page) && "POST".equals(ex.getRequestMethod())) {
            Order o = orders.get(parseForm(body).get("o"));
            if (o != null && !"paid".equals(o.status)) {
                o.status = "paid";
            }
            send(ex, 200, "text/plain", o == null ? "no such order" : o.status); // the bare word the page's script reads
            return;
        } else if ("pay".equals(page)) {
            Order o = orders.get(q.get("o"));
            if (o == null) {
                send(ex, 404, "text/html", "<p>No such order</p>");
                return;
            }
            html = "<h3>" + o.pay.optString("j", o.feePoint.getString("name")) + "</h3><p>" + o.id + ": "
                    + o.feePoint.getInt("price") / 100.0 + " " + o.feePoint.getString("currency") + "</p>"
                    + "<button onclick=\"var x=new XMLHttpRequest();x.open('POST','/web/pay',false);x.send('o=" + o.id
                    + "');JsAndroid.callback(x.responseText=='paid'?'SUCCESS':'FAILED','')\">Pay</button>"
                    + "<button onclick=\"JsAndroid.callback('OPERAT_CANCEL','')\">Cancel</button>";
        } else if ("delete".equals(page) && "POST".equals(ex.getRequestMethod())) {
            JSONObject s = new JSONObject(body);
            Account a = sessionUser(new JSONObject().put("Session", s));
            if (a != null) {
                accounts.remove(a.id);
                sessions.values().removeIf(id -> id == a.id);
                thirdBinds.values().removeIf(id -> id == a.id);
            }
            send(ex, 200, "text/plain", a == null ? "session expired" : "deleted");
            return;
        } else if ("delete".equals(page)) {
            html = "<p>Delete this account?</p><button onclick=\"var s=JSON.parse(JsAndroid.getDevInfo()).Session;"
                    + "var x=new XMLHttpRequest();x.open('POST','/web/delete',false);x.send(JSON.stringify(s));"
                    + "if(x.responseText=='deleted')JsAndroid.delAccountSuccess()\">Delete</button>";
        } else if ("forgot".equals(page) && "POST".equals(ex.getRequestMethod())) {
            JSONObject r = bindRelated(new JSONObject(), new JSONObject().put("b", parseForm(body).get("email")).put("d", 5));
            html = r.getJSONObject("Result").getInt("a") == OK ? "<p>A reset code was sent.</p>"
                    : "<p>" + r.getJSONObject("Result").getString("b") + "</p>";
        } else if ("forgot".equals(page)) {
            html = "<form method=\"post\">E-mail: <input name=\"email\"><input type=\"submit\"></form>";
        } else {
            html = "<h3>" + page + "</h3>";
        }
        send(ex, 200, "text/html", "<html><body>" + html + "</body></html>");
    }

    private String googleUser(String who) {
        for (Map.Entry<String, String> e : googleUsers.entrySet()) {
            if (e.getValue().equals(who)) {
                return e.getKey();
            }
        }
        String sub = String.format("1%020d", googleUsers.size() + 1);
        googleUsers.put(sub, who);
        return sub;
    }

    private byte[] splash() throws java.io.IOException {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, 0x3366cc);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
