/*
 * Shows a two-level course category picker: top-level categories in a vertical list, and the
 * subcategories of the selected one as tags in a flow layout. onCreate binds the views and reads
 * the orgId and parentId extras. It then loads the top-level list, by org and parent when orgId is
 * non-empty, else by parent alone. A non-empty result triggers a load of row 0's children, which
 * are rendered as tags. Tapping another row calls classifyClick, which reloads the children. The
 * courses list is shared by reference with the adapter, so refilling it and calling
 * notifyDataSetChanged refreshes the rows.
 */
package com.ixsarix.android.college.newykt.business.course.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiProvider;
import api.ApiService;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.course.adapter.ClassifyAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分类按钮页
 */
public class AllCourseClassifyActivity extends BaseToActivity implements ClassifyAdapter.OnClassifyClickListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ClassifyAdapter adapter;

    private TagFlowLayout tagFlowLayout;

    private ImageView backIcon;

    private ApiService courseApi;

    private String orgId;  //单位ID
    private String parentId;  //父课程分类ID

    /**
     * Top-level categories; the same instance is given to ClassifyAdapter, so it must be refilled
     * in place and never reassigned.
     */
    private List<Course> courses = new ArrayList<>();
    /**
     * Children of the currently selected category; rebuilt on each child load and turned into tag
     * labels.
     */
    private List<Course> childCourses = new ArrayList<>();

    private void setTagListener(){
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    private void initRecyclerView(){
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The activity passes itself as the click listener, so row taps reach classifyClick.
        adapter = new ClassifyAdapter(this,courses,this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    // 根据单位ID以及课程父ID获取子课程分类列表
    private void loadCoursesByOrg(){
        NetRequestUtils.subscribeContextWithProgress(courseApi.listCourseByOrgId(orgId, parentId, ""),
                this, new HttpCallBack<ResponseResult<List<Course>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<Course>> data) {
                        // Cleared even when the response is empty, so a failed or empty reload
                        // leaves an empty list rather than stale rows.
                        courses.clear();

                        if(data.data != null && data.data.size() > 0) {
                            courses.addAll(data.data);
                            // Row 0 is the adapter's default selection, so its children are
                            // fetched to match the highlighted row; on an empty result no child
                            // load runs and the tags stay as they were.
                            loadChildCourses(0);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // 根据课程父ID获取子课程分类列表
    private void loadCoursesByParent(){
        NetRequestUtils.subscribeContextWithProgress(courseApi.listCourseByParentId(parentId),
                this, new HttpCallBack<ResponseResult<List<Course>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<Course>> data) {
                        // Same flow as the org-based load, but the request is keyed by parentId
                        // only.
                        courses.clear();

                        if(data.data != null && data.data.size() > 0) {
                            courses.addAll(data.data);
                            loadChildCourses(0);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // 加载子课程
    private void loadChildCourses(int position){
        // Precondition: position must be within courses; callers pass 0 only after a non-empty
        // load, or an adapter row index.
        String courseId = courses.get(position).getCourseId();

        NetRequestUtils.subscribeContextWithProgress(courseApi.listCourseByParentId(courseId),  AllCourseClassifyActivity.this,
                new HttpCallBack<ResponseResult<List<Course>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<Course>> data) {
                        childCourses.clear();

                        // A null payload leaves childCourses empty, so showTags receives an empty
                        // array and the flow layout shows no tags.
                        if(data.data != null)
                            childCourses.addAll(data.data);

                        showTags(getCourseNames());
                    }
                });

    }


    // 显示Tag
    private void showTags(String[] arr){
        // A new adapter is set on every call, replacing all existing tags rather than updating
        // them.
        tagFlowLayout.setAdapter(new TagAdapter<String>(Arrays.asList(arr)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(AllCourseClassifyActivity.this)
                        .inflate(R.layout.new_item_course_classify_tag, parent,false);
                tv.setText(s);

                return tv;
            }
        });
    }

    @Override
    public void classifyClick(int position) {
        // The adapter has already moved its highlight before calling back, so only the tag area
        // needs reloading here.
        loadChildCourses(position);
    }

    private void init(){
        setStatusBar(false);
        initBlackBackButton();

        // Requires findViews to have run first, since backIcon is assigned there.
        backIcon.setImageResource(R.drawable.new_icon_close);

        courseApi = ApiProvider.getApiService();

        // 拿到orgId参数
        orgId = getIntent().getStringExtra("orgId");
        // 拿到parentId参数
        parentId = getIntent().getStringExtra("parentId");
    }

    // 获取课程分类名称
    private String[] getCourseNames(){
        // Example: two child categories named "A" and "B" give the array {"A", "B"}, in list
        // order, which becomes the tag order.
        String[] names = new String[childCourses.size()];

        for(int i = 0; i < childCourses.size(); i++){
            names[i] = childCourses.get(i).getCourseName();
        }

        return names;
    }

    private void findViews(){
        recyclerView = (RecyclerView)findViewById(R.id.rv_activity_all_course_classify_recyclerView);
        tagFlowLayout = (TagFlowLayout)findViewById(R.id.tfl_activity_all_course_classify_flowLayout);
        backIcon = (ImageView)findViewById(R.id.iv_back_to_black);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_all_course_classify);

        // Order matters: views are needed by init, and init sets courseApi and orgId, which the
        // loads below use.
        findViews();

        init();

        // The adapter must exist before either load starts, because both success callbacks call
        // adapter.notifyDataSetChanged.
        initRecyclerView();

        if(StringUtils.isEmpty(orgId))
            loadCoursesByParent();
        else
            loadCoursesByOrg();

        setTagListener();
    }
}
