/*
 * Crops a bitmap to its centred square and paints that square as an anti-aliased circle, returning
 * a new bitmap with the same pixel config.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The square side is the shorter edge: for 300x200 it is 200, so the crop starts at
        // x=(300-200)/2=50, y=0, and the circle radius is 100.
        int width = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - width) / 2, width, width);
        // Picasso expects the source to be recycled whenever a different bitmap is returned, and
        // createBitmap can return the source itself, hence the identity check.
        if (output != source) {
            source.recycle();
        }
        Bitmap target = Bitmap.createBitmap(width, width, output.getConfig());
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = width / 2f;
        canvas.drawCircle(r, r, r, paint);
        output.recycle();
        return target;
    }

    @Override
    public String key() {
        return "circle";
    }
}
