/*
 * Drives one practice screen that shows a single exercise question at a time. Each question is
 * fetched from the server by its 1-based number qtkey1 and cached in the host
 * ExamFragmentMainActivity's map for the current test type under key qtkey1 - 1. init wires the
 * views and click handlers, then getGroupOnelistData requests the first question; its callback
 * stores an outcome code in result and calls updateUI, which renders the question through
 * updateExampleSubject, shows the empty-result stub, or rolls qtkey1 back. Paging (loadSubject)
 * and the catalog reply (onActivityResult) draw cached questions directly and fetch only missing
 * ones, with isClicked blocking a second request while one is pending. The inner
 * TestOptionsAdapter draws the options, records the user's answer into the shown ExampleSubject
 * and reports first answers to the activity's progress counters.
 */
package com.ixsarix.android.college.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.activity.ImageShowerActivity;
import com.ixsarix.android.college.activity.TestCatalogDialogActivity;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.ExampleSubject;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 题库练习
 */
public class ExampleSubjectFragment extends BaseFragment {

    public String answerBefore;
    /**
     * Points at one of the activity's per-type maps (single, multi or judge) once a fetch succeeds
     * for testType "1", "2" or "3"; keys are 0-based, so question n lives under n - 1. It is
     * assigned only in the success callback.
     */
    private Map<Integer, ExampleSubject> exampleSubjectMap;
    /**
     * The question currently on screen; replaced by every fetch response and by
     * updateExampleSubject.
     */
    private ExampleSubject exampleSubject;
    /**
     * Answered counts per test type, written back to the activity by updataProgess.
     */
    private int num1;
    private int num2;
    private int num3;
    // 详细列表
    private ListView mListView;
    // 每页数量
    private int pageSize = 10;
    //当前第几页
    private int currentPage = 1;

    private String remark;
    private LoginInfo loginInfo;
    private int rs = 999;
    private ProcessResult processResult;
    private ProgressDialog processProgress;
    /**
     * Outcome code of the last request as read by updateUI: 1 success, 0 refused by the server
     * (remark holds its message), -10 network failure, 500 also handled as a failure, and 2 set
     * locally when a successful fetch left no entry for the current number.
     */
    private Integer result = 1;
    private String testId = "";
    /**
     * 1-based number of the current question; it is sent to the server as is and used as a map key
     * minus one. Paging moves it before fetching, and updateUI moves it back when that fetch
     * fails.
     */
    private int qtkey1 = 1;
    private TextView tv_remark;
    private LinearLayout ll_remark;
    private ImageView iv_testStemImg;
    private ExamFragmentMainActivity fragmentMainActivity;
    private Handler mHandler = new Handler();
    private List<ExampleSubject> list = new ArrayList<ExampleSubject>();

    /**
     * Inflated once and kept for the fragment's lifetime, so each onCreateView returns the same
     * layout instance.
     */
    private View rootView;

