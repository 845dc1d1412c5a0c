/*
 * Lets a student rate each teacher of an offline class and the training school, then submits the
 * ratings together with a free-text opinion. onCreate reads offlineUserId, binds the views and
 * then fetches the evaluation record. Its comma-separated trainTeacher string becomes one Teacher
 * per name, each starting at rating "1", while offlineClassId and orgEvaluation are kept for the
 * submit. The form stays hidden until that reply arrives, and the empty view is shown instead when
 * there are no teachers or the request fails. Each row's radio group writes into its own Teacher,
 * and the school group writes orgEvaluation, so submitEvaluation sends the same objects the screen
 * edited.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adorkable.iosdialog.AlertDialog;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.Teacher;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCTrainEvaluateActivity extends BaseToActivity {

	private ScrollView scrollView;
	private RecyclerView teacherRecyclerView;
	private RadioGroup radioGroup;
	private EditText suggestionEditText;
	private Button submitButton;
	private View emptyView;  // 引入空布局

	private String offlineUserId;
	private String offlineClassId;
	/**
	 * Shared by reference with the adapter; row edits change these objects directly, and
	 * submitEvaluation sends this list as it is.
	 */
	private final List<Teacher> teachers = new ArrayList<>();
	private TeacherEvaluationAdapter adapter;
	/**
	 * School rating code from 1 to 4, one per school radio button; starts at 1.
	 */
	private int orgEvaluation = 1;
	private final ApiService api = ApiProvider.getApiService();

	@SuppressLint("NonConstantResourceId")
	private void bindViews() {
		scrollView = findViewById(R.id.scroll_view);
		teacherRecyclerView = findViewById(R.id.teacher_recycler_view);
		radioGroup = findViewById(R.id.school_management_radio_group);
		suggestionEditText = findViewById(R.id.suggestion_edit_text);
		submitButton = findViewById(R.id.submit_button);
		emptyView = findViewById(R.id.ll_no_data); // 绑定空布局
		// Both panels start hidden, so neither shows until loadTeachers decides which one applies.
		scrollView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		adapter = new TeacherEvaluationAdapter(teachers);
		teacherRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		teacherRecyclerView.setAdapter(adapter);
		radioGroup.setOnCheckedChangeListener((group, checkedId) -> onOrgEvaluationChecked(group, checkedId));
	}

	private void onOrgEvaluationChecked(RadioGroup group, int checkedId) {
		// Maps the checked button to codes 1 through 4; any other id leaves orgEvaluation
		// unchanged.
		switch (checkedId) {
			case R.id.school_satisfied_radio_button:
				orgEvaluation = 1;
				break;
			case R.id.school_satisfactory_radio_button:
				orgEvaluation = 2;
				break;
			case R.id.school_general_radio_button:
				orgEvaluation = 3;
				break;
			case R.id.school_unsatisfied_radio_button:
				orgEvaluation = 4;
				break;
		}
	}

	private void onSubmitClick(View view) {
		submitEvaluation();
	}

	private void loadTeachers() {
		NetRequestUtils.subscribeContextWithProgress(api.toStudentEvaluation(offlineUserId), this, new HttpCallBack<ResponseResult>() {

			@SuppressLint("NotifyDataSetChanged")
			@Override
			public void onSuccess(ResponseResult result) {
				if (result.data != null) {
					// The reply body is an untyped map, so each field is cast to the type this
					// code expects.
					Map data = (Map) result.data;
					offlineClassId = (String) data.get("offlineClassId");
					String trainTeacher = (String) data.get("trainTeacher");
					// A missing orgEvaluation falls back to 1, the same default the field starts
					// with.
					orgEvaluation = data.get("orgEvaluation") != null ? (int) data.get("orgEvaluation") : 1;
					// With no teacher names there is nothing to rate, so the empty view replaces
					// the form.
					if (trainTeacher == null || trainTeacher.isEmpty()) {
						scrollView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);  // 显示空布局
					} else {
						scrollView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);  // 隐藏空布局
						// Names are split on commas without trimming. Example: "A,B" gives two
						// Teacher rows, both rated "1" until the student changes them.
						String[] teacherNames = trainTeacher.split(",");
						// Cleared first so that loading again does not add duplicate rows.
						teachers.clear();
						for (String teacherName : teacherNames) {
							Teacher teacher = new Teacher();
							teacher.setTrainTeacher(teacherName);
							teacher.setTeacherEvaluation("1");
							teachers.add(teacher);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				scrollView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);  // 显示空布局
			}
		});
	}

	private void submitEvaluation() {
		String opinion = suggestionEditText.getText().toString();
		Map<String, Object> params = new HashMap<>();
		// The Teacher objects go into the body as they are, each carrying its name and its current
		// rating code as a string.
		params.put("teacherEvaluationList", teachers);
		// offlineClassId comes from the loadTeachers reply and is null if that reply has not
		// arrived.
		params.put("offlineClassId", offlineClassId);
		params.put("orgEvaluation", orgEvaluation);
		params.put("otherOpinion", opinion);

		NetRequestUtils.subscribeContextWithProgress(api.addStudentEvaluation(params), this, new HttpCallBack<ResponseResult>() {
			@SuppressLint("NotifyDataSetChanged")
			@Override
			public void onSuccess(ResponseResult result) {
				// The dialog's button calls finish, so a successful submit closes the screen once
				// the student confirms.
				showSuccessDialog();
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
			}
		});
	}

	private void init() {
		setStatusBar(false);
		initBlackBackButton();
		setTitleStyle("培训评价",R.color.color_222222,true);
		offlineUserId = getIntent().getStringExtra("offlineUserId");
	}


	private void showSuccessDialog() {
		new AlertDialog(this).init()
				.setTitle("评价完成")
				.setMsg("感谢您对于我们的培训学校的宝贵评价。\n")
				.setNegativeButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cctrain_evaluate);
		// init runs first so offlineUserId is set before loadTeachers sends it; bindViews must
		// come before loadTeachers and the click listener because both use the bound views.
		init();
		bindViews();
		loadTeachers();
		submitButton.setOnClickListener(view -> onSubmitClick(view));
	}

	private static class TeacherEvaluationAdapter extends RecyclerView.Adapter<TeacherEvaluationAdapter.TeacherViewHolder> {

		/**
		 * The same list instance the activity fills, so calling notifyDataSetChanged there is
		 * enough to refresh the rows.
		 */
		private final List<Teacher> teachers;

		public TeacherEvaluationAdapter(List<Teacher> teachers) {
			this.teachers = teachers;
		}

		@Override
		public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
			Teacher teacher = teachers.get(position);
			holder.bind(teacher);
		}

		@NonNull
		@Override
		public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_teacher_evaluation, parent, false);
			return new TeacherViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return teachers.size();
		}

		static class TeacherViewHolder extends RecyclerView.ViewHolder {

			private final TextView nameText;
			private final RadioGroup evaluationGroup;

			public TeacherViewHolder(@NonNull View itemView) {
				super(itemView);
				nameText = itemView.findViewById(R.id.teacher_name_text_view);
				evaluationGroup = itemView.findViewById(R.id.evaluation_radio_group);
			}

			/**
			 * Stores the rating as one of the string codes "1" to "4"; an unrecognised id changes
			 * nothing.
			 */
			private static void setEvaluation(Teacher teacher, RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.satisfied_radio_button:
						teacher.setTeacherEvaluation("1");
						break;
					case R.id.satisfactory_radio_button:
						teacher.setTeacherEvaluation("2");
						break;
					case R.id.general_radio_button:
						teacher.setTeacherEvaluation("3");
						break;
					case R.id.unsatisfied_radio_button:
						teacher.setTeacherEvaluation("4");
						break;
				}
			}

			@SuppressLint("NonConstantResourceId")
			public void bind(Teacher teacher) {
				nameText.setText(teacher.getTrainTeacher());
				// Each bind shows the teacher's stored rating, "satisfied" for "1" or anything else.
				evaluationGroup.setOnCheckedChangeListener(null);
				String evaluation = teacher.getTeacherEvaluation();
				evaluationGroup.check("2".equals(evaluation) ? R.id.satisfactory_radio_button
						: "3".equals(evaluation) ? R.id.general_radio_button
						: "4".equals(evaluation) ? R.id.unsatisfied_radio_button
						: R.id.satisfied_radio_button);
				// Reattached with a lambda that captures the Teacher bound now, so later taps
				// update the right object.
				evaluationGroup.setOnCheckedChangeListener(
						(group1, checkedId) -> TeacherViewHolder.setEvaluation(teacher, group1, checkedId));
			}
		}
	}
}
