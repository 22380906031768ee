/*
 * Compound LinearLayout that inflates an image view and a text view into itself and sets the image
 * from the first styled attribute; the setters then change the image resource, the text and the
 * text size.
 */
package com.cyvaro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaro.mb.R;

public class AnswerLinearLayout extends LinearLayout {
	private ImageView mImgView = null;
	private TextView mTextView = null;
	private Context mContext;
	
	public AnswerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyLinearLayout);
		
		// Index 0 is the first attribute of the MyLinearLayout styleable; if the XML omits it this
		// is null and the image stays empty.
		Drawable ImgResId = typedArray.getDrawable(0);  
		
		LayoutInflater.from(context).inflate(R.layout.item_exam_question_group, this, true);
		mContext = context;
		// Lookups only work after the inflate call above has attached the layout as this view's
		// children.
		mImgView = (ImageView) findViewById(R.id.iv_answer);
		mTextView = (TextView) findViewById(R.id.tv_answer);
		mImgView.setImageDrawable(ImgResId);
		
		
		typedArray.recycle(); 
	}
	
	public void setImageResource(int resId){
		mImgView.setImageResource(resId);
	}


	public void setText(String text){
		mTextView.setText(text);
	}

	public void setTextSize(float size){
		mTextView.setTextSize(size);
	}

}
