// Stand-in for the Qiniu upload SDK's UpCompletionHandler (see UploadManager).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /** Called once per upload on the main thread; response is the server's JSON, or null on failure. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
