/*
 * A FrameLayout that a bar's view is placed in, built on the Context of the controller's
 * MOMLContext; it keeps that MOMLController so the bar can reach it later.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.widget.FrameLayout;

import org.fenmevex.moml.framework.pub.core.MOMLController;

/**
 * The view that a bar is put in.
 */
public class BarParent extends FrameLayout {
	private MOMLController momlController;
	
	public BarParent(MOMLController momlController) {
		// The controller and its MOMLContext must be non-null, since the Context is read from them
		// first.
		super(momlController.getMOMLContext().getContext());
		this.momlController = momlController;
	}
	
	/**
	 * The Context whose assets the bar reads.
	 */
	public Context getWindowContext() {
		return getContext();
	}
	
	public MOMLController getMomlController() {
		return momlController;
	}
}
