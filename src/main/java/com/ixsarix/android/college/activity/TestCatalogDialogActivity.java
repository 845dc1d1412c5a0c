/*
 * Shows a grid of numbered question cells as a dialog-style screen and hands the tapped number
 * back to the caller. onCreate reads the mode, question count and answer data from intent extras,
 * looks up views and wires listeners. It then fills numberList with 1..count and, in "test" mode,
 * counts correct, wrong and unanswered answers from exampleSubjectMap. MyAdapter colors each cell
 * from the same data: exampleSubjectMap keyed by zero-based index in "test" mode,
 * exampleSubjectList by position in "mock" mode. Tapping a cell finishes with result code 806 and
 * the cell's number in the "qtkey1" extra.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ExampleSubject;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestCatalogDialogActivity extends Activity {
	private MyGridView gv;
	/**
	 * One-based question numbers shown in the grid; position p holds p+1, so an adapter position
	 * equals the zero-based map key or list index of the same question.
	 */
	private List numberList = new ArrayList();
	private String cardType,testType,count,type,qtkey1;
	private TextView trueNum,falseNum,elseNum;
	private LinearLayout closeCatalog;
	/**
	 * Answers keyed by zero-based question index, read only when type is "test"; an absent key is
	 * counted and drawn as unanswered.
	 */
	private Map<Integer,ExampleSubject> exampleSubjectMap;
	/**
	 * Answers by position, read only when type is "mock"; getView indexes it by grid position, so
	 * it needs at least count entries.
	 */
	private List<ExampleSubject> exampleSubjectList;
	private ExampleSubject exampleSubject;
	private MyAdapter adapter; 
	private TextView tv_testType;
	private ProgressDialog processProgress;
	private int trueCount,falseCount,unansweredCount;
	private Button clearNum;
	private RelativeLayout rl_mockTilte,rl_exampleTitle;
	/**
	 * Picks the mock-mode coloring in getView: 1 colors right and wrong, 2 only answered or not,
	 * any other value keeps the layout's background; 0 when the extra is absent.
	 */
	private int isMulu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_textcatalog_dialog);
		
		cardType=getIntent().getStringExtra("cardType");
		testType=getIntent().getStringExtra("testType");
		count = getIntent().getStringExtra("count");
		type = getIntent().getStringExtra("type");
		qtkey1 = getIntent().getStringExtra("qtkey1");
		isMulu = getIntent().getIntExtra("isMulu", 0);
		exampleSubjectMap = (Map<Integer, ExampleSubject>) getIntent().getSerializableExtra("exampleSubjectMap");
		exampleSubjectList = (List<ExampleSubject>) getIntent().getSerializableExtra("exampleSubjectList");
		// findView and bindEvnt are guarded separately, so a failure in either is printed and
		// onCreate carries on with whatever was set.
		try {
			findView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bindEvnt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// count must be a decimal string such as "20"; a null or non-numeric extra throws here,
		// outside any try.
		int num = Integer.valueOf(count);
		for(int i =0;i<num;i++){
			try {
				// A present entry with an empty user answer is unanswered, one whose test answer
				// equals the user answer is correct, any other present entry is wrong, and an
				// absent key falls to unanswered. Example: count 3 with entries {0: test A/user A,
				// 2: test B/user C} gives 1 correct, 1 unanswered, 1 wrong.
				if(!StringUtil.isEmpty(type)&& type.equals("test")){
					if(exampleSubjectMap.get(i)!=null&&StringUtil.isEmpty(exampleSubjectMap.get(i).getUserAnswer())){
						unansweredCount++;
					}else if(exampleSubjectMap.get(i)!=null&&exampleSubjectMap.get(i).getTestAnswer().equals(exampleSubjectMap.get(i).getUserAnswer())){
						trueCount++;
					}else if(exampleSubjectMap.get(i)!=null&&!exampleSubjectMap.get(i).getTestAnswer().equals(exampleSubjectMap.get(i).getUserAnswer())){
						falseCount++;
					}else{
						unansweredCount++;
					}
				}
			
				numberList.add(i+1);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
			
		// Runs after the loop so getCount sees the filled numberList.
		setAdapter();
		trueNum.setText(String.valueOf(trueCount));
		falseNum.setText(String.valueOf(falseCount));
		elseNum.setText(String.valueOf(unansweredCount));
		
		// In "mock" mode the label comes from testType codes "1", "2" or "3", so testType must be
		// non-null here; other types leave both title layouts as the layout file sets them.
		if(!StringUtil.isEmpty(type)&& type.equals("mock")){
			rl_mockTilte.setVisibility(View.VISIBLE);
			rl_exampleTitle.setVisibility(View.GONE);
			if (testType.equals("1")) {
				
				tv_testType.setText("单选题");
			} else if (testType.equals("2")) {
				tv_testType.setText("多选题");
			} else if (testType.equals("3")) {
				tv_testType.setText("判断题");
			}
		}else if(!StringUtil.isEmpty(type) && type.equals("test")){
			rl_exampleTitle.setVisibility(View.VISIBLE);
			rl_mockTilte.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Creates the adapter once and reuses it on later calls; gv is null only if findView failed.
	 */
	private void setAdapter(){
		if(adapter==null){
			adapter = new MyAdapter();
		}
		if(gv!=null){
			gv.setAdapter(adapter);
		}
	}
	
	private void bindEvnt() throws Exception {
		closeCatalog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				 overridePendingTransition(R.anim.dialog_enter_up, R.anim.dialog_exit_up);
			}
		});
		
		// The number is read from the cell's text rather than from position, so the caller
		// receives the one-based number as a string.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String qtkey2;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.tv);
				
				
				qtkey2 = tv.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("qtkey1", qtkey2);
				setResult(806, intent);
				finish();
				overridePendingTransition(R.anim.dialog_enter_up, R.anim.dialog_exit_up);
			}
			
		});
	}

	private void findView() throws Exception {
		gv = (MyGridView) findViewById(R.id.gv_testCatalog);
		trueNum = (TextView) findViewById(R.id.tv_trueNum);
		falseNum = (TextView) findViewById(R.id.tv_falseNum);
		elseNum = (TextView) findViewById(R.id.tv_elseNum);
		closeCatalog = (LinearLayout) findViewById(R.id.ll_closeCatlog);
		rl_mockTilte = (RelativeLayout) findViewById(R.id.rl_mockTilte);
		rl_exampleTitle = (RelativeLayout) findViewById(R.id.rl_exampleTitle);
		tv_testType = (TextView) findViewById(R.id.tv_testType);
		
		
	}
	/**
	 * Cells are addressed only by position; getItem and getItemId return null and 0.
	 */
	private class MyAdapter extends BaseAdapter{
		private TextView tv;
		
		

		@Override
		public int getCount() {
			
			return numberList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when given one, so every branch below must set the background
			// explicitly.
			if(convertView==null){
				convertView = View.inflate(getApplicationContext(), R.layout.testcatalog_item, null);
			}
			tv = ((TextView)convertView.findViewById(R.id.tv));
			tv.setText(numberList.get(position).toString());
			// Mock mode with isMulu 1 uses the same rules as the test-mode tally: empty user
			// answer gray, matching answer clear_btn, otherwise btn_red.
			if(!StringUtil.isEmpty(type)&& type.equals("mock")){
				if(isMulu==1){
					if(StringUtil.isEmpty(exampleSubjectList.get(position).getUserAnswer())){
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.grayblcok));
					}else if(exampleSubjectList.get(position)!=null&&exampleSubjectList.get(position).getTestAnswer().equals(exampleSubjectList.get(position).getUserAnswer())){
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.clear_btn));
					}else if(exampleSubjectList.get(position)!=null&&!exampleSubjectList.get(position).getTestAnswer().equals(exampleSubjectList.get(position).getUserAnswer())){
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red));
					}else{
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.grayblcok));
					}
				}else if(isMulu==2){
						if(StringUtil.isEmpty(exampleSubjectList.get(position).getUserAnswer())){
							tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.grayblcok));
						}else {
							tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.clear_btn));
						}
					}
				}
			
			
			// Same classification as the tally in onCreate, so cell colors agree with the three
			// counters.
			if(!StringUtil.isEmpty(type)&& type.equals("test")){
				if(exampleSubjectMap.get(position)!=null&&StringUtil.isEmpty(exampleSubjectMap.get(position).getUserAnswer())){
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.grayblcok));
				}else if(exampleSubjectMap.get(position)!=null&&exampleSubjectMap.get(position).getTestAnswer().equals(exampleSubjectMap.get(position).getUserAnswer())){
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.clear_btn));
				}else if(exampleSubjectMap.get(position)!=null&&!exampleSubjectMap.get(position).getTestAnswer().equals(exampleSubjectMap.get(position).getUserAnswer())){
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red));
				}else{
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.grayblcok));
				}
			
			}
			return convertView;
		}
		
	}

}
