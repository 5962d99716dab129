package com.belnonia.changka.stubserver;

import java.util.Map;

/** One call: its query and form fields merged, and helpers to read them. */
public class Req {
    public final Map<String, String> params;
    public final Store store;

    public Req(Map<String, String> params, Store store) {
        this.params = params;
        this.store = store;
    }

    /** The field, or null when the app did not send it (Retrofit drops null fields). */
    public String str(String name) {
        return params.get(name);
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public int integer(String name, int def) {
        String v = params.get(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new StubError(500, "bad number in " + name + ": " + v);
        }
    }

    public boolean bool(String name, boolean def) {
        String v = params.get(name);
        return v == null ? def : "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** A field that must be present and non-empty, else returnCode 500. */
    public String required(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw new StubError(500, "missing field " + name);
        return v;
    }

    /** The uid of the call's token, null when nobody (or an unknown token) is logged in. */
    public String viewer() {
        Store.Account a = store.byToken(params.get("token"));
        return a == null ? null : a.uid();
    }

    /** The account of the call's token; an unknown or missing token answers returnCode 1000. */
    public Store.Account account() {
        Store.Account a = store.byToken(params.get("token"));
        if (a == null) throw StubError.badToken();
        return a;
    }
}
