/*
 * Callback that receives the cumulative bytes read, the reported length and a final done flag.
 */
package com.solmelio.gansu.common.network.file.download.progress;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
