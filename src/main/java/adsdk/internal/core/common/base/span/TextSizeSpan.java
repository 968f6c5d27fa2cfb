package adsdk.internal.core.common.base.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text at its own size, centered vertically in the line; -1 keeps the paint's size.
 */
public class TextSizeSpan extends ReplacementSpan {
    public int textSize = -1;

    public TextSizeSpan(int textSize) {
        this.textSize = textSize;
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = copy(paint);
        if (textSize != -1) {
            // The size is scaled by the display density, so 12 at density 3 gives 36 px.
            textPaint.setTextSize(textSize * textPaint.density);
        }
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Shift the baseline so the resized text is vertically centered in the line
        canvas.drawText(text, start, end, x, y - ((fontMetricsInt.ascent + y + y + fontMetricsInt.descent) / 2 - (top + bottom) / 2), textPaint);
    }

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        TextPaint textPaint = copy(paint);
        if (textSize != -1) {
            textPaint.setTextSize(textSize * textPaint.density);
        }
        // Width uses the same scaled size as draw, so the measured width and the drawn text match.
        return (int) textPaint.measureText(text, start, end);
    }

    /**
     * A copy of the line's paint. Copying it as a Paint leaves a TextPaint's density at 1, so the
     * density is copied too.
     */
    private static TextPaint copy(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        if (paint instanceof TextPaint) {
            textPaint.density = ((TextPaint) paint).density;
        }
        return textPaint;
    }
}
