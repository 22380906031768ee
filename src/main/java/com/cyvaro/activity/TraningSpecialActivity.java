/*
 * Lists the knowledge types for the chosen subject and car model, with an all-questions row
 * appended last, and starts ExamActivity for a tapped row. A background thread reads LitePal,
 * fills the shared list, then sends message 2; the handler passes that list to the adapter on the
 * main thread. A knowledge-type row opens mode 3 filtered by that type; the last row opens mode 0
 * over every question.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.TraningSpecialAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.KnowType;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class TraningSpecialActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private TraningSpecialAdapter mAdapter;
	/**
	 * CarModeID maps models 2 and 3 to 1 and is used in every query here.
	 */
	private int subject_Id, cModelId,CarModeID, type, count;

	private Button bn_commit;

	private String knowTypeId, chapterId, title, cModelName;
	private List<KnowType> list = new ArrayList<KnowType>();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_traning_special;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}

	@Override
	public void onClick(View v) {
	}

	public void findViews() {
		// The subject id comes from the "mode" extra, and getExtras is used without a null check.
		subject_Id = getIntent().getExtras().getInt("mode");
		String title = getIntent().getExtras().getString("title");
		CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
		cModelName = (carBean == null ? "小车" : carBean.getName());
		cModelId = carBean == null ? 1 : carBean.getCModelId();
		if (cModelId == 2 || cModelId == 3) {
			CarModeID = 1;
		} else {
			CarModeID = cModelId;
		}
		// Subjects other than 1 and 4 keep rightId at 0.
		int rightId = 0;
		if (subject_Id == 1) {
			String subjectTitle = "科目一 " + cModelName;
			rightId = R.string.tv_exam_subject_one;
		} else if (subject_Id == 4) {
			String subjectTitle = "科目四" + cModelName;
			rightId = R.string.tv_exam_subject_four;
		}

		TitleManager.showTitle(this, null, title, R.string.title_back, rightId,
				this);

		mListView = (ListView) findViewById(R.id.listview_traning_special);

		mAdapter = new TraningSpecialAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The list is cleared and refilled on this thread before message 2 hands it to the
		// adapter.
		new Thread(new Runnable() {
			@Override
			public void run() {
				list.clear();
				List<KnowType> newList = DataSupport.where(
						"Subject_Id = ? and CModel_Id = ?",
						String.valueOf(subject_Id), String.valueOf(CarModeID))
						.find(KnowType.class);
				// The appended row has no knowledge type id; onItemClick relies on it being last.
				KnowType chapter = new KnowType();
				int numExamSize = DataSupport.where("Subject_Id = ? and CModel_Id = ?",
						String.valueOf(subject_Id), String.valueOf(CarModeID)).count(Exam.class);
				chapter.setCount(String.valueOf(numExamSize));
				chapter.setName("全部试题");
				newList.add(chapter);
				list.addAll(newList);
				handle.sendEmptyMessage(2);
			}
		}).start();

	}

	public void init() {
	}

	public void setListener() {
	}

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mAdapter.setList(list);
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Counts are queried on the main thread at tap time, since the appended row stores only a
		// string count.
		if(position == list.size() -1){
			count = DataSupport.where("Subject_Id = ? and CModel_Id = ?  ",
					String.valueOf(subject_Id), String.valueOf(CarModeID)).count(Exam.class);
			
			ExamActivity.actionStart(this, "顺序练习", 0, subject_Id, count, "", "", "", 0);
		} else{
			// For any other row, the count covers only that knowledge type and is passed with mode
			// 3 and the type id.
			knowTypeId = list.get(position).getKnowTypeId();
			count = DataSupport.where("Subject_Id = ? and CModel_Id = ? and KnowType_Id = ?",
					String.valueOf(subject_Id), String.valueOf(CarModeID), knowTypeId).count(Exam.class);
			ExamActivity.actionStart(this, "专项练习", 3, subject_Id, count, "", knowTypeId, "",0);
		}
		
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
	}
}
