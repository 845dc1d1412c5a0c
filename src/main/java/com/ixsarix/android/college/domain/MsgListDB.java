package com.ixsarix.android.college.domain;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A message the user has seen (xUtils table): the message (courseware) id and its title.
 */
@Table(name = "MsgListDB")
public class MsgListDB {

    @Column(name = "msgId", isId = true)
    private String msgId;

    @Column(name = "title")
    private String title;

    public MsgListDB() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
