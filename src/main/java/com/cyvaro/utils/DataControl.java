/*
 * Static builders that each return a newly allocated list of beans for the app's list screens:
 * home columns, group buys, comments, questions, news, photos, regions, videos, sound and voice
 * prompts, vehicle types, rankings and banners. All but one fill their lists from literals in the
 * code; getQuestionBean instead reads a JSON array from a file path and turns each element into a
 * bean with Gson. The class keeps no fields, so calls share no state, need no order, and callers
 * may modify the returned lists without affecting later calls.
 */
package com.cyvaro.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.cyvaro.bean.BannerBean;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.CoachCommentBean;
import com.cyvaro.bean.ColumnBean;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.bean.DriverPhotoBean;
import com.cyvaro.bean.GroupPayBean;
import com.cyvaro.bean.ImagePath;
import com.cyvaro.bean.MockQuestionBean;
import com.cyvaro.bean.NewsBean;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.bean.RankingInfoBean;
import com.cyvaro.bean.VideoBean;
import com.cyvaro.mb.R;
import com.cyvaro.service.SoundBean;
import com.cyvaro.service.VoiceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>Title: 列表数据</p>
 */
public class DataControl {

    public static List<ColumnBean> getHomeColumnList() {
        // Four columns in display order (school, coach, group buy, news), each pairing a label and
        // address with a drawable resource id through setId.
        List<ColumnBean> listDatas = new ArrayList<ColumnBean>();
        ColumnBean bean1 = new ColumnBean();
        bean1.name = "驾校";
        bean1.urlPath = "www.baidu.com";
        bean1.setId(R.drawable.menu_car);
        listDatas.add(bean1);
        ColumnBean bean2 = new ColumnBean();
        bean2.name = "教练";
        bean2.urlPath = "www.baidu.com";
        bean2.setId(R.drawable.menu_teacher);
        listDatas.add(bean2);
        ColumnBean bean3 = new ColumnBean();
        bean3.name = "团购";
        bean3.urlPath = "www.baidu.com";
        bean3.setId(R.drawable.menu_groupbuy);
        listDatas.add(bean3);
        ColumnBean bean7 = new ColumnBean();
        bean7.name = "资讯";
        bean7.urlPath = "www.baidu.com";
        bean7.setId(R.drawable.menu_news);
        listDatas.add(bean7);
        return listDatas;
    }

    /**
     * 获取团购数据
     * @return
     */
    public static List<GroupPayBean> getListGroupDatas(){
        List<GroupPayBean> listGroupDatas = new ArrayList<GroupPayBean>();
        // The loop index is unused; each pass creates a separate bean with identical content, so
        // the list holds eight equal but distinct objects.
        for(int i = 0; i < 8; i++){
            // The three numeric arguments are passed to the constructor as given; their meaning is
            // defined by GroupPayBean.
            GroupPayBean bean = new GroupPayBean("www.baidu.com","东莞安行驾校,双11特惠","有效期至2016-1-1",68,6000,7000);
            listGroupDatas.add(bean);
        }
        return listGroupDatas;
    }

    /**
     * 获取评论数据
     * @return
     */
    public static List<CommentBean> getCommentListDatas(){
        List<CommentBean> listDatas = new ArrayList<CommentBean>();
        // Eight separate comment beans with the same name, text, praise count of 20 and date
        // string.
        for(int i = 0; i < 8; i++){
            CommentBean mCommentBean = new CommentBean();
            mCommentBean.setStuName("学员甲");
            mCommentBean.setAbout("这家比较正规，收费也不贵，教练也很用心的教学生，所以给大家推荐一下。");
            mCommentBean.setPraise(20);
            mCommentBean.setCreatedTime("2016.01.07");
            listDatas.add(mCommentBean);
        }
        return listDatas;
    }

    public static List<CoachCommentBean> getCoachCommentListDatas(){
        // Same shape as getCommentListDatas but builds CoachCommentBean entries with a different
        // student name.
        List<CoachCommentBean> listDatas = new ArrayList<CoachCommentBean>();
        for(int i = 0; i < 8; i++){
            CoachCommentBean mCommentBean = new CoachCommentBean();
            mCommentBean.setStuName("student_a");
            mCommentBean.setAbout("这家比较正规，收费也不贵，教练也很用心的教学生，所以给大家推荐一下。");
            mCommentBean.setPraise(20);
            mCommentBean.setCreatedTime("2016.01.07");
            listDatas.add(mCommentBean);
        }
        return listDatas;
    }

