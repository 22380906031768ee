/*
 * Marks the answer options of an exam question row with correct and wrong images: each public
 * method reads an Exam and sets btn_correct or btn_wrong on the holder's option views ll_a to
 * ll_d, where answer strings "1" to "4" mean A to D. Two-option (judgment) and single-choice rows
 * branch on getSSort(): 2 shows only the right answer, and 1 marks the user's pick from
 * getAnswer2() as wrong and the right one as correct. Other getSSort() values fall through to the
 * study-mode methods, which show only the right answer. Multi-select rows branch on isIsErrLib().
 * One lazily created instance is shared through getInstance().
 */
package com.cyvaro.utils;

import android.text.TextUtils;
import android.view.View;

import com.cyvaro.adapter.ViewHolder;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;

import java.util.HashMap;

public class ViewCheckUtil {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private volatile static ViewCheckUtil instance;
	private ViewCheckUtil(){}
	
	/**
	 * The first null check skips locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each building one.
	 */
	public static ViewCheckUtil getInstance(){
		if(instance == null){
			synchronized (ViewCheckUtil.class) {
				if(instance == null){
					instance = new ViewCheckUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * position is not read. Only the views for the right answer and, when getSSort() is 1, the
	 * user's pick are changed; the other option images keep whatever they showed before.
	 */
	public void setCacheJudgment(ViewHolder holder,int position,Exam bean){
		bean.getQType_Id();
		bean.isIsErrLib();
		if(bean.getSSort() == 2){
			if(bean.getAnswer().equals("1")){
				holder.ll_a.setImageResource(R.drawable.btn_correct);
			}else if(bean.getAnswer().equals("2")){
				holder.ll_b.setImageResource(R.drawable.btn_correct);
			}
		}else{
			if(bean.getSSort() == 1){
				String userAnswer = bean.getAnswer2();
				// With getSSort() 1, the user's pick counts as wrong, so the other of the two
				// options is marked correct: getAnswer2() "1" gives A wrong and B correct.
				if(userAnswer.equals("1")){
					holder.ll_a.setImageResource(R.drawable.btn_wrong);
					holder.ll_b.setImageResource(R.drawable.btn_correct);
				}else if(userAnswer.equals("2")){
					holder.ll_a.setImageResource(R.drawable.btn_correct);
					holder.ll_b.setImageResource(R.drawable.btn_wrong);
				}
			}else{
				setStudyModeJudgment(holder, bean);
			}
		}
	}
	
	/**
	 * Four-option version of setCacheJudgment with the same getSSort() branches; a null
	 * getAnswer() or getAnswer2() at the point it is read throws NullPointerException.
	 */
	public void setCacheSingle(ViewHolder holder,int position,Exam bean){
		bean.getQType_Id();
		if(bean.getSSort() == 2){
			if(bean.getAnswer().equals("1")){
				holder.ll_a.setImageResource(R.drawable.btn_correct);
			}else if(bean.getAnswer().equals("2")){
				holder.ll_b.setImageResource(R.drawable.btn_correct);
			}else if(bean.getAnswer().equals("3")){
				holder.ll_c.setImageResource(R.drawable.btn_correct);
			}else if(bean.getAnswer().equals("4")){
				holder.ll_d.setImageResource(R.drawable.btn_correct);
			}
		}else{
			if(bean.getSSort() == 1){
				String userAnswer = bean.getAnswer2();
				// The picked option is marked wrong, and the right answer from getAnswer() is
				// looked for among the other three options; for example, pick "3" with answer "1"
				// marks C wrong and A correct.
				if(userAnswer.equals("1")){
					holder.ll_a.setImageResource(R.drawable.btn_wrong);
					
					if(bean.getAnswer().equals("2")){
						holder.ll_b.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("3")){
						holder.ll_c.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("4")){
						holder.ll_d.setImageResource(R.drawable.btn_correct);
					}
				}else if(userAnswer.equals("2")){
					holder.ll_b.setImageResource(R.drawable.btn_wrong);
					
					if(bean.getAnswer().equals("1")){
						holder.ll_a.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("3")){
						holder.ll_c.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("4")){
						holder.ll_d.setImageResource(R.drawable.btn_correct);
					}
				}else if(userAnswer.equals("3")){
					holder.ll_c.setImageResource(R.drawable.btn_wrong);
					
					if(bean.getAnswer().equals("1")){
						holder.ll_a.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("2")){
						holder.ll_b.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("4")){
						holder.ll_d.setImageResource(R.drawable.btn_correct);
					}
				}else if(userAnswer.equals("4")){
					holder.ll_d.setImageResource(R.drawable.btn_wrong);
					
					if(bean.getAnswer().equals("1")){
						holder.ll_a.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("2")){
						holder.ll_b.setImageResource(R.drawable.btn_correct);
					}else if(bean.getAnswer().equals("3")){
						holder.ll_c.setImageResource(R.drawable.btn_correct);
					}
				}
			}else{
				setStudyModeSingle(holder, bean);
			}
		}
	}
	
	/**
	 * When isIsErrLib() is true, the user's selections from getAnswer2() are parsed into a letter
	 * map and checked option by option; otherwise every right option is simply marked correct.
	 */
	public void isCacheMultiSelect(ViewHolder holder,int position,Exam bean){
		bean.getQType_Id();
		boolean isDelete = bean.isIsErrLib();
		if(isDelete){
			String userAnswer = bean.getAnswer2();
			setSelectMutilc(StringUtils.StringToMap(userAnswer), holder, bean.getAnswer());
		}else{
			setStudyModeMutilc(holder, bean);
		}
	}
	
	/**
	 * Each letter A to D is handled the same way. With no entry in map, the option is marked
	 * correct only if rightAnswer contains its digit; with an entry, StringUtils.compareMap
	 * against rightAnswer decides correct or wrong. Example: rightAnswer "24" and an empty map
	 * mark B and D correct and leave A and C unchanged.
	 */
	private void setSelectMutilc(HashMap<String,String> map,ViewHolder holder,String rightAnswer){
		//A
		if(TextUtils.isEmpty(map.get("A"))){
			if(rightAnswer.indexOf("1") != -1){
				holder.ll_a.setImageResource(R.drawable.btn_correct);
			}
		}else{
			if(StringUtils.compareMap(rightAnswer, map.get("A"))){
				holder.ll_a.setImageResource(R.drawable.btn_correct);
			}else{
				holder.ll_a.setImageResource(R.drawable.btn_wrong);
			}
		}
		//B
		if(TextUtils.isEmpty(map.get("B"))){
			if(rightAnswer.indexOf("2") != -1){
				holder.ll_b.setImageResource(R.drawable.btn_correct);
			}
		}else{
			if(StringUtils.compareMap(rightAnswer, map.get("B"))){
				holder.ll_b.setImageResource(R.drawable.btn_correct);
			}else{
				holder.ll_b.setImageResource(R.drawable.btn_wrong);
			}
		}
		//C
		if(TextUtils.isEmpty(map.get("C"))){
			if(rightAnswer.indexOf("3") != -1){
				holder.ll_c.setImageResource(R.drawable.btn_correct);
			}
		}else{
			if(StringUtils.compareMap(rightAnswer, map.get("C"))){
				holder.ll_c.setImageResource(R.drawable.btn_correct);
			}else{
				holder.ll_c.setImageResource(R.drawable.btn_wrong);
			}
		}
		//D
		if(TextUtils.isEmpty(map.get("D"))){
			if(rightAnswer.indexOf("4") != -1){
				holder.ll_d.setImageResource(R.drawable.btn_correct);
			}
		}else{
			if(StringUtils.compareMap(rightAnswer, map.get("D"))){
				holder.ll_d.setImageResource(R.drawable.btn_correct);
			}else{
				holder.ll_d.setImageResource(R.drawable.btn_wrong);
			}

		}
		
		
	}
	
	/**
	 * Marks only the option named by answer as correct; values other than "1" to "4" change
	 * nothing.
	 */
	public void setLayoutBackground(ViewHolder holder,String answer){
		if(answer.equals("1")){
			holder.ll_a.setImageResource(R.drawable.btn_correct);
		}else if(answer.equals("2")){
			holder.ll_b.setImageResource(R.drawable.btn_correct);
		}else if(answer.equals("3")){
			holder.ll_c.setImageResource(R.drawable.btn_correct);
		}else if(answer.equals("4")){
			holder.ll_d.setImageResource(R.drawable.btn_correct);
		}
	}
	/**
	 * Two-option study view: shows the right answer only, without looking at the user's answer.
	 */
	public void setStudyModeJudgment(ViewHolder holder,Exam bean){
		bean.getQType_Id();
		if(bean.getAnswer().equals("1")){
			holder.ll_a.setImageResource(R.drawable.btn_correct);
		}else if(bean.getAnswer().equals("2")){
			holder.ll_b.setImageResource(R.drawable.btn_correct);
		}
	}
	
	/**
	 * Same as setLayoutBackground, but reads the answer from the Exam.
	 */
	public void setStudyModeSingle(ViewHolder holder,Exam bean){
		if(bean.getAnswer().equals("1")){
			holder.ll_a.setImageResource(R.drawable.btn_correct);
		}else if(bean.getAnswer().equals("2")){
			holder.ll_b.setImageResource(R.drawable.btn_correct);
		}else if(bean.getAnswer().equals("3")){
			holder.ll_c.setImageResource(R.drawable.btn_correct);
		}else if(bean.getAnswer().equals("4")){
			holder.ll_d.setImageResource(R.drawable.btn_correct);
		}
	}
	
	/**
	 * A multi-select answer holds several digits, so each digit is tested separately with indexOf:
	 * answer "134" marks A, C and D correct.
	 */
	public void setStudyModeMutilc(ViewHolder holder,Exam bean){
		if(bean.getAnswer().indexOf("1") != -1){
			holder.ll_a.setImageResource(R.drawable.btn_correct);
		}
		if(bean.getAnswer().indexOf("2") != -1){
			holder.ll_b.setImageResource(R.drawable.btn_correct);
		}
		if(bean.getAnswer().indexOf("3") != -1){
			holder.ll_c.setImageResource(R.drawable.btn_correct);
		}
		if(bean.getAnswer().indexOf("4") != -1){
			holder.ll_d.setImageResource(R.drawable.btn_correct);
		}
	}
	
	
	//该方法暂时不用
	private void StudyMode(ViewHolder holder,int position,Exam bean){
		int id = bean.getQType_Id();
		String userAnswer = bean.getAnswer2();
		bean.isIsErrLib();
		if(StringUtils.isQuestionJudgment(id)){
			if(bean.getSSort() == 0 || bean.getSSort() == 2){
				if(bean.getAnswer().equals("1")){
					holder.ll_a.setImageResource(R.drawable.btn_correct);
				}else if(bean.getAnswer().equals("2")){
					holder.ll_b.setImageResource(R.drawable.btn_correct);
				}
			}else if(bean.getSSort() == 1){
				if(userAnswer.equals("1")){
					holder.ll_a.setImageResource(R.drawable.btn_wrong);
					holder.ll_b.setImageResource(R.drawable.btn_correct);
				}else if(userAnswer.equals("2")){
					holder.ll_a.setImageResource(R.drawable.btn_correct);
					holder.ll_b.setImageResource(R.drawable.btn_wrong);
				}
			}
		}else if(StringUtils.isQuestionSingle(id)){
			if(bean.getSSort() == 0 || bean.getSSort() == 2){
				if(userAnswer.equals("1")){
					holder.ll_a.setImageResource(R.drawable.btn_correct);
				}else if(userAnswer.equals("2")){
					holder.ll_b.setImageResource(R.drawable.btn_correct);
				}else if(userAnswer.equals("3")){
					holder.ll_c.setImageResource(R.drawable.btn_correct);
				}else if(userAnswer.equals("4")){
					holder.ll_d.setImageResource(R.drawable.btn_correct);
				}
			}else if(bean.getSSort() == 1){
				if(bean.getAnswer().equals("1")){
					holder.ll_a.setImageResource(R.drawable.btn_correct);
				}else if(bean.getAnswer().equals("2")){
					holder.ll_b.setImageResource(R.drawable.btn_correct);
				}else if(bean.getAnswer().equals("3")){
					holder.ll_c.setImageResource(R.drawable.btn_correct);
				}else if(bean.getAnswer().equals("4")){
					holder.ll_d.setImageResource(R.drawable.btn_correct);
				}
			}	
		}else if(StringUtils.isQuestionMultiSelect(id)){
			holder.bn_submit.setVisibility(View.VISIBLE);
			holder.bn_submit.setEnabled(false);
		}
	}
}
