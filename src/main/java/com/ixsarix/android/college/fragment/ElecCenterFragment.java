/*
 * Backs the user's personal-center screen, with profile, courseware, orders, exercises, exams,
 * invoices and logout. Once the host activity exists, it reads the cached LoginInfo from AppCache
 * and either sends the user to LoginActivity or looks up widgets in the host activity, wires their
 * clicks and fills in the study time, avatar and phone number. The exercise and online-test
 * entries request a course tree, show it as a two-column category popup, and search the chosen
 * child course. Depending on the result code, it then either asks for a course password or opens
 * ExamFragmentMainActivity. The async callbacks share state through the fields typeClassification,
 * topicTypes, courseIds and courseChildsId. Each onResume logs in again and refreshes the stored
 * cookie string and the study-time label.
 */
package com.ixsarix.android.college.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.ContactUsActivity;
import com.ixsarix.android.college.activity.DuplicateCodeActivity;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.activity.InvoiceActivityList;
import com.ixsarix.android.college.activity.JoiningMechanism;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.SetActivity;
import com.ixsarix.android.college.activity.UserInfoCenterActivity;
import com.ixsarix.android.college.activity.XYCoursewareManagement;
import com.ixsarix.android.college.activity.XYExamList;
import com.ixsarix.android.college.activity.XYLearningTime;
import com.ixsarix.android.college.activity.XYOrderActivity;
import com.ixsarix.android.college.activity.XYRedPackageList;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater2;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.LoginEDGInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.TestCoursewareInfo;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.netapi.ApiHttpClient;
import com.ixsarix.android.college.netapi.LoginEDianGongXYLogin;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.TimeUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.message.UmengRegistrar;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;

public class ElecCenterFragment extends BaseFragment {

    /**
     * Inflated once and reused across onCreateView calls, so the same view tree survives when the
     * fragment is recreated.
     */
    private View rootView;
    private LoginInfo loginInfo;// 保存登录信息
    private String data;
    /**
     * Clickable rows of the center page; all of them are looked up in the host activity's layout,
     * not in rootView.
     */
    private RelativeLayout rl_user, rl_courseware_management, rl_order, rl_set, rl_contact_us, rl_about;
    private RoundedImageView iv_head;
    private TextView tv_mobile;
    private TextView tv_topHeadText;
    private Button btn_exit;
    private LinearLayout simExercises, onlineTest;
    private TextView stuTime;
    private RelativeLayout rl_contact_qr;
    private RelativeLayout rl_test;
    private RelativeLayout rl_duplicate_code;
    private RelativeLayout rl_winner;
    private RelativeLayout rl_invoice;
    private RelativeLayout rl_courseware_xueshi;//课程学时

