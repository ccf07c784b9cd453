/*
 * Starts the example activity under Robolectric on a 360 by 640 dp screen and draws its decor view
 * into a bitmap. It checks the centre pixel, then saves the bitmap as a PNG for a person to look
 * at and prints its path.
 */
package org.fenmevex.moml.framework;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the example at a phone's size and writes what it shows to target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void showsTheControls() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so the decor view
		// is laid out and has a size.
		View view = Robolectric.buildActivity(ExampleActivity.class).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		
		// The first picture, in blue, fills the gallery's width.
		assertEquals(0xFF0000FF, bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2));
		File file = new File("target/example.png");
		
		try(FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("example: " + file.getAbsolutePath());
	}
}
