/*
 * Draws the view's image as a center-cropped disc, optionally ringed by a solid border whose width
 * and color come from the border_width and border_color attributes. Each setImage* override caches
 * a Bitmap in mBitmap, rendering non-bitmap drawables into a new bitmap. onDraw then paints that
 * cached bitmap through a BitmapShader clipped to a circle, without calling ImageView's own
 * drawing.
 */
package com.melvebex.ccardpurse.mView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvebex.ccardpurse.R;

/**
 * 圆形头像：图片按中心裁剪后画成圆形，可带一圈边框（border_width / border_color）。
 */
public class CircleImageView extends ImageView {

	/**
	 * A width of zero means no ring, since onDraw only strokes the border when mBorderWidth is
	 * above zero.
	 */
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

	/**
	 * Reused across draws; it is reset on each pass before the scale and translation are set.
	 */
	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mBorderWidth = DEFAULT_BORDER_WIDTH;
	private int mBorderColor = DEFAULT_BORDER_COLOR;

	/**
	 * Source for the shader. While it is null, onDraw returns at once and draws nothing, not even
	 * the border.
	 */
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The two-argument constructor comes here with defStyle 0; the one-argument constructor
		// skips this block and keeps the defaults.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color,
				DEFAULT_BORDER_COLOR);
		a.recycle();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mBitmap = getBitmapFromDrawable(drawable);
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// super.setImageResource has already loaded the drawable, so it is read back with
		// getDrawable() rather than from the id.
		mBitmap = getBitmapFromDrawable(getDrawable());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float cx = left + width / 2f;
		float cy = top + height / 2f;
		// outer is half the shorter content side, and the image disc shrinks by the border width
		// so the ring sits inside it. For example, 100x80 content with a 4px border gives outer 40
		// and radius 36.
		float outer = Math.min(width, height) / 2f;
		float radius = outer - mBorderWidth;

		if (radius > 0) {
			// 按中心裁剪把图片铺满内圆
			float diameter = radius * 2;
			// Taking the larger ratio makes the scaled bitmap cover the whole diameter on both
			// axes. For example, diameter 72 and a 200x100 bitmap give max(0.36, 0.72) = 0.72, so
			// the bitmap becomes 144x72, and the translation centers it, cropping 36px on each
			// side.
			float scale = Math.max(diameter / mBitmap.getWidth(), diameter
					/ mBitmap.getHeight());
			mShaderMatrix.reset();
			mShaderMatrix.setScale(scale, scale);
			mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f,
					cy - mBitmap.getHeight() * scale / 2f);
			BitmapShader shader = new BitmapShader(mBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
			// Drawing a circle with the shader paint limits the bitmap to the disc.
			canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		}

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centered on its path, so a radius of outer minus half the width puts the
			// ring's outer edge exactly at outer (36..40 in the 4px example).
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is raised to at least 2px to
		// get a valid bitmap size.
		int w = Math.max(drawable.getIntrinsicWidth(), 2);
		int h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
