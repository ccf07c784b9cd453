/*
 * A main-looper Handler that animates a gallery after release by posting itself again every 10 ms.
 * Each message reads the page index, width and drag offset from the MOMLUIBaseGallery, moves the
 * offset one step, and redraws. When the offset reaches its target it sets the new index, scrolls
 * the strip and tells the callback, and only then re-enables flicking.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseGallery;

/**
 * Animates a released drag: 0 goes to the next page, 1 to the previous one, 2 and 3 return from a
 * drag to the right or to the left. Each run moves the offset one fling step toward its target.
 */
public class GalleryHandler extends Handler {
	private MOMLUIBaseGallery baseGallery;
	
	public GalleryHandler(MOMLUIBaseGallery baseGallery) {
		super(Looper.getMainLooper());
		this.baseGallery = baseGallery;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int index = MOMLUIBaseGallery.getIndexOf(baseGallery);
		int width = baseGallery.getWidth();
		// On the first or last page there is no page to go to, so the drag returns.
		boolean next = msg.what == 0 && index < MOMLUIBaseGallery.getDrawImagesOf(baseGallery).length - 1;
		boolean previous = msg.what == 1 && index > 0;
		// The target is minus one width for the next page, plus one width for the previous, and
		// zero for a return; at width 400, a move to the next page aims at -400.
		int target = next ? -width : previous ? width : 0;
		
		// A step of zero would leave the offset in place and post again forever, so a zero fling
		// distance is reset before it is read.
		if(MOMLUIBaseGallery.getFlingDistanceOf(baseGallery) == 0) {
			MOMLUIBaseGallery.resetFlingDistance(baseGallery);
		}
		
		int step = MOMLUIBaseGallery.getFlingDistanceOf(baseGallery);
		int offset = MOMLUIBaseGallery.getDragOffsetOf(baseGallery);
		// Steps toward the target without passing it: offset -100, step 120 and target -400 give
		// -220, then -340, then -400.
		offset = offset < target ? Math.min(offset + step, target) : Math.max(offset - step, target);
		
		MOMLUIBaseGallery.setDragOffsetOf(baseGallery, offset);
		baseGallery.invalidate();
		
		// Flicking is re-enabled only once the offset lands, on the last message of the run.
		if(offset != target) {
			sendEmptyMessageDelayed(msg.what, 10);
			return;
		}
		
		if(next || previous) {
			index += next ? 1 : -1;
			
			MOMLUIBaseGallery.setIndexOf(baseGallery, index);
			// The offset is cleared together with the index change, so the landed page is drawn in
			// place as the current one.
			MOMLUIBaseGallery.setDragOffsetOf(baseGallery, 0);
			MOMLUIBaseGallery.scrollToPageOf(baseGallery, index);
			MOMLUIBaseGallery.getCallbackOf(baseGallery).onPageChanged(index);
		}
		
		MOMLUIBaseGallery.enableFlickingOf(baseGallery);
	}
}
