/*
 * Shows a list of Exam questions as ViewPager pages, one inflated item_exam_viewpager layout per
 * question, with a ViewHolder kept in each layout's tag. instantiateItem builds each page through
 * initView, which binds it with initData and then attaches click listeners. Those listeners keep
 * their selection state (chosen options, count, option map) in that page's closures only. Each
 * answer paints the option images right or wrong, records the result on the Exam and through
 * LitePalUtil, and reports to the Handler given to the constructor. Until setList supplies a list,
 * getCount is 0, so no page is built.
 */
package com.cyvaro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvaro.activity.ExamAnalyzeActivity;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.ViewCheckUtil;
import com.cyvaro.views.AnswerLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamCheckAdapter extends PagerAdapter {
	/**
	 * Questions shown one per page; position indexes straight into it, and it is replaced through
	 * setList so the page rebuild counter is reset.
	 */
	private List<Exam> list;
	/**
	 * Taken from the container on the first instantiateItem call and used for every later addView.
	 */
	private ViewPager pager;
	private View myView;
	/**
	 * Used for inflation, SPUtils settings, Glide and starting the analysis activity; the what 5
	 * toast casts it to Activity, so it is expected to be one.
	 */
	private Context context;
	Exam bean;
	/**
	 * Owner's Handler, which receives answer results (what 4) and delayed auto-advance requests
	 * (what 1).
	 */
	private Handler handle;
	/**
	 * Pool of pages removed in destroyItem; weak references let pooled layouts be
	 * garbage-collected, so get() can return null.
	 */
	private List<WeakReference<LinearLayout>> viewList;
	private LayoutInflater inflater;
	/**
	 * Last layout passed to initView; null whenever initView inflates a fresh page.
	 */
	private LinearLayout currentView;

	public ExamCheckAdapter(Context context, Handler handle) {
		this.context = context;
		this.handle = handle;
		viewList = new ArrayList<WeakReference<LinearLayout>>();
		inflater = LayoutInflater.from(context);
	}

	public List<Exam> getList() {
		return list;
	}

	public void setList(List<Exam> list) {
		// Going through the override below resets mChildCount, so every live page is rebuilt for
		// the new list.
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		Log.e("Adapter", "execute destroyItem position:" + position);
		// The page object is the LinearLayout that instantiateItem returned.
		LinearLayout holderView = (LinearLayout) object;
		container.removeView(holderView); // 移去ViewPage要顯示的View
		viewList.add(new WeakReference<LinearLayout>(holderView)); // 把要移去的View放入临时缓冲池中
		Log.e("Adapter", "viewList size:" + viewList.size());
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, which keeps initView and its list.get from running before
		// setList.
		return list != null ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, so identity is the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// ViewPager passes itself as the container, so the first call keeps it for the addView
		// below.
		if (pager == null)
			pager = (ViewPager) container;
		// When the pool holds a page, the oldest entry is rebound to this position and dropped
		// from the pool; if its weak reference was cleared, initView receives null and inflates a
		// new layout.
		if (viewList.size() > 0) {
			if (viewList.get(0) != null) {
				initView(viewList.get(0).get(), position);
				viewList.remove(0);
				Log.e("旧的的页面", position + "");
			}
		}
		// The page added and returned is always this newly inflated one, so it is what destroyItem
		// later receives.
		View currentHolderView = initView(null, position);
		Log.e("新的页面", position + "");
		pager.addView(currentHolderView);
		return currentHolderView;
	}

	/**
	 * Looks up every child once and stores the holder as the layout's tag, which is how initView
	 * recovers it for a layout it is given.
	 */
	private LinearLayout getView(ViewHolder viewHolder, LinearLayout view) {
		viewHolder.tv_name = (TextView) (view)
				.findViewById(R.id.tv_item);
		viewHolder.tv_more_analyse = (TextView) (view)
				.findViewById(R.id.tv_exam_more_analyse);
		viewHolder.ll_a = (AnswerLinearLayout) (view)
				.findViewById(R.id.ll_a);
		viewHolder.ll_b = (AnswerLinearLayout) (view)
				.findViewById(R.id.ll_b);
		viewHolder.ll_c = (AnswerLinearLayout) (view)
				.findViewById(R.id.ll_c);
		viewHolder.ll_d = (AnswerLinearLayout) (view)
				.findViewById(R.id.ll_d);
		viewHolder.ll_answer_analyse = (LinearLayout) (view)
				.findViewById(R.id.ll_exam_answer_analyse);
		viewHolder.iv_gif = (ImageView) (view)
				.findViewById(R.id.iv_gif);
		viewHolder.right_answer = (TextView) (view)
				.findViewById(R.id.tv_answer_right);
		viewHolder.analyze_answer = (TextView) (view)
				.findViewById(R.id.tv_answer_right_analyse);
		viewHolder.bn_submit = (Button) (view)
				.findViewById(R.id.bn_exam_submit);
		view.setTag(viewHolder);
		return view;
	}

	private View initView(final LinearLayout view, final int position) {
		currentView = view;
		// ViewPager asks only for positions 0 to getCount()-1, so this lookup stays in range.
		final Exam bean = list.get(position);
		final ViewHolder holder;
		LinearLayout myView = view;
		if (myView == null) {
			myView = (LinearLayout) inflater.inflate(
					R.layout.item_exam_viewpager, null);
			holder = new ViewHolder();
			getView(holder, myView);
		} else {
			holder = (ViewHolder) myView.getTag();
		}

		// Binding runs before the listeners are attached, so whatever initData shows is in place
		// before any tap reaches the fresh closures below.
		initData(holder, position, bean);
		final int id = bean.getQType_Id();
		// Multi-select state for this page: keys A, B, C, D map to the option digits "1" to "4",
		// the same digits bean.getAnswer() uses.
		final HashMap<String, String> map = new HashMap<String, String>();
		// Single-element arrays let the anonymous listeners change them; each holds "true" or
		// "false" for whether its option is selected.
		final String[] selectA = { "false" };
		final String[] selectB = { "false" };
		final String[] selectC = { "false" };
		final String[] selectD = { "false" };
		// Number of options selected; submit is enabled only while it is at least two.
		final int[] Count = { 0 };
		holder.ll_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap sets IsErrLib before grading, whether the pick is right or wrong.
				bean.setIsErrLib(true);
				// Judgment questions use only A and B with answers "1" and "2"; disabling all
				// options first makes the first tap final.
				if (StringUtils.isQuestionJudgment(id)) {
					setLayoutEnable(holder, false);
					if (bean.getAnswer().equals("1")) {
						iSRightAnswer(bean, position);
						holder.ll_a.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, true);
					} else if (bean.getAnswer().equals("2")) {
						bean.setSSort(1);
						bean.setAnswer2("1");
						sendMessageToMain(false);
						holder.ll_a.setImageResource(R.drawable.btn_wrong);
						holder.ll_b.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
					}
				} else if (StringUtils.isQuestionSingle(id)) {
					setLayoutEnable(holder, false);
					if (bean.getAnswer().equals("1")) {
						iSRightAnswer(bean, position);
						holder.ll_a.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, true);
					} else if (bean.getAnswer().equals("2")) {
						bean.setSSort(1);
						bean.setAnswer2("1");
						sendMessageToMain(false);
						holder.ll_a.setImageResource(R.drawable.btn_wrong);
						holder.ll_b.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
					} else if (bean.getAnswer().equals("3")) {
						bean.setSSort(1);
						bean.setAnswer2("1");
						sendMessageToMain(false);
						holder.ll_a.setImageResource(R.drawable.btn_wrong);
						holder.ll_c.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
					} else if (bean.getAnswer().equals("4")) {
						bean.setSSort(1);
						bean.setAnswer2("1");
						sendMessageToMain(false);
						holder.ll_a.setImageResource(R.drawable.btn_wrong);
						holder.ll_d.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
					}
				} else if (StringUtils.isQuestionMultiSelect(id)) {
					if (selectA[0].equals("true")) {
						holder.ll_a.setImageResource(R.drawable.btn_a_n);
						Count[0]--;
						if (Count[0] < 2) {
							holder.bn_submit.setEnabled(false);
						}
						selectA[0] = "false";
						map.remove("A");
					} else if (selectA[0].equals("false")) {
						holder.ll_a.setImageResource(R.drawable.btn_a_pre);
						Count[0]++;
						if (Count[0] > 1) {
							holder.bn_submit.setEnabled(true);
						}
						selectA[0] = "true";
						map.put("A", "1");
					}
				}
			}
		});

		// Mirrors the A listener with B as the chosen option: Answer2 "2" on a wrong pick, map
		// entry B to "2" in multi-select.
		holder.ll_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setIsErrLib(true);
				if (StringUtils.isQuestionJudgment(id)) {
					setLayoutEnable(holder, false);
					if (bean.getAnswer().equals("1")) {
						bean.setSSort(1);
						bean.setAnswer2("2");
						sendMessageToMain(false);
						holder.ll_a.setImageResource(R.drawable.btn_correct);
						holder.ll_b.setImageResource(R.drawable.btn_wrong);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
					} else if (bean.getAnswer().equals("2")) {
						iSRightAnswer(bean, position);
						holder.ll_b.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, true);
					}
				} else if (StringUtils.isQuestionSingle(id)) {
					setLayoutEnable(holder, false);
					if (bean.getAnswer().equals("1")) {
						bean.setSSort(1);
						bean.setAnswer2("2");
						sendMessageToMain(false);
						holder.ll_a.setImageResource(R.drawable.btn_correct);
						holder.ll_b.setImageResource(R.drawable.btn_wrong);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
					} else if (bean.getAnswer().equals("2")) {
						iSRightAnswer(bean, position);
						holder.ll_b.setImageResource(R.drawable.btn_correct);
						LitePalUtil.getInstance().saveTraningExam(bean, true);
					} else if (bean.getAnswer().equals("3")) {
						bean.setSSort(1);
						bean.setAnswer2("2");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_b.setImageResource(R.drawable.btn_wrong);
						holder.ll_c.setImageResource(R.drawable.btn_correct);
					} else if (bean.getAnswer().equals("4")) {
						bean.setSSort(1);
						bean.setAnswer2("2");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_b.setImageResource(R.drawable.btn_wrong);
						holder.ll_d.setImageResource(R.drawable.btn_correct);
					}
				} else if (StringUtils.isQuestionMultiSelect(id)) {
					if (selectB[0].equals("true")) {
						holder.ll_b.setImageResource(R.drawable.btn_b_n);
						Count[0]--;
						if (Count[0] < 2) {
							holder.bn_submit.setEnabled(false);
						}
						selectB[0] = "false";
						map.remove("B");
					} else if (selectB[0].equals("false")) {
						holder.ll_b.setImageResource(R.drawable.btn_b_pre);
						Count[0]++;
						if (Count[0] > 1) {
							holder.bn_submit.setEnabled(true);
						}
						selectB[0] = "true";
						map.put("B", "2");
						String s = map.get("B");
						Log.e("object", s);
					}
				}
			}
		});

		// No judgment branch: initData makes C and D INVISIBLE on judgment pages, and invisible
		// views get no taps.
		holder.ll_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setIsErrLib(true);
				if (StringUtils.isQuestionSingle(id)) {
					setLayoutEnable(holder, false);
					if (bean.getAnswer().equals("1")) {
						bean.setSSort(1);
						bean.setAnswer2("3");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_a.setImageResource(R.drawable.btn_correct);
						holder.ll_c.setImageResource(R.drawable.btn_wrong);
					} else if (bean.getAnswer().equals("2")) {
						bean.setSSort(1);
						bean.setAnswer2("3");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_c.setImageResource(R.drawable.btn_wrong);
						holder.ll_b.setImageResource(R.drawable.btn_correct);
					} else if (bean.getAnswer().equals("3")) {
						iSRightAnswer(bean, position);
						LitePalUtil.getInstance().saveTraningExam(bean, true);
						holder.ll_c.setImageResource(R.drawable.btn_correct);
					} else if (bean.getAnswer().equals("4")) {
						bean.setSSort(1);
						bean.setAnswer2("3");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_c.setImageResource(R.drawable.btn_wrong);
						holder.ll_d.setImageResource(R.drawable.btn_correct);
					}
				} else if (StringUtils.isQuestionMultiSelect(id)) {
					if (selectC[0].equals("true")) {
						holder.ll_c.setImageResource(R.drawable.btn_c_n);
						Count[0]--;
						if (Count[0] < 2) {
							holder.bn_submit.setEnabled(false);
						}
						selectC[0] = "false";
						map.remove("C");
					} else if (selectC[0].equals("false")) {
						holder.ll_c.setImageResource(R.drawable.btn_c_pre);
						Count[0]++;
						if (Count[0] > 1) {
							holder.bn_submit.setEnabled(true);
						}
						selectC[0] = "true";
						map.put("C", "3");
					}
				}
			}
		});

		// Same pattern as C for option D, digit "4".
		holder.ll_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setIsErrLib(true);
				if (StringUtils.isQuestionSingle(id)) {
					setLayoutEnable(holder, false);
					if (bean.getAnswer().equals("1")) {
						bean.setSSort(1);
						bean.setAnswer2("4");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_a.setImageResource(R.drawable.btn_correct);
						holder.ll_d.setImageResource(R.drawable.btn_wrong);
					} else if (bean.getAnswer().equals("2")) {
						bean.setSSort(1);
						bean.setAnswer2("4");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_d.setImageResource(R.drawable.btn_wrong);
						holder.ll_b.setImageResource(R.drawable.btn_correct);
					} else if (bean.getAnswer().equals("3")) {
						bean.setSSort(1);
						bean.setAnswer2("4");
						sendMessageToMain(false);
						LitePalUtil.getInstance().saveTraningExam(bean, false);
						holder.ll_d.setImageResource(R.drawable.btn_wrong);
						holder.ll_c.setImageResource(R.drawable.btn_correct);
					} else if (bean.getAnswer().equals("4")) {
						iSRightAnswer(bean, position);
						LitePalUtil.getInstance().saveTraningExam(bean, true);
						holder.ll_d.setImageResource(R.drawable.btn_correct);
					}
				} else if (StringUtils.isQuestionMultiSelect(id)) {
					if (selectD[0].equals("true")) {
						holder.ll_d.setImageResource(R.drawable.btn_d_n);
						Count[0]--;
						if (Count[0] < 2) {
							holder.bn_submit.setEnabled(false);
						}
						selectD[0] = "false";
						map.remove("D");
					} else if (selectD[0].equals("false")) {
						holder.ll_d.setImageResource(R.drawable.btn_d_pre);
						Count[0]++;
						if (Count[0] > 1) {
							holder.bn_submit.setEnabled(true);
						}
						selectD[0] = "true";
						map.put("D", "4");
					}
				}
			}
		});

		holder.bn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setIsErrLib(true);
				// StringUtils.isRightMultiSelect checks the stored answer against the selected
				// digits; on a miss, Answer2 keeps the selection as joined by getStringForMap.
				if (StringUtils
						.isRightMultiSelect(bean.getAnswer(), map)) {
					iSRightAnswer(bean, position);
					LitePalUtil.getInstance().saveTraningExam(bean, true);
				} else {
					bean.setAnswer2(StringUtils.getStringForMap(map));
					bean.setSSort(1);
					sendMessageToMain(false);
					LitePalUtil.getInstance().saveTraningExam(bean, false);
				}
				// Paints every option against the answer, then disables the options and shows the
				// analysis panel.
				setSelectMutilc(map, holder, bean.getAnswer());
				setLayoutEnable(holder, false);
				StringUtils.getStringForMap(map);
				Message msg = new Message();
				msg.what = 5;
				// A copy is posted because map.clear() below runs before myHandle handles the
				// message; the toast then shows the submitted selection.
				msg.obj = new HashMap<String, String>(map);
				myHandle.sendMessage(msg);
				// Submit is hidden and the per-page state reset to nothing selected; the options
				// stay disabled until initData binds this layout again.
				holder.bn_submit.setVisibility(View.GONE);
				map.clear();
				selectA[0] = "false";
				selectB[0] = "false";
				selectC[0] = "false";
				selectD[0] = "false";
				Count[0] = 0;
			}
		});

		// Opens ExamAnalyzeActivity without extras.
		holder.tv_more_analyse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ExamAnalyzeActivity.class);
				context.startActivity(intent);
			}
		});
		return myView;
	}

	/**
	 * Created as a field, so it is bound to the Looper of the thread building the adapter. Codes
	 * 111 and 222 show or hide the LinearLayout in obj; 5 toasts the joined selection.
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 111:
				LinearLayout ll1 = (LinearLayout) msg.obj;
				ll1.setVisibility(View.VISIBLE);
				break;

			case 222:
				LinearLayout ll = (LinearLayout) msg.obj;
				ll.setVisibility(View.GONE);
				break;
			case 5:
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				String s = StringUtils.getStringForMap(map);
				ToastUtil.show((Activity) context, s);
				break;
			default:
				break;
			}
		}
	};

	int currentPosition;

	/**
	 * Resets the page to enabled with submit on, then branches on the STUDY_MODE preference
	 * (default false). Both branches disable the options and show the analysis panel; study mode
	 * renders through ViewCheckUtil's setStudyMode methods, otherwise its cache methods also
	 * receive the position.
	 */
	private void initData(final ViewHolder holder, int position, Exam bean) {
		final int id = bean.getQType_Id();
		Log.e("object", position + "===position");
		setLayoutEnable(holder, true);
		holder.ll_answer_analyse.setVisibility(View.GONE);
		holder.bn_submit.setEnabled(true);

		boolean isStudy = (Boolean) SPUtils.get(context, "STUDY_MODE", false);

		if (isStudy) {
			holder.ll_answer_analyse.setVisibility(View.VISIBLE);
			setLayoutEnable(holder, false);
			if (StringUtils.isQuestionJudgment(id)) {
				ViewCheckUtil.getInstance().setStudyModeJudgment(holder, bean);
			} else if (StringUtils.isQuestionSingle(id)) {
				ViewCheckUtil.getInstance().setStudyModeSingle(holder, bean);
			} else if (StringUtils.isQuestionMultiSelect(id)) {
				ViewCheckUtil.getInstance().setStudyModeMutilc(holder, bean);
			}
		} else {
			setLayoutEnable(holder, false);
			holder.ll_answer_analyse.setVisibility(View.VISIBLE);
			if (StringUtils.isQuestionJudgment(id)) {
				ViewCheckUtil.getInstance().setCacheJudgment(holder, position,
						bean);
			} else if (StringUtils.isQuestionSingle(id)) {
				ViewCheckUtil.getInstance().setCacheSingle(holder, position,
						bean);
			} else if (StringUtils.isQuestionMultiSelect(id)) {
				ViewCheckUtil.getInstance().isCacheMultiSelect(holder,
						position, bean);
			}
		}

		// Non-text questions carry an image path; any query string is cut off before joining.
		// Example: img "q/12.png?x=1" becomes OUTPUT_DIRECTORY + "q/12.png".
		if (!StringUtils.isTextType(bean.getTextType_Id())) {
			String url;
			if (bean.getImg().indexOf("?") != -1) {
				url = Constant.OUTPUT_DIRECTORY
						+ bean.getImg().substring(0,
								bean.getImg().indexOf("?"));
			} else {
				url = Constant.OUTPUT_DIRECTORY + bean.getImg();
			}
			holder.iv_gif.setVisibility(View.VISIBLE);
			// A path containing "gif" anywhere loads the bundled R.drawable.test1 as an animated
			// GIF in place of the url; other paths load the file, with Glide caching the source on
			// disk.
			if (url.contains("gif")) {
				Glide.with(context).load(R.drawable.test1).asGif()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(holder.iv_gif);
			} else {
				Glide.with(context).load(url)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(holder.iv_gif);
			}
		} else {
			holder.iv_gif.setVisibility(View.GONE);
		}

		if (StringUtils.isQuestionJudgment(bean.getQType_Id())) {
			// INVISIBLE rather than GONE keeps the space of the two unused options.
			holder.ll_c.setVisibility(View.INVISIBLE);
			holder.ll_d.setVisibility(View.INVISIBLE);
		} else if (StringUtils.isQuestionMultiSelect(bean.getQType_Id())) {
			// Submit shows but stays disabled until two options are chosen.
			holder.bn_submit.setVisibility(View.VISIBLE);
			holder.bn_submit.setEnabled(false);
		}
		// Each option text is set only when the bean supplies one.
		if (!TextUtils.isEmpty(bean.getOptA())) {
			holder.ll_a.setText(bean.getOptA());
		}
		if (!TextUtils.isEmpty(bean.getOptB())) {
			holder.ll_b.setText(bean.getOptB());
		}
		if (!TextUtils.isEmpty(bean.getOptC())) {
			holder.ll_c.setText(bean.getOptC());
		}
		if (!TextUtils.isEmpty(bean.getOptD())) {
			holder.ll_d.setText(bean.getOptD());
		}
		SpannableString ss = StringUtils.getSpan(context,
				bean.getQuestion(), bean.getQType_Id());
		holder.tv_name.setText(ss);
		// Correct-answer text comes from StringUtils.getAnswer for this question type; the
		// explanation is set only when present.
		holder.right_answer.setText(StringUtils.getAnswer(
				bean.getQType_Id(), bean.getAnswer()));
		if (!TextUtils.isEmpty(bean.getExplain())) {
			holder.analyze_answer.setText(bean.getExplain());
		}
	}

	/**
	 * Paints each option after a multi-select submit. An unselected option is marked correct if
	 * its digit is in the answer; a selected one is marked correct or wrong by
	 * StringUtils.compareMap. Example: answer "13" with A and B chosen gives A and B judged by
	 * compareMap, C marked correct as missed, D left as it was.
	 */
	private void setSelectMutilc(final HashMap<String, String> map,
			final ViewHolder holder, final String rightAnswer) {
		if (TextUtils.isEmpty(map.get("A"))) {
			if (rightAnswer.indexOf("1") != -1) {
				holder.ll_a.setImageResource(R.drawable.btn_correct);
			}
		} else {
			if (StringUtils.compareMap(rightAnswer, map.get("A"))) {
				holder.ll_a.setImageResource(R.drawable.btn_correct);
			} else {
				holder.ll_a.setImageResource(R.drawable.btn_wrong);
			}
		}
		if (TextUtils.isEmpty(map.get("B"))) {
			if (rightAnswer.indexOf("2") != -1) {
				holder.ll_b.setImageResource(R.drawable.btn_correct);
			}
		} else {
			if (StringUtils.compareMap(rightAnswer, map.get("B"))) {
				holder.ll_b.setImageResource(R.drawable.btn_correct);
			} else {
				holder.ll_b.setImageResource(R.drawable.btn_wrong);
			}
		}
		if (TextUtils.isEmpty(map.get("C"))) {
			if (rightAnswer.indexOf("3") != -1) {
				holder.ll_c.setImageResource(R.drawable.btn_correct);
			}
		} else {
			if (StringUtils.compareMap(rightAnswer, map.get("C"))) {
				holder.ll_c.setImageResource(R.drawable.btn_correct);
			} else {
				holder.ll_c.setImageResource(R.drawable.btn_wrong);
			}
		}
		if (TextUtils.isEmpty(map.get("D"))) {
			if (rightAnswer.indexOf("4") != -1) {
				holder.ll_d.setImageResource(R.drawable.btn_correct);
			}
		} else {
			if (StringUtils.compareMap(rightAnswer, map.get("D"))) {
				holder.ll_d.setImageResource(R.drawable.btn_correct);
			} else {
				holder.ll_d.setImageResource(R.drawable.btn_wrong);
			}
		}
	}

	/**
	 * Enables or disables the four options; the analysis panel becomes visible whatever enable is.
	 */
	private void setLayoutEnable(ViewHolder holder, boolean enable) {
		holder.ll_a.setEnabled(enable);
		holder.ll_b.setEnabled(enable);
		holder.ll_c.setEnabled(enable);
		holder.ll_d.setEnabled(enable);
		holder.ll_answer_analyse.setVisibility(View.VISIBLE);
	}

	public void autoNext() {
	}

	@Override
	public void finishUpdate(View container) {
	}

	/**
	 * Returning null keeps no adapter state, and restoreState below ignores what it receives.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * How many more getItemPosition calls answer POSITION_NONE since the last notify.
	 */
	private int mChildCount = 0;

	@Override
	public void notifyDataSetChanged() {
		// Set before super, because ViewPager calls getItemPosition during this notify.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	// Forces every page to be rebuilt after notifyDataSetChanged()
	@Override
	public int getItemPosition(Object object) {
		// Example: with 5 questions and 3 live pages, the three calls return POSITION_NONE and
		// leave 2; the next notify resets it to the count anyway.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	public void sendMessageToMain(boolean isRight) {
		// A new Message per call, so a queued one is never reused; what 4 carries arg1 1 for right
		// and 0 for wrong.
		Message msg = new Message();
		msg.what = 4;
		if (isRight) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		handle.sendMessage(msg);
	}

	/**
	 * Records a right answer: SSort 2 (wrong answers use 1), then notifies the owner with arg1 1.
	 */
	private void iSRightAnswer(Exam bean, int position) {
		bean.setSSort(2);
		sendMessageToMain(true);

		/**是否自动下一题**/
		boolean isNext = (Boolean) SPUtils.get(context, "STAT_NEXT", false);

		// The STAT_NEXT preference asks the owner for what 1 after 700 ms, except on the last
		// page: with 10 questions, position 9 sends nothing.
		if (isNext && position != list.size() - 1) {
			handle.sendEmptyMessageDelayed(1, 700);
		}
	}

}
