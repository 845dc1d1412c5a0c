/*
 * Runs one section of a timed mock exam inside ExamFragmentMainActivity, showing one question at a
 * time from the single, multi or judge list picked by the activity's testType. The question lists,
 * the 1-based currentNum, the answered counters, countDown and the flags isStart, isNum, Mulu and
 * isPass all live on the host activity, and this fragment reads and writes them there. If the list
 * is still null after init, getGroupOnelistData loads all three lists, and then updateUI starts
 * the one-second TimerThread. Each tick posts to timerHandler, which lowers countDown. When
 * countDown drops to zero or below, whether from time running out or from a confirmed submit,
 * calcScore totals all three lists and saveExamResult posts the score. On success dialogAlert
 * shows the result, with buttons to retake, review answers, share, and possibly open an advert.
 */
package com.ixsarix.android.college.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AdvertActivity;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.activity.ImageShowerActivity;
import com.ixsarix.android.college.activity.TestCatalogDialogActivity;
import com.ixsarix.android.college.adapter.MockExaminationAdapter;
import com.ixsarix.android.college.adapter.MockTestOptionsAdapter;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.ExampleSubject;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MockExamination;
import com.ixsarix.android.college.netapi.AppQxTestApi;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.MathUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 功能说明: 模拟考试Fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class MockExaminationFragment extends BaseFragment {
	/**
	 * Built in init and initSubjectList over the current list; the options of each question are
	 * shown through a separate adapter made in updateExampleSubject.
	 */
	public MockExaminationAdapter adapter;
	/***
	 * 考试成绩
	 */
	private double score;
	/***
	 * 答错题的数量
	 */
	private int errorAnswerCount;
	/***
	 * 错误的唯一标示 id,标题号
	 */
	private String testId;

	/**
	 * Read from AppCache in init; it is sent with both server requests and supplies the user name
	 * in the share link.
	 */
	private LoginInfo loginInfo;
	/**
	 * Shows and hides the loading and state alerts; each navigation click shows state -2 before
	 * addExamInfo hides it.
	 */
	private ProcessResult processResult;
	/***
	 * 总题数
	 */
	private int subjectCount;
	/**
	 * Points at one of the activity's own list objects, not a copy, so answers stored on its
	 * subjects are the ones calcScore later reads from the activity's lists.
	 */
	private List<ExampleSubject> exampleSubjectList;
	private TextView tv_time,catalogPage,upPage,downPage;
	private  TextView tv_answer;
	private  LinearLayout ll_answer;
	private  TextView tv_remark;
	private  TextView tv_orderNumStem;
	private  TextView tv_testStem;
	private  ImageView iv_testStemImg;
	private  	HeighListView lv_optionList;
	private  	GridView mock_gridview;
	private Button btn_submit;
	/**
	 * num1 to num3 hold the last values updataProgess wrote to the activity's answered counters;
	 * when isAdd is not 1 (or not ±1 for multi), the stored value is written back unchanged.
	 */
	private int num1;
	private int num2;
	private int num3;
	/**
	 * Question number returned by the catalogue screen, 1-based.
	 */
	private int requstQtkey1;

	private MockTestOptionsAdapter optionsAdapter;
	private MockTestOptionsAdapter gridviewoptionsAdapter;
	private RelativeLayout rl_main;
	private LinearLayout ll_topContent;
	private ExampleSubject exampleSubject;
	/**
	 * 结果，1为成功，0为返回失败，-10为网络异常
	 */
	private Integer result = 1;
	private String remark;

	/**
	 * A Thread can be started only once, so both start sites check and then clear the activity's
	 * isStart flag before starting it.
	 */
	private TimerThread timerThread = new TimerThread();
	/**
	 * Result dialog built by dialogAlert; its review and share buttons dismiss it.
	 */
	private AlertDialog alertDialog;
	private ExamFragmentMainActivity fragmentMainActivity;

	private LinearLayout ll_orderNumStem;
	private LinearLayout ll_remark;
	
	private LinearLayout ll_chengji;
	private LinearLayout ll_isShow;
	/**
	 * Exam-info popup toggled by showWindow: a second tap on ll_isShow dismisses it.
	 */
	private PopupWindow mPopupWindow;
	private TextView tv_examTime;
	private TextView tv_score;
	private TextView tv_subjectType;

	/***
	 * 菜单标识，true为打开状态，false为关闭
	 */
	private boolean menuFlag = true;

	private int qtkey1 = 1;
	/**
	 * 题目总条数
	 */
	private String count;
	/**
	 * Set true only after the server accepts a result, so the submit button then shows a toast
	 * instead of submitting again; review mode resets it.
	 */
	private boolean isSubmit= false;
	
	private View rootView;
	

	
	/**
	 * init runs here, after onCreateView, because findViews looks up widgets through the activity,
	 * which needs the fragment's view already attached.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView =  inflater.inflate(R.layout.activity_mock_examination_content, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("unchecked")
	protected void init() {
		// Must be assigned before findViews, which reads isNum from the activity.
		fragmentMainActivity =(ExamFragmentMainActivity) activity;
		findViews();
		bindEvent();

		// isShowAnswer is switched on by the review button of the result dialog, so answer keys
		// stay visible while reviewing.
		if (fragmentMainActivity.isShowAnswer) {
			ll_answer.setVisibility(View.VISIBLE);
		} else {
			ll_answer.setVisibility(View.GONE);
		}
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
		processResult = ProcessResult.getInstants(activity);
		// Loading state stays up until a list is found here or the server responds.
		processResult.showAlert(-2);

		// A testType other than "1", "2" or "3" leaves the list null, which makes
		// getGroupOnelistData fetch.
		if (fragmentMainActivity.testType.equals("1")) {
			exampleSubjectList = fragmentMainActivity.exampleSubjectSingleList;
		} else if (fragmentMainActivity.testType.equals("2")) {
			exampleSubjectList = fragmentMainActivity.exampleSubjectMultiList;
		} else if (fragmentMainActivity.testType.equals("3")) {
			exampleSubjectList = fragmentMainActivity.exampleSubjectJudgeList;
		}
		if (exampleSubjectList != null && exampleSubjectList.size() > 0) {
			processResult.hideAlert();
			btn_submit.setVisibility(View.VISIBLE);
			// currentNum is 1-based, so question 3 is get(2).
			exampleSubject = exampleSubjectList.get(fragmentMainActivity.currentNum - 1);
			adapter = new MockExaminationAdapter(exampleSubjectList, activity, R.layout.listitem_mock_examination);
			updateExampleSubject(fragmentMainActivity.currentNum - 1);
		} else if (exampleSubjectList != null && exampleSubjectList.size() >= 0) {
			processResult.showAlert(2);
			
		}
		
		// Performs a request only when the list is still null.
		getGroupOnelistData();
	

		

		
	}

	/***
	 * 初始题目列表
	 * 
	 */
	private void initSubjectList() {
		// Called from updateUI after a server response; first shows the remaining countdown
		// through MathUtil.secToTime.
		tv_time.setText(MathUtil.secToTime(fragmentMainActivity.countDown));
		if (exampleSubjectList != null && exampleSubjectList.size() > 0) {
			processResult.hideAlert();
			btn_submit.setVisibility(View.VISIBLE);
			exampleSubject = exampleSubjectList.get(fragmentMainActivity.currentNum - 1);
			adapter = new MockExaminationAdapter(exampleSubjectList, activity, R.layout.listitem_mock_examination);

			updateExampleSubject(fragmentMainActivity.currentNum - 1);

		} else {

			// For an empty section, result 1 means another section still has questions and result
			// 2 means none does; either way the submit button is hidden.
			if ((fragmentMainActivity.exampleSubjectSingleList != null && fragmentMainActivity.exampleSubjectSingleList
					.size() > 0)
					|| (fragmentMainActivity.exampleSubjectMultiList != null && fragmentMainActivity.exampleSubjectMultiList
							.size() > 0)
					|| (fragmentMainActivity.exampleSubjectJudgeList != null && fragmentMainActivity.exampleSubjectJudgeList
							.size() > 0)) {
				result = 1;
			} else {
				result = 2;
			}
			btn_submit.setVisibility(View.INVISIBLE);
			processResult.showAlert(result);
		}
	}

	/**
	 * 初始视图控件
	 */
	private void findViews() {

		// Every widget here comes from the activity's view tree rather than rootView.
		TextView tv_topHeadText = (TextView) activity.findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("考试认证");
		btn_submit = (Button) activity.findViewById(R.id.btn_submit);

	
		tv_time = (TextView) activity.findViewById(R.id.tv_time);
		rl_main = (RelativeLayout) activity.findViewById(R.id.rl_main);

		tv_orderNumStem = (TextView) activity.findViewById(R.id.tv_ordersNumStem);
		tv_testStem = (TextView) activity.findViewById(R.id.tv_testStem);
		iv_testStemImg = (ImageView) activity.findViewById(R.id.iv_testStemImg);
		lv_optionList = (HeighListView) activity.findViewById(R.id.lv_optionList);
		mock_gridview =(GridView) activity.findViewById(R.id.mock_gridview);

		ll_topContent = (LinearLayout) activity.findViewById(R.id.ll_topContent);
		ll_chengji = (LinearLayout) activity.findViewById(R.id.ll_chengji);
		ll_isShow = (LinearLayout) activity.findViewById(R.id.ll_isShow);
		// The header area opens or closes the exam-info popup.
		ll_isShow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showWindow(activity.findViewById(R.id.ll_isShow));
				
			}

		});

		ll_orderNumStem = (LinearLayout) activity.findViewById(R.id.ll_orderNumStem);

		ll_answer = (LinearLayout) activity.findViewById(R.id.ll_answer);
		tv_answer = (TextView) activity.findViewById(R.id.tv_answer);
		tv_remark = (TextView) activity.findViewById(R.id.tv_remark);

		upPage = (TextView) activity.findViewById(R.id.tv_upPage);
		catalogPage = (TextView) activity.findViewById(R.id.tv_catalogPage);
		downPage = (TextView) activity.findViewById(R.id.tv_downPage);
		
		ll_remark = (LinearLayout) activity.findViewById(R.id.ll_remark);
		// isNum 1 marks a fresh attempt; isNum 2 marks review mode, where the button restarts the
		// exam.
		if(fragmentMainActivity.isNum==1){
			btn_submit.setText("提交试卷");
		}
		else if(fragmentMainActivity.isNum == 2){//重新考试
			btn_submit.setText("重新考试");
			isSubmit = false;
		}

	}

	/**
	 * OnClick事件监听设置
	 */
	private void bindEvent() {

		// 设置上一页监听
		upPage.setOnClickListener(new OnClickListener() {

			// Flag 3 goes to the previous question, 6 opens the catalogue, 4 goes to the next
			// question and 5 submits; addExamInfo hides the alert shown just before.
			@Override
			public void onClick(View arg0) {
				processResult.showAlert(-2);
				addExamInfo(3);
			}
		});

		// 设置目录页监听
		catalogPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				processResult.showAlert(-2);
				addExamInfo(6);
			}
		});

		// 设置下一页监听
		downPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				processResult.showAlert(-2);
				addExamInfo(4);

			}
		});
		
		// 提交按钮监听
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting is allowed when isPass is "1" (saveExamResult sets this for a score
				// below the pass mark) or in mock mode; otherwise the exam counts as already
				// passed.
				if(fragmentMainActivity.isPass.equals("1") | fragmentMainActivity.isMock){
					if(isSubmit){
						Toast.makeText(activity, "成绩已提交", Toast.LENGTH_SHORT).show();
					}else{
						processResult.showAlert(-2);
						addExamInfo(5);
					}
				}else {
					Toast.makeText(activity, "考试已通过，不需要重新考试！", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/***
	 * 更新答题进度
	 * 
	 * @param isAdd 1为已答题数加一，-1为减一（仅多选题）
	 */

	public void updataProgess(int isAdd){
		// The counter text is "answered/total". For example, getTestNum1 of 3 with isAdd 1 stores
		// 4 and shows "4/20" when getTestNum is "20". Only multi-choice handles -1, for answers
		// that are taken back.
		if(fragmentMainActivity.testType.equals("1") ){
			num1 = isAdd==1? ((ExamFragmentMainActivity)activity).getTestNum1()+1:num1;
			((ExamFragmentMainActivity)activity).setTestNum1(num1);
			fragmentMainActivity.tv_singSelectNumber.setText(
					((ExamFragmentMainActivity) activity).getTestNum1() + "/"+ exampleSubject.getTestNum());
		}else if(fragmentMainActivity.testType.equals("2")){
			if(isAdd == 1){
				num2 = ((ExamFragmentMainActivity)activity).getTestNum2() +1;
			}else if(isAdd == -1){
				num2 = ((ExamFragmentMainActivity)activity).getTestNum2() -1;
			}
			((ExamFragmentMainActivity)activity).setTestNum2(num2);
			fragmentMainActivity.tv_MultiSelectedNumber.setText(

					((ExamFragmentMainActivity) activity).getTestNum2() + "/"+ exampleSubject.getTestNum());
		}else{
			num3 = isAdd==1? ((ExamFragmentMainActivity)activity).getTestNum3()+1:num3;
			((ExamFragmentMainActivity)activity).setTestNum3(num3);
			fragmentMainActivity.tv_judegNumber.setText(

					((ExamFragmentMainActivity) activity).getTestNum3() + "/"+ exampleSubject.getTestNum());
		}
		
	}
	
	/***
	 * 更新题目
	 * 
	 * @param index
	 */
	private void updateExampleSubject(int index) {
		
		// index is 0-based (currentNum - 1) and must be inside the list, or get throws.
		ExampleSubject subject = exampleSubjectList.get(index);
		if (subject != null) {
			final String testStemImg = subject.getTestStemImg();
			// The stem image is hidden when it has no URL, and the tap-to-enlarge listener is
			// attached only when it has one.
			iv_testStemImg.setVisibility(StringUtil.isEmpty(testStemImg) ? View.GONE : View.VISIBLE);
			ImageLoaderHelper.displayImage(getActivity(), testStemImg, iv_testStemImg);

			if (!StringUtil.isEmpty(testStemImg)) {
				iv_testStemImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ImageShowerActivity.class);
						intent.putExtra("ImageUrl", testStemImg);
						getActivity().startActivity(intent);

					}
				});
			}

			ll_topContent.setVisibility(View.VISIBLE);
			rl_main.setVisibility(View.VISIBLE);

		
			tv_testStem.setText(subject.getTestStem());
			tv_answer.setText(subject.getTestAnswer());
			String remark = subject.getRemark();
			tv_remark.setText(remark);				
			// The remark row appears only for a non-empty remark. The number badge is gray while
			// the question is unanswered and blue once getUserAnswer is set.
			ll_remark.setVisibility(StringUtil.isEmpty(remark)?View.GONE:View.VISIBLE);
			int orderNumStemId = StringUtil.isEmpty(subject.getUserAnswer())?R.drawable.graycircle:R.drawable.bluecircle;
			ll_orderNumStem.setBackgroundDrawable(
					activity.getResources().getDrawable(orderNumStemId));
			
			tv_orderNumStem.setText((index +1)+"");
			
		// The counter is refreshed only for unanswered questions. The total comes from the
		// exampleSubject field chosen at init, not from the question being shown.
		if(fragmentMainActivity.testType.equals("1") ){
			if(StringUtil.isEmpty(subject.getUserAnswer())){
				fragmentMainActivity.tv_singSelectNumber.setText((((ExamFragmentMainActivity) activity)
						.getTestNum1())
						+ "/"
						+ exampleSubject.getTestNum());
			}
		}else if(fragmentMainActivity.testType.equals("2")){
			if(StringUtil.isEmpty(subject.getUserAnswer())){
				fragmentMainActivity.tv_MultiSelectedNumber.setText((((ExamFragmentMainActivity) activity)
						.getTestNum2())
						+ "/"
						+ exampleSubject.getTestNum());
			}
		}else{
			
			if(StringUtil.isEmpty(subject.getUserAnswer())){
				fragmentMainActivity.tv_judegNumber.setText((((ExamFragmentMainActivity) activity)
						.getTestNum3())
						+ "/"
						+ exampleSubject.getTestNum());
			}
		}
			
			
			// Questions with option images use the grid layout; all others use the list layout.
			boolean isGrid = subject.getTestOptionsImg() ==null || subject.getTestOptionsImg().size() <=0?
					false:true;
		
			lv_optionList.setVisibility(isGrid? View.GONE :View.VISIBLE);
			mock_gridview.setVisibility(isGrid? View.VISIBLE: View.GONE);
			int resId =isGrid? R.layout.gridview_listitem_test_options: R.layout.listitem_test_options;
			// The adapter gets the question index and the subject, so an answer chosen inside it
			// can be stored on that subject.
			MockTestOptionsAdapter optionsAdapter = new MockTestOptionsAdapter(StringUtil.getTestOptions(
					subject.getTestOptions()), activity, resId, index, null, subject,"fragment");

			// The same adapter backs both views; only the one matching isGrid is visible.
			lv_optionList.setAdapter(optionsAdapter);
			mock_gridview.setAdapter(optionsAdapter);
			
			
			optionsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取模拟考试主数据
	 */
	private void getGroupOnelistData() {
		if (exampleSubjectList == null || exampleSubjectList.size() < 0) {
			// The server returns all three sections at once, together with the exam settings.
			AppTeachingApi.getMockExaminationList(loginInfo, fragmentMainActivity.sessionSetId, fragmentMainActivity.examType,
					fragmentMainActivity.courseid,new TextHttpResponseHandler() {

						@SuppressWarnings({ "unchecked"})
						@Override
						public void onSuccess(int arg0, Header[] arg1, String response) {
							
							Map<String, Object> map = AppTeachingApi.getMockExaminationListRsParse(response);
							// The response is parsed into a map whose "result" entry is an integer
							// code.
							result = Integer.parseInt(map.get("result").toString());
							if (result==1) {

								// All three lists are stored on the activity, so calcScore and the
								// other sections can see them.
								fragmentMainActivity.mockExamination=(MockExamination) map.get("mockExamination");
								fragmentMainActivity.exampleSubjectSingleList=(List<ExampleSubject>) map.get("exampleSubjectSingleList");
								fragmentMainActivity.exampleSubjectMultiList=(List<ExampleSubject>) map.get("exampleSubjectMultiList");
								fragmentMainActivity.exampleSubjectJudgeList=(List<ExampleSubject>) map.get("exampleSubjectJudgeList");
								if (fragmentMainActivity.testType.equals("1")){
									exampleSubjectList = fragmentMainActivity.exampleSubjectSingleList;
								}else if (fragmentMainActivity.testType.equals("2")){
									exampleSubjectList = fragmentMainActivity.exampleSubjectMultiList;
								}else if (fragmentMainActivity.testType.equals("3")){
									exampleSubjectList = fragmentMainActivity.exampleSubjectJudgeList;
								}
								
								if(fragmentMainActivity.countDown==0){
									
								}
								// setBaseTime is in minutes, so "90" gives 5400 seconds of
								// countdown.
								fragmentMainActivity.countDown = Integer.parseInt(fragmentMainActivity.mockExamination.getSetBaseTime())*60;
							}else if (result==0) {
								// On result 0 the server's remark is shown, a broadcast with
								// isStart false is sent on the time action, and the activity's
								// test service is stopped if one exists.
								remark = map.get("remark").toString();
								if (getActivity() != null) {
									Toast.makeText(getActivity(), remark ,Toast.LENGTH_SHORT).show();
									Intent counterIntent = new Intent();
									counterIntent.putExtra("isStart", false);
					            	counterIntent.setAction("com.ixsarix.android.time_isstart");
					            	fragmentMainActivity.sendBroadcast(counterIntent);	
					            	if (fragmentMainActivity.testService!=null) {
										fragmentMainActivity.stopService(fragmentMainActivity.testService);
									}
								}
							} 
							// Runs for every parsed result code, including 0, so the empty-section
							// alerts are applied.
							updateUI();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							// Network failure leaves the list null and shows state 2.
							processResult.showAlert(2);
						}

					}

			);
		}
	}

	/***
	 * 更新外观/ protected
	 */
	protected void updateUI() {
		processResult.hideAlert();
		// Codes 500 and -10 are both shown as -10, which the submit dialog later checks.
		if (result == 500 || result == -10) {
			result = -10;
			processResult.showAlert(result);
		} else {

			initSubjectList();
			// Starts the shared countdown only once per activity, guarded by isStart.
			if (fragmentMainActivity.isStart ) {
				timerThread.start();
				fragmentMainActivity.isStart = false;
			}

		}
	}

	/***
	 * 成绩计算
	 * 
	 */
	private void calcScore() {
		// Totals resets on every call, so a later run recomputes from scratch.
		errorAnswerCount = 0;
		score = 0.0;
		testId = "";
		// 循环答案拿到正确答案与自答案进行比较得分
		for (int i = 0; i < fragmentMainActivity.exampleSubjectSingleList.size(); i++) {
			if (fragmentMainActivity.exampleSubjectSingleList.get(i).getTestAnswer()
					.equals(fragmentMainActivity.exampleSubjectSingleList.get(i).getUserAnswer())) {
				score = score + Double.parseDouble(fragmentMainActivity.exampleSubjectSingleList.get(i)
						.getTestValue());
			} else {
				errorAnswerCount = errorAnswerCount + 1;
				testId = testId.concat(fragmentMainActivity.exampleSubjectSingleList.get(i).getTestId()).concat(",")
						.concat(fragmentMainActivity.exampleSubjectSingleList.get(i).getTestNo()).concat(";");
			}
		}

		// 循环答案拿到正确答案与自答案进行比较得分
		for (int i = 0; i < fragmentMainActivity.exampleSubjectMultiList.size(); i++) {
			if (fragmentMainActivity.exampleSubjectMultiList.get(i).getTestAnswer()
					.equals(fragmentMainActivity.exampleSubjectMultiList.get(i).getUserAnswer())) {
				score = score + Double.parseDouble(fragmentMainActivity.exampleSubjectMultiList.get(i).getTestValue());
			} else {
				errorAnswerCount = errorAnswerCount + 1;
				testId = testId.concat(fragmentMainActivity.exampleSubjectMultiList.get(i).getTestId()).concat(",")
						.concat(fragmentMainActivity.exampleSubjectMultiList.get(i).getTestNo()).concat(";");
			}
		}

		// 循环答案拿到正确答案与自答案进行比较得分
		for (int i = 0; i < fragmentMainActivity.exampleSubjectJudgeList.size(); i++) {
			if (fragmentMainActivity.exampleSubjectJudgeList.get(i).getTestAnswer()
					.equals(fragmentMainActivity.exampleSubjectJudgeList.get(i).getUserAnswer())) {
				score = score + Double.parseDouble(fragmentMainActivity.exampleSubjectJudgeList.get(i).getTestValue());
			} else {
				errorAnswerCount = errorAnswerCount + 1;
				testId = testId.concat(fragmentMainActivity.exampleSubjectJudgeList.get(i).getTestId()).concat(",")
						.concat(fragmentMainActivity.exampleSubjectJudgeList.get(i).getTestNo()).concat(";");
			}
		}

		// Strips the last separator, turning "17,3;22,5;" into "17,3;22,5".
		if (!StringUtil.isEmpty(testId)) {
			// 去掉结尾的分号
			testId = testId.substring(0, testId.length() - 1);
		}
	}

	/***
	 * 提交对话框
	 */
	private void dialogAlert() {
		
		// The result layout is inflated without a parent because an AlertDialog hosts it.
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_mock_examination_result, null);
		// 加载自定义的布局文件
		dialogView.setBackgroundResource(android.R.color.white);
		// 设置dialog布局背景色
		
		Button btn_startExam = (Button) dialogView.findViewById(R.id.btn_startExam);
		Button btn_viewError = (Button) dialogView.findViewById(R.id.btn_viewError);
		Button btn_fenxiang = (Button) dialogView.findViewById(R.id.btn_fenxiang);
		TextView tv_score = (TextView) dialogView.findViewById(R.id.tv_score);
		TextView tv_scoreRule = (TextView) dialogView.findViewById(R.id.tv_scoreRule);
		TextView tv_errorCount = (TextView) dialogView.findViewById(R.id.tv_errorCount);
		TextView tv_testNum = (TextView) dialogView.findViewById(R.id.tv_testNum);
		// score is a double, so 85 points shows as "85.0".
		tv_score.setText(score + "分");
		tv_scoreRule.setText("（总分  "+fragmentMainActivity.mockExamination.getSetBaseTotal()+"分    及格分数  "
				+fragmentMainActivity.mockExamination.getSetBasePass()+    "分）");
		tv_errorCount.setText(errorAnswerCount + "题");
		
		ExampleSubject exampleSubjectSingle;
		ExampleSubject exampleSubjectMulti;
		ExampleSubject exampleSubjectJudge;

		// The first item of each section carries that section's question count; an empty section
		// counts "0". For example "20" + "10" + "10" gives 40.
		exampleSubjectSingle = fragmentMainActivity.exampleSubjectSingleList.size() == 0 ? null
				: fragmentMainActivity.exampleSubjectSingleList.get(0);
		exampleSubjectMulti = fragmentMainActivity.exampleSubjectMultiList.size() == 0 ? null
				: fragmentMainActivity.exampleSubjectMultiList.get(0);
		exampleSubjectJudge = fragmentMainActivity.exampleSubjectJudgeList.size() == 0 ? null
				: fragmentMainActivity.exampleSubjectJudgeList.get(0);
		
		String singleNum = exampleSubjectSingle!=null ? exampleSubjectSingle.getTestNum() : "0";
		String multiNum = exampleSubjectMulti!=null ?exampleSubjectMulti.getTestNum() :"0";
		String judgeNum = exampleSubjectJudge !=null? exampleSubjectJudge.getTestNum(): "0";
		subjectCount = Integer.parseInt(singleNum) + Integer.parseInt(multiNum) + Integer.parseInt(judgeNum);

		tv_testNum.setText("（总题  " + subjectCount + "题）");
		
		btn_startExam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retake sets isNum back to 1 and Mulu to 2, then relaunches the exam activity
				// with the same course extras and finishes this one.
				if(fragmentMainActivity.isPass.equals("1") | fragmentMainActivity.isMock){
					fragmentMainActivity.isNum = 1;
					fragmentMainActivity.Mulu = 2;
					Intent intent = new Intent(activity, ExamFragmentMainActivity.class);
					intent.putExtra("menuType", "mockExaminationMain");
					intent.putExtra("inType", "mockExaminationFragment");
					intent.putExtra("fromType", "skill");
					intent.putExtra("isMock", fragmentMainActivity.isMock);
					intent.putExtra("examType", fragmentMainActivity.examType);
					intent.putExtra("sessionSetId", fragmentMainActivity.sessionSetId);
					intent.putExtra("courseid", fragmentMainActivity.courseid);
					fragmentMainActivity.startActivity(intent);
					fragmentMainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					fragmentMainActivity.finish();

				}else {
					Toast.makeText(activity, "考试已通过，不需要重新考试！", Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		btn_viewError.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Review mode: answer keys are shown and the submit button becomes restart, which
				// submitExam handles under isNum 2.
				fragmentMainActivity.isNum = 2;
				fragmentMainActivity.isShowAnswer = true;
				ll_answer = (LinearLayout) activity.findViewById(R.id.ll_answer);
				ll_answer.setVisibility(View.VISIBLE);
				alertDialog.dismiss();
				btn_submit.setText("重新考试");
				isSubmit = false;
			}

		});
		// The share button is shown only for examType "3".
		if(fragmentMainActivity.examType.equals("3")){
			btn_fenxiang.setVisibility(View.VISIBLE);
		}
		btn_fenxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				toShare();
				alertDialog.dismiss();
			}

		});
		// The window is sized to full width after show().
		alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setView(dialogView, 0, 0, 0, 0);
		alertDialog.show();
		alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Red-packet state 1 enables the advert check against the score.
		if (1==(fragmentMainActivity.mockExamination.getRedPacketState())) {
			getRedEnvelopes(score, fragmentMainActivity.mockExamination.getSetBaseTotal());
		}

	}

	/**
	 * 获得红包广告页
	 * @param score 考试成绩
	 * @param total 考试总分
	 */
	private void getRedEnvelopes(final double score,final String total) {
		// Runs off the main thread because it sleeps 2 seconds before opening AdvertActivity with
		// the exam's baseId.
		new Thread(new Runnable() {
			@Override
			public void run() {
				double atotal =Double.parseDouble(total);
				// Grant type 1 opens the advert only for a full-marks score; grant type 2 opens it
				// when the score is at least the pass mark.
				if (1==fragmentMainActivity.mockExamination.getGrantType()) {
					if (Double.doubleToLongBits(score)==Double.doubleToLongBits(atotal)) {
						try {
							if (fragmentMainActivity!=null) {
								Thread.sleep(2000);
								Intent intent=new Intent(fragmentMainActivity,AdvertActivity.class);
								intent.putExtra("baseid", fragmentMainActivity.mockExamination.getBaseId());
								fragmentMainActivity.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if (2==fragmentMainActivity.mockExamination.getGrantType()) { 
					//2表示及格发放
					try {
						if (Double.doubleToLongBits(score)>=Double.doubleToLongBits(Double.parseDouble(fragmentMainActivity.mockExamination.getSetBasePass()))) {
							if(fragmentMainActivity!=null){
								Thread.sleep(2000);
								Intent intent=new Intent(fragmentMainActivity,AdvertActivity.class);
								intent.putExtra("baseid", fragmentMainActivity.mockExamination.getBaseId());
								fragmentMainActivity.startActivity(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 点击上一题、下一题、提交和目录事件
	 * 
	 * @param flag
	 *            3 上一题 4 下一题 5 提交 6 目录
	 */
	public void addExamInfo(int flag) {
		// 根据题号取题
		try {
			// Probe: a null list or an out-of-range currentNum throws here, which shows state 2
			// with a no-score toast and skips the action.
			ExampleSubject exampleSubject = exampleSubjectList.get(fragmentMainActivity.currentNum - 1);
		} catch (Exception e) {
			e.printStackTrace();
			processResult.showAlert(2);
			showToast("您还没有成绩！");
			return;
		}

		if (processResult != null) {
			processResult.hideAlert();
		}
		// 如果flag==3;点击上一题
		if (flag == 3) {
			lastQuestion();
		} else if (flag == 4) {
			nextQuestion();
		} else if (flag == 5) { // 如果flag==5;点击提交
			submitExam();
		}else if(flag ==6){
			catalogue();
		}
		// Any navigation can be the first action that starts the countdown.
		if (fragmentMainActivity.isStart) {
			timerThread.start();
			fragmentMainActivity.isStart =false;
		}
	}

	/***
	 * 保存用户考试结果
	 */
	public void saveExamResult() {

		// Scoring at or above the pass mark gives isPass "0" and blocks retakes. For example, pass
		// "60" and score 58.0 give "1", so a retake is still allowed.
		if (score >= Double.valueOf(fragmentMainActivity.mockExamination.getSetBasePass())) {
			fragmentMainActivity.isPass = "0";
		} else {
			fragmentMainActivity.isPass = "1";
		}
		AppQxTestApi.saveExamResult(loginInfo, String.valueOf(score), fragmentMainActivity.isPass,
				fragmentMainActivity.mockExamination.getBaseId(), fragmentMainActivity.cardType, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String response) {
						processResult.hideAlert();
						
						Map<String, Object> map = AppQxTestApi.saveExamResultRsParse(response);
						result = Integer.parseInt(map.get("result").toString());
						remark = String.valueOf(map.get("remark"));
						// Only result 1 marks the exam submitted and opens the result dialog; any
						// other code shows the server remark.
						if (result==1) {
							isSubmit =true;

							dialogAlert();

						} else {
							showToast(remark);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						processResult.hideAlert();
						showToast(getResources().getString(R.string.msg_abnormal_network));
					}
				}

		);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 805 is the request code catalogue uses and 806 the result code expected back. qtkey1 "5"
		// shows index 4 and sets currentNum to 5.
		if (requestCode == 805 && resultCode == 806 && data !=null) {
			requstQtkey1=	Integer.valueOf(data.getStringExtra("qtkey1")); 
			for (int i = 0; i < exampleSubjectList.size(); i++) {
					int index =requstQtkey1 - 1;
					updateExampleSubject(index);
					fragmentMainActivity.currentNum=requstQtkey1;
			}
		}
	}
	private void lastQuestion() {
		// currentNum stays within 1..size; at either end a toast is shown and nothing moves.
		if (fragmentMainActivity.currentNum <= 1) {

			Toast.makeText(activity, "当前已是第一题请点击下一题", Toast.LENGTH_SHORT).show();
		} else {
				fragmentMainActivity.currentNum--;
				updateExampleSubject(fragmentMainActivity.currentNum-1);

		}
	}

	private void nextQuestion() {
		if (fragmentMainActivity.currentNum >= exampleSubjectList.size()) {

			Toast.makeText(activity, "当前已是最后一题请点击上一题", Toast.LENGTH_SHORT).show();
		} else {
			fragmentMainActivity.currentNum++;
			updateExampleSubject(fragmentMainActivity.currentNum-1);
		}

	}

	private void submitExam() {

		// isNum 1 asks for confirmation before submitting; isNum 2 restarts the exam.
		int num =fragmentMainActivity.isNum;
		if (num == 1) {
			btn_submit.setText("提交试卷");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// On confirm, submitting is left to timerHandler: with countDown at 0, the
					// next tick lowers it below zero and runs the scoring path. A -10 network
					// result shows a toast instead.
					if(result==-10){
						Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
					}else{
						
						// 倒计时归零后由计时器完成交卷
						fragmentMainActivity.countDown = 0;
						
					}	
					
				}
			});
			builder.setNegativeButton("取消提交", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("是否确认提交？");

			builder.show();
		}else if (num== 2) { 
			// Mulu 2 re-arms the one-time submission in timerHandler for the relaunched exam.
			fragmentMainActivity.Mulu = 2;
			btn_submit.setText("重新考试");
			isSubmit = false;
			Intent intent = new Intent(activity, ExamFragmentMainActivity.class);
			intent.putExtra("menuType", "mockExaminationMain");
			intent.putExtra("inType", "mockExaminationFragment");
			intent.putExtra("fromType", "skill");
			intent.putExtra("isMock", fragmentMainActivity.isMock);
			intent.putExtra("courseid", fragmentMainActivity.courseid);
			intent.putExtra("examType", fragmentMainActivity.examType);
			intent.putExtra("sessionSetId", fragmentMainActivity.sessionSetId);
			fragmentMainActivity.startActivity(intent);
			fragmentMainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			fragmentMainActivity.finish();
		}
	}
	
	
	private void catalogue() {
	
		Intent intent = new Intent();
		intent.setClass(getActivity(), TestCatalogDialogActivity.class);
		Bundle b = new Bundle();
		// Passes the section total, the list, and the activity's flags; the chosen question comes
		// back through onActivityResult with request 805.
		b.putString("count",exampleSubjectList.get(fragmentMainActivity.currentNum - 1).getTestNum());
		intent.putExtra("exampleSubjectList", (Serializable) exampleSubjectList);
		intent.putExtra("cardType", fragmentMainActivity.cardType);
		intent.putExtra("testType", fragmentMainActivity.testType);
		intent.putExtra("isChecked", exampleSubject.getIsChecked());
		intent.putExtra("isMulu", fragmentMainActivity.Mulu);
		intent.putExtra("type", "mock");
		intent.putExtras(b);
		startActivityForResult(intent,805);
        activity.overridePendingTransition(R.anim.dialog_enter_up, R.anim.dialog_exit_up);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// 显示考试信息弹窗
	
	 protected void showWindow(View parent) {
		 // The popup lists settings only when questions are loaded, because it reads
		 // mockExamination and all three activity lists.
		 if (mPopupWindow != null && mPopupWindow.isShowing()) {
			 mPopupWindow.dismiss();
		 }else{
				if(exampleSubjectList!=null&& exampleSubjectList.size()>0){
					WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
					LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					View view = layoutInflater.inflate(R.layout.popup_changeuser, null);

					// UNSPECIFIED specs measure the view at its natural size; the popup itself is
					// made screen-wide and full-height.
					int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					view.measure(w, h);
					
					int width = windowManager.getDefaultDisplay().getWidth();
					
					mPopupWindow = new PopupWindow(view, width, LayoutParams.MATCH_PARENT);
					mPopupWindow.setFocusable(true);					
					
					tv_examTime = (TextView) view.findViewById(R.id.tv_examTime);
					tv_score = (TextView) view.findViewById(R.id.tv_score);
					tv_subjectType = (TextView) view.findViewById(R.id.tv_subjectType);
					
					// The exam time converts minutes to seconds for MathUtil.secToTimeMinute, and
					// the score line shows the total and pass marks.
					tv_examTime.setText(MathUtil.secToTimeMinute( Integer.parseInt(fragmentMainActivity.mockExamination.getSetBaseTime())*60));
					tv_score.setText(fragmentMainActivity.mockExamination.getSetBaseTotal()+"分（及格"+fragmentMainActivity.mockExamination.getSetBasePass()+"分）");
					
					ExampleSubject exampleSubjectSingle;
					ExampleSubject exampleSubjectMulti;
					ExampleSubject exampleSubjectJudge;

					exampleSubjectSingle =(fragmentMainActivity. exampleSubjectSingleList.size() == 0)? null
							:fragmentMainActivity. exampleSubjectSingleList.get(0);
					exampleSubjectMulti = (fragmentMainActivity.exampleSubjectMultiList.size() == 0)?null
							: fragmentMainActivity.exampleSubjectMultiList.get(0);
					exampleSubjectJudge = (fragmentMainActivity.exampleSubjectJudgeList.size() == 0)?null
							: fragmentMainActivity.exampleSubjectJudgeList.get(0);
					
					// Each section shows as "value*count", for example "2*20"; an empty section
					// shows "0*0".
					String singleNum = exampleSubjectSingle!=null ? exampleSubjectSingle.getTestValue() +"*"+exampleSubjectSingle.getTestNum() :"0*0"  ;
					String multiNum =exampleSubjectMulti!=null ?exampleSubjectMulti.getTestValue() +"*"+exampleSubjectMulti.getTestNum() :"0*0" ;
					String judgeNum = exampleSubjectJudge !=null? exampleSubjectJudge.getTestValue() +"*"+exampleSubjectJudge.getTestNum():"0*0"; 

					tv_subjectType.setText("单选题（"+singleNum+"）、多选题（"+multiNum+"）、判断题（"+judgeNum+"）" );
					
					mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
					// Centers the popup under parent; with the popup as wide as the screen, 1080/2
					// - 1080/2 gives 0.
					int xPos = windowManager.getDefaultDisplay().getWidth() / 2- mPopupWindow.getWidth() / 2;
					mPopupWindow.showAsDropDown(parent, xPos, 0);
					// Any touch on the popup's container dismisses it and consumes the event.
					view.findViewById(R.id.ll_container).setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							boolean result = false;
							if (mPopupWindow != null && mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
								result = true;
							}
							return result;
						}

					});
				}
			
			
		}
	}

	/**
	 * Callback for the share panel opened in toShare.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			// A success toast appears for every platform except the one named WEIXIN_FAVORITE.
			if (!platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	
	/**
	 * 分享
	 */
	private void toShare(){

		getActivity().getSharedPreferences("Datadefault", Context.MODE_PRIVATE);

		// The stored "telNum" value and the user name are put into the share link's query.
		String readstring = SpUtil.getSpUtil(activity).get("telNum");

		// Opens a share panel limited to four platforms with a fixed title, text and image;
		// results go to umShareListener.
		new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.withTitle("我又获得新的技能认证咯!牛掉吧!")
				.withText("我又在智学堂里获得了新的技能认证证书咯，想知道我获得的是什么证书吗？快点开看看吧。")
				.withMedia(new UMImage(getActivity(), "http://b.hiphotos.baidu.com/image/pic/item/eaf81a4c510fd9f99ec89d292d2dd42a2934a497.jpg"))
				.withTargetUrl("http://manage.zhixuetang.example/jsp/h5/SkillShare.html?name="+loginInfo.getUserName()+"&loginName="+readstring)
				.setCallback(umShareListener).open();


	}

	/**
	 * Ticks once a second until setDestory(true) is called by timerHandler, either when the
	 * activity is finishing or when countDown runs out.
	 */
	class TimerThread extends  Thread{
		private boolean isDestory = false;
		public boolean getIsDestory() {
			return isDestory;
		}

		void setDestory(boolean isDestory) {
			this.isDestory = isDestory;
		}
		
		@Override
		public void run() {
			try {
				while (isDestory==false) {
					if (isDestory) {
						return;
					}
					
					// Each loop posts a what=1 message and then sleeps 1000 ms, so the countdown
					// runs roughly in whole seconds.
					Message msg = new Message();
					msg.what = 1;
					timerHandler.sendMessage(msg);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so the countdown and UI updates
	 * run there rather than on TimerThread.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 换题型时计时继续，离开考试页面后停止
			if (fragmentMainActivity.isFinishing()) {
				timerThread.setDestory(true);
				return;
			}
            // For example, countDown 1 becomes 0 on this tick, which fails the > 0 test and ends
            // the exam.
            fragmentMainActivity.countDown--;
            if (fragmentMainActivity.countDown > 0) {
                String timeStr = MathUtil.secToTime(fragmentMainActivity.countDown);
                tv_time.setText(timeStr);
            } else {

				timerThread.setDestory(true);
				// result must be 1 (data loaded) and Mulu 2 (not yet submitted for this attempt).
				// Setting Mulu to 1 makes sure later ticks do not score and save again.
				if(result ==1 && fragmentMainActivity.Mulu == 2){
					fragmentMainActivity.Mulu = 1;
					
					calcScore();
					// 保存答题结果
					saveExamResult();
				}
            }
		};
	};

}
