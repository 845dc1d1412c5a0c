/*
 * Serves as a base for the app's fragments. onCreate captures the host activity and loads the
 * cached login into user and isLogin. setUserVisibleHint copies the visibility hint into
 * isVisible. checkResponseMap checks server replies: an rs of 1000 sends the user to
 * LoginActivity, and any other rs except 1 shows the reply's msg as a toast. showToast and
 * isTimeOut both use activity, so they must only be called after onCreate.
 */
package com.ixsarix.android.college.base;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ToastCommom;

import java.util.ArrayList;
import java.util.Map;

public class BaseFragment extends Fragment {
	protected boolean isVisible;
	/**
	 * Stays null until onCreate.
	 */
	protected FragmentActivity activity;
	protected boolean isLogin = false;
	protected LoginInfo user ;
	/**
	 * Delegates to BaseActivity.getDummyData.
	 */
	public static ArrayList<String> getDummyData(){
		return BaseActivity.getDummyData();
	}

	/**
	 * An empty hook that subclasses can override.
	 */
	protected void isLook(){
		return;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Runs the login check at creation time; subclasses can call toLogin again to refresh user
		// and isLogin.
		toLogin();
	}
	public void toLogin(){
		//判断是否已登录
    	user = (LoginInfo) AppCache.get("LOGININFO_OBJ", this.getActivity());
		// isLogin is true only when a cached LoginInfo exists.
		isLogin = (user != null);
	}
	
	/**
	 * 返回超时处理
	 * @param result
	 * @return
	 */
	public boolean isTimeOut(int result){
		// An rs of 1000 opens LoginActivity with the isTimeOut extra set to true and returns true,
		// telling the caller to stop handling the reply.
		if(1000 == result){
			Intent intent = new Intent(activity, LoginActivity.class);
	   		intent.putExtra("isTimeOut", true);
			startActivity(intent);
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back after super has stored it.
		if (getUserVisibleHint()) {
			isVisible = true;
		} else {
			isVisible = false;
		}
	}
	
	protected void setDummyData(ListView listView) {
	}
	public void showToast(String msg) {
		// The toast is built on toast_layout_root, looked up in the host activity's layout.
		ToastCommom.createToastConfig().ToastShow(activity, (ViewGroup) activity.findViewById(R.id.toast_layout_root), msg);
	}
	
	/**
	 * 解析请求返回数据
	 * @param map
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected boolean checkResponseMap(Map<String,Object> map){
		// rs must be an Integer: a missing key throws on unboxing, and a value of another type
		// throws ClassCastException.
		int result = (Integer)map.get("rs");
		String remark = (String) map.get("msg");
		// The timeout check runs first, so an rs of 1000 goes to login without also showing a
		// toast.
		if(isTimeOut(result)){
			return false;
		}
		if(!isSuccess(result)){
			showToast(remark);
			return false;
		}
		return true;
	}
	
	/**
	 * 判断返回是否成功
	 * @param rs
	 * @return
	 */
	public boolean isSuccess(int rs){
		// Only an rs of exactly 1 counts as success.
		if(rs == 1){
			return true;
		}else{
			return false;
		}
	}


}
