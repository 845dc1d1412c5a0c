/*
 * Screen that creates or edits one site and manages the management companies attached to it. Each
 * server call runs on its own background thread. The call writes its outcome into the shared
 * fields rs and remark, and sometimes into siteId, company or mMgrCompanyList. It then posts a
 * Message whose what code, 1 to 6, tells xHandler on the main thread which UI update to apply.
 * Company actions need a siteId, which comes from the edit intent or from the first successful
 * site save. Once a siteId exists, leaving the screen returns result code 55 with the site and the
 * unchanged sitePst.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.MgrCompanyAdapter;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MgrCompany;
import com.ixsarix.android.college.domain.Site;
import com.ixsarix.android.college.netapi.SmartElecStationApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.CheckUtil;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.SwipeMenu;
import com.ixsarix.android.college.widget.SwipeMenuCreator;
import com.ixsarix.android.college.widget.SwipeMenuItem;
import com.ixsarix.android.college.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 类名： SiteInfoActivity<br/>
 */
public class SiteInfoActivity extends Activity {
	private EditText et_station_site_name, et_station_site_address;
	private EditText et_site_mgr_company_name, et_site_mgr_company_tel;
	private LinearLayout ll_back, lly_mgrCompany_info;
	private RelativeLayout rl_mgrCompany_empty, rl_mgrCompany_list;
	private MgrCompanyAdapter companyAdapter;
	private SwipeMenuListView lv_mgrCompany_list;
	private ImageView iv_add_mgrCompany,iv_close;
	private Button btn_add_site,btn_finish_site,btn_save_mgr_company;
	private TextView tv_topHeadText,tv_site_mgr_company;
	// 百度地图
	private String gpsAddress = "", longitude = "", latitude = "";
	/**
	 * company is the object built by addMgrCompany or querySiteMgrCompanyList; editCompany is the
	 * list row picked from the swipe menu, which editMgrCompany and deleteMgrCompanyInfo act on.
	 */
	private MgrCompany company, editCompany;
	/**
	 * An empty siteId marks a site not yet saved; it is set from editSiteInfo or from the server
	 * reply. editMcId is checked only for company edit and delete, and remark holds the message
	 * shown on any failure.
	 */
	private String cpId = null, siteId = null, sitePst, remark, editMcId;
	private Site site, editSiteInfo;
	private AlertDialog dialog;
	private ProgressDialog progressDialog;
	private LoginInfo loginInfo;
	private List<MgrCompany> mMgrCompanyList = new ArrayList<MgrCompany>();
	/**
	 * Result of the latest server call: 1 success, -10 host connection failure, 500 any other
	 * exception, else whatever the server put in "result". Background threads write it before
	 * posting a message, and xHandler reads it after.
	 */
	private Integer rs = 1;
	/**
	 * Index of the row whose swipe menu was used last; the worker threads copy it into msg.arg1.
	 */
	private int editPosition;
	/**
	 * Each row gets two buttons, and their add order fixes the index SiteMenuItemListener switches
	 * on: 0 opens the update dialog, 1 deletes.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "open" item
			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
					0xCE)));
			// 90 dp in pixels for this screen, e.g. 270 px at a density of 3.0.
			openItem.setWidth(dp2px(90));
			openItem.setTitle(R.string.soft_btn_update);
			openItem.setTitleSize(18);
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
					0x25)));
			deleteItem.setWidth(dp2px(90));
			deleteItem.setTitle(R.string.delete_msg);
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
	};

	/**
	 * Reads the cached login and the intent extras, then takes one of two paths: with an
	 * editSiteInfo extra it fills the form and loads the site's companies, otherwise it starts a
	 * location request to prefill a new site's address.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_site_info);
		ActivityUtil.addActivity(this);
		// The login object read here is passed to every SmartElecStationApi call in this screen.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		// 获得程序传过来过来的参数
		Intent intent = getIntent();
		cpId = intent.getStringExtra("cpId");
		editSiteInfo = (Site) intent.getSerializableExtra("editSiteInfo");
		sitePst = intent.getStringExtra("sitePst");
		// Views must be looked up before either branch writes text into them.
		findViews();
		if (editSiteInfo != null) {
			siteId = editSiteInfo.getSiteID();
			tv_topHeadText.setText(R.string.update_station_site);
			et_station_site_name.setText(editSiteInfo.getSiteName());
			et_station_site_address.setText(editSiteInfo.getSiteAddress());
			// The list query runs off the main thread; message 6 then reveals the company section
			// and swaps the add button for the finish button.
			progressDialog = ProgressDialog.show(SiteInfoActivity.this, "",
					getResources().getString(
							R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					querySiteMgrCompanyList();
					Message msg = new Message();
					msg.what = 6;
					xHandler.sendMessage(msg);
				}
			}.start();
		} else {
			// 如果是添加站点，则自动定位当前的地址信息
			ElecApplication app = (ElecApplication) getApplication();
			// 获得百度定位用法实例
			LocationClient mLocationClient = app.mLocationClient;
			// The map is read right after the request is issued, so the address and coordinates
			// take whatever values it holds at that moment.
			mLocationClient.start();
			// 定位已启动时执行定位请求
			if (mLocationClient.isStarted())
				mLocationClient.requestLocation();
			// A missing key leaves the empty-string default, so a new site may start with a blank
			// address field.
			if (app.locationInfoMap.get("addrStr") != null)
				gpsAddress = app.locationInfoMap.get("addrStr").toString();
			et_station_site_address.setText(gpsAddress);
			if (app.locationInfoMap.get("longitude") != null)
				longitude = app.locationInfoMap.get("longitude").toString();
			if (app.locationInfoMap.get("latitude") != null)
				latitude = app.locationInfoMap.get("latitude").toString();
		}
		bindEvent();
		// set creator
		lv_mgrCompany_list.setMenuCreator(creator);
		lv_mgrCompany_list
				.setOnMenuItemClickListener(new SiteMenuItemListener());
	}

	/**
	 * Wires the back arrow, the two site save buttons and the add company icon. Each save path
	 * validates first, shows a progress dialog, then hands the network call to a thread.
	 */
	private void bindEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before a site is saved there is nothing to return, so back behaves normally;
				// afterwards the saved site goes back under result code 55.
				if (StringUtil.isEmpty(siteId))
					onBackPressed();
				else {
					Intent intent = new Intent(SiteInfoActivity.this,
							OwnerInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("siteInfo", editSiteInfo);
					intent.putExtras(bundle);
					intent.putExtra("mSitePst", sitePst);
					setResult(55, intent);
					finish();
				}
			}
		});
		btn_add_site.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First save: message 1 leaves the screen open and reveals the company section, so
				// companies can be attached to the site's new id.
				if (checkSiteInfo()) {
					progressDialog = ProgressDialog.show(SiteInfoActivity.this,
							"",
							getResources().getString(
									R.string.msg_operate_processing_alert),
							true);
					new Thread() {
						@Override
						public void run() {
							editSiteInfo();
							Message msg = new Message();
							msg.what = 1;
							xHandler.sendMessage(msg);
						}
					}.start();
				} else
					Toast.makeText(SiteInfoActivity.this, remark,
							Toast.LENGTH_SHORT).show();
			}
		});
		btn_finish_site.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same save as btn_add_site, but message 2 returns the site to the caller and
				// closes the screen.
				if (checkSiteInfo()) {
					progressDialog = ProgressDialog.show(SiteInfoActivity.this,
							"",
							getResources().getString(
									R.string.msg_operate_processing_alert),
							true);
					new Thread() {
						@Override
						public void run() {
							editSiteInfo();
							Message msg = new Message();
							msg.what = 2;
							xHandler.sendMessage(msg);
						}
					}.start();
				} else
					Toast.makeText(SiteInfoActivity.this, remark,
							Toast.LENGTH_SHORT).show();
			}
		});
		// Each tap inflates a fresh dialog and repoints the shared EditText fields at its views,
		// which addMgrCompany and checkMgrCompanyInfo then read.
		iv_add_mgrCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(SiteInfoActivity.this)
						.create();
				View mgrCompanyView = LayoutInflater.from(
						SiteInfoActivity.this).inflate(
						R.layout.activity_add_site_mgr_company, null);
				mgrCompanyView.setBackgroundResource(android.R.color.white);
				iv_close = (ImageView) mgrCompanyView
						.findViewById(R.id.iv_close);
				btn_save_mgr_company = (Button) mgrCompanyView
						.findViewById(R.id.btn_save_mgr_company);
				et_site_mgr_company_name = (EditText) mgrCompanyView
						.findViewById(R.id.et_site_mgr_company_name);
				et_site_mgr_company_tel = (EditText) mgrCompanyView
						.findViewById(R.id.et_site_mgr_company_tel);
				btn_save_mgr_company
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Type 1 is add: ids for the edit case are not required, but cpId,
								// siteId, name and a valid cellphone number are.
								if (checkMgrCompanyInfo(1)) {
									progressDialog = ProgressDialog.show(
											SiteInfoActivity.this,
											"",
											getResources()
													.getString(
															R.string.msg_operate_processing_alert),
											true);
									new Thread() {
										@Override
										public void run() {
											addMgrCompany();
											Message msg = new Message();
											msg.what = 3;
											xHandler.sendMessage(msg);
										}
									}.start();
								} else
									Toast.makeText(SiteInfoActivity.this,
											remark, Toast.LENGTH_SHORT).show();
							}
						});
				iv_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Not cancelable, so only the close icon or a successful save (message 3)
				// dismisses it.
				dialog.setView(mgrCompanyView, 0, 0, 0, 0);
				dialog.setCancelable(false);
				dialog.show();
				// Makes the dialog span the full width, with its height fitting the content.
				dialog.getWindow().setLayout(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
	}

	/**
	 * 添加管理公司
	 */
	private void addMgrCompany() {
		// Builds a company from the dialog fields and the current cpId and siteId, then sends it
		// to the server. The returned "mgrId" becomes the company's id, so later edits and deletes
		// of this row can reference it.
		try {
			company = new MgrCompany();
			company.setCpId(cpId);
			company.setSiteId(siteId);
			company.setMcName(et_site_mgr_company_name.getText().toString());
			company.setManagerTel(et_site_mgr_company_tel.getText().toString());
			Map<String, String> map = SmartElecStationApi
					.editStationMgrCompanyInfo(loginInfo, company);
			// A missing "result" gives String.valueOf(null) = "null", and parseInt then throws, so
			// the generic catch sets rs to 500.
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
			// The id is stored even if result is not 1; xHandler adds the company to the list only
			// when rs is 1.
			company.setMcId(String.valueOf(map.get("mgrId")));
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}

	/**
	 * 编辑管理公司
	 */
	private void editMgrCompany() {
		// Edits the list row object in place before the call, keeping its old name and phone to
		// restore on failure.
		String oldName = editCompany.getMcName();
		String oldTel = editCompany.getManagerTel();
		try {
			editCompany.setMcName(et_site_mgr_company_name.getText().toString());
			editCompany.setManagerTel(et_site_mgr_company_tel.getText()
					.toString());
			Map<String, String> map = SmartElecStationApi
					.editStationMgrCompanyInfo(loginInfo, editCompany);
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
		// For example, renaming "A" to "B" when the server answers 0 puts the name back to "A", so
		// the visible row never shows unsaved data.
		if (rs != 1) {
			editCompany.setMcName(oldName);
			editCompany.setManagerTel(oldTel);
		}
	}

	/**
	 * 删除管理公司
	 */
	private void deleteMgrCompanyInfo() {
		// Sends the picked row to the server; the row leaves the list only in xHandler when rs is
		// 1.
		try {
			Map<String, String> map = SmartElecStationApi
					.deleteStationMgrCompanyInfo(loginInfo, editCompany);
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}

	/**
	 * 查询管理公司列表
	 */
	@SuppressWarnings("unchecked")
	private void querySiteMgrCompanyList() {
		// Asks the server for the companies of the site being edited. It runs only from the edit
		// branch of onCreate, where editSiteInfo is known to be set.
		try {
			company = new MgrCompany();
			company.setCpId(cpId);
			company.setSiteId(editSiteInfo.getSiteID());
			Map<String, Object> map = SmartElecStationApi
					.querySiteMgrCompanyList(loginInfo, company);
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
			// The server's list object replaces the field, and later add, set and remove calls
			// change it in place; it may be null if the reply has no "mgrList".
			mMgrCompanyList = (List<MgrCompany>) map.get("mgrList");
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}

	/**
	 * 检查管理公司信息
	 * 
	 * @param type
	 */
	private boolean checkMgrCompanyInfo(int type) {
		// type is 1 for add, 2 for edit and 3 for delete. The checks run in order, and the first
		// one that fails sets remark. For example, type 3 with an empty editMcId stops at the
		// first check, while type 3 with all ids present passes without reading the text fields.
		boolean isPass = false;
		if ((type == 2 || type == 3) && StringUtil.isEmpty(editMcId))
			remark = getResources().getString(R.string.site_mgr_company_id_is_empty);
		else if (StringUtil.isEmpty(cpId))
			remark = getResources().getString(R.string.station_owner_id_is_empty);
		else if (StringUtil.isEmpty(siteId))
			remark = getResources().getString(R.string.station_site_id_is_empty);
		else if (type == 1 || type == 2) {
			if (StringUtil.isEmpty(et_site_mgr_company_name.getText()
					.toString()))
				remark = getResources().getString(R.string.site_mgr_company_name_is_empty);
			else if (StringUtil.isEmpty(et_site_mgr_company_tel.getText()
					.toString()))
				remark = getResources().getString(R.string.site_mgr_company_tel_is_empty);
			else if (!CheckUtil.isCellphone((et_site_mgr_company_tel.getText()
					.toString())))
				remark = getResources().getString(R.string.site_mgr_company_tel_is_not_pass);
			else
				isPass = true;
		} else
			isPass = true;
		return isPass;
	}

	/**
	 * 编辑站点信息
	 */
	private void editSiteInfo() {
		// Saves the form as a site. An empty siteId makes this a new site on the server, and on
		// success the site object becomes editSiteInfo for the back handlers and message 2.
		try {
			site = new Site();
			site.setSiteID(siteId);
			site.setCpID(cpId);
			site.setSiteName(et_station_site_name.getText().toString());
			site.setSiteAddress(et_station_site_address.getText().toString());
			// 站点经纬度
			site.setGpsLocation(longitude + "," + latitude);
			Map<String, String> map = SmartElecStationApi.editStationSiteInfo(
					loginInfo, site);
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
			// On success the server's siteId replaces the local one. An empty siteId on the first save means
			// "add", and after that the returned id makes later saves, company calls and back
			// navigation treat the site as existing.
			if (rs == 1) {
				siteId = String.valueOf(map.get("siteId"));
				site.setSiteID(siteId);
				editSiteInfo = site;
			}
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}

	/**
	 * 检查站点信息
	 */
	private boolean checkSiteInfo() {
		// Name first, then address; only the first missing field is reported through remark.
		boolean isPass = false;
		if (StringUtil.isEmpty(et_station_site_name.getText().toString()))
			remark = getResources().getString(
					R.string.station_site_name_is_empty);
		else if (StringUtil.isEmpty(et_station_site_address.getText()
				.toString()))
			remark = getResources().getString(
					R.string.station_site_address_is_empty);
		else
			isPass = true;
		return isPass;
	}

	/**
	 * 查找视图
	 */
	private void findViews() {
		// Defaults the title to the add text; onCreate overrides it when editing.
		btn_add_site = (Button) findViewById(R.id.btn_add_site);
		btn_finish_site = (Button) findViewById(R.id.btn_finish_site);
		et_station_site_name = (EditText) findViewById(R.id.et_station_site_name);
		et_station_site_address = (EditText) findViewById(R.id.et_station_site_address);
		lly_mgrCompany_info = (LinearLayout) findViewById(R.id.lly_mgrCompany_info);
		iv_add_mgrCompany = (ImageView) findViewById(R.id.iv_add_mgrCompany);
		rl_mgrCompany_empty = (RelativeLayout) findViewById(R.id.rl_mgrCompany_empty);
		rl_mgrCompany_list = (RelativeLayout) findViewById(R.id.rl_mgr_company_list);
		lv_mgrCompany_list = (SwipeMenuListView) findViewById(R.id.lv_mgrCompany_list);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText(R.string.add_station_site);
	}

	// 触发一个消息实现等待框取消
	private Handler xHandler = new Handler() {
		// Created as a field, so it is bound to the main thread's looper and can touch views.
		// Message 6 updates the UI whatever rs is; the other codes act only when rs is 1.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (rs == 1) {
					lly_mgrCompany_info.setVisibility(LinearLayout.VISIBLE);
					btn_finish_site.setVisibility(Button.VISIBLE);
					btn_add_site.setVisibility(Button.GONE);
				}
			} else if (msg.what == 2) {
				if (rs == 1) {
					Intent intent = new Intent(SiteInfoActivity.this,
							OwnerInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("siteInfo", site);
					intent.putExtras(bundle);
					intent.putExtra("mSitePst", sitePst);
					setResult(55, intent);
					finish();
				}
			} else if (msg.what == 3) {
				if (rs == 1) {
					dialog.dismiss();
					rl_mgrCompany_empty.setVisibility(RelativeLayout.GONE);
					rl_mgrCompany_list.setVisibility(RelativeLayout.VISIBLE);
					lly_mgrCompany_info.setVisibility(LinearLayout.VISIBLE);
					// With no list or an empty one, a new list and adapter are made, so the added
					// company lands in the list the adapter displays.
					if (mMgrCompanyList == null || mMgrCompanyList.size() == 0) {
						mMgrCompanyList = new ArrayList<MgrCompany>();
						companyAdapter = new MgrCompanyAdapter(mMgrCompanyList,
								R.layout.listitem_site_mgr_company,
								SiteInfoActivity.this);
						lv_mgrCompany_list.setAdapter(companyAdapter);
					}
					mMgrCompanyList.add(company);
					companyAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 4) {
				// 编辑管理公司
				if (rs == 1) {
					dialog.dismiss();
					// editCompany is already the object at this index and was edited in place; the
					// set keeps the position and refreshes the row.
					mMgrCompanyList.set(msg.arg1, editCompany);
					companyAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 5) {
				// 删除管理公司
				if (rs == 1) {
					// arg1 is an int, so this removes by index, not by object.
					mMgrCompanyList.remove(msg.arg1);
					if (mMgrCompanyList == null
							|| mMgrCompanyList.size() == 0) {
						rl_mgrCompany_empty
								.setVisibility(RelativeLayout.VISIBLE);
						rl_mgrCompany_list.setVisibility(RelativeLayout.GONE);
					}
					companyAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 6) {
				// Runs even when the query failed: the company section and finish button still
				// appear, with the empty placeholder when no list arrived.
				if (mMgrCompanyList != null && mMgrCompanyList.size() != 0) {
					rl_mgrCompany_empty.setVisibility(RelativeLayout.GONE);
					rl_mgrCompany_list.setVisibility(RelativeLayout.VISIBLE);
				} else {
					rl_mgrCompany_empty.setVisibility(RelativeLayout.VISIBLE);
					rl_mgrCompany_list.setVisibility(RelativeLayout.GONE);
				}
				lly_mgrCompany_info.setVisibility(LinearLayout.VISIBLE);
				btn_finish_site.setVisibility(Button.VISIBLE);
				btn_add_site.setVisibility(Button.GONE);
				companyAdapter = new MgrCompanyAdapter(mMgrCompanyList,
						R.layout.listitem_site_mgr_company,
						SiteInfoActivity.this);
				lv_mgrCompany_list.setAdapter(companyAdapter);
			}
			// Every code reaches here, so the progress dialog opened before each thread is always
			// closed, and any failure is shown as a toast.
			progressDialog.dismiss();
			if (rs != 1)
				Toast.makeText(SiteInfoActivity.this, remark,
						Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the ll_back handler: a plain back before the first save, otherwise result
		// 55 with editSiteInfo. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEmpty(siteId))
				onBackPressed();
			else {
				Intent intent = new Intent(SiteInfoActivity.this,
						OwnerInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("siteInfo", editSiteInfo);
				intent.putExtras(bundle);
				intent.putExtra("mSitePst", sitePst);
				setResult(55, intent);
				finish();
			}
			return true;
		}
		// Other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Converts density-independent pixels to whole pixels, cutting off the fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * <p>
	 * 标题：SiteMenuItemListener
	 * </p>
	 * 
	 * <p>
	 * 功能描述：侧边按钮事件监听器
	 * </p>
	 */
	class SiteMenuItemListener implements
			SwipeMenuListView.OnMenuItemClickListener {
		/**
		 * Records which row was swiped and copies its id into editMcId for checkMgrCompanyInfo. It
		 * also stamps the current cpId onto the row object before either action.
		 */
		@Override
		public void onMenuItemClick(final int position, SwipeMenu menu,
				int index) {
			editPosition = position;
			editCompany = mMgrCompanyList.get(position);
			editCompany.setCpId(cpId);
			editMcId = editCompany.getMcId();
			switch (index) {
			case 0:
				// Reuses the add layout with the edit title and the row's current values filled
				// in; saving goes through type 2 checks and message 4.
				dialog = new AlertDialog.Builder(SiteInfoActivity.this)
						.create();
				View mgrCompanyView = LayoutInflater.from(
						SiteInfoActivity.this).inflate(
						R.layout.activity_add_site_mgr_company, null);
				mgrCompanyView.setBackgroundResource(android.R.color.white);
				iv_close = (ImageView) mgrCompanyView
						.findViewById(R.id.iv_close);
				tv_site_mgr_company = (TextView) mgrCompanyView
						.findViewById(R.id.tv_site_mgr_company);
				tv_site_mgr_company
						.setText(R.string.update_site_mgr_company);
				btn_save_mgr_company = (Button) mgrCompanyView
						.findViewById(R.id.btn_save_mgr_company);
				et_site_mgr_company_name = (EditText) mgrCompanyView
						.findViewById(R.id.et_site_mgr_company_name);
				et_site_mgr_company_name
						.setText(editCompany.getMcName());
				et_site_mgr_company_tel = (EditText) mgrCompanyView
						.findViewById(R.id.et_site_mgr_company_tel);
				et_site_mgr_company_tel.setText((editCompany
						.getManagerTel()));
				btn_save_mgr_company
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (checkMgrCompanyInfo(2)) {
									progressDialog = ProgressDialog.show(
											SiteInfoActivity.this,
											"",
											getResources()
													.getString(
															R.string.msg_operate_processing_alert),
											true);
									new Thread() {
										@Override
										public void run() {
											editMgrCompany();
											Message msg = new Message();
											msg.what = 4;
											// Carries the row index so message 4 replaces the item
											// at that position.
											msg.arg1 = editPosition;
											xHandler.sendMessage(msg);
										}
									}.start();
								} else
									Toast.makeText(SiteInfoActivity.this,
											remark, Toast.LENGTH_SHORT).show();
							}
						});
				iv_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setView(mgrCompanyView, 0, 0, 0, 0);
				dialog.setCancelable(false);
				dialog.show();
				dialog.getWindow().setLayout(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				break;
			case 1:
				// Type 3 needs only editMcId, cpId and siteId, because delete sends no edited
				// text.
				if (checkMgrCompanyInfo(3)) {
					progressDialog = ProgressDialog.show(SiteInfoActivity.this,
							"",
							getResources().getString(
									R.string.msg_operate_processing_alert),
							true);
					new Thread() {
						@Override
						public void run() {
							deleteMgrCompanyInfo();
							Message msg = new Message();
							msg.what = 5;
							msg.arg1 = editPosition;
							xHandler.sendMessage(msg);
						}
					}.start();
				} else
					Toast.makeText(SiteInfoActivity.this, remark,
							Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
