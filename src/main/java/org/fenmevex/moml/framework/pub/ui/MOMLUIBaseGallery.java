/*
 * Shows an array of drawables one full-size page at a time, with horizontal drag paging, pinch
 * zoom, panning while zoomed, and an optional row of page dots. Input enters through touchEvent:
 * each event goes to a GestureDetector first. When minZoom differs from maxZoom, the fingers are
 * then tracked for pinch and pan. Last comes the paging drag, which moves dragOffset and on
 * release either snaps back or posts a numbered message to the handler. onDraw renders from the
 * shared state index, dragOffset, zoom and the zoomMoveX/zoomMoveY pan, and the static ...Of
 * accessors expose that private state to other classes; the handler and the gesture listener are
 * both built with this view. setScaleType must run before any BitmapDrawable is drawn, since
 * scaleRect calls equals on scaleType.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import org.fenmevex.moml.core.framework.GalleryCallback;
import org.fenmevex.moml.core.framework.GalleryGestureListener;
import org.fenmevex.moml.core.framework.GalleryHandler;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIBaseGallery extends View {
	private String[] imgPaths;
	private Drawable[] drawImages;
	/**
	 * Horizontal shift of the current page in pixels: positive when the finger moved right, which
	 * reveals the previous page on the left; negative reveals the next page on the right.
	 */
	private int dragOffset;
	/**
	 * Pixels per millisecond of the latest drag step, set to 1 whenever it truncates to 0; on
	 * release it multiplies flingDistance.
	 */
	private float velocity;
	private int flingDistance = 0;
	/**
	 * Set once a move travels more than 5 px sideways and that exceeds the vertical travel;
	 * cleared on up or cancel.
	 */
	private boolean isDragging;
	private float downX, downY;
	private long downTime, upTime, lastMoveTime;
	private int index = 0;
	private GestureDetector gestureDetector;
	private String scaleType;
	
	private HorizontalScrollView scrollView;
	/**
	 * Current scale factor; pinches keep it within minZoom..maxZoom, and equal bounds turn pinch
	 * and pan handling off entirely.
	 */
	private float zoom = 1;
	private float minZoom = 1;
	private float maxZoom = 10;
	/**
	 * Pan applied as a canvas translation before scaling; touchEvent clamps each to plus or minus
	 * half the view's width or height.
	 */
	public float zoomMoveX = 0;
	public float zoomMoveY = 0;
	private int scrollMoveWidth = 0;
	/**
	 * While true, horizontal drags page; while false, one-finger moves pan the zoomed image
	 * instead. Any zoom above minZoom forces it false after each event.
	 */
	private boolean flickingEnabled = true;
	
	private String style;
	private int selectedColor = Color.RED, unselectedColor = Color.WHITE;
	private Paint barPaint, dotPaint;
	/**
	 * Dots shown in the current indicator row, recomputed in onDraw when there are more than 10
	 * pages.
	 */
	private int dotsInRow;
	private MOMLContext momlContext;
	private MOMLUIGallery gallery;
	private int touchSlop;
	private int pointerCount = 0;
	
	/**
	 * -1 marks an untracked pointer; the first pair also serves as the last position for
	 * incremental panning.
	 */
	private float firstX = -1, firstY = -1;
	private float secondX = -1, secondY = -1;
		
	/**
	 * Finger spacing at the start of a pinch, compared against the touch slop; lastDistance holds
	 * the spacing at the previous zoom step.
	 */
	private float initialDistance = 0;
	private float lastDistance = 0;
	/**
	 * True while a second finger is down; onDraw then skips the neighboring pages.
	 */
	private boolean pinching = false;
	
	private Handler handler = new GalleryHandler(this);
	
	private GalleryCallback callback;
	
	/**
	 * style must be non-null, since it is compared with equals here and in onDraw; the paints
	 * exist only for the "dot" style, the only style whose drawing uses them.
	 */
	public MOMLUIBaseGallery(MOMLUIGallery parent, String style, GalleryCallback callback, int bgColor, int selectedColor, int unselectedColor) {
		super(parent.getContext());
		
		this.style = style;
		this.callback = callback;
		this.gallery = parent;
		this.momlContext = parent.getMomlContext();
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		if(style.equals("dot")) {
			barPaint = new Paint();
			dotPaint = new Paint();
			barPaint.setColor(bgColor);
			dotsInRow = 10;
		}
		
		this.selectedColor = selectedColor;
		this.unselectedColor = unselectedColor;
		
		// Minimum change in finger spacing, in pixels, before a two-finger move counts as a pinch.
		touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
		this.gestureDetector = new GestureDetector(getContext(), new GalleryGestureListener(this));
	}
	
	public static MOMLUIGallery getGalleryOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.gallery;
	}
	
	public static Drawable[] getDrawImagesOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.drawImages;
	}
	
	public static int getIndexOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.index;
	}
	
	public static void setIndexOf(MOMLUIBaseGallery baseGallery, int index) {
		baseGallery.index = index;
	}
	
	/**
	 * Fits a BitmapDrawable into the box by its bitmap size through scaleRect, always with a top
	 * of 0 whatever top is passed; other drawables are stretched over the box.
	 */
	private void setDrawableBounds(Drawable drawable, int left, int top, int right, int bottom) {
		if(drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmap = (BitmapDrawable)drawable;
			int width = bitmap.getBitmap().getWidth();
			int height = bitmap.getBitmap().getHeight();
			
			Rect rect = scaleRect(width, height, left, 0, right, bottom);
			
			left = rect.left;
			top = rect.top;
			right = rect.right;
			bottom = rect.bottom;
		}
		
		drawable.setBounds(left, top, right, bottom);
	}
	
	public static void setDragOffsetOf(MOMLUIBaseGallery baseGallery, int dragOffset) {
		baseGallery.dragOffset = dragOffset;
	}
	
	public static void resetFlingDistance(MOMLUIBaseGallery baseGallery) {
		// A fixed 50 px, unlike ACTION_DOWN, which sets a base of one eighth of the width.
		baseGallery.flingDistance = 50;
	}
	
	public static void scrollToPageOf(MOMLUIBaseGallery baseGallery, int position) {
		baseGallery.scrollToPage(position);
	}
	
	public static Handler getHandlerOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.handler;
	}
	
	public static int getDragOffsetOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.dragOffset;
	}
	
	public static GalleryCallback getCallbackOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.callback;
	}
	
	public static String[] getImgPathsOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.imgPaths;
	}

	public static MOMLContext getMomlContextOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.momlContext;
	}
	
	public static void enableFlickingOf(MOMLUIBaseGallery baseGallery) {
		baseGallery.flickingEnabled = true;
	}
	
	public static int getFlingDistanceOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.flingDistance;
	}
	
	public static HorizontalScrollView getScrollViewOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.scrollView;
	}
	
	public static float getMinZoomOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.minZoom;
	}
	
	public static float getMaxZoomOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.maxZoom;
	}
	
	public static float getZoomOf(MOMLUIBaseGallery baseGallery) {
		return baseGallery.zoom;
	}
	
	/**
	 * The target is (index - 2) times scrollMoveWidth, never below 0: with scrollMoveWidth 100,
	 * index 5 scrolls to 300, and indices 0 to 2 scroll to 0.
	 */
	private void scrollToPage(int index) {
		int move = (Math.max(index-2, 0)) * scrollMoveWidth;
		
		if(scrollView != null) {
			// Animates only when the strip is on screen and not already running an animation;
			// otherwise it jumps.
			if(scrollView.getVisibility() == View.VISIBLE && scrollView.getAnimation() == null) {
				scrollView.smoothScrollTo(move, 0);
			} else {
				scrollView.scrollTo(move, 0);
			}
		}
	}
	
	// True when two fingers move against each other and their distance changed beyond the touch slop
	private boolean isPinchGesture(MotionEvent event) {
		if(minZoom == maxZoom) {
			return false;
		}
		
		if(event.getPointerCount() == 2) {
			float distance = distance(event, 0, 1);
			float firstMoveX = firstX - event.getX(0);
			float firstMoveY = firstY - event.getY(0);
			float secondMoveX = secondX - event.getX(1);
			float secondMoveY = secondY - event.getY(1);
			
			// Each product is at most 0 when the fingers moved in opposite directions on that axis
			// or one did not move; with touchSlop 16, a spacing going from 100 to 120 passes.
			if(Math.abs(distance - initialDistance) > touchSlop && firstMoveY * secondMoveY <= 0 && firstMoveX * secondMoveX <= 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Straight-line spacing between two pointers, or 0 with fewer than two: pointers at (0,0) and
	 * (30,40) give 50.
	 */
	public float distance(MotionEvent event, int index1, int index2) {
		float distance = 0;
		
		if(event.getPointerCount() >= 2) {
			float x = event.getX(index1) - event.getX(index2);
			float y = event.getY(index1) - event.getY(index2);
			distance = (float)Math.sqrt(x * x + y * y);
		}
		
		return distance;
	}
	
	public String[] getImgPath() {
		return imgPaths;
	}
	
	public int getIndex() {
		return index;
	}
	
	public HorizontalScrollView getM_scroll() {
		return scrollView;
	}
	
	public float getMaxZoom() {
		return maxZoom;
	}
	
	public float getMinZoom() {
		return minZoom;
	}
	
	public String getScaleType() {
		return scaleType;		
	}
	
	public float getZoom() {
		return zoom;
	}
	
	/**
	 * Jumps to a page with no drag shift and keeps the thumbnail strip, if set, in step.
	 */
	public void goPostiton(int position) {
		this.index = position;
		dragOffset = 0;
		
		invalidate();
		
		if(scrollView != null) {
			scrollToPage(this.index);
		}
	}

	public boolean isFlickingMoveControl() {
		return flickingEnabled;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(drawImages == null || drawImages.length == 0) {
			return;
		}
		
		// Layout per drag direction for a view 400 wide: offset -100 puts the current page over
		// -100..300 and the next over 300..700; offset 100 gives moveX -300, the previous page
		// over -300..100 and the current over 100..500.
		int offset = dragOffset;
		
		int moveX = 0;
		
		canvas.save();
		
		if(drawImages != null) {
			// Pan first, then scale about the view center minus the pan, so the zoom pivots on the
			// screen center whatever the pan.
			canvas.translate(zoomMoveX, zoomMoveY);
			canvas.scale(zoom, zoom, (getWidth()/2.0f) - zoomMoveX, (getHeight()/2.0f) - zoomMoveY);
			
			int currentViewStartX = 0;
			int currentViewEndX = getWidth();
			
			if(offset < 0) {
				currentViewStartX = offset;
				currentViewEndX = currentViewStartX + getWidth();
				
				int viewHeight = getHeight();
				
				if(index < drawImages.length && drawImages[index] != null) {
					setDrawableBounds(drawImages[index], currentViewStartX, 0, currentViewEndX, viewHeight);

					// Each page is clipped to its own box, inside the view's clip, so a scaled
					// image cannot spill onto its neighbor; restore drops the box again.
					canvas.save();
					canvas.clipRect(currentViewStartX, 0, currentViewEndX, viewHeight);
					drawImages[index].draw(canvas);
					canvas.restore();
				}
				
				// Neighbors are left out while pinching, so only the zoomed page shows.
				if(index + 1 < drawImages.length && (pinching == false)) {
					if(drawImages[index + 1] != null) {
						setDrawableBounds(drawImages[index + 1], currentViewEndX, 0, currentViewEndX + getWidth(), viewHeight);

						canvas.save();
						canvas.clipRect(currentViewEndX, 0, currentViewEndX + getWidth(), viewHeight);
						drawImages[index + 1].draw(canvas);
						canvas.restore();
					}
				}
			} else if(offset > 0 ) {
				moveX = -getWidth() + offset;
				
				if(drawImages.length > index) {
					currentViewStartX = moveX + getWidth();
					currentViewEndX = currentViewStartX + getWidth();
					
					int viewHeight =  getHeight();
					
					if(index < drawImages.length  && drawImages[index] != null) {
						setDrawableBounds(drawImages[index], currentViewStartX, 0, currentViewEndX, viewHeight);

						canvas.save();
						canvas.clipRect(currentViewStartX, 0, currentViewStartX + getWidth(), viewHeight);

						drawImages[index].draw(canvas);
						canvas.restore();
					}
					
					if(index - 1 >= 0 && (pinching == false)) {
						if(drawImages[index - 1] != null) {
							setDrawableBounds(drawImages[index - 1], moveX, 0, currentViewStartX, viewHeight);

							canvas.save();
							canvas.clipRect(moveX, 0, currentViewStartX, viewHeight);
							
							drawImages[index - 1].draw(canvas);
							canvas.restore();
						}
					}
				}
			} else if(offset == 0 && index <= drawImages.length - 1) {
				// At rest only the current page is drawn, without a clip of its own.
				if(drawImages[index] != null) {
					setDrawableBounds(drawImages[index], 0, 0, getWidth(), getHeight());
					drawImages[index].draw(canvas);
				}
			}
		}
		
		canvas.restore();
		
		// The indicator is drawn after restore, so zoom and pan do not affect it; the radius is
		// width/80, e.g. 5 px on a 400 px view.
		if(style.equals("dot")) {
			int barHeight = getHeight()/10;
			
			canvas.drawRect(0, getHeight()-barHeight, getWidth(), getHeight(), barPaint);
			
			int radius = getWidth()/80;
			int diameter = radius*2;
			
			// Row width for up to 10 pages: n dots and n-1 gaps of one radius, e.g. 4 pages at
			// radius 5 give 40 + 15 = 55 px.
			int width = drawImages.length * diameter + (drawImages.length - 1) * radius;
			
			// Beyond 10 pages, dots come in rows of 10: for 23 pages lastPage is 2 and extra is 3,
			// so index 21 shows a row of 3 with the second dot selected.
			if(drawImages.length > 10) {
				int lastPage = (drawImages.length - 1)/10;
				int extra = (drawImages.length - 1)%10 + 1;
				int page = index/10;
				int colIndex = index%10;

				if(page == lastPage) {
					dotsInRow = extra;
				} else {
					dotsInRow = 10;
				}
				
				int listWidth = dotsInRow * diameter + (dotsInRow * radius) - 1;
				
				for(int i=0; i<dotsInRow; i++) {
					if(i == colIndex) {
						dotPaint.setColor(selectedColor);
					} else {
						dotPaint.setColor(unselectedColor);
					}
					
					canvas.drawCircle(
							getWidth()/2-listWidth/2+radius+(diameter+radius)*i, 
							getHeight()-barHeight+barHeight/2, 
							radius, 
							dotPaint
							);
				}
				
				dotPaint.setColor(selectedColor);
				
				// Three half-size dots at the left edge mark earlier rows, and at the right edge
				// later rows.
				for(int i=1; i<4; i++) {
					if(page > 0) {
						canvas.drawCircle(
							radius*i, 
							getHeight()-barHeight+barHeight/2, 
							radius/2, 
							dotPaint
							);
					}
					
					if(page < lastPage ) {
						canvas.drawCircle(
							getWidth()-radius*i, 
							getHeight()-barHeight+barHeight/2, 
							radius/2, 
							dotPaint
							);
					}
				}
			} else {
				for(int i=0; i<drawImages.length; i++) {
					if(i == index) {
						dotPaint.setColor(selectedColor);
					} else {
						dotPaint.setColor(unselectedColor);
					}
					
					canvas.drawCircle(
							getWidth()/2-width/2+radius+(diameter+radius)*i, 
							getHeight()-barHeight+barHeight/2, 
							radius, 
							dotPaint
					);
				}
			}
		}
	}
	
	/**
	 * scaleType picks the fitting helper; any non-null value other than the five named ones falls
	 * to fitRect.
	 */
	public Rect scaleRect(int srcWidth, int srcHeight, int left, int top, int right, int bottom) {
		if(scaleType.equals("fill")) {
			return new Rect(left, top, right, bottom);
		} else if(scaleType.equals("fitTop")) {
			return MOMLMisc.fitTopRect(srcWidth, srcHeight, left, top, right, bottom);
		} else if(scaleType.equals("zoomWidth")) {
			return MOMLMisc.zoomWidthRect(srcWidth, srcHeight, left, top, right, bottom);
		} else if(scaleType.equals("zoomHeight")) {
			return MOMLMisc.zoomHeightRect(srcWidth, srcHeight, left, top, right, bottom);
		} else if(scaleType.equals("zoom")) {
			return MOMLMisc.zoomRect(srcWidth, srcHeight, left, top, right, bottom);
		} else {
			Rect rect = MOMLMisc.fitRect(srcWidth, srcHeight, left, top, right, bottom);
			
			// Thumbnails lift a letterboxed image by up to an eighth of the box height, never past
			// the box top: a box 800 high with the fitted image starting 200 down moves it up 100.
			if(style.equals("thumbnail")) {
				int diffTop = rect.top-top;
				
				if(diffTop > 0) {
					int boxHeight = bottom-top;
					
					int diffMod = Math.min(diffTop, boxHeight/8);
					rect.offset(0, -diffMod);
				}
			}
			
			return rect;
		}
	}
	
	public void setDrawImg(Drawable[] drawImages) {
		this.drawImages = drawImages;
	}

	public void setFlickingMoveControl(boolean enabled) {
		flickingEnabled = enabled;
	}

	public void setImgPath(String[] imgPaths) {
		this.imgPaths = imgPaths;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * index must be a valid position in drawImages.
	 */
	public void setPrevImg(ImageView imageView) {
		imageView.setBackgroundDrawable(drawImages[index]);
	}
	
	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
	
	public void setScroll(HorizontalScrollView scroll) {
		scrollView = scroll;
	}
	
	public void setScrollMoveWidth(int scrollMoveWidth) {
		this.scrollMoveWidth = scrollMoveWidth;
	}
	
	/**
	 * Reaching exactly minZoom resets the pan and turns paging back on; every call fires onChange
	 * and redraws.
	 */
	public void setZoom(float zoom) {
		this.zoom = zoom;
		
		if(this.zoom == minZoom) {
			zoomMoveX = 0;
			zoomMoveY = 0;
			
			flickingEnabled = true;
		}
		
		gallery.fireEvent("onChange");
		invalidate();
	}
	
	public void setZoomRange(float minZoom, float maxZoom) {
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}
	
	/**
	 * Returns true when the gesture detector, a pinch, or a paging drag or release consumed the
	 * event, and false otherwise.
	 */
	public boolean touchEvent(MotionEvent event) {
		if(gestureDetector.onTouchEvent(event)) {
			return true;
		}
		
		if(minZoom != maxZoom) {
			switch(event.getAction()) {
			// getAction() keeps the pointer index bits, so only these exact codes match; a third
			// finger's down or up falls to default.
			case MotionEvent.ACTION_POINTER_2_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:
				// pointerCount is the number of downs minus ups seen here since the last cancel.
				// The first pointer records the pan start; the second starts a pinch and turns
				// paging off.
				pointerCount++;
				
				if(pointerCount == 1) {
					if(event.getPointerCount() > 0) {
						pinching = false;
						
						firstX = event.getX(0);
						firstY = event.getY(0);
					}
				}
				
				if(pointerCount == 2) {
					if(event.getPointerCount() > 1) {
						pinching = true;
							
						secondX = event.getX(1);
						secondY = event.getY(1);
						
						initialDistance = distance(event, 0, 1);
						lastDistance = initialDistance;
						
						flickingEnabled = false;
					}
				}
				
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancel ends every pointer at once.
				pointerCount = event.getAction() == MotionEvent.ACTION_CANCEL ? 0 : pointerCount - 1;
				
				if(pointerCount < 2) {
					secondX = -1;
					secondY = -1;
					
				}
				
				if(pointerCount <= 0) {
					firstX = -1;
					firstY = -1;
					
					pinching = false;
					
					gallery.fireEvent("onChange");
				}
				
				flickingEnabled = true;
				
				break;
			case MotionEvent.ACTION_MOVE:
				// Fingers spreading 50 px raise zoom by 0.2; a zoom outside the range is clamped
				// through setZoom, which also fires onChange.
				if(pointerCount > 1 && isPinchGesture(event)) {
					
					float oldZoom = zoom;
					
					float distance = distance(event, 0, 1);
					float increment = distance - lastDistance;
					
					lastDistance = distance;
					
					increment /= 250;
					
					zoom += increment;
					
					if(zoom < minZoom) {
						setZoom(minZoom);
					} else if(zoom > maxZoom) {
						setZoom(maxZoom);
					} else if(oldZoom != zoom) {
						
						invalidate();
					}
					
					// Keeps the parent from taking over the touch stream mid-pinch.
					getParent().requestDisallowInterceptTouchEvent(true);
					
					return true;
				} else if(pinching == false && flickingEnabled == false) {
					zoomMoveX += (event.getX() - firstX) / zoom * 1.5;
					zoomMoveY += (event.getY() - firstY) / zoom * 1.5;
					
					if(zoomMoveX + getWidth()/2 < 0) {
						zoomMoveX = -getWidth()/2;
					}
					
					if(zoomMoveX + getWidth()/2 > getWidth()) {
						zoomMoveX = getWidth()/2;
					}
					
					if(zoomMoveY + getHeight()/2 < 0) {
						zoomMoveY = -getHeight()/2;
					}
					
					if(zoomMoveY + getHeight()/2 > getHeight()) {
						zoomMoveY = getHeight()/2;
					}
					
					firstX = event.getX();
					firstY = event.getY();
					
					invalidate();
				}
				
				break;
				
				default: break;
			}
			
			// A zoomed page keeps paging off, overriding the true set on pointer up.
			if(zoom > minZoom) {
				flickingEnabled = false;
			}
		}
		
		// Paging state is reset only while flicking is on; every down returns false.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(flickingEnabled) {
				flingDistance = getWidth()/8;
				downTime = System.currentTimeMillis();
				dragOffset = 0;
				velocity = 1.0f;
				
				downX = event.getX();
				downY = event.getY();
			}
			
			return false;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(isDragging == false) {
				float distanceX = Math.abs(downX - event.getX());
				float distanceY = Math.abs(downY - event.getY());
				
				if(distanceX > 5) {
					if(distanceX > distanceY) {
						isDragging = true;
					}
				}
			}

			if(isDragging == false) {
				return false;
			}
			
			if(flickingEnabled == true) {
				int oldOffset = dragOffset;
				long oldTime = lastMoveTime;
				lastMoveTime = System.currentTimeMillis();
				
				// The offset is divided by zoom, so at zoom 2 a 100 px finger move shifts the page
				// 50 px.
				dragOffset = (int) ((event.getX() - downX) / zoom);
				velocity = Math.abs((float)(dragOffset - oldOffset) / (lastMoveTime - oldTime));
				if((int)velocity == 0) velocity = 1.0f;
				
				// Pulling past the first or last page moves at half rate: 100 px becomes 50.
				if((index == 0 && dragOffset > 0)
						|| (index == drawImages.length - 1 && dragOffset < 0)) {
					dragOffset = dragOffset / 2;
				}

				invalidate();
			}
			
			return true;
		} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if(isDragging == false) {
				return false;
			} else {
				isDragging = false;
			}
			
			// A release with paging off is left alone; otherwise paging is held off here, and only
			// the two short-drag paths below turn it back on.
			if(flickingEnabled == false) {
				return false;
			} else if(flickingEnabled) {
				flickingEnabled = false;
			}
			
			// Velocity above 10 is capped to 5, not 10; e.g. a base of 50 with velocity 3 gives a
			// fling distance of 150.
			if(velocity > 10) {
				velocity = 5;
			}
			
    		flingDistance = (int) (flingDistance * velocity);
    		
			upTime = System.currentTimeMillis();
			
			long difference = upTime - downTime;
			
			// A zero offset counts as a rightward drag.
			final boolean draggedRight = dragOffset >= 0;
			if(draggedRight) {
				// For width 400: 150 px held at least 200 ms sends 2, 150 px within 100 ms sends
				// 1, 250 px always sends 1, and 30 px or less simply snaps back.
				if((dragOffset <= getWidth()/2 && difference >= 200) || (dragOffset <= 5)) {
					if(dragOffset <= 30) {
						dragOffset = 0;
						invalidate();
						flickingEnabled = true;
						
						return true;
					}
					
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				// Mirror of the rightward case, sending 3 or 0.
				if((dragOffset >= -getWidth()/2 && difference >= 200) || (dragOffset >= -5)) {
					if(dragOffset >= -30) {
						dragOffset = 0;
						invalidate();
						flickingEnabled = true;
						
						return true;
					}
					
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
			
			return true;
		}
		
		return false;
	}
}
