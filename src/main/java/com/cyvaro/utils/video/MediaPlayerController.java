/*
 * Declares a media player contract: set up playback from one URL or a list (optionally with a
 * start index), control playing, seeking and moving through the list, query state, and register an
 * OnChangeListener for events.
 */
package com.cyvaro.utils.video;

import java.util.ArrayList;

public interface MediaPlayerController {

	public void initPlayer(String url);

	public void initPlayer(ArrayList<String> urls);

	public void initPlayer(ArrayList<String> urls, int playIndex);

	public void play();

	public void pause();

	public void start();

	public void stop();

	public long getDuration();

	public long getTime();

	public void setTime(long time);

	public void seekTo(int Potion);

	public boolean playNext();

	public boolean playBack();

	public String getCurrentPlayUrl();

	public boolean isPlaying();

	public boolean canSeekble();

	public void destroy();

	public void setOnChangeListener(OnChangeListener ol);
}
