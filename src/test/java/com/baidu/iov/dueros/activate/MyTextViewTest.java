package com.baidu.iov.dueros.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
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
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add(new Object[]{text, x, y});
        }
    }

    @Test
    public void nonLastLinesAreSpreadToTheFullWidthAndTheLastIsNot() {
        MyTextView view = new MyTextView(TestSupport.context(), null);
        view.setText("abcdefghij klmnopqrst uvwxyzabcd efghijklmn opqrstuvwx yz");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 300, view.getMeasuredHeight());
        assertTrue(view.getLayout().getLineCount() > 1);

        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        float firstBaseline = (float) canvas.calls.get(0)[2];
        Object[] lastOfFirstLine = null;
        for (Object[] call : canvas.calls) {
            if ((float) call[2] == firstBaseline) {
                lastOfFirstLine = call;
            }
        }
        float right = (float) lastOfFirstLine[1]
                + StaticLayout.getDesiredWidth((String) lastOfFirstLine[0], view.getPaint());
        assertEquals(300f, right, 1f);
        Object[] last = canvas.calls.get(canvas.calls.size() - 1);
        int lastLineStart = view.getLayout().getLineStart(view.getLayout().getLineCount() - 1);
        assertEquals(view.getText().toString().substring(lastLineStart), last[0]);
        assertEquals(0f, (float) last[1], 0f);
    }
}
