/*
 * A screen for filling in the inspection form of one switch device. On create it reads identifiers
 * and mode flags from the launching Intent, then fetches the form fields and a code map from
 * HistoryjilvApi on a background thread, keeping at most five fields and a snapshot of their
 * starting values. Each background stage writes the shared result and remark fields and then posts
 * to xHandler with code 1 (fields loaded), 2 (switch info loaded) or 3 (save finished). Code 1
 * binds the fields to a DeviceMessageTopAdapter and chains the switch-info fetch; code 3 shows the
 * remark and, on success, opens EquipmentManagerActivity. Saving from either the top-right text or
 * the save button validates every field, then sends the list with a flag saying whether anything
 * changed since loading.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.DeviceMessageTopAdapter;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Switch;
import com.ixsarix.android.college.netapi.HistoryjilvApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备巡检填报
 *
 */

public class EquipmentChooseSwitchActivity extends Activity {

    private TextView tv_topHeadText;
    private TextView tv_top;
    private LinearLayout ll_back;
    private RelativeLayout rl_switch;
    private Button btn_save;
    private ImageView iv_switch;

    public String code;
    public String subcode;
    public String intType;

    /**
     * Holds at most five fields after loading; the adapter is built on this same list, and the
     * save handlers read their values back from it.
     */
    private List<EquType> list;                      //巡检字段数据记录
    public ListView lv_list1;
    public ListView lv_list2;
    /**
     * Filled by getSwitchInfo when the server returns result 1, and appended to by
     * onActivityResult after a switch is picked.
     */
    private List<Switch> switchsList;

    public DeviceMessageTopAdapter adapter;
    private Map<String, Object> map;
    /**
     * Field code to value as loaded, kept so addEquipment can tell whether the user changed
     * anything.
     */
    private Map<String, String> mapList = new HashMap<String, String>();
    private LoginInfo loginInfo;
    /**
     * Replaced each time a load or save starts; xHandler dismisses whichever dialog is current.
     */
    private ProgressDialog processProgress;

    /**
     * Written by the background threads and read by xHandler after the message arrives; result is
     * 1 on success, -10 after a connection failure and 500 after any other exception.
     */
    private String remark;
    private int result;
    private String qteqId;
    private String qteqCode;
    private String qtcp;
    private String qtsiteId;
    private String qtsubId;
    private String caoType;
    /**
     * Mode flags taken from the Intent as strings; "2" in chooseWay means view-only, and all three
     * go to the adapter as well.
     */
    private String Site;
    private String Way;
    private String chooseWay;
    private ViewStub vs_procResult;

