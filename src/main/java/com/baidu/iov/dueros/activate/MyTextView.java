/*
 * A TextView that draws its own text line by line. It reuses the layout's line breaks and
 * stretches every line except the last to the full measured width by spreading the spare width
 * evenly between characters. It does not call super.onDraw, so the text appears only as drawn
 * here. onDraw sets the baseY and measuredWidth fields that drawJustifiedLine reads, so that
 * method is only valid inside a draw pass. Empty lines and lines ending in a newline stay
 * left-aligned.
 */
package com.baidu.iov.dueros.activate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView，非末行文本两端对齐绘制
 */
public class MyTextView extends TextView {
    private int baseY;
    private int measuredWidth;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        measuredWidth = getMeasuredWidth();
        String line = getText().toString();

        baseY = 0;
        // The first baseline sits one text size below the top of the view.
        baseY = (int) (baseY + getTextSize());
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        final Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full glyph height. For example,
        // ascent -30.2 and descent 7.9 give 38.1, rounded up to 39. With a multiplier of 1.0 and
        // an add of 0, the line spacing is also 39.
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int lineSpacing = (int) (lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int spanStartIndex = layout.getLineStart(i);
            int spanEndIndex = layout.getLineEnd(i);
            // This is the natural width of the line, measured against the full text; the gap
            // between it and measuredWidth is what justification spreads out.
            float lineWidth = StaticLayout.getDesiredWidth(line, spanStartIndex, spanEndIndex, getPaint());
            String sentence = line.substring(spanStartIndex, spanEndIndex);
            // The last line is always drawn left-aligned, as ordinary text does.
            if (i < layout.getLineCount() - 1) {
                if (isJustifiable(sentence)) {
                    drawJustifiedLine(canvas, spanStartIndex, sentence, lineWidth);
                } else {
                    canvas.drawText(sentence, 0, baseY, paint);
                }
            } else {
                canvas.drawText(sentence, 0, baseY, paint);
            }
            baseY += lineSpacing;
        }
    }

    /**
     * 两端对齐绘制一行文本
     * @param canvas 画布
     * @param spanStartIndex 这行开头的索引
     * @param line 这一行的文本
     * @param lineWidth 这一行文本的宽度
     */
    private void drawJustifiedLine(Canvas canvas, int spanStartIndex, String line, float lineWidth) {
        float x = 0;
        // A leading pair of spaces is drawn as a fixed-width indent and removed, so only the
        // remaining characters are spread.
        if (hasIndent(spanStartIndex, line)) {
            canvas.drawText("  ", 0, baseY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }

        // The spare width is shared across the gaps between characters, one fewer than the number
        // of characters.
        int numSpace = line.length() - 1;
        int offset = 0;
        // Two leading ideographic spaces (U+3000) are drawn together at their natural width and
        // skipped by the spreading loop.
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String substring = line.substring(0, 2);
            float wid = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, baseY, getPaint());
            x += wid;
            offset = 2;
        }
        // Example: with measuredWidth 400, lineWidth 370 and 16 characters, numSpace is 15 and
        // each character is followed by 2 extra pixels.
        float perSpace = (measuredWidth - lineWidth) / numSpace;
        for (int i = offset; i < line.length(); i++) {
            String substring = String.valueOf(line.charAt(i));
            float wid = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, baseY, getPaint());
            x += wid + perSpace;
        }
    }

    /**
     * 判断这一行开头是否有缩进
     */
    private boolean hasIndent(int spanStartIndex, String line) {
        // 开头两个空格视为缩进
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * 判断该行是否需要两端对齐（非空且不以换行结尾）
     */
    private boolean isJustifiable(String sentence) {
        return sentence != null
                && sentence.length() != 0
                && sentence.charAt(sentence.length() - 1) != '\n';
    }
}
