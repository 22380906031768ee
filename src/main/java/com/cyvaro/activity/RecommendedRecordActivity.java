/*
 * Lists the current user's past recommendations with name, phone, creation date and review status.
 * onCreate builds the list and its adapter before any request is sent. Each onResume checks the
 * saved token: with none, it opens login and closes; otherwise it loads the stored user and
 * requests that user's records. The list therefore reloads every time the screen comes back to the
 * front, and onRecvData swaps the parsed records into the adapter's list.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.RecommendRecordBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RecommendedRecordActivity extends BaseActivity {
    private ListView mLvRecommendRecord;
    private List<RecommendRecordBean> mListRecommendRecord;
    private CommonAdapter<RecommendRecordBean> mAdapter;
    private static final String RECOMMENDRECORD = "recommend_record";
    private UserBean mUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommended_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        // Every reply arrives here; on any failure the server's Message is shown, whatever the
        // request type.
        boolean success = response.optBoolean("Success");
        if (success) {
            if (type.equals(RECOMMENDRECORD)) {
                LogUtil.i("sss", response.toString());
                String object = response.optString("Object");
                // "Object" holds the records as a JSON string, which Gson parses into beans.
                List<RecommendRecordBean> list = new Gson().fromJson(object, new TypeToken<List<RecommendRecordBean>>() {
                }.getType());
                // Only a non-empty result replaces the rows; a null or empty result leaves any
                // rows already shown in place.
                if (list != null && list.size() > 0) {
                    // The adapter keeps a reference to this list, so the list is refilled in place
                    // and the adapter is notified, rather than being replaced.
                    mListRecommendRecord.clear();
                    mListRecommendRecord.addAll(list);
                    findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    findViewById(R.id.ll_emptyview_news2).setVisibility(View.VISIBLE);
                }
            }
        } else {
            ToastUtil.show(this, response.optString("Message"));
        }
    }

    public void findViews() {
        mLvRecommendRecord = (ListView) findViewById(R.id.lv_list_items);
        // The ListView shows this view by itself whenever the adapter has no rows.
        mLvRecommendRecord.setEmptyView(findViewById(R.id.ll_emptyview));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        String token = (String) SPUtils.get(this, "token", "");
        // Without a token the user is sent to login, and this screen closes so it is not left
        // behind without a user.
        if (token == null || token.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
            // Requested on every resume, using the user just read from storage.
            sendRecommendRecordRequest();
        }
    }

    public void init() {
        TitleManager.showTitle(this, "推荐记录", R.drawable.nav_backarrow, "返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, null, null);
        mListRecommendRecord = new ArrayList<>();
        mAdapter = new CommonAdapter<RecommendRecordBean>(this, R.layout.item_recommend_record,
                mListRecommendRecord) {

            @Override
            public void convert(ViewHolder holder, RecommendRecordBean recommendRecordBean) {
                holder.setText(R.id.tv_name, recommendRecordBean.name);
                holder.setText(R.id.tv_phone, recommendRecordBean.phone);
                // Keeps the text before the first "T": for a value like "yyyy-MM-ddThh:mm:ss" only
                // "yyyy-MM-dd" is shown.
                holder.setText(R.id.tv_date, recommendRecordBean.created_time.split("T")[0]);
                TextView tv = holder.getView(R.id.tv_state);
                // Statuses 1, 2 and 3 each set their own label and colour; any other value sets
                // nothing on the state view.
                switch (recommendRecordBean.status) {
                    case 1:
                        tv.setTextColor(Color.parseColor("#f4a72c"));
                        holder.setText(R.id.tv_state, "审核中");
                        break;
                    case 2:
                        tv.setTextColor(Color.parseColor("#4abf60"));
                        holder.setText(R.id.tv_state, "审核通过");
                        break;
                    case 3:
                        tv.setTextColor(Color.parseColor("#ed7064"));
                        holder.setText(R.id.tv_state, "审核未通过");
                        break;
                }
            }
        };
        mLvRecommendRecord.setAdapter(mAdapter);
    }


    public void setListener() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void sendRecommendRecordRequest() {
        HashMap<String, String> params = new HashMap<>();
        // The user id is sent as a decimal string, for example 42 becomes "42".
        params.put("user_id", mUserInfo.getId() + "");

        request(Constant.BASE_URL_NEWS_IP + "api/Recommend/GetRecommendRecord", params, RECOMMENDRECORD, true);
    }
}
