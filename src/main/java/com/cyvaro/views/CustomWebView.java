/*
 * WebView subclass offering only the single-argument Context constructor.
 */
package com.cyvaro.views;

import android.content.Context;
import android.webkit.WebView;

public class CustomWebView  extends WebView{
	  public CustomWebView(Context c) {
	        super(c);
	  }        
}
