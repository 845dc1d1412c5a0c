/*
 * Applies a successful like toggle to one comment row. It branches on the reaction captured when
 * the row was clicked, not on the tag's current value, and then adjusts the counts and redraws the
 * icons through the activity.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;

class CommentLikeCallback extends HttpCallBack<ResponseResult> {
    final CommentLikeClickListener clickListener;
    final String likeType;

    CommentLikeCallback(CommentLikeClickListener clickListener, String likeType) {
        this.clickListener = clickListener;
        this.likeType = likeType;
    }

    @Override
    public void onSuccess(ResponseResult response) {

        // A likeType of "1" means the click withdrew an existing like, so the tag goes back to "0"
        // and the like count drops by one.
        if ("1".equals(likeType)) {
            //取消点赞
            clickListener.contentText.setTag("0");
            clickListener.likeCountText.setText(String.valueOf(Integer.valueOf(clickListener.likeCountText.getText().toString()) - 1));
        } else {
            clickListener.contentText.setTag("1");
            clickListener.likeCountText.setText(String.valueOf(Integer.valueOf(clickListener.likeCountText.getText().toString()) + 1));
            // Coming from a dislike, one is also taken off the dislike count. For example, tag "2"
            // with like 3 and dislike 1 ends as tag "1" with like 4 and dislike 0.
            if ("2".equals(likeType)) {
                clickListener.dislikeCountText.setText(String.valueOf(Integer.valueOf(clickListener.dislikeCountText.getText().toString()) - 1));
            }
        }

        clickListener.listCallback.activity.setLikeIcons(clickListener.contentText.getTag().toString(), clickListener.dislikeCountText, clickListener.likeCountText);
    }
}
