/*
 * Checks CircleImageView's drawing under Robolectric. drawnOffset draws the view into a 100 by 100
 * canvas and reads the translation from the shader matrix of the first circle drawn.
 */
package prj.iyinghun.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The round image view: its bitmap sits on the circle's centre, whatever drawable it is given. */
@RunWith(RobolectricTestRunner.class)
public class CircleImageViewTest {

    private static float[] drawnOffset(CircleImageView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        Matrix matrix = new Matrix();
        // Only the first recorded circle is read, so the view is expected to draw its image as a
        // circle with a shader.
        shadowOf(canvas).getDrawnCircle(0).paint.getShader().getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[] {values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    @Test
    public void aSmallBitmapIsCentredAndASizelessDrawableIsDrawn() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        view.setImageBitmap(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        float[] offset = drawnOffset(view);
        // A 20 by 40 bitmap in a 100 by 100 view is centred: (100 - 20) / 2 = 40 across and (100 -
        // 40) / 2 = 30 down.
        assertEquals(40f, offset[0], 0f);
        assertEquals(30f, offset[1], 0f);

        // A GradientDrawable has no intrinsic size, and the view still draws a shaded circle for
        // it.
        view.setImageDrawable(new GradientDrawable());
        assertEquals(49.5f, drawnOffset(view)[0], 0f);
    }
}
