/*
 * Shows a school and, when the launching intent's "flag" extra is "2", its branches, both as
 * markers on a Baidu map and as rows in a list. onCreate must call findViews, then init, then
 * initMap: findViews finds the views, init reads the intent extras into datalist and binds the
 * list, and initMap can only place markers once datalist is filled. datalist is shared by the map,
 * the adapter and the click handlers, so list position i is datalist entry i, with the school at
 * index 0. Tapping a row highlights it and zooms the map onto it, and each row's phone icon either
 * dials a branch or opens a dialog showing the school's extension.
 */
package com.cyvaro.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.SchoolBranchBean;
import com.cyvaro.bean.SchoolBranchListBean;
import com.cyvaro.bean.SchoolDetailBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图 列表
 */

public class MapDetailsActivity extends BaseActivity {
    private ListView mLv;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private List<mapBean> datalist = new ArrayList<mapBean>();
    private InfoWindow mInfoWindow;
    private Dialog mDialog;
    private View phoneView;
    private CustomButton phone_btn;
    private Dialog phoneDialog;
    private CustomTextView tv_phone_extension;
    private SchoolDetailBean mJxSchoolDtl;
    private String mFlag;
    private SchoolBranchListBean mJxBranchs;
    private CommonAdapter<mapBean> mAdapter;
    private CustomTextView tv_cue_phone_extension;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        findViews();
        init();

        initMap();


