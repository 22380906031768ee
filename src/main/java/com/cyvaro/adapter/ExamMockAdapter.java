/*
 * Presents a list of exam questions as ViewPager pages, one question per page, and records each
 * answer on its Exam object. instantiateItem builds a page through initView, which binds the
 * question with initData and wires the four option views and the submit button. Judgment and
 * single-choice questions are graded on the first tap; multi-select ones collect taps until
 * submit. Each graded answer goes to the caller's Handler as message 4 with the Exam and a correct
 * flag, then message 1 after a short delay unless the page is the last. setList and
 * notifyDataSetChanged make every live page rebuild through getItemPosition.
 */
package com.cyvaro.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.ViewMockUtil;
import com.cyvaro.views.AnswerLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamMockAdapter extends PagerAdapter {
    private List<Exam> list;
    private Context context;
    /**
     * Caller's handler: it receives what 4 for a graded answer and what 1 after each answer that
     * is not on the last page.
     */
    private Handler handle;
    /**
     * Captured from the first container seen in instantiateItem; later pages are added to this
     * pager, not to the container passed in.
     */
    private ViewPager pager;
    /**
     * Pages removed by destroyItem, held weakly so they can still be collected; an entry's
     * referent may already be null.
     */
    private List<WeakReference<LinearLayout>> viewList;
    private LinearLayout currentView;
    private View myView;
    private LayoutInflater inflater;
    /**
     * Number of pending POSITION_NONE answers, set from getCount in notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public ExamMockAdapter(Context context, Handler handle) {
        this.context = context;
        this.handle = handle;
        viewList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public List<Exam> getList() {
        return list;
    }



    /**
     * Goes through the overridden notifyDataSetChanged so existing pages are rebuilt; a null list
     * gives zero pages through getCount.
     */
    public void setList(List<Exam> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
        // The removed page is kept only as a weak reference, so holding it here does not stop it
        // being collected.
        viewList.add(new WeakReference<LinearLayout>(view));
    }

    /**
     * Builds or rebinds the page for position. With a null view it inflates the layout and stores
     * a ViewHolder in its tag; otherwise it reads the holder from that tag. list.get(position)
     * requires position to be inside the list.
     */
    private View initView(LinearLayout view, final int position) {

        currentView = view;
        final Exam bean = list.get(position);
        final ViewHolder holder;

        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.item_exam_viewpager, null);
            holder = new ViewHolder();
            getView(holder, view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        initData(holder, position, bean);

        // Selection state lives in final locals, one-element arrays so the anonymous listeners can
        // change it; each page gets its own set. The strings "true" and "false" mark whether each
        // letter is selected.
        final int id = bean.getQType_Id();
        final HashMap<String, String> map = new HashMap<>();
        final String[] selectA = {"false"};
        final String[] selectB = {"false"};
        final String[] selectC = {"false"};
        final String[] selectD = {"false"};
        final int[] Count = {0};

        holder.ll_a.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {

                // isErrLib set on a tap is what initData checks later to redraw the page as
                // already answered through ViewMockUtil.
                if (!StringUtils.isQuestionMultiSelect(id)) {
                    bean.setIsErrLib(true);//是否加入错题库
                }
                holder.ll_a.setImageResource(R.drawable.btn_a_pre);

                // Tapping A stores "1" as the user's answer in answer2; sSort becomes 2 when the
                // stored answer is "1" and 1 otherwise, and the same flag goes to
                // sendMessageToMain. For example answer "2" gives sSort 1 and arg1 0. If the
                // answer matches none of the listed values, nothing is stored or sent, but the
                // options stay locked and autoNext still runs.
                if (StringUtils.isQuestionJudgment(id)) {
                    setLayoutEnable(holder, false);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(2);
                        bean.setAnswer2("1");
                        sendMessageToMain(true, bean);
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        sendMessageToMain(false, bean);
                    }
                    autoNext(position);
                } else if (StringUtils.isQuestionSingle(id)) {
                    setLayoutEnable(holder, false);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(2);
                        bean.setAnswer2("1");
                        sendMessageToMain(true, bean);
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("3")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("4")) {
                        bean.setSSort(1);
                        bean.setAnswer2("1");
                        sendMessageToMain(false, bean);
                    }
                    autoNext(position);
                } else if (StringUtils.isQuestionMultiSelect(id)) {
                    // Multi-select taps toggle the option. The map holds letter to option number,
                    // for example A to "1" and C to "3", and Count[0] is the number selected.
                    // Submit becomes enabled at the second selection and is disabled again when
                    // fewer than two remain.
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
                        if (Count[0] > 1) {
                            holder.bn_submit.setEnabled(true);
                        }
                        selectA[0] = "true";
                        map.put("A", "1");

                    }
                }
            }
        });

        holder.ll_b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isQuestionMultiSelect(id)) {
                    bean.setIsErrLib(true);
                }
                holder.ll_b.setImageResource(R.drawable.btn_b_pre);
                // Same grading as option A, with "2" as the user's answer and as the correct case.
                if (StringUtils.isQuestionJudgment(id)) {
                    setLayoutEnable(holder, false);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(1);
                        bean.setAnswer2("2");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(2);
                        bean.setAnswer2("2");
                        sendMessageToMain(true, bean);
                    }
                    autoNext(position);
                } else if (StringUtils.isQuestionSingle(id)) {
                    setLayoutEnable(holder, false);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(1);
                        bean.setAnswer2("2");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(2);
                        bean.setAnswer2("2");
                        sendMessageToMain(true, bean);
                    } else if (bean.getAnswer().equals("3")) {
                        bean.setSSort(1);
                        bean.setAnswer2("2");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("4")) {
                        bean.setSSort(1);
                        bean.setAnswer2("2");
                        sendMessageToMain(false, bean);
                    }
                    autoNext(position);
                } else if (StringUtils.isQuestionMultiSelect(id)) {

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
                        String b = map.get("B");
                    }
                }
            }
        });

        holder.ll_c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isQuestionMultiSelect(id)) {
                    bean.setIsErrLib(true);
                }
                // C is graded only for single-choice and multi-select; judgment pages hide C and D
                // in initData, and for them this handler would only set isErrLib.
                if (StringUtils.isQuestionSingle(id)) {
                    setLayoutEnable(holder, false);
                    holder.ll_c.setImageResource(R.drawable.btn_c_pre);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(1);
                        bean.setAnswer2("3");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("3");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("3")) {
                        bean.setSSort(2);
                        bean.setAnswer2("3");
                        sendMessageToMain(true, bean);
                    } else if (bean.getAnswer().equals("4")) {
                        bean.setSSort(1);
                        bean.setAnswer2("3");
                        sendMessageToMain(false, bean);
                    }
                    autoNext(position);
                } else if (StringUtils.isQuestionMultiSelect(id)) {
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
        holder.ll_d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike C, D shows its pressed image before the question type is checked.
                holder.ll_d.setImageResource(R.drawable.btn_d_pre);
                if (!StringUtils.isQuestionMultiSelect(id)) {
                    bean.setIsErrLib(true);
                }
                if (StringUtils.isQuestionSingle(id)) {
                    setLayoutEnable(holder, false);
                    if (bean.getAnswer().equals("1")) {
                        bean.setSSort(1);
                        bean.setAnswer2("4");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("2")) {
                        bean.setSSort(1);
                        bean.setAnswer2("4");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("3")) {
                        bean.setSSort(1);
                        bean.setAnswer2("4");
                        sendMessageToMain(false, bean);
                    } else if (bean.getAnswer().equals("4")) {
                        bean.setSSort(2);
                        bean.setAnswer2("4");
                        sendMessageToMain(true, bean);
                    }
                    autoNext(position);
                } else if (StringUtils.isQuestionMultiSelect(id)) {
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
        holder.bn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the multi-select question as answered; answer2 receives the selection
                // rendered by getStringForMap whether it is right or wrong.
                bean.setIsErrLib(true);
                if (StringUtils.isRightMultiSelect(bean.getAnswer(), map)) {

                    bean.setAnswer2(StringUtils.getStringForMap(map));
                    bean.setSSort(2);
                    sendMessageToMain(true, bean);
                } else {

                    bean.setAnswer2(StringUtils.getStringForMap(map));
                    bean.setSSort(1);
                    sendMessageToMain(false, bean);
                }
                // Options are locked before the selection is shown and cleared, so no tap can
                // change map between the grading and the reset below.
                setLayoutEnable(holder, false);
                String tempString = StringUtils.getStringForMap(map);
                Message msg = new Message();
                msg.what = 5;
                // the map is cleared below, so the handler gets its own copy
                msg.obj = new HashMap<String, String>(map);
                myHandle.sendMessage(msg);
                // Hiding submit and resetting map, flags and Count returns the listener state to
                // its first-bind values, while the options stay disabled.
                holder.bn_submit.setVisibility(View.GONE);
                map.clear();
                selectA[0] = "false";
                selectB[0] = "false";
                selectC[0] = "false";
                selectD[0] = "false";
                Count[0] = 0;
                autoNext(position);
            }
        });

        return view;
    }

    /**
     * Created on the thread that builds the adapter, so that thread needs a Looper. what 111 and
     * 222 show or hide a LinearLayout passed as obj; what 5 toasts the submitted letters. The
     * toast casts context to Activity, so the adapter must be built with an Activity.
     */
    Handler myHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 111:
                    LinearLayout ll_111 = (LinearLayout) msg.obj;
                    ll_111.setVisibility(View.VISIBLE);
                    break;

                case 222:
                    LinearLayout ll_222 = (LinearLayout) msg.obj;
                    ll_222.setVisibility(View.GONE);
                    break;
                case 5:
                    HashMap<String, String> tempMap = (HashMap<String, String>) msg.obj;
                    String AnswerString = StringUtils.getStringForMap(tempMap);
                    ToastUtil.show((Activity) context, AnswerString);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Paints each multi-select option as correct or wrong. With answer "134" and nothing chosen
     * for C, C shows correct because "134" contains "3"; an unchosen option whose digit is absent
     * keeps its current image.
     */
    private void setSelectMutilc(HashMap<String, String> map, ViewHolder holder, String answer) {
        String rightAnswer = answer;

        if (TextUtils.isEmpty(map.get("A"))) {
            if (rightAnswer.indexOf("1") != -1) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
        } else {
            // A chosen option's image is decided by StringUtils.compareMap on the whole correct
            // answer and that option's digit.
            if (StringUtils.compareMap(rightAnswer, map.get("A"))) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            } else {
                holder.ll_a.setImageResource(R.drawable.btn_wrong);
            }
        }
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
     * The holder is stored as the view's tag so the reuse path in initView can read it back with
     * getTag.
     */
    private LinearLayout getView(ViewHolder holder, LinearLayout view) {
        holder.tv_name = (TextView) view.findViewById(R.id.tv_item);
        holder.tv_more_analyse = (TextView) view.findViewById(R.id.tv_exam_more_analyse);
        holder.ll_a = (AnswerLinearLayout) view.findViewById(R.id.ll_a);
        holder.ll_b = (AnswerLinearLayout) view.findViewById(R.id.ll_b);
        holder.ll_c = (AnswerLinearLayout) view.findViewById(R.id.ll_c);
        holder.ll_d = (AnswerLinearLayout) view.findViewById(R.id.ll_d);

        holder.ll_answer_analyse = (LinearLayout) view.findViewById(R.id.ll_exam_answer_analyse);

        holder.iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
        holder.right_answer = (TextView) view.findViewById(R.id.tv_answer_right);
        holder.analyze_answer = (TextView) view.findViewById(R.id.tv_answer_right_analyse);
        holder.bn_submit = (Button) view.findViewById(R.id.bn_exam_submit);
        view.setTag(holder);
        return view;
    }

    /**
     * Resets the page to its unanswered look first, since a rebound view may still show locked
     * options or open analysis from another question, then redraws a recorded answer through
     * ViewMockUtil when isIsErrLib is set.
     */
    private void initData(final ViewHolder viewHolder, final int position, Exam obj) {
        final int id = obj.getQType_Id();
        setLayoutEnable(viewHolder, true);
        viewHolder.ll_answer_analyse.setVisibility(View.GONE);
        // Enabled here, then disabled again below for multi-select pages until two options are
        // chosen.
        viewHolder.bn_submit.setEnabled(true);

        if (obj.isIsErrLib()) {
            setLayoutEnable(viewHolder, false);
            if (StringUtils.isQuestionJudgment(id)) {
                ViewMockUtil.getInstance().setCacheJudgment(viewHolder, position, obj);
            } else if (StringUtils.isQuestionSingle(id)) {
                ViewMockUtil.getInstance().setCacheSingle(viewHolder, position, obj);
            } else if (StringUtils.isQuestionMultiSelect(id)) {
                ViewMockUtil.getInstance().isCacheMultiSelect(viewHolder, position, obj);
            }
        }
        if (!StringUtils.isTextType(obj.getTextType_Id())) {

            String urlPath = "";
            // Any query part is cut before the path is built; for example img "p1.png?v=2" becomes
            // OUTPUT_DIRECTORY followed by "p1.png". getImg must not return null here.
            if (obj.getImg().indexOf("?") != -1) {
                urlPath = Constant.OUTPUT_DIRECTORY + obj.getImg().substring(0, obj.getImg().indexOf("?"));
            } else {
                urlPath = Constant.OUTPUT_DIRECTORY + obj.getImg();
            }
            viewHolder.iv_gif.setVisibility(View.VISIBLE);
            // A path containing "gif" anywhere loads the bundled test1 drawable as an animation
            // rather than the file at urlPath; other paths load from urlPath.
            // DiskCacheStrategy.SOURCE keeps the source data in Glide's disk cache.
            if (urlPath.contains("gif")) {
                Glide.with(context)
                        .load(R.drawable.test1)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(viewHolder.iv_gif);
            } else {
                Glide.with(context)
                        .load(urlPath)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(viewHolder.iv_gif);
            }
        } else {
            viewHolder.iv_gif.setVisibility(View.GONE);
        }


        // Judgment questions use only A and B; multi-select pages show submit, disabled until the
        // second selection.
        if (StringUtils.isQuestionJudgment(obj.getQType_Id())) {
            viewHolder.ll_c.setVisibility(View.GONE);
            viewHolder.ll_d.setVisibility(View.GONE);
        } else if (StringUtils.isQuestionMultiSelect(obj.getQType_Id())) {
            viewHolder.bn_submit.setVisibility(View.VISIBLE);
            viewHolder.bn_submit.setEnabled(false);
        }

        // An empty option leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(obj.getOptA())) {
            viewHolder.ll_a.setText(obj.getOptA());
        }
        if (!TextUtils.isEmpty(obj.getOptB())) {
            viewHolder.ll_b.setText(obj.getOptB());
        }
        if (!TextUtils.isEmpty(obj.getOptC())) {
            viewHolder.ll_c.setText(obj.getOptC());
        }
        if (!TextUtils.isEmpty(obj.getOptD())) {
            viewHolder.ll_d.setText(obj.getOptD());
        }

        SpannableString ss = StringUtils.getSpan(context, obj.getQuestion(), obj.getQType_Id());
        viewHolder.tv_name.setText(ss);

        // The right-answer text is built by StringUtils.getAnswer from the type and answer; the
        // explanation is filled only when present.
        viewHolder.right_answer.setText(StringUtils.getAnswer(obj.getQType_Id(), obj.getAnswer()));
        if (!TextUtils.isEmpty(obj.getExplain())) {
            viewHolder.analyze_answer.setText(obj.getExplain());
        }
    }

    /**
     * Locks or unlocks all four options together; called with false as soon as a question is
     * graded.
     */
    private void setLayoutEnable(ViewHolder viewHolder, boolean b) {
        viewHolder.ll_a.setEnabled(b);
        viewHolder.ll_b.setEnabled(b);
        viewHolder.ll_c.setEnabled(b);
        viewHolder.ll_d.setEnabled(b);
    }

    public void autoNext(int position) {
        // Sends what 1 after 100 ms unless position is the last index; with a list of 10, position
        // 9 sends nothing.
        if (position != list.size() - 1) {//非最后一题
            handle.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (pager == null) {
            pager = (ViewPager) container;
        }
        if (viewList.size() > 0 && viewList.get(0) != null) {
            view = initView(viewList.get(0).get(), position);
            viewList.remove(0);
        }
        // A freshly inflated page is added to the pager and returned; isViewFromObject matches it
        // by identity.
        view = initView(null, position);
        pager.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returning null means no pager state is saved, and restoreState has nothing to apply.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getItemPosition(Object object) {
        // Answers POSITION_NONE for as many calls as notifyDataSetChanged counted, so ViewPager
        // drops and rebuilds each page. With 3 items the first 3 calls give POSITION_NONE, and
        // later calls fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter must be set before super.notifyDataSetChanged, which is what triggers the
        // getItemPosition calls.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * Message 4 carries the Exam as obj and the result in arg1: 1 for correct, 0 for wrong.
     */
    public void sendMessageToMain(boolean status, Exam obj) {
        Message msg = new Message();
        msg.what = 4;
        msg.obj = obj;
        if (status) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        handle.sendMessage(msg);
    }

    private void iSRightAnswer(Exam obj, int position) {
        obj.setSSort(2);
        sendMessageToMain(true, bean);

        // Auto-advance here depends on the STAT_NEXT preference, read as false when unset, and
        // uses a 300 ms delay, longer than autoNext(int).
        if ((Boolean) SPUtils.get(context, "STAT_NEXT", false)) {
            if (position != list.size() - 1) {
                handle.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    private void autoNext(Exam obj, int position) {
        // Same gate as iSRightAnswer: message 1 after 300 ms only when STAT_NEXT is true and
        // position is not the last index.
        if ((Boolean) SPUtils.get(context, "STAT_NEXT", false)) {
            if (position != list.size() - 1) {//非最后一题

                handle.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    int currentPosition;
    /**
     * Read by iSRightAnswer; initView declares its own local bean, so the listeners there never
     * touch this field.
     */
    Exam bean;
}
