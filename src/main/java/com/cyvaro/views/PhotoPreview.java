/*
 * One page of the photo viewer, built by inflating a layout that holds a GestureImageView and a
 * ProgressBar into this frame. loadImage shows the progress bar and asks ImageLoader to fill the
 * image. The bar is hidden on success or failure, and a failure swaps in a system placeholder.
 * Click and long-click listeners go to the inner image, because GestureImageView consumes every
 * touch and raises performClick and performLongClick itself.
 */
package com.cyvaro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvaro.mb.R;
import com.cyvaro.views.polites.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 浏览大图的一页：可缩放的图片，加载完之前显示进度
 */
public class PhotoPreview extends FrameLayout {

	private GestureImageView ivContent;
	private ProgressBar pbLoading;

	public PhotoPreview(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// attachToRoot true puts the layout's views directly under this frame.
		LayoutInflater.from(context).inflate(R.layout.view_photo_preview, this, true);
		ivContent = (GestureImageView) findViewById(R.id.iv_photo_preview);
		pbLoading = (ProgressBar) findViewById(R.id.pb_photo_preview);
	}

	/**
	 * 加载图片：网络地址或 "assets://..."
	 */
	public void loadImage(String uri) {
		// Shown again on every load, so reusing the page for another URI shows progress again.
		pbLoading.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(uri, ivContent, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pbLoading.setVisibility(View.GONE);
				ivContent.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_report_image));
			}
		});
	}

	/** 图片自己处理触摸，单击交给图片 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		ivContent.setOnClickListener(l);
	}

	/** 长按同样交给图片 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		ivContent.setOnLongClickListener(l);
	}

}
