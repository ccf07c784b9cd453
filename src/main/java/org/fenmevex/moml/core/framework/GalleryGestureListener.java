/*
 * A gesture listener tied to one page view: on a double tap it reads that view's zoom bounds and
 * current zoom, then sets the other bound.
 */
package org.fenmevex.moml.core.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseGallery;

/**
 * Sees each touch before the page view's touchEvent: a double tap toggles the zoom between its
 * bounds. No event is consumed, so touchEvent still counts every pointer down and up.
 */
public class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	private MOMLUIBaseGallery baseGallery;
	
	public GalleryGestureListener(MOMLUIBaseGallery baseGallery) {
		this.baseGallery = baseGallery;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		float minZoom = MOMLUIBaseGallery.getMinZoomOf(baseGallery);
		float maxZoom = MOMLUIBaseGallery.getMaxZoomOf(baseGallery);
		
		// Equal bounds mean the zoom is fixed, so the tap does nothing; with bounds 1 and 4, a
		// zoom of 2 goes to 1 and a zoom of 1 goes to 4.
		if(minZoom != maxZoom) {
			baseGallery.setZoom(MOMLUIBaseGallery.getZoomOf(baseGallery) > minZoom ? minZoom : maxZoom);
		}
		
		return false;
	}
}
