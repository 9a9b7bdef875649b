// Stand-in for the support library's PathInterpolatorCompat (not on the classpath): the platform PathInterpolator.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class PathInterpolatorCompat {
    /** A cubic Bezier from (0,0) to (1,1) with control points (x1,y1) and (x2,y2). */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
