package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * CloudStorage: getPreUploadInfo hands the logged-in user an upload slot (PreUploadInfoModel: key,
 * uploadToken, expire) for each file of the given type and suffix; the file then goes to POST /upload.
 */
public class CloudStorageController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        switch (method) {
            case "getPreUploadInfo": {
                Store.Account a = req.account();
                // One slot per comma-separated suffix ("jpg,jpg,jpg" for three feed photos).
                JsonArray data = new JsonArray();
                for (String part : req.required("suffix").split(",")) {
                    String suffix = part.replaceAll("[^A-Za-z0-9]", "");
                    if (suffix.isEmpty()) throw new StubError(500, "bad suffix");
                    data.add(WorkState.of(req.store).uploadSlot(a, req.integer("fileType", 0), suffix));
                }
                JsonObject out = StubServer.ok();
                out.add("data", data);
                return out;
            }
            default:
                return null;
        }
    }
}
