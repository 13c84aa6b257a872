// Stand-in for the maker's wavesdklibrary (not served by any registry): a radar view whose
// circles keep expanding from the centre once start() is called.
package com.youyi.wavesdklibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class RadarView extends View {
    private static final long PERIOD_MS = 2000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mStartTime = -1;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.rgb(33, 150, 243));
    }

    public void start() {
        if (mStartTime < 0) {
            mStartTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStartTime < 0) {
            return;
        }
        float maxR = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        for (int i = 0; i < 3; i++) {
            float phase = ((elapsed + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
            mPaint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxR * phase, mPaint);
        }
        if (isAttachedToWindow()) {
            postInvalidateDelayed(40);
        }
    }
}
