/*
 * Stand-in for the SDK's account and billing server, which is not part of this project: an
 * HTTPS server on this machine that answers every path the SDK posts to, with
 * {"status":…,"msg":…,"data":{…}} computed from what it receives. Accounts, codes and orders are
 * kept in memory. Codes that the real server would send by SMS are kept in sentCodes, the phone's
 * inbox here. The SDK reaches it through the JVM's proxy settings (https.proxyHost/https.proxyPort):
 * port() is a proxy that joins each CONNECT to the server, so no code names its address. Its
 * certificate, made by the JDK's keytool for the SDK's host, is in trustStore().
 */
package com.landavik.stub;

import com.google.gson.Gson;
import com.landavik.sdk.a.LandaVikApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {

    private static final String NOT_FOUND = "not found";
    public static final String TRUST_STORE_PASSWORD = "account-server";
    private static File keyStore;
    private static SSLContext sslContext;

    /** Each request's path, form and answer, in order. */
    public final List<String> answered = new CopyOnWriteArrayList<>();
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> channelUsers = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 10000;
    private int nextOrder = 1;

    private static class Account {
        String uid;
        String username;
        String password;
        String tel;
        String signkey;
        int istel = 1;
        int isaccount = 1;
    }

    public AccountServer() throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(0, 0, server.getAddress().getAddress());
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> connect(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int port() {
        return proxy.getLocalPort();
    }

    /** The PKCS12 store that holds the server's certificate; TRUST_STORE_PASSWORD opens it. */
    public static String trustStore() {
        return keyStore.getPath();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    private static synchronized SSLContext sslContext() throws IOException, GeneralSecurityException, InterruptedException {
        if (sslContext == null) {
            char[] password = TRUST_STORE_PASSWORD.toCharArray();
            File file = new File(System.getProperty("java.io.tmpdir"), "account-server-" + UUID.randomUUID() + ".p12");
            String host = URI.create(LandaVikApp.URL).getHost();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "server", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=" + host,
                    "-ext", "SAN=dns:" + host, "-keystore", file.getPath(), "-storepass", TRUST_STORE_PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            file.deleteOnExit();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            keyStore = file;
            sslContext = context;
        }
        return sslContext;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a proxy CONNECT, then carries the client's bytes to the server and back. */
    private void connect(Socket client) {
        try (Socket target = new Socket(server.getAddress().getAddress(), server.getAddress().getPort()); Socket from = client) {
            InputStream in = from.getInputStream();
            // Skips the CONNECT request's head, which ends at its blank line.
            for (int c, ends = 0; ends < 4 && (c = in.read()) != -1; ) {
                ends = c == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : 0;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(in, target));
            pipe(target.getInputStream(), from);
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side is closed
        }
    }

    /** The last code sent by SMS to this phone number or account. */
    public synchronized String sentCode(String to) {
        return sentCodes.get(to);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The request target as sent: a URI would read "//Game/Info" as host Game and path /Info.
        String target = exchange.getRequestURI().toString();
        String path = target.replaceAll("/+", "/").toLowerCase();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Map<String, Object> reply;
        synchronized (this) {
            reply = answer(path, form, cookie);
        }
        String json = new Gson().toJson(reply);
        String line = target + " " + form + " -> " + json;
        answered.add(line);
        System.out.println("[account server] " + line);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(NOT_FOUND.equals(reply.get("msg")) ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> form, String cookie) {
        switch (path) {
            case "/user/register":
                if ("10".equals(form.get("type"))) {
                    return login(newAccount("guest" + (nextUid + 1), null));
                }
                if (empty(form, "username", "password")) {
                    return fail("用户名和密码不能为空");
                }
                if (accounts.containsKey(form.get("username"))) {
                    return fail("用户名已存在");
                }
                Account registered = newAccount(form.get("username"), form.get("password"));
                registered.isaccount = 2;
                return login(registered);
            case "/user/login":
                Account account = accounts.get(form.get("username"));
                if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                    return fail("用户名或密码错误");
                }
                return login(account);
            case "/user/sendcode":
            case "/userinfo/sendcode":
                return empty(form, "tel") ? fail("手机号不能为空") : sendCode(form.get("tel"));
            case "/user/checkcode":
                if (!codeMatches(form.get("tel"), form.get("code"))) {
                    return fail("验证码错误");
                }
                Account phoneUser = accounts.get(form.get("tel"));
                if (phoneUser == null) {
                    phoneUser = newAccount(form.get("tel"), null);
                    phoneUser.tel = form.get("tel");
                    phoneUser.istel = 2;
                }
                return login(phoneUser);
            case "/otheruser/getlogininfo":
                if (empty(form, "appuser")) {
                    return fail("appuser不能为空");
                }
                Account channelUser = channelUsers.get(form.get("appuser"));
                if (channelUser == null) {
                    channelUser = newAccount("jf" + (nextUid + 1), null);
                    channelUsers.put(form.get("appuser"), channelUser);
                }
                return login(channelUser);
            case "/user/repass":
                return accounts.containsKey(form.get("username")) ? sendCode(form.get("username")) : fail("用户不存在");
            case "/user/yzcode":
                Account forgetful = accounts.get(form.get("username"));
                if (forgetful == null || empty(form, "password") || !codeMatches(form.get("username"), form.get("code"))) {
                    return fail("验证码错误");
                }
                forgetful.password = form.get("password");
                return ok("密码已重置", null);
            case "/game/info":
            case "/game/role":
                return empty(form, "uid") ? fail("uid不能为空") : ok("ok", null);
            default:
                break;
        }
        if (!path.startsWith("/userinfo/") && !path.equals("/order/create")) {
            return fail(NOT_FOUND);
        }
        Account user = bySignkey(cookie);
        if (user == null) {
            return fail("请先登录");
        }
        switch (path) {
            case "/userinfo/unbindcode":
                return user.tel != null && user.tel.equals(form.get("tel")) ? sendCode(form.get("tel")) : fail("手机号不正确");
            case "/userinfo/bindtel":
                if (!codeMatches(form.get("tel"), form.get("code"))) {
                    return fail("验证码错误");
                }
                user.tel = form.get("tel");
                user.istel = 2;
                return ok("绑定成功", data(user));
            case "/userinfo/unbind":
                if (user.tel == null || !user.tel.equals(form.get("tel")) || !codeMatches(user.tel, form.get("code"))) {
                    return fail("验证码错误");
                }
                user.tel = null;
                user.istel = 1;
                return ok("解绑成功", data(user));
            case "/userinfo/repass":
                if (user.password == null || !user.password.equals(form.get("oldpass"))) {
                    return fail("原密码错误");
                }
                if (empty(form, "newpass") || !form.get("newpass").equals(form.get("repass"))) {
                    return fail("密码不一致");
                }
                user.password = form.get("newpass");
                return login(user);
            case "/userinfo/officialaccount":
                if (empty(form, "username", "password")) {
                    return fail("用户名和密码不能为空");
                }
                if (accounts.containsKey(form.get("username"))) {
                    return fail("用户名已存在");
                }
                accounts.remove(user.username);
                user.username = form.get("username");
                user.password = form.get("password");
                user.isaccount = 2;
                accounts.put(user.username, user);
                return login(user);
            case "/order/create":
                if (empty(form, "amount", "productId") || !form.get("amount").matches("\\d+")) {
                    return fail("订单参数错误");
                }
                Map<String, Object> order = new LinkedHashMap<>();
                String orderId = "order" + nextOrder++;
                order.put("order_id", orderId);
                order.put("code", "sign=" + UUID.nameUUIDFromBytes((orderId + user.uid).getBytes(StandardCharsets.UTF_8))
                        + "&notifyUrl=http://127.0.0.1/notify&accountId=" + user.uid);
                return ok("下单成功", order);
            default:
                return fail(NOT_FOUND);
        }
    }

    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.uid = String.valueOf(++nextUid);
        account.username = username;
        account.password = password;
        accounts.put(username, account);
        return account;
    }

    private Map<String, Object> login(Account account) {
        account.signkey = UUID.randomUUID().toString().replace("-", "");
        return ok("登录成功", data(account));
    }

    private Map<String, Object> sendCode(String to) {
        sentCodes.put(to, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送", null);
    }

    private boolean codeMatches(String to, String code) {
        return code != null && !code.isEmpty() && code.equals(sentCodes.get(to));
    }

    private Account bySignkey(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("user") && !pair[1].isEmpty()) {
                    for (Account account : accounts.values()) {
                        if (pair[1].equals(account.signkey)) {
                            return account;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, Object> data(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", account.uid);
        data.put("username", account.username);
        data.put("signkey", account.signkey);
        data.put("isaccount", account.isaccount);
        data.put("istel", account.istel);
        data.put("isvalid", 1);
        return data;
    }

    private static boolean empty(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (form.get(key) == null || form.get(key).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> ok(String msg, Map<String, Object> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("msg", msg);
        reply.put("data", data == null ? new LinkedHashMap<>() : data);
        return reply;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }
}
