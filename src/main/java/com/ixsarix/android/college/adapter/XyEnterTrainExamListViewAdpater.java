package com.ixsarix.android.college.adapter;

import android.content.Context;

import com.ixsarix.android.college.domain.Exambean;

import java.util.List;

/**
 * Enterprise-training exams: shown like the exam list (course name, session and date per row).
 */
public class XyEnterTrainExamListViewAdpater extends XyExamListViewAdpater {

	public XyEnterTrainExamListViewAdpater(Context context, List<Exambean> list) {
		super(context, list);
	}
}