    /**
     * Runs after the host activity is created, because findViews reads widgets through the
     * activity; calling it earlier would return null views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The restored bundle is emptied here, so nothing saved earlier is carried into this
        // instance.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        // A missing cached login ends the screen: the user goes to LoginActivity and the host
        // activity finishes, so no view is looked up or bound.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
        if (loginInfo == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        } else {
            findViews();
            bindEvent();
            setData();
        }
    }

    /**
     * Returns the cached rootView if one exists, inflating the layout only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wd, null);
        }

        // A view can have only one parent, and adding one that is still attached throws
        // IllegalStateException, so the reused view is detached from its old container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    /**
     * Every lookup goes through the inherited activity field, so these ids must exist in the host
     * activity's current view hierarchy; a missing id leaves its field null and the later
     * setOnClickListener in bindEvent fails.
     */
    private void findViews() {
        tv_topHeadText = (TextView) activity.findViewById(R.id.tv_topWode);
        rl_user = (RelativeLayout) activity.findViewById(R.id.rl_user);
        rl_courseware_management = (RelativeLayout) activity.findViewById(R.id.rl_courseware_management);
        rl_set = (RelativeLayout) activity.findViewById(R.id.rl_set);
        rl_contact_us = (RelativeLayout) activity.findViewById(R.id.rl_contact_us);
        rl_about = (RelativeLayout) activity.findViewById(R.id.rl_about);
        tv_mobile = (TextView) activity.findViewById(R.id.tv_mobile);
        iv_head = (RoundedImageView) activity.findViewById(R.id.iv_head);
        btn_exit = (Button) activity.findViewById(R.id.btn_exit);
        rl_order = (RelativeLayout) activity.findViewById(R.id.rl_order);
        simExercises = (LinearLayout) activity.findViewById(R.id.wd_ll_monixiti);
        onlineTest = (LinearLayout) activity.findViewById(R.id.wd_ll_zaixiankaoshi);
        rl_courseware_xueshi=(RelativeLayout)activity.findViewById(R.id.rl_courseware_xueshi);

        stuTime = (TextView) activity.findViewById(R.id.stu_time);
        rl_contact_qr = (RelativeLayout) activity.findViewById(R.id.rl_contact_qr);
        rl_test = (RelativeLayout) activity.findViewById(R.id.rl_test);
        rl_duplicate_code = (RelativeLayout) activity.findViewById(R.id.rl_duplicate_code);
        rl_winner = (RelativeLayout) activity.findViewById(R.id.rl_winner);
        rl_invoice = (RelativeLayout) activity.findViewById(R.id.rl_invoice);
    }