    public static List<QuestionBean> getQuestionListDatas(){
        List<QuestionBean> listDatas = new ArrayList<QuestionBean>();
        // Each of the eight question beans gets both a question and a reply.
        for(int i = 0; i < 8; i++){
            QuestionBean mQuestionBean = new QuestionBean();
            mQuestionBean.setStuName("学员甲");
            mQuestionBean.setQuestion("这家比较正规，收费也不贵，教练也很用心的教学生，所以给大家推荐一下。");
            mQuestionBean.setReply("感谢你的提问，我们会尽快给你解决。");
            mQuestionBean.setCreatedTime("2016.01.10");
            listDatas.add(mQuestionBean);
        }
        return listDatas;
    }

    public static List<QuestionBean> getCoachQuestionListDatas(){
        List<QuestionBean> listDatas = new ArrayList<QuestionBean>();
        // Unlike getQuestionListDatas, no reply is set here, so each bean keeps whatever reply
        // QuestionBean starts with.
        for(int i = 0; i < 8; i++){
            QuestionBean mQuestionBean = new QuestionBean();
            mQuestionBean.setStuName("学员甲");
            mQuestionBean.setQuestion("这家比较正规，收费也不贵，教练也很用心的教学生，所以给大家推荐一下。");
            mQuestionBean.setCreatedTime("2016.01.10");
            listDatas.add(mQuestionBean);
        }
        return listDatas;
    }

    public static List<NewsBean> getListNewsDatas(){
        List<NewsBean> listSchoolDatas = new ArrayList<NewsBean>();
        for(int i = 0; i < 8; i++){
            // The first and fourth constructor arguments are the same address string; the middle
            // two are a headline and a summary.
            NewsBean bean = new NewsBean("www.baidu.com", "安行驾校双11学车团购进行中","东莞市安行驾驶员培训有限公司是经东莞市交通局、东莞市公安局交通警察支队、东莞市工商行政管理局共同审核批准的....","www.baidu.com");
            listSchoolDatas.add(bean);
        }
        return listSchoolDatas;
    }

    public static ArrayList<ImagePath> getListCoachImagePath(){
        // Five image paths are returned as a concrete ArrayList rather than a List, in the order
        // they are added.
        ArrayList<ImagePath> photos = new ArrayList<ImagePath>();
        ImagePath path1 = new ImagePath("http://wallcoo.com/sport/NBA_Warrios_1112/images/curry_fearless.jpg");
        photos.add(path1);
        ImagePath path2 = new ImagePath("http://www.wallcoo.com/sport/NBA_Warriors_0910/images/Curry_0910_1024x768.jpg");
        photos.add(path2);
        ImagePath path3 = new ImagePath("http://a.hiphotos.baidu.com/zhidao/pic/item/dc54564e9258d109134d992fd158ccbf6d814d84.jpg");
        photos.add(path3);
        ImagePath path4 = new ImagePath("http://pic3.nipic.com/20090624/2888748_001342835_2.jpg");
        photos.add(path4);
        ImagePath path5 = new ImagePath("http://h.hiphotos.baidu.com/zhidao/pic/item/960a304e251f95cade570ee0c9177f3e660952c1.jpg");
        photos.add(path5);
        return photos;
    }

    public static ArrayList<ImagePath> getListDriverImagePath(){
        // Five vehicle image addresses, built the same way as getListCoachImagePath and kept in
        // insertion order.
        ArrayList<ImagePath> photos = new ArrayList<ImagePath>();
        ImagePath path1 = new ImagePath("http://car0.autoimg.cn/upload/spec/6255/u_6255936091474.jpg");
        photos.add(path1);
        ImagePath path2 = new ImagePath("http://pic25.nipic.com/20121111/9527735_090035289000_2.jpg");
        photos.add(path2);
        ImagePath path3 = new ImagePath("http://img.cheshi-img.com/201208/650366/50207cf0714e1.jpg");
        photos.add(path3);
        ImagePath path4 = new ImagePath("http://img3.bitautoimg.com/autoalbum/files/20090420/107/200904202310085156_2385994_6.jpg");
        photos.add(path4);
        ImagePath path5 = new ImagePath("http://www.sinaimg.cn/qc/photo_auto/photo/11/81/22741181/22741181_src.jpg");
        photos.add(path5);
        return photos;
    }

    public static ArrayList<String> getListCity(){
        // Six region names in a fixed order; callers that select by index depend on this order.
        ArrayList<String> citys = new ArrayList<String>();
        citys.add("广东");
        citys.add("广西");
        citys.add("湖南");
        citys.add("湖北");
        citys.add("江西");
        citys.add("江苏");
        return citys;
    }