    private Map<String, Map<String, String>> codeMap;
    public boolean scrolleState = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android rejects the window
        // feature.
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teshuquipment_switch);

        // 获取全局数据
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        ActivityUtil.addActivity(this);

        findViews();
        bindEvent();

        // The dialog stays up through both fetches and is dismissed on message 2 or on failure.
        processProgress = ProgressDialog.show(this, "", getResources().getString(
                R.string.msg_operate_processing_alert), true);
        // Message 1 is posted whatever the fetch outcome; the handler decides what to do from
        // result.
        new Thread() {
            public void run() {
                getGroupOnelistData();
                Message msgMessage = new Message();
                msgMessage.what = 1;
                xHandler.sendMessage(msgMessage);
            }
        }.start();
    }


    private void findViews() {
        // Extras are read before the views because the visibility rules below depend on them; a
        // missing extra gives null, which the string comparisons treat as no match.
        qtcp = getIntent().getStringExtra("cpId");
        qtsiteId = getIntent().getStringExtra("siteId");
        qtsubId = getIntent().getStringExtra("subId");
        qteqCode = getIntent().getStringExtra("qteqCode");
        qteqId = getIntent().getStringExtra("equipmentId");
        caoType = getIntent().getStringExtra("caoType");
        subcode = getIntent().getStringExtra("subcode");
        code = getIntent().getStringExtra("code");
        Site = getIntent().getStringExtra("Site");
        Way = getIntent().getStringExtra("Way");
        chooseWay = getIntent().getStringExtra("chooseWay");
        intType = getIntent().getStringExtra("intType");

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("\ufffd\u8c78");
        lv_list1 = (ListView) findViewById(R.id.lv_list1);
        lv_list2 = (ListView) findViewById(R.id.lv_list2);
        vs_procResult = (ViewStub) findViewById(R.id.vs_procResult);
        tv_top = (TextView) findViewById(R.id.tv_right);
        tv_top.setText("o");
        btn_save = (Button) findViewById(R.id.btn_save);
        rl_switch = (RelativeLayout) findViewById(R.id.rl_switch);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);

        if ("2".equals(chooseWay)) {      // 若是查看详情，则隐藏开关图标
            iv_switch.setVisibility(View.GONE);
        }

        if (chooseWay != null && "2".equals(chooseWay)) {
            btn_save.setVisibility(View.GONE);
        }

        // Site overrides the earlier chooseWay checks; for example, Site "2", Way "1" and
        // chooseWay "2" hide the icon but show the save button again after it was hidden above.
        // Any other Site leaves the earlier settings.
        if (Site != null && "1".equals(Site)) {
            if (chooseWay != null && "1".equals(chooseWay)) {
                btn_save.setVisibility(View.VISIBLE);
            } else if (chooseWay != null && "2".equals(chooseWay)) {
                btn_save.setVisibility(View.GONE);
            }
        } else if (Site != null && "2".equals(Site)) {
            iv_switch.setVisibility(View.GONE);
            if (Way != null && "1".equals(Way)) {
                btn_save.setVisibility(View.VISIBLE);
            } else if (Way != null && "2".equals(Way)) {
                btn_save.setVisibility(View.GONE);
            }
        }
    }


    private void bindEvent() {
        // Routed through onBackPressed so the edit-mode navigation there also applies to this
        // button.
        ll_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                EquipmentChooseSwitchActivity.this.onBackPressed();
            }
        });

        rl_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!"2".equals(chooseWay)) {     // 若是编辑，则点击该布局跳转至开关设备列表界面，若是查看详情则无处理。
                    Intent intent = new Intent(EquipmentChooseSwitchActivity.this, EquipmentSelectedActivity.class);
                    intent.putExtra("forType", "2");
                    intent.putExtra("equType", "INSPT_\ufffd\ufffd\ufffd\u07f9\ufffd");
                    intent.putExtra("sbId", qteqId);
                    intent.putExtra("cpId", qtcp);
                    intent.putExtra("siteId", qtsiteId);
                    intent.putExtra("subId", qtsubId);
                    // Request code 50 is matched in onActivityResult together with result code 51.
                    startActivityForResult(intent, 50);
                }
            }
        });

        tv_top.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                tv_top.setFocusable(true);
                tv_top.setFocusableInTouchMode(true);

                //稍作等待，再校验数据
                try {
                    // This sleep blocks the UI thread for 100 ms before checking.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //判断是否所有字段都已经填写完毕
                if (list == null) return;
                // Stops at the first failing field with a toast naming it. Input type "12" must
                // lie in 0 to 1 and "13" in 0 to 100, so "1.5" fails for type 12 but passes for
                // type 13.
                for (int i = 0; i < list.size(); i++) {
                    EquType equType = list.get(i);
                    if (StringUtil.isEmpty(equType.getValue())) {
                        Toast.makeText(EquipmentChooseSwitchActivity.this, equType.getName() + "\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 添加对百分数的限制
                    if ("12".equals(equType.getInputType())) {
                        double num = Double.parseDouble(equType.getValue());
                        if (num < 0 || num > 1) {
                            Toast.makeText(EquipmentChooseSwitchActivity.this, equType.getName() + "oo", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if ("13".equals(equType.getInputType())) {
                        double num = Double.parseDouble(equType.getValue());
                        if (num < 0 || num > 100) {
                            Toast.makeText(EquipmentChooseSwitchActivity.this, equType.getName() + "oo", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }

                // The new dialog replaces the field, and message 3 dismisses it after addEquipment
                // returns.
                processProgress = ProgressDialog.show(EquipmentChooseSwitchActivity.this, "", getResources().getString(
                        R.string.msg_operate_processing_alert), true);
                new Thread() {
                    public void run() {
                        addEquipment();
                        Message msgMessage = new Message();
                        msgMessage.what = 3;
                        xHandler.sendMessage(msgMessage);
                    }
                }.start();

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                btn_save.setFocusable(true);
                btn_save.setFocusableInTouchMode(true);

                //稍作等待，再校验数据
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //判断是否所有字段都已经填写完毕
                if (list == null) return;
                for (int i = 0; i < list.size(); i++) {
                    EquType equType = list.get(i);
                    // Unlike the top-right handler, this one also treats the value "-999" as not
                    // filled in.
                    if (StringUtil.isEmpty(equType.getValue()) || "-999".equals(equType.getValue())) {
                        Toast.makeText(EquipmentChooseSwitchActivity.this, equType.getName() + "\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 添加对百分数的限制
                    if ("12".equals(equType.getInputType())) {
                        double num = Double.parseDouble(equType.getValue());
                        if (num < 0 || num > 1) {
                            Toast.makeText(EquipmentChooseSwitchActivity.this, equType.getName() + "oo", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if ("13".equals(equType.getInputType())) {
                        double num = Double.parseDouble(equType.getValue());
                        if (num < 0 || num > 100) {
                            Toast.makeText(EquipmentChooseSwitchActivity.this, equType.getName() + "oo", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                processProgress = ProgressDialog.show(EquipmentChooseSwitchActivity.this, "", getResources().getString(
                        R.string.msg_operate_processing_alert), true);
                new Thread() {
                    public void run() {
                        addEquipment();
                        Message msgMessage = new Message();
                        msgMessage.what = 3;
                        xHandler.sendMessage(msgMessage);
                    }
                }.start();
            }
        });
    }


    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread. The
     * failure check comes before msg.what, so a failed load, switch fetch or save all end by
     * showing the vs_procResult stub.
     */
    private Handler xHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (result == -10 || result == 500) {
                processProgress.dismiss();
                vs_procResult.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                // The adapter receives the field list, the code map and the three mode flags.
                if (result == 1) {
                    adapter = new DeviceMessageTopAdapter(list, codeMap, EquipmentChooseSwitchActivity.this,
                            R.layout.listitem_equ_field, Site, Way, chooseWay);
                    lv_list1.setAdapter(adapter);

                    // The switch-info fetch starts only after the fields loaded successfully, and
                    // the dialog stays open until message 2.
                    new Thread() {
                        @Override
                        public void run() {
                            getSwitchInfo();
                            Message msgMessage = new Message();
                            msgMessage.what = 2;
                            xHandler.sendMessage(msgMessage);
                        }
                    }.start();

                } else {
                    // Any result other than 1, -10 or 500 just closes the dialog, leaving the list
                    // empty.
                    processProgress.dismiss();
                }
            } else if (msg.what == 2) {
                // On message 2 only the dialog is closed; the switch data stays in switchsList and
                // is not displayed here.
                processProgress.dismiss();
                if (result == 1) {

                }
            } else if (msg.what == 3) {
                processProgress.dismiss();
                // addEquipment sets remark on every path, so the toast has text after a network
                // error too.
                Toast.makeText(EquipmentChooseSwitchActivity.this, remark, Toast.LENGTH_SHORT).show();
                if (result == 1) {
                    // Same extras as the edit-mode path of onBackPressed, with subcode sent under
                    // the key "code".
                    Intent intent = new Intent(EquipmentChooseSwitchActivity.this, EquipmentManagerActivity.class);
                    intent.putExtra("record", caoType);
                    intent.putExtra("siteType", Site);
                    intent.putExtra("intType", intType);
                    intent.putExtra("code", subcode);
                    intent.putExtra("cpId", qtcp);
                    intent.putExtra("siteId", qtsiteId);
                    intent.putExtra("subId", qtsubId);
                    startActivity(intent);
                    EquipmentChooseSwitchActivity.this.finish();
                }
            }
        }
    };


    // 1、从服务器端获取页面动态数据记录
    private void getGroupOnelistData() {
        try {
            // The response map is read under the keys remark, result, list and code; a missing
            // remark or result makes toString throw, which ends up as result 500.
            map = HistoryjilvApi.getEquFields(loginInfo, qtcp, qtsiteId, qtsubId, qteqCode, qteqId, caoType);

            remark = String.valueOf(map.get("remark").toString());
            result = Integer.parseInt(map.get("result").toString());

            list = (List<EquType>) map.get("list");
            if (list != null) {                   // 最多取前5个字段
                // For example, eight returned fields become the first five; subList is a view over
                // the returned list.
                list = list.subList(0, Math.min(5, list.size()));
            }
            codeMap = (Map<String, Map<String, String>>) map.get("code");

            if (list == null || list.size() == 0) {
                return;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    // If two fields share a code, the later value wins in the snapshot.
                    mapList.put(list.get(i).getCode(), list.get(i).getValue());
                }
            }
        } catch (org.apache.http.conn.HttpHostConnectException e) {
            // This handler comes before the general one, so a refused connection gives -10 instead
            // of 500.
            result = -10;
            e.printStackTrace();
        } catch (Exception e) {
            result = 500;
            e.printStackTrace();
        }
    }


    // 获取开关设备的基本信息
    private void getSwitchInfo() {
        try {
            Map<String, Object> resultMap = HistoryjilvApi.getSwitchinfo(loginInfo, qteqCode, qtcp, qtsubId, qtsiteId, qteqId);
            // result is overwritten here even when the fields loaded, and remark is updated only
            // on success.
            result = Integer.parseInt(String.valueOf(resultMap.get("result")));
            if (1 == result) {
                switchsList = (List<Switch>) resultMap.get("switchsList");
                remark = (String) resultMap.get("remark");
            }
        } catch (org.apache.http.conn.HttpHostConnectException e) {
            result = -10;
            e.printStackTrace();
        } catch (Exception e) {
            result = 500;
            e.printStackTrace();
        }
    }


    //特殊设备信息填报
    private void addEquipment() {
        try {
            // addFlag is always sent as "0"; modifyFlag becomes "1" once any field differs from
            // its loaded value.
            String modifyFlag = "0";
            String addFlag = "0";
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    //若有字段值与原始值不同，则标记为已修改
                    String object = mapList.get(list.get(i).getCode());
                    String value = list.get(i).getValue();
                    // Counts as changed when both values exist and differ, when an empty field was
                    // filled, or when a filled one was cleared. For example, "3" to "4" is a
                    // change, but empty to empty is not.
                    if ((!StringUtil.isEmpty(object) && !StringUtil.isEmpty(value) && !object.equals(value))
                            || (StringUtil.isEmpty(object) && !StringUtil.isEmpty(value))
                            || (!StringUtil.isEmpty(object) && StringUtil.isEmpty(value))) {
                        modifyFlag = "1";
                        break;
                    }
                }
            }

            // The three empty strings are passed in fixed positions between the list and caoType.
            Map<String, Object> resultMap = HistoryjilvApi.addEquipment(loginInfo, list, "", "", "", caoType, modifyFlag, addFlag, qteqId, qtcp, qtsiteId, qteqCode, qtsubId);
            result = Integer.parseInt(String.valueOf(resultMap.get("result")));
            remark = (String) resultMap.get("remark");
        } catch (org.apache.http.conn.HttpHostConnectException e) {
            result = -10;
            // remark is replaced with a local message so the toast on message 3 shows the network
            // error.
            remark = getResources().getString(R.string.msg_abnormal_network);
            e.printStackTrace();
        } catch (Exception e) {
            result = 500;
            remark = getResources().getString(R.string.msg_abnormal_net2work);
            e.printStackTrace();
        }
    }


    /**
     * Sizes the list tall enough to show every row at once by measuring each item and adding the
     * dividers. For example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // The current child is passed as the recycled view, so the adapter may reuse it when
            // building the item to measure.
            View listItem = listAdapter.getView(i, listView.getChildAt(i), listView);
            // Measuring with 0, 0 passes unspecified specs, so each item reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    public void refreshList() {
        // adapter is set only after message 1 with result 1; a call before that has no adapter to
        // notify.
        adapter.notifyDataSetChanged();
    }


    public void refreshHeight() {
        // Applies only to lv_list1, the list bound to the field adapter.
        setListViewHeightBasedOnChildren(lv_list1);
    }


    @Override
    public void onBackPressed() {
        // In edit mode, marked by chooseWay or Way being "1", back opens EquipmentManagerActivity
        // with the same extras as a successful save and finishes this screen. Otherwise the
        // default back behavior applies.
        if ("1".equals(chooseWay) || "1".equals(Way)) {
            Intent intent = new Intent(EquipmentChooseSwitchActivity.this, EquipmentManagerActivity.class);
            intent.putExtra("record", caoType);
            intent.putExtra("siteType", Site);
            intent.putExtra("intType", intType);
            intent.putExtra("code", subcode);
            intent.putExtra("cpId", qtcp);
            intent.putExtra("siteId", qtsiteId);
            intent.putExtra("subId", qtsubId);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 50 is the request sent when the switch row is tapped, and 51 is the result code that
        // carries a chosen switch under "switchInfo".
        if (requestCode == 50 && resultCode == 51) {
            // switchsList is assigned only when getSwitchInfo returned result 1; otherwise an
            // empty list is created here before the add.
            Switch Switch = (Switch) data.getSerializableExtra("switchInfo");
            if (switchsList == null) switchsList = new ArrayList<Switch>();
            switchsList.add(Switch);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
