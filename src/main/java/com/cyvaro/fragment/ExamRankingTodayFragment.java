/*
 * Loads a ranking for the host ExamRankingNewActivity: it posts GetRankPageData with listType "1"
 * and top "100", fills the ListView from Object.List and hands Object.UInfo to the activity's
 * setMineRanking. onActivityCreated must call findViews before init, because init attaches the
 * adapter to the ListView found in mView and then sends the request. Replies come back through
 * onRecvData, which acts only on the GETRANKTYPE tag.
 */
package com.cyvaro.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyvaro.activity.ExamRankingNewActivity;
import com.cyvaro.adapter.RankingAdapter;
import com.cyvaro.bean.RankingInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  : 考试排名今日排行
 */
public class ExamRankingTodayFragment extends BaseFragment {
    // 请求类型标识
    private static final String GETRANKTYPE = "GetRankType1";
    private View mView;
    private ListView mLv;
    private RankingAdapter mAdapter;
    /**
     * Row data shared with mAdapter. It is created once in init and afterwards only cleared and
     * refilled.
     */
    private List<RankingInfoBean> mListDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent and kept so that findViews can search it.
        mView = View.inflate(getContext(), R.layout.fragment_exam_ranking, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (response.optBoolean("Success")) {
            if (type.equals(GETRANKTYPE)) {
                LogUtil.i("ssss1",response.toString());
                // 排行榜列表
                JSONArray array = response.optJSONObject("Object").optJSONArray("List");
                // 我的排行信息
                try {
                    // getJSONObject throws when UInfo is absent, so a missing entry is only
                    // printed and the list update below still runs.
                    JSONObject jo = response.optJSONObject("Object").getJSONObject("UInfo");
                    ((ExamRankingNewActivity) getActivity()).setMineRanking(jo.optString("Rank"), jo.optString("Score"),jo.optDouble("UseSecond"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If List is absent, the rows already shown stay as they are; an empty array
                // clears them.
                if (array != null) {
                    List<RankingInfoBean> newListDatas = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into JSON text and parsed by Gson, keeping
                        // the server order.
                        RankingInfoBean bean = new Gson().fromJson(array.optJSONObject(i).toString(), RankingInfoBean.class);
                        newListDatas.add(bean);
                    }
                    // The list is refilled in place so that the instance given to RankingAdapter
                    // stays the one that changes.
                    mListDatas.clear();
                    if (newListDatas != null)
                        mListDatas.addAll(newListDatas);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any reply without Success true, whatever its tag, shows the server's Message.
            ToastUtil.show(getContext(), response.optString("Message"));
        }
    }

    @Override
    public void findViews() {
        mLv = (ListView) mView.findViewById(R.id.lv_ranking);
    }

    @TargetApi(12)
    @Override
    public void init() {
        mListDatas = new ArrayList<>();
        mAdapter = new RankingAdapter(getContext(), mListDatas);
        mLv.setAdapter(mAdapter);
        sendGetRankRequest();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {

    }

    // 发送获取排名数据请求
    public void sendGetRankRequest() {
        HashMap<String, String> params = new HashMap<>();
        // The value falls back to 1 when no CModeId is stored.
        params.put("cModelId", String.valueOf(SPUtils.get(getContext(), "CModeId", 1)));
        // The host must be ExamRankingNewActivity or this cast fails, and its subject_id selects
        // the subject.
        params.put("subjectId", ((ExamRankingNewActivity) getActivity()).subject_id);
        params.put("top", "100");
        params.put("listType", "1");
        params.put("token", (String) SPUtils.get(getContext(), "token", ""));
        request(Constant.BASE_URL_MK_IP + "api/App/GetRankPageData", params, GETRANKTYPE, true);
    }
}