    public static ArrayList<VideoBean> getListVideo(){
        // Each VideoBean takes a title, an image address and a video address, in that order; all
        // four entries share the same image address.
        ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
        VideoBean video = new VideoBean("科比在NBA的江湖地位.mp4","http://img4.duitang.com/uploads/item/201506/29/20150629140736_5JR8c.thumb.700_0.jpeg","http://183.60.145.45/youku/6768F0A45D347D4AEB8A2C61/0300080100565D94B7C1EB00B0E20FA915C195-1F9B-B648-13EE-9F5028B2740E.mp4");
        videos.add(video);
        VideoBean video2 = new VideoBean("Kobe Bryant vs Michael Jordan.mp4","http://img4.duitang.com/uploads/item/201506/29/20150629140736_5JR8c.thumb.700_0.jpeg","http://120.37.140.47/youku/6571B0E499C4E7D253D993478/030008010053E2FE2E6D2307FCD4759894E7CB-66A6-AE68-3B30-CEE1D4EA4A07.mp4");
        videos.add(video2);
        VideoBean video3 = new VideoBean("iphone6s最新广告.mp4","http://img4.duitang.com/uploads/item/201506/29/20150629140736_5JR8c.thumb.700_0.jpeg","http://113.103.44.115/youku/6774653C6E14681D77C73C3AF3/03000801005677CB6BF8D43145934E0CBCBCAC-B0C0-7145-B995-AB0D2A7CC908.mp4");
        videos.add(video3);
        VideoBean video4 = new VideoBean("iPhone6s-3DTouch.mp4","http://img4.duitang.com/uploads/item/201506/29/20150629140736_5JR8c.thumb.700_0.jpeg","http://124.232.154.139/youku/6571FFD4FCB4183BB0A6B0524A/030008010055067DDD95042BC2779BC32D2EB3-DF02-6A2E-63BD-A49CC3DB5C21.mp4");
        videos.add(video4);
        return videos;
    }

    /**
     * 获取驾照数据
     * @return
     */
    public static List<DriverPhotoBean> getListPhotoDatas(){
        // Eight distinct beans with identical title, author, date and read-count strings.
        List<DriverPhotoBean> listPhotoDatas = new ArrayList<DriverPhotoBean>();
        for(int i = 0; i < 8; i++){
            DriverPhotoBean bean = new DriverPhotoBean("www.baidu.com", "学车易App2.0焕新上线","编辑小易","2016.1.1","阅读1888");
            listPhotoDatas.add(bean);
        }
        return listPhotoDatas;
    }

    public static ArrayList<SoundBean> getLightAction(){
        // Eight entries pairing raw audio resources light1 to light8 with labels numbered one to
        // eight in Chinese, so list index i holds light(i+1).
        ArrayList<SoundBean> sounds = new ArrayList<SoundBean>();
        sounds.add(new SoundBean(R.raw.light1,"灯光一"));
        sounds.add(new SoundBean(R.raw.light2,"灯光二"));
        sounds.add(new SoundBean(R.raw.light3,"灯光三"));
        sounds.add(new SoundBean(R.raw.light4,"灯光四"));
        sounds.add(new SoundBean(R.raw.light5,"灯光五"));
        sounds.add(new SoundBean(R.raw.light6,"灯光六"));
        sounds.add(new SoundBean(R.raw.light7,"灯光七"));
        sounds.add(new SoundBean(R.raw.light8,"灯光八"));
        return sounds;
    }

