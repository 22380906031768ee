/*
 * A ViewPager adapter that builds one page per Exam question, with four option views, a submit
 * button for multi-select questions, an explanation panel and an image or video area. Taps on the
 * options compare the chosen digit ("1" to "4") with the question's answer code. In mode 0 they
 * mark options correct or wrong and save the result through LitePalUtil. In mode 3 they only
 * record the choice and move on. Results reach the owner's Handler as what=4 messages, and what=1
 * asks it to go to the next page. Overriding notifyDataSetChanged and getItemPosition makes a list
 * change rebuild the pages already shown.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.activity.ExamAnalyzeActivity;
import com.cyvaro.activity.ExamIvPreviewActivity;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ViewCheckUtil;
import com.cyvaro.utils.ViewUtil;
import com.cyvaro.views.AnswerLinearLayout;
import com.cyvaro.views.ExamSurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Behaviour branches on the mode passed in: 0 gives immediate feedback and saves each answer, 1
 * shows stored answers read-only through ViewCheckUtil, and 3 records choices without revealing
 * correctness. A "STUDY_MODE" preference overrides all three when a page is bound.
 */
public class ExamTraningAdapter extends PagerAdapter {
    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. Case 5 receives the option map that the submit button posts. Cases 111
     * and 222 show or hide whichever LinearLayout is passed as the message object.
     */
    Handler myHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    StringUtils.getStringForMap(map);
                    break;
                case 111://显示
                    LinearLayout view = (LinearLayout) msg.obj;
                    view.setVisibility(View.VISIBLE);
                    break;
                case 222://隐藏
                    LinearLayout view1 = (LinearLayout) msg.obj;
                    view1.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private LayoutInflater inflater;
    /**
     * Pages handed back by destroyItem are kept as weak references, so the garbage collector may
     * clear them. instantiateItem consumes them from the head of the list.
     */
    private List<WeakReference<LinearLayout>> viewList;
    private List<Exam> list;
    private ViewPager pager;

    /**
     * Holds the view argument of the latest initView call, which is null whenever a page is
     * inflated fresh.
     */
    private LinearLayout currentView;


    int currentPosition;
    private View myView;

    public List<Exam> getList() {
        return list;
    }

    Exam bean;
    /**
     * Owner's handler. It receives what=4 for an answered question (arg1 1 for right and 0 for
     * wrong, with the Exam as obj in mode 3) and what=1 to advance the pager.
     */
    private Handler handle;
    /**
     * Fixed at construction. The code checks for 0, 1 and 3; any other value skips every
     * mode-specific branch.
     */
    private int mode;

    /**
     * The list starts null, so getCount reports 0 until setList is called.
     */
    public ExamTraningAdapter(Context context, Handler handle, int mode) {
        this.context = context;
        this.handle = handle;
        viewList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.mode = mode;


    }

    /**
     * Through the notifyDataSetChanged override below, this marks every currently shown page for
     * destruction so they are re-inflated against the new list.
     */
    public void setList(List<Exam> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("Adapter", "execute destroyItem position:" + position);
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
        // A weak reference lets the page be collected if nothing reuses it; the size log shows how
        // the queue grows.
        viewList.add(new WeakReference<>(view));
        Log.e("Adapter", "viewList size:" + viewList.size());
    }

