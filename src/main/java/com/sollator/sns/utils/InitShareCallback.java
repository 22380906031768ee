/*
 * Callback pair reporting whether a share succeeded or failed.
 */
package com.sollator.sns.utils;

public interface InitShareCallback {
	 public void onShareSuccess();
	 public void onShareError();
}
