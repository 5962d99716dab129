// Stand-in for the Qiniu upload SDK's UpCancellationSignal (see UploadManager).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    /** Asked from the upload thread before each block is sent. */
    boolean isCancelled();
}
