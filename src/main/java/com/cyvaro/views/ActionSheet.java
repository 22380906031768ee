/*
 * Builds a dialog anchored to the bottom of the screen that lists option buttons above a cancel
 * button, and reports choices through ActionSheetListener. Builder packs the cancel title, the
 * option titles and the outside-touch flag into the fragment arguments, creates the fragment,
 * hands it the listener and shows it. onCreateDialog reads those arguments back to build the rows.
 * Tapping an option clears isCancel before dismissing, so onDismiss reports false; every other way
 * of closing leaves it true.
 */
package com.cyvaro.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvaro.mb.R;

/**
 * 底部弹出的选项菜单，一组选项按钮加一个取消按钮
 */
public class ActionSheet extends DialogFragment {

	/**
	 * Argument keys shared by Builder.show, which writes them, and onCreateDialog, which reads
	 * them back.
	 */
	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	/**
	 * 选项点击和菜单关闭
	 */
	public interface ActionSheetListener {

		/**
		 * @param index 选项下标，从 0 开始
		 */
		public void onOtherButtonClick(ActionSheet actionSheet, int index);

		/**
		 * @param isCancel 没有点选项就关闭（取消按钮、返回键、点外部）时为 true
		 */
		public void onDismiss(ActionSheet actionSheet, boolean isCancel);

	}

	/**
	 * Assigned directly by Builder.show and held only in memory, not in the argument Bundle.
	 */
	private ActionSheetListener mListener;
	/**
	 * Stays true unless an option button is tapped; onDismiss passes it on to the listener.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		Dialog dialog = new Dialog(getActivity(), R.style.action_sheet);
		View view = View.inflate(getActivity(), R.layout.layout_action_sheet, null);
		LinearLayout buttons = (LinearLayout) view.findViewById(R.id.action_sheet_buttons);
		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		// A null title array yields no option rows, which leaves only the cancel button.
		for (int i = 0; titles != null && i < titles.length; i++) {
			// Copied to a final local so each click listener reports its own row.
			final int index = i;
			// A 1px grey divider goes before every row except the first, so n titles give n-1
			// dividers.
			if (i > 0) {
				View line = new View(getActivity());
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				buttons.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			Button button = new Button(getActivity());
			button.setBackgroundColor(Color.WHITE);
			button.setTextColor(Color.parseColor("#333333"));
			button.setTextSize(16);
			button.setText(titles[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismissing so that the onDismiss callback that follows
					// reports a selection, not a cancel.
					isCancel = false;
					if (mListener != null) {
						mListener.onOtherButtonClick(ActionSheet.this, index);
					}
					// dismissAllowingStateLoss lets the dismissal proceed even after the activity
					// state has been saved.
					dismissAllowingStateLoss();
				}
			});
			// Row height is 48dp in pixels, e.g. 96px at density 2.
			buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (48 * getResources().getDisplayMetrics().density)));
		}
		Button cancel = (Button) view.findViewById(R.id.action_sheet_cancel);
		// Bundle.getString with a default also returns the default when the stored value is null.
		// That is what Builder stores when setCancelButtonTitle was never called.
		cancel.setText(args.getString(ARG_CANCEL_TITLE, "取消"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
		dialog.setContentView(view);
		// Defaults to true when the flag is absent.
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, true));
		Window window = dialog.getWindow();
		// Bottom gravity with full width and wrapped height makes the sheet span the screen width
		// along the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener fires after the base class handles the dismissal, with isCancel as the last
		// click left it.
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {

		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside = true;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			// Fragment.instantiate builds the fragment through its no-argument constructor and
			// attaches args as its arguments.
			ActionSheet actionSheet = (ActionSheet) ActionSheet.instantiate(mContext, ActionSheet.class.getName(), args);
			// The listener is set before show, so it is in place for the first click.
			actionSheet.mListener = mListener;
			actionSheet.show(mFragmentManager, "actionSheet");
			return actionSheet;
		}

	}

}
