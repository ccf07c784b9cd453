/*
 * Builds a progress bar from two nine-patch images loaded from the app's assets, choosing one
 * image set when classAttrValue is null or "android" and the other for any other value. The
 * constructor runs onCreate, which wraps a MOMLUISeekBar in a full-size FrameLayout and adds it to
 * barParent. MOMLUISeekBar draws the background image inset by the view padding plus the bar's own
 * padding, then lets SeekBar draw the clipped progress image over it. setProgressColorFilter
 * reaches the seek bar through barView.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.InputStream;

import org.fenmevex.moml.core.framework.BarParent;
import org.fenmevex.moml.core.framework.ResettableInputStream;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIBaseProgressBar extends MOMLUIBaseBar {
	public MOMLUIBaseProgressBar(BarParent parent, String classAttrValue) {
		super(parent, classAttrValue);
		
		onCreate();
	}
	
	/**
	 * Returns null when the asset is missing, cannot be read or fails to decode; the exception is
	 * printed, not thrown.
	 */
	public Bitmap getImageResource(String fileName) {
		InputStream inputStream = null;
		Bitmap bitmap;
		
		try {
			inputStream = barParent.getWindowContext().getAssets().open(fileName);
			
			if(inputStream != null) {
				bitmap = BitmapFactory.decodeStream(new ResettableInputStream(inputStream));
				inputStream.close();
			} else {
				bitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		
		return bitmap;
	}
	
	public void onCreate() {
		
		Bitmap background;
		Bitmap progress;
		
		FrameLayout lay = new FrameLayout(barParent.getContext());
		
		if((classAttrValue == null) || classAttrValue.equals("android")) {
			background = getImageResource("org_fenmevex_moml_framework/theme/img/android_progressbar.9.png");
			progress = getImageResource("org_fenmevex_moml_framework/theme/img/android_seekbar_bg.9.png");
		} else {
			background = getImageResource("org_fenmevex_moml_framework/theme/img/ios_progressbar.9.png");
			progress = getImageResource("org_fenmevex_moml_framework/theme/img/ios_seekbar_bg.9.png");			
		}
		
		lay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		// setProgressColorFilter acts only while barView holds a MOMLUISeekBar, which this
		// assignment provides.
		barView = new MOMLUISeekBar(this, barParent, background, progress);
		lay.addView(barView);
		
		barParent.addView(lay);
	}
	
	public void setProgressColorFilter(int color) {
		if(barView instanceof MOMLUISeekBar) {
			((MOMLUISeekBar)barView).setProgressColorFilter(color);
		}
	}
	
	public static class MOMLUISeekBar extends SeekBar {
		private Drawable background;
		private Rect bgRect;
		private MOMLUIBaseProgressBar progressBar;
		
		@SuppressLint("NewApi")
		public MOMLUISeekBar(MOMLUIBaseProgressBar parent, View view, Bitmap background, Bitmap progress) {
			super(view.getContext());
			progressBar = parent;
			
			MOMLContext momlContext = parent.barParent.getMomlController().getMOMLContext();
			
			// ProgressBar measures by its own minimum (API 29), not by View's minimum height.
			setMinHeight(MOMLMisc.getDensityPixel(momlContext.getContext(), 30));
			
			// The background is scaled to a fixed UIMisc height and drawn by hand in onDraw; the
			// progress image, 3 dp high, is drawn by SeekBar.
			this.background = new BitmapDrawable(getResources(), MOMLMisc.ninePatchedImage(momlContext.getContext(), background, UIMisc.DEFAULT_SEEKBAR_BACKGROUND_HEIGHT));
			this.bgRect = new Rect(0, 0, 0, 0);
			
			int height = MOMLMisc.getDensityPixel(momlContext.getContext(), 3);
			
			// A ClipDrawable with LEFT gravity reveals the image from the left in proportion to
			// its level, which ProgressBar sets from the progress value.
			setProgressDrawable(new ClipDrawable(new BitmapDrawable(getResources(), MOMLMisc.ninePatchedImage(momlContext.getContext(), progress, height)), Gravity.LEFT, ClipDrawable.HORIZONTAL));
			// Clears any tint so the image's own colors show; this call needs API 21, hence the
			// lint suppression.
			setProgressTintList(null);
		}
		
		@Override
		protected synchronized void onDraw(Canvas canvas) {
			// With a 300x40 view, view padding 0 and bar padding 4, the background covers 4..296
			// horizontally and 4..36 vertically.
			bgRect.set(0, 0, getWidth(), getHeight());
			
			int paddingLeft = getPaddingLeft() + progressBar.getPadding();
			int paddingRight = getPaddingRight() + progressBar.getPadding();
			int paddingTop = getPaddingTop() + progressBar.getPadding();
			int paddingBottom = getPaddingBottom() + progressBar.getPadding();
			
			bgRect.left += paddingLeft;
			bgRect.right -= paddingRight;
			bgRect.top += paddingTop;
			bgRect.bottom -= paddingBottom;
						
			background.setBounds(bgRect);
			background.draw(canvas);
			
			// Shifts the canvas by the bar's extra padding; super adds the view padding, so the
			// progress lines up with the inset background.
			canvas.translate(progressBar.getPadding(), progressBar.getPadding());
			
			super.onDraw(canvas);
		}
		
		public void setProgressColorFilter(int color) {
			// MULTIPLY turns white areas into the given color and keeps darker areas darker.
			getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}
}