    /**
     * 定义Handler用于与前台UI交互
     */
    private Handler xHandler = new Handler() {
        // Runs the same steps as updateUI, keyed by msg.what: dismisses the dialogs, releases
        // isClicked, toasts on result 500 or -10 after shifting qtkey1 by pageType, and for what 1
        // either draws the cached question at qtkey1 - 1 or switches to the no-result stub.
        public void handleMessage(Message msg) {
            //销毁等待对话框
            if (processProgress != null) {
                processProgress.dismiss();
            }

            if (processResult != null) {
                processResult.hideAlert();
            }

            isClicked = false;

            if (result == 500) {
                if (pageType == 1) {
                    //跳到下一页
                    qtkey1++;
                } else if (pageType == 2) {
                    //跳到上一页
                    qtkey1--;
                }
                Toast.makeText(activity, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
            } else if (result == -10) {
                if (pageType == 1) {
                    //跳到下一页
                    qtkey1++;
                } else if (pageType == 2) {
                    //跳到上一页
                    qtkey1--;
                }
                Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 1: {
                        if (result == 1) {
                            if (exampleSubjectMap.get(qtkey1 - 1) != null) {
                                updateExampleSubject(qtkey1 - 1);
                            } else {
                                result = 2;
                                rl_content.setVisibility(View.GONE);
                                noResult.setVisibility(View.VISIBLE);
                                if (result == 2) {
                                    processResult.showAlert(2);
                                }
                            }
                            processResult.hideAlert();

                        } else if (result == 0) {
                            processResult.showAlert(2);
                        }
                        break;
                    }
                    case 2:
                        processResult.showAlert(2);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Set while a request is in flight and cleared in updateUI; paging, the catalog reply and the
     * next button check it so only one fetch runs at a time.
     */
    private boolean isClicked = false;

    /**
     * Stub shown in place of rl_content when a successful response yields no question for the
     * current number.
     */
    private ViewStub noResult;

    /**
     * Shows alert state 2 only when the last outcome was the local no-result code.
     */
    private void setShow() {
        if (result == 2) {
            processResult.showAlert(2);
        }
    }

    /**
     * Views are found through the activity rather than rootView, so init runs here, after
     * onCreateView has produced the layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView may still be attached to the container of an earlier view; a View can have only
        // one parent, so it is detached before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_test_subject_list, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Order matters: bindEvent attaches listeners to the views findViews looked up, and loginInfo
     * and processResult must be set before getGroupOnelistData sends the request whose callback
     * uses them.
     */
    protected void init() {

        fragmentMainActivity = (ExamFragmentMainActivity) activity;

        findViews();
        bindEvent();
        //从缓存获取登录信息
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
        processResult = ProcessResult.getInstants(activity);
        processResult.showAlert(-2);
        //获取title上显示题目总数
        if (fragmentMainActivity.totalCnt != null) {
            totalCnt = fragmentMainActivity.totalCnt;
        }

        //请求服务器，获取当前题目
        getGroupOnelistData();
    }

    private HeighListView testList;
    private GridView sub_gridview;
    private TextView upPage, catalogPage, downPage;
    private TextView testNum, testTitle, testAnswer, trueAnswer;
    private TextView tv_ding, tv_cai;
    private ImageView iv_ding, iv_cai;
    private TestOptionsAdapter adapter;
    private TestOptionsAdapter subadpater;
    private RelativeLayout rl_content;
    /**
     * 0 marks a fetch of the current number (first load, retry from next, catalog jump), so
     * updateUI has nothing to roll back when it fails.
     */
    private int pageType; //分页标识1--下一页  2--上一页


    /**
     * Besides caching view references, it sets the title and hides the host's top button. For
     * single-choice ("1") and judge ("3") the answer row starts invisible until an option is
     * tapped; for multi-choice ("2") it is visible from the start.
     */
    private void findViews() {
        TextView tv_topHeadText = (TextView) activity.findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("习题");
        fragmentMainActivity.btn_top.setText("显示答案");
        fragmentMainActivity.btn_top.setBackgroundColor(getResources().getColor(R.color.bg_top_bar));
        fragmentMainActivity.btn_top.setVisibility(View.GONE);
        upPage = (TextView) activity.findViewById(R.id.tv_upPage);
        catalogPage = (TextView) activity.findViewById(R.id.tv_catalogPage);
        downPage = (TextView) activity.findViewById(R.id.tv_downPage);
        testNum = (TextView) activity.findViewById(R.id.tv_testNum);
        testTitle = (TextView) activity.findViewById(R.id.tv_testStem);
        iv_testStemImg = (ImageView) activity.findViewById(R.id.iv_testStemImg);
        trueAnswer = (TextView) activity.findViewById(R.id.tv_trueAnswer);
        testAnswer = (TextView) activity.findViewById(R.id.tv_testAnswer);
        testList = (HeighListView) activity.findViewById(R.id.lv_testList);
        sub_gridview = (GridView) activity.findViewById(R.id.sub_gridview);
        rl_content = (RelativeLayout) activity.findViewById(R.id.rl_content);
        // Content stays hidden until updateExampleSubject makes it visible.
        rl_content.setVisibility(View.GONE);
        noResult = (ViewStub) activity.findViewById(R.id.vs_procResult);
        //显示和隐藏控制：begin--------------------------------
        tv_remark = (TextView) activity.findViewById(R.id.tv_remark);
        ll_remark = (LinearLayout) activity.findViewById(R.id.ll_remark);

        tv_ding = (TextView) activity.findViewById(R.id.tv_ding);
        iv_ding = (ImageView) activity.findViewById(R.id.iv_ding);
        tv_cai = (TextView) activity.findViewById(R.id.tv_cai);
        iv_cai = (ImageView) activity.findViewById(R.id.iv_cai);

        if (fragmentMainActivity.testType.equals("1") || fragmentMainActivity.testType.equals("3")) {
            //单选题、判断题
            trueAnswer.setVisibility(View.INVISIBLE);
            testAnswer.setVisibility(View.INVISIBLE);
        } else if (fragmentMainActivity.testType.equals("2")) {
            //多选题

            trueAnswer.setVisibility(View.VISIBLE);
            testAnswer.setVisibility(View.VISIBLE);
        }
        //显示和隐藏控制：end--------------------------------

    }
    private int totalCnt;

    /**
     * Writes the answered count for the current test type back to the activity and refreshes its
     * label as count/total. isAdd 2 adds one to the activity's count, e.g. 3 becomes 4 and the
     * label reads "4/20" when getTestNum is 20; for multi-choice, -1 subtracts one. Any other
     * isAdd writes the fragment's stored num value back unchanged.
     */
    public void updataProgess(int isAdd) {
        if (fragmentMainActivity.testType.equals("1")) {
            num1 = isAdd == 2 ? ((ExamFragmentMainActivity) activity).getTestNum1() + 1 : num1;
            ((ExamFragmentMainActivity) activity).setTestNum1(num1);
            fragmentMainActivity.tv_singSelectNumber.setText(((ExamFragmentMainActivity) activity).getTestNum1() + "/" + exampleSubject.getTestNum());
        } else if (fragmentMainActivity.testType.equals("2")) {
            if (isAdd == 2) {
                num2 = ((ExamFragmentMainActivity) activity).getTestNum2() + 1;
            } else if (isAdd == -1) {
                num2 = ((ExamFragmentMainActivity) activity).getTestNum2() - 1;
            }
            ((ExamFragmentMainActivity) activity).setTestNum2(num2);
            fragmentMainActivity.tv_MultiSelectedNumber.setText(((ExamFragmentMainActivity) activity).getTestNum2() + "/" + exampleSubject.getTestNum());
        } else {
            num3 = isAdd == 2 ? ((ExamFragmentMainActivity) activity).getTestNum3() + 1 : num3;
            ((ExamFragmentMainActivity) activity).setTestNum3(num3);
            fragmentMainActivity.tv_judegNumber.setText(((ExamFragmentMainActivity) activity).getTestNum3() + "/" + exampleSubject.getTestNum());
        }

    }
    
    /**
     * Draws the cached question at the given 0-based key: stem text and image, displayed number,
     * option adapter, and the answer and remark row according to test type and whether it was
     * already answered. Callers check that the key is present first; it also updates count and
     * marks the question checked.
     */
    private void updateExampleSubject(final Integer index) {
        rl_content.setVisibility(View.VISIBLE);

        exampleSubject = exampleSubjectMap.get(index);
        //设置题干图片
        final String testStemImg = exampleSubject.getTestStemImg();
        boolean isStem = false;
        if (!StringUtil.isEmpty(testStemImg)) {
            isStem = true;
        }
        iv_testStemImg.setVisibility(isStem ? View.VISIBLE : View.GONE);
        // The loader is called even for an empty URL; the image view is already GONE in that case.
        ImageLoaderHelper.displayImage(getActivity(), testStemImg, iv_testStemImg);
        iv_testStemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExampleSubjectFragment.this.getActivity(), ImageShowerActivity.class);
                intent.putExtra("ImageUrl", testStemImg);
                ExampleSubjectFragment.this.getActivity().startActivity(intent);
            }
        });

        // Displayed number is 1-based: key 4 shows 5.
        testNum.setText((index+1) + "");

        //更新答题进度
        if (fragmentMainActivity.testType.equals("1")) {
            // The progress label is rewritten only for an unanswered question, from the activity's
            // current count and the total, e.g. "3/20".
            if (StringUtil.isEmpty(exampleSubject.getUserAnswer())) {
                fragmentMainActivity.tv_singSelectNumber.setText(((ExamFragmentMainActivity) activity).getTestNum1() + "/" + exampleSubject.getTestNum());
            }
        } else if (fragmentMainActivity.testType.equals("2")) {
            if (StringUtil.isEmpty(exampleSubject.getUserAnswer())) {
                fragmentMainActivity.tv_MultiSelectedNumber.setText(((ExamFragmentMainActivity) activity).getTestNum2() + "/" + exampleSubject.getTestNum());
            }
        } else {
            if (StringUtil.isEmpty(exampleSubject.getUserAnswer())) {
                fragmentMainActivity.tv_judegNumber.setText(((ExamFragmentMainActivity) activity).getTestNum3() + "/" + exampleSubject.getTestNum());
            }
        }


        // Options are laid out in the grid when the question carries a non-empty options-image
        // map, otherwise in the list.
        final boolean isGrid = exampleSubject.getTestOptionsImg() != null && exampleSubject.getTestOptionsImg().size() > 0;

        testTitle.setText(exampleSubject.getTestStem());
        count = exampleSubject.getTestNum();
        int rid = isGrid ? R.layout.gridview_listitem_test_options : R.layout.listitem_test_options;
        //创建适配器
        adapter = new TestOptionsAdapter(StringUtil.getTestOptions(exampleSubject.getTestOptions().toString()), getActivity(), rid, this, exampleSubject);
        // Both containers get the same adapter; only one of them is made visible below.
        testList.setAdapter(adapter);
        sub_gridview.setAdapter(adapter);

        testList.setVisibility(isGrid ? View.GONE : View.VISIBLE);
        sub_gridview.setVisibility(isGrid ? View.VISIBLE : View.GONE);

        // Marks the question as seen; the flag is passed to the catalog through the isChecked
        // extra.
        exampleSubject.setIsChecked(true);
        if (fragmentMainActivity.testType.equals("1") || fragmentMainActivity.testType.equals("3")) {
            //单选题、判断题
            trueAnswer.setVisibility(View.INVISIBLE);
            testAnswer.setVisibility(View.INVISIBLE);
        } else if (fragmentMainActivity.testType.equals("2")) {
            //多选题
            trueAnswer.setVisibility(View.VISIBLE);
            testAnswer.setVisibility(View.VISIBLE);
            // For multi-choice the answer row is reset to a red reveal prompt each time a question
            // is drawn; the block below overrides it when the question already has a user answer.
            testAnswer.setText("");
            trueAnswer.setText("点击显示答案");
            trueAnswer.setTextColor(Color.WHITE);
            trueAnswer.setBackgroundResource(R.drawable.btn_red);
        }
        ll_remark.setVisibility(View.VISIBLE);

        // A question answered earlier, e.g. when paging back to it, is drawn with its correct
        // answer and remark already shown.
        if (!TextUtils.isEmpty(exampleSubject.getUserAnswer())) {
            trueAnswer.setVisibility(View.VISIBLE);
            testAnswer.setVisibility(View.VISIBLE);
            trueAnswer.setText("正确答案:");
            testAnswer.setText(exampleSubject.getTestAnswer());
            trueAnswer.setTextColor(Color.BLACK);
            trueAnswer.setBackgroundResource(R.color.bd_back);
            tv_remark.setText(exampleSubject.getRemark());
        } else {
            tv_remark.setText("");
        }

    }