        setListener();
    }


    /**
     * 设置在地图上显示的点
     */
    private void initMap() {
        // mMapView must already be set by findViews, or this line throws a NullPointerException.
        mBaiduMap = mMapView.getMap();
        mMapView.removeViewAt(1);// 隐藏放大缩小按钮

        mBaiduMap.setMyLocationEnabled(false); //关闭我的位置的显示


        // The builder collects only the points that get a marker, so the map centre ignores rows
        // without coordinates.
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (mapBean sb : datalist) {
            // A point whose X or Y is exactly 0 is treated as having no position and gets neither
            // a marker nor a place in the bounds. PostionY is passed as latitude and PostionX as
            // longitude, so X=116.4, Y=39.9 becomes LatLng(39.9, 116.4).
            if (sb.PostionX != 0 && sb.PostionY != 0) {
                // 地图显示
                LatLng pt = new LatLng(sb.PostionY, sb.PostionX);
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_jiaxiao_position);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(pt)
                        .icon(bitmap);
                mBaiduMap.addOverlay(option);

                b.include(pt);
            }
        }
        // 以所有点的中心为地图中心
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(b.build().getCenter(), 5.0f);
        mBaiduMap.setMapStatus(mapStatus);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    public void findViews() {
        mLv = (ListView) findViewById(R.id.lv_list_items);
        mMapView = (MapView) findViewById(R.id.bmapView);
    }

    /**
     * One list row and map point. IsPostion is false for the school row and true for branch rows,
     * and it decides how the phone icon reacts. Tel holds the school's Ext or a branch's
     * ContactsTel. isChecked marks the one highlighted row.
     */
    private class mapBean {
        public String Title;
        public boolean IsPostion;
        public String Addr;
        public double PostionX;
        public double PostionY;
        public String Tel;
        public boolean isChecked;
    }

    public void init() {
        // getExtras() returns null when the intent carries no extras, and then this line throws.
        // The "entity" extra must be a SchoolDetailBean, or the cast fails.
        mFlag = getIntent().getExtras().getString("flag");
        mJxSchoolDtl = (SchoolDetailBean) getIntent().getExtras().getSerializable("entity");

        mapBean mb = new mapBean();
        mb.Title = mJxSchoolDtl.getSName();
        mb.IsPostion = false;
        mb.Addr = mJxSchoolDtl.getAddr();
        mb.PostionX = mJxSchoolDtl.getPointX();
        mb.PostionY = mJxSchoolDtl.getPointY();
        mb.Tel = mJxSchoolDtl.getExt();
        // The school is added first, so it is always row 0 and always gets a map point if its
        // coordinates are non-zero.
        datalist.add(mb);

        // Branches are added only for flag "2", and they keep the order of getJxBranchs(). Any
        // other flag, including null, shows the school alone.
        if ("2".equals(mFlag)) {
            mJxBranchs = (SchoolBranchListBean) getIntent().getExtras().getSerializable("jx_branchs_entity");

            for (SchoolBranchBean sb : mJxBranchs.getJxBranchs()) {
                mapBean mb1 = new mapBean();
                mb1.Title = sb.getName();
                mb1.IsPostion = true;
                mb1.Addr = sb.getAddr();
                mb1.PostionX = sb.getPointX();
                mb1.PostionY = sb.getPointY();
                mb1.Tel = sb.getContactsTel();
                datalist.add(mb1);
            }
        }


        // The adapter reads datalist directly, so flipping isChecked and calling
        // notifyDataSetChanged is enough to recolour the rows.
        mAdapter = new CommonAdapter<mapBean>(MapDetailsActivity.this, R.layout.map_postion_item, datalist) {
            @Override
            public void convert(ViewHolder holder, final mapBean mapBean) {
                TextView tvTitle = holder.getView(R.id.tv_jx_name);
                tvTitle.setText(mapBean.Title);
                TextView tvAddr = holder.getView(R.id.tv_branch_address);
                tvAddr.setText(mapBean.Addr);

                // The checked row gets the highlight colours for title and address, and every
                // other row gets the grey pair. Views are recycled, so both branches must set the
                // colours.
                if (mapBean.isChecked == true) {
                    tvTitle.setTextColor(Color.parseColor("#4abf60"));
                    tvAddr.setTextColor(Color.parseColor("#7bcd88"));
                } else {
                    tvTitle.setTextColor(Color.parseColor("#333333"));
                    tvAddr.setTextColor(Color.parseColor("#999999"));
                }

                View view = holder.getView(R.id.iv_call_phone);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Branch rows dial ContactsTel straight away when CALL_PHONE is granted, and
                        // otherwise do nothing. The school row puts its Ext
                        // into the dialog built at the end of init, which exists by the time any
                        // row can be clicked.
                        if (mapBean.IsPostion == true) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + mapBean.Tel));
                            if (ActivityCompat.checkSelfPermission(MapDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                            }
                        } else {
                            tv_cue_phone_extension.setText(mapBean.Tel);
                            phoneDialog.show();
                        }
                    }
                });

            }
        };
        // The onClick below uses phoneDialog and tv_cue_phone_extension. Both are set near the end
        // of init, before the user can tap a row.
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one row ends up checked: the tapped position. A second tap on the same
                // row keeps it checked.
                for (int i = 0; i < datalist.size(); i++) {
                    if (position == i) {
                        datalist.get(i).isChecked = true;
                    } else {
                        datalist.get(i).isChecked = false;
                    }
                }


                // Zooms to 22.0, close in, on the tapped row's own coordinates.
                MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(datalist.get(position).PostionY, datalist.get(position).PostionX), 22.0f);
                mBaiduMap.setMapStatus(mapStatus);

                // Without this call the list would keep the old highlight until it next scrolls.
                mAdapter.notifyDataSetChanged();
            }
        });

        TitleManager.showTitle(this, null, "驾校地图", R.string.title_back, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        phoneView = View.inflate(this, R.layout.custom_phone_dialog, null);
        initPhoneView(phoneView);
        phoneDialog = DialogUtil.getDialog(this, phoneView);

        // tv_phone_extension always shows the school's Ext, while tv_cue_phone_extension is
        // refilled from the clicked row on each show.
        tv_phone_extension.setText(mJxSchoolDtl.getExt());

    }

    private void initPhoneView(View view) {
        phone_btn = (CustomButton) view.findViewById(R.id.btn_phone_dial);
        tv_phone_extension = (CustomTextView) view.findViewById(R.id.tv_phone_extension);
        tv_cue_phone_extension = (CustomTextView) view.findViewById(R.id.tv_cue_phone_extension);

        // The dial button sends its clicks to this activity's onClick, which switches on the view
        // id.
        phone_btn.setOnClickListener(this);
    }


    public void setListener() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone_dial:
                // The call starts only when CALL_PHONE is already granted. Otherwise the tap does
                // nothing, with no permission request. The number dialled is the fixed literal,
                // not the extension shown in the dialog.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000")));
                }
                break;
        }
    }

    /**
     * MapView needs the activity's pause, resume and destroy events passed on to it. Each override
     * calls super first and then the map.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }



    // 显示  电话 和 地址
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showDialog() {
        View contentView = View.inflate(this, R.layout.map_postion_item, null);

        CustomTextView view = (CustomTextView)contentView.findViewById(R.id.tv_jx_name);

        CustomTextView view1 = (CustomTextView)contentView.findViewById(R.id.tv_branch_address);

        ImageView view2 = (ImageView)contentView.findViewById(R.id.iv_call_phone);
        mDialog = getCommentDialog(contentView);
        // getCommentDialog sets FLAG_DIM_BEHIND, and a dim amount of 0 leaves that flag on without
        // darkening the screen.
        mDialog.getWindow().setDimAmount(0f);

        mDialog.show();

    }

    /**
     * Builds a bottom-anchored dialog with the action_sheet style that closes on an outside touch.
     * lp.width is set from the current screen width in pixels.
     */
    public Dialog getCommentDialog(View dialogview) {
        // 定义含样式的Dialog
        Dialog dialog = new Dialog(this, R.style.action_sheet);
        dialog.setContentView(dialogview);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置属性
        lp.width = getScreenWidth();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;


        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * widthPixels reflects the current orientation of the default display.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


}
