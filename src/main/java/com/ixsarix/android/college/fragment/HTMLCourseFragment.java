/*
 * Shows one fixed server page in a WebView once the activity is created, with JavaScript and zoom
 * controls enabled, a single-column layout and UTF-8 as the default text encoding.
 */
package com.ixsarix.android.college.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseFragment;

public class HTMLCourseFragment extends BaseFragment {

	private WebView web_activitys_home;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.html_course_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHtml();
	}

	private void initHtml() {
		// The WebView is looked up through the activity, so the fragment's layout must already be
		// attached, which holds by onActivityCreated.
		web_activitys_home= (WebView) getActivity().findViewById(R.id.web_activitys_home);
		WebSettings settings = web_activitys_home.getSettings();
		//启用JavaScript并设置可以支持缩放
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);  
        settings.setBuiltInZoomControls(true);
        //设置页面上显示可以全部内容,即相当于在电脑上观察移动页面
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      //设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
		// Every instance loads the same page, because the request carries a fixed file id.
		web_activitys_home.loadUrl("http://courses.example:8829/struts/sm/showHtmlYkt.do?fileId=560000000000578");
	}

}