    private int requstQtkey1;
    /**
     * 805 matches the request code used when catalogPage opens TestCatalogDialogActivity, and 806
     * is the result code accepted from it. The chosen number arrives as a string extra; 0 leaves
     * qtkey1 unchanged. A cached question is drawn at once; otherwise the number is fetched with
     * pageType 0 so a failure does not shift qtkey1, and nothing is fetched while another request
     * is pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 805 && resultCode == 806) {
            if(data != null){
                requstQtkey1 = Integer.valueOf(data.getExtras().getString("qtkey1"));
                if(requstQtkey1 != 0){
                    qtkey1 = requstQtkey1;
                }
                if(exampleSubjectMap.get(qtkey1 - 1) != null){
                    updateExampleSubject(qtkey1 - 1);
                } else {
                    if (!isClicked) {
                        isClicked = true;
                        pageType = 0;
                        processResult.showAlert(-2);
                        getGroupOnelistData();
                    }
                }
            }
        }
    }

    /**
     * Holds one option string per row; each string's first character is taken as the option
     * letter, e.g. "B. ..." yields "B". isAnswerList runs parallel to mData with the selection
     * flags, and itemViewList maps positions to row holders so the single-choice listener can
     * repaint every row.
     */
    public class TestOptionsAdapter extends BaseAdapter {
        private String[] mData;
        private Context mContext;
        private int resource;
        private SparseArray<ItemView> itemViewList = new SparseArray<ItemView>();
        private ExampleSubjectFragment fragment;
        private ExampleSubject exampleSubject;
        private ExamFragmentMainActivity activity;

