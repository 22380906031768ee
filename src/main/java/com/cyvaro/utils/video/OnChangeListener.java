/*
 * Callbacks a player reports to: load done, buffer, position, end, error.
 */
package com.cyvaro.utils.video;

public interface OnChangeListener 
{
	void onLoadComplet();
	void onBufferChanged(float Buffer);
	void onPositionChanged(long Potion);
	void onEnd();
	void onError();
}
