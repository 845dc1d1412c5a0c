// Stand-in for the Aliyun player's ErrorInfo (com.aliyun.player.bean, not served): an error report.
package com.aliyun.player.bean;

public class ErrorInfo {

    private final String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
