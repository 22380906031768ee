/*
 * Installs an InputFilter that rejects any inserted text containing a character isEmoji matches;
 * returning null keeps the insertion as typed.
 */
package com.cyvaro.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框（评论内容）
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (isEmoji(source.charAt(i))) {
						// 整段输入里有表情就不接受
						return "";
					}
				}
				return null;
			}
		} });
	}

	/**
	 * 代理对（补充平面的表情）和杂项符号、装饰符号区的字符算作表情
	 */
	private static boolean isEmoji(char c) {
		// Works on single chars, so every supplementary-plane character counts through either
		// surrogate half; 0xFE0F is the emoji variation selector.
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F;
	}

}
