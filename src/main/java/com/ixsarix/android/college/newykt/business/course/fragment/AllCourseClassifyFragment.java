/*
 * Shows a two-pane course category browser. The left RecyclerView lists the child categories of
 * the root id "1", and the right TagFlowLayout shows one chip per child of the selected left
 * category. Loading the left list loads the right pane for index 0, and each left tap reloads it
 * through classifyClick. A chip tap or the search bar opens XYSearchCourseSpecial with a course
 * id. A banner fetched separately either sends the user to login, when the banner requires it and
 * no user id is stored, or opens its web page and reports the view.
 */
package com.ixsarix.android.college.newykt.business.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.newykt.business.base.BaseToFragment;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.adapter.AllCourseClassifyAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;
import com.ixsarix.android.college.newykt.business.home.widget.GuideApi;
import com.ixsarix.android.college.newykt.business.home.widget.GuideNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCourseClassifyFragment extends BaseToFragment implements AllCourseClassifyAdapter.CourseClassifyListener,View.OnClickListener {
    private RecyclerView rv_fragment_all_course_classify_recyclerView;

    private LinearLayoutManager manager;

    private AllCourseClassifyAdapter mAllCourseClassifyAdapter;

    //左侧数据源
    private List<Course> mCourseList = new ArrayList<>();

    //右侧数据源
    private List<Course> mCourseRightList = new ArrayList<>();

    private TagFlowLayout tfl_fragment_all_course_classify_flowLayout;

    private LinearLayout ll_fragment_all_course_classify_search;

    //记录左侧列表当前点击的position
    private int mCurrentLeftPosition;

    private ImageView iv_fragment_all_course_classify_banner;

    //用来网络请求的
    private YktApi api;
    //引导页的api
    private GuideApi gApi;

    //引导图的数据源
    private GuideImage mGuideBodyImage;

    @Override
    protected int getLayout() {
        return R.layout.new_fragment_all_course_classify;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order is needed: views must be found before listeners and the adapter use them, init
        // must create api and gApi before the requests in initCourse and initBanner, and initList
        // must create the adapter before initCourse's callback notifies it.
        super.onActivityCreated(savedInstanceState);
        //初始化控件
        initView();
        //初始化参数
        init();
        //初始化点击事件
        initListener();
        //初始化列表
        initList();
        //初始化树结构左侧课程
        initCourse();
        //flowLayout点击事件
        initFlowLayoutListener();
        //初始化引导图
        initBanner(204);
    }

    /**
     * 初始化相关控件
     */
    private void initView() {
        // Views are looked up on the host activity rather than on this fragment's own view, so
        // each id must be present in the activity's view hierarchy by the time this runs.
        rv_fragment_all_course_classify_recyclerView = activity.findViewById(R.id.rv_fragment_all_course_classify_recyclerView);
        tfl_fragment_all_course_classify_flowLayout = activity.findViewById(R.id.tfl_fragment_all_course_classify_flowLayout);
        ll_fragment_all_course_classify_search = activity.findViewById(R.id.ll_fragment_all_course_classify_search);
        iv_fragment_all_course_classify_banner = activity.findViewById(R.id.iv_fragment_all_course_classify_banner);
    }

    /**
     * 初始化参数
     */
    private void init() {
        //设置当前界面的状态栏，并且修改状态栏的颜色
        StatusBarUtil.setStatusBarDarkTheme(activity, true);
        //设置状态栏是否浸透
        StatusBarUtil.setRootViewFitsSystemWindows(activity,false);
        //初始化api类
        api = YktNoTokenApiFactory.get();
        // Both API clients must be set here, because every request method below calls them without
        // a null check.
        gApi = GuideNoTokenApiFactory.get();
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        ll_fragment_all_course_classify_search.setOnClickListener(this);
        iv_fragment_all_course_classify_banner.setOnClickListener(this);
    }

    /**
     * 初始化recycleview
     */
    private void initList() {
        manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter gets mCourseList itself, so initCourse only refills that list and notifies
        // the adapter.
        mAllCourseClassifyAdapter = new AllCourseClassifyAdapter(activity, mCourseList, this);

        rv_fragment_all_course_classify_recyclerView.setAdapter(mAllCourseClassifyAdapter);
        rv_fragment_all_course_classify_recyclerView.setLayoutManager(manager);
    }

    /**
     * 初始化Banner
     */
    private void initBanner(int type) {
        //请求引导图
        Map<String, Integer> params = new HashMap<>();
        // The request carries the given type and a fixed appType of 2 as its only two parameters.
        params.put("guideImageType", type);
        params.put("appType", 2);
        // Only onSuccess is overridden here, so mGuideBodyImage stays null, and banner taps are
        // ignored, until a response with at least one guide image arrives.
        RxUtil.subscribeWithLife(gApi.listGuideImage(params), activity, new HttpCallBack<ResponseResult<List<GuideImage>>>() {
            @Override
            public void onSuccess(ResponseResult<List<GuideImage>> result) {
                //先获取引导图数据
                List<GuideImage> data = result.data;
                //判断数据是否为空
                if (data != null && data.size() > 0) {
                    //获取到引导图对象
                    mGuideBodyImage = data.get(0);
                    //判断数据表图片数据源是否有数据
                    if (mGuideBodyImage.getSmFiles() != null && mGuideBodyImage.getSmFiles().size() > 0) {
                        //拿到图片的地址字符串
                        String url = ((SmFile) mGuideBodyImage.getSmFiles().get(0)).getFileUrl();
                        //根据是否为gif选择显示方式
                        if (url.lastIndexOf("gif") == -1 && url.lastIndexOf("GIF") == -1) {
                            // Reached only when the address contains neither "gif" nor "GIF"
                            // anywhere, not only as an extension; an address ending in .gif goes
                            // to displayAsGif below, while one ending in .Gif is shown here as a
                            // static image.
                            ImageHelper.display(url, iv_fragment_all_course_classify_banner, activity);
                        } else {
                            ImageHelper.displayAsGif(url, iv_fragment_all_course_classify_banner, activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存引导图
     */
    private void saveGuideImageCrt(String guideImageId) {
        // A raw Map is used so the string id can be sent as the single parameter.
        Map params = new HashMap<>();
        params.put("guideImageId", guideImageId);
        // The response is ignored; the empty onSuccess makes this a fire-and-forget report.
        RxUtil.subscribeWithLife(gApi.saveGuideImageCrt(params), activity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {

            }
        });
    }

    /**
     * 初始化树结构左侧课程
     */
    private void initCourse() {
        // The left pane is the child list of root id "1", the same id the search screen later
        // receives as bigCourseId.
        RxUtil.subscribeWithLife(api.listCourseByParentId("1"), activity, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                // Clearing before refilling keeps a repeated load from duplicating rows, and the
                // adapter is notified even for an empty result, which then leaves the left pane
                // blank.
                mCourseList.clear();
                if (result.data != null && result.data.size() > 0) {
                    mCourseList.addAll(result.data);
                    // The right pane loads for index 0 only when at least one category exists,
                    // matching the adapter's initial selection of row 0.
                    initCourseware(0);
                }
                mAllCourseClassifyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化树结构右侧课程
     */
    private void initCourseware(int position) {
        mCurrentLeftPosition = position;
        // The selected left category's id becomes the parent id of the second request, so position
        // must be a valid index into mCourseList.
        String midId = mCourseList.get(position).getCourseId();
        RxUtil.subscribeWithLife(api.listCourseByParentId(midId), activity, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                // Null data leaves the list empty, and the flow layout is then rebuilt from a
                // zero-length array and shows no chips.
                mCourseRightList.clear();
                if (result.data != null ){
                    mCourseRightList.addAll(result.data);
                }
                //初始化flowlayout
                initFlowLayout(getCourseName());
            }
        });
    }

    /**
     * 获取右侧课程名称
     */
    private String[] getCourseName(){
        // The names keep the order of mCourseRightList, so chip i in the click listener refers to
        // mCourseRightList.get(i).
        String[] courseWares = new String[mCourseRightList.size()];
        for (int i = 0; i < mCourseRightList.size(); i++){
            courseWares[i] = mCourseRightList.get(i).getCourseName();
        }
        return courseWares;
    }

    /**
     * 初始化FlowLayout
     */
    private void initFlowLayout(String[] name) {
        // A new TagAdapter is set on every load, which replaces all existing chips rather than
        // updating them.
        tfl_fragment_all_course_classify_flowLayout.setAdapter(new TagAdapter<String>(Arrays.asList(name)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The inflated chip layout must have a TextView as its root, or this cast throws
                // ClassCastException.
                TextView mTextView = (TextView)LayoutInflater.from(activity)
                        .inflate(R.layout.new_item_course_classify_tag, parent, false);
                mTextView.setText(s);
                return mTextView;
            }
        });
    }

    /**
     * flowLayout点击事件
     */
    private void initFlowLayoutListener() {
        // Registered once; the listener reads mCourseRightList at tap time, so it always follows
        // the list most recently loaded into that field.
        tfl_fragment_all_course_classify_flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent();
                intent.setClass(activity, XYSearchCourseSpecial.class);
                intent.putExtra("courseId",mCourseRightList.get(position).getCourseId());
                intent.putExtra("bigCourseId","1");
                intent.putExtra("courseName",mCourseRightList.get(position).getCourseName());
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    public void classifyClick(int position) {
        // The adapter has already moved the highlight before calling here; this only reloads the
        // right pane for the new index.
        initCourseware(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fragment_all_course_classify_search:
                //搜索按钮跳转
                Intent intent = new Intent();
                intent.setClass(activity, XYSearchCourseSpecial.class);
                // The search bar passes the root id "1" as both courseId and bigCourseId, while a
                // chip tap passes the chip's own course id.
                intent.putExtra("courseId","1");
                intent.putExtra("bigCourseId","1");
                startActivity(intent);
                break;
            case R.id.iv_fragment_all_course_classify_banner:
                //引导图尚未加载时不处理点击
                if (mGuideBodyImage == null) {
                    break;
                }
                //判断是否登陆过
                //取得本地记录
                SpUtil spUtil = SpUtil.getSpUtil(activity);
                // A stored value under "elecId" is what counts as being logged in here.
                String userId = spUtil.get("elecId");
                //判断usesid是否存在
                if (StringUtil.isEmpty(userId) && mGuideBodyImage.getIsLogin() == 1) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(activity, LoginToActivity.class);
                    loginIntent.putExtra("back",1);
                    startActivity(loginIntent);
                } else {//已经登陆过
                    Intent conceIntent = new Intent();
                    conceIntent.setClass(activity, BannerWebActivity.class);
                    conceIntent.putExtra("url", mGuideBodyImage.getGuideImageUrl());
                    conceIntent.putExtra("guideImage",mGuideBodyImage);
                    startActivity(conceIntent);
                    // The view is reported only on this branch, after the web screen starts, so
                    // taps redirected to login are not recorded.
                    saveGuideImageCrt(mGuideBodyImage.getGuideImageId());
                }
                break;
        }
    }
}
