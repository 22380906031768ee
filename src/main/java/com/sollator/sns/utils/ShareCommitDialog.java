/*
 * Builds a share-confirmation dialog in code. A panel holds an icon and title row, an editable
 * text area prefilled with the content and its length, a close button and a commit button. All
 * sizes are designed for a 480x800 portrait screen and multiplied by one factor that getScale
 * computes once in init. Commit reads the edited text, rejects an empty string with a toast, and
 * otherwise hands it to ShareCallBack and closes.
 */
package com.sollator.sns.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaro.mb.R;

/**
 * 分享确认提交话框。
 */
@SuppressLint("NewApi")
public class ShareCommitDialog extends Dialog {

    private Context mContext;

    private ShareCallBack mShareCallBack;

    private String title;

    private String content;

    /**
     * Drawable resource shown as the icon at the left of the title row.
     */
    private int iconResourceId;

    // 分享话框默认对话框宽度
    private static final int defaultWidth = 400;

    // 分享话框默认对话框高度
    private static final int defaultHeight = 250;

    // 分享话框默认内容宽度
    private static final int defaultContentWidth = 370;

    // 分享话框默认内容高度
    private static final int defaultContentHeight = 140;

    /**
     * Reference screen size in pixels for portrait, against which all default dimensions were laid
     * out; getScale swaps the two in landscape.
     */
    private static final int defaultScreenWidth = 480;

    private static final int defaultScreenHeight = 800;

    /**
     * Receives the final, possibly edited, text when commit is pressed with non-empty content.
     */
    public interface ShareCallBack {

        public void onShare(String shareContent);
    }

    public ShareCommitDialog(Context context, String title, String content, int iconResourceId,
            ShareCallBack callBack) {
        super(context);
        mContext = context;
        this.content = content;
        this.title = title;
        this.iconResourceId = iconResourceId;
        mShareCallBack = callBack;
        // init runs last because it reads title, content and iconResourceId, which are assigned
        // just above.
        init(context);

    }

    private void init(Context context) {
        // Every size below is multiplied by this factor and truncated to int; at scale 1.5 the
        // 400x250 panel becomes 600x375.
        float scale = getScale();
        RelativeLayout parentLayout = new RelativeLayout(context);
        RelativeLayout rv = new RelativeLayout(context);

        rv.setBackgroundResource(R.drawable.b_share_bg);
        RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams((int) (defaultWidth * scale),
                (int) (defaultHeight * scale));
        rvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The panel is centered in an outer layout that fills the 417x267 window, leaving an
        // 8.5-unit margin on each side.
        parentLayout.addView(rv, rvParams);

        /** 关闭按钮 **/
        Button closeBtn = new Button(context);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeBtn.setBackgroundResource(R.drawable.b_btn_close);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (35 * scale),
                (int) (35 * scale));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The close button is added after the panel, so it is drawn above it. It is pinned to the
        // outer layout's top-right corner, so the 35-unit button straddles the panel's corner.
        parentLayout.addView(closeBtn, closeParams);

        /** 标题 **/
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams((int) (defaultWidth * scale),
                (int) (55 * scale));
        // Title row spans the full panel width and is 55 units tall at the panel top.
        rv.addView(topLayout, titleParams);

