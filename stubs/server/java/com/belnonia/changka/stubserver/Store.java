package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's state, kept in memory and seeded from the JSON files of the data folder
 * (system property "changka.stub.data", default stubs/server/data under the working directory).
 * "{base}" in any answer is replaced by the server's base URL when it is written.
 */
public class Store {
    /** One user with the keys the login answers carry (LoginModel's fields). */
    public static class Account {
        public JsonObject user;           // ChangKaUserModel's JSON shape
        public String token, apiKey, rongToken, rongUid, jpushUid;
        public JsonObject settings;       // AppSettingResponseModel's two flags
        public JsonObject thirdParty;     // wechatUid / qqUid / sinaWbUid -> id
        public String uid() { return user.get("uid").getAsString(); }
    }

    public final File dataDir;
    public final JsonObject config;
    public final JsonObject gifts;        // goodsType -> [GoodsModel]
    public final Map<String, Account> accounts = new LinkedHashMap<>();   // uid -> account
    public final Map<String, Account> tokens = new HashMap<>();           // token or apiKey -> account
    public final Map<String, String[]> vcodes = new HashMap<>();          // phone -> {code, type, sentAt}
    public final Map<String, byte[]> uploads = new HashMap<>();           // upload key -> bytes
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10001;

    public Store(File dataDir) {
        this.dataDir = dataDir;
        config = read("config.json").getAsJsonObject();
        gifts = read("gifts.json").getAsJsonObject();
        for (JsonElement e : read("users.json").getAsJsonObject().getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.user = o.getAsJsonObject("user");
            a.token = str(o, "token");
            a.apiKey = str(o, "apiKey");
            a.rongToken = str(o, "rongToken");
            a.rongUid = str(o, "rongUid");
            a.jpushUid = str(o, "jpushUid");
            a.settings = o.has("settings") ? o.getAsJsonObject("settings") : defaultSettings();
            a.thirdParty = o.has("thirdParty") ? o.getAsJsonObject("thirdParty") : new JsonObject();
            add(a);
            tokens.put(a.token, a);
        }
    }

    public static File defaultDataDir() {
        return new File(System.getProperty("changka.stub.data", "stubs/server/data"));
    }

    public JsonElement read(String name) {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read " + new File(dataDir, name).getAbsolutePath(), e);
        }
    }

    private void add(Account a) {
        accounts.put(a.uid(), a);
        tokens.put(a.apiKey, a);
        try {
            nextUid = Math.max(nextUid, Long.parseLong(a.uid()) + 1);
        } catch (NumberFormatException ignored) {
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonObject defaultSettings() {
        JsonObject s = new JsonObject();
        s.addProperty("nearbySearchEnable", true);
        s.addProperty("phoneSearchEnable", true);
        return s;
    }

    public String randomKey(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    public Account byToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    public Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.equals(str(a.user, "phone"))) return a;
        return null;
    }

    /** field is wechatUid, qqUid or sinaWbUid. */
    public Account byThirdParty(String field, String id) {
        for (Account a : accounts.values()) if (id.equals(str(a.thirdParty, field))) return a;
        return null;
    }

    /** A new user from config.json's "newUser" template, with its own uid and keys. */
    public Account createAccount(String uname) {
        Account a = new Account();
        a.user = config.getAsJsonObject("newUser").deepCopy();
        String uid = String.valueOf(nextUid);
        a.user.addProperty("uid", uid);
        a.user.addProperty("uname", uname);
        a.apiKey = randomKey("ak-");
        a.rongToken = randomKey("rong-");
        a.rongUid = "changka-im-" + uid;   // the app builds chat ids as <first two parts>-<uid>
        a.jpushUid = uid;
        a.settings = defaultSettings();
        a.thirdParty = new JsonObject();
        add(a);
        return a;
    }

    /** A fresh session token for the account; earlier ones stay valid until logout. */
    public String issueToken(Account a) {
        a.token = randomKey("tk-");
        tokens.put(a.token, a);
        tokens.put(a.apiKey, a);
        return a.token;
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    /** Sends a code to the phone: config "fixedVcode" when set, else 4 random digits. */
    public String sendVcode(String phone, int type) {
        String fixed = str(config, "fixedVcode");
        String code = fixed.isEmpty() ? String.format("%04d", random.nextInt(10000)) : fixed;
        vcodes.put(phone, new String[]{code, String.valueOf(type), String.valueOf(System.currentTimeMillis())});
        System.out.println("stub server: SMS to " + phone + " (type " + type + "): code " + code);
        return code;
    }

    /** True (and the code used up) when code is the last one sent to phone, within 10 minutes. */
    public boolean checkVcode(String phone, String code) {
        String[] sent = vcodes.get(phone);
        if (sent == null || code == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[2]) > 10 * 60 * 1000L) return false;
        vcodes.remove(phone);
        return true;
    }

    public JsonArray giftsOfType(int goodsType) {
        JsonElement e = gifts.get(String.valueOf(goodsType));
        return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
    }
}
