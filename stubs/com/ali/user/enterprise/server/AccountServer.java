/*
 * Stand-in of the account (sign-in) server that the environment config's login host names: a small
 * HTTP server on this machine that does the account server's part of signing in and nothing else.
 * Its accounts (account, id, name, realm, employee code, initial password) come from accounts.tsv
 * beside this file; passwords arrive as SM3 hex (PasswordHasher), so it keeps each account's
 * password as that hash; activation and a change of password set a new one. It answers in the
 * gateway's envelope that AecpGatewayResultParser reads: {"success":true,"content":...}, or a
 * refusal {"success":false,"errorCode":...,"errorMsg":...}.
 * Tokens are made per sign-in and live as long as the server. Of the error codes, the tree names
 * only their handling: 1207 (the access token expired) makes the app refresh its tokens, 1206
 * (the token is not known) signs the user out. Any other path gets 404, as from a server that does
 * not serve it.
 */
package com.ali.user.enterprise.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer {

    /** The data file, from the project's root (where the build runs). */
    public static final String ACCOUNTS_FILE = "stubs/com/ali/user/enterprise/server/accounts.tsv";
    private static final long EXPIRES_IN = 7200;
    private static final String REFUSED = "1101";
    private static final String TOKEN_EXPIRED = "1207";
    private static final String TOKEN_UNKNOWN = "1206";

    private static final class Account {
        String account;
        long accountId;
        String name;
        long realmId;
        String realmName;
        String employeeCode;
        volatile String passwordHash;
    }

    private static final class Session {
        final Account account;
        final String accessToken = UUID.randomUUID().toString().replace("-", "");
        final String refreshToken = UUID.randomUUID().toString().replace("-", "");
        final long expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;

        Session(Account account) {
            this.account = account;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> byAccessToken = new ConcurrentHashMap<>();
    private final Map<String, Session> byRefreshToken = new ConcurrentHashMap<>();
    private final HttpServer server;

    private AccountServer(int port, Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 7) {
                continue;
            }
            Account a = new Account();
            a.account = f[0];
            a.accountId = Long.parseLong(f[1]);
            a.name = f[2];
            a.realmId = Long.parseLong(f[3]);
            a.realmName = f[4];
            a.employeeCode = f[5];
            a.passwordHash = sm3(f[6]);
            accounts.put(a.account, a);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on the port with the accounts of the file. */
    public static AccountServer start(int port, Path accountsFile) throws IOException {
        AccountServer s = new AccountServer(port, accountsFile);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        JsonObject answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/rpc/account/forceChangeAccountPassword":
            case "/rpc/account/changeAccountPassword":
                answer = activate(p);
                break;
            case "/rpc/oauth2/access_token.json":
                answer = signIn(p);
                break;
            case "/rpc/oauth2/validate_token.json":
                answer = validate(p.get("access_token"));
                break;
            case "/rpc/oauth2/refresh_token.json":
                answer = refresh(p.get("refresh_token"), true);
                break;
            case "/rpc/oauth2/get_new_token_by_refresh_token.json":
                answer = refresh(p.get("refresh_token"), false);
                break;
            case "/rpc/oauth2/clear_token_by_refresh_token.json":
                answer = clearOld(p.get("old_refresh_token"), p.get("access_token"));
                break;
            case "/rpc/oauth2/disable_token.json":
                answer = disable(p.get("access_token"));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The first start's forced change, and a change by the old password (the Me tab's account
     * pages): the current password is checked, the new one set.
     */
    private JsonObject activate(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null || !a.passwordHash.equals(p.get("oldPassWord"))) {
            return refusal(REFUSED, "账号或原密码错误");
        }
        String newPassword = p.get("newPassWord");
        if (newPassword == null || newPassword.isEmpty()) {
            return refusal(REFUSED, "新密码不能为空");
        }
        a.passwordHash = sm3(newPassword);
        return success(new JsonPrimitive(true));
    }

    /** The password grant. */
    private JsonObject signIn(Map<String, String> p) {
        Account a = accounts.get(p.get("username"));
        if (!"password".equals(p.get("grant_type")) || a == null || !a.passwordHash.equals(p.get("password"))) {
            return refusal(REFUSED, "账号或密码错误");
        }
        return success(tokens(newSession(a), p.get("namespace")));
    }

    private JsonObject validate(String accessToken) {
        Session s = accessToken == null ? null : byAccessToken.get(accessToken);
        if (s == null) {
            return refusal(TOKEN_UNKNOWN, "登录已失效");
        }
        if (System.currentTimeMillis() > s.expiresAt) {
            return refusal(TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject c = new JsonObject();
        c.addProperty("account", s.account.account);
        c.addProperty("accountId", s.account.accountId);
        c.addProperty("lastName", s.account.name);
        c.addProperty("realmId", s.account.realmId);
        c.addProperty("realmName", s.account.realmName);
        c.addProperty("employeeCode", s.account.employeeCode);
        return success(c);
    }

    /** New tokens for a refresh token; the old pair ends at once, or (newer flow) when cleared. */
    private JsonObject refresh(String refreshToken, boolean endOld) {
        Session old = refreshToken == null ? null : byRefreshToken.get(refreshToken);
        if (old == null) {
            return refusal(TOKEN_UNKNOWN, "登录已失效");
        }
        if (endOld) {
            end(old);
        }
        return success(tokens(newSession(old.account), null));
    }

    /** The newer refresh flow ends the old pair once the new access token is shown with it. */
    private JsonObject clearOld(String oldRefreshToken, String accessToken) {
        Session old = oldRefreshToken == null ? null : byRefreshToken.get(oldRefreshToken);
        Session now = accessToken == null ? null : byAccessToken.get(accessToken);
        if (old == null || now == null || now.account != old.account) {
            return refusal(TOKEN_UNKNOWN, "登录已失效");
        }
        end(old);
        return success(new JsonObject());
    }

    private JsonObject disable(String accessToken) {
        Session s = accessToken == null ? null : byAccessToken.get(accessToken);
        if (s == null) {
            return refusal(TOKEN_UNKNOWN, "登录已失效");
        }
        end(s);
        return success(null);
    }

    private Session newSession(Account a) {
        Session s = new Session(a);
        byAccessToken.put(s.accessToken, s);
        byRefreshToken.put(s.refreshToken, s);
        return s;
    }

    private void end(Session s) {
        byAccessToken.remove(s.accessToken);
        byRefreshToken.remove(s.refreshToken);
    }

    private static JsonObject tokens(Session s, String namespace) {
        JsonObject c = new JsonObject();
        c.addProperty("access_token", s.accessToken);
        c.addProperty("refresh_token", s.refreshToken);
        c.addProperty("expires_in", EXPIRES_IN);
        c.addProperty("account_id", s.account.accountId);
        c.addProperty("realm_id", String.valueOf(s.account.realmId));
        c.addProperty("employee_code", s.account.employeeCode);
        c.addProperty("namespace", namespace);
        return c;
    }

    /** A null content is left out (the app reads such an answer as Void). */
    private static JsonObject success(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (content != null) {
            o.add("content", content);
        }
        return o;
    }

    private static JsonObject refusal(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", message);
        return o;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The lower-case hex SM3 digest of the UTF-8 text, as the app hashes a password. */
    private static String sm3(String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        StringBuilder hex = new StringBuilder();
        for (byte b : out) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
