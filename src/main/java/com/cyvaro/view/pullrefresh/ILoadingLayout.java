/*
 * Contract for a pull-to-refresh loading view: set and read its state, report pull progress, and
 * give its content size.
 */
package com.cyvaro.view.pullrefresh;

public interface ILoadingLayout {

	public enum State {
		NONE,

		RESET,

		PULL_TO_REFRESH,

		RELEASE_TO_REFRESH,

		REFRESHING,

		@Deprecated
		LOADING,

		NO_MORE_DATA
	}

	public void setState(State state);

	public State getState();

	public void onPull(float scale);

	public int getContentSize();

}
