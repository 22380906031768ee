package com.cyvaro.views;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;

/**
 * 浏览大图界面的基类：布局 activity_photopreview，子类在 onCreate 里依次调用
 * findViews、init、setListener，数据到了以后在 bindData 里装进 ViewPager
 */
public abstract class BasePhotoPreviewActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photopreview;
	}

	/** 查找控件 */
	public abstract void findViews();

	/** 读取参数、请求数据 */
	public abstract void init();

	/** 设置监听 */
	public abstract void setListener();

	/** 把图片数据绑定到界面 */
	protected abstract void bindData();

}
