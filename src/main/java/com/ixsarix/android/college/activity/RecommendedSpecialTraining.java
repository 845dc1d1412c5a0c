/*
 * Shows recommended special-topic courses as a ListView whose header holds a GridView. onCreate
 * calls init, which looks up views and intent extras, then sets the back listener, then loads
 * data. initData shows a loading state through ProcessResult and requests courses through
 * RecommendedSpecialTrainingApi. On success, the parsed "midRecList" list feeds both
 * HeardGridAdpater for the header grid and SmallGridAdpater for the list, each with bigCourseId.
 * The static setGridview fixes a grid's height from its adapter's item count.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.HeardGridAdpater;
import com.ixsarix.android.college.adapter.SmallGridAdpater;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.netapi.RecommendedSpecialTrainingApi;
import com.ixsarix.android.college.utils.ProcessResult;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 推荐专题课程页面
 */
public class RecommendedSpecialTraining extends Activity {
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	// 推荐专题课程页面的listview
	private ListView smallListview;
	// 推荐的专题课程头部的gridview
	private GridView heardCourseGrid;
	// 课件页面实体内封装内容定义适配器
	private SmallGridAdpater smallGridAdpater;
	private HeardGridAdpater heardGridAdpater;
	private List<RecommendspecialTrainingBean> recommendspecialTrainingBeanList;
	/**
	 * Starts empty and is replaced by the parsed list in onSuccess.
	 */
	private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList = new ArrayList<MidRecommendspecialTrainingBean>();

	private String bigCourseId;// 专题课程id
	private String userId;// 用户id

	private String bgiCourseId;
	private ProcessResult processResult;
	private LinearLayout home_ll_procResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_special_training);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {

		// Must run first: initData relies on processResult, bigCourseId and the views that this
		// call sets.
		initFindById();
		initListener();
		initData();
	}

	/**
	 * 查找控件
	 */
	private void initFindById() {
		smallListview = (ListView) findViewById(R.id.small_listview);
		// The header is inflated separately, so heardCourseGrid is found inside it rather than in
		// the activity layout.
		View v = getLayoutInflater().inflate(
				R.layout.small_gridview_head, null);
		heardCourseGrid = (GridView) v.findViewById(R.id.heard_course_grid);
		// The header is added before any adapter is set; older Android versions require
		// addHeaderView to come before setAdapter, which happens later in onSuccess.
		smallListview.addHeaderView(v);

		processResult = ProcessResult.getInstants(this);
		// The caller must supply a bgiCourseId extra; calling toString on a missing one would
		// throw before the screen loads.
		bigCourseId = getIntent().getStringExtra("bgiCourseId").toString();
		// userId is optional: a missing extra makes toString throw, and the catch stores null
		// instead.
		try {
			userId = getIntent().getStringExtra("userId").toString() == null ? null
					: getIntent().getStringExtra("userId").toString();
		} catch (Exception e) {
			e.printStackTrace();
			userId = null;
		}
		tv_topHeadText=(TextView) findViewById(R.id.tv_topHeadText);
		if(bigCourseId.equals("2")){
			tv_topHeadText.setText("");
		}else{
			tv_topHeadText.setText("");
		}
		
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		home_ll_procResult = (LinearLayout) findViewById(R.id.home_ll_procResult);
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 数据填充
	 */
	private void initData() {
		// processResult stays in its -2 state while the request is pending; onFailure moves it to
		// -10 and a parse failure moves it to 0.
		processResult.showAlert(-2);
		try {
			RecommendedSpecialTrainingApi.getKejianActivity(bigCourseId,
					userId, new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							processResult.showAlert(-10);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							// 关闭加载的进度条
							if (processResult != null) {
								processResult.hideAlert();
								// The result container is hidden on every successful response,
								// before parsing, so a later parse failure re-shows the alert
								// through showAlert(0).
								home_ll_procResult.setVisibility(View.GONE);
							}
							try {
								Map<String, Object> map = RecommendedSpecialTrainingApi
										.getKejianActivityRsParse(response);
								// Unchecked cast of the "midRecList" entry; a wrong type surfaces
								// as an exception caught below.
								midRecommendspecialTrainingBeenList = (List<MidRecommendspecialTrainingBean>) map
										.get("midRecList");
								heardGridAdpater = new HeardGridAdpater(
										RecommendedSpecialTraining.this,
										midRecommendspecialTrainingBeenList,
										bigCourseId);
								heardCourseGrid.setAdapter(heardGridAdpater);

								// The list adapter gets the same list and course id as the header
								// grid.
								smallGridAdpater = new SmallGridAdpater(
										RecommendedSpecialTraining.this,
										midRecommendspecialTrainingBeenList,
										bigCourseId);
								smallListview.setAdapter(smallGridAdpater);

							} catch (Exception e) {
								processResult.showAlert(0);
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解决ListView和ScrollView的联合使用和GridView和ScrollView的冲突问题
	 * 必须是LinearLayout下的子布局
	 * @param gridview
	 *            要设置高度的GridView
	 * @param midRe
	 *            List集合
	 */
	public static void setGridview(GridView gridview,
			List<MidRecommendspecialTrainingBean> midRe) {
		// Sets the height to 65 per adapter item plus fill, and does nothing when the grid has no
		// adapter. For example, 5 items go through the odd branch with fill 0, giving 5 × 65 =
		// 325.
		ListAdapter listAdapter = gridview.getAdapter();
		if (listAdapter != null) {
			int totaHeight = 0;
			int fill = 0;
			if ((midRe.size() % 2) == 1) {
				fill = 0;
			} else {
				fill = 0;
			}
			for (int i = 0; i < listAdapter.getCount(); i++) {
				totaHeight += (65 + fill);
			}
			ViewGroup.LayoutParams layoutParams = gridview.getLayoutParams();
			// The following cast to MarginLayoutParams requires a parent whose layout params carry
			// margins, such as a LinearLayout.
			layoutParams.height = totaHeight;
			((ViewGroup.MarginLayoutParams) layoutParams).setMargins(10, 10, 10, 10);
			gridview.setLayoutParams(layoutParams);
		}
	}
}
