package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the mini equalizer library's view: three bars that bounce while animating.
 */
public class EqualizerView extends View {
    private final Paint paint = new Paint();
    private boolean animating;
    private int frame;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E7D32);
    }

    /** Starts the bar animation. */
    public void animateBars() {
        animating = true;
        invalidate();
    }

    /** Stops the bar animation. */
    public void stopBars() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float level = 0.3f + 0.7f * Math.abs((float) Math.sin((frame + i * 3) * 0.4));
            canvas.drawRect(barWidth * (2 * i), getHeight() * (1 - level), barWidth * (2 * i + 1), getHeight(), paint);
        }
        if (animating) {
            frame++;
            postInvalidateDelayed(80);
        }
    }
}
