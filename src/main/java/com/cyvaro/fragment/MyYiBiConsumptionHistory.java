/*
 * Lists coin spending records in a RecyclerView. On every onResume it reads the stored token and
 * requests the coin spend history endpoint, tagged with YIBIHISTORY. onRecvData matches the tag,
 * refills the list the adapter holds and shows it. When the result is empty or the request fails,
 * it shows the tv_content view. Each row's title comes from the record's category, its date from
 * created_time, and its count from coin_value with a leading minus and no unit.
 */
package com.cyvaro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.YibiHistoryBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.RecycleViewDivider;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyYiBiConsumptionHistory extends BaseFragment {
    private RecyclerView mRecyclerView;
    private View view;
    private String mToken;
    private UserBean mUserInfo;
    private CommonAdapter<YibiHistoryBean> mAdapter;
    /**
     * Request tag, compared in onRecvData to identify this response.
     */
    private static final String YIBIHISTORY = "yibi_history";
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged reflects the new
     * rows.
     */
    private ArrayList<YibiHistoryBean> mDatas;
    private TextView mTv_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_yibi_detail, container, false);
        return view;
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
        // "Success" is read with optBoolean, so a missing key counts as failure.
        if (response.optBoolean("Success")) {
            if (type.equals(YIBIHISTORY)) {
                LogUtil.i("sss", response.toString());
                String object = response.optString("Object");
                // TypeToken carries the element type, so the array is parsed into YibiHistoryBean
                // objects.
                List<YibiHistoryBean> datas = new Gson().fromJson(object, new TypeToken<List<YibiHistoryBean>>() {
                }.getType());
                // With null or no records, the previous rows stay in mDatas but the list is hidden
                // and the tv_content view shown.
                if (datas!=null&&datas.size()>0) {
                    mDatas.clear();
                    mDatas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTv_content.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mTv_content.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A failure of this request shows the tv_content view. Other tags would toast the
            // server's "Message".
            if(type.equals(YIBIHISTORY)) {
                mRecyclerView.setVisibility(View.GONE);
                mTv_content.setVisibility(View.VISIBLE);
            }else {
                ToastUtil.show(getContext(), response.optString("Message"));
            }
        }
    }

    @Override
    public void findViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // A vertical linear layout manager, set before the adapter is attached.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public void init() {
        mUserInfo = (UserBean) SPUtils.readObject(getContext(), "user_info");
        // Created before the adapter, which keeps a reference to this list.
        mDatas = new ArrayList<>();
        // The divider height is px2dp's result for 5.
        int h = DimenUtils.px2dp(getContext(), 5);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, h, getResources().getColor(R.color.divide_gray_color)));
        mAdapter = new CommonAdapter<YibiHistoryBean>(getActivity(), R.layout.item_yibi, mDatas) {
            @Override
            public void convert(ViewHolder holder, YibiHistoryBean yibiHistoryBean) {
                // Only categories 1 and 2 set a title. Any other value clears the title view.
                if (yibiHistoryBean.category == 1) {
                    holder.setText(R.id.tv_sorting_title,"兑换商品");
                }else if (yibiHistoryBean.category == 2) {
                    holder.setText(R.id.tv_sorting_title,"兑换现金");
                }else {
                    holder.setText(R.id.tv_sorting_title,"");
                }
                // created_time must contain a "T"; any fraction after a "." is dropped. For example,
                // "yyyy-MM-ddTHH:mm:ss.SSS" is shown as "yyyy-MM-dd HH:mm:ss".
                String time = yibiHistoryBean.created_time.split("T")[1];
                int dot = time.indexOf(".");
                holder.setText(R.id.tv_yibi_date, yibiHistoryBean.created_time.split("T")[0]+" "+(dot < 0 ? time : time.substring(0,dot)));
                // Coins have no unit suffix. For example, a coin_value of 100 is shown as "-100".
                holder.setText(R.id.tv_yibi_count, "-" + yibiHistoryBean.coin_value);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // The token defaults to "" when none is stored, and the request is still sent.
        mToken = (String) SPUtils.get(getContext(), "token", "");
        sendYibiHistoryRequest();
    }

    private void sendYibiHistoryRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", mToken);
        request(Constant.BASE_URL_NEWS_IP + "api/Coin/GetCoinSpendHistory", params, YIBIHISTORY, true);
    }
}
