/*
 * Builds styled text: either one clickable colored substring or colored spans on every regex
 * match.
 */
package com.cyvaro.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字样式工具
 */
public class SpanUtils {

	public interface SpanClickListener {
		void onSpanClick();
	}

	/**
	 * 把 text 中的 clickText 变成可点击的彩色文字（调用方需设置 LinkMovementMethod）
	 */
	public static SpannableString getClickString(final int color, String text,
			final boolean underline, String clickText, final SpanClickListener listener) {
		SpannableString ss = new SpannableString(text);
		// Only the first occurrence becomes clickable. If clickText is absent, the unstyled text
		// is returned.
		int start = text.indexOf(clickText);
		if (start == -1) {
			return ss;
		}
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onSpanClick();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Setting the color and underline here replaces the default link styling of
				// ClickableSpan.
				ds.setColor(color);
				ds.setUnderlineText(underline);
			}
		}, start, start + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 给 text 中匹配 regex 的文字着色
	 */
	public static SpannableString getKeyWordSpan(int color, String text, String regex)
			throws Exception {
		SpannableString ss = new SpannableString(text);
		// Matching runs over the spannable itself, so match offsets line up with span positions.
		// An invalid regex throws PatternSyntaxException to the caller.
		Matcher matcher = Pattern.compile(regex).matcher(ss);
		while (matcher.find()) {
			ss.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
