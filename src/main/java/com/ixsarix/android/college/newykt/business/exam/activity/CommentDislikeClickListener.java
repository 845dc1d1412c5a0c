/*
 * Sends the dislike toggle for one comment when its dislike count is clicked. It holds the row's
 * views so that CommentDislikeCallback can update the same row after the server accepts the
 * change.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.college.newykt.business.exam.entity.TestCommentVo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import java.util.HashMap;
import java.util.Map;

class CommentDislikeClickListener implements View.OnClickListener {
    final CommentListCallback listCallback;
    final TestCommentVo comment;
    final TextView contentText;
    final TextView dislikeCountText;
    final TextView likeCountText;

    CommentDislikeClickListener(CommentListCallback listCallback, TestCommentVo comment, TextView contentText, TextView dislikeCountText, TextView likeCountText) {
        this.listCallback = listCallback;
        this.comment = comment;
        this.contentText = contentText;
        this.dislikeCountText = dislikeCountText;
        this.likeCountText = likeCountText;
    }

    @Override
    public void onClick(View v) {
        // Untyped request map for likeTestComment. type is always "2" here, which marks the
        // request as a dislike, as opposed to "1" for a like.
        Map map = new HashMap();
        map.put("commentId", comment.getCommentId());
        // A tag of "2" means the comment is already disliked, so operate "0" withdraws the
        // dislike. A tag of "0" or "1" sends operate "1" to set it.
        String type = contentText.getTag().toString();
        //传type 1点赞，2点踩 operate 1为反选，0为取消
        if ("2".equals(type)) {
            //取消操作
            map.put("operate", "0");
        } else {
            map.put("operate", "1");
        }
        map.put("type", "2");

        // The tag and counts change only in the callback's onSuccess, so a failed request leaves
        // the row as it was. The progress indicator is shown over the activity held by the list
        // callback.
        NetRequestUtils.subscribeContextWithProgress(listCallback.activity.examApi.likeTestComment(map), listCallback.activity.activity, new CommentDislikeCallback(this));
    }
}
