/*
 * Lists the coin earnings for the token saved in SPUtils. Each onResume posts that token to
 * api/Coin/GetCoinDetail under the type YIBIDETAIL, and onRecvData handles replies carrying that
 * type. A successful reply with a non-empty Object array is parsed by Gson into mDatas, the list
 * the adapter was built on, and shown. An empty, unparsable-to-items or unsuccessful reply hides
 * the list and shows tv_content. onActivityCreated builds mDatas and the adapter before the first
 * onResume request, so a reply always finds them ready.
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
import com.cyvaro.bean.YibiDetailsBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.RecycleViewDivider;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Coin detail (易币明细): the coins the stored token has earned, reloaded on every resume. An empty
 * or failed result hides the list and shows tv_content instead.
 */
public class MyYiBiDetailFragment extends BaseFragment {
    /**
     * Found in findViews; init adds its divider and adapter, so findViews has to run first.
     */
    private RecyclerView mRecyclerView;
    private View view;
    private CommonAdapter<YibiDetailsBean> mAdapter;
    /**
     * Request tag that routes the coin-detail reply in onRecvData; any other tag only gets the
     * error toast.
     */
    private static final String YIBIDETAIL = "yibi_detail";
    /**
     * The adapter's backing list; it is created once in init and afterwards only cleared and
     * refilled.
     */
    private ArrayList<YibiDetailsBean> mDatas;
    private TextView mTv_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViews can look up child views after onCreateView has returned.
        view = inflater.inflate(R.layout.fragment_my_yibi_detail, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: init uses mRecyclerView, which findViews sets.
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (response.optBoolean("Success")) {
            if (type.equals(YIBIDETAIL)) {
                // A null Object, for example a missing field, makes datas null and takes the empty
                // branch below.
                List<YibiDetailsBean> datas = new Gson().fromJson(response.optString("Object"), new TypeToken<List<YibiDetailsBean>>() {
                }.getType());
                // Refilled in place: the adapter holds this same mDatas reference.
                if (datas != null && datas.size() > 0) {
                    mDatas.clear();
                    mDatas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTv_content.setVisibility(View.GONE);
                } else {
                    // A successful reply with no items looks the same to the user as a failed one.
                    mRecyclerView.setVisibility(View.GONE);
                    mTv_content.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A failed coin-detail request shows the empty view without a toast.
            if (type.equals(YIBIDETAIL)) {
                mRecyclerView.setVisibility(View.GONE);
                mTv_content.setVisibility(View.VISIBLE);
            } else {
                // Other request types only show the server's Message text.
                ToastUtil.show(getContext(), response.optString("Message"));
            }
        }
    }

    @Override
    public void findViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The layout manager is set before init attaches the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public void init() {
        mDatas = new ArrayList<>();
        // h is the divider thickness passed to RecycleViewDivider, derived from 5 through px2dp.
        int h = DimenUtils.px2dp(getContext(), 5);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, h, getResources().getColor(R.color.divide_gray_color)));
        mAdapter = new CommonAdapter<YibiDetailsBean>(getActivity(), R.layout.item_yibi, mDatas) {
            @Override
            public void convert(ViewHolder holder, YibiDetailsBean yibiDetailsBean) {
                // name says what the coins were given for, e.g. a sign-in or an invitation.
                holder.setText(R.id.tv_sorting_title, yibiDetailsBean.name);
                // created_time "yyyy-MM-ddTHH:mm:ss.SSS" is shown as "yyyy-MM-dd HH:mm:ss".
                String time = yibiDetailsBean.created_time.split("T")[1];
                // For a time part of "08:30:15.123", dot is 8 and the shown time becomes
                // "08:30:15". A time without milliseconds is kept whole.
                int dot = time.indexOf(".");
                holder.setText(R.id.tv_yibi_date, yibiDetailsBean.created_time.split("T")[0] + " " + (dot < 0 ? time : time.substring(0, dot)));
                // Earned coins get a leading plus sign.
                holder.setText(R.id.tv_yibi_count, "+" + yibiDetailsBean.coin_value);
            }
        };
        // Attached once; later replies only change mDatas and notify.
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
        // The token is read again each time, so a login or logout made elsewhere applies.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", (String) SPUtils.get(getContext(), "token", ""));
        // The final true is passed through to the base class's request together with the
        // YIBIDETAIL tag.
        request(Constant.BASE_URL_NEWS_IP + "api/Coin/GetCoinDetail", params, YIBIDETAIL, true);
    }
}
