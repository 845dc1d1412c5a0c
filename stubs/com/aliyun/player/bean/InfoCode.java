// Stand-in for the Aliyun player's InfoCode (com.aliyun.player.bean, not served): what an InfoBean reports.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}
