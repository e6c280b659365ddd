/*
 * Gallery subclass that draws each child ImageView tilted and zoomed according to its distance
 * from the gallery's center. onSizeChanged stores that center, and getChildStaticTransformation
 * turns a child's offset from it into an angle clamped to ±mMaxRotationAngle. transformImageBitmap
 * then applies the angle through the shared Camera into the child's transformation matrix. A fling
 * is reduced to a single left or right key press, so one swipe moves the selection one item.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlow extends Gallery {

	private Camera mCamera = new Camera();

	private int mMaxRotationAngle = 40;

	private int mMaxZoom = -550;

	private int mCoveflowCenter;

	private boolean mAlphaMode = true;

	private boolean mCircleMode = false;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the framework never calls getChildStaticTransformation while drawing the
		// children.
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	/**
	 * Transform the Image Bitmap by the Angle passed
	 * 
	 * @param child
	 *            ImageView the ImageView whose bitmap we want to rotate
	 * @param t
	 *            transformation
	 * @param rotationAngle
	 *            the Angle by which to rotate the Bitmap
	 */

	private void transformImageBitmap(ImageView child, Transformation t,
			int rotationAngle) {

		// The shared Camera is saved here and restored at the end so one child's translations and
		// rotation do not carry over to the next.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		// The pivot comes from the layout params rather than the measured size, so children need
		// explicit pixel width and height; 50 is taken off the height before halving it.
		final int imageHeight = child.getLayoutParams().height - 50;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.translate(0.0f, 0.0f, 100.0f);

		// As the angle of the view gets less, zoom in
		if (rotation <= mMaxRotationAngle) {
			// The z offset grows with the angle: rotation 0 gives -550 and rotation 40 gives -550
			// + 60 = -490, on top of the earlier +100, so the centered child is drawn largest.
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));

			mCamera.translate(0.0f, 0.0f, zoomAmount);

			if (mCircleMode) {
				if (rotation < 40) {
					mCamera.translate(0.0f, 155.0f, 0.0f);
				} else {
					mCamera.translate(0.0f, 255.0f - rotation * 2.5f, 0.0f);
				}
			}

			if (mAlphaMode) {
				// Alpha runs from 255 at the center down to 155 at 40 degrees.
				child.setAlpha((int) (255 - rotation * 2.5));
			}
		}

		// The rotation and the pre/post translations make the child turn about its own center
		// instead of its top-left corner.
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter) {
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			// Example: a child whose center is 100 px left of the gallery center with width 200
			// gets (100/200)*40 = 20 degrees; any child more than one width away is clamped to
			// ±40.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
						: mMaxRotationAngle;
			}
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		int kEvent;
		// "Scrolling left" here means the finger moved right (end x greater than start x), which
		// maps to DPAD_LEFT; velocity is ignored.
		if (isScrollingLeft(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      System.out.println((getWidth() - getPaddingLeft() - getPaddingRight()) / 2
          + getPaddingLeft());
		// Center of the content area, e.g. width 480 with 20 px padding each side gives 220 + 20 =
		// 240; it stays 0 until the first size change.
		mCoveflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();

		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
