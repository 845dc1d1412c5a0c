/*
 * Quiz popup for one ContentTest question. It labels the question type, shows the stem, splits the
 * option string into an array for a VideoTestOptionAdapter in a vertical RecyclerView, and on
 * submit passes the adapter's selectedText to the AnswerListener. If nothing is selected, submit
 * shows a toast and keeps the popup open. Otherwise the answer goes to the listener and the popup
 * closes. The question is fixed at construction and bound once in initView, so showing another
 * question needs a new popup.
 */
package com.ixsarix.android.college.newykt.business.specialwork.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ContentTest;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.VideoTestOptionAdapter;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

public class VideoTestPopupwindow extends PopupWindow {

    private Context context;
    private VideoTestOptionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView titleText, submitButton, typeText;
    private RecyclerView recyclerView;
    private ContentTest question;
    private AnswerListener listener;

    public VideoTestPopupwindow(Context context, ContentTest question,AnswerListener listener) {
        this.context = context;
        this.question = question;
        this.listener=listener;
        initView();
    }

    /**
     * Test types other than 1, 2 or 3 leave the type label with the text the layout gives it.
     */
    private void bindData() {
        // test types: 1 single choice, 2 multiple choice, 3 true/false
        if (1==question.getTestType()){
            typeText.setText("单选题");
        }else if (2==question.getTestType()){
            typeText.setText("多选题");
        }else if (3==question.getTestType()){
            typeText.setText("判断题");
        }
        titleText.setText(question.getTestStem());
        String[] options = StringUtils.split(question.getTestOptions());
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter also receives the test type. Its selectedText field is what the submit
        // handler reads later.
        adapter = new VideoTestOptionAdapter(context, options, question.getTestType());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection, as judged by StringUtils.isEmpty, blocks submission and
                // leaves the popup open so the user can pick an option.
                if (StringUtils.isEmpty(adapter.selectedText)) {
                    ToastUtils.getInstance().showTextToast("请选择答案");
                }else {
                    listener.onClick(adapter.selectedText);
                    dismiss();
                }
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        // Unlike the other popups here, this one is not focusable, so key events such as back go
        // to the window underneath instead of closing it.
        setFocusable(false);
        View v = LayoutInflater.from(context).inflate(
                R.layout.new_popupwindow_video_test, null);
        setContentView(v);
        bindViews(v);
        bindClickListeners();
        // bindData must follow bindViews because it writes into typeText, titleText and
        // recyclerView. The submit handler reads adapter only when tapped, so it can be bound
        // before bindData.
        bindData();
    }

    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.rv_popupwindow_video_test_recyclerView);
        typeText = v.findViewById(R.id.tv_popupwindow_video_test_testType);
        titleText = v.findViewById(R.id.tv_popupwindow_video_test_title);
        submitButton = v.findViewById(R.id.tv_popupwindow_video_test_submit);
    }

    /**
     * The answer passed in is the adapter's selectedText at the moment submit was tapped.
     */
    public interface AnswerListener {
        void onClick(String answer);
    }
}
