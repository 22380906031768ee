/*
 * Paints the answer-option images of one exam question row: given a ViewHolder and an Exam, it
 * sets the ll_a to ll_d images to the correct or wrong drawable. The choice depends on the right
 * answer (getAnswer), the user's answer (getAnswer2), getSSort and, in StudyMode, the question
 * category. Answer codes "1" to "4" map to options ll_a to ll_d in that order; judgment questions
 * touch only ll_a and ll_b. The class is a lazily built singleton reached through getInstance and
 * keeps no other state, so its methods may be called in any order. Each call only sets images and
 * never clears one, so an option it does not match keeps whatever image it already had.
 */
package com.cyvaro.utils;

import android.text.TextUtils;
import android.view.View;

import com.cyvaro.adapter.ViewHolder;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;

import java.util.HashMap;

public class ViewMockUtil {

    /**
     * volatile so that a thread which sees a non-null value in the unlocked first check of
     * getInstance also sees a fully constructed object.
     */
    private static volatile ViewMockUtil instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private ViewMockUtil() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the lock stops two threads that both saw null from each building one.
     */
    public static ViewMockUtil getInstance() {
        if (null == instance) {
            synchronized (ViewMockUtil.class) {
                if (null == instance) {
                    instance = new ViewMockUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Marks a two-option judgment question. With getSSort 2 only the option named by getAnswer is
     * marked correct. With getSSort 1 the user's answer decides and both options are painted: a
     * user answer of "1" gives ll_a wrong and ll_b correct. Any other getSSort value, or an answer
     * other than "1" or "2", leaves both images unchanged.
     */
    public void setCacheJudgment(ViewHolder holder, int position, Exam bean) {
        int questionCategory = bean.getQType_Id();
        boolean bool = bean.isIsErrLib();
        if (bean.getSSort() == 2) {
            // getAnswer must not be null here, since equals is called on its result.
            if (bean.getAnswer().equals("1")) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
            else if (bean.getAnswer().equals("2")) {
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            }
        }
        else if (bean.getSSort() == 1) {
            // In this branch getAnswer is not read; the option the user did not pick is the one
            // painted correct.
            String userAnswer = bean.getAnswer2();
            if (userAnswer.equals("1")) {
                holder.ll_a.setImageResource(R.drawable.btn_wrong);
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            }
            else if (userAnswer.equals("2")) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
                holder.ll_b.setImageResource(R.drawable.btn_wrong);
            }
        }
    }

    /**
     * Marks a four-option single-choice question. With getSSort 2 only the right option gets the
     * correct image. With getSSort 1 the user's option is painted wrong and the option named by
     * getAnswer is painted correct. For example, answer2 "3" and answer "1" give ll_c wrong and
     * ll_a correct.
     */
    public void setCacheSingle(ViewHolder holder, int position, Exam bean) {
        int questionCategory = bean.getQType_Id();

        if (bean.getSSort() == 2) {
            if (bean.getAnswer().equals("1")) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
            else if (bean.getAnswer().equals("2")) {
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            }
            else if (bean.getAnswer().equals("3")) {
                holder.ll_c.setImageResource(R.drawable.btn_correct);
            }
            else if (bean.getAnswer().equals("4")) {
                holder.ll_d.setImageResource(R.drawable.btn_correct);
            }
        }
        else if (bean.getSSort() == 1) {
            // getAnswer2 must be non-null when getSSort is 1, because equals is called on it.
            String userAnswer = bean.getAnswer2();
            // Each user branch tests only the other three right-answer codes. So if getAnswer
            // equals the user's own code, only the wrong image is set and no option is marked
            // correct.
            if (userAnswer.equals("1")) {
                holder.ll_a.setImageResource(R.drawable.btn_wrong);
                if (bean.getAnswer().equals("2")) {
                    holder.ll_b.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("3")) {
                    holder.ll_c.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("4")) {
                    holder.ll_d.setImageResource(R.drawable.btn_correct);
                }
            }
            else if (userAnswer.equals("2")) {
                holder.ll_b.setImageResource(R.drawable.btn_wrong);
                if (bean.getAnswer().equals("1")) {
                    holder.ll_a.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("3")) {
                    holder.ll_c.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("4")) {
                    holder.ll_d.setImageResource(R.drawable.btn_correct);
                }
            }
            else if (userAnswer.equals("3")) {
                holder.ll_c.setImageResource(R.drawable.btn_wrong);
                if (bean.getAnswer().equals("1")) {
                    holder.ll_a.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("2")) {
                    holder.ll_b.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("4")) {
                    holder.ll_d.setImageResource(R.drawable.btn_correct);
                }
            }
            else if (userAnswer.equals("4")) {
                holder.ll_d.setImageResource(R.drawable.btn_wrong);
                if (bean.getAnswer().equals("1")) {
                    holder.ll_a.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("2")) {
                    holder.ll_b.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("3")) {
                    holder.ll_c.setImageResource(R.drawable.btn_correct);
                }
            }
        }
    }

    /**
     * Turns the user's answer string into a per-letter map with StringUtils.StringToMap and passes
     * it, with the right answer, to setSelectMutilc. getSSort plays no part for multi-select.
     */
    public void isCacheMultiSelect(ViewHolder holder, int position, Exam bean) {
        int questionCategory = bean.getQType_Id();

        String userAnswer = bean.getAnswer2();
        boolean bool = bean.isIsErrLib();

        setSelectMutilc(StringUtils.StringToMap(userAnswer), holder,
                        bean.getAnswer());
    }

    /**
     * Walks the letters A to D in turn, each tied to one option and one digit of the right answer:
     * A to ll_a and "1", B to ll_b and "2", C to ll_c and "3", D to ll_d and "4". A letter with no
     * value is marked correct only if its digit occurs in rightAnswer. A missing key gives null,
     * which TextUtils.isEmpty treats as empty. A letter with a value is marked correct or wrong by
     * StringUtils.compareMap.
     */
    private void setSelectMutilc(HashMap<String, String> map,
                                 ViewHolder holder,
                                 String rightAnswer) {
        if (TextUtils.isEmpty(map.get("A"))) {
            // indexOf finds the digit anywhere in the string, so a right answer of "13" marks ll_a
            // here and ll_c in the C step. rightAnswer must be non-null for this call.
            if (rightAnswer.indexOf("1") != -1) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
        }
        else {
            // A letter that has a value always gets one of the two images, so its previous image
            // is always replaced.
            if (StringUtils.compareMap(rightAnswer, map.get("A"))) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
            else {
                holder.ll_a.setImageResource(R.drawable.btn_wrong);
            }
        }
        // Same rule for B, using digit "2" and ll_b.
        if (TextUtils.isEmpty(map.get("B"))) {
            if (rightAnswer.indexOf("2") != -1) {
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            }
        }
        else {
            if (StringUtils.compareMap(rightAnswer, map.get("B"))) {
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            }
            else {
                holder.ll_b.setImageResource(R.drawable.btn_wrong);
            }
        }
        // Same rule for C, using digit "3" and ll_c.
        if (TextUtils.isEmpty(map.get("C"))) {
            if (rightAnswer.indexOf("3") != -1) {
                holder.ll_c.setImageResource(R.drawable.btn_correct);
            }
        }
        else {
            if (StringUtils.compareMap(rightAnswer, map.get("C"))) {
                holder.ll_c.setImageResource(R.drawable.btn_correct);
            }
            else {
                holder.ll_c.setImageResource(R.drawable.btn_wrong);
            }
        }
        // Same rule for D, using digit "4" and ll_d.
        if (TextUtils.isEmpty(map.get("D"))) {
            if (rightAnswer.indexOf("4") != -1) {
                holder.ll_d.setImageResource(R.drawable.btn_correct);
            }
        }
        else {
            if (StringUtils.compareMap(rightAnswer, map.get("D"))) {
                holder.ll_d.setImageResource(R.drawable.btn_correct);
            }
            else {
                holder.ll_d.setImageResource(R.drawable.btn_wrong);
            }
        }
    }

    /**
     * Marks the option named by a single answer code as correct. Codes outside "1" to "4" change
     * nothing, and answer must not be null.
     */
    public void setLayoutBackground(ViewHolder holder, String answer) {
        if (answer.equals("1")) {
            holder.ll_a.setImageResource(R.drawable.btn_correct);
        }
        else if (answer.equals("2")) {
            holder.ll_b.setImageResource(R.drawable.btn_correct);
        }
        else if (answer.equals("3")) {
            holder.ll_c.setImageResource(R.drawable.btn_correct);
        }
        else if (answer.equals("4")) {
            holder.ll_d.setImageResource(R.drawable.btn_correct);
        }
    }

    /**
     * Shows only the right answer of a judgment question, regardless of getSSort or the user's
     * answer. Only ll_a or ll_b can change.
     */
    public void setStudyModeJudgment(ViewHolder holder, Exam bean) {
        int questionCategory = bean.getQType_Id();
        if (bean.getAnswer().equals("1")) {
            holder.ll_a.setImageResource(R.drawable.btn_correct);
        }
        else if (bean.getAnswer().equals("2")) {
            holder.ll_b.setImageResource(R.drawable.btn_correct);
        }
    }

    /**
     * Marks as correct the one option whose code equals getAnswer, giving the same result as
     * setLayoutBackground called with getAnswer.
     */
    public void setStudyModeSingle(ViewHolder holder, Exam bean) {
        if (bean.getAnswer().equals("1")) {
            holder.ll_a.setImageResource(R.drawable.btn_correct);
        }
        else if (bean.getAnswer().equals("2")) {
            holder.ll_b.setImageResource(R.drawable.btn_correct);
        }
        else if (bean.getAnswer().equals("3")) {
            holder.ll_c.setImageResource(R.drawable.btn_correct);
        }
        else if (bean.getAnswer().equals("4")) {
            holder.ll_d.setImageResource(R.drawable.btn_correct);
        }
    }

    /**
     * Uses independent checks rather than else-if, so several options can be marked at once. For
     * example, a right answer of "24" marks ll_b and ll_d.
     */
    public void setStudyModeMutilc(ViewHolder holder, Exam bean) {
        if (bean.getAnswer().indexOf("1") != -1) {
            holder.ll_a.setImageResource(R.drawable.btn_correct);
        }
        if (bean.getAnswer().indexOf("2") != -1) {
            holder.ll_b.setImageResource(R.drawable.btn_correct);
        }
        if (bean.getAnswer().indexOf("3") != -1) {
            holder.ll_c.setImageResource(R.drawable.btn_correct);
        }
        if (bean.getAnswer().indexOf("4") != -1) {
            holder.ll_d.setImageResource(R.drawable.btn_correct);
        }
    }

    /**
     * Picks a branch from the question category returned by getQType_Id, tested through
     * StringUtils predicates in the order judgment, single, multi-select. A category matching none
     * of them changes nothing.
     */
    private void StudyMode(ViewHolder holder, int position, Exam bean) {
        int questionCategory = bean.getQType_Id();
        String userAnswer = bean.getAnswer2();
        boolean bool = bean.isIsErrLib();
        if (StringUtils.isQuestionJudgment(questionCategory)) {
            // getSSort values 0 and 2 both show only the right answer here. A value of 1 paints
            // both options from the user's answer, as setCacheJudgment does.
            if (bean.getSSort() == 0 || bean.getSSort() == 2) {
                if (bean.getAnswer().equals("1")) {
                    holder.ll_a.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("2")) {
                    holder.ll_b.setImageResource(R.drawable.btn_correct);
                }
            }
            else if (bean.getSSort() == 1) {
                if (userAnswer.equals("1")) {
                    holder.ll_a.setImageResource(R.drawable.btn_wrong);
                    holder.ll_b.setImageResource(R.drawable.btn_correct);
                }
                else if (userAnswer.equals("2")) {
                    holder.ll_a.setImageResource(R.drawable.btn_correct);
                    holder.ll_b.setImageResource(R.drawable.btn_wrong);
                }
            }
        }
        else if (StringUtils.isQuestionSingle(questionCategory)) {
            // For getSSort 0 or 2 the option marked correct comes from the user's answer
            // (getAnswer2), not from getAnswer. For 1 it comes from getAnswer, and no wrong image
            // is set.
            if (bean.getSSort() == 0 || bean.getSSort() == 2) {
                if (userAnswer.equals("1")) {
                    holder.ll_a.setImageResource(R.drawable.btn_correct);
                }
                else if (userAnswer.equals("2")) {
                    holder.ll_b.setImageResource(R.drawable.btn_correct);
                }
                else if (userAnswer.equals("3")) {
                    holder.ll_c.setImageResource(R.drawable.btn_correct);
                }
                else if (userAnswer.equals("4")) {
                    holder.ll_d.setImageResource(R.drawable.btn_correct);
                }
            }
            else if (bean.getSSort() == 1) {
                if (bean.getAnswer().equals("1")) {
                    holder.ll_a.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("2")) {
                    holder.ll_b.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("3")) {
                    holder.ll_c.setImageResource(R.drawable.btn_correct);
                }
                else if (bean.getAnswer().equals("4")) {
                    holder.ll_d.setImageResource(R.drawable.btn_correct);
                }
            }
        }
        else if (StringUtils.isQuestionMultiSelect(questionCategory)) {
            // Multi-select sets no option images here; the submit button is made visible but left
            // disabled.
            holder.bn_submit.setVisibility(View.VISIBLE);
            holder.bn_submit.setEnabled(false);
        }
    }
}
