/*
 * Draws the view's drawable as a circle instead of letting ImageView draw it. onSizeChanged
 * computes a square centred in the padded area, and its radius, which onDraw and subclasses read.
 * onDraw scales the bitmap to cover that square, centres it, and paints a circle through a clamped
 * bitmap shader. A drawable that is not a BitmapDrawable is rendered into a new bitmap on each
 * draw.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cropped to the largest circle that fits the view. Subclasses draw over it with
 * getDrawableRect and getDrawableRadius.
 */
public class CircleImageView extends ImageView {
    /**
     * getDrawableRect returns this same object, so callers see later size changes, and a change
     * made by a caller would move the circle.
     */
    private final RectF drawableRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private float drawableRadius;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getDrawableRadius() {
        return drawableRadius;
    }

    public RectF getDrawableRect() {
        return drawableRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Content of 200×120 gives a 120 square at left offset (200 − 120) / 2 = 40, with radius
        // 60.
        float side = Math.min(width, height);
        float left = getPaddingLeft() + (width - side) / 2f;
        float top = getPaddingTop() + (height - side) / 2f;
        drawableRect.set(left, top, left + side, top + side);
        // Zero before the first size change, and zero or negative when padding leaves no room;
        // onDraw then draws nothing.
        drawableRadius = side / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null || drawableRadius <= 0) {
            return;
        }
        // The larger ratio makes the image cover the whole square: a 100×50 bitmap in a 120 square
        // takes max(1.2, 2.4) = 2.4 and becomes 240×120.
        float scale = Math.max(drawableRect.width() / bitmap.getWidth(), drawableRect.height() / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Moves the scaled image so its centre meets the square's centre; the overflow falls
        // outside the circle.
        shaderMatrix.postTranslate(drawableRect.centerX() - bitmap.getWidth() * scale / 2f,
                drawableRect.centerY() - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, and the floor of 1 keeps createBitmap from
        // being asked for a zero size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
