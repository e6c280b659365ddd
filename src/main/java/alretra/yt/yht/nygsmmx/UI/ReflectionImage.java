/*
 * ImageView that shows its bitmap with a mirrored copy beneath it. drawReflection builds the
 * combined bitmap and sets it as the image. The attribute constructors apply it to any drawable
 * given in the attributes, and setImageResource decodes the resource and passes it through
 * drawReflection instead of setting it directly.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ReflectionImage extends ImageView
{
    private boolean reflectionEnabled = true;
   
    public ReflectionImage(Context context) 
    {
        super(context);
    }
   
    public ReflectionImage(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        // The drawable is cast to BitmapDrawable, so a drawable of any other class throws here.
        if (this.getDrawable() != null)
            drawReflection(((BitmapDrawable)this.getDrawable()).getBitmap());
    }
   
    public ReflectionImage(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);   
        if (this.getDrawable() != null)
            drawReflection(((BitmapDrawable)this.getDrawable()).getBitmap());
    }   
    public final void drawReflection(Bitmap bitmap){
       int bitmapWidth=bitmap.getWidth();  
       int bitmapHeight=bitmap.getHeight();
       Matrix matrix=new Matrix();
        // Scaling by (1, -1) flips rows top to bottom, so createBitmap below yields an upside-down
        // copy of the same size.
        matrix.preScale(1, -1);
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inSampleSize =4;
        
            Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

       // The result is twice as tall: a 100x80 source gives 100x160, with the original in rows 0
       // to 79 and the flipped copy drawn from row 80.
       Bitmap bitmapWithReflection=Bitmap.createBitmap(bitmapWidth, (bitmapHeight + bitmapHeight), Bitmap.Config.ARGB_8888);
       Canvas canvas=new Canvas(bitmapWithReflection);
       canvas.drawBitmap(bitmap, 0, 0,null);
       Paint paint=new Paint();
     canvas.drawRect(0, bitmapHeight, bitmapWidth, bitmapHeight, paint);
     canvas.drawBitmap(reflectionImage, 0, bitmapHeight, null);
     setImageBitmap(bitmapWithReflection);
    }
    @Override
    public void setImageResource(int resId) 
    {
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inSampleSize =1;
        // inSampleSize 1 decodes the resource at full size before the reflection doubles its
        // height.
        Bitmap originalImage = BitmapFactory.decodeResource(getResources(), resId,options);
            
        drawReflection(originalImage);
    }   
}
