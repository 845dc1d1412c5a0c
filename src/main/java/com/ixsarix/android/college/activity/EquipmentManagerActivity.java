/*
 * Shows a paged, pull-to-refresh list of equipment for the site, team and sub ids passed in the
 * starting intent. onCreate binds the views, reads the extras and fetches page 1 on a background
 * thread; xHandler then draws the rows on the main thread. Refresh and load-more reuse
 * getEquInfoList, which reads the shared fields typeCode, currentPage and pageSize and, as side
 * effects, writes result, remark and totalCnt. Each caller reads result right after that call
 * returns. The add, search and scan controls forward the same extras to another screen and finish
 * this one.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.camera.CaptureActivity;
import com.ixsarix.android.college.domain.EquInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EquipmentManageApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 设备管理
 */
@SuppressLint("HandlerLeak")
public class EquipmentManagerActivity extends Activity implements PullDownListView.OnRefreshListioner{

	/**
	 * Wraps mListView and calls back onRefresh and onLoadMore, since this activity registers
	 * itself as its refresh listener.
	 */
	private PullDownListView mPullDownView;
	public ListView mListView;
	

			
	private ImageView iv_spn;
	private RelativeLayout rl_search;
	private Button btn_top;
	private ImageButton imgBtn_top;
	private TextView tv_equCode;
	private ProcessResult processResult;
    private LoginInfo user;
    public String cpId;
    public String siteId;
    public String subId;
    public String typeCode;
    public String qteqId;
    public String intType;
    public String code;

    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    /**
     * Rows currently shown: a refresh replaces the whole list and a load-more appends to it. It
     * can become null when a refresh request fails.
     */
    List<EquInfo> infoList=new ArrayList<EquInfo>();
    public Handler mHandler = new Handler();
    /**
     * pageSize and currentPage go out with every request; totalCnt is the server's total count and
     * decides whether more pages can be loaded.
     */
    private int pageSize=10;  //每页调用10条记录
     private int currentPage=1; //默认第一页
     private  int totalCnt = 0;
	public String codeVal;
   String remark;
   
     /**
      * Status of the last fetch: -10 when the host can't be reached and 500 for any other
      * exception. The handlers turn a result of 1 with no rows into 2; it stays null until the
      * first fetch ends.
      */
     private Integer result = null;
    /** 加载数据完成标志 */
	private Handler xHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showRows();
			Utility.setListViewHeightBasedOnChildren(mListView);
			// A successful reply with no rows becomes code 2, so it is shown through showAlert
			// like any other non-1 code.
			if(1 == result && (infoList == null || infoList.size() == 0)){
				result = 2;
			}
			processResult.hideAlert();
			if(result !=null  && result !=1){
				processResult.showAlert(result);
			}
			setShow();
			mPullDownView.setVisibility(View.VISIBLE);
		}
	};
	public String siteType;
	public String record;
	public String subName;
	public ProgressDialog processProgress;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_equipment_list);
        ActivityUtil.addActivity(this);      
        // findView has to run before getData, because getData sets text and visibility on the
        // views that findView looks up.
        findView();
        bandEvent();
        getData();
        // user is assigned before the thread starts because the request sends it.
        user= (LoginInfo) AppCache.get("LOGININFO_OBJ",this);
        processResult=ProcessResult.getInstants(this);
        // The alert with code -2 stays up until xHandler calls hideAlert.
        processResult.showAlert(-2);
      
        // The message carries no data; the handler reads infoList and result, which this thread
        // has already written.
        new Thread(){
    		public void run() {
    			infoList=getEquInfoList();
    			Message msg = new Message();
    			xHandler.sendMessage(msg);
    		};
    	}.start();
    	
    }
    

