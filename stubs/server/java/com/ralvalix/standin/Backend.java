// Stand-in for the servers this machine lacks: the SDK's backend (ServerApi, api.example) and the
// channel's server (com.pellaro.sdk.ApiClient, under /channel). It runs on 127.0.0.1, keeps its
// accounts, codes and orders in memory and answers from what each request carries. It reads the
// request line leniently: the SDK sends some query values unencoded (JSON, Chinese names).
// uname_pwd is RSA under the backend's key, which it does not hold: it only checks that the field
// is one RSA block, and keeps accounts by the device (ifa) or phone it can see.
// A billing stand-in: orders stay unpaid until a test calls markPaid.
package com.ralvalix.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {
    public static final int PORT = 18765;
    static final String HOST = "http://127.0.0.1:" + PORT;

    // how activate, recharge_init and the channel answer; set when it starts
    public int sdkLogin = Integer.getInteger("sdk_login", 0);
    public int sdkPay = Integer.getInteger("sdk_pay", 0);
    public int bswitch = Integer.getInteger("bswitch", 1);
    public boolean realName = !"0".equals(System.getProperty("real_name", "1"));
    public String updateType = System.getProperty("update", ""); // "": none, "2": optional, else forced
    public String pushLogout = System.getProperty("push_logout", "0");
    // endpoint -> msg: the endpoint answers code 0 with that msg
    public final Map<String, String> refusals = Collections.synchronizedMap(new HashMap<String, String>());
    // endpoint -> body: the endpoint answers with that text as it is, under the status in statuses (else 200)
    public final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<String, String>());
    public final Map<String, Integer> statuses = Collections.synchronizedMap(new HashMap<String, Integer>());
    // every request, as "path query"
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, JSONObject> accounts = new HashMap<>();   // by device, phone or channel name
    private final Map<String, String> smsCodes = new HashMap<>();       // phone|action -> code
    private final Map<String, Integer> orders = new HashMap<>();        // order id -> status
    private final Map<String, String> gameTokens = new HashMap<>();     // channel uid -> game token
    private final Random random = new Random();
    private ServerSocket server;
    private int nextUid = 10000;

    public Backend start() throws Exception {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try (Socket s = socket) {
                                    s.setSoTimeout(5000);
                                    serve(s);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        if (!server.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "backend-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() throws Exception {
        if (server != null) server.close();
    }

    public synchronized void markPaid(String orderId) {
        orders.put(orderId, 1);
    }

    public synchronized String smsCode(String phone, String action) {
        return smsCodes.get(phone + "|" + action);
    }

    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) if (last == null || id.compareTo(last) > 0) last = id;
        return last;
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        String line;
        do {
            line = readLine(in);
        } while (line != null && line.length() > 0);
        int start = requestLine.indexOf(' ');
        int end = requestLine.lastIndexOf(" HTTP/");
        String target = requestLine.substring(start + 1, end > start ? end : requestLine.length());
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new HashMap<>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        requests.add(path + " " + params);
        String endpoint = path.startsWith("/") ? path.substring(1) : path;
        JSONObject answer;
        if (refusals.containsKey(endpoint)) {
            answer = fail(refusals.get(endpoint));
        } else {
            synchronized (this) {
                answer = answer(endpoint, params);
            }
        }
        byte[] body = bodies.getOrDefault(endpoint, answer.toString()).getBytes(StandardCharsets.UTF_8);
        int status = statuses.getOrDefault(endpoint, 200);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 0).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // one RSA-1024 block in URL-safe base64: all that can be checked without the private key
    private static boolean isRsaBlock(String value) {
        try {
            return value != null && Base64.getUrlDecoder().decode(value).length == 128;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JSONObject newAccount(String key, String name) throws Exception {
        JSONObject account = new JSONObject().put("uid", String.valueOf(nextUid++)).put("uname", name)
                .put("rn_bd", realName ? "20000101" : "");
        accounts.put(key, account);
        return account;
    }

    private JSONObject session(JSONObject account) throws Exception {
        JSONObject data = new JSONObject().put("token", "t" + Long.toHexString(random.nextLong()))
                .put("uid", account.getString("uid")).put("uname", account.getString("uname"))
                .put("channel_uid", account.optString("channel_uid")).put("rn_bd", account.getString("rn_bd"))
                .put("is_rn", account.getString("rn_bd").isEmpty() ? 0 : 1);
        return ok("登录成功").put("data", data);
    }

    private JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        String device = p.getOrDefault("ifa", "");
        switch (endpoint) {
            case "activate":
                if (p.getOrDefault("game_code", "").isEmpty()) return fail("game_code不能为空");
                return ok("ok").put("data", new JSONObject().put("sdk_login", sdkLogin).put("bswitch", bswitch)
                        .put("h5_web_host", HOST + "/h5"));
            case "fast_register":
                if (!isRsaBlock(p.get("uname_pwd"))) return fail("账号密码无法解析");
                return session(newAccount(device, "yyrh" + nextUid));
            case "user_login": {
                if (!isRsaBlock(p.get("uname_pwd"))) return fail("账号密码无法解析");
                JSONObject account = accounts.get(device);
                return account == null ? fail("账号不存在") : session(account);
            }
            case "phone_captcha": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("[0-9]{10,}")) return fail("手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "|" + p.get("action"), code);
                System.out.println("[backend] SMS to " + phone + " (" + p.get("action") + "): " + code);
                return ok("验证码发送成功");
            }
            case "phone_register": {
                if (!isRsaBlock(p.get("uname_pwd"))) return fail("账号密码无法解析");
                for (Map.Entry<String, String> sms : smsCodes.entrySet()) {
                    if (sms.getKey().endsWith("|register") && sms.getValue().equals(p.get("sms"))) {
                        smsCodes.remove(sms.getKey());
                        String phone = sms.getKey().substring(0, sms.getKey().indexOf('|'));
                        JSONObject account = newAccount(phone, phone);
                        accounts.put(device, account);
                        return session(account);
                    }
                }
                return fail("验证码错误");
            }
            case "phone_modify_pwd": {
                String key = p.getOrDefault("phone", "") + "|modify_pwd";
                if (!p.getOrDefault("sms", "").equals(smsCodes.get(key))) return fail("验证码错误");
                if (p.getOrDefault("new_pwd", "").length() < 6) return fail("密码长度不能少于6位");
                smsCodes.remove(key);
                return ok("密码修改成功");
            }
            case "channel_login": {
                JSONObject sdk = new JSONObject(p.getOrDefault("sdk_params", "{}"));
                String uid = sdk.optString("uid");
                if (uid.isEmpty() || !sdk.optString("token").equals(gameTokens.get(uid))) return fail("渠道登录验证失败");
                JSONObject account = accounts.get("channel:" + uid);
                if (account == null) account = newAccount("channel:" + uid, "qy" + uid);
                JSONArray rn = sdk.optJSONArray("rn_data");
                account.put("channel_uid", uid).put("rn_bd", rn == null ? "" : rn.optString(1));
                return session(account);
            }
            case "user_rn_record":
                return ok("ok").put("data", new JSONObject().put("rn_bd", realName ? "20000101" : ""));
            case "report_role_info":
                if (p.getOrDefault("uid", "").isEmpty() || p.getOrDefault("role_id", "").isEmpty()) return fail("参数不能为空");
                return ok("上报成功");
            case "recharge_init": {
                if (p.getOrDefault("uid", "").isEmpty()) return fail("请先登录");
                String orderId = "O" + System.currentTimeMillis() + nextUid++;
                orders.put(orderId, 0);
                return ok("ok").put("data", new JSONObject().put("sdk_pay", sdkPay).put("order_id", orderId)
                        .put("pay_web_url", HOST + "/h5/pay.html?order_id=" + orderId + "&money=" + p.get("money"))
                        .put("3rdext", ""));
            }
            case "order_query": {
                Integer status = orders.get(p.getOrDefault("order_id", ""));
                if (status == null) return fail("订单不存在");
                return ok("ok").put("data", new JSONObject().put("order_status", status));
            }
            default:
                return endpoint.startsWith("channel/") ? channel(endpoint.substring(8), p) : fail("unknown endpoint");
        }
    }

    private JSONObject channelUser(JSONObject account) throws Exception {
        String uid = account.getString("uid");
        String gameToken = "g" + Long.toHexString(random.nextLong());
        gameTokens.put(uid, gameToken);
        return ok("登录成功").put("uid", uid).put("user_name", account.getString("user_name"))
                .put("password", account.getString("password")).put("game_token", gameToken)
                .put("login_time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("is_real_name", realName ? 1 : 0).put("birthday", realName ? "20000101" : "")
                .put("age", realName ? "26" : "");
    }

    private JSONObject channel(String endpoint, Map<String, String> p) throws Exception {
        if (p.getOrDefault("appid", "").isEmpty()) return fail("appid不能为空");
        switch (endpoint) {
            case "init":
                return ok("ok").put("token", "c" + Long.toHexString(random.nextLong()))
                        .put("sessid", "s" + Long.toHexString(random.nextLong()))
                        .put("onekey_appid", "ok" + p.get("appid")).put("onekey_appkey", "k" + p.get("appid"));
            case "update":
                return ok("ok").put("update", updateType.isEmpty() ? 0 : 1).put("update_type", updateType)
                        .put("update_url", HOST + "/download").put("update_msg", "发现新版本 " + p.get("version") + "+1");
            case "check":
            case "logout":
                return ok("ok");
            case "login": {
                String phone;
                try {
                    phone = new String(Base64.getUrlDecoder().decode(p.getOrDefault("login_token", "")), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return fail("登录凭证无效");
                }
                if (!phone.matches("[0-9]{11}:[0-9]+")) return fail("登录凭证无效");
                phone = phone.substring(0, 11);
                JSONObject account = accounts.get("phone:" + phone);
                if (account == null) {
                    account = new JSONObject().put("uid", String.valueOf(nextUid++)).put("user_name", phone)
                            .put("password", Long.toHexString(random.nextLong()).substring(0, 8));
                    accounts.put("phone:" + phone, account);
                    accounts.put("name:" + phone, account);
                }
                return channelUser(account);
            }
            case "account_login": {
                JSONObject account = accounts.get("name:" + p.get("user_name"));
                if (account == null || !account.getString("password").equals(p.get("password"))) return fail("账号或密码错误");
                return channelUser(account);
            }
            case "push":
                return ok("ok").put("notice_flag", "0").put("message_flag", "0").put("logout_flag", pushLogout).put("data", "");
            case "role":
                if (!p.getOrDefault("time", "").matches("[0-9]{10}")) return fail("时间格式错误");
                return ok("ok");
            case "order":
                if (p.getOrDefault("billno", "").isEmpty()) return fail("订单号不能为空");
                return ok("ok").put("order_no", p.get("billno"))
                        .put("pay_url", HOST + "/h5/channel_pay.html?billno=" + p.get("billno") + "&amount=" + p.get("amount"));
            default:
                return fail("unknown endpoint");
        }
    }
}
