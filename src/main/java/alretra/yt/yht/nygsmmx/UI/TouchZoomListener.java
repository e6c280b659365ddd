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
  private int pointerState;
  private MagazineRead read;
  private ZoomState zoomer;

  public TouchZoomListener(MagazineRead paramMagazineRead)
  {
    this.read = paramMagazineRead;
    this.pointerState = 1;
  }

  public final void setZoomer(ZoomState paramZoomState)
  {
    this.zoomer = paramZoomState;
    this.gestureDetector = new GestureDetector(this);
  }

  public final boolean onDown(MotionEvent paramMotionEvent)
  {
    System.out.println("this is on down");
    return false;
  }

  public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }

  public final void onLongPress(MotionEvent paramMotionEvent)
  {
    System.out.println("this is on LongPress");
  }

  public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }

  public final void onShowPress(MotionEvent paramMotionEvent)
  {
    System.out.println("this is on ShowPress");
  }

  public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    System.out.println("this is on SingleTapUp");
    this.read.zoomControls.show();
    this.read.zoomIdleSeconds = 0;
    return false;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.touchedView = paramView;
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.lastX = f1;
      this.lastY = f2;
      this.read.touchDownX = f1;
      this.read.touchDownTime = paramMotionEvent.getDownTime();
      this.pointerState = 1;
      break;
    case MotionEvent.ACTION_UP:
      this.pointerState = 0;
      System.out.println("more pointer up!");
      break;
    case MotionEvent.ACTION_MOVE:
      if (this.pointerState == 1)
      {
        float f3 = (f1 - this.lastX) / paramView.getWidth();
        float f4 = (f2 - this.lastY) / paramView.getHeight();
        this.zoomer.pan(-f3, -f4);
        this.lastX = f1;
        this.lastY = f2;
      }
    }
    return this.gestureDetector.onTouchEvent(paramMotionEvent);
  }
}