    /**
     * Must run after findViews, since it writes into stuTime, iv_head, tv_mobile and the title
     * view.
     */
    private void setData() {
        tv_topHeadText.setText(getActivity().getResources().getString(R.string.my_sutent));
        if (loginInfo != null) {
            // An empty or null data value becomes "0" so parseInt never sees those; for example,
            // "3600" is parsed to 3600 and handed to TimeUtil.updataTime. Non-numeric text still
            // throws NumberFormatException.
            String s = "".equals(loginInfo.getData()) ? "0" : loginInfo.getData();
            String s1 = loginInfo.getData() == null ? "0" : s;
            stuTime.setText("学时统计 总学时："+ TimeUtil.updataTime(Integer.parseInt(s1)));
            // The avatar is loaded only when a head URL is present, so an empty value keeps
            // whatever image the layout defines.
            if (!StringUtil.isEmpty(loginInfo.getUserHead())) {
                    ImageHelper.display(loginInfo.getUserHead(), iv_head, activity);
            }
            SharedPreferences prefs= getActivity().getSharedPreferences(
                    "Datadefault", Context.MODE_PRIVATE);
            // The phone number comes from the private "Datadefault" preferences; if "photonumber"
            // was never written, the fixed default string is shown instead.
            final String readstring = prefs.getString("photonumber", "13800000000");
            tv_mobile.setText(readstring);
        }
    }
    /*显示课程树-弹出提示框*/
    private void initCourseTree(String userid)throws Exception{
        // Only starts the request; the tree arrives later in handlerCourseTree, which reads
        // typeClassification to pick the popup texts.
        XYSearchCourseApi.initTestCourseTree(userid, handlerCourseTree);
    }
    /**
     * 事件绑定
     */
    private void bindEvent() {
        // Each login-guarded row reads the cache again at click time, because the login may have
        // been cleared since onActivityCreated ran.
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
                if (loginInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(activity, UserInfoCenterActivity.class);
                    // Started through the host activity with request code 13, so any result goes
                    // to that activity's onActivityResult rather than this fragment's. The host is
                    // then finished right away.
                    activity.startActivityForResult(intent, 13);
                    getActivity().finish();
                }
            }
        });

        /**课程制作管理-》我的课程*/
        rl_courseware_management.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
                if (loginInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), XYCoursewareManagement.class));
                }
            }
        });

        //我的  订单
        rl_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
                if (loginInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), XYOrderActivity.class));
                }

            }
        });


        /**用户设置*/
        rl_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SetActivity.class);
                startActivity(intent);
            }
        });


        /**联系我们*/
        rl_contact_us.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), ContactUsActivity.class));
            }
        });


        /*****************模拟习题*******************/
        simExercises.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // typeClassification is assigned after the request starts, and the callback
                    // that reads it runs later on the main thread. If loginInfo is null, the
                    // resulting NullPointerException is caught and the tag is not updated.
                    initCourseTree(loginInfo.getUserId());
                    typeClassification = Exercise;//习题
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        /*****************在线考试*******************/
        onlineTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Same flow as the exercise entry, but with the Test tag, so the popup shows
                    // the exam titles and the selection later calls onlineTest.
                    initCourseTree(loginInfo.getUserId());
                    typeClassification = Test;//考试
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        rl_courseware_xueshi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentLearning = new Intent(activity, XYLearningTime.class);
                startActivity(intentLearning);
            }
        });

        /*****************联系我们-扫描二维码*/
        rl_contact_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = new String[]{Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // JoiningMechanism opens only when checkGroup reports that the camera and storage
                // permissions are granted. A denial does nothing.
                PermissionUtil.checkGroup(str, activity, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void call(boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(activity, JoiningMechanism.class);
                            // Fixed extras for JoiningMechanism. Request code 48 goes to this
                            // fragment's onActivityResult, which only reacts to resultCode 12.
                            intent.putExtra("operateType", "distributionroom");
                            intent.putExtra("cpIds", "111111");
                            intent.putExtra("record", "222222");
                            intent.putExtra("intType", "2");
                            startActivityForResult(intent, 48);
                        }
                    }
                });


            }
        });


        /**关于系统*/
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        /**退出系统*/
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The app cache is saved and cleared before the jump to LoginActivity, so the next
                // onActivityCreated finds no login and stays on the login flow. The
                // application-level logout runs after the host finishes.
                AppCache.getAppCache(activity)
                        .saveAndClear();
                Intent intent0 = new Intent(activity, LoginActivity.class);
                startActivity(intent0);
                getActivity().finish();
                ElecApplication.getInstance().logout();

            }
        });


        rl_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentLearning = new Intent(activity, XYExamList.class);
                startActivity(intentLearning);
            }
        });

        /**二码绑定*/
        rl_duplicate_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLearning = new Intent(activity, DuplicateCodeActivity.class);
                startActivity(intentLearning);
            }
        });

        rl_winner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentLearning = new Intent(activity, XYRedPackageList.class);
                startActivity(intentLearning);
            }
        });

        // Opens the invoice list with isHome set to true, using request code 1009.
        rl_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentIncovicw = new Intent();
                intentIncovicw.setClass(activity, InvoiceActivityList.class);
                intentIncovicw.putExtra("isHome", true);
                startActivityForResult(intentIncovicw, 1009);
            }
        });
    }


    /**
     * Returns null until findViews has run.
     */
    public ImageView getIv_head() {
        return iv_head;
    }

    /**
     * Keys only on resultCode 12, whatever the request code. It re-reads the login, then looks up
     * views, rebinds clicks and fills data again, or goes to login if the cache is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 12) {
            loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
            if (loginInfo == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            } else {
                findViews();
                bindEvent();
                setData();
            }
        }

    }

    /**
     * The category popup built by showKechengPopupWindow; its dismiss listener and the child click
     * handlers both close it.
     */
    private PopupWindow kPopWindow;
    /**
     * Course-password popup, created only when the course search answers 1010 or 1011.
     */
    private PopupWindow needPassPop;
    private View contentView;
    private ListView searchListFenleiLeft, searchListFenleiRight;
    private XYSearchFenleiListViewAdpater xYSearchFenleiListViewAdpater;
    private XYSearchFenleiListViewAdpater2 xYSearchFenleiListViewAdpater2;
    /**
     * Parent categories for the left list; the right list always shows the children of the
     * selected parent.
     */
    private List<TestCoursewareInfo> kechengPrentList;
    private List<children> kechengChaildList;
    /**
     * Course id of the last child picked in the popup, passed as "courseid" to both exam launches.
     */
    private String courseIds;
    private String strCourseId = "null";
    /**
     * Holds the same child course id as courseIds and is sent with the password check in
     * getCoursePiv.
     */
    private String courseChildsId;
    /**
     * Tag values compared with typeClassification and topicTypes; "monixiti" selects exercise
     * texts and simulationExercises, "zaixiankaoshi" selects exam texts and onlineTest.
     */
    private String Exercise = "monixiti";
    private String ExerciseClassification = "请选择习题分类";
    private String ExerciseExplain = "如无您要的习题分类，请至'绑定企业/机构'\n中进行绑定，绑定完成即会出现。";//模拟习题说明

    private String Test = "zaixiankaoshi";
    private String TestClassification = "请选择考试分类";
    private String TestExplain = "如无您要的考试分类，请至'绑定企业/机构'\n中进行绑定，绑定完成即会出现。";//在线考试说明
    private String typeClassification;//判断是哪种查询类型
    /**
     * Copied from the popup's topicType when a child is picked, and read later by
     * searchHandlerText and the password callback to choose which exam screen opens.
     */
    private String topicTypes;

    /**
     * 显示习题/考试分类-top弹出view
     */
    @SuppressLint("WrongConstant")
    private void showKechengPopupWindow(final List<TestCoursewareInfo> kechengList, final String topicType) {
        // The left list starts with position 0 selected, and the right list shows that parent's
        // children. The caller passes this method a non-empty list, so get(0) exists.
        kechengPrentList = kechengList;
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wd_fenlei_grid_pop, null);
        kPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        searchListFenleiLeft = (ListView) contentView.findViewById(R.id.search_list_fenlei_left);
        searchListFenleiRight = (ListView) contentView.findViewById(R.id.search_list_fenlei_right);
        TextView tv_content_title = (TextView) contentView.findViewById(R.id.tv_content_title);
        tv_content_title.setVisibility(View.VISIBLE);
        final TextView tv_content_explain = (TextView) contentView.findViewById(R.id.tv_content_explain);

        xYSearchFenleiListViewAdpater = new XYSearchFenleiListViewAdpater(getActivity(), kechengList);
        searchListFenleiLeft.setAdapter(xYSearchFenleiListViewAdpater);

        xYSearchFenleiListViewAdpater.setSelectedPosition(0);
        xYSearchFenleiListViewAdpater.notifyDataSetChanged();

        if (null != kechengPrentList) {
            kechengChaildList = kechengPrentList.get(0).getChildrenList();
            xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(getActivity(), kechengChaildList);
            searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
            xYSearchFenleiListViewAdpater2.setSelectedPosition(0);

            // For the exercise tag, the explanation is made visible. For the test tag, its text is
            // set, but its visibility stays as the layout defines it.
            if (topicType.equals(Exercise)) {
                tv_content_title.setText(ExerciseClassification);
                tv_content_explain.setText(ExerciseExplain);
                tv_content_explain.setVisibility(View.VISIBLE);
            } else if (topicType.equals(Test)) {
                tv_content_title.setText(TestClassification);
                tv_content_explain.setText(TestExplain);
            }

            searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Picking a child closes the popup, restores window opacity, records the
                    // course id and topic type, then searches that course with no sort type,
                    // filter 0, no name and 0 rows. The result arrives in searchHandlerText.
                    courseIds = kechengChaildList.get(position).getCourseId();
                    kPopWindow.dismiss();
                    toumingd();
                    courseChildsId = kechengChaildList.get(position).getCourseId();
                    if (topicType.equals(Exercise)) {
                        topicTypes = Exercise;
                        searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
                    } else if (topicType.equals(Test)) {
                        topicTypes = Test;
                        searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
                    }
                }
            });

            // ColorDrawable reads the value as ARGB, so 0x000000 has zero alpha and is fully
            // transparent. The BitmapDrawable set further down replaces it anyway.
            ColorDrawable cd = new ColorDrawable(0x000000);  //构造颜色

            kPopWindow.setBackgroundDrawable(cd);
            // Dims the host window to 0.4 alpha while the popup is open; toumingd sets it back to
            // 1.0.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.4f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
            // Selecting a parent rebuilds the right adapter from that parent's children and resets
            // its selection to 0. The new child listener reads the kechengChaildList field at
            // click time, so it always indexes the list currently shown.
            searchListFenleiLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    xYSearchFenleiListViewAdpater.setSelectedPosition(position);
                    xYSearchFenleiListViewAdpater.notifyDataSetChanged();
                    kechengChaildList = kechengPrentList.get(position).getChildrenList();
                    xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(getActivity(), kechengChaildList);
                    searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
                    xYSearchFenleiListViewAdpater2.setSelectedPosition(0);

                    searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            courseIds = kechengChaildList.get(position).getCourseId();
                            kPopWindow.dismiss();
                            toumingd();
                            courseChildsId = kechengChaildList.get(position).getCourseId();
                            if (topicType.equals(Exercise)) {
                                topicTypes = Exercise;
                                searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
                            } else if (topicType.equals(Test)) {
                                topicTypes = Test;
                                searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
                            }
                        }
                    });
                }
            });

            // Focusable with outside touches disabled, so the popup closes through a child pick or
            // the back key. The later setSoftInputMode call replaces the earlier one. The popup is
            // anchored under the rl_user row.
            kPopWindow.setFocusable(true);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            kPopWindow.setOutsideTouchable(false);
            kPopWindow.setBackgroundDrawable(new BitmapDrawable());
            kPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            kPopWindow.showAsDropDown(getActivity().findViewById(R.id.rl_user), 0, 0);
            //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
            kPopWindow.setOnDismissListener(new poponDismissListener());
        }
    }

    /**
     * 弹窗关闭时恢复窗口背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Runs however the popup closes, so the window's opacity is always restored.
         */
        @Override
        public void onDismiss() {
            kPopWindow.dismiss();
            toumingd();
        }
    }

    /**
     * Resets the window alpha to 1.0, undoing the 0.4 set when either popup opens. FLAG_DIM_BEHIND
     * is kept set.
     */
    private void toumingd() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Reads the login from the cache on each call; without one, userid stays null and the search
     * is still sent. Errors while building the request are only printed.
     */
    private void searchCourseId(String courseId, String stortype, int filterType, String courseName, int rows) {
        String userid = null;
        try {
            LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());
            if (loginInfo != null)
                userid = loginInfo.getUserId();
            XYSearchCourseApi.initCourseSearch(userid, courseId, courseName, stortype, filterType, rows, searchHandlerText);//课程scourseNamehuozhecourseId
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //课程分类handler
    TextHttpResponseHandler handlerCourseTree = new TextHttpResponseHandler() {
        // Network failures are ignored, so a tap with no answer leaves the screen unchanged.
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            Map<String, Object> courseMap = null;
            try {
                // An rs of "1" with a non-empty list opens the popup, an empty list shows the
                // not-bound toast, and any other rs shows the server's msg. Only
                // UnsupportedEncodingException is caught here.
                courseMap = XYSearchCourseApi.initTestCourseTreeRsPase23(s);
                if (courseMap.get("rs").toString().equals("1")) {
                    kechengPrentList = (List<TestCoursewareInfo>) courseMap.get("kechengBeanList");

                    if (kechengPrentList.size() > 0) {
                        showKechengPopupWindow(kechengPrentList, typeClassification);
                    } else {
                        showToast("您还未绑定企业机构!");
                    }
                } else {
                    Toast.makeText(getActivity(), courseMap.get("msg").toString(), Toast.LENGTH_LONG).show();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Exercise mode of ExamFragmentMainActivity, using the last chosen course id in courseIds with
     * request code 0.
     */
    private void simulationExercises() {
        Intent intent = new Intent(getActivity(), ExamFragmentMainActivity.class);
        intent.putExtra("menuType", "exampleMain");
        intent.putExtra("inType", "exampleFragment");
        intent.putExtra("errorType", "1");
        intent.putExtra("testNo", "1");
        intent.putExtra("courseid", courseIds);//获取到所选的习题课程ID、
        intent.putExtra("enrollCount", 0);
        intent.putExtra("bigCourseid", 1);
        startActivityForResult(intent, 0);
    }

    /**
     * Mock-exam mode of the same activity, with fromType "skill" and the chosen course id.
     */
    private void onlineTest() {
        Intent intent = new Intent(getActivity(), ExamFragmentMainActivity.class);
        intent.putExtra("menuType", "mockExaminationMain");
        intent.putExtra("inType", "mockExaminationFragment");
        intent.putExtra("fromType", "skill");
        intent.putExtra("courseid", courseIds);
        startActivityForResult(intent, 0);
    }


    //查询课程
    TextHttpResponseHandler searchHandlerText = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        @SuppressLint("WrongConstant")
        @Override
        public void onSuccess(int i, Header[] headers, String response) {
            try {
                // An rs of 1010 or 1011 means the course needs a password (the user is not bound).
                // Any other rs value goes straight to the exam screen chosen by topicTypes.
                Map<String, Object> courseMap = XYSearchCourseApi.initCourseSearchIsParse(response);
                List courseChildten = (List) courseMap.get("courseMap");
                if (courseMap.get("rs").toString().equals("1010") || courseMap.get("rs").toString().equals("1011")) {
                    //用户未绑定
                    if (loginInfo != null) {
                        String userId = loginInfo.getUserId();
                        // The password popup dims the window like the category popup and is
                        // anchored under the iv_purse view, which is looked up in the host
                        // activity.
                        View pwdview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_need_pass, null);
                        needPassPop = new PopupWindow(pwdview,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        ColorDrawable cd = new ColorDrawable(0x000000);  //构造颜色
                        needPassPop.setBackgroundDrawable(cd);
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getActivity().getWindow().setAttributes(lp);
                        needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        needPassPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                        needPassPop.showAsDropDown(getActivity().findViewById(R.id.iv_purse), 0, 0);
                        needPassPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                needPassPop.dismiss();
                                toumingd();
                            }
                        });

                        final EditText pass = (EditText) pwdview.findViewById(R.id.course_pass);
                        TextView tv_quxiao = (TextView) pwdview.findViewById(R.id.tv_quxiao);
                        tv_quxiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                needPassPop.dismiss();
                                toumingd();
                            }
                        });
                        TextView tv_queren = (TextView) pwdview.findViewById(R.id.tv_queren);

                        tv_queren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The input is trimmed, so text made only of spaces counts as
                                // empty and only shows the prompt toast.
                                String coursePass = pass.getText().toString().trim();
                                if (coursePass.equals("")) {
                                    showToast(getResources().getString(R.string.course_pass));
                                } else {
                                    try {
                                        // Verifies the password for courseChildsId. A reply with
                                        // rs equal to 1 opens the exercise or exam screen and
                                        // closes the popup; any other rs shows the server's msg
                                        // and keeps the popup open for another try.
                                        XyHomeDataApi.getCoursePiv(courseChildsId, loginInfo.getUserId(), coursePass, new TextHttpResponseHandler() {
                                            @Override
                                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                            }

                                            @Override
                                            public void onSuccess(int i, Header[] headers, String s) {
                                                Map<String, Object> reaponseMap = null;
                                                try {
                                                    reaponseMap = XyHomeDataApi.getCoursePivIsParse(s);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                if (Integer.parseInt(reaponseMap.get("rs").toString()) == 1) {
                                                    if (topicTypes.equals(Exercise)) {
                                                        simulationExercises();//进入模拟习题
                                                    } else if (topicTypes.equals(Test)) {
                                                        onlineTest();
                                                    }
                                                    needPassPop.dismiss();
                                                    toumingd();
                                                } else {
                                                    showToast(reaponseMap.get("msg").toString());
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // Without a login, the login screen opens with request code 0 instead of
                        // the password popup.
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                    }
                } else {//用户已绑定
                    if (topicTypes.equals(Exercise)) {
                        simulationExercises();
                    } else if (topicTypes.equals(Test)) {
                        onlineTest();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * On every resume with a cached login, the fragment logs in again through loginXY so the
     * cookies and the study-time label stay current.
     */
    @Override
    public void onResume() {
        super.onResume();
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
        if (loginInfo != null) {
            LoginEDGInfo edg = (LoginEDGInfo) AppCache.getEDG("LOGININFO_OBJ", getActivity());
            try {
                // Uses the push registration id as the device token; when it is empty, the current
                // time in milliseconds is used instead.
                deviceToken = UmengRegistrar.getRegistrationId(getActivity());
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = String.valueOf(new Date().getTime());
                }//设备号
                LoginEDianGongXYLogin.loginXY(getContext(), loginXYHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Assigned on each resume and held only in this field.
     */
    private String deviceToken;
    /**
     * Handles the re-login reply. The result code and message are kept in fields of the handler
     * itself.
     */
    private final TextHttpResponseHandler loginXYHandler = new TextHttpResponseHandler() {
        int result;
        String remark;

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            try {
                Map<String, Object> map = LoginEDianGongXYLogin.loginXYRsParse(response);
                // The rs value must be an Integer; any other type throws ClassCastException, which
                // the generic catch records as 500.
                result = (Integer) map.get("rs");
                remark = (String) map.get("msg");
                if (result == 1) {
                    loginInfo = (LoginInfo) map.get("loginInfo");
                    AsyncHttpClient client = ApiHttpClient.getHttpClient();
                    // Joins the shared client's cookies as name=value pairs, each ending in a
                    // semicolon. For example, cookies a=1 and b=2 become "a=1;b=2;". The string is
                    // stored under "cookie", then the client's cookie is set from
                    // ApiHttpClient.getCookie.
                    CookieStore cookies = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
                    if (cookies != null) {
                        // 如果不为空获取新的cookies
                        // 拼装cookies信息转换成字符串
                        StringBuffer tmpcookiessb = new StringBuffer();
                        for (Cookie c : cookies.getCookies()) {
                            tmpcookiessb.append((c.getName() + "=" + c.getValue())).append(";");
                        }
                        AppCache.getAppCache(getActivity()).put("cookie", tmpcookiessb.toString());
                        ApiHttpClient.setCookie(ApiHttpClient.getCookie(ElecApplication.getInstance()));
                    }
                    // The loginInfo parsed from the response is replaced with the cached copy
                    // before writeIsLoginContentXY stores it.
                    loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
                    AppCache.writeIsLoginContentXY(getActivity(), loginInfo);
                    LoginInfo loginInfo1 = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());
                    // Unlike setData, there is no "0" fallback here, so a null or non-numeric data
                    // value throws and ends in the generic catch with result 500.
                    stuTime.setText("学时统计 总学时："+ TimeUtil.updataTime(Integer.parseInt(loginInfo1.getData())));

                } else if (result == -2) {
                    // Only rs -2 is shown to the user; other non-success codes pass silently.
                    showToast(remark);
                }
            } catch (HttpHostConnectException e) {
                // A refused connection is recorded as -10 and any other error as 500; these codes
                // stay inside the handler.
                result = -10;
                e.printStackTrace();
            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }
        }

        // Transport failures during re-login are ignored, and the cached login and label are left
        // as they were.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };
}
