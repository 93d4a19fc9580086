/*
 * Animates a loading graphic: the base bitmap is drawn centered, then the top bitmap is drawn over
 * it through a clip that shows only its lower band, and each draw widens that band and schedules
 * the next draw 25 ms later, so the view keeps redrawing itself.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenranor.blehunter.honest.R;

public class LoadingIndicator extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int clipOffset;
    public Bitmap nutBitmap;
    public Bitmap nutTopBitmap;
    public int frame = 30;
    public int frameStart = 30;

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        nutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_loading_nut);
        nutTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_loading_nut_top);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(nutBitmap, -nutBitmap.getWidth() / 2, -nutBitmap.getHeight() / 2, paint);

        canvas.clipRect(-nutTopBitmap.getWidth() / 2, nutTopBitmap.getHeight() / 2 - clipOffset,
                nutTopBitmap.getWidth() / 2, nutTopBitmap.getHeight() / 2);
        canvas.drawBitmap(nutTopBitmap, -nutTopBitmap.getWidth() / 2, -nutTopBitmap.getHeight() / 2, paint);

        // The band is computed after drawing, so each frame uses the previous frame's value and
        // the first frame's clip is empty. With a 100 px top bitmap it grows from 30 to 70 px,
        // then frame returns to frameStart.
        clipOffset = nutTopBitmap.getHeight() * frame / 100;
        if (++frame > 70) {
            frame = frameStart;
        }

        postInvalidateDelayed(25);
    }
}
