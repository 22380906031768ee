/*
 * Indicator attached to a ViewFlow, receiving its view switches and scroll offsets.
 */
package com.cyvaro.views;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
