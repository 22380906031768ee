/*
 * Shows an answer sheet as a bottom dialog with counts of right, wrong and undone answers, the
 * current position and a grid of the questions in list. The position label is one-based; e.g.
 * currentItem 4 in a 100-question list shows "5/100", and a null list shows a total of 0. Tapping
 * a grid cell reports its position through selectQuestion and closes the sheet. In mode 0 a clear
 * button reports clearAllRecord. The listener field is read at click time, so setListener may come
 * before or after getTotalSheet.
 */
package com.cyvaro.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvaro.adapter.ExamGridAdapter;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;

import java.util.List;

/**
 * 答题卡（底部弹出）：对错统计、题号网格，点题号跳转
 */
public class ExamTotalDialogUtil {

	private Context context;
	/**
	 * The list is held by reference and passed to ExamGridAdapter. Its size is the total in the
	 * position label.
	 */
	private List<Exam> list;
	private TotalListener listener;

	public interface TotalListener {
		// 选择题目
		void selectQuestion(int position);

		// 清空做题记录
		void clearAllRecord();
	}

	public ExamTotalDialogUtil(Context context, List<Exam> list) {
		this.context = context;
		this.list = list;
	}

	public void setListener(TotalListener listener) {
		this.listener = listener;
	}

	/**
	 * @param cancelListener 取消时回调，可为 null
	 * @param mode           0 练习（可清空记录），其它不显示清空记录
	 */
	public Dialog getTotalSheet(DialogInterface.OnCancelListener cancelListener, int currentItem,
			int right, int wrong, int undone, int mode) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_exam_total, null);
		final Dialog dialog = new Dialog(context, R.style.action_sheet);
		dialog.setContentView(view);
		// This fires on back or an outside touch. It does not fire when a grid tap or the clear
		// button dismisses the sheet.
		dialog.setOnCancelListener(cancelListener);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		((TextView) view.findViewById(R.id.tv_total_right)).setText("答对 " + right);
		((TextView) view.findViewById(R.id.tv_total_wrong)).setText("答错 " + wrong);
		((TextView) view.findViewById(R.id.tv_total_undone)).setText("未做 " + undone);
		((TextView) view.findViewById(R.id.tv_total_current)).setText((currentItem + 1) + "/"
				+ (list == null ? 0 : list.size()));
		View clear = view.findViewById(R.id.tv_total_clear);
		// Other modes hide the button with GONE, so it takes no space either.
		if (mode == 0) {
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.clearAllRecord();
					}
					dialog.dismiss();
				}
			});
		} else {
			clear.setVisibility(View.GONE);
		}
		GridView gridView = (GridView) view.findViewById(R.id.gv_total);
		// The adapter receives currentItem, and setSelection scrolls the grid so that cell is in
		// view.
		gridView.setAdapter(new ExamGridAdapter(context, list, currentItem));
		gridView.setSelection(currentItem);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (listener != null) {
					// position is the index of the tapped grid cell.
					listener.selectQuestion(position);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