    public static ArrayList<VoiceBean> getVoiceAction(){
        // Nineteen entries; raw resource voiceN is paired with drawable voice_btn_(N+1), so for
        // example index 9 holds voice9, label 加减档 and voice_btn_10. Reordering or inserting an
        // entry must keep these three values together.
        ArrayList<VoiceBean> sounds = new ArrayList<VoiceBean>();
        sounds.add(new VoiceBean(R.raw.voice0,"考试准备", R.drawable.voice_btn_1));
        sounds.add(new VoiceBean(R.raw.voice1,"起步", R.drawable.voice_btn_2));
        sounds.add(new VoiceBean(R.raw.voice2,"路口直行", R.drawable.voice_btn_3));
        sounds.add(new VoiceBean(R.raw.voice3,"变更车道", R.drawable.voice_btn_4));
        sounds.add(new VoiceBean(R.raw.voice4,"公共汽车..", R.drawable.voice_btn_5));
        sounds.add(new VoiceBean(R.raw.voice5,"学校", R.drawable.voice_btn_6));
        sounds.add(new VoiceBean(R.raw.voice6,"直线行驶", R.drawable.voice_btn_7));
        sounds.add(new VoiceBean(R.raw.voice7,"左转", R.drawable.voice_btn_8));
        sounds.add(new VoiceBean(R.raw.voice8,"右转", R.drawable.voice_btn_9));
        sounds.add(new VoiceBean(R.raw.voice9,"加减档", R.drawable.voice_btn_10));
        sounds.add(new VoiceBean(R.raw.voice10,"会车", R.drawable.voice_btn_11));
        sounds.add(new VoiceBean(R.raw.voice11,"超车", R.drawable.voice_btn_12));
        sounds.add(new VoiceBean(R.raw.voice12,"减速", R.drawable.voice_btn_13));
        sounds.add(new VoiceBean(R.raw.voice13,"限速", R.drawable.voice_btn_14));
        sounds.add(new VoiceBean(R.raw.voice14,"人行横道", R.drawable.voice_btn_15));
        sounds.add(new VoiceBean(R.raw.voice15,"人行横道-..", R.drawable.voice_btn_16));
        sounds.add(new VoiceBean(R.raw.voice16,"隧道", R.drawable.voice_btn_17));
        sounds.add(new VoiceBean(R.raw.voice17,"掉头", R.drawable.voice_btn_18));
        sounds.add(new VoiceBean(R.raw.voice18,"靠边停车", R.drawable.voice_btn_19));
        return sounds;
    }
    
    public static ArrayList<CarBean> getCars() {
        // Ids run 1 to 4 in list order, so index i holds id i+1; the fourth argument lists the
        // licence classes each type covers and the last string is passed as given.
        ArrayList<CarBean> cars = new ArrayList<CarBean>();
        cars.add(new CarBean(1, R.drawable.menu_car_n, "小车", "C1/C2/C3", "0"));
        cars.add(new CarBean(2, R.drawable.menu_truck_n, "货车", "A2/B2", "0"));
        cars.add(new CarBean(3, R.drawable.menu_bus_n, "客车", "A1/A3/B1", "0"));
        cars.add(new CarBean(4, R.drawable.menu_motor_n, "摩托车", "D/E/F", "0"));
        return cars;
    }

    /**
     * 获取排名信息
     * @return  List<RankingInfoBean>
     */
    public static List<RankingInfoBean> getRankList() {
        List<RankingInfoBean> listDatas = new ArrayList<RankingInfoBean>();
        // One hundred identical ranking entries, each with score 100 and 650 in the use-seconds
        // field.
        for (int i = 0; i < 100; i++) {
            RankingInfoBean bean = new RankingInfoBean();
            bean.setNickName("100*****0000");
            bean.setScore(100);
            bean.setUseSecond(650);
            listDatas.add(bean);
        }
        return listDatas;
    }

    /**
     * Builds mock-exam questions from a file whose text must be a JSON array; the path is handed
     * to FileUpDownUtils.getFileFromSD to obtain that text.
     */
    public static List<MockQuestionBean> getQuestionBean(String SDPath) {
        List<MockQuestionBean> list = new ArrayList<MockQuestionBean>();
        String result = FileUpDownUtils.getFileFromSD(SDPath);
        try {
            // If the text is not a valid JSON array, the constructor throws JSONException, the
            // catch below prints it and an empty list is returned.
            JSONArray array = new JSONArray(result);
            // An empty array yields an empty list; otherwise beans are added in array order.
            for (int i = 0; i < array.length(); i++) {
                // optString turns element i back into JSON text so Gson can map it onto
                // MockQuestionBean; a new Gson instance is made for every element.
                MockQuestionBean bean = new Gson().fromJson(array.optString(i), MockQuestionBean.class);
                // Logs each parsed question's content under the SplashActivity tag, at error
                // level.
                Log.e("SplashActivity", bean.getContent());
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is returned even after a caught exception, holding whatever beans were added
        // before it occurred.
        return list;
    }


    /** 轮播头部 **/
    public static List<BannerBean> getBannerBean() {
        // Three banners, each given only an image URL with a drawable scheme; list order is the
        // order they are shown in.
        List<BannerBean> list = new ArrayList<BannerBean>();
        BannerBean mBannerBean = new BannerBean();

        // The URL strings are passed through as given; whatever loads the image resolves the
        // drawable scheme and the number after it.
        mBannerBean.setImgUrl("drawable://2130837594");
        list.add(mBannerBean);
        BannerBean mBannerBean1 = new BannerBean();
        mBannerBean1.setImgUrl("drawable://2130837595");
        list.add(mBannerBean1);
        BannerBean mBannerBean2 = new BannerBean();
        mBannerBean2.setImgUrl("drawable://2130837596");
        list.add(mBannerBean2);
        return list;
    }

}