        ImageView iconIv = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (44 * scale), (int) (25 * scale));
        iconParams.leftMargin = (int) (15 * scale);
        iconIv.setBackgroundResource(iconResourceId);
        topLayout.addView(iconIv, iconParams);

        TextView sharetitle = new TextView(context);
        sharetitle.setText(title);
        sharetitle.setTextSize(20);
        sharetitle.setTextColor(Color.parseColor("#3c3c3c"));
        sharetitle.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams sharetitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sharetitleParams.leftMargin = (int) (5 * scale);
        topLayout.addView(sharetitle, sharetitleParams);

        /** 分享内容 **/
        RelativeLayout contentRv = new RelativeLayout(context);
        contentRv.setBackgroundResource(R.drawable.b_share_content_bg);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                (int) (defaultContentWidth * scale), (int) (defaultContentHeight * scale));
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Centering 370x140 inside 400x250 leaves 15 units at each side and 55 above and below,
        // the same height as the title and button rows.
        rv.addView(contentRv, contentParams);

        String contentString = content;

        final EditText contetEt = new EditText(context);
        contetEt.setGravity(Gravity.TOP);
        contetEt.setBackgroundColor(Color.TRANSPARENT);
        contetEt.setTextSize(18);

        contetEt.setTextColor(Color.parseColor("#A2A2A2"));
        contetEt.setText(contentString);
        // Puts the cursor after the prefilled text; null content gives position 0.
        contetEt.setSelection(contentString == null ? 0 : contentString.length());
        RelativeLayout.LayoutParams contetParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentRv.addView(contetEt, contetParams);

        TextView countTv = new TextView(context);
        countTv.setBackgroundColor(Color.TRANSPARENT);
        countTv.setTextSize(18);
        countTv.setTextColor(Color.parseColor("#A2A2A2"));
        // Set once here from the initial content: "hello" shows 5, and null content shows an empty
        // label.
        countTv.setText(contentString == null ? "" : String.valueOf(contentString.length()));

        RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countParams.rightMargin = (int) (10 * scale);
        countParams.bottomMargin = (int) (5 * scale);
        countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentRv.addView(countTv, countParams);

        /** 分享按钮 **/
        RelativeLayout bottomLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int) (defaultWidth * scale),
                (int) (55 * scale));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rv.addView(bottomLayout, bottomParams);

        Button commitBtn = new Button(context);
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no callback set, a click does nothing and the dialog stays open.
                if (mShareCallBack != null) {
                    String shareString = null;
                    if (contetEt.getText() != null) {
                        shareString = contetEt.getText().toString();
                    }
                    // Only an exactly empty string is rejected; whitespace-only text is passed on.
                    if (shareString == null || shareString.equals("")) {
                        Toast.makeText(mContext, "分享内容不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        mShareCallBack.onShare(shareString);

                        // The callback runs before dismiss, while the dialog is still showing.
                        dismiss();
                    }

                }
            }
        });
        commitBtn.setBackgroundResource(R.drawable.b_btn_commit);
        RelativeLayout.LayoutParams commitParams = new RelativeLayout.LayoutParams((int) (55 * scale),
                (int) (25 * scale));
        commitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        commitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        commitParams.rightMargin = (int) (15 * scale);
        commitParams.bottomMargin = (int) (15 * scale);
        bottomLayout.addView(commitBtn, commitParams);

        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(parentLayout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The window is 17 units larger than the panel in each direction, which gives the
        // overlapping close button room.
        lp.width = (int) (417 * scale);
        lp.height = (int) (267 * scale);
        dialogWindow.setAttributes(lp);
        // Color 0 is fully transparent, so only the panel's own background drawable is visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contetEt, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 根据屏幕分辨率，计算当前分辨率放大或缩小比例。
     */
    private float getScale() {
        // Takes the larger of the width and height ratios against the reference screen. For
        // example, portrait 720x1280 gives 720/480=1.5 and 1280/800=1.6, so the scale is 1.6.
        float scale = 0.0f;
        Configuration config = mContext.getResources().getConfiguration();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        float width = 0.0f;
        float height = 0.0f;
        // In landscape the reference becomes 800 wide by 480 high, so each axis is compared with
        // the matching axis; 1280x720 again yields 1.6.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            width = defaultScreenHeight;
            height = defaultScreenWidth;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = defaultScreenWidth;
            height = defaultScreenHeight;
        }

        if (widthPixels / width < heightPixels / height) {
            scale = heightPixels / height;
        } else {
            scale = widthPixels / width;
        }
        return scale;
    }
}
