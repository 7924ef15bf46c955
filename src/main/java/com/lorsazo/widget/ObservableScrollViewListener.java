/*
 * Receives a scroll change as the new x and y, then the old x and y.
 */
package com.lorsazo.widget;

public interface ObservableScrollViewListener {

	void onScrollChanged(int x, int y, int oldx, int oldy);
}
