/*
 * Builds a demo screen in code: a MOMLContext on the activity, a dot-style gallery of three
 * one-colour pictures fitted to its box, and a progress bar at 40. The two are stacked vertically,
 * and each landed page index is shown as the activity title.
 */
package org.fenmevex.moml.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.fenmevex.moml.core.framework.BarParent;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLController;
import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseGallery;
import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseProgressBar;
import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

/**
 * The controls' example: a "dot" gallery of three pictures above a themed progress bar.
 */
public class ExampleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MOMLContext momlContext = new MOMLContext(this);
		
		// The colours are background black, selected dot red and unselected dot white; the lambda
		// serves as the GalleryCallback.
		MOMLUIGallery gallery = new MOMLUIGallery(momlContext, "dot", index -> setTitle("page " + index), Color.BLACK, Color.RED, Color.WHITE);
		MOMLUIBaseGallery pages = gallery.getBaseGallery();
		pages.setScaleType("fit");
		pages.setDrawImg(new Drawable[] {picture(400, 300, Color.BLUE), picture(300, 400, Color.GREEN), picture(200, 200, Color.MAGENTA)});
		
		BarParent barParent = new BarParent(new MOMLController(momlContext));
		// Building the bar puts its view into barParent, so no reference to the bar is kept.
		new MOMLUIBaseProgressBar(barParent, "android").setProgress(40);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the gallery all the height the wrap-content bar leaves.
		layout.addView(gallery, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(barParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
	
	private Drawable picture(int width, int height, int color) {
		// Each picture is a single colour, so a sampled pixel shows which page is drawn.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return new BitmapDrawable(getResources(), bitmap);
	}
}
