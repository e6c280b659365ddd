/*
 * Draws a bitmap panned and zoomed according to a ZoomPosition, redrawing whenever that position
 * notifies its observers. The view owns a ZoomScale that holds the ratio of the bitmap's aspect to
 * the view's aspect. It refreshes and broadcasts that ratio on each new bitmap and each layout, so
 * observers such as ZoomState can reclamp. Drawing turns the position's relative center and
 * per-axis zoom into a source rectangle of bitmap pixels. It then trims whatever falls outside the
 * bitmap and shrinks the destination rectangle to match.
 */
package alretra.yt.yht.ImageZoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends ImageView implements Observer{
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final ZoomScale zoomScale = new ZoomScale();
	
	private Bitmap bitmap;
	private ZoomPosition position;
	
	public final ZoomScale getZoomScale()
	{
		return zoomScale;
	}
	
	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The bitmap must be non-null, and notifyObservers reaches observers only if updateScale
	 * actually changed the ratio.
	 */
	public final void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		
		zoomScale.updateScale(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
		zoomScale.notifyObservers();
		invalidate();
	}
	
	public final void setPosition(ZoomPosition position) {
		// Detaching from the old position stops its changes from redrawing this view; the new
		// position must be non-null.
		if(this.position != null) {
			this.position.deleteObserver(this);
		}
		
		this.position = position;
		this.position.addObserver(this);
		invalidate();		
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(bitmap == null || position == null)
			return;
		
		final float s = zoomScale.getScale();
		
		final int vw = getWidth();
		final int vh = getHeight();
		final int bw = bitmap.getWidth();
		final int bh = bitmap.getHeight();
		
		final float px = position.getX();
		final float py = position.getY();
		final float zx = position.scaleX(s);
		final float zy = position.scaleY(s);
		
		// These are screen pixels per bitmap pixel on each axis, and the two come out equal
		// because zx and zy keep the aspect. Example: a 100x100 view, a 200x100 bitmap and zoom 1
		// give scale 2, zx 1 and zy 0.5, so both values are 0.5.
		final float pts = vw * zx / bw;
		final float ptso = vh * zy / bh;
		
		
		srcRect.left   = (int)(px * bw - vw / (2 * pts));
        srcRect.top    = (int)(py * bh - vh / (2 * ptso));
        srcRect.right  = (int)(vw / pts + srcRect.left);
        srcRect.bottom = (int)(vh / ptso + srcRect.top);
        
        dstRect.left   = 0;
        dstRect.top    = 0;
        dstRect.right  = vw;
        dstRect.bottom = vh;
        

        // Continuing the example, the source spans rows -50 to 150. Clipping moves the destination
        // top to 25 and its bottom to 75, which letterboxes the image in the middle of the view.
        if (srcRect.left < 0) {
            dstRect.left += -srcRect.left * pts;
            srcRect.left = 0;
        }
        if (srcRect.right > bw) {
            dstRect.right -= (srcRect.right - bw) * pts;
            srcRect.right = bw;
        }
        if (srcRect.top < 0) {
            dstRect.top -= srcRect.top * ptso;
            srcRect.top = 0;
        }
        if (srcRect.bottom > bh) {
            dstRect.bottom -= (srcRect.bottom - bh) * ptso;
            srcRect.bottom = bh;
        }

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(bitmap == null)
			return;
		zoomScale.updateScale(right - left, bottom - top, bitmap.getWidth(), bitmap.getHeight());
		zoomScale.notifyObservers();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
