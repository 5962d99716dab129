package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** configurationController: the app's version check (ResponseVersionInfoModel). */
public class ConfigurationController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"getLastVersionInfo".equals(method)) return null;
        // config.json "version" describes the newest release; an update is needed only when it is newer.
        JsonObject latest = req.store.config.getAsJsonObject("version");
        JsonObject out = StubServer.ok();
        for (String k : latest.keySet()) out.add(k, latest.get(k));
        out.addProperty("updateable", compare(latest.get("version").getAsString(), req.str("version", "")) > 0);
        return out;
    }

    /** Compares dotted versions part by part as numbers ("1.0.10" > "1.0.8"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
