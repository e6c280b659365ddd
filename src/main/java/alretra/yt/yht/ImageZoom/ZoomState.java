/*
 * Applies pan and zoom requests to the ZoomPosition it owns, keeping zoom between 1 and MAX_ZOOM.
 * It also keeps the center far enough from the bitmap's edges that no edge is pulled inside the
 * view. The aspect ratio comes from the ZoomScale passed to setZoomScale, which must be set before
 * pan or zoomAt is called. Whenever that ZoomScale notifies, update reclamps both zoom and
 * position.
 */
package alretra.yt.yht.ImageZoom;

import java.util.Observable;
import java.util.Observer;

public final class ZoomState implements Observer{

	private final static float MAX_ZOOM = 4.0f;
	/**
	 * For zoom 2 the margin is 0.25, so the center stays within 0.25..0.75 and the visible
	 * half-width of 0.25 just reaches each edge. At zoom 1 or below the margin is 0, which pins
	 * the center at 0.5.
	 */
	private static float edgeMargin(float zoom){
		// returns the margin from the edge we must keep the image center at
		// this value is relative to the distance to other edge
		return Math.max(0, .5f * ((zoom - 1) / zoom));
	}
	
	private void clampZoom() {
		if(position.getZoom() < 1.0f) {
			position.setZoom(1.0f);
		} else if(position.getZoom() > MAX_ZOOM){
			position.setZoom(MAX_ZOOM);
		}
	}

	private void clampPosition(){
		final float s = zoomScale.getScale();
		
		final float x = position.scaleX(s);
		final float y = position.scaleY(s);

		final float minX = .5f - edgeMargin(x); // can't pan adge from center
		final float maxX = .5f + edgeMargin(x); 
		final float minY = .5f - edgeMargin(y);
		final float maxY = .5f + edgeMargin(y);

		if (position.getX() < minX) {
			position.setX(minX);
		}

		if (position.getX() > maxX) {
			position.setX(maxX);
		}

		if (position.getY() < minY) {
			position.setY(minY);
		}

		if (position.getY() > maxY) {
			position.setY(maxY);
		}
	}
	
	private ZoomScale zoomScale;//存储缩放系数
	private final ZoomPosition position = new ZoomPosition();
	
	public final ZoomPosition getPosition(){
		return position;
	}
	
	public final void pan(float distX, float distY) {
		final float s = zoomScale.getScale();
		
		// Distances are divided by the axis zoom, so at zoom 2 a move of 0.1 shifts the center by
		// 0.05.
		position.setX(position.getX() + distX / position.scaleX(s));
		position.setY(position.getY() + distY / position.scaleY(s));
		
		clampPosition();
		
		position.notifyObservers();
	}
	
	public final void zoomAt(float relativeAmount, 
			float relativeX, 
			float relativeY) {
		final float s = zoomScale.getScale();
		
		final float prevZX = position.scaleX(s);
		final float prevZY = position.scaleY(s);
		
		position.setZoom(position.getZoom() * relativeAmount);
		clampZoom();
		
		final float currZX = position.scaleX(s);
		final float currZY = position.scaleY(s);
		
		// Shifts the center so the image point under relativeX stays in place. Zooming from 1 to 2
		// at relativeX 1 moves x from 0.5 to 0.75, and that point remains at 1.0.
		position.setX(position.getX() + (relativeX - .5f) * (1f / prevZX - 1f / currZX));
		position.setY(position.getY() + (relativeY - .5f) * (1f / prevZY - 1f / currZY));
		
		clampPosition();
		
		position.notifyObservers();
	}

	public final void setZoomScale(ZoomScale zoomScale) {
		if (this.zoomScale != null) {
			this.zoomScale.deleteObserver(this);
		}
		this.zoomScale = zoomScale;
		this.zoomScale.addObserver(this);
	};
	
	@Override
	public final void update(final Observable observable, final Object data) {
		clampZoom();
		clampPosition();
	}
}
