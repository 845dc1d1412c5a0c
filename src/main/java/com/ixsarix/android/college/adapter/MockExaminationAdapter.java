/*
 * Supplies numbered markers for a list of ExampleSubject questions inside
 * ExamFragmentMainActivity. Each marker shows its 1-based number on a gray circle when
 * StringUtil.isEmpty reports no user answer and on a blue circle otherwise. Tapping a marker fills
 * the activity's shared question panel: the number, the stem text, the stem circle in the same
 * colour rule, and a new MockTestOptionsAdapter for the option list. The panel views are held in
 * adapter fields that are looked up in the activity, not the row, and every marker's listener
 * writes into them.
 */
package com.ixsarix.android.college.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.domain.ExampleSubject;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

public class MockExaminationAdapter extends BaseAdapter {
	// 传入的数据
	private List<ExampleSubject> mData;
	// 上下文
	private Context mContext;
	// 资源
	private int resource;
	/*
	 * 答案状态栏改变颜色需要涉及到父布局。
	 */
	private ExamFragmentMainActivity activity;
	private TextView tv_orderNumStem;
	private TextView tv_testStem;
	private ListView lv_optionList;
	private MockTestOptionsAdapter adapter;
	private LinearLayout ll_orderNumStem;

	/**
	 * 构造器
	 * 
	 * @param mData
	 * @param mContext
	 * @param resource
	 */
	public MockExaminationAdapter(List<ExampleSubject> mData, Context mContext,
			int resource) {
		super();
		this.mData = mData;
		this.mContext = mContext;
		this.resource = resource;
		// The context must be an ExamFragmentMainActivity; any other Context makes this cast throw
		// ClassCastException.
		activity = (ExamFragmentMainActivity) this.mContext;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
	 * @param convertView
	 *            这个参数的主要作用就是graeview的重用
	 * @param parent
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);

			itemView.tv_orderNum = (TextView) convertView
					.findViewById(R.id.tv_orderNum);
			itemView.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			// 加色
			itemView.ll_itemBackground = (LinearLayout) convertView
					.findViewById(R.id.ll_itemBackground);
			// These lookups search the activity's layout, so each inflate reassigns the same
			// shared panel views rather than anything in the new row.
			tv_orderNumStem = (TextView) activity
					.findViewById(R.id.tv_ordersNumStem);
			tv_testStem = (TextView) activity.findViewById(R.id.tv_testStem);
			lv_optionList = (ListView) activity
					.findViewById(R.id.lv_optionList);
			// 加色
			ll_orderNumStem = (LinearLayout) activity
					.findViewById(R.id.ll_orderNumStem);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		// 数据渲染展示
		final ExampleSubject exampleSubject = mData.get(position);

		// Positions start at 0, so the first question shows "1" and position 9 shows "10".
		itemView.tv_orderNum.setText(String.valueOf(position + 1));
		// A fresh listener per bind carries this row's subject and position, so a recycled marker
		// opens the question it now shows.
		ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
		itemOnClickListener.setExampleSubject(exampleSubject);
		itemOnClickListener.setPosition(position);

		itemView.ll_item.setOnClickListener(itemOnClickListener);
		// 加色
		if (StringUtil.isEmpty(exampleSubject.getUserAnswer())) {
			itemView.ll_itemBackground.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.graycircle));
		} else {
			itemView.ll_itemBackground.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.bluecircle));
		}
		return convertView;
	}

	// 加色
	@SuppressLint("NewApi")
	class ItemOnClickListener implements View.OnClickListener {
		private ExampleSubject exampleSubject;
		private int position;

		/**
		 * @param position
		 *            the position to set
		 */
		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * @param exampleSubject
		 *            the exampleSubject to set
		 */
		public void setExampleSubject(ExampleSubject exampleSubject) {
			this.exampleSubject = exampleSubject;
		}

		@Override
		public void onClick(final View v) {
			// The stem circle follows the tapped question's answer state, so it matches that
			// marker's own gray or blue colour.
			if (StringUtil.isEmpty(exampleSubject.getUserAnswer())) {
				ll_orderNumStem.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.graycircle));
			} else {
				ll_orderNumStem.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.bluecircle));
			}
			// Looked up under the clicked view and passed on so the options adapter can reach the
			// tapped marker's background.
			LinearLayout ll_itemBackground = (LinearLayout) v.findViewById(R.id.ll_itemBackground);
			tv_orderNumStem.setText(String.valueOf(position + 1));
			tv_testStem.setText(exampleSubject.getTestStem());
			// The raw option text is split by StringUtil.getTestOptions, and each tap replaces the
			// list's adapter with a new one for this question and position.
			adapter = new MockTestOptionsAdapter(StringUtil.getTestOptions(exampleSubject.getTestOptions()),
					activity, R.layout.listitem_test_options, position,ll_itemBackground,exampleSubject,"adapter");
			lv_optionList.setAdapter(adapter);
		}

	}

	/**
	 * Cached child views of one marker row, stored in the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ItemView {
		TextView tv_orderNum;
		LinearLayout ll_item;
		LinearLayout ll_itemBackground;
	}

}
