/*
 * Plain public holder for the views of one question item: video and surface views, a GIF image,
 * the name, four option icons with their AnswerLinearLayout rows, answer and analysis texts, a
 * submit button and divider lines.
 */
package com.cyvaro.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaro.utils.video.VideoView;
import com.cyvaro.views.AnswerLinearLayout;
import com.cyvaro.views.ExamSurfaceView;

public class ViewHolder {


    public VideoView mVideoView;
    public ExamSurfaceView surfaceView;
    public ImageView iv_gif;
    public TextView tv_name;


    public ImageView iv_a, iv_b, iv_c, iv_d;
      public AnswerLinearLayout ll_a, ll_b,ll_c,ll_d;


    public TextView right_answer;
    public Button bn_submit;
    public TextView analyze_answer;
    public TextView tv_more_analyse;
    LinearLayout ll_answer_analyse;
    public View line3, line4;

}
