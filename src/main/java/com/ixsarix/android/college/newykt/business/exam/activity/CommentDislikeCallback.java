/*
 * Applies the result of a successful dislike toggle to one comment row. The row's content view tag
 * holds the reaction: "0" means none, "1" means liked and "2" means disliked. The counts are
 * adjusted in place instead of being reloaded, and the icons are then redrawn through the
 * activity.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;

class CommentDislikeCallback extends HttpCallBack<ResponseResult> {
    final CommentDislikeClickListener clickListener;

    CommentDislikeCallback(CommentDislikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(ResponseResult response) {

        // The listener leaves the tag unchanged before sending the request, so at this point it
        // still holds the state from before the click.
        String type = clickListener.contentText.getTag().toString();

        if ("2".equals(type)) {
            //取消点踩
            clickListener.contentText.setTag("0");
            clickListener.dislikeCountText.setText(String.valueOf(Integer.valueOf(clickListener.dislikeCountText.getText().toString()) - 1));

        } else {
            clickListener.contentText.setTag("2");
            clickListener.dislikeCountText.setText(String.valueOf(Integer.valueOf(clickListener.dislikeCountText.getText().toString()) + 1));
            // Moving straight from a like to a dislike also takes one off the like count. For
            // example, like 5 and dislike 2 with tag "1" end as like 4, dislike 3 and tag "2".
            if ("1".equals(type)) {
                clickListener.likeCountText.setText(String.valueOf(Integer.valueOf(clickListener.likeCountText.getText().toString()) - 1));
            }
        }

        // This reads the tag just written, so the icons match the new state.
        clickListener.listCallback.activity.setLikeIcons(clickListener.contentText.getTag().toString(), clickListener.dislikeCountText, clickListener.likeCountText);

    }
}