        private boolean[] isAnswerList;

        public TestOptionsAdapter(String[] data, Context context, int resource, ExampleSubjectFragment fragment, ExampleSubject exampleSubject) {
            mData = data;
            mContext = context;
            this.resource = resource;
            this.fragment = fragment;
            this.exampleSubject = exampleSubject;
            // One flag per option, all false until getView seeds them from the stored answer or a
            // multi-choice tap toggles them.
            this.isAnswerList = new boolean[data.length];
            // The context is cast to the host activity, so the adapter must be built with an
            // ExamFragmentMainActivity.
            this.activity = (ExamFragmentMainActivity) context;
        }

        @Override
        public int getCount() {
            return (mData == null) ? 0 : mData.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The selection marker is set only when a new row is inflated; a recycled convertView gets
         * new text and a new listener but keeps its earlier marker.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String testOption = mData[position];

            String orderNum = "";
            // An empty option string leaves orderNum as the empty string.
            if (!StringUtil.isEmpty(testOption)) {
                orderNum = testOption.substring(0, 1);
            }
            ItemView itemView = null;
            if (convertView == null) {
                itemView = new ItemView();
                convertView = LayoutInflater.from(mContext).inflate(resource, null);
                itemView.tv_optionContent = (TextView) convertView.findViewById(R.id.tv_optionContent);
                itemView.ll_optionSelect = (LinearLayout) convertView.findViewById(R.id.ll_optionSelect);
                itemView.iv_optionSelectAnswer = (ImageView) convertView.findViewById(R.id.iv_optionSelect);
                itemView.iv_testOptionImg = (ImageView) convertView.findViewById(R.id.iv_testOptionImg);
                // Multi-choice rows show only selection: a tick when the stored answer contains
                // this letter. Single and judge rows show a tick or a cross on the chosen letter,
                // the tick when the correct answer contains the whole user answer; user "B"
                // against answer "B" ticks, against "C" crosses.
                if (activity.testType.equals("2")) {
                    if (!StringUtil.isEmpty(exampleSubject.getUserAnswer()) && exampleSubject.getUserAnswer().indexOf(orderNum) != -1) {
                        itemView.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_right));
                    } else {
                        itemView.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));
                    }
                } else {
                    if (!StringUtil.isEmpty(exampleSubject.getUserAnswer()) && exampleSubject.getUserAnswer().indexOf(orderNum) != -1) {
                        if (exampleSubject.getTestAnswer().indexOf(exampleSubject.getUserAnswer()) != -1) {
                            itemView.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_right));
                        } else {
                            itemView.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_wrong));
                        }
                    } else {
                        itemView.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));
                    }
                }
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            itemView.tv_optionContent.setText(testOption);
            // A fresh listener carrying this row's position is attached on every call;
            // multi-choice rows toggle, other types select exclusively.
            if (activity.testType.equals("2")) {
                //多选题
                MultiItemOnClickListener itemOnClickListener = new MultiItemOnClickListener();
                itemOnClickListener.setPosition(position);
                itemView.ll_optionSelect.setOnClickListener(itemOnClickListener);
            } else {
                ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
                itemOnClickListener.setPosition(position);
                itemOnClickListener.setmData(mData);
                itemView.ll_optionSelect.setOnClickListener(itemOnClickListener);
            }

            // Runs only while the parent holds exactly position children, i.e. while rows are
            // appended in order. Then the row is registered in itemViewList, its flag is seeded
            // from the stored answer (answer "AC" marks rows A and C), and the option image,
            // looked up by letter in getTestOptionsImg, is loaded.
            if (parent.getChildCount() == position) {
                itemViewList.put(position, itemView);
                final String answer = exampleSubject.getUserAnswer() != null ? exampleSubject.getUserAnswer() : "";
                boolean isCorrect = answer.contains(mData[position].substring(0, 1));
                isAnswerList[position] = isCorrect;
                if (itemView.iv_testOptionImg != null) {
                    final String imageUrl = (String) exampleSubject.getTestOptionsImg().get(orderNum);
                    ImageLoaderHelper.displayImage(mContext, imageUrl, itemView.iv_testOptionImg);
                    itemView.iv_testOptionImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ExampleSubjectFragment.this.getActivity(), ImageShowerActivity.class);
                            intent.putExtra("ImageUrl", imageUrl);
                            startActivity(intent);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Shared by all multi-choice listeners; each tap reassigns it to the tapped row's marker.
         */
        private ImageView iv_optionSelect;

        @SuppressLint("NewApi")
        class MultiItemOnClickListener implements View.OnClickListener {

            private int position;
            public void setPosition(int position){
                this.position = position;
            }

            /**
             * Toggles by comparing the marker's current drawable state with the circle drawable: a
             * circle becomes a tick and sets the flag, anything else becomes a circle and clears
             * it. The activity's progress gets 2 only when the question had no answer before, and
             * -2 when the last selection is cleared. The stored answer is rebuilt from all flags
             * in option order, so ticking C then A stores "AC".
             */
            @Override
            public void onClick(View v) {
                fragmentMainActivity.leaveTime = 0;
                iv_optionSelect = (ImageView) v.findViewById(R.id.iv_optionSelect);
                if (iv_optionSelect.getBackground().getCurrent().getConstantState() == mContext.getResources().getDrawable(R.drawable.circle).getConstantState()) {
                    iv_optionSelect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_right));
                    isAnswerList[position] = true;
                } else {
                    iv_optionSelect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));
                    isAnswerList[position] = false;
                }
                if (StringUtil.isEmpty(exampleSubject.getUserAnswer()))
                    activity.updataMockProgess(2);
                exampleSubject.setUserAnswer(concatAnswer());
                if (StringUtil.isEmpty(concatAnswer()))
                    activity.updataMockProgess(-2);
            }

            /**
             * Concatenates the letters of flagged options; with no flags it returns the empty
             * string.
             */
            private String concatAnswer() {
                String answer = "";
                for (int i = 0; i < mData.length; i++) {
                    if (isAnswerList[i]) {
                        answer += mData[i].substring(0, 1);
                    }
                }
                return answer;
            }
        }

        /**
         * Repaints every row from itemViewList, so each position must have been registered by
         * getView: the tapped row gets a tick, the rest circles.
         */
        @SuppressLint("NewApi")
        class ItemOnClickListener implements View.OnClickListener {

            private int position;
            private String[] mData;
            public void setPosition(int position){
                this.position = position;
            }
            public void setmData(String[] mData){
                this.mData = mData;
            }

            @Override
            public void onClick(View v) {
                fragmentMainActivity.leaveTime = 0;
                for (int i = 0; i < mData.length; i++) {
                    ItemView view = itemViewList.get(i);
                    ImageView iv_optionSelect = view.iv_optionSelectAnswer;
                    iv_optionSelect.setBackgroundResource(position == i ? R.drawable.exam_right :R.drawable.circle);
                }
                //将选择的答案存放到当前exampleSubject中；
                tv_optionContentNow = (TextView) v.findViewById(R.id.tv_optionContent);
                // Progress is bumped only on the first answer to this question; changing the
                // answer later does not count again.
                if (StringUtil.isEmpty(exampleSubject.getUserAnswer()))
                    activity.updataMockProgess(2);
                // Stores the first character of the tapped option's text as the answer.
                exampleSubject.setUserAnswer(tv_optionContentNow.getText().toString().substring(0, 1));

                // Tapping an option reveals the correct answer at once, plus the remark when it is
                // non-empty.
                trueAnswer.setVisibility(View.VISIBLE);
                testAnswer.setVisibility(View.VISIBLE);
                if(!StringUtil.isEmpty(exampleSubject.getRemark())){
                    tv_remark.setText(exampleSubject.getRemark());
                    ll_remark.setVisibility(View.VISIBLE);
                }

                testId = "";
                trueAnswer.setText("正确答案:");
                testAnswer.setText(exampleSubject.getTestAnswer());
                trueAnswer.setGravity(Gravity.LEFT);
                trueAnswer.setTextColor(Color.BLACK);
                trueAnswer.setBackgroundResource(R.color.bd_back);
                //设置显示答案颜色
                if (!exampleSubject.getTestAnswer().equals(exampleSubject.getUserAnswer()) && exampleSubject.getUserAnswer() != null) {
                    // When the chosen letter differs from the correct answer, the tapped row's
                    // tick becomes a cross; with answer "B", tapping "C. ..." leaves C crossed and
                    // B still a circle.
                    for (int i = 0; i < mData.length; i++) {
                        if (position == i) {
                            ItemView view = itemViewList.get(i);
                            view.iv_optionSelectAnswer.setBackgroundDrawable(
                                    mContext.getResources().getDrawable(R.drawable.exam_wrong));
                        }
                    }
                }
            }
        }

        /**
         * Row holder kept as the convertView tag.
         */
        class ItemView {
            int position;
            TextView tv_optionContent;
            LinearLayout ll_optionSelect;
            ImageView iv_optionSelectAnswer;
            ImageView iv_testOptionImg;
        }

        private TextView tv_optionContentNow;

    }

    /**
     * Total question count as a string taken from getTestNum; passed to the catalog.
     */
    private String count;
    /**
     * 绑定目录、显示答案和翻页事件
     */
    private void bindEvent() {
        // Opens the catalog with the current number, total, card and test type, and the whole
        // question map as a Serializable extra; request code 805 ties the reply to
        // onActivityResult.
        catalogPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentMainActivity.leaveTime = 0;
                Intent intent = new Intent();
                intent.setClass(getActivity(), TestCatalogDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("qtkey1", qtkey1+"");
                bundle.putString("count", count);
                intent.putExtra("cardType", fragmentMainActivity.cardType);
                intent.putExtra("testType", fragmentMainActivity.testType);
                intent.putExtra("isChecked", exampleSubject.getIsChecked());
                intent.putExtra("type", "test");
                intent.putExtra("exampleSubjectMap", (Serializable) exampleSubjectMap);
                intent.putExtras(bundle);
                startActivityForResult(intent, 805);
                activity.overridePendingTransition(R.anim.dialog_enter_up, R.anim.dialog_exit_up);
            }
        });
        // Reveal prompt, used mainly by multi-choice where the row reads as a button until tapped;
        // shows the correct answer and any remark without recording a user answer.
        trueAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testId = "";
                trueAnswer.setText("正确答案:");
                trueAnswer.setGravity(Gravity.LEFT);
                testAnswer.setText(exampleSubject.getTestAnswer());
                //如果备注不为空，则显示
                if(!StringUtil.isEmpty(exampleSubject.getRemark())){
                    tv_remark.setText(exampleSubject.getRemark());
                    ll_remark.setVisibility(View.VISIBLE);
                }
                trueAnswer.setTextColor(Color.BLACK);
                trueAnswer.setBackgroundResource(R.color.bd_back);
            }
        });
        // Question 1 is the first, so going back from it only shows a toast.
        upPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentMainActivity.leaveTime = 0;
                if (qtkey1 == 1) {
                    Toast.makeText(getActivity(), "已经没有上一题了！", Toast.LENGTH_SHORT).show();
                } else {
                    loadSubject(-1);
                }
            }
        });
        downPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentMainActivity.leaveTime = 0;
                // No question is loaded yet, e.g. after a failed first fetch; next then retries
                // the current number with pageType 0 instead of paging.
                if (exampleSubject == null) {
                    if (!isClicked) {
                        isClicked = true;
                        pageType = 0;
                        processResult.showAlert(-2);
                        getGroupOnelistData();
                    }
                } else if (qtkey1 == Integer.valueOf(exampleSubject.getTestNum())) {
                    Toast.makeText(getActivity(), "已经没有下一题了！", Toast.LENGTH_SHORT).show();
                } else {
                    loadSubject(1);
                }

            }
        });
    }

    /**
     * flag is 1 for next and -1 for previous; pageType records the direction so updateUI can undo
     * it. qtkey1 moves first, e.g. 3 to 4, then key 3 is looked up, and a cached question is drawn
     * without any request.
     */
    private void loadSubject(int flag) {
        pageType = flag == 1 ? 1 : 2;
        qtkey1 += flag;
        ll_remark.setVisibility(View.INVISIBLE);
        if (exampleSubjectMap.get(qtkey1 - 1) != null) {
            updateExampleSubject(qtkey1 - 1);
        } else {
            // While a request is pending the move is undone and the tap ignored, keeping qtkey1
            // aligned with the request in flight.
            if (isClicked) {
                qtkey1 -= flag;
                return;
            }
            isClicked = true;
            processResult.showAlert(-2);
            getGroupOnelistData();
        }
    }
    /**
     * 请求服务器获得当前题目数据
     */
    private void getGroupOnelistData() {
        // Asks for question number qtkey1 of the activity's course and test type. The callback
        // reads result and the parsed ExampleSubject, caches the question on success, and ends in
        // updateUI on every path; a refusal (0) first toasts the server's remark.
        AppTeachingApi.getTestExercise(loginInfo, fragmentMainActivity.courseid, fragmentMainActivity.testType, String.valueOf(qtkey1),
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Map<String, Object> rsMap = AppTeachingApi.getTestExerciseRsParse(responseString);
                        exampleSubject = (ExampleSubject) rsMap.get("exampleSubject");
                        result = Integer.parseInt(rsMap.get("result").toString());
                        if (result == 0) {
                            remark = rsMap.get("remark").toString();
                            Toast.makeText(getActivity(), remark, Toast.LENGTH_SHORT).show();
                            updateUI();
                        } else {
                            remark = "success";
                            // The fetched question goes into the activity's map for its test type
                            // without replacing an entry already cached there, which may carry the
                            // user's answer; exampleSubjectMap then points at that same map.
                            if (fragmentMainActivity.testType.equals("1")) {
                                if (fragmentMainActivity.exampleSubjectSingleMap.get(qtkey1 - 1) == null) {
                                    fragmentMainActivity.exampleSubjectSingleMap.put(qtkey1 - 1, exampleSubject);
                                }
                                exampleSubjectMap = fragmentMainActivity.exampleSubjectSingleMap;
                            } else if (fragmentMainActivity.testType.equals("2")) {
                                if (fragmentMainActivity.exampleSubjectMultiMap.get(qtkey1 - 1) == null) {
                                    fragmentMainActivity.exampleSubjectMultiMap.put(qtkey1 - 1, exampleSubject);
                                }
                                exampleSubjectMap = fragmentMainActivity.exampleSubjectMultiMap;
                            } else if (fragmentMainActivity.testType.equals("3")) {
                                if (fragmentMainActivity.exampleSubjectJudgeMap.get(qtkey1 - 1) == null) {
                                    fragmentMainActivity.exampleSubjectJudgeMap.put(qtkey1 - 1, exampleSubject);
                                }
                                exampleSubjectMap = fragmentMainActivity.exampleSubjectJudgeMap;
                            }
                            updateUI();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A transport failure is recorded as -10 so updateUI rolls back the page
                        // move and shows the network toast.
                        result = -10;
                        updateUI();
                        processResult.showAlert(-10);
                    }
                }
        );
    }

    /**
     * 更新UI
     */
    protected void updateUI() {

        //销毁等待对话框
        if (processProgress != null) {
            processProgress.dismiss();
        }
        if (processResult != null) {
            processResult.hideAlert();
        }

        // Every outcome releases the request guard, so the next tap may fetch again.
        isClicked = false;

        // For 500 and -10 the page move is undone by pageType: qtkey1 went from 4 to 5 on next,
        // the fetch failed, so it returns to 4; pageType 0 leaves it alone.
        if (result == 500) {
            if (pageType == 1) {
                //撤销下一页
                qtkey1--;
            } else if (pageType == 2) {
                //撤销上一页
                qtkey1++;
            }
            Toast.makeText(activity, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
        } else if (result == -10) {
            if (pageType == 1) {
                //撤销下一页
                qtkey1--;
            } else if (pageType == 2) {
                //撤销上一页
                qtkey1++;
            }
            Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
        } else {
            // Success still needs the map to hold the current number; if it does not, the screen
            // switches to the empty-result stub and result becomes 2.
            if (result == 1) {
                if (exampleSubjectMap.get(qtkey1 - 1) != null) {
                    updateExampleSubject(qtkey1 - 1);
                    processResult.hideAlert();
                } else {
                    result = 2;
                    rl_content.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                    if (result == 2) {
                        processResult.showAlert(2);
                    }
                }
            } else if (result == 0) {
                // A refusal from the server also undoes the page move, then shows alert state 2.
                if (pageType == 1) {
                    //撤销下一页
                    qtkey1--;
                } else if (pageType == 2) {
                    //撤销上一页
                    qtkey1++;
                }
                processResult.showAlert(2);
            }
        }
    }

}
