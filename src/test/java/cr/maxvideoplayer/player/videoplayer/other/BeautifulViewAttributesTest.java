/*
 * Builds one attribute set and passes it to two custom row views, checking that each copies the
 * title, subtitle, colours and text size into its own text views. The same set serves both views,
 * so a view reading the wrong attribute for a slot would show the wrong text or colour.
 */
package cr.maxvideoplayer.player.videoplayer.other;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cr.maxvideoplayer.player.videoplayer.R;

@RunWith(RobolectricTestRunner.class)
public class BeautifulViewAttributesTest {

    @Test
    public void rowsReadEachAttributeByItsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Colours are given as #AARRGGBB strings, and the assertions below compare them with
        // Color.RED and Color.GREEN.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.item_contentTextColor, "#ff00ff00")
                .addAttribute(R.attr.item_subtitleText, "Subtitle")
                .addAttribute(R.attr.item_titleText, "Label")
                .addAttribute(R.attr.item_titleTextColor, "#ffff0000")
                .addAttribute(R.attr.item_titleTextSize, "23px")
                .build();

        BeautifulSlipButton button = new BeautifulSlipButton(activity, attrs);
        TextView label = button.findViewById(R.id.tvLabel);
        assertEquals("Label", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        // "23px" is a pixel size, so getTextSize returns 23 with no density scaling.
        assertEquals(23f, label.getTextSize(), 0f);
        assertEquals("Subtitle", ((TextView) button.findViewById(R.id.tvSubtitle)).getText().toString());

        BeautyTextView row = new BeautyTextView(activity, attrs);
        assertEquals("Label", row.getTitle().getText().toString());
        assertEquals(Color.RED, row.getTitle().getCurrentTextColor());
        assertEquals("Subtitle", ((TextView) row.findViewById(R.id.tvSubtitle)).getText().toString());
        // Only the row view has a content text; its colour comes from item_contentTextColor.
        assertEquals(Color.GREEN, ((TextView) row.findViewById(R.id.tvContent)).getCurrentTextColor());
    }
}
