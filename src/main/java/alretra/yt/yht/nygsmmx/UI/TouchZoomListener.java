/*
 * Turns touches on the reading page into panning and tap handling. onTouch tracks one finger and
 * pans the zoom state while it moves, then hands every event to a gesture detector. The detector's
 * single-tap callback shows the zoom controls and resets their idle count. setZoomer must be
 * called before any touch arrives, since it creates the detector and supplies the zoom state that
 * onTouch uses.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import alretra.yt.yht.ImageZoom.ZoomState;

public final class TouchZoomListener
  implements GestureDetector.OnGestureListener, View.OnTouchListener
{
  private float lastX;
  private View touchedView;
  private GestureDetector gestureDetector;
  private float lastY;
  /**
   * 1 while a finger is down and panning is allowed, 0 after it lifts.
   */
  private int pointerState;
  private MagazineRead read;
  private ZoomState zoomer;

  public TouchZoomListener(MagazineRead read)
  {
    this.read = read;
    this.pointerState = 1;
  }

  /**
   * The detector is created here, not in the constructor, so onTouch cannot run before this call.
   */
  public final void setZoomer(ZoomState zoomer)
  {
    this.zoomer = zoomer;
    this.gestureDetector = new GestureDetector(this);
  }

  public final boolean onDown(MotionEvent event)
  {
    System.out.println("this is on down");
    return false;
  }

  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    return false;
  }

  public final void onLongPress(MotionEvent event)
  {
    System.out.println("this is on LongPress");
  }

  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return false;
  }

  public final void onShowPress(MotionEvent event)
  {
    System.out.println("this is on ShowPress");
  }

  /**
   * Resetting the idle count to 0 keeps ReadHandler from hiding the controls until two more ticks
   * pass.
   */
  public final boolean onSingleTapUp(MotionEvent event)
  {
    System.out.println("this is on SingleTapUp");
    this.read.zoomControls.show();
    this.read.zoomIdleSeconds = 0;
    return false;
  }

  public final boolean onTouch(View v, MotionEvent event)
  {
    this.touchedView = v;
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // Resetting the last point on DOWN keeps the first move from jumping by the distance since
      // the previous gesture; the activity also records where and when the press began.
      this.lastX = x;
      this.lastY = y;
      this.read.touchDownX = x;
      this.read.touchDownTime = event.getDownTime();
      this.pointerState = 1;
      break;
    case MotionEvent.ACTION_UP:
      // With the state at 0, MOVE events stop panning until the next DOWN sets it back to 1.
      this.pointerState = 0;
      System.out.println("more pointer up!");
      break;
    case MotionEvent.ACTION_MOVE:
      if (this.pointerState == 1)
      {
        // The move is scaled to a fraction of the view and negated: dragging 108 px right on a
        // 1080 px wide view gives dx 0.1 and pans by -0.1.
        float dx = (x - this.lastX) / v.getWidth();
        float dy = (y - this.lastY) / v.getHeight();
        this.zoomer.pan(-dx, -dy);
        this.lastX = x;
        this.lastY = y;
      }
    }
    // The detector sees every event, so taps are recognised even while panning runs above.
    return this.gestureDetector.onTouchEvent(event);
  }
}
