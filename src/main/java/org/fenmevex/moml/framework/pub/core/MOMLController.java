/*
 * Keeps the MOMLContext it was built with; a BarParent gets its Android Context by asking the
 * controller for it.
 */
package org.fenmevex.moml.framework.pub.core;

/**
 * Controls the elements made in one MOMLContext; they reach that context through it.
 */
public class MOMLController {
	private MOMLContext momlContext;
	
	public MOMLController(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}
	
	public MOMLContext getMOMLContext() {
		return momlContext;
	}
}
