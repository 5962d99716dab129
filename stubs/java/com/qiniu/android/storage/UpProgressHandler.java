// Stand-in for the Qiniu upload SDK's UpProgressHandler (see UploadManager).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /** percent runs from 0 to 1; called on the main thread. */
    void progress(String key, double percent);
}
