/*
 * Base for bar elements: holds the bar's parent, class value and view, and reads or sets the
 * progress by treating that view as a ProgressBar.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.view.View;
import android.widget.ProgressBar;

import org.fenmevex.moml.core.framework.BarParent;

/**
 * Base of the bars: the class value, the parent that the bar is put in and the bar's own view.
 */
public class MOMLUIBaseBar {
	protected String classAttrValue;
	protected BarParent barParent;
	protected View barView;
	private int padding = 0;
	
	public MOMLUIBaseBar(BarParent parent, String classAttrValue) {
		barParent = parent;
		this.classAttrValue = classAttrValue;
	}
	
	// Extra padding on each side of the bar, on top of the view's own.
	public int getPadding() {
		return padding;
	}
	
	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	/**
	 * barView must already be set to a ProgressBar before the progress is read or set.
	 */
	public int getProgress() {
		return ((ProgressBar)barView).getProgress();
	}
	
	public void setProgress(int progress) {
		((ProgressBar)barView).setProgress(progress);
	}
}
