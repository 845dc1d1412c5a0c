/*
 * Lists the organizations bound to the logged-in user and lets the user bind another one by
 * scanning a code. initData reads the cached login info and requests the list, and JoinMechHandler
 * parses the reply and sets a new adapter on the ListView. The scan button opens CaptureActivity.
 * onActivityResult splits the returned code on "!@#" and sends the first three parts through
 * JoiningMechanismApi.cencelOrg. addOrgHanlder reloads the list when the reply's rs is 1 and
 * otherwise shows the server's msg. loginInfo must be set by initData before a scan result
 * arrives, because onActivityResult reads the user id from it.
 */
package com.ixsarix.android.college.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.JoiningMidMechanismAdpater;
import com.ixsarix.android.college.camera.CaptureActivity;
import com.ixsarix.android.college.domain.JigouMid;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.JoiningMechanismApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 绑定
 */
public class JoiningMechanism extends Activity implements View.OnClickListener{
    private LinearLayout ll_back;
    private TextView top_text;
    private LoginInfo loginInfo;
    private ProcessResult processResult;
    private  JoiningMidMechanismAdpater joiningMechanismAdpater;
    private ListView llInjoMech;
    private ViewStub noResult;

    //绑定二维码
    private LinearLayout llSureText;
    private TextView ttSureText;

    /**
     * Handles the list request. A network failure and a parse error both end in alert -10.
     */
    TextHttpResponseHandler JoinMechHandler=new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            processResult.showAlert(-10);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            try{
                Map<String,Object> retnMap=JoiningMechanismApi.initDataJoinListsParse(s);
                List<JigouMid> joingList=(List<JigouMid>)retnMap.get("jigouList");
                // Both branches install a new adapter, so an empty reply also clears old rows.
                // Only the empty case shows alert 3.
                if(joingList.size()>0){
                    processResult.hideAlert();
                    joiningMechanismAdpater=new JoiningMidMechanismAdpater(joingList,JoiningMechanism.this,JoiningMechanism.this,loginInfo.getUserId());
                    llInjoMech.setAdapter(joiningMechanismAdpater);
                }else{
                    joiningMechanismAdpater=new JoiningMidMechanismAdpater(joingList,JoiningMechanism.this,JoiningMechanism.this,loginInfo.getUserId());
                    llInjoMech.setAdapter(joiningMechanismAdpater);
                    processResult.showAlert(3);
                }
            }catch(Exception e){
                e.printStackTrace();
                // This also covers a reply without "jigouList": a null list fails at size() and
                // lands here.
                processResult.showAlert(-10);
            }
        }
    };

    TextHttpResponseHandler addOrgHanlder=new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            Toast.makeText(JoiningMechanism.this,"服务器异常-2",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            try{
                Map<String,Object> retnMap=JoiningMechanismApi.cencelOrgRsParse(s);
                // rs is read through toString and parsed as an int. A value of 1 reloads the list,
                // and any other value shows the reply's msg text. A missing key throws and leads
                // to the generic toast.
                if(Integer.parseInt(retnMap.get("rs").toString())==1){
                    initData();
                }else{
                    Toast.makeText(JoiningMechanism.this,retnMap.get("msg").toString(),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(JoiningMechanism.this,"服务器异常-1",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joining_mechanism);
        initfin();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initfin() {
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        top_text=(TextView)findViewById(R.id.tv_topHeadText);
        top_text.setText("绑定企业/机构");


        llSureText=(LinearLayout)findViewById(R.id.ll_sure_text);
        ttSureText=(TextView)findViewById(R.id.tt_sure_text);
        // The text is blank spaces. The scan icon comes from the view background set below.
        ttSureText.setText("    ");
        llSureText.setVisibility(View.VISIBLE);

        // setBackground needs API 16, which the TargetApi annotation on this method declares.
        ttSureText.setBackground(getResources().getDrawable(R.drawable.nav_bar_scan));

        llSureText.setOnClickListener(this);

        noResult=(ViewStub)findViewById(R.id.vs_procResult);
        processResult=ProcessResult.getInstants(this);
        // Alert 3 stays up until a non-empty list arrives and the handler hides it.
        processResult.showAlert(3);
        llInjoMech=(ListView)findViewById(R.id.ll_injo_mech);
    }

    public void initData(){
        // loginInfo is re-read from AppCache on every call, including the reload after a
        // successful bind.
        loginInfo=(LoginInfo)AppCache.get("LOGININFO_OBJ",this);

        try {
            JoiningMechanismApi.initDataJoinList(loginInfo.getUserId(),JoinMechHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_sure_text:
                intent = new Intent(this,CaptureActivity.class);
                intent.putExtra("operateType","distributionroom");
                intent.putExtra("cpIds","111111");
                intent.putExtra("record","222222");
                intent.putExtra("intType","2");
                // The result is handled by result code alone. Request code 49 is not checked in
                // onActivityResult.
                startActivityForResult(intent, 49);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with RESULT_DISTRIBUTION_ROOM and an intent is processed, whatever request
        // produced it.
        if(resultCode==CaptureActivity.RESULT_DISTRIBUTION_ROOM && data!=null) {
            String disCode = data.getStringExtra("distributionroomCode");
           // For example, "a!@#b!@#c" splits into a, b and c. With fewer than three parts, the
           // indexing inside the try throws and the "服务器异常" toast is shown.
           String[] cencelJo= disCode.split("!@#");
            try{
                JoiningMechanismApi.cencelOrg(loginInfo.getUserId(),0,cencelJo[0],cencelJo[1],cencelJo[2],addOrgHanlder);
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(this,"服务器异常",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
