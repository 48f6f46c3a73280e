/*
 * Checks that `EmotionHelper.replace` keeps the text unchanged but places an `ImageSpan` over a
 * code that has a picture, leaving an unknown bracket code and a plain emoji as text.
 */
package com.melnodex.widget.inputbox.emoji;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmotionHelperTest {

    @Test
    public void codesWithAPictureBecomeImagesAndTheRestStaysText() {
        Context context = RuntimeEnvironment.getApplication();
        String text = "好[dot]吗[unknown]\uD83D\uDE04";
        Spanned result = (Spanned) EmotionHelper.replace(context, text);
        // Only spans are added; the characters themselves are not replaced.
        assertEquals(text, result.toString());
        ImageSpan[] spans = result.getSpans(0, result.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // "[dot]" starts after the one character before it and is five characters long, so its
        // span is 1 to 6.
        assertEquals(1, result.getSpanStart(spans[0]));
        assertEquals(6, result.getSpanEnd(spans[0]));
    }
}
