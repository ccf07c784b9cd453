/*
 * Robolectric tests that drive the gallery with synthetic touch events and check its index, zoom,
 * pan and drawn pixels. Each test builds a 400 px square gallery of one-colour pictures, each a
 * different blue so a pixel names its page. Each gallery also gets a 300 px wide strip that it
 * scrolls when the page changes. Touch events carry a clock that moves 50 ms per event, and idling
 * the main looper lets the release animation and the strip's scroll finish.
 */
package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MOMLUIGalleryTest {
	/**
	 * Every index passed to the GalleryCallback, in order.
	 */
	private List<Integer> pageChanges = new ArrayList<Integer>();
	/**
	 * Counts the onChange events the gallery fires.
	 */
	private int changeEvents = 0;
	/**
	 * Event time for the synthetic touches, so gesture detection sees a steady 50 ms between
	 * events.
	 */
	private long time = 0;
	private MOMLUIGallery gallery;
	private MOMLUIBaseGallery pages;
	private HorizontalScrollView strip;
	
	// A 400 px square gallery of 200 x 100 pictures, page i in blue i + 1.
	private MOMLUIBaseGallery gallery(String style, int count) {
		gallery = new MOMLUIGallery(new MOMLContext(RuntimeEnvironment.getApplication()), style, pageChanges::add, Color.BLACK, Color.RED, Color.WHITE);
		gallery.setEvent("onChange", () -> changeEvents++);
		pages = gallery.getBaseGallery();
		pages.setScaleType("fit");
		Drawable[] images = new Drawable[count];
		
		for(int i=0; i<count; i++) {
			Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			// OR-ing i + 1 into opaque black makes page 0 blue 1 and page 1 blue 2, so a pixel's
			// blue value is the page number plus one.
			bitmap.eraseColor(0xFF000000 | (i + 1));
			images[i] = new BitmapDrawable(gallery.getResources(), bitmap);
		}
		pages.setDrawImg(images);
		gallery.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 400, 400);
		
		strip = new HorizontalScrollView(gallery.getContext());
		View thumbnails = new View(gallery.getContext());
		// The strip's child is 2000 px wide, so the 300 px strip has room to scroll.
		thumbnails.setMinimumWidth(2000);
		strip.addView(thumbnails);
		strip.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		strip.layout(0, 0, 300, 10);
		pages.setScroll(strip);
		pages.setScrollMoveWidth(100);
		return pages;
	}
	
	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		gallery.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	// Sends one event to the gallery: x and y of each finger down.
	private void touch(int action, float... xy) {
		// Fingers come as x, y pairs, so half the array length is the finger count; each finger's
		// id is its index.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		
		for(int i=0; i<properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		time += 50;
		// The down time is 0 and the event time keeps rising; x and y precision are 1, and every
		// other field is 0.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
	
	private void drag(int distance, long holdMillis) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 200 + distance, 200);
		// Event times are the same either way, so only the real pause between move and up tells a
		// slow drag from a quick one.
		Thread.sleep(holdMillis);
		touch(MotionEvent.ACTION_UP, 200 + distance, 200);
		idle();
	}
	
	// Two fingers on the middle row, from one distance apart to another.
	private void pinch(int from, int to) {
		touch(MotionEvent.ACTION_DOWN, 200 - from / 2, 200);
		// ACTION_POINTER_2_DOWN is the pointer-down action for the finger at index 1.
		touch(MotionEvent.ACTION_POINTER_2_DOWN, 200 - from / 2, 200, 200 + from / 2, 200);
		touch(MotionEvent.ACTION_MOVE, 200 - to / 2, 200, 200 + to / 2, 200);
		touch(MotionEvent.ACTION_POINTER_2_UP, 200 - to / 2, 200, 200 + to / 2, 200);
		touch(MotionEvent.ACTION_UP, 200 - to / 2, 200);
	}
	
	// Runs the main looper a second on, and the strip's scrolling with it.
	private void idle() {
		// One second is enough for all the 10 ms release steps to run to their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		strip.computeScroll();
	}
	
	@Test
	public void drawsThePageFittedByItsScaleType() {
		gallery("normal", 1).setScaleType("fitTop");
		Bitmap bitmap = draw();
		
		// fitTop scales the 200 x 100 picture by 2 to 400 x 200 at the top, so y 150 falls on it
		// and y 250 below it.
		assertEquals(0xFF000001, bitmap.getPixel(200, 150));
		assertNotEquals(0xFF000001, bitmap.getPixel(200, 250));
		
		// A wide and a tall picture in the box 100, 0, 400, 300.
		Object[][] cases = {
				{"fill", new Rect(100, 0, 400, 300), new Rect(100, 0, 400, 300)},
				{"fitTop", new Rect(100, 0, 400, 150), new Rect(175, 0, 325, 300)},
				{"zoomWidth", new Rect(100, 75, 400, 225), new Rect(100, -150, 400, 450)},
				{"zoomHeight", new Rect(-50, 0, 550, 300), new Rect(175, 0, 325, 300)},
				{"zoom", new Rect(-50, 0, 550, 300), new Rect(100, -150, 400, 450)},
				{"fit", new Rect(100, 75, 400, 225), new Rect(175, 0, 325, 300)}};
		
		for(Object[] scale : cases) {
			pages.setScaleType((String)scale[0]);
			// scaleRect picks the rect by the current scale type; under zoomWidth the 100 x 200
			// picture gets scale 3, becoming 300 x 600 centred at top -150.
			assertEquals(scale[1], pages.scaleRect(200, 100, 100, 0, 400, 300));
			assertEquals(scale[2], pages.scaleRect(100, 200, 100, 0, 400, 300));
		}
		
		gallery("thumbnail", 1).setScaleType("fit");
		// In the thumbnail style the same fit keeps its 300 x 150 size but sits at top 38 instead
		// of 75.
		assertEquals(new Rect(100, 38, 400, 188), pages.scaleRect(200, 100, 100, 0, 400, 300));
	}
	
	@Test
	public void pagesByDragging() throws InterruptedException {
		gallery("fill", 4).goPostiton(2);
		
		// Quick and short: on to the last page; slow and short: back.
		drag(-100, 0);
		drag(-100, 250);
		assertEquals(3, pages.getIndex());
		assertEquals(List.of(3), pageChanges);
		assertEquals(100, strip.getScrollX());
		
		// Past the last page the drag goes half as far, and comes back.
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		assertEquals(-50, MOMLUIBaseGallery.getDragOffsetOf(pages));
		touch(MotionEvent.ACTION_UP, 100, 200);
		idle();
		assertEquals(3, pages.getIndex());
		assertEquals(0, MOMLUIBaseGallery.getDragOffsetOf(pages));
		
		// Far: the page follows the finger, then the previous one lands.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Dragging 300 px right shifts page 3 to start at x 300, with page 2 to its left: x 250
		// shows page 2 (blue 3) and x 350 shows page 3 (blue 4).
		touch(MotionEvent.ACTION_MOVE, 400, 200);
		Bitmap bitmap = draw();
		assertEquals(0xFF000003, bitmap.getPixel(250, 200));
		assertEquals(0xFF000004, bitmap.getPixel(350, 200));
		// Drawn by a parent that clips it to its box, no page shows left of it.
		bitmap = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(100, 0, 500, 400);
		canvas.translate(100, 0);
		gallery.draw(canvas);
		// x 50 lies left of the clip at 100, so it must stay 0, fully transparent.
		assertEquals(0, bitmap.getPixel(50, 200));
		touch(MotionEvent.ACTION_UP, 400, 200);
		idle();
		assertEquals(List.of(3, 2), pageChanges);
		
		pages.setFlickingMoveControl(false);
		// With the control off, the 300 px drag that would otherwise reach page 3 leaves the
		// gallery on page 2.
		drag(-300, 0);
		assertEquals(2, pages.getIndex());
	}
	
	@Test
	public void zoomsByPinchingAndPans() {
		gallery("normal", 1).setZoomRange(1, 3);
		
		// Spread from 100 to 200 px apart: 250 px is a zoom of 1.
		pinch(100, 200);
		// 1.4 is 1 plus the extra 100 px of spread over the 250 px base.
		assertEquals(1.4f, pages.getZoom(), 0.001f);
		assertEquals(1, changeEvents);
		
		// A parent takes a two-finger touch over: the next pan starts where its finger lands.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 200, 300, 200);
		touch(MotionEvent.ACTION_CANCEL, 100, 200, 300, 200);
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 228, 200);
		touch(MotionEvent.ACTION_UP, 228, 200);
		assertEquals(30, pages.zoomMoveX, 0.001f);
		
		// Squeezed below the minimum: the zoom stops there and the pan resets.
		pinch(200, 40);
		assertEquals(1, pages.getZoom(), 0);
		assertEquals(0, pages.zoomMoveX, 0);
		
		// Equal bounds fix the zoom, so the pinch that reached 1.4 above now leaves it at 1.
		pages.setZoomRange(1, 1);
		pinch(100, 200);
		assertEquals(1, pages.getZoom(), 0);
	}
	
	@Test
	public void doubleTapTogglesTheZoom() {
		gallery("normal", 1).setZoomRange(1, 4);
		
		for(float zoom : new float[] {4, 1}) {
			for(int tap=0; tap<2; tap++) {
				// Two down-up pairs at one point, 50 ms apart, make a double tap.
				touch(MotionEvent.ACTION_DOWN, 200, 200);
				touch(MotionEvent.ACTION_UP, 200, 200);
			}
			// The first double tap goes from 1 to the maximum 4, and the second returns to 1.
			assertEquals(zoom, pages.getZoom(), 0);
		}
		
		// The taps left the pointer count even: a pinch still zooms.
		pinch(100, 200);
		assertEquals(1.4f, pages.getZoom(), 0.001f);
	}
	
	@Test
	public void drawsADotAPageInRowsOfTen() {
		// Radius 5 px, dots 15 px apart, on the bar at the bottom 40 px.
		gallery("dot", 3).setIndex(1);
		Bitmap bitmap = draw();
		
		assertEquals(Color.WHITE, bitmap.getPixel(185, 380));
		assertEquals(Color.RED, bitmap.getPixel(200, 380));
		assertEquals(Color.WHITE, bitmap.getPixel(215, 380));
		assertEquals(Color.BLACK, bitmap.getPixel(230, 380));
		
		// Page 16 of 20: the second row of ten, its sixth dot, and marks for the earlier row only.
		gallery("dot", 20).setIndex(15);
		bitmap = draw();
		
		for(int i=0; i<10; i++) {
			// Ten dots 15 px apart run from x 131 to 266, and a row has no dot past that.
			assertEquals(i == 5 ? Color.RED : Color.WHITE, bitmap.getPixel(131 + 15 * i, 380));
		}
		assertEquals(Color.BLACK, bitmap.getPixel(281, 380));
		// x 10 holds the mark for the earlier row; x 390 stays background because no row follows.
		assertEquals(Color.RED, bitmap.getPixel(10, 380));
		assertEquals(Color.BLACK, bitmap.getPixel(390, 380));
	}
	
	@Test
	public void previewsTheCurrentImage() {
		gallery("normal", 2).setIndex(1);
		ImageView preview = new ImageView(gallery.getContext());
		pages.setPrevImg(preview);
		
		// The preview's background is the current page's own Drawable, not a copy.
		assertSame(MOMLUIBaseGallery.getDrawImagesOf(pages)[1], preview.getBackground());
	}
	
	@Test
	public void jumpsToAPageAndScrollsTheStrip() {
		// Idling after the jump to page 4 lets the strip finish its scroll.
		gallery("fill", 6).goPostiton(4);
		idle();
		
		// Page 4 is drawn in blue 5.
		assertEquals(0xFF000005, draw().getPixel(200, 200));
		assertEquals(200, strip.getScrollX());
	}
}