    /**
     * 根据不同题型显示对应题型的view
     */
    private View initView(LinearLayout view, int position) {
        // Recorded before the null check, so it keeps the caller's view (possibly null) rather
        // than the one returned.
        currentView = view;
        final Exam bean = list.get(position);
        ViewHolder viewHolder = null;
        LinearLayout newV = view;
        // A null view means a fresh page: it is inflated and its holder is built and stored as the
        // tag. A non-null view already carries its holder from getView.
        if (view == null) {
            newV = (LinearLayout) inflater.inflate(R.layout.item_exam_viewpager, null);
            viewHolder = new ViewHolder();
            view = getView(viewHolder, newV);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ViewHolder holder = viewHolder;
        initData(holder, position, bean);
        final int id = bean.getQType_Id();
        final HashMap<String, String> map = new HashMap<>();
        // Per-page selection state for multi-select questions, captured by the listeners below.
        // One-element arrays are used because anonymous classes can only capture effectively final
        // locals. The flags hold "true" or "false", Count is the number of options picked, and map
        // links a letter to its digit code, for example "A" to "1".
        final String[] selectA = {"false"};
        final String[] selectB = {"false"};
        final String[] selectC = {"false"};
        final String[] selectD = {"false"};
        final int[] Count = {0};
        //选项A
        viewHolder.ll_a.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a judgment question A is right only when the answer code is "1". With answer
                // "2", mode 0 marks A wrong and B correct.
                if (StringUtils.isQuestionJudgment(id)) {//判断题
                    bean.setIsErrLib(true);
                    setLayoutEnable(holder,false);
                    // In the right-answer branch, Answer2 is written only under mode 3. In mode 0,
                    // iSRightAnswer sets SSort to 2 and reports the result.
                    if (bean.getAnswer().equals("1")) {
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_correct);
                            iSRightAnswer(bean, position);
                            LitePalUtil.getInstance().saveTraningExam(bean, true);
                        } else if (mode == 3) {
                            holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            bean.setSSort(2);
                            bean.setAnswer2("1");
                            sendMessageToMain(true, bean);
                        }
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_wrong);
                            holder.ll_b.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                            LitePalUtil.getInstance().saveTraningExam(bean, false);
                        } else if (mode == 3) {
                            holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            sendMessageToMain(false, bean);
                        }
                    }
                    // Mode 3 advances after every graded tap, right or wrong. In mode 0 only a
                    // right answer can advance, and then only if the STAT_NEXT preference is set.
                    if(mode==3) {
                        autoNext(position);
                    }
                } else if (StringUtils.isQuestionSingle(id)) {//单选题

                    bean.setIsErrLib(true);
                    setLayoutEnable(holder,false);
                    if (bean.getAnswer().equals("1")) {
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_correct);
                            iSRightAnswer(bean, position);
                            LitePalUtil.getInstance().saveTraningExam(bean, true);
                        } else if (mode == 3) {
                            holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            bean.setSSort(2);
                            bean.setAnswer2("1");
                            sendMessageToMain(true, bean);
                        }
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_wrong);
                            holder.ll_b.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("3")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_wrong);
                            holder.ll_c.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("4")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_wrong);
                            holder.ll_d.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            sendMessageToMain(false, bean);
                        }
                    }
                    if(mode==3) {
                        autoNext(position);
                    }

                } else if (StringUtils.isQuestionMultiSelect(id)) {//多选题
                    // Multi-select taps toggle instead of grading. Selecting A then B raises Count
                    // to 2 and enables submit. Deselecting B drops it to 1 and disables submit
                    // again, and the digit is removed from the map.
                    if (selectA[0].equals("true")) {
                        holder.ll_a.setImageResource(R.drawable.btn_a_n);
                        Count[0]--;
                        if (Count[0] < 2) {
                            holder.bn_submit.setEnabled(false);
                        }
                        selectA[0] = "false";
                        map.remove("A");
                    } else if (selectA[0].equals("false")) {
                        holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                        Count[0]++;
                        // Submit is enabled only once a second option is selected. It is disabled
                        // again when the count drops below two.
                        if (Count[0] > 1) {
                            holder.bn_submit.setEnabled(true);
                        }
                        selectA[0] = "true";
                        map.put("A", "1");
                    }
                }
            }
        });
        //选项B
        viewHolder.ll_b.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isQuestionJudgment(id)) {//判断题
                    bean.setIsErrLib(true);
                    setLayoutEnable(holder,false);
                    // In the judgment case SSort 1 and Answer2 "2" are set before grading. The
                    // right-answer branches then raise SSort to 2, through iSRightAnswer in mode 0
                    // or directly in mode 3.
                    bean.setSSort(1);
                    bean.setAnswer2("2");
                    if (bean.getAnswer().equals("1")) {
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_correct);
                            holder.ll_b.setImageResource(R.drawable.btn_wrong);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("2")) {
                        if (mode == 0) {
                            holder.ll_b.setImageResource(R.drawable.btn_correct);
                            iSRightAnswer(bean, position);
                            LitePalUtil.getInstance().saveTraningExam(bean, true);
                        } else if (mode == 3) {
                            holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            bean.setSSort(2);
                            bean.setAnswer2("2");
                            sendMessageToMain(true, bean);
                        }
                    }
                    if(mode==3) {
                        autoNext(position);
                    }

                } else if (StringUtils.isQuestionSingle(id)) {//单选题
                    bean.setIsErrLib(true);
                    setLayoutEnable(holder,false);

                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(1);
                        bean.setAnswer2("2");
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_correct);
                            holder.ll_b.setImageResource(R.drawable.btn_wrong);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("2")) {
                        if (mode == 0) {
                            holder.ll_b.setImageResource(R.drawable.btn_correct);
                            iSRightAnswer(bean, position);
                            LitePalUtil.getInstance().saveTraningExam(bean, true);
                        } else if (mode == 3) {
                            holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            bean.setSSort(2);
                            bean.setAnswer2("2");
                            sendMessageToMain(true, bean);
                        }
                    } else if (bean.getAnswer().equals("3")) {
                        bean.setSSort(1);
                        bean.setAnswer2("2");
                        if (mode == 0) {
                            holder.ll_b.setImageResource(R.drawable.btn_wrong);
                            holder.ll_c.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("4")) {
                        bean.setSSort(1);
                        bean.setAnswer2("2");
                        if (mode == 0) {
                            holder.ll_b.setImageResource(R.drawable.btn_wrong);
                            holder.ll_d.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            sendMessageToMain(false, bean);
                        }
                    }
                    if(mode ==3) {
                        autoNext(position);
                    }
                } else if (StringUtils.isQuestionMultiSelect(id)) {//多选题
                    // Toggles B the same way as A. The map gets "B" linked to "2", and the
                    // read-back is only logged.
                    if (selectB[0].equals("true")) {
                        holder.ll_b.setImageResource(R.drawable.btn_b_n);
                        Count[0]--;
                        if (Count[0] < 2) {
                            holder.bn_submit.setEnabled(false);
                        }
                        selectB[0] = "false";
                        map.remove("B");
                    } else if (selectB[0].equals("false")) {
                        holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                        Count[0]++;
                        if (Count[0] > 1) {
                            holder.bn_submit.setEnabled(true);
                        }
                        selectB[0] = "true";
                        map.put("B", "2");
                        Object object = map.get("B");
                        Log.e("object", object + "");
                    }
                }
            }
        });
        //选项C
        viewHolder.ll_c.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Answer "3" is the right case. Every other answer code marks C wrong and
                // highlights the correct option in mode 0.
                if (StringUtils.isQuestionSingle(id)) {//单选题
                    bean.setIsErrLib(true);
                    setLayoutEnable(holder,false);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(1);
                        bean.setAnswer2("3");
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_correct);
                            holder.ll_c.setImageResource(R.drawable.btn_wrong);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("3");
                        if (mode == 0) {
                            holder.ll_c.setImageResource(R.drawable.btn_wrong);
                            holder.ll_b.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                            LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("3")) {
                        if (mode == 0) {
                            holder.ll_c.setImageResource(R.drawable.btn_correct);
                            iSRightAnswer(bean, position);
                            LitePalUtil.getInstance().saveTraningExam(bean, true);
                        } else if (mode == 3) {
                            holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                            bean.setSSort(2);
                            bean.setAnswer2("3");
                            sendMessageToMain(true, bean);
                        }
                    } else if (bean.getAnswer().equals("4")) {
                        bean.setSSort(1);
                        bean.setAnswer2("3");
                        if (mode == 0) {
                            holder.ll_c.setImageResource(R.drawable.btn_wrong);
                            holder.ll_d.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                             LitePalUtil.getInstance().saveTraningExam(bean,false);
                        } else if (mode == 3) {
                            holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                            sendMessageToMain(false, bean);
                        }
                    }
                    if(mode ==3) {
                        autoNext(position);
                    }
                } else if (StringUtils.isQuestionMultiSelect(id)) {//多选题
                    if (selectC[0].equals("true")) {
                        holder.ll_c.setImageResource(R.drawable.btn_c_n);
                        Count[0]--;
                        if (Count[0] < 2) {
                            holder.bn_submit.setEnabled(false);
                        }
                        selectC[0] = "false";
                        map.remove("C");
                    } else if (selectC[0].equals("false")) {
                        holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                        Count[0]++;
                        if (Count[0] > 1) {
                            holder.bn_submit.setEnabled(true);
                        }
                        selectC[0] = "true";
                        map.put("C", "3");
                    }
                }
            }
        });
        // Option D means digit "4", and it has the same single-choice and multi-select branches as
        // C.
        viewHolder.ll_d.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isQuestionSingle(id)) {//单选题
                    bean.setIsErrLib(true);
                    setLayoutEnable(holder, false);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(1);
                        bean.setAnswer2("4");
                        if (mode == 0) {
                            holder.ll_a.setImageResource(R.drawable.btn_correct);
                            holder.ll_d.setImageResource(R.drawable.btn_wrong);
                            sendMessageToMain(false);
                            LitePalUtil.getInstance().saveTraningExam(bean, false);
                        } else if (mode == 3) {
                            holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("4");
                        if (mode == 0) {
                            holder.ll_d.setImageResource(R.drawable.btn_wrong);
                            holder.ll_b.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                            LitePalUtil.getInstance().saveTraningExam(bean, false);
                        } else if (mode == 3) {
                            holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("3")) {
                        bean.setSSort(1);
                        bean.setAnswer2("4");
                        if (mode == 0) {
                            holder.ll_d.setImageResource(R.drawable.btn_wrong);
                            holder.ll_c.setImageResource(R.drawable.btn_correct);
                            sendMessageToMain(false);
                            LitePalUtil.getInstance().saveTraningExam(bean, false);
                        } else if (mode == 3) {
                            holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                            sendMessageToMain(false, bean);
                        }
                    } else if (bean.getAnswer().equals("4")) {
                        if (mode == 0) {
                            holder.ll_d.setImageResource(R.drawable.btn_correct);
                            iSRightAnswer(bean, position);
                            LitePalUtil.getInstance().saveTraningExam(bean, true);
                        } else if (mode == 3) {
                            holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                            bean.setSSort(2);
                            bean.setAnswer2("4");
                            sendMessageToMain(true, bean);
                        }
                    }
                    if(mode==3) {
                        autoNext(position);
                    }

                } else if (StringUtils.isQuestionMultiSelect(id)) {//多选题
                    if (selectD[0].equals("true")) {
                        holder.ll_d.setImageResource(R.drawable.btn_d_n);
                        Count[0]--;
                        if (Count[0] < 2) {
                            holder.bn_submit.setEnabled(false);
                        }
                        selectD[0] = "false";
                        map.remove("D");
                    } else if (selectD[0].equals("false")) {
                        holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                        Count[0]++;
                        if (Count[0] > 1) {
                            holder.bn_submit.setEnabled(true);
                        }
                        selectD[0] = "true";
                        map.put("D", "4");
                    }
                }


            }
        });
        // Grades a multi-select question against the whole selection map at once. It records the
        // joined selection as Answer2, reports the result, then resets the page so its closures
        // start clean.
        viewHolder.bn_submit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                bean.setIsErrLib(true);
                // isRightMultiSelect receives the answer code and the letter-to-digit map; its
                // result alone decides right or wrong.
                boolean flag = StringUtils.isRightMultiSelect(bean.getAnswer(), map);//是否答对
                Log.e("rightTYpe", "执行到这里！！" + flag);
                if (flag) {
                    Log.e("rightTYpe", "执行到这里！！");
                    if (mode == 0) {
                        // Answer2 is built from the map before the map is cleared further down, so
                        // the saved record holds the actual picks.
                        bean.setAnswer2(StringUtils.getStringForMap(map));
                        iSRightAnswer(bean, position);
                        LitePalUtil.getInstance().saveTraningExam(bean, true);
                    } else if (mode == 3) {
                        bean.setAnswer2(StringUtils.getStringForMap(map));
                        bean.setSSort(2);
                        sendMessageToMain(true, bean);
                    }
                } else {
                    bean.setAnswer2(StringUtils.getStringForMap(map));
                    bean.setSSort(1);
                    if (mode == 0) {
                        sendMessageToMain(false);
                        LitePalUtil.getInstance().saveTraningExam(bean, false);
                    } else if (mode == 3) {
                        sendMessageToMain(false, bean);
                    }
                }

                // Only non-exam modes reveal per-option correctness; mode 3 keeps the plain
                // selected images.
                if (mode != 3) {
                    setSelectMutilc(map, holder, bean.getAnswer());
                }
                // Locks the options after submit. In mode 0 this also opens the explanation panel.
                setLayoutEnable(holder, false);
                StringUtils.getStringForMap(map);


                // Posts the map to this adapter's own handler as what=5; the message is handled
                // later, on the looper.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = map;
                myHandle.sendMessage(msg);


                // The submit button is hidden so the question cannot be submitted twice from this
                // page.
                holder.bn_submit.setVisibility(View.GONE);

                //清空选项，以接下来的多选

                map.clear();
                // Resets the flags and count to match the cleared map, so any later toggle starts
                // from zero.
                selectA[0] = "false";
                selectB[0] = "false";
                selectC[0] = "false";
                selectD[0] = "false";
                Count[0] = 0;
                // As with single choice, mode 3 moves to the next page after submit unless this is
                // the last one.
                if(mode ==3) {
                    autoNext(position);
                }
            }
        });
        // Opens the analysis screen with no extras, so it does not know which question was shown.
        viewHolder.tv_more_analyse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExamAnalyzeActivity.class);
                context.startActivity(intent);
            }
        });
        // Passes the raw image path, including its leading character and any query string, to the
        // preview screen.
        viewHolder.iv_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExamIvPreviewActivity.class);
                intent.putExtra("path", bean.getImg());
                context.startActivity(intent);
            }
        });
        return newV;
    }

    /**
     * Looks up every child of the inflated page once and caches it in the holder. The tag lets a
     * reused page skip these lookups.
     */
    private LinearLayout getView(ViewHolder viewHolder, LinearLayout newV) {
        viewHolder.tv_name = (TextView) newV.findViewById(R.id.tv_item);
        viewHolder.tv_more_analyse = (TextView) newV.findViewById(R.id.tv_exam_more_analyse);
        viewHolder.ll_a = (AnswerLinearLayout) newV.findViewById(R.id.ll_a);
        viewHolder.ll_b = (AnswerLinearLayout) newV.findViewById(R.id.ll_b);
        viewHolder.ll_c = (AnswerLinearLayout) newV.findViewById(R.id.ll_c);
        viewHolder.ll_d = (AnswerLinearLayout) newV.findViewById(R.id.ll_d);
        viewHolder.line3 = newV.findViewById(R.id.line3);
        viewHolder.line4 = newV.findViewById(R.id.line4);
        viewHolder.ll_answer_analyse = (LinearLayout) newV.findViewById(R.id.ll_exam_answer_analyse);
        viewHolder.iv_gif = (ImageView) newV.findViewById(R.id.iv_gif);
        viewHolder.right_answer = (TextView) newV.findViewById(R.id.tv_answer_right);
        viewHolder.analyze_answer = (TextView) newV.findViewById(R.id.tv_answer_right_analyse);
        viewHolder.bn_submit = (Button) newV.findViewById(R.id.bn_exam_submit);
        viewHolder.surfaceView = (ExamSurfaceView) newV.findViewById(R.id.surfaceview);
        // initView reads this tag back when it is given an existing view.
        newV.setTag(viewHolder);
        return newV;
    }

    /**
     * Binds one question to its holder. State is reset first, then the study-mode preference, then
     * the mode decides how answers are shown; media, option texts and the question are filled in
     * last.
     */
    private void initData(final ViewHolder holder, int position, Exam bean) {
        int id = bean.getQType_Id();
        Log.e("object",position+"===position");
        // Enabling the options also shows the explanation panel in mode 0, so hiding the panel on
        // the next line must come after this call.
        setLayoutEnable(holder, true);
        holder.ll_answer_analyse.setVisibility(View.GONE);
        holder.bn_submit.setEnabled(true);
        // SPUtils returns the stored flag, defaulting to false; when true, every question is shown
        // with its answer and cannot be tapped, whatever the mode.
        boolean isStudyMode = (boolean) SPUtils.get(context, "STUDY_MODE", false);
        if (isStudyMode) {
            //背题模式
            holder.ll_answer_analyse.setVisibility(View.VISIBLE);
            setLayoutEnable(holder, false);
            if (StringUtils.isQuestionJudgment(id)) {
                ViewUtil.getInstance().setStudyModeJudgment(holder, bean);
            } else if (StringUtils.isQuestionSingle(id)) {
                ViewUtil.getInstance().setStudyModeSingle(holder, bean);
            } else if (StringUtils.isQuestionMultiSelect(id)) {
                ViewUtil.getInstance().setStudyModeMutilc(holder, bean);
            }
        } else if (mode == 0) {
            if (bean.isIsErrLib()) {
                setLayoutEnable(holder, false);
                if (StringUtils.isQuestionJudgment(id)) {
                    ViewUtil.getInstance().setCacheJudgment(holder, position, bean);
                } else if (StringUtils.isQuestionSingle(id)) {
                    ViewUtil.getInstance().setCacheSingle(holder, position, bean);
                } else if (StringUtils.isQuestionMultiSelect(id)) {
                    ViewUtil.getInstance().isCacheMultiSelect(holder, position, bean);
                }
            }
        } else if (mode == 1) {
            setLayoutEnable(holder, false);
            holder.ll_answer_analyse.setVisibility(View.VISIBLE);
            if (StringUtils.isQuestionJudgment(id)) {
                ViewCheckUtil.getInstance().setCacheJudgment(holder, position, bean);
            } else if (StringUtils.isQuestionSingle(id)) {
                ViewCheckUtil.getInstance().setCacheSingle(holder, position, bean);
            } else if (StringUtils.isQuestionMultiSelect(id)) {
                ViewCheckUtil.getInstance().isCacheMultiSelect(holder, position, bean);
            }
        } else if (mode == 3) {
            //  设置为可点击模式
            setLayoutEnable(holder, true);
            holder.ll_answer_analyse.setVisibility(View.GONE);
            holder.bn_submit.setEnabled(true);

            //根据Answer2显示每题已选的选项
            if (bean.isIsErrLib()) {
                //已答过的题,设置图片背景,不能点击

                    setLayoutEnable(holder, false);
                    // Judgment and single choice store a single digit, so an exact match picks one
                    // option; for example, Answer2 "3" highlights C.
                    if (StringUtils.isQuestionJudgment(id) || StringUtils.isQuestionSingle(id)) {
                        String ss = bean.getAnswer2();
                        if (ss != null) {
                            if (ss.equals("1")) {
                                holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            } else if (ss.equals("2")) {
                                holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            } else if (ss.equals("3")) {
                                holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                            } else if (ss.equals("4")) {
                                holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                            }
                        }
                    } else if (StringUtils.isQuestionMultiSelect(id)) {
                        // Multi-select Answer2 is checked for each digit it contains, so "13"
                        // highlights A and C.
                        String ss = bean.getAnswer2();
                        if(ss !=null) {
                            if (ss.indexOf("1") != -1) {
                                holder.ll_a.setImageResource(R.drawable.btn_a_pre);
                            }
                            if (ss.indexOf("2") != -1) {
                                holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                            }
                            if (ss.indexOf("3") != -1) {
                                holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                            }
                            if (ss.indexOf("4") != -1) {
                                holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                            }
                        }
                    }

            }
        }
        // Non-text questions carry media. The path drops its first character and any query string;
        // for example, "/a/b.gif?x=1" gives "a/b.gif", and "/a/b.gif" gives the same.
        if (!StringUtils.isTextType(bean.getTextType_Id())) { //本地资源图,普通图片显示
            String path;
            // When there is a '?' at index 8, substring(0, 8) cuts the query and substring(1, 8)
            // then drops the leading character.
            if (bean.getImg().indexOf("?") != -1) {
                path = bean.getImg().substring(0, bean.getImg().indexOf("?")).substring(1, bean.getImg().indexOf("?"));
            } else {
              path = bean.getImg().substring(1,bean.getImg().length());//去除第一个字符

            }
            // A path containing "swf" has that text replaced with "mp4" and is played in the
            // ExamSurfaceView; the image view is hidden.
            if (path.contains("swf")) {
               String finalStr = path.replace("swf", "mp4");
                holder.surfaceView.setVisibility(View.VISIBLE);
                holder.iv_gif.setVisibility(View.GONE);
                // The transparent format is set before and after playback starts, around
                // setZOrderOnTop, so the surface draws above the window.
                holder.surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                holder.surfaceView.play(finalStr);
                holder.surfaceView.setZOrderOnTop(true);
                holder.surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            } else {
                holder.iv_gif.setVisibility(View.VISIBLE);
                holder.surfaceView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("assets://" + path, holder.iv_gif);
            }
        } else {
            holder.iv_gif.setVisibility(View.GONE);
        }
        // Judgment questions show only A and B, so C, D and their separator lines are made
        // invisible; the space they take is kept.
        if (StringUtils.isQuestionJudgment(bean.getQType_Id())) {
            holder.ll_c.setVisibility(View.INVISIBLE);
            holder.ll_d.setVisibility(View.INVISIBLE);
            holder.line3.setVisibility(View.INVISIBLE);
            holder.line4.setVisibility(View.INVISIBLE);
        } else if (StringUtils.isQuestionMultiSelect(bean.getQType_Id())) {
            holder.bn_submit.setVisibility(View.VISIBLE);
            holder.bn_submit.setEnabled(false);

        }
        // Option texts are set only when non-empty; an empty option leaves the view's current text
        // in place.
        if (!TextUtils.isEmpty(bean.getOptA())) {
            holder.ll_a.setText(bean.getOptA());
        }
        if (!TextUtils.isEmpty(bean.getOptB())) {
            holder.ll_b.setText(bean.getOptB());
        }
        if (!TextUtils.isEmpty(bean.getOptC())) {
            holder.ll_c.setText(bean.getOptC());
        }
        if (!TextUtils.isEmpty(bean.getOptD())) {
            holder.ll_d.setText(bean.getOptD());
        }
        // getSpan builds the styled question text from the question and its type id.
        SpannableString ss = StringUtils.getSpan(context, bean.getQuestion(), bean.getQType_Id());
        holder.tv_name.setText(ss);
        // getAnswer formats the answer code for display according to the question type.
        holder.right_answer.setText(StringUtils.getAnswer(bean.getQType_Id(), bean.getAnswer()));
        if (!TextUtils.isEmpty(bean.getExplain())) {
            holder.analyze_answer.setText(bean.getExplain());
        }

    }

    /**
     * 设置多选题各选项的对错标记
     */
    private void setSelectMutilc(HashMap<String, String> map, ViewHolder holder, String rightAnswer) {
        // An unpicked option has no map entry, so map.get returns null and TextUtils.isEmpty
        // treats it as empty.
        if (TextUtils.isEmpty(map.get("A"))) {
            if (rightAnswer.indexOf("1") != -1) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
        } else {
            if (StringUtils.compareMap(rightAnswer, map.get("A"))) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            } else {
                holder.ll_a.setImageResource(R.drawable.btn_wrong);
            }
        }


        // B, C and D repeat the same check with digits "2", "3" and "4".
        if (TextUtils.isEmpty(map.get("B"))) {
            if (rightAnswer.indexOf("2") != -1) {
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            }
        } else {
            if (StringUtils.compareMap(rightAnswer, map.get("B"))) {
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            } else {
                holder.ll_b.setImageResource(R.drawable.btn_wrong);
            }
        }


        if (TextUtils.isEmpty(map.get("C"))) {
            if (rightAnswer.indexOf("3") != -1) {
                holder.ll_c.setImageResource(R.drawable.btn_correct);
            }
        } else {
            if (StringUtils.compareMap(rightAnswer, map.get("C"))) {
                holder.ll_c.setImageResource(R.drawable.btn_correct);
            } else {
                holder.ll_c.setImageResource(R.drawable.btn_wrong);
            }
        }

        if (TextUtils.isEmpty(map.get("D"))) {
            if (rightAnswer.indexOf("4") != -1) {
                holder.ll_d.setImageResource(R.drawable.btn_correct);
            }
        } else {
            if (StringUtils.compareMap(rightAnswer, map.get("D"))) {
                holder.ll_d.setImageResource(R.drawable.btn_correct);
            } else {
                holder.ll_d.setImageResource(R.drawable.btn_wrong);
            }
        }


    }

    /**
     * @param holder
     * @param flag   设置布局是否可以点击
     */
    private void setLayoutEnable(final ViewHolder holder, boolean flag) {
        holder.ll_a.setEnabled(flag);
        holder.ll_b.setEnabled(flag);
        holder.ll_c.setEnabled(flag);
        holder.ll_d.setEnabled(flag);
        // In mode 0 the explanation panel is shown on every call, even when enabling, so callers
        // that need it hidden must hide it afterwards.
        if (mode == 0) {
            holder.ll_answer_analyse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends what=1 to the owner unless this is the last question, so the final page never requests
     * an advance.
     */
    public void autoNext(final int position) {
        if (position != list.size() - 1) {
            handle.sendEmptyMessage(1);
        }
    }

    /**
     * Left empty, so the pager's update batch ends with no extra work here.
     */
    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pager == null) {
            pager = (ViewPager) container;
        }
        View view;
        // The reference can be live or already cleared. A cleared one gives initView null, which
        // makes it inflate a page too.
        if (viewList.size() > 0 && viewList.get(0) != null) {
            initView(viewList.get(0).get(), position);
            viewList.remove(0);
            Log.e("旧的的页面", position + "");
        }
        // This is the page returned and added to the pager, so isViewFromObject can compare by
        // identity.
        view = initView(null, position);
        Log.e("新的页面", position + "");
        pager.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * No pager state is restored; pages are rebuilt from the list.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the pager saves nothing for this adapter.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Mode 0 report: what=4 with arg1 1 for right or 0 for wrong, and no Exam attached.
     */
    public void sendMessageToMain(boolean isRight) {
        Message message = new Message();
        message.what = 4;
        if (isRight) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        handle.sendMessage(message);

    }

    /**
     * Mode 3 report: the same code and arg1 values, plus the Exam carrying SSort and Answer2 for
     * the owner to collect.
     */
    public void sendMessageToMain(boolean isRight, Exam exam) {
        Message message = new Message();
        message.what = 4;
        message.obj = exam;
        if (isRight) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        handle.sendMessage(message);

    }

    /**
     * 重写以便刷新时重建所有页面
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * Each call spends one unit of the counter. Once it reaches zero, the default from the
     * superclass is used.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);

    }

    /**
     * Set only in notifyDataSetChanged and decremented only in getItemPosition; it never goes
     * below zero.
     */
    private int mChildCount = 0;

    //当答案正确时
    private void iSRightAnswer(Exam bean, int position) {
        bean.setSSort(2);
        sendMessageToMain(true);
        // STAT_NEXT defaults to false, so without the preference a right answer stays on its page;
        // on the last question nothing is sent.
        boolean isAutoNext = (boolean) SPUtils.get(context, "STAT_NEXT", false);
        if (isAutoNext) {
            if (position != list.size() - 1) {
                handle.sendEmptyMessage(1);
            }
        }
    }
}