private void getData() {
	typeCode = getIntent().getStringExtra("typeCode");
	code = getIntent().getStringExtra("code");
	record = getIntent().getStringExtra("record");
	siteType = getIntent().getStringExtra("siteType");
	intType = getIntent().getStringExtra("intType");
	subName= getIntent().getStringExtra("subName");
	
	cpId = getIntent().getStringExtra("cpId");
    siteId = getIntent().getStringExtra("siteId");
    subId = getIntent().getStringExtra("subId");
    codeVal = getIntent().getStringExtra("codeVal");
    if(!StringUtil.isEmpty(codeVal)){
    	tv_equCode.setText(codeVal);
    }
    //班组
    if("1".equals(siteType)){
    	btn_top.setBackgroundResource(R.drawable.add);
    	btn_top.setVisibility(View.VISIBLE);
    }
    // The scan button is hidden only for siteType "2" together with intType "1"; every other
    // combination shows it.
    if("2".equals(siteType) && "1".equals(intType)) {
    	imgBtn_top.setVisibility(View.GONE);
    }else{
    	imgBtn_top.setBackgroundResource(R.drawable.saomiao_selelctor);
    	imgBtn_top.setVisibility(View.VISIBLE);
    }
}

private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("设备管理");
	    
        mPullDownView = (PullDownListView) findViewById(R.id.equ_list);
        mPullDownView.setRefreshListioner(this);
        mListView = mPullDownView.mListView;
        
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        tv_equCode = (TextView) findViewById(R.id.tv_equCode);
        iv_spn = (ImageView) findViewById(R.id.iv_spn);
        btn_top = (Button) findViewById(R.id.btn_top);
        imgBtn_top = (ImageButton) findViewById(R.id.imgBtn_top1);
}

	private void bandEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			onBackPressed();
			}
		});
		//设备类型选择下拉框
		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(EquipmentManagerActivity.this,EquipmentSortActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("cpId", cpId);
				intent.putExtra("siteId", siteId);
				intent.putExtra("subId", subId);
				intent.putExtra("record",record);
				intent.putExtra("siteType", siteType);
				intent.putExtra("intType", intType);
				intent.putExtra("forType", "1");
				startActivity(intent);
				finish();
			}
		});
		//添加设备
		btn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent=new Intent(EquipmentManagerActivity.this,EquipmentSortActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("cpId", cpId);
			intent.putExtra("siteId", siteId);
			intent.putExtra("subId", subId);
			intent.putExtra("record", record);
			intent.putExtra("siteType", siteType);
			intent.putExtra("intType", intType);
			intent.putExtra("forType", "2");
			startActivity(intent);
			finish();
			}
		});
		// The scan screen receives code under the key "subcode", plus the type and record extras.
		imgBtn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	intent = new Intent(EquipmentManagerActivity.this, CaptureActivity.class);
					intent.putExtra("operateType", "equipmentScan");
					intent.putExtra("subcode", code);
					intent.putExtra("siteType", siteType);
					intent.putExtra("intType", intType);
					intent.putExtra("record", record);
		    	startActivity(intent);
		    	finish();
		}
	});
		}

	  /**
	   * Load-more is enabled only when result is 1 and totalCnt exceeds pageSize. For example, 25
	   * in total with a page size of 10 enables it, while exactly 10 disables it.
	   */
	  private void setShow() {
		if(result !=1){
			mPullDownView.setMore(false);
		}else{
			mPullDownView.setMore(true);
		}
		if(totalCnt<=pageSize){
			mPullDownView.setMore(false);
		}
	}
      /**
       * 下拉刷新
       */
      @Override
      public void onRefresh() {
	        // Starts after 1500 ms and loads off the main thread. It restarts from page 1 and replaces the whole list.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	// Reset before the thread starts so that getEquInfoList requests page 1.
	            	currentPage = 1;
	            	new Thread() {
	            		public void run() {
	            	final List<EquInfo> list = getEquInfoList();
	            	mHandler.post(new Runnable() {
	            	@Override
	            	public void run() {
	            	// The old rows are cleared before the field is pointed at the new list, which
	            	// may be null if the request failed.
	            	if(infoList!=null){
	        			infoList.clear();
	        		}
	            	infoList = list;
	            	if(1 == result  && (infoList == null || infoList.size() == 0)){
	    				result = 2;
	    			}
	            	processResult.hideAlert();
	    			if(result !=null  && result !=1){
	    			processResult.showAlert(result);
	    			}
	                showRows();
	                mPullDownView.onRefreshComplete();
	                // A null list or a total that fits in one page, such as 8 of 10, disables
	                // load-more.
	                if(infoList == null || totalCnt <= pageSize){
	                	mPullDownView.setMore(false);
	                }else{
	                	mPullDownView.setMore(true);
	                }
	            	}
	            	});
	            		}
	            	}.start();
	            }
	        }, 1500);
	    }
       
       /**
        * 上拉加载
        */
       @Override
       public void onLoadMore() {
 	        mHandler.postDelayed(new Runnable() {
 	            @Override
 	            public void run() {
 	            	// The page number is advanced before the request. A null moreList appends
 	            	// nothing and steps the page number back.
 	            	currentPage = currentPage + 1;
 	            	new Thread() {
 	            		public void run() {
 	            	final List<EquInfo> moreList = getEquInfoList();
 	            	mHandler.post(new Runnable() {
 	            	@Override
 	            	public void run() {
 	            	if(moreList != null){
 	        			infoList.addAll(moreList);
 	            	}else{
 	            		currentPage = currentPage - 1;
 	            	}
 	            	showRows();
 	            	mPullDownView.onLoadMoreComplete();	        			
 	        		// With 20 rows loaded and totalCnt 25 load-more stays on; once 25 are loaded
 	        		// it turns off.
 	        		if(infoList.size()<totalCnt){
 	        			mPullDownView.setMore(true);
 	        		}else{
 	        			mPullDownView.setMore(false);
 	        		}
 	            	}
 	            	});
 	            		}
 	            	}.start();
				}
 	        }, 1500);
       }
       
       /** The loaded devices (name and code) are the list's rows. */
       private void showRows() {
    	   // simple_list_item_1 shows each EquInfo's toString(). A null infoList is drawn as an
    	   // empty list.
    	   mListView.setAdapter(new ArrayAdapter<EquInfo>(this, android.R.layout.simple_list_item_1,
    			   infoList == null ? new ArrayList<EquInfo>() : infoList));
       }

       private List<EquInfo> getEquInfoList()
       {
    	   // This local shadows the field, so the caller decides how to store the page. It stays
    	   // null when the request throws.
    	   List<EquInfo> infoList = null;
       		try {
       			Map m = EquipmentManageApi.getEquInfoList(typeCode, cpId, siteId, subId,pageSize,currentPage,user);
       			infoList = (List<EquInfo>) m.get("infoList");
       			// remark and result are written before totalCount is read. totalCnt keeps its
       			// previous value when the reply omits totalCount.
       			remark = m.get("remark").toString();
       			result = Integer.valueOf(m.get("result").toString());
       			if(m.get("totalCount") !=null){
       			this.totalCnt=Integer.parseInt(m.get("totalCount").toString());
       			}
       		} catch (HttpHostConnectException e) {
       			this.result = -10;
       			e.printStackTrace();
       		} catch (Exception e) {
       			this.result = 500;
       			e.printStackTrace();
       		}
       		return infoList;
       }
       
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//设备输入页面选择设备后返回的请求资源ID
		if (requestCode == 52 && resultCode == 53) {
				tv_equCode.setText(data.getStringExtra("codeVal"));
				typeCode = data.getStringExtra("typeCode");
				if(!StringUtil.isEmpty(typeCode)){
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
       
       private List<EquInfo> getTypeList(String typeCode)
       {
    	   List<EquInfo> list = new ArrayList<EquInfo>();
    	   // Returns the loaded rows whose type equals typeCode. A null typeCode gives an empty
    	   // list.
    	   for(int i = 0; i < infoList.size(); i++)
    	   {
    	      EquInfo info = infoList.get(i);
    	      if(typeCode != null && typeCode.equals(info.getType()))
    	      {
    	    	  list.add(info);
    	      }
    	   }
    	   
    	   return list;
       }
}
