/*
 * Lets a user file a claim for a make-up exam fee for subject 1 or 4. On creation it reads the
 * subject from the intent and counts local exam records on a worker thread, which posts message 0
 * to the handler to show the counts. It also asks the server for the required counts. Each resume
 * checks the stored token and reloads the user's past claims. Tapping one of four image slots
 * opens the gallery, and onActivityResult stores the picked path under key "0" to "3" chosen by
 * flag. Submitting validates fields and counts, compresses and uploads the images, and sends the
 * claim only when the upload reply reaches onRecvData.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.ApplyCompensationRecrodBean;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.SpanUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 类描述：补考费申请
 */
public class ApplyCompensationActivity extends BaseActivity {
    private CustomTextView mTvSubjectTitle;
    private ImageView mIvPositive;
    private ImageView mIvReverse;
    private ImageView mIvExamination;
    private ImageView mIvOther;
    private ImageView mIvPositiveDel;
    private ImageView mIvReverseDel;
    private ImageView mIvExaminationProveDel;
    private ImageView mIvOtherDel;
    private CustomButton mBtnSubmit;
    /**
     * Request code passed to startActivityForResult in selectProfile and checked again in
     * onActivityResult to recognise the gallery result.
     */
    private final static int PIC_SELECT = 0;
    /**
     * Type tags sent with each request and compared in onRecvData to tell which server reply has
     * arrived.
     */
    private static final String GETREPARATIONDES = "get_reparation_des";
    private static final String UPLOADIMAGE = "up_load_image";
    private static final String APPLAYCOMPENSATION = "applay_compensation";
    private static final String APPLYCOMPENSATIONRECORD = "applay_compensation_record";

    /**
     * Subject read from the intent extra "subject_id". Values 1 and 4 pick the rule text; every
     * value other than 1 gets the subject-four title.
     */
    private int mSubject_id;
    /**
     * Car model id from the stored "car_selected" object, defaulting to 1 when none is stored.
     * Together with the subject it filters the local exam records.
     */
    private int cModelId;
    private CustomEditText mEtName;
    private CustomEditText mEtPhone;
    private CustomEditText mEtIdCard;
    private CustomEditText mEtAmount;
    private ListView mLvPaymentRecord;
    private List<ApplyCompensationRecrodBean> mList;
    private CommonAdapter<ApplyCompensationRecrodBean> mAdapter;
    /**
     * Minimum counts returned in the GETREPARATIONDES reply. Both stay 0 until that reply arrives,
     * so checkSubmit compares against 0 before then.
     */
    private int mPassCount;
    private int mExamCount;
    private CustomTextView mTvPassCount;
    private CustomTextView mTvMokaoCount;
    private CustomTextView mTvContent;
    private UserBean mUserInfo;
    /**
     * Local counts set by the handler: records scoring above 89, and all records for this subject
     * and model. Both are 0 until message 0 has been handled.
     */
    private int mPassCount1;
    private int mExamCount1;

