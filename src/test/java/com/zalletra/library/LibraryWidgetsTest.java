/*
 * Builds two custom widgets from Robolectric attribute sets to check that layout attributes reach
 * them. AspectRatioImageView's whRatio sets the height from the measured width, and AutoTextView's
 * textColor colours the text it shows.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalletra.library.widget.AspectRatioImageView;
import com.zalletra.library.widget.AutoTextView;
import com.zalletra.talkpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 布局里写的自定义属性经 styleable 到达控件
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aspectRatioImageViewTakesHeightFromWidthAndRatio() {
        AspectRatioImageView view = new AspectRatioImageView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.whRatio, "2").build());

        // Width is EXACTLY 300 and height is UNSPECIFIED, so the height comes from the ratio: 300
        // / 2 = 150, which means whRatio is width divided by height.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(150, view.getMeasuredHeight());
    }

    @Test
    public void autoTextViewShowsTextInTheColourFromItsAttributes() {
        AutoTextView view = new AutoTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textColor, "@android:color/holo_red_dark").build());

        view.setText("第3课开课啦");

        // The text and colour are read from the child TextView currently shown, not from the
        // widget itself.
        TextView shown = (TextView) view.getCurrentView();
        assertEquals("第3课开课啦", shown.getText().toString());
        assertEquals(context.getResources().getColor(android.R.color.holo_red_dark), shown.getCurrentTextColor());
    }
}
