/*
 * Lets the user rate a courseware item with one to five stars plus a text comment and submit it to
 * the server. onCreate reads courseid and collectionType from the intent, binds the views, then
 * initListener wires the clicks and, in mode "1", preloads an existing evaluation. Star clicks
 * update the shared value field and redraw the stars through initPingjia. The submit click trims
 * the text, validates it with isnull, and then submit either sends the user to login or posts the
 * map through YktApi and closes the screen on success.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PingjiaActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The five star views; initPingjia swaps their drawables to show the current rating.
	 */
	private ImageView image_xingxing1, image_xingxing2, image_xingxing3,
			image_xingxing4, image_xingxing5;
	/**
	 * Current rating, 0 meaning none chosen; star clicks set 1 to 5, edit mode preloads it from
	 * the "value" extra, and isnull rejects 0.
	 */
	private int value = 0; // 默认的评星
	private EditText edilustrate; // 用户评价的信息
	private String courseid; // 课件的ID
	private TextView tijiao_pinglun;
	private String ilustrate; // 评论的内容
	/**
	 * Entry mode from the intent; "1" means an existing evaluation is edited, so its text, stars
	 * and estimateId come from extras. It must be present, since initListener calls equals on it.
	 */
	private String collectionType;// 入口
	private ProgressDialog processProgress; // 加载

	private String ilustrateCount;
	/**
	 * Id of the evaluation being edited; only set in mode "1", otherwise null and sent as null in
	 * the request map.
	 */
	private String mEstimateId;
	private YktApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_pingjia);
		ActivityUtil.addActivity(this);
		courseid = getIntent().getStringExtra("courseid");
		collectionType = getIntent().getStringExtra("collectionType");
		api = YktApiFactory.get();
		initView();
		initListener();
	}

	private void initView() {
		image_xingxing5 = (ImageView) findViewById(R.id.image_xingxing5);
		image_xingxing4 = (ImageView) findViewById(R.id.image_xingxing4);
		image_xingxing3 = (ImageView) findViewById(R.id.image_xingxing3);
		image_xingxing2 = (ImageView) findViewById(R.id.image_xingxing2);
		image_xingxing1 = (ImageView) findViewById(R.id.image_xingxing1);
		edilustrate = (EditText) findViewById(R.id.ilustrate);
		tijiao_pinglun = (TextView) findViewById(R.id.tijiao_pinglun);

	}

	private void initListener() {
		image_xingxing1.setOnClickListener(imageOmClick);
		image_xingxing2.setOnClickListener(imageOmClick);
		image_xingxing3.setOnClickListener(imageOmClick);
		image_xingxing4.setOnClickListener(imageOmClick);
		image_xingxing5.setOnClickListener(imageOmClick);
		tijiao_pinglun.setOnClickListener(this);
		// Edit mode: fills the text box and the stars from the previous evaluation so the user
		// changes it rather than starting empty.
		if (collectionType.equals("1")) {
			ilustrateCount = getIntent().getStringExtra("ilustrateCount");
			value = getIntent().getIntExtra("value", 0);
			edilustrate.setText(ilustrateCount);
			mEstimateId = getIntent().getStringExtra("estimateId");
			initPingjia(value);
		}
	}

	/**
	 * Shared listener for all five stars: each sets value to its own position and redraws, so
	 * tapping star 3 after star 5 lowers the rating to 3.
	 */
	View.OnClickListener imageOmClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_xingxing1:
				value = 1;
				initPingjia(value);
				break;
			case R.id.image_xingxing2:
				value = 2;
				initPingjia(value);
				break;
			case R.id.image_xingxing3:
				value = 3;
				initPingjia(value);
				break;
			case R.id.image_xingxing4:
				value = 4;
				initPingjia(value);
				break;
			case R.id.image_xingxing5:
				value = 5;
				initPingjia(value);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.tijiao_pinglun:
			// Trimming makes whitespace-only text count as empty in isnull.
			ilustrate = edilustrate.getText().toString().trim(); // 获取设置的评论信息

			if (isnull(ilustrate, value)) {
				submit(collectionType);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit(String collectionType) {
		// An empty stored elecId is treated as not logged in: the login screen opens with extra
		// back=1 and nothing is submitted.
		String elecId = SpUtil.getSpUtil(this).get("elecId");

		if (StringUtil.isEmpty(elecId)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginToActivity.class);
			intent.putExtra("back", 1);
			startActivity(intent);
		} else {
			// 提示App正在加载
			processProgress = ProgressDialog.show(this, "",
					getResources()
							.getString(R.string.msg_operate_processing_alert),
					true);

			// Request body; value is boxed to Integer, and estimateId is null unless an evaluation
			// is being edited.
			Map map = new HashMap();

			map.put("coursewareId", courseid);
			map.put("estimateId", mEstimateId);
			map.put("ilustrate", ilustrate);
			map.put("value", value);

			RxUtil.subscribeWithLife2(api.saveEstimate(map), this,
					new HttpCallBack<ResponseResult>() {

						@Override
						public void onSuccess(ResponseResult response) {
							ToastUtil
									.getInstance()
									.showToast(
											getResources().getString(
													R.string.xy_pj_success));
							processProgress.dismiss();
							// Result code 1 with an empty intent tells the caller the evaluation
							// was saved before this screen closes.
							PingjiaActivity.this.setResult(1, new Intent());
							finish();
						}

						@Override
						public void onFailure(Throwable e) {
							super.onFailure(e);
							// On failure only the dialog is dismissed; the screen stays open with
							// its input so the user can submit again.
							processProgress.dismiss();
						}

					});
		}

	}

	/**
	 * 判断评价信息是否填写符合规则
	 */
	private boolean isnull(String ilustrate, int value) {
		// Returns true only when both checks pass; empty text is checked first, so text "" with
		// value 0 shows just the empty-content toast.
		if (ilustrate.equals("")) {
			showToast("评价内容不能为空！");
		} else if (value == 0) {
			showToast("请选择你要评价的星级");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Lights the first value stars and clears the rest: for value 3, stars 1 to 3 get the selected
	 * drawable and 4 and 5 the plain one. Any value outside 1 to 5, including 0, leaves the images
	 * unchanged.
	 */
	private void initPingjia(int value) {
		switch (value) {
		case 1:
			image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing2.setImageResource(R.drawable.kejian_pj_star_btn);
			image_xingxing3.setImageResource(R.drawable.kejian_pj_star_btn);
			image_xingxing4.setImageResource(R.drawable.kejian_pj_star_btn);
			image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
			break;
		case 2:
			image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing3.setImageResource(R.drawable.kejian_pj_star_btn);
			image_xingxing4.setImageResource(R.drawable.kejian_pj_star_btn);
			image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
			break;
		case 3:
			image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing3.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing4.setImageResource(R.drawable.kejian_pj_star_btn);
			image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
			break;
		case 4:
			image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing3.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing4.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
			break;
		case 5:
			image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing3.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing4.setImageResource(R.drawable.kejian_pj_starselect_btn);
			image_xingxing5.setImageResource(R.drawable.kejian_pj_starselect_btn);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 12 refreshes the inherited loginInfo from the AppCache entry
		// "LOGININFO_OBJ".
		if (resultCode == 12) {
			loginInfo = (LoginInfo) AppCache
					.get("LOGININFO_OBJ", this);
		}
	}
}
