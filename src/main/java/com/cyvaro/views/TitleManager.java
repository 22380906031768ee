/*
 * Fills in a title bar that is part of the current activity's layout. Each static method looks up
 * the same fixed view ids with findViewById, sets the centre title, reveals the left and right
 * text slots and the flagged icons, and attaches click handlers. The activity's content view must
 * already contain those views before any call. Most methods only reveal views and set listeners,
 * so a slot shown by an earlier call stays shown when a later call omits it; showTitleByLocation
 * and the eight-argument showTitle instead hide the left slot when its text is null. Every text
 * they fill gets the XIYUAN typeface through StringUtils.setTextTypeface.
 */
package com.cyvaro.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaro.mb.R;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.StringUtils;

public class TitleManager {
	/**
	 * Values read from the flags array. Each of the first four selects one title-bar icon to
	 * reveal and wire to the caller's listener; LOCATION is matched by the switches but changes
	 * nothing.
	 */
	public final static int MENU = 0;
	public final static int BACK = 1;
	public final static int SET = 2;
	public final static int MORE = 3;
	public final static int LOCATION = 4;

	/**
	 * Title may be a positive Integer, used as a string resource id, or a String. Any other value,
	 * including null, 0 or a negative Integer, leaves the title as it was. left and right are
	 * string resource ids, and 0 or less skips that slot. For example, showTitle(a, new
	 * int[]{MENU}, R.string.x, 0, R.string.y, l) sets the title, leaves the left slot alone, shows
	 * the right text and the menu icon, and routes clicks on both to l.
	 */
	@SuppressWarnings("deprecation")
	public static void showTitle(final Activity from, int[] flags,
			Object title, int left, int right, View.OnClickListener l) {

		// The positive check comes before the cast because 0 is never a valid Android resource id,
		// so 0 means "no title".
		if (title instanceof Integer && (Integer) title > 0) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((Integer) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (title instanceof String) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((String) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		// The left slot ignores l and finishes the activity. The back arrow image next to its text
		// is revealed with it.
		if (left > 0) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					from.finish();
				}
			});
			TextView tv = (TextView) from.findViewById(R.id.title_back_tv);
			tv.setText(left);
			ImageView iv = (ImageView) from
					.findViewById(R.id.title_goback_iv);
			iv.setVisibility(View.VISIBLE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		// l goes on the TextView, not on the enclosing layout. The layout gets no listener here,
		// so only taps that land on the text reach l.
		if (right > 0) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_next_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) from.findViewById(R.id.title_next_tv);
			tv.setText(right);
			tv.setOnClickListener(l);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		// A null array skips all icons. Duplicate flags look up the same icon again and set the
		// same listener, which does no harm. Unknown values fall to default and are ignored.
		if (flags != null) {
			for (int flag : flags) {
				switch (flag) {
				case MENU:
					ImageView iv = (ImageView) from
							.findViewById(R.id.title_menu_iv);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(l);
					break;
				case BACK:
					ImageView iv2 = (ImageView) from
							.findViewById(R.id.title_back_iv);
					iv2.setVisibility(View.VISIBLE);
					iv2.setOnClickListener(l);
					break;
				case SET:
					ImageView iv3 = (ImageView) from
							.findViewById(R.id.title_set_iv);
					iv3.setVisibility(View.VISIBLE);
					iv3.setOnClickListener(l);
					break;
				case MORE:
					ImageView iv4 = (ImageView) from
							.findViewById(R.id.title_more_iv);
					iv4.setVisibility(View.VISIBLE);
					iv4.setOnClickListener(l);
					break;
				case LOCATION:
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Like showTitle, but left and right may each be a positive Integer resource id or a String
	 * shown as is. The left slot calls l instead of finishing the activity, so l must handle going
	 * back itself. It can tell the sources apart by the View passed to onClick. Showing the right
	 * slot always hides the map icon.
	 */
	@SuppressWarnings("deprecation")
	public static void showTitleByBack(Activity from, int[] flags,
			Object title, Object left, Object right, View.OnClickListener l) {

		if (title instanceof Integer && (Integer) title > 0) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((Integer) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (title instanceof String) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((String) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (left instanceof Integer && (Integer) left > 0) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(l);
			TextView tv = (TextView) from.findViewById(R.id.title_back_tv);
			tv.setText((Integer) left);
			ImageView iv = (ImageView) from
					.findViewById(R.id.title_goback_iv);
			iv.setVisibility(View.VISIBLE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		// A null left is not an instance of any type, so it matches neither branch and the left
		// slot stays as the layout had it.
		if (left instanceof String && left != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(l);
			TextView tv = (TextView) from.findViewById(R.id.title_back_tv);
			tv.setText((String) left);
			ImageView iv = (ImageView) from
					.findViewById(R.id.title_goback_iv);
			iv.setVisibility(View.VISIBLE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		// In the Integer branch l goes on the right text; in the String branch below it goes on
		// the enclosing layout instead. The map icon is hidden in both branches.
		if (right instanceof Integer && (Integer) right > 0) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_next_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) from.findViewById(R.id.title_next_tv);
			tv.setText((Integer) right);
			tv.setOnClickListener(l);
			ImageView iv = (ImageView) from.findViewById(R.id.title_map_iv);
			iv.setVisibility(View.GONE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		if (right instanceof String && right != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_next_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(l);
			TextView tv = (TextView) from.findViewById(R.id.title_next_tv);
			tv.setText((String) right);
			ImageView iv = (ImageView) from.findViewById(R.id.title_map_iv);
			iv.setVisibility(View.GONE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		if (flags != null) {
			for (int flag : flags) {
				switch (flag) {
				case MENU:
					ImageView iv = (ImageView) from
							.findViewById(R.id.title_menu_iv);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(l);
					break;
				case BACK:
					ImageView iv2 = (ImageView) from
							.findViewById(R.id.title_back_iv);
					iv2.setVisibility(View.VISIBLE);
					iv2.setOnClickListener(l);
					break;
				case SET:
					ImageView iv3 = (ImageView) from
							.findViewById(R.id.title_set_iv);
					iv3.setVisibility(View.VISIBLE);
					iv3.setOnClickListener(l);
					break;
				case MORE:
					ImageView iv4 = (ImageView) from
							.findViewById(R.id.title_more_iv);
					iv4.setVisibility(View.VISIBLE);
					iv4.setOnClickListener(l);
					break;
				case LOCATION:
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Same int resource-id rules as showTitle, but the left text slot calls l rather than
	 * finishing the activity. mode affects only the BACK flag icon, which is the single handler
	 * here that is not plain l.
	 */
	@SuppressWarnings("deprecation")
	public static void showTitleBack(final Activity from, int[] flags,
			Object title, int left, int right, final View.OnClickListener l,
			final int mode) {

		if (title instanceof Integer && (Integer) title > 0) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((Integer) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (title instanceof String) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((String) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (left > 0) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(l);
			TextView tv = (TextView) from.findViewById(R.id.title_back_tv);
			tv.setText(left);
			ImageView iv = (ImageView) from
					.findViewById(R.id.title_goback_iv);
			iv.setVisibility(View.VISIBLE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		if (right > 0) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_next_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) from.findViewById(R.id.title_next_tv);
			tv.setText(right);
			tv.setOnClickListener(l);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		if (flags != null) {
			for (int flag : flags) {
				switch (flag) {
				case MENU:
					ImageView iv = (ImageView) from
							.findViewById(R.id.title_menu_iv);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(l);
					break;
				case BACK:
					final ImageView iv2 = (ImageView) from
							.findViewById(R.id.title_back_iv);
					iv2.setVisibility(View.VISIBLE);
					iv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With mode 0, a click finishes the activity. With mode 1, a click
							// installs l on the icon and runs it at once, so l handles this click onward.
							// Any other mode makes the click do nothing.
							if (mode == 0) {
								from.finish();
							} else if (mode == 1) {
								iv2.setOnClickListener(l);
								// Without this call, the first tap would only swap the listener
								// and do nothing visible. performClick hands that same tap to l at
								// once, with iv2 as the clicked view.
								iv2.performClick();
							}
						}
					});
					break;
				case SET:
					ImageView iv3 = (ImageView) from
							.findViewById(R.id.title_set_iv);
					iv3.setVisibility(View.VISIBLE);
					iv3.setOnClickListener(l);
					break;
				case MORE:
					ImageView iv4 = (ImageView) from
							.findViewById(R.id.title_more_iv);
					iv4.setVisibility(View.VISIBLE);
					iv4.setOnClickListener(l);
					break;
				case LOCATION:
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Text variant: a null left or right skips that slot, while an empty string still reveals it
	 * with blank text. Both the left slot and the BACK icon finish the activity instead of calling
	 * l, and showing the right text hides the map icon.
	 */
	@SuppressWarnings("deprecation")
	public static void showTitle(final Activity from, int[] flags,
			Object title, String left, String right, View.OnClickListener l) {

		if (title instanceof Integer && (Integer) title > 0) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((Integer) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (title instanceof String) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((String) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (left != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					from.finish();
				}
			});
			TextView tv = (TextView) from.findViewById(R.id.title_back_tv);
			tv.setText(left);
			ImageView iv = (ImageView) from
					.findViewById(R.id.title_goback_iv);
			iv.setVisibility(View.VISIBLE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		if (right != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_next_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) from.findViewById(R.id.title_next_tv);
			tv.setText(right);
			tv.setOnClickListener(l);
			ImageView iv = (ImageView) from.findViewById(R.id.title_map_iv);
			iv.setVisibility(View.GONE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		if (flags != null) {
			for (int flag : flags) {
				switch (flag) {
				case MENU:
					ImageView iv = (ImageView) from
							.findViewById(R.id.title_menu_iv);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(l);
					break;
				case BACK:
					ImageView iv2 = (ImageView) from
							.findViewById(R.id.title_back_iv);
					iv2.setVisibility(View.VISIBLE);
					iv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							from.finish();
						}
					});
					break;
				case SET:
					ImageView iv3 = (ImageView) from
							.findViewById(R.id.title_set_iv);
					iv3.setVisibility(View.VISIBLE);
					iv3.setOnClickListener(l);
					break;
				case MORE:
					ImageView iv4 = (ImageView) from
							.findViewById(R.id.title_more_iv);
					iv4.setVisibility(View.VISIBLE);
					iv4.setOnClickListener(l);
					break;
				case LOCATION:
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Same as the String showTitle, except that a null left actively hides the left slot and the
	 * right slot reveals the map icon instead of hiding it.
	 */
	@SuppressWarnings("deprecation")
	public static void showTitleByLocation(final Activity from, int[] flags,
			Object title, String left, String right, View.OnClickListener l) {

		if (title instanceof Integer && (Integer) title > 0) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((Integer) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (title instanceof String) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((String) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (left != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					from.finish();
				}
			});
			TextView tv = (TextView) from.findViewById(R.id.title_back_tv);
			tv.setText(left);

			ImageView iv = (ImageView) from
					.findViewById(R.id.title_goback_iv);
			iv.setVisibility(View.VISIBLE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		} else {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.GONE);
		}
		if (right != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_next_ll);
			ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) from.findViewById(R.id.title_next_tv);
			tv.setText(right);
			tv.setOnClickListener(l);

			// The map icon shown next to the right text is the visible difference from the String
			// showTitle, which hides it.
			ImageView iv = (ImageView) from.findViewById(R.id.title_map_iv);
			iv.setVisibility(View.VISIBLE);
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
		if (flags != null) {
			for (int flag : flags) {
				switch (flag) {
				case MENU:
					ImageView iv = (ImageView) from
							.findViewById(R.id.title_menu_iv);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(l);
					break;
				case BACK:
					ImageView iv2 = (ImageView) from
							.findViewById(R.id.title_back_iv);
					iv2.setVisibility(View.VISIBLE);
					iv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							from.finish();
						}
					});
					break;
				case SET:
					ImageView iv3 = (ImageView) from
							.findViewById(R.id.title_set_iv);
					iv3.setVisibility(View.VISIBLE);
					iv3.setOnClickListener(l);
					break;
				case MORE:
					ImageView iv4 = (ImageView) from
							.findViewById(R.id.title_more_iv);
					iv4.setVisibility(View.VISIBLE);
					iv4.setOnClickListener(l);
					break;
				case LOCATION:
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Shorthand that passes no flags and 0 for both sides, so only the title changes and l is
	 * never attached to anything.
	 */
	public static void showTitle(Activity activity, Object title,
			View.OnClickListener l) {
		showTitle(activity, null, title, 0, 0, l);
	}

	/**
	 * Caller-chosen icons with no flags array. A null leftListener makes the left slot finish the
	 * activity. A leftImgId of 0 hides the arrow; any other id replaces its image and shows it.
	 * The right slot behaves the same way with rightImgId and the map icon.
	 */
	@SuppressWarnings("deprecation")
	public static void showTitle(final Activity from, Object title,
			int leftImgId, String left, View.OnClickListener leftListener,
			int rightImgId, String right, View.OnClickListener l) {

		if (title instanceof Integer && (Integer) title > 0) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((Integer) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (title instanceof String) {
			((TextView) from.findViewById(R.id.title_title_tv))
					.setText((String) title);
			StringUtils.setTextTypeface(FontType.XIYUAN, from,
					((TextView) from.findViewById(R.id.title_title_tv)));
		}
		if (left != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.VISIBLE);
			// Falling back to finish() keeps the left slot acting as a back button when the caller
			// gives no handler of its own.
			if (leftListener == null) {
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						from.finish();
					}
				});
			} else {
				ll.setOnClickListener(leftListener);
			}
			TextView tv = (TextView) from.findViewById(R.id.title_back_tv);
			tv.setText(left);

			ImageView iv = (ImageView) from
					.findViewById(R.id.title_goback_iv);
			if (leftImgId != 0) {
				iv.setImageResource(leftImgId);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}

			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		} else {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_back_ll);
			ll.setVisibility(View.GONE);
		}
		if (right != null) {
			LinearLayout ll = (LinearLayout) from
					.findViewById(R.id.title_next_ll);
			ll.setVisibility(View.VISIBLE);
			// The layout only receives l when it is non-null, so a null l keeps whatever listener
			// the layout already had. The text view below is given l either way.
			if (l != null) {
				ll.setOnClickListener(l);
			}
			TextView tv = (TextView) from.findViewById(R.id.title_next_tv);
			tv.setText(right);
			tv.setOnClickListener(l);

			ImageView iv = (ImageView) from.findViewById(R.id.title_map_iv);
			// For example, passing rightImgId 0 with right "Save" shows the text with no icon,
			// while a drawable id shows that drawable beside it.
			if (rightImgId != 0) {
				iv.setImageResource(rightImgId);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
			StringUtils.setTextTypeface(FontType.XIYUAN, from, tv);
		}
	}

	/**
	 * Delegates with 0 for both sides, so only the title and the flagged icons are set, and the
	 * flagged icons use l.
	 */
	public static void showTitle(Activity activity, int[] flags,
			Object title, View.OnClickListener l) {
		showTitle(activity, flags, title, 0, 0, l);
	}
}
