// Stand-in for JsBridge's DefaultHandler (com.github.lzyzsd.jsbridge, not served): takes the page
// messages that name no registered handler and answers them with an empty reply.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
