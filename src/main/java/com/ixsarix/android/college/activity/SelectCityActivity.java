/*
 * Lists the names in the old_select_cities string array; tapping one sends it back under the
 * "city" extra with result code RESULT_CITY, while the back control finishes without setting a
 * result, so the caller sees RESULT_CANCELED.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * 选择所在地区：点选一个城市后以结果码 16 返回 city。
 */
public class SelectCityActivity extends Activity {
	/**
	 * The caller has to compare the result code with this value, not with RESULT_OK.
	 */
	public static final int RESULT_CITY = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		((TextView) findViewById(R.id.tv_topHeadText)).setText("选择地区");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same array backs the adapter and the click handler, so a tapped position always
		// indexes the name shown in that row.
		final String[] cities = getResources().getStringArray(R.array.old_select_cities);
		ListView listView = (ListView) findViewById(R.id.lv_city);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("city", cities[position]);
				setResult(RESULT_CITY, data);
				finish();
			}
		});
	}
}
