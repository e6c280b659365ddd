/*
 * Holds the pan center as fractions of the bitmap's width and height, plus a zoom factor that
 * starts at zero until clamped. Setters mark a change only when the value differs, and callers
 * must call notifyObservers to deliver it.
 */
package alretra.yt.yht.ImageZoom;

import java.util.Observable;

public final class ZoomPosition extends Observable {
	private float x;
	private float y;
	private float zoom;

	public final float getX() {
		return x;
	}

	/**
	 * Gives the zoom per axis, where 1 means that image side spans the view; scaleY divides by the
	 * ratio where scaleX multiplies.
	 */
	public final float scaleX(final float ratio) {
		return Math.min(zoom, zoom * ratio);
	}

	public final float getY() {
		return y;
	}

	public final float scaleY(final float ratio) {
		return Math.min(zoom, zoom / ratio);
	}

	public final float getZoom() {
		return zoom;
	}

	public final void setX(final float x) {
		if (x != this.x) {
			this.x = x;
			setChanged();
		}
	}

	public final void setY(final float y) {
		if (y != this.y) {
			this.y = y;
			setChanged();
		}
	}

	public final void setZoom(final float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}
}
