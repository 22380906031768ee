/*
 * Shows exam-analysis comments in a pull-to-refresh list that init fills once from DataControl.
 * Its pull callbacks do nothing. The input box cannot take focus, so tapping it opens a comment
 * dialog built from a fresh layout. A layout listener on the root view compares the old and new
 * bottom edges with a third of the screen height, and closes the dialog when the bottom moves down
 * by more than that.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.CommentAdapter;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.TitleManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 考试分析界面
 */
@SuppressLint("NewApi")
public class ExamAnalyzeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<BaseListView>, View.OnLayoutChangeListener {
    private PullToRefreshListView mAnalyzePullRefresh;
    private ListView mAnalyzeListView;
    private CommentAdapter mCommentAdapter;
    private List<CommentBean> listDatas;
    private Dialog commentDialog;

    private EditText edit1;
    private EditText edit2;

    private LinearLayout ll_bottom;
    private RelativeLayout rl_top;

    private View activityRootView;
    private int screenHeight = 0;
    private int keyHeight = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_analyze;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before init, because init sets the adapter on the list view that
        // findViews obtains.
        super.onCreate(savedInstanceState);
        findViews();// 初始化资源
        init();// 初始化
        setListener();// 设置监听

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.editText1:
            // Each tap inflates a new view and dialog and stores it in commentDialog, which
            // onLayoutChange later dismisses.
            View commentView = LayoutInflater.from(this).inflate(R.layout.layout_exam_comment, null);
            commentDialog = DialogUtil.getCommentDialog(this, commentView);
            commentDialog.show();
            break;
        }
    }

    public void findViews() {
        TitleManager.showTitle(this, null, R.string.txt_school_dianpin, R.string.title_back, 0, this);

        mAnalyzePullRefresh = initPullRefresh(R.id.lv_exam_analyse, this);
        mAnalyzeListView = getListView(mAnalyzePullRefresh);
        edit1 = (EditText) findViewById(R.id.editText1);
        // With focus disabled, the first tap delivers a click and opens the dialog instead of
        // placing a cursor.
        edit1.setFocusable(false);
        edit1.setFocusableInTouchMode(false);
        edit1.setOnClickListener(this);
        
        final View activityRootView = findViewById(R.id.rl_root_layout);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度  
        // On a 1920-pixel screen this is 640, the smallest bottom-edge shift counted as the
        // keyboard moving.
        keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的三分之一  
        activityRootView.addOnLayoutChangeListener(this);	

    }

    public void init() {
        listDatas = DataControl.getCommentListDatas();
        mCommentAdapter = new CommentAdapter(this, listDatas, null);
        mAnalyzeListView.setAdapter(mCommentAdapter);

    }

    public void setListener() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {

    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
     	// Zero bottoms are skipped, which covers the first layout pass. A bottom falling from 1920
     	// to 1100 (820 > 640) counts as the keyboard opening, and rising back counts as it
     	// closing.
     	if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
    		 //软件盘被弹起
            }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){
            	//软件盘被收起
            	commentDialog.dismiss();
            }
    }


}
