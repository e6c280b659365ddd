/*
 * A transparent WebView with JavaScript enabled that hosts an ad and keeps an optional AdActivity,
 * which closeAd finishes when one is set. When built with a size object, onMeasure compares the
 * size it requires with the parent's limits. If the ad does not fit, the view hides itself and
 * reports zero size; otherwise, or when no size is given, measuring is left to WebView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.google.ads.AdActivity;
import com.google.ads.util.AdUtil;

public final class AdWebView extends WebView {

  private com.google.ads.f adSize;
  private AdActivity adActivity;

  public AdWebView(Context context, com.google.ads.f size) {
    super(context);
    adSize = size;
    setBackgroundColor(Color.TRANSPARENT);
    AdUtil.a(this);
    getSettings().setJavaScriptEnabled(true);
    setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
  }

  public final void closeAd() {
	    if (adActivity != null) {
	      adActivity.finish();
	    }
  }
  
  public final void setAdActivity(AdActivity activity) {
	    adActivity = activity;
  }
  
  public final AdActivity getAdActivity() {
	    return adActivity;
  }
  
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Layout editors get the default measuring, so the size check never runs at design time.
    if (isInEditMode()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      if (adSize == null) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        float density = getContext().getResources().getDisplayMetrics().density;
        // The size values are scaled by display density and truncated. For example, 320 at density
        // 1.5 gives 480 pixels.
        int width = (int) (adSize.a() * density);
        int height = (int) (adSize.b() * density);

        // The check applies only when both sides have a bound; an UNSPECIFIED side means the
        // parent sets no limit, so the default measuring is used.
        if (widthMode != MeasureSpec.UNSPECIFIED
            && heightMode != MeasureSpec.UNSPECIFIED) {
          // Width gets a slack of 6 density-scaled pixels but height gets none. With width 480 at
          // density 1.5, a parent width of 471 still fits, since 480 - 9 = 471.
          if (width - 6 * density > widthSpecSize || height > heightSpecSize) {
            com.google.ads.util.d.e("Not enough space to show ad! Wants: <"
                + width
                 + ", "
                 + height
                 + ">"
                 + ", Has: <"
                 + widthSpecSize
                 + ", "
                 + heightSpecSize
                 + ">");
            // Hiding the view as well as reporting zero size keeps an ad that does not fit from
            // taking up any layout space.
            setVisibility(View.GONE);
            setMeasuredDimension(0, 0);
          } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          }
        } else {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      }
    }
  }

}
