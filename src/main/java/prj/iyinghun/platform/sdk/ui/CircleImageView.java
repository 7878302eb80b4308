package prj.iyinghun.platform.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws the current image clipped to a circle centred in the view, radius half the bitmap's
 * shorter side.
 */
public final class CircleImageView extends ImageView {
	private static final int defaultValue = 1;
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private final RectF rect = new RectF();
	private final Paint paint = new Paint();
	private BitmapShader shader;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private float radius;
	private int bitmapWidth;
	private int bitmapHeight;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	/**
	 * The incoming style argument is ignored and 0 is passed on.
	 */
	public CircleImageView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, 0);
		initShader();
	}

	private void initShader() {
		// With no bitmap the shader and radius keep their previous values. ImageView's constructor
		// sets a layout's src before paint exists; the constructor here then runs this again.
		if (bitmap != null && paint != null) {
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			rect.set(0.0f, 0.0f, bitmapWidth, bitmapHeight);
			// Radius is in bitmap pixels, e.g. a 120x80 bitmap gives 40; the bitmap is not scaled
			// to the view.
			radius = Math.min(rect.width() / 2.0f, rect.height() / 2.0f);
			invalidate();
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		if (getDrawable() != null) {
			// Replaces the whole ImageView drawing; nothing is drawn when there is no drawable.
			if (shader != null) {
				// The bitmap is moved so that its centre lies on the circle's.
				matrix.setTranslate((getWidth() - bitmapWidth) / 2f, (getHeight() - bitmapHeight) / 2f);
				shader.setLocalMatrix(matrix);
			}
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
		}
	}

	@Override
	public final void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		initShader();
	}

	@Override
	public final void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = CircleImageView.drawableToBitmap(drawable);
		initShader();
	}

	@Override
	public final void setImageResource(int resourceId) {
		super.setImageResource(resourceId);
		bitmap = CircleImageView.drawableToBitmap(this.getDrawable());
		initShader();
	}

	/**
	 * Returns null for a null drawable or when memory runs out; a ColorDrawable becomes a 1x1
	 * bitmap of its colour, and a drawable without a size of its own is drawn 1 pixel wide or
	 * high.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap result = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				result = ((BitmapDrawable) drawable).getBitmap();
			} else {
				try {
					Bitmap bitmap = drawable instanceof ColorDrawable ? Bitmap.createBitmap(1, 1, bitmapConfig)
							: Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), bitmapConfig);
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
					result = bitmap;
				} catch (OutOfMemoryError e) {
				}
			}
		}
		return result;
	}
}
