/*
 * A text view that sizes and draws itself to the tight pixel bounds of its glyphs, leaving out the
 * font's line height and the padding. onMeasure and onDraw both call measureTextBounds, which
 * refills the shared textBounds rect from the current text. drawText then shifts that rect in
 * place, so each draw measures again before it uses the rect.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NoPaddingTextView extends AppCompatTextView {

    private Paint paint = getPaint();
    private Rect textBounds = new Rect();

    public NoPaddingTextView(Context context) {
        super(context);
    }
    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureTextBounds();
        // With bounds left 2, top -20, right 50 and bottom 5, the view measures 48 by 25, whatever
        // the measure specs ask.
        setMeasuredDimension(textBounds.right - textBounds.left,
                textBounds.bottom - textBounds.top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextView's own drawing is skipped, so the text is painted only by drawText.
        drawText(canvas);
    }

    // Measures the tight bounds of the current text; empty text gets zero width.
    private String measureTextBounds() {
        String text = getText().toString();
        int length = text.length();
        paint.getTextBounds(text, 0, length, textBounds);
        // Setting right to left gives empty text a measured width of zero, whatever the paint
        // reports.
        if (length == 0) {
            textBounds.right = textBounds.left;
        }
        return text;
    }

    private void drawText(Canvas canvas) {
        String text = measureTextBounds();
        int left = textBounds.left;
        int bottom = textBounds.bottom;
        // With top -20 and bottom 5, the offset makes bottom 25, so the baseline lands at 25 - 5 =
        // 20 and the glyph tops sit at y = 0. The x value of -left does the same for the left
        // edge.
        textBounds.offset(-textBounds.left, -textBounds.top);
        paint.setAntiAlias(true);
        // The colour is read on every draw, so a state-dependent text colour takes effect.
        paint.setColor(getCurrentTextColor());
        canvas.drawText(text, -left, textBounds.bottom - bottom, paint);
    }
}
