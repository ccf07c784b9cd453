/*
 * Static image helpers: a dp-to-pixel conversion, a vertical stretch of a raw nine-patch bitmap,
 * and the rect a picture of a given size takes in a box for each scale type. The five rect methods
 * share place(), differing only in which of the width and height ratios they use and whether the
 * result sits at the top.
 */
package org.fenmevex.moml.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

public class MOMLMisc {
	public static int getDensityPixel(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 2.625 is
		// 78.75 + 0.5, giving 79 px.
		return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Takes a .9.png decoded raw, its one-pixel marker border included, and returns its content at
	 * the given height: the rows that the left border marks black share the change. Null gives null.
	 */
	public static Bitmap ninePatchedImage(Context context, Bitmap bitmap, int height) {
		if(bitmap == null) {
			return null;
		}
		
		// The one-pixel border on each side is dropped, so a 12 px wide image gives 10 px of
		// content.
		int width = bitmap.getWidth() - 2;
		int rows = bitmap.getHeight() - 2;
		int stretchRows = 0;
		
		for(int y=1; y<=rows; y++) {
			if(bitmap.getPixel(0, y) == Color.BLACK) {
				stretchRows++;
			}
		}
		
		// Fixed rows keep 1 px each and the marked rows share the rest: 10 rows with 4 marked at
		// height 30 gives (30 - 6) / 4 = 6 px each. With no marked rows every row stays 1 px, and
		// a height below the fixed rows' total gives marked rows 0.
		float stretchHeight = stretchRows == 0 ? 0 : Math.max(height - (rows - stretchRows), 0) / (float)stretchRows;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		float top = 0;
		
		for(int y=1; y<=rows; y++) {
			// Each source row fills a strip that starts where the previous one ended, so the
			// strips tile the result from the top down.
			float rowHeight = bitmap.getPixel(0, y) == Color.BLACK ? stretchHeight : 1;
			
			canvas.drawBitmap(bitmap, new Rect(1, y, width + 1, y + 1), new RectF(0, top, width, top + rowHeight), null);
			top += rowHeight;
		}
		
		return result;
	}
	
	// Fitted in the box, aspect kept, centred.
	public static Rect fitRect(int srcWidth, int srcHeight, int left, int top, int right, int bottom) {
		// A 200 x 100 picture in the box 100, 0, 400, 300 gets scales 1.5 and 3; the smaller, 1.5,
		// gives 300 x 150 at 100, 75.
		return place(srcWidth, srcHeight, left, top, right, bottom, Math.min(widthScale(srcWidth, left, right), heightScale(srcHeight, top, bottom)), false);
	}
	
	// Fitted, aspect kept, at the top and centred across.
	public static Rect fitTopRect(int srcWidth, int srcHeight, int left, int top, int right, int bottom) {
		return place(srcWidth, srcHeight, left, top, right, bottom, Math.min(widthScale(srcWidth, left, right), heightScale(srcHeight, top, bottom)), true);
	}
	
	// The box's width, aspect kept, centred up and down.
	public static Rect zoomWidthRect(int srcWidth, int srcHeight, int left, int top, int right, int bottom) {
		return place(srcWidth, srcHeight, left, top, right, bottom, widthScale(srcWidth, left, right), false);
	}
	
	// The box's height, aspect kept, centred across.
	public static Rect zoomHeightRect(int srcWidth, int srcHeight, int left, int top, int right, int bottom) {
		return place(srcWidth, srcHeight, left, top, right, bottom, heightScale(srcHeight, top, bottom), false);
	}
	
	// The box covered, aspect kept, centred.
	public static Rect zoomRect(int srcWidth, int srcHeight, int left, int top, int right, int bottom) {
		// The larger scale covers the box and can spill past it: a 200 x 100 picture in 100, 0,
		// 400, 300 gets scale 3, becoming 600 x 300 at -50, 0.
		return place(srcWidth, srcHeight, left, top, right, bottom, Math.max(widthScale(srcWidth, left, right), heightScale(srcHeight, top, bottom)), false);
	}
	
	private static float widthScale(int srcWidth, int left, int right) {
		// Float division means a zero source size gives Infinity or NaN rather than an exception.
		return (right - left) / (float)srcWidth;
	}
	
	private static float heightScale(int srcHeight, int top, int bottom) {
		return (bottom - top) / (float)srcHeight;
	}
	
	private static Rect place(int srcWidth, int srcHeight, int left, int top, int right, int bottom, float scale, boolean atTop) {
		int width = Math.round(srcWidth * scale);
		int height = Math.round(srcHeight * scale);
		// Integer division truncates, so an odd spare space of 5 puts 2 px before the picture and
		// 3 after.
		int x = left + (right - left - width) / 2;
		int y = atTop ? top : top + (bottom - top - height) / 2;
		
		return new Rect(x, y, x + width, y + height);
	}
}
