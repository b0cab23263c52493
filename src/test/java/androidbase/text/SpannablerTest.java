/*
 * Exercises Spannabler on anchor markup. A styled anchor must become one coloured span over
 * exactly its text, an href anchor must become a clickable span that starts a view of its link,
 * and getString_withoutTag must drop tags and turn breaks into line breaks.
 */
package androidbase.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpannablerTest {

    @Test
    public void styledAnchorBecomesAColouredSpanOverItsText() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // The style value is unquoted and ends in a semicolon, and it must still be parsed.
        Spannabler.instance.set(tv, "Win <a style=color:#ff0000;>100 coins</a> now");
        Spanned text = (Spanned) tv.getText();
        assertEquals("Win 100 coins now", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // "Win " is 4 characters and "100 coins" is 9, so the span must cover 4 to 13.
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(13, text.getSpanEnd(spans[0]));
    }

    @Test
    public void aQuotedHrefOpensItsPage() {
        // An Activity context is used so the shadow records the activity that the click starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tv = new TextView(activity);
        Spannabler.instance.set(tv, "See <a href=\"https://x.example/help\">help</a>");
        Spanned text = (Spanned) tv.getText();
        // The first and only clickable span is tapped with the TextView as its widget.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tv);
        assertEquals("https://x.example/help", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tagsAreStrippedAndBreaksBecomeNewLines() {
        assertEquals("Hello world\r\nbye",
            Spannabler.instance.getString_withoutTag("Hello <a href=\"https://x.example\">world</a><br>bye"));
        assertEquals("plain", Spannabler.instance.getString_withoutTag("plain"));
    }
}
