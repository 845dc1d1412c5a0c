/*
 * Routes a launch to a target screen chosen from intent extras, then opens the main screen once
 * that target finishes. onResume reads activityType: "2" opens XYkeJianActivity with coursewareId
 * as courseid, any other non-empty value opens ProjectdtailWebViewActivity with contentHtml and
 * title. Both are started for a result, so onActivityResult starts XYMainFragmentActivity and
 * finishes this activity.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ExampleUtil;
import com.ixsarix.android.college.utils.UrlUtil;

public class TestJPush extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_jpush);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null bundle or missing key throws inside the try and is only printed, so no target is
		// opened.
		try {
			Bundle myBundle = this.getIntent().getExtras();

			if (!ExampleUtil.isEmpty(myBundle.get("activityType")
					.toString())) {
				if (myBundle.get("activityType").toString().equals("2")) {
					Intent xyKejianIntent = new Intent();
					xyKejianIntent.setClass(this, XYkeJianActivity.class);
					xyKejianIntent.putExtra("courseid", myBundle.get(
							"coursewareId").toString());
					Log.i("activityType", "2");
					startActivityForResult(xyKejianIntent, 0);
				} else {
					// 跳转网页
					Intent intent = new Intent(this,
							ProjectdtailWebViewActivity.class);
					// "" + turns a missing contentHtml into the text null instead of throwing; a
					// fixed prefix is added only when isNeedAddHttp says so.
					intent.putExtra(
							"htmluri",
							UrlUtil.isNeedAddHttp("" + myBundle.get("contentHtml")) ? "http://service.example:8829"
									+ myBundle.get("contentHtml")
									: "" + myBundle.get("contentHtml"));
					intent.putExtra("tag", "XYHomeFragment");
					intent.putExtra("htmltitle", myBundle.get("title")
							.toString());
					Log.i("activityType", "1");
					startActivityForResult(intent, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any result code, including a cancelled target.
		super.onActivityResult(requestCode, resultCode, data);

		Intent mIntent = new Intent();
		mIntent.setClass(this, XYMainFragmentActivity.class);
		this.startActivity(mIntent);
		finish();
	}
}
