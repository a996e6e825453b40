// Stand-in for the com.coolerfall.download library (not served by any registry here):
// receives DownloadManager's log lines.
package com.coolerfall.download;

public interface Logger {

    void log(String message);
}
