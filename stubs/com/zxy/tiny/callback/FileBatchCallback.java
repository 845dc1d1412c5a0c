// Stand-in for Tiny's FileBatchCallback (com.zxy.tiny.callback): receives the compressed files' paths.
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile);
}
