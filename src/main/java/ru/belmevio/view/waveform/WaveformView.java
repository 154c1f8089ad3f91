/*
 * Draws a row of rounded bars, one for each sample, with heights scaled against the largest sample
 * found when the view is built; missing or non-positive samples get the minimum height. Bars that
 * start left of the progress point use the selected paint. It measures itself at 3 dp per sample
 * plus padding, and 24 dp high.
 */
package ru.belmevio.view.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * Waveform of a voice message: one bar per amplitude sample, scaled to the loudest sample and
 * drawn from the bottom. Bars before the progress position use the selected color.
 */
public class WaveformView extends View {

    private final Integer[] samples;
    private final Paint waveformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    private final float barWidth;
    private final float barGap;
    private final float minBarHeight;
    private final int defaultHeight;

    /**
     * Taken once, from the array as given. It stays 0 when every sample is null or non-positive,
     * so every bar is then drawn at the minimum height.
     */
    private int maxSample = 0;
    private int progress = 0;

    public WaveformView(Context context, Integer[] samples) {
        super(context);
        this.samples = samples == null ? new Integer[0] : samples;

        for (Integer sample : this.samples) {
            if (sample != null && sample > maxSample) {
                maxSample = sample;
            }
        }

        barWidth = dp(2);
        barGap = dp(1);
        minBarHeight = dp(2);
        defaultHeight = (int) dp(24);

        waveformPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStyle(Paint.Style.FILL);
    }

    public WaveformView setWaveformColor(int color) {
        waveformPaint.setColor(color);
        invalidate();
        return this;
    }

    public WaveformView setSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
        return this;
    }

    /**
     * Progress in percent of the message length; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 40 samples at density 2 ask for ceil(40 × 6) = 240 px plus padding;
        // resolveSize then honours an exact or at-most spec.
        int wantedWidth = (int) Math.ceil(samples.length * (barWidth + barGap)) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = defaultHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = samples.length;
        if (count == 0) {
            return;
        }

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }

        // Bars share the width evenly; each keeps a third of its slot as the gap.
        float step = width / count;
        // With 300 px of width and 100 samples, step is 3 px and the bar is 2 px wide with a 1 px
        // radius. The thickness never falls below 1 px, so very dense samples may overlap.
        float thickness = Math.max(1F, step * barWidth / (barWidth + barGap));
        float radius = thickness / 2;
        // At 50 percent progress over 300 px, bars whose left edge is below 150 px, here indices 0
        // to 49, use the selected paint.
        float selectedUntil = width * progress / 100F;

        for (int i = 0; i < count; i++) {
            Integer sample = samples[i];
            int value = sample == null ? 0 : sample;
            float barHeight = maxSample > 0 ? height * value / maxSample : 0;
            // With 48 px of height and a largest sample of 10, a sample of 5 gives 24 px. Zero and
            // negative values are raised to minBarHeight, and the height never exceeds the space
            // available.
            barHeight = Math.max(minBarHeight, Math.min(height, barHeight));

            float x = left + i * step;
            bar.set(x, top + height - barHeight, x + thickness, top + height);
            canvas.drawRoundRect(bar, radius, radius, x < selectedUntil ? selectedPaint : waveformPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
