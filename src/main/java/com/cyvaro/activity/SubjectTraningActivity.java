/*
 * Shows a practice chapter list whose rows each open the exam screen at the question index last
 * stored under last_selected_question. The title comes from the launching intent's extras. The
 * static helper actionStart starts ExamActivity directly, passing title, type, subject id and
 * count.
 */
package com.cyvaro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.TraningChapterAdapter;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 练习界面
 */
public class SubjectTraningActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private TraningChapterAdapter mAdapter;
    private List<String> list = new ArrayList<>();

    private String title;
    private boolean flag;

    private int cModelId;
    String chapterId;
    String knowTypeId;
    int type, count;
    private int subjectId;

    /**
     * 启动考试界面
     */
    public static void actionStart(Context context, String title, int type,
                                   int subjectId, int count) {
        // Targets ExamActivity, not this class, so these extras are read by the exam screen;
        // getIntentContent reads the same keys when this screen is started with them.
        Intent intent = new Intent(context, ExamActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("count", count);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    /**
     * 获取意图启动传递过来的值
     */
    private void getIntentContent() {
        // getExtras must be non-null, so the launcher has to supply extras; missing keys read as
        // null or 0.
        title = getIntent().getExtras().getString("title");
        type = getIntent().getExtras().getInt("type");
        subjectId = getIntent().getExtras().getInt("subjectId");
        count = getIntent().getExtras().getInt("count");
        // Each launch stores STUDY_MODE as false in shared preferences.
        SPUtils.put(SubjectTraningActivity.this, "STUDY_MODE", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_error_favorite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews reads the intent extras before building the title bar, so it must run before
        // anything that uses title.
        findViews();
        setListener();
        init();
    }

    public void findViews() {
        getIntentContent();

        TitleManager.showTitle(this, new int[]{1}, title,
                null, "清除", null);
        mListView = (ListView) findViewById(R.id.listview_error_favorite_subject);
        mAdapter = new TraningChapterAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        getList();
        mAdapter.setList(null);
    }

    public void init() {
        /* 初始化一些东西,如请求网络、读取数据库操作 */
    }

    public void setListener() {
        /* 给要设置监听事件的对象设置监听事件 */
    }

    @Override
    public void onClick(View v) {
        /* 点击事件的处理 */
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        /* 重写父类的onRecvData方法，处理从网络请求回来的数据 */
    }

    /**
     * Appends five placeholder rows numbered 0 to 4 on each call, so calling it twice gives ten.
     */
    private void getList() {
        for (int i = 0; i < 5; i++) {
            list.add("这个是第" + i + "题");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, ExamActivity.class);
        intent.putExtra("title", title + "练习");
        // Reads the last stored question index, 0 if none was saved, and passes it as the start
        // position; the clicked row's position is not used.
        int num = (int) SPUtils.get(SubjectTraningActivity.this,
                "last_selected_question", 0);
        intent.putExtra("position", num);
        startActivity(intent);
    }
}
