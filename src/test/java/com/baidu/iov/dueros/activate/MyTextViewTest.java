/*
 * Checks MyTextView's justified drawing. A canvas records the text, x and baseline of every
 * drawText call, and these are compared with the layout's own line breaks at a 300-pixel width.
 */
package com.baidu.iov.dueros.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTextViewTest {
    /** Keeps each drawText call's text, x and baseline. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Each entry holds the text (String), x (Float) and baseline y (Float) of one call.
         */
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only the String overload is recorded; a line drawn through any other drawText
            // overload would leave no entry and make the checks below fail.
            calls.add(new Object[]{text, x, y});
        }
    }

    @Test
    public void nonLastLinesAreDrawnWholeAndSpreadToTheFullWidthAndTheLastIsNot() {
        MyTextView view = new MyTextView(TestSupport.context(), null);
        // The first line starts with a two-space indent.
        view.setText("  abcdefghij klmnopqrst uvwxyzabcd efghijklmn opqrstuvwx yzabcdefgh ijklmnopqr stuvwxyzab cdefghijkl mn");
        // Exactly 300 wide with unbounded height, so the text wraps onto several lines at that
        // width.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 300, view.getMeasuredHeight());
        Layout layout = view.getLayout();
        assertTrue(layout.getLineCount() > 2);

        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        // Calls are in drawing order, one line after another.
        int call = 0;
        for (int line = 0; line < layout.getLineCount() - 1; line++) {
            // Calls that share a baseline belong to one line, and the first call still unread sets
            // that line's baseline.
            float baseline = (float) canvas.calls.get(call)[2];
            StringBuilder drawn = new StringBuilder();
            Object[] lastOfLine = null;
            // A line may be drawn in several pieces; this inner loop consumes calls until the
            // baseline changes.
            for (; call < canvas.calls.size() && (float) canvas.calls.get(call)[2] == baseline; call++) {
                lastOfLine = canvas.calls.get(call);
                drawn.append(lastOfLine[0]);
            }
            String text = view.getText().toString();
            // The pieces must join back into exactly the line's text, spaces and indent included,
            // so nothing is dropped or drawn twice.
            assertEquals(text.substring(layout.getLineStart(line), layout.getLineEnd(line)), drawn.toString());
            float right = (float) lastOfLine[1]
                    + StaticLayout.getDesiredWidth((String) lastOfLine[0], view.getPaint());
            // The last piece's x plus its measured width must reach the right edge within one
            // pixel, which shows the line was stretched to the full 300.
            assertEquals(300f, right, 1f);
        }
        Object[] last = canvas.calls.get(canvas.calls.size() - 1);
        int lastLineStart = layout.getLineStart(layout.getLineCount() - 1);
        // The last line is one drawText of everything from its start to the end of the text.
        assertEquals(view.getText().toString().substring(lastLineStart), last[0]);
        // It starts at x 0 and is not spread out.
        assertEquals(0f, (float) last[1], 0f);
        // call must point at that final entry, so every non-last line was consumed and only the
        // last line's single call remains.
        assertEquals(canvas.calls.size() - 1, call);
    }
}
