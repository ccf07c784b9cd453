/*
 * Robolectric tests for the progress bar. Each builds a new bar in one shared BarParent, sets it
 * to 50, lays it out 200 px wide, and draws the parent to sample pixels. They cover the theme
 * images for each class value, dragging by touch, tinting, and loading an asset image, with a
 * message printed for a missing one.
 */
package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.fenmevex.moml.core.framework.BarParent;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MOMLUIBaseProgressBarTest {
	private BarParent parent = new BarParent(new MOMLController(new MOMLContext(RuntimeEnvironment.getApplication())));
	
	private MOMLUIBaseProgressBar bar(String classValue) {
		// Removing the previous bar first leaves one view in the parent, so the sampled pixels are
		// the new bar's.
		parent.removeAllViews();
		MOMLUIBaseProgressBar bar = new MOMLUIBaseProgressBar(parent, classValue);
		bar.setProgress(50);
		// An exact width with an unspecified height lets the bar take the height it asks for,
		// which the height check then reads.
		parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		parent.layout(0, 0, 200, parent.getMeasuredHeight());
		return bar;
	}
	
	// The colour at x, halfway down the bar.
	private int pixel(int x) {
		Bitmap bitmap = Bitmap.createBitmap(200, parent.getHeight(), Bitmap.Config.ARGB_8888);
		parent.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, bitmap.getHeight() / 2);
	}
	
	@Test
	public void showsTheThemeImagesAtTheValueSet() {
		// A null class value is expected to draw the android images, so its colours match the
		// first case.
		String[] classValues = {"android", null, "ios"};
		int[][] progressAndBackground = {{0xFF3DDC84, 0xFF404040}, {0xFF3DDC84, 0xFF404040}, {0xFF007AFF, 0xFFD0D0D0}};
		
		for(int i=0; i<classValues.length; i++) {
			MOMLUIBaseProgressBar bar = bar(classValues[i]);
			
			assertTrue(parent.getHeight() >= 30 * parent.getResources().getDisplayMetrics().density);
			// At progress 50 over 200 px, x 40 lies in the filled part and x 160 in the
			// background.
			assertEquals(progressAndBackground[i][0], pixel(40));
			assertEquals(progressAndBackground[i][1], pixel(160));
			assertEquals(50, bar.getProgress());
		}
	}
	
	@Test
	public void isDraggedByTheUser() {
		MOMLUIBaseProgressBar bar = bar("android");
		// A down and an up at the same point, with no move between them, are enough to set the
		// progress from the touch position.
		bar.barView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 170, 10, 0));
		bar.barView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 170, 10, 0));
		
		assertTrue(bar.getProgress() > 80);
	}
	
	@Test
	public void tintsTheProgress() {
		bar("android").setProgressColorFilter(Color.RED);
		
		// The expected colour is the android progress colour 0xFF3DDC84 multiplied by red channel
		// by channel: red 0x3D stays, and green and blue drop to 0.
		assertEquals(0xFF3D0000, pixel(40));
	}
	
	@Test
	public void decodesAnAssetOrPrintsWhyNot() {
		MOMLUIBaseProgressBar bar = bar("ios");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream systemErr = System.err;
		// System.err is swapped for a buffer so the message for the missing asset can be checked;
		// the finally block restores it even if an assertion fails.
		System.setErr(new PrintStream(err, true));
		
		try {
			assertEquals(12, bar.getImageResource("org_fenmevex_moml_framework/theme/img/ios_seekbar_bg.9.png").getWidth());
			assertNull(bar.getImageResource("missing.png"));
		} finally {
			System.setErr(systemErr);
		}
		assertTrue(err.toString().contains("missing.png"));
	}
}
