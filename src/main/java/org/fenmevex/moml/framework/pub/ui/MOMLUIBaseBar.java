package org.fenmevex.moml.framework.pub.ui;

import android.view.View;
import android.widget.ProgressBar;

import org.fenmevex.moml.core.framework.BarParent;

/**
 * Base of the bars: c is the class value, d the parent that the bar is put in and e the bar's own
 * view.
 */
public class MOMLUIBaseBar {
	protected String c;
	protected BarParent d;
	protected View e;
	private int padding = 0;
	
	public MOMLUIBaseBar(BarParent parent, String classAttrValue) {
		d = parent;
		c = classAttrValue;
	}
	
	// Extra padding on each side of the bar, on top of the view's own.
	public int getPadding() {
		return padding;
	}
	
	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public int getProgress() {
		return ((ProgressBar)e).getProgress();
	}
	
	public void setProgress(int progress) {
		((ProgressBar)e).setProgress(progress);
	}
}
