/*
 * Binds one exam question's option strings to list rows and writes the user's choice back into the
 * hosting activity's question lists. getView marks a row as chosen when the option's first
 * character appears in the question's saved user answer. It then attaches a multi-choice or
 * single-choice click listener, depending on the activity's testType. Single-choice clicks store
 * one letter as the answer. Multi-choice clicks toggle a per-position flag in isAnswerList and
 * rebuild the answer from all flags. Both listeners move the activity's progress counter and
 * recolour the question's stem and item layouts, sharing the adapter's view fields with getView.
 */
package com.ixsarix.android.college.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.activity.ImageShowerActivity;
import com.ixsarix.android.college.domain.ExampleSubject;
import com.ixsarix.android.college.fragment.MockExaminationFragment;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟练习：题目选项
 */
public class MockTestOptionsAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * The context cast to the exam activity; it supplies testType, the single, judge and multi
	 * question lists and the progress counter.
	 */
	private ExamFragmentMainActivity activity;
	private MockExaminationFragment fragment;
	private int resource;
	private ImageView iv_optionSelect;
	/**
	 * The option marker last shown as chosen, either by getView or by a single-choice click, so
	 * the next single-choice click can reset it to the circle drawable.
	 */
	private ImageView iv_optionSelectBefore;
	private TextView tv_optionContentNow;
	private FragmentManager manger;
	
	/**
	 * 题干和序号的父布局（元素）
	 */
	private LinearLayout ll_orderNumStem;
	private LinearLayout ll_itemBackground;
	/**
	 * Index of this question in the activity's question list for its type; the listeners use it to
	 * read and write the user answer there.
	 */
	private int parentPosition;
	
	/**
	 * Question whose saved answer and option images getView reads; the listeners write answers
	 * through the activity's lists instead.
	 */
	private ExampleSubject exampleSubject;
	
	private String inType;
	
	/**
	 * 存放多选题的答案
	 */
	private List<Boolean> isAnswerList = new ArrayList<Boolean>();
	
	/** 
	 * 数据
	 */
	private String[] mData;
	
	/**
	 * @param mData  list数据
	 * @param context 上下文对象
	 * @param resource ListView每条展示的布局
	 * @param parentPosition 所属试题的位置
	 * @param ll_itemBackground 每条item背景父布局（元素）
	 * @param exampleSubject 试题
	 * @param inType   处于试卷类型
	 */
	public MockTestOptionsAdapter(String[] mData, Context context, int resource, int parentPosition, LinearLayout ll_itemBackground, ExampleSubject exampleSubject,String inType) {
		this.mData = mData;
		this.mContext = context;
		this.resource = resource;
		this.parentPosition  = parentPosition;
		this.ll_itemBackground= ll_itemBackground;
		this.exampleSubject = exampleSubject;
		this.inType = inType;
		// The cast requires the context to be an ExamFragmentMainActivity; any other context
		// throws ClassCastException here.
		activity = (ExamFragmentMainActivity) this.mContext;
		manger = activity.getSupportFragmentManager();
		
		// Looked up once by tag; both listeners call notifyDataSetChanged on its adapter, so a
		// fragment must already be registered under that tag when this adapter is built.
		fragment = (MockExaminationFragment)manger.findFragmentByTag("fragmentName");
	}
	
	@Override
	public int getCount() {
		// A null option array yields zero rows.
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the option string; callers that need the text
		// read mData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemView view = null;
		String testOption = mData[position];
		
		// A new row inflates the layout and caches its views in an ItemView tag; a recycled row
		// reuses the cached holder.
		if (convertView == null) {
			view = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(resource,null);
			view.tv_optionContent = ((TextView) convertView.findViewById(R.id.tv_optionContent));
			view.ll_optionSelect = ((LinearLayout) convertView.findViewById(R.id.ll_optionSelect));
			view.iv_optionSelectAnswer = ((ImageView) convertView.findViewById(R.id.iv_optionSelect));
			view.iv_testOptionImg = ((ImageView) convertView.findViewById(R.id.iv_testOptionImg));
			convertView.setTag(view);
		} else {
			view = (ItemView) convertView.getTag();
		}
		// Fetched from the activity on every bind, so the listeners use the stem layout found by
		// the latest getView call.
		ll_orderNumStem = (LinearLayout) activity.findViewById(R.id.ll_orderNumStem);
		/*
		 * 判断是否有选中的答案，多选题将答案保存在isAnswerList中
		 */
		String orderNum = "";
		// The option's first character is its letter; for example "B. 12" gives "B". An empty
		// option leaves orderNum empty.
		if (!StringUtil.isEmpty(testOption)) {
			orderNum = testOption.substring(0, 1);
		}
		
		// Only testType "2" (multi-choice) writes to isAnswerList. Each bind sets the slot at this
		// row's position, so slot i always matches option i. concatAnswer
		// reads just the first mData.length slots.
		if (activity.testType.equals("2")) {
			// With a saved answer of "AC", the C row contains "C", so it shows exam_right and
			// becomes iv_optionSelectBefore; rows whose letter is absent show the circle.
			if (!StringUtil.isEmpty(this.exampleSubject.getUserAnswer()) && this.exampleSubject.getUserAnswer().indexOf(orderNum) != -1) {
				view.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_right));
				iv_optionSelectBefore = view.iv_optionSelectAnswer;
				setAnswerFlag(position, true);
			} else {
				view.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));
				setAnswerFlag(position, false);
			}
		} else {
			if (!StringUtil.isEmpty(this.exampleSubject.getUserAnswer()) && this.exampleSubject.getUserAnswer().indexOf(orderNum) != -1) {
				view.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_right));
				iv_optionSelectBefore = view.iv_optionSelectAnswer;
			} else {
				view.iv_optionSelectAnswer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));
			}
		}
		
		view.tv_optionContent.setText(testOption);
		
		// A listener is created on every bind, so a recycled row always carries the listener
		// matching its current position and question type.
		if (activity.testType.equals("2")) {
			//该选题为  多选题
			MultiItemOnClickListener itemOnClickListener=new MultiItemOnClickListener();
			// The position lets the listener flip the matching isAnswerList slot.
			itemOnClickListener.setPosition(position);
			view.ll_optionSelect.setOnClickListener(itemOnClickListener);
		} else {
			ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
			view.ll_optionSelect.setOnClickListener(itemOnClickListener);
		}
		
		// Only layouts that contain the option image view show images. The URL is taken from the
		// question's option-image map by option letter, and a tap opens it in the image viewer.
		if (view.iv_testOptionImg != null) {
			
			final String  imageUrl = (String) this.exampleSubject.getTestOptionsImg().get(orderNum);
			
			ImageLoaderHelper.displayImage(mContext, imageUrl, view.iv_testOptionImg);
			view.iv_testOptionImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
			        Intent intent = new Intent(mContext,ImageShowerActivity.class);
			        intent.putExtra("ImageUrl", imageUrl);
			        mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Pads isAnswerList with false until the position exists. For example, binding position 3
	 * first on an empty list grows it to four entries before slot 3 is set.
	 */
	private void setAnswerFlag(int position, boolean value) {
		while (isAnswerList.size() <= position) {
			isAnswerList.add(false);
		}
		isAnswerList.set(position, value);
	}
	
	class ItemView {
		TextView tv_optionContent;
		LinearLayout ll_optionSelect;
		ImageView iv_optionSelectAnswer;
		ImageView iv_testOptionImg;
	}
	
	/**
	 * 非多选题监听事件
	 */
	@SuppressLint("NewApi")
	class ItemOnClickListener implements View.OnClickListener {
		private String userAnswer;
		@Override
		public void onClick(View v) {
			
			// When an item background layout was passed in, it is marked answered directly;
			// otherwise the fragment's adapter is asked to redraw.
			if (ll_itemBackground != null) {
				ll_itemBackground.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bluecircle));
			} else {
				fragment.adapter.notifyDataSetChanged();
			}
			ll_orderNumStem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bluecircle));
			// Resetting the earlier marker before marking the clicked one makes a new single
			// choice replace the old mark instead of adding a second.
			if (iv_optionSelectBefore != null) {
				iv_optionSelectBefore.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));
			}

			iv_optionSelect = (ImageView) v.findViewById(R.id.iv_optionSelect);
			iv_optionSelect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_right));
			iv_optionSelectBefore = iv_optionSelect;

			tv_optionContentNow = (TextView) v.findViewById(R.id.tv_optionContent);

			// The stored answer is the first character of the clicked row's text, which is the
			// option letter.
			userAnswer = tv_optionContentNow.getText().toString().substring(0, 1);
			// This listener is attached only when testType is not "2"; "1" writes to the
			// single-choice list and any other value writes to the judge list.
			if (activity.testType.equals("1")) {
				// Progress rises only when the question had no answer yet, so changing an answer
				// is not counted twice.
				if (StringUtil.isEmpty(activity.exampleSubjectSingleList.get(parentPosition).getUserAnswer())) {
					//将答题进度条添加
					activity.updataMockProgess(1);
				}
				activity.exampleSubjectSingleList.get(parentPosition).setUserAnswer(userAnswer);
				
			} else {
				if (StringUtil.isEmpty(activity.exampleSubjectJudgeList.get(parentPosition).getUserAnswer())) {
					//将答题进度条添加
					activity.updataMockProgess(1);
				}
				activity.exampleSubjectJudgeList.get(parentPosition).setUserAnswer(userAnswer);
			}
		}
	}

	/**
	 * 多选题监听事件
	 *
	 */
	@SuppressLint("NewApi")
	class MultiItemOnClickListener implements View.OnClickListener {
		
		/**
		 * Row index whose isAnswerList slot this listener toggles.
		 */
		private int position;
		
		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			iv_optionSelect = (ImageView) v.findViewById(R.id.iv_optionSelect);
			// Comparing constant states tells whether the marker currently shows the circle
			// drawable, meaning unselected. In that case the click selects the option; otherwise
			// it deselects it.
			if (iv_optionSelect.getBackground().getCurrent().getConstantState() == 
					mContext.getResources().getDrawable(R.drawable.circle).getConstantState()) {
				
				iv_optionSelect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.exam_right));
				// After the flag is set, progress rises only if the question had no saved answer
				// before this selection.
				isAnswerList.set(position, true);
				//判断是否有答案
				if (StringUtil.isEmpty(activity.exampleSubjectMultiList.get(parentPosition).getUserAnswer())) {
					//将答题进度条添加
					activity.updataMockProgess(1);
				}
			} else {
				// Deselecting clears the flag; the answer rebuilt below then omits this option's
				// letter.
				iv_optionSelect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));
				isAnswerList.set(position, false);
			}
			/*
			 * 保存答案
			 */
			activity.exampleSubjectMultiList.get(parentPosition).setUserAnswer(concatAnswer());
			// The answer is rebuilt from every flag, so backgrounds follow whether any option is
			// still selected: blue when the answer is non-empty, gray when it is empty.
			if (ll_itemBackground != null && 
					!StringUtil.isEmpty(activity.exampleSubjectMultiList.get(parentPosition).getUserAnswer())) {
				ll_itemBackground.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bluecircle));
				
			} else if (ll_itemBackground != null && StringUtil.isEmpty(activity.exampleSubjectMultiList.get(parentPosition).getUserAnswer())) {
				ll_itemBackground.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.graycircle));
			}

			// Deselecting the last option empties the answer, grays the stem and lowers progress
			// by one; this branch runs only when the stem layout was found.
			if (ll_orderNumStem != null && 
					!StringUtil.isEmpty(activity.exampleSubjectMultiList.get(parentPosition).getUserAnswer())) {
				ll_orderNumStem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bluecircle));
			} else if (ll_orderNumStem != null && StringUtil.isEmpty(activity.exampleSubjectMultiList.get(parentPosition).getUserAnswer())) {
				ll_orderNumStem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.graycircle));
				//将答题进度条减
				activity.updataMockProgess(-1);
			}

			fragment.adapter.notifyDataSetChanged();
		}

		/**
		 * 连接用户选择的答案
		 */
		private String concatAnswer() {
			// Each flagged option contributes its first character followed by "、". With flags set
			// at 0 and 2 over A, B and C, this builds "A、C、", trims it to "A、C", and removing the
			// separators gives "AC".
			String answer = "";
			for (int i = 0; i < mData.length; i++) {
				if (isAnswerList.get(i)) {
					answer = answer.concat(mData[i].substring(0, 1)).concat("、");
				}
			}
			if (!StringUtil.isEmpty(answer)) {
				answer = answer.substring(0, answer.length() - 1);
			}
			return answer.replaceAll("、", "");
		}
	}
	
}
