/*
 * Stores the bitmap's aspect divided by the view's aspect, so a 200x100 image in a 100x100 view
 * gives 2; a change is marked only when the value differs.
 */
package alretra.yt.yht.ImageZoom;

import java.util.Observable;

public final class ZoomScale extends Observable {
	private float scale;

	public final float getScale() {
		return scale;
	}

	public final void updateScale(
		float viewW, 
		float viewH, 
		float imageW,
		float imageH) 
	{
		final float s = (imageW / imageH) / (viewW / viewH);

		if (s != scale) {
			scale = s;
			setChanged();
		}
	}
}
