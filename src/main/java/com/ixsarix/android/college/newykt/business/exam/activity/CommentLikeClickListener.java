/*
 * Sends the like toggle for one comment when its like count is clicked. It passes the row's
 * reaction, as it was before the request, on to CommentLikeCallback.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.college.newykt.business.exam.entity.TestCommentVo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import java.util.HashMap;
import java.util.Map;

class CommentLikeClickListener implements View.OnClickListener {
    final CommentListCallback listCallback;
    final TestCommentVo comment;
    final TextView contentText;
    final TextView likeCountText;
    final TextView dislikeCountText;

    CommentLikeClickListener(CommentListCallback listCallback, TestCommentVo comment, TextView contentText, TextView likeCountText, TextView dislikeCountText) {
        this.listCallback = listCallback;
        this.comment = comment;
        this.contentText = contentText;
        this.likeCountText = likeCountText;
        this.dislikeCountText = dislikeCountText;
    }

    @Override
    public void onClick(View v) {
        Map map = new HashMap();
        map.put("commentId", comment.getCommentId());
        // The tag is captured here and handed to the callback, which uses it to decide how to
        // adjust the counts once the request succeeds.
        String type = contentText.getTag().toString();
        // Already liked ("1"), so operate "0" withdraws the like. Any other state sends operate
        // "1".
        if ("1".equals(type)) {
            map.put("operate", "0");
        } else {
            map.put("operate", "1");
        }
        // type "1" marks a like, as opposed to "2" for a dislike.
        map.put("type", "1");
        NetRequestUtils.subscribeContextWithProgress(listCallback.activity.examApi.likeTestComment(map), listCallback.activity.activity, new CommentLikeCallback(this, type));
    }
}