    /**
     * Form values copied from the inputs on submit and sent later by sendApplyCompensationRequest,
     * after the upload succeeds.
     */
    private String name;
    private String phone;
    private String id_card;
    private String amount;
    /**
     * Server-side image names filled from the upload reply, in the same order the files were
     * uploaded.
     */
    private String card_img;
    private String score_prove_img;
    private String makeup_img;
    private String other_img;
    /**
     * Image slot (0 to 3) that the next gallery pick fills. It is set just before selectProfile
     * and read in onActivityResult, where any value other than 0, 1 or 2 fills the "other" slot.
     */
    int flag;
    /**
     * Runs on the main thread. Message 0 is sent by the worker thread in init once mNewList is
     * loaded, so the count views change only after that query finishes.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    // The pass count is a separate query run here on the main thread. It counts
                    // records whose Score is greater than 89, so scores of 90 and 95 count and 89
                    // does not.
                    mPassCount1 = DataSupport.where("Subject_Id = ? and CModel_Id = ? and Score > ?", String.valueOf(mSubject_id), String.valueOf(cModelId), "89").count(ExamRecord.class);
                    mTvPassCount.setText(mPassCount1 + "");

                    // A null list gives 0 both in the field and in the shown text.
                    mExamCount1 = mNewList != null ? mNewList.size() : 0;
                    mTvMokaoCount.setText(mNewList == null ? "0" : mNewList.size() + "");
                    break;
            }
        }

        ;
    };
    private List<ExamRecord> mNewList;
    private LinearLayout mLlPaymentRecord;
    private CustomTextView mTvWhatYibi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_compensation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject res) {
        if (res.optBoolean("Success")) {
            if (type.equals(UPLOADIMAGE)) {
                // Object is a comma-separated list of names in the order checkSubmit added the
                // files: slots 0, 1 and 2, then slot 3 if it was picked. For example, "a,b,c" sets
                // other_img to "".
                String[] imgs = res.optString("Object").split(",");
                card_img = imgs[0];
                score_prove_img = imgs[1];
                makeup_img = imgs[2];

                if (imgs.length > 3) {
                    other_img = imgs[3];
                } else {
                    other_img = "";
                }

                // The claim is sent only after the upload succeeds, so it can carry the server
                // image names.
                sendApplyCompensationRequest();
            } else if (type.equals(APPLAYCOMPENSATION)) {
                ToastUtil.show(ApplyCompensationActivity.this, res.optString("Message"));
            } else if (type.equals(APPLYCOMPENSATIONRECORD)) {
                String object = res.optString("Object");
                Type listType = new TypeToken<List<ApplyCompensationRecrodBean>>() {
                }.getType();
                // Gson turns the Object string into a list of records. A null or empty result
                // hides the record section.
                List<ApplyCompensationRecrodBean> newList = new Gson().fromJson(object, listType);

                if (newList != null && newList.size() > 0) {
                    mLlPaymentRecord.setVisibility(View.VISIBLE);
                    // Clearing and refilling keeps the same list instance that the adapter holds,
                    // so notifyDataSetChanged shows the new rows.
                    mList.clear();
                    mList.addAll(newList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mLlPaymentRecord.setVisibility(View.GONE);
                }
            } else if (type.equals(GETREPARATIONDES)) {
                JSONObject jo = res.optJSONObject("Object");

                // Thresholds that checkSubmit compares with the local counts.
                mExamCount = jo.optInt("ExamCount");
                mPassCount = jo.optInt("PassCount");

                // Only subjects 1 and 4 build a rule line. For any other subject, null is passed
                // to setText.
                String content = null;
                if (mSubject_id == 1) {
                    content = "1.你科目一模考及格次数必须>=" + mPassCount + "次";
                } else if (mSubject_id == 4) {
                    content = "1.你科目四模考及格次数必须>=" + mPassCount + "次";
                }

                mTvContent.setText(content);
            }
        } else {
            if (type.equals(APPLYCOMPENSATIONRECORD)) {
                mLlPaymentRecord.setVisibility(View.GONE);
            } else {
                ToastUtil.show(ApplyCompensationActivity.this, res.optString("Message"));
            }
        }
    }

    /**
     * Binds the layout views. It must run before init and setListener, which use these fields.
     */
    public void findViews() {
        mTvSubjectTitle = (CustomTextView) findViewById(R.id.tv_subject_count_title);
        mIvPositive = (ImageView) findViewById(R.id.iv_id_card_positive);
        mIvReverse = (ImageView) findViewById(R.id.iv_id_card_reverse);
        mIvExamination = (ImageView) findViewById(R.id.iv_examination_prove);
        mIvOther = (ImageView) findViewById(R.id.iv_other);
        mIvPositiveDel = (ImageView) findViewById(R.id.iv_id_card_positive_del);
        mIvReverseDel = (ImageView) findViewById(R.id.iv_id_card_reverse_del);
        mIvExaminationProveDel = (ImageView) findViewById(R.id.iv_examination_prove_del);
        mIvOtherDel = (ImageView) findViewById(R.id.iv_other_del);
        mBtnSubmit = (CustomButton) findViewById(R.id.btn_submit);
        mEtName = (CustomEditText) findViewById(R.id.et_name);
        mEtPhone = (CustomEditText) findViewById(R.id.et_phone);
        mEtIdCard = (CustomEditText) findViewById(R.id.et_id_card);
        mEtAmount = (CustomEditText) findViewById(R.id.et_amount);
        mLvPaymentRecord = (ListView) findViewById(R.id.lv_payment_record);
        mTvPassCount = (CustomTextView) findViewById(R.id.tv_pass_count);
        mTvMokaoCount = (CustomTextView) findViewById(R.id.tv_mokao_count);
        mTvContent = (CustomTextView) findViewById(R.id.tv_content);
        mTvWhatYibi = (CustomTextView) findViewById(R.id.tv_what_yibi);
        mLlPaymentRecord = (LinearLayout) findViewById(R.id.ll_payment_record);
    }

