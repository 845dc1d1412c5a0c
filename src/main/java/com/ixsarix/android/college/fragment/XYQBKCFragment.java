/*
 * Requests a course tree with root "0" for the current user through XYSearchCourseApi and shows
 * the parsed KechengBean list in a ListView. onActivityCreated empties any saved bundle, looks up
 * the views, and sends the request. handlerCourseTree parses the text reply, switches between the
 * list and the ProcessResult alert, and installs a fresh adapter. A tap on the result panel sends
 * the request again.
 */
package com.ixsarix.android.college.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.QBKCFragmentAdpater;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.KechengBean;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.utils.ProcessResult;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class XYQBKCFragment extends BaseFragment {
	private ListView lvQbkcFragmentId;
	private QBKCFragmentAdpater qbkcFragmentAdpater;
	/**
	 * Replaced by the list parsed from each successful reply.
	 */
	private List<KechengBean> kechengPrentList;
	private String userid;
	private List<children> kechengChaildList;
	private ProcessResult processResult;
	private LinearLayout llviewStub;
	private TextView tv_topHeadText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_xyqbkc2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState !=null){
			// Runs after super.onActivityCreated has received the bundle, and removes all of its
			// entries.
			savedInstanceState.clear();
		}
		initfin();
		initData();
	}


	private void initfin() {
		processResult=ProcessResult.getInstants(getActivity());
		lvQbkcFragmentId= (ListView) getActivity().findViewById(R.id.lv_qbkc_fragment_id);
		llviewStub = (LinearLayout) getActivity().findViewById(R.id.qbkc_ll_procResult);
		tv_topHeadText = (TextView) getActivity().findViewById(R.id.tv_topAllCourse);
		tv_topHeadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		llviewStub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	private void initData() {
		// When user is null, userid keeps its earlier value, which is null on the first call.
		if(this.user !=null){
			this.userid = user.getUserId();
		}

		// The catch covers only exceptions thrown while starting the request; a failed HTTP reply
		// arrives in handlerCourseTree.onFailure instead.
		try {
			processResult.showAlert(-2);
			lvQbkcFragmentId.setVisibility(View.GONE);
			XYSearchCourseApi.initCourseTree("0", userid, handlerCourseTree);
		} catch (Exception e) {
			e.printStackTrace();
			processResult.showAlert(-10);
			lvQbkcFragmentId.setVisibility(View.GONE);
		}


	}


	/**
	 * Created with the fragment, so it already exists when initData first passes it to
	 * initCourseTree.
	 */
	TextHttpResponseHandler handlerCourseTree =new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			processResult.showAlert(-10);
			lvQbkcFragmentId.setVisibility(View.GONE);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {

			try {
				Map<String, Object> courseMap = XYSearchCourseApi.initCourseTreeRsPase(responseString);
				kechengPrentList = (List<KechengBean>) courseMap.get("kechengBeanList");
				if (kechengPrentList.size()<=0) {
					processResult.showAlert(2);
					lvQbkcFragmentId.setVisibility(View.GONE);
				}else{
					processResult.hideAlert();
					lvQbkcFragmentId.setVisibility(View.VISIBLE);
				}
				// A new adapter is set even for an empty list, so rows from an earlier reply are
				// dropped.
				qbkcFragmentAdpater=new QBKCFragmentAdpater(getActivity(), kechengPrentList);
				lvQbkcFragmentId.setAdapter(qbkcFragmentAdpater);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


		}
	};
}
