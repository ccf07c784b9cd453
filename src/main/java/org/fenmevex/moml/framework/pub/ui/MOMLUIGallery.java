/*
 * A FrameLayout that builds a MOMLUIBaseGallery page view from the style, callback and colours,
 * adds it as its only child, and sends every touch straight to it. It also maps event names to
 * actions, so a handler such as onChange registered on the gallery runs when that event is fired.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.fenmevex.moml.core.framework.GalleryCallback;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * The gallery element: shows its page view and hands it every touch that reaches the gallery.
 */
public class MOMLUIGallery extends FrameLayout {
	private MOMLContext momlContext;
	private MOMLUIBaseGallery baseGallery;
	/**
	 * One action per name: registering again under the same name replaces the earlier action.
	 */
	private Map<String, Runnable> events = new HashMap<String, Runnable>();
	
	public MOMLUIGallery(MOMLContext momlContext, String style, GalleryCallback callback, int bgColor, int selectedColor, int unselectedColor) {
		super(momlContext.getContext());
		this.momlContext = momlContext;
		
		baseGallery = new MOMLUIBaseGallery(this, style, callback, bgColor, selectedColor, unselectedColor);
		addView(baseGallery);
	}
	
	public MOMLUIBaseGallery getBaseGallery() {
		return baseGallery;
	}
	
	public MOMLContext getMomlContext() {
		return momlContext;
	}
	
	/**
	 * Registers what runs when the event is fired, as a markup element's event attribute does.
	 */
	public void setEvent(String eventName, Runnable action) {
		events.put(eventName, action);
	}
	
	public void fireEvent(String eventName) {
		// A name with no registered action does nothing when fired.
		Runnable action = events.get(eventName);
		
		if(action != null) {
			action.run();
		}
	}
	
	// Claims the whole gesture, since touchEvent returns false on ACTION_DOWN.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		baseGallery.touchEvent(event);
		return true;
	}
}
