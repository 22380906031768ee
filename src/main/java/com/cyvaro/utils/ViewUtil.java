/*
 * Sets the correct or wrong drawable on the ll_a to ll_d option images of a question row held by a
 * ViewHolder, reading the right answer, the user's answer and getSSort from an Exam. Codes "1" to
 * "4" stand for options ll_a to ll_d; judgment questions use only the first two, while
 * single-choice and multi-select use all four. A single instance is created lazily by getInstance
 * and holds no other state, so no call order is required. Methods only ever set images, never
 * reset them, so options that no branch matches keep their earlier image.
 */
package com.cyvaro.utils;

import android.text.TextUtils;
import android.view.View;

import com.cyvaro.adapter.ViewHolder;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;

import java.util.HashMap;

public class ViewUtil {

    /**
     * Declared volatile so the unlocked read in getInstance cannot observe a partly constructed
     * object.
     */
    private static volatile ViewUtil instance;

    /**
     * Private to force all callers through getInstance.
     */
    private ViewUtil() {
    }

    /**
     * The first null check avoids locking on every call after creation. The second check, inside
     * the lock, keeps a thread that waited for the lock from creating a second instance.
     */
    public static ViewUtil getInstance() {
        if (null == instance) {
            synchronized (ViewUtil.class) {
                if (null == instance) {
                    instance = new ViewUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Judgment question with two options. getSSort 2 marks only the right option. getSSort 1
     * paints both from the user's choice: a user answer of "2" gives ll_a correct and ll_b wrong.
     * Other getSSort values, and answers other than "1" or "2", change nothing.
     */
    public void setCacheJudgment(ViewHolder holder, int position, Exam bean) {
        int questionCategory = bean.getQType_Id();
        boolean bool = bean.isIsErrLib();
        if (bean.getSSort() == 2) {
            // equals is called on getAnswer, so it must not return null.
            if (bean.getAnswer().equals("1")) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
            else if (bean.getAnswer().equals("2")) {
                holder.ll_b.setImageResource(R.drawable.btn_correct);
            }
        }
        else if (bean.getSSort() == 1) {
            // getAnswer is not consulted here; the option the user did not choose is painted
            // correct.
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
     * Single-choice question with four options. getSSort 2 marks the right option only. getSSort 1
     * paints the user's choice wrong and the right option correct. For example, answer2 "2" with
     * answer "4" gives ll_b wrong and ll_d correct.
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
            // Must be non-null in this branch, since equals is called on it.
            String userAnswer = bean.getAnswer2();
            // Every user branch checks only the three codes that differ from the user's, so when
            // getAnswer matches the user's code the user's option is painted wrong and nothing is
            // painted correct.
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
     * Builds a per-letter map of the user's answer with StringUtils.StringToMap and hands it, with
     * getAnswer, to setSelectMutilc. getSSort is not consulted for multi-select.
     */
    public void isCacheMultiSelect(ViewHolder holder, int position, Exam bean) {
        int questionCategory = bean.getQType_Id();

        String userAnswer = bean.getAnswer2();
        boolean bool = bean.isIsErrLib();

        setSelectMutilc(StringUtils.StringToMap(userAnswer), holder,
                        bean.getAnswer());
    }

    /**
     * Handles letters A to D one after another, pairing each with an option and a digit: A with
     * ll_a and "1", B with ll_b and "2", C with ll_c and "3", D with ll_d and "4". If a letter has
     * no value (an absent key yields null, which TextUtils.isEmpty counts as empty), its option is
     * marked correct only when rightAnswer contains the digit. Otherwise StringUtils.compareMap
     * decides between correct and wrong.
     */
    private void setSelectMutilc(HashMap<String, String> map,
                                 ViewHolder holder,
                                 String rightAnswer) {
        if (TextUtils.isEmpty(map.get("A"))) {
            // indexOf matches the digit at any position, so a right answer of "124" marks ll_a
            // here, then ll_b and ll_d in later steps. rightAnswer must be non-null.
            if (rightAnswer.indexOf("1") != -1) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
        }
        else {
            // When the letter has a value, one image or the other is always set, so the option
            // never keeps a stale image.
            if (StringUtils.compareMap(rightAnswer, map.get("A"))) {
                holder.ll_a.setImageResource(R.drawable.btn_correct);
            }
            else {
                holder.ll_a.setImageResource(R.drawable.btn_wrong);
            }
        }
        // B follows the same rule with digit "2" and ll_b.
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
        // C follows the same rule with digit "3" and ll_c.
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
        // D follows the same rule with digit "4" and ll_d.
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
     * Marks as correct only the option whose code equals answer. Any other string leaves all
     * images alone; a null answer cannot be passed, because equals is called on it.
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
     * Shows the right answer of a judgment question alone, with no use of getSSort or getAnswer2;
     * at most one of ll_a and ll_b changes.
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
     * Marks one option as correct from getAnswer, matching what setLayoutBackground does when
     * given getAnswer.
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
     * The four checks are independent, unlike the else-if chains elsewhere, so every option whose
     * digit appears in the right answer is marked. For example, "13" marks ll_a and ll_c.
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
     * Branches on the category from getQType_Id through the StringUtils predicates, checked in the
     * order judgment, single, multi-select; an unmatched category leaves the row untouched.
     */
    private void StudyMode(ViewHolder holder, int position, Exam bean) {
        int questionCategory = bean.getQType_Id();
        String userAnswer = bean.getAnswer2();
        boolean bool = bean.isIsErrLib();
        if (StringUtils.isQuestionJudgment(questionCategory)) {
            // getSSort 0 and 2 are handled the same way here, showing the right option only.
            // getSSort 1 marks the user's choice wrong and the other option correct.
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
            // Here the option marked correct for getSSort 0 or 2 is read from getAnswer2, the
            // user's answer. For getSSort 1 it is read from getAnswer, and no wrong image is set.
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
            // For multi-select no option image is changed; the submit button is shown but kept
            // disabled.
            holder.bn_submit.setVisibility(View.VISIBLE);
            holder.bn_submit.setEnabled(false);
        }
    }
}
