/*
 * Shows a ranking list for the subject chosen in the host ExamRankingNewActivity, and passes the
 * user's own rank, score and seconds used back to that activity. init attaches an empty adapter
 * and sends the request with listType 3 and top 100. onRecvData replaces the displayed rows with
 * the returned list.
 */
package com.cyvaro.fragment;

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
 * 首页》考试排名》本月
 */
public class ExamRankingMonthFragment extends BaseFragment {

    private View mView;
    private ListView mLv;
    private List<RankingInfoBean> mListDatas;
    private RankingAdapter mAdapter;
    private static final String GETRANKTYPE = "GetRankType1";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied until
        // the fragment container attaches it.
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
        // Success is checked before the type, so a failed response of any type shows its Message
        // as a toast.
        if (response.optBoolean("Success")) {
            if (type.equals(GETRANKTYPE)) {
                LogUtil.i("ssss3",response.toString());
                JSONArray array = response.optJSONObject("Object").optJSONArray("List");
                try {
                    // getJSONObject throws when "UInfo" is absent. The catch lets the ranking list
                    // still be processed without the user's own entry.
                    JSONObject jo = response.optJSONObject("Object").getJSONObject("UInfo");
                    ((ExamRankingNewActivity) getActivity()).setMineRanking(jo.optString("Rank"),jo.optString("Score"),jo.optDouble("UseSecond"));
                } catch (JSONException e){
                    e.printStackTrace();
                }
                if (array != null) {
                    List<RankingInfoBean> newListDatas = new ArrayList<>();
                    for (int i=0; i<array.length(); i++){
                        // Each element is converted to text and parsed separately into a
                        // RankingInfoBean.
                        RankingInfoBean bean = new Gson().fromJson(array.optJSONObject(i).toString(),RankingInfoBean.class);
                        newListDatas.add(bean);
                    }
                    // The list is cleared before adding, so a repeated request replaces the rows
                    // rather than appending. If the response has no "List" array, the current rows
                    // are kept.
                    mListDatas.clear();
                    if (newListDatas!=null) {
                        mListDatas.addAll(newListDatas);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtil.show(getContext(), response.optString("Message"));
        }
    }






    @Override
    public void findViews() {
        mLv = (ListView) mView.findViewById(R.id.lv_ranking);
    }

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
    public void sendGetRankRequest(){
        HashMap<String, String> params = new HashMap<String, String>();
        // The model id is read from the "CModeId" preference and defaults to 1. The subject id
        // comes from the host activity, which must be an ExamRankingNewActivity.
        params.put("cModelId", String.valueOf(SPUtils.get(getContext(), "CModeId", 1)));
        params.put("subjectId", ((ExamRankingNewActivity)getActivity()).subject_id);
        params.put("top", "100");
        params.put("listType", "3");
        // Sends an empty token when none is stored.
        params.put("token", (String) SPUtils.get(getContext(), "token", ""));
        request(Constant.BASE_URL_MK_IP + "api/App/GetRankPageData", params, GETRANKTYPE, true);

    }
}
