/*
 * Lists the organizations a user has joined, showing each display name with a cancel button. A
 * cancel click sends JoiningMechanismApi.cencelOrg with the stored user id, the constant 1 and the
 * row's course id, org id and display name. On a reply with rs == 1 it calls the JoiningMechanism
 * screen's initData, and the adapter itself never removes the row. Network failures and parse
 * errors show a toast.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.JoiningMechanism;
import com.ixsarix.android.college.domain.Jigou;
import com.ixsarix.android.college.netapi.JoiningMechanismApi;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 加入机构adpater
 * 
 */
public class JoiningMechanismAdpater extends BaseAdapter {

	List<Jigou> mData;
	Context mContext;
	/**
	 * Sent unchanged with every cancel request made by this adapter.
	 */
	String userid;
	/**
	 * Called back after a cancel succeeds, so it must be the live screen that owns this adapter.
	 */
	JoiningMechanism joiningMechanism;

	public JoiningMechanismAdpater(JoiningMechanism joiningMechanism,
			List<Jigou> data, Context mContext, String userid) {
		this.mData = data;
		this.mContext = mContext;
		this.userid = userid;
		this.joiningMechanism = joiningMechanism;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_joining_mench_view, null);

			hoder.tv_orgName = (TextView) convertView.findViewById(R.id.tv_orgName);
			hoder.bt_cencel = (Button) convertView.findViewById(R.id.bt_cencel);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		Jigou jigou = mData.get(position);

		// getOrgDisName must not be null; the literal text "null" is shown as a single space
		// instead.
		hoder.tv_orgName
				.setText(jigou.getOrgDisName().equals("null") ? " " : jigou
						.getOrgDisName());
		// A new listener is built per bind, so each click cancels the organization currently shown
		// in that recycled row.
		hoder.bt_cencel.setOnClickListener(new MyOnClickLListener(jigou, position));
		return convertView;
	}

	class MyOnClickLListener implements View.OnClickListener {

		/**
		 * Each listener owns its own response handler, which makes no use of the listener's row
		 * fields.
		 */
		TextHttpResponseHandler cenOrgHanlder = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// rs is read through toString and parseInt, so an Integer or a numeric string
					// both work; a missing rs throws and falls into the toast below.
					int rs = Integer.parseInt(JoiningMechanismApi.cencelOrgRsParse(responseString).get("rs").toString());
					// Any rs other than 1 is ignored with no message, and the list is left as it
					// is.
					if (rs == 1) {
						joiningMechanism.initData();
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}

		};
		Jigou data;
		int position;
		
		public MyOnClickLListener(Jigou data,int position) {
			this.data = data;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Catches exceptions thrown while the request is built or sent; server errors arrive
			// in onFailure instead.
			try {
				JoiningMechanismApi.cencelOrg(userid, 1,
						data.getCourseId(), data.getOrgId(),
						data.getOrgDisName(), cenOrgHanlder);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		}

	}

	static class ViewHoder {
		TextView tv_orgName;
		Button bt_cencel;
		LinearLayout ll_towerQuexian ; 
	}
}
