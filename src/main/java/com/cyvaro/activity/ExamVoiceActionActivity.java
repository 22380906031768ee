/*
 * Plays the voice items from DataControl in a grid by sending commands to VoiceService and mirrors
 * the play state in the adapter. A tap on the current item toggles between pause and continue,
 * while a tap on another item starts it. The service's finish broadcast and onStop both set the
 * current item back to state 1 and clear currentId. The receiver is registered in findViews and
 * unregistered in onDestroy.
 */
package com.cyvaro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ExamVoiceGridAdapter;
import com.cyvaro.mb.R;
import com.cyvaro.service.VoiceBean;
import com.cyvaro.service.VoiceService;
import com.cyvaro.utils.DataControl;
import com.cyvaro.views.TitleManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 语音模拟
 */
public class ExamVoiceActionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;

    private List<VoiceBean> listDatas;

    private ExamVoiceGridAdapter mAdapter;

    private MyBroadCastReceiver receiver;

    /**
     * Together, isPlaying and currentId decide what a tap does; a currentId of -1 means no item is
     * current.
     */
    private boolean isPlaying;
    private int currentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_action_light;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();
        setListener();
        init();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.title_back_ll:
                // Stops the service before leaving so that the audio does not outlive the screen.
                finishPlay();
                finish();
                break;

        }

    }

    public void findViews() {
        TitleManager.showTitleByBack(this, null, "语音模拟", R.string.title_back, 0, this);
        gridView = (GridView) findViewById(R.id.grid_exam_action_light);
        gridView.setOnItemClickListener(this);
        receiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the com.xcy.music.finish action to learn that playback has ended.
        intentFilter.addAction("com.xcy.music.finish");
        registerReceiver(receiver, intentFilter);

    }

    public void init() {
        listDatas = DataControl.getVoiceAction();
        mAdapter = new ExamVoiceGridAdapter(ExamVoiceActionActivity.this, listDatas);
        gridView.setAdapter(mAdapter);
    }

    public void setListener() {


    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    /**
     * Each command is a startService call whose "play" extra names the action ("play", "playing"
     * or "pause") and whose "id" extra is the grid position; the adapter gets state 0 while
     * playing and 1 when paused.
     */
    private void startPlay(int position) {
        VoiceBean bean = listDatas.get(position);
        Intent intent = new Intent(this, VoiceService.class);
        intent.putExtra("play", "play");
        intent.putExtra("id", position);
        startService(intent);
        mAdapter.changePosition(position, 0);
        isPlaying = true;

    }

    private void continuePlay(int position) {
        VoiceBean bean = listDatas.get(position);
        Intent intent = new Intent(this, VoiceService.class);
        intent.putExtra("play", "playing");
        intent.putExtra("id", position);
        startService(intent);
        mAdapter.changePosition(position, 0);
        isPlaying = true;
    }

    private void pausePlay(int position) {
        VoiceBean bean = listDatas.get(position);
        Intent intent = new Intent(this, VoiceService.class);
        intent.putExtra("play", "pause");
        intent.putExtra("id", position);
        startService(intent);
        mAdapter.changePosition(position, 1);
        isPlaying = false;
    }

    /**
     * stopService ends the service outright instead of sending it a command.
     */
    private void finishPlay() {
        Intent intent = new Intent(this, VoiceService.class);
        stopService(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, a tap on item 2 with nothing current starts it, a second tap pauses it and
        // a third tap continues it.
        if (position == currentId) {
            if (isPlaying) {
                pausePlay(position);
            } else {
                continuePlay(position);
            }
        } else {
            startPlay(position);
        }
        // Set after the branch so that the comparison above sees the previously tapped item.
        currentId = position;
    }

    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the service reports that playback finished, the current item goes back to state
            // 1 and no item stays current, so the next tap on that item starts it fresh.
            if (currentId >= 0) {
                mAdapter.changePosition(currentId, 1);
            }
            isPlaying = false;
            currentId = -1;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback and resets the state, so the grid is idle when the
        // user returns.
        finishPlay();
        if (currentId >= 0) {
            mAdapter.changePosition(currentId, 1);
        }
        isPlaying = false;
        currentId = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // registered once in findViews, so released once here
        unregisterReceiver(receiver);
    }
}
