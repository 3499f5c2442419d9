package com.fenvovan.component.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.fenvovan.component.richtext.span.ClickSpan;
import com.fenvovan.component.richtext.span.TagSpan;
import com.fenvovan.component.richtext.span.TextSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Room chat lines and comment names: the builder joins tags and text runs in order, and each run's
 * colour, style and click reach exactly its own characters.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextBuilderTest {

    @Test
    public void spansCoverTheirOwnRunsAndAClickReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        RichTextBuilder builder = new RichTextBuilder(app, view);
        TagSpan tag = new TagSpan(null, 0, 20);
        builder.append(tag);
        TextSpan name = new TextSpan("Ann");
        name.setTextColor(0xFFFFF95D);
        final String[] clicked = new String[1];
        name.setClickSpan(new ClickSpan((textView, key) -> clicked[0] = key));
        builder.append(name);
        TextSpan text = new TextSpan(": hi");
        text.setStyle(Typeface.ITALIC);
        builder.append(text);

        SpannableStringBuilder built = builder.build();

        assertEquals("\uFFFCAnn: hi", built.toString());
        assertEquals(0, built.getSpanStart(tag));
        assertEquals(1, built.getSpanEnd(tag));
        ForegroundColorSpan color = built.getSpans(0, built.length(), ForegroundColorSpan.class)[0];
        assertEquals(1, built.getSpanStart(color));
        assertEquals(4, built.getSpanEnd(color));
        ClickSpan click = built.getSpans(0, built.length(), ClickSpan.class)[0];
        assertEquals(1, built.getSpanStart(click));
        assertEquals(4, built.getSpanEnd(click));
        StyleSpan style = built.getSpans(0, built.length(), StyleSpan.class)[0];
        assertEquals(4, built.getSpanStart(style));
        assertEquals(8, built.getSpanEnd(style));
        assertEquals(Typeface.ITALIC, style.getStyle());

        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        click.onClick(view);
        assertEquals("Ann", clicked[0]);
    }

    @Test
    public void plainTextLeavesTheViewsMovementAlone() {
        Application app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        RichTextBuilder builder = new RichTextBuilder(app, view);
        builder.append(new TextSpan("welcome"));
        assertEquals("welcome", builder.build().toString());
        assertNull(view.getMovementMethod());
    }
}