    public void init() {
        // The starting intent must carry extras. If "subject_id" is absent, getInt returns 0,
        // which shows the subject-four title.
        mSubject_id = getIntent().getExtras().getInt("subject_id");
        if (mSubject_id == 1) {
            mTvSubjectTitle.setText("你科目一模考次数");
        } else {
            mTvSubjectTitle.setText("你科目四模考次数");
        }

        TitleManager.showTitle(this, "申请赔付", R.drawable.nav_backarrow, "返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 100 to the caller before closing.
                setResult(100);
                finish();
            }
        }, 0, null, null);

        mList = new ArrayList<>();
        // Adapter backed by mList, which onRecvData refills from the record reply.
        mAdapter = new CommonAdapter<ApplyCompensationRecrodBean>(this, R.layout.item_payment_record, mList) {
            @Override
            public void convert(ViewHolder holder, ApplyCompensationRecrodBean applyCompensationRecrodBean) {
                holder.setText(R.id.tv_yibi, applyCompensationRecrodBean.coin + "易币");
                // Keeps only the text before the first "T". For example, "dayTtime" shows as
                // "day".
                holder.setText(R.id.tv_date, applyCompensationRecrodBean.created_time.split("T")[0]);
                TextView tv = holder.getView(R.id.tv_state);
//                1:待审核
//                2:审核通过
//                3:审核未通过
                switch (applyCompensationRecrodBean.status) {
                    case 1:
                        tv.setTextColor(Color.parseColor("#feac24"));
                        holder.setText(R.id.tv_state, "待审核");
                        break;
                    case 2:
                        tv.setTextColor(Color.parseColor("#4abf60"));
                        holder.setText(R.id.tv_state, "审核通过");
                        break;
                    case 3:
                        tv.setTextColor(Color.parseColor("#ff7467"));
                        holder.setText(R.id.tv_state, "审核未通过");
                        break;
                    default:
                        break;
                }
            }
        };

        mLvPaymentRecord.setAdapter(mAdapter);

        // The trailing question becomes a clickable span that opens LoadHtmlActivity. The
        // LinkMovementMethod set below is what lets the span receive taps.
        String content2 = "3.赔付方式为易币; 什么是易币？";

        SpannableString contentText = null;
        try {
            contentText = SpanUtils.getClickString(Color.parseColor("#4da4cd"), content2, true, "什么是易币？", new SpanUtils.SpanClickListener() {
                @Override
                public void onSpanClick() {
                    Intent intent = new Intent(ApplyCompensationActivity.this, LoadHtmlActivity.class);
                    intent.putExtra("title", "什么是易币");
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // If building the span throws, contentText stays null and the view is given null.
            e.printStackTrace();
        }
        mTvWhatYibi.setText(contentText);
        mTvWhatYibi.setMovementMethod(LinkMovementMethod.getInstance());

        CarBean carBean = (CarBean) SPUtils.readObject(ApplyCompensationActivity.this, "car_selected");
        cModelId = carBean == null ? 1 : carBean.getCModelId();

        // The handler dismisses this dialog after the local query completes.
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and returns records newest first by id. The list is
                // assigned before the message is sent, so the handler sees the loaded list.
                mNewList = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(mSubject_id), String.valueOf(cModelId)).order("id desc").find(ExamRecord.class);
                handle.sendEmptyMessage(0);
            }
        }).start();

        // Runs alongside the local query, and its reply arrives in onRecvData as GETREPARATIONDES.
        sendGetReparationDesc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when returning from the gallery, so the record list
        // reloads each time.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        String token = (String) SPUtils.get(this, "token", "");
        // Without a stored token the user is sent to login and this screen closes. In that case
        // mUserInfo is not read.
        if (token == null || token.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Both request builders read the id from mUserInfo, so it is loaded before the record
            // request.
            mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
            sendApplyCompensationRecordRequest();
        }
    }


    /**
     * The activity is the click listener for all nine views, and onClick dispatches on the view
     * id.
     */
    public void setListener() {
        mIvExamination.setOnClickListener(this);
        mIvReverse.setOnClickListener(this);
        mIvPositive.setOnClickListener(this);
        mIvOther.setOnClickListener(this);
        mIvExaminationProveDel.setOnClickListener(this);
        mIvReverseDel.setOnClickListener(this);
        mIvPositiveDel.setOnClickListener(this);
        mIvOtherDel.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_id_card_positive:
                // The slot number matches the imageViewPath key: 0 front, 1 reverse, 2 examination
                // proof, 3 other.
                flag = 0;
                selectProfile();
                break;
            case R.id.iv_id_card_positive_del:
                // Removing the key makes checkSubmit ask for this slot again. For slot 3, it is
                // simply left out of the upload.
                imageViewPath.remove("0");
                mIvPositive.setImageResource(R.drawable.addphotos);
                mIvPositiveDel.setVisibility(View.GONE);
                break;
            case R.id.iv_id_card_reverse:
                flag = 1;
                selectProfile();
                break;
            case R.id.iv_id_card_reverse_del:
                imageViewPath.remove("1");
                mIvReverse.setImageResource(R.drawable.addphotos);
                mIvReverseDel.setVisibility(View.GONE);
                break;
            case R.id.iv_examination_prove:
                flag = 2;
                selectProfile();
                break;
            case R.id.iv_examination_prove_del:
                imageViewPath.remove("2");
                mIvExamination.setImageResource(R.drawable.addphotos);
                mIvExaminationProveDel.setVisibility(View.GONE);
                break;
            case R.id.iv_other:
                flag = 3;
                selectProfile();
                break;
            case R.id.iv_other_del:
                imageViewPath.remove("3");
                mIvOther.setImageResource(R.drawable.addphotos);
                mIvOtherDel.setVisibility(View.GONE);
                break;
            case R.id.btn_submit:
                name = mEtName.getText().toString();
                phone = mEtPhone.getText().toString();
                id_card = mEtIdCard.getText().toString();
                amount = mEtAmount.getText().toString();

                // The upload starts only when checkSubmit returned true, which is when it has
                // filled files.
                if (checkSubmit()) {
                    // Uploads the files list built by checkSubmit. The reply comes back as
                    // UPLOADIMAGE in onRecvData, which then sends the claim.
                    doUpload(Constant.BASE_URL_NEWS_IP + "api/Upload/UploadImage", null, files, UPLOADIMAGE, true);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the form values plus the image names taken from the upload reply. The reply comes back
     * as APPLAYCOMPENSATION and is shown as a toast.
     */
    private void sendApplyCompensationRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + mUserInfo.getId());
        params.put("name", name);
        params.put("phone", phone);
        params.put("id_card", id_card);
        params.put("amount", amount);
        params.put("card_img", card_img);
        params.put("score_prove_img", score_prove_img);
        params.put("makeup_img", makeup_img);
        params.put("other_img", other_img);

        post(Constant.BASE_URL_NEWS_IP + "api/Reparation/AddReparation", params, FLAG_DEFAULT, APPLAYCOMPENSATION, true);
    }

    /**
     * Asks for this user's past claims. The reply fills or hides the record list.
     */
    private void sendApplyCompensationRecordRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + mUserInfo.getId());
        request(Constant.BASE_URL_NEWS_IP + "api/Reparation/GetReparationRecord", params, APPLYCOMPENSATIONRECORD, true);
    }

    /**
     * Asks for the required pass and exam counts for the current subject.
     */
    private void sendGetReparationDesc() {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", mSubject_id + "");
        request(Constant.BASE_URL_NEWS_IP + "api/Reparation/GetReparationDesc", params, GETREPARATIONDES, true);
    }

    /**
     * Compressed images for upload, rebuilt by checkSubmit on each valid submit. Their order
     * matches the names split in onRecvData.
     */
    List<File> files = new ArrayList<>();

    /**
     * 检查需要提交的数据
     */
    private boolean checkSubmit() {
        // Returns true only when both local counts reach the server thresholds, all four fields
        // are non-empty and slots 0 to 2 hold images. The first failing check shows its toast and
        // returns false. For example, with thresholds of 3 passes and 5 exams, local counts of 3
        // and 4 fail the count check.
        boolean b = false;

        if (mPassCount1 >= mPassCount && mExamCount1 >= mExamCount) {
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(this, "姓名不能为空");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(this, "手机号不能为空");
            } else if (TextUtils.isEmpty(id_card)) {
                ToastUtil.show(this, "身份证号不能为空");
            } else if (TextUtils.isEmpty(amount)) {
                ToastUtil.show(this, "补考金额不能为空");
            } else if (!imageViewPath.containsKey("0")) {
                ToastUtil.show(this, "请上传身份证正面照片");
            } else if (!imageViewPath.containsKey("1")) {
                ToastUtil.show(this, "请上传成绩证明照片");
            } else if (!imageViewPath.containsKey("2")) {
                ToastUtil.show(this, "请上传补考费证明照片");
            } else {
                // Clearing first stops a repeated submit from sending earlier images again.
                files.clear();
                // Each picked image is compressed by ImageManager, with 200 as the argument, and
                // the returned file is queued.
                File file = ImageManager.compressBiamp(imageViewPath.get("0"), 200);
                files.add(file);
                file = ImageManager.compressBiamp(imageViewPath.get("1"), 200);
                files.add(file);
                file = ImageManager.compressBiamp(imageViewPath.get("2"), 200);
                files.add(file);
                // Slot 3 is optional. When it is empty, only three files go up and the reply
                // yields other_img "".
                if (imageViewPath.containsKey("3")) {
                    file = ImageManager.compressBiamp(imageViewPath.get("3"), 200);
                    files.add(file);
                }

                b = true;
            }
        } else {
            ToastUtil.show(this, "模考次数或者及格次数未达到赔付条件");
        }

        return b;
    }

    /**
     * 选择图片
     */
    private void selectProfile() {
        // Opens the gallery for the slot held in flag, and the pick returns to onActivityResult
        // under PIC_SELECT.
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageIntent.setType("image/png;image/jpeg");  //设置选择类型为图片类型
        startActivityForResult(pickImageIntent, PIC_SELECT);
    }

    /**
     * Picked file paths keyed "0" to "3" by slot. checkSubmit reads them, and each delete button
     * removes its own key.
     */
    private HashMap<String, String> imageViewPath = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When data is null, as when the picker returns nothing, everything is skipped, including
        // the super call.
        if (data != null) {
            if (requestCode == PIC_SELECT) {
                Uri uri = null;
                String path = null;
                uri = data.getData();
                path = uri.toString();
                if (path.contains("content")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    @SuppressWarnings("deprecation")
                    Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualImageCursor.moveToFirst();
                    path = actualImageCursor.getString(actual_image_column_index);
                    try {
                        ImageView iv = null;

                        // The flag chosen before the pick decides which view, path key and delete
                        // button are updated.
                        if (flag == 0) {
                            iv = mIvPositive;
                            imageViewPath.put("0", path);
                            mIvPositiveDel.setVisibility(View.VISIBLE);
                        } else if (flag == 1) {
                            iv = mIvReverse;
                            imageViewPath.put("1", path);
                            mIvReverseDel.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            iv = mIvExamination;
                            imageViewPath.put("2", path);
                            mIvExaminationProveDel.setVisibility(View.VISIBLE);
                        } else {
                            iv = mIvOther;
                            imageViewPath.put("3", path);
                            mIvOtherDel.setVisibility(View.VISIBLE);
                        }

                        ImageManager.getInstance().displayImage("file://" + path, iv, ImageManager.getPermitOptions());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ImageView iv = null;

                        if (flag == 0) {
                            iv = mIvPositive;
                            imageViewPath.put("0", path.split("///")[1]);
                            mIvPositiveDel.setVisibility(View.VISIBLE);
                        } else if (flag == 1) {
                            iv = mIvReverse;
                            imageViewPath.put("1", path.split("///")[1]);
                            mIvReverseDel.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            iv = mIvExamination;
                            imageViewPath.put("2", path.split("///")[1]);
                            mIvExaminationProveDel.setVisibility(View.VISIBLE);
                        } else {
                            iv = mIvOther;
                            imageViewPath.put("3", path.split("///")[1]);
                            mIvOtherDel.setVisibility(View.VISIBLE);
                        }

                        ImageManager.getInstance().displayImage(path, iv, ImageManager.getPermitOptions());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is passed to the parent class only when data was non-null.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
