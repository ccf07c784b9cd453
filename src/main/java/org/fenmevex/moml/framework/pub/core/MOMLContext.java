/*
 * Holds the Android Context given at construction and returns it unchanged; gallery and bar views
 * are built on it.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.Context;

/**
 * The framework's context: the Android Context that its elements are made in.
 */
public class MOMLContext {
	private Context context;
	
	public MOMLContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
}
