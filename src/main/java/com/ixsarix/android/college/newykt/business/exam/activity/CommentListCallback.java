/*
 * Builds the comment list for the current question from one page of TestCommentVo results. Each
 * comment gets its own inflated row. The like and dislike count views in that row get listeners
 * that share the row's content view, whose tag holds the reaction state. Replies are appended as
 * nested rows inside their comment. Rows are only appended to the activity's commentContainer,
 * which loadComments empties before each request.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.TestCommentReplyVo;
import com.ixsarix.android.college.newykt.business.exam.entity.TestCommentVo;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

class CommentListCallback extends HttpCallBack<ResponseResult<Page<TestCommentVo>>> {

    /**
     * The activity also supplies the inflation context, the API and the setLikeIcons helper that
     * the row listeners reach through this callback.
     */
    final Test2Activity activity;

    CommentListCallback(Test2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseResult<Page<TestCommentVo>> response) {
        // response.data and its list are read without null checks. An empty list shows the
        // no-remark view instead of rows.
        List<TestCommentVo> list = response.data.list;
        LayoutInflater inflater = LayoutInflater.from(activity.activity);
        // Replaces the "查看评论" label that showQuestion sets, marking that the comments have been
        // loaded.
        activity.allCommentButton.setText("全部评论");

        if (list.size() > 0) {

            activity.noRemarkView.setVisibility(View.GONE);
            activity.commentContainer.setVisibility(View.VISIBLE);

            for (TestCommentVo comment : list) {

                // With a null parent, the root's layout_* attributes are not applied; addView
                // later gives the row default layout params.
                @SuppressLint("InflateParams") View commentView = inflater.inflate(R.layout.test_comment, null);
                TextView name = (TextView) commentView.findViewById(R.id.iv_activity_test2_comment_name);
                name.setText(comment.getUserName());
                TextView content = (TextView) commentView.findViewById(R.id.iv_activity_test2_comment_content);
                content.setText(comment.getContent());
                TextView likeCount = (TextView) commentView.findViewById(R.id.iv_activity_test2_comment_like);
                // A missing count is shown as "0", so the click callbacks can always parse the
                // text as an integer.
                likeCount.setText(comment.getUpCount() == null ? "0" : comment.getUpCount().toString());
                TextView dislikeCount = (TextView) commentView.findViewById(R.id.iv_activity_test2_comment_dislike);
                dislikeCount.setText(comment.getDownCount() == null ? "0" : comment.getDownCount().toString());
                // A null or empty likeType is stored as "0", so every tag is one of "0", "1" or
                // "2" and toString on it never fails.
                content.setTag(StringUtils.isEmpty(comment.getLikeType()) ? "0" : comment.getLikeType());
                activity.setLikeIcons(content.getTag().toString(), dislikeCount, likeCount);
                // The two constructors take the count views in opposite orders, each listing its
                // own count first. Swapping them would update the wrong counter.
                likeCount.setOnClickListener(new CommentLikeClickListener(this, comment, content, likeCount, dislikeCount));
                dislikeCount.setOnClickListener(new CommentDislikeClickListener(this, comment, content, dislikeCount, likeCount));
                if (comment.getTestCommentReplyList() != null && !comment.getTestCommentReplyList().isEmpty()) {


                    for (TestCommentReplyVo reply : comment.getTestCommentReplyList()) {
                        @SuppressLint("InflateParams") View replyView = inflater.inflate(R.layout.test_comment_reply, null);
                        // The reply container is looked up in the comment row, not in the reply
                        // view, so all replies of a comment stack in that row.
                        LinearLayout layout = (LinearLayout) commentView.findViewById(R.id.reply);
                        TextView name2 = (TextView) replyView.findViewById(R.id.iv_activity_test2_comment_name);
                        // Every reply is shown with the fixed author label "系统回复", whatever the
                        // reply object holds.
                        name2.setText("系统回复");
                        TextView content2 = (TextView) replyView.findViewById(R.id.iv_activity_test2_comment_content);
                        content2.setText(reply.getContent());
                        layout.addView(replyView);
                    }

                }


                activity.commentContainer.addView(commentView);
            }
        } else {
            // commentContainer is not touched on this branch, so it stays as showQuestion left it.
            activity.noRemarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
    }

}
