/*
 * Robolectric tests of shared views placed in a themed host activity: the expandable text view
 * with long and short text, the text badge drawable, and the themed-context and colour helpers.
 * The expandable view is built in code, so each test calls its onFinishInflate through reflection
 * before setting text. It is then set as the content, and layout, drawing and the looper clock run
 * together so its measuring and expand animation complete. The badge and theme checks need only
 * the activity as a context.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garletor.torg.R;
import com.norravia.ui.common.DarkTheme;
import com.norravia.ui.common.TextBadgeDrawable;
import com.norravia.ui.common.ThemeColors;
import com.norravia.ui.common.ThemeContextFactory;
import com.norravia.ui.view.OlxExpandableTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The common views of com.norravia in a host activity. */
@RunWith(RobolectricTestRunner.class)
public class CommonViewJobsTest {

    private static String longText() {
        // Builds twelve lines, well over the two-line limit set below. trim drops the final
        // newline, so no empty thirteenth line is added.
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            text.append("Строка ").append(i).append('\n');
        }
        return text.toString().trim();
    }

    private static AppCompatActivity host() {
        // The theme is set on the controller's activity before setup runs its creation, so the
        // window and its views are built with that theme.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.MarketTheme);
        return host.setup().get();
    }

    /** Lays out and draws the screen while the clock runs, so view animations advance. */
    private static void run(Activity activity, long millis) {
        // Each 50 ms step advances the clock and then draws the whole window into a fixed 360×640
        // bitmap, so 200 ms gives four draws and 600 ms twelve. A duration that is not a multiple
        // of 50 rounds up to the next step.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(new Canvas(bitmap));
        }
    }

    @Test
    public void longTextShowsTheExpanderAndExpandsOnClickTellingItsListener() {
        AppCompatActivity activity = host();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxLines, "2")
                .addAttribute(R.attr.expandLabel, "Показать")
                .build();
        OlxExpandableTextView view = new OlxExpandableTextView(activity, attrs);
        ReflectionHelpers.callInstanceMethod(view, "onFinishInflate"); // as the inflater does
        view.setText(longText());
        List<Boolean> changes = new ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE. It
        // records each expanded flag in order.
        view.setOnExpandedListener((v, expanded) -> {
            changes.add(expanded);
            return kotlin.Unit.INSTANCE;
        });
        activity.setContentView(view);
        run(activity, 200);

        TextView content = view.findViewById(R.id.tvContent);
        TextView expander = view.findViewById(R.id.textExpanderMsg);
        View root = view.findViewById(R.id.root);
        // With twelve lines and a two-line limit, the expander row is shown with the label from
        // the attributes.
        assertEquals(View.VISIBLE, view.findViewById(R.id.textExpanderLayout).getVisibility());
        assertEquals(2, content.getMaxLines());
        assertEquals("Показать", expander.getText().toString());

        // One click expands once: the listener gets a single true, the line limit is lifted to
        // Integer.MAX_VALUE and the label switches to the "less" string.
        root.performClick();
        run(activity, 600);
        assertEquals(List.of(true), changes);
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertEquals(activity.getString(R.string.less), expander.getText().toString());

    }

    @Test
    public void shortTextIsPlainSelectableText() {
        AppCompatActivity activity = host();
        // Built without attributes, and the two-line text gets no expander, while the root stays
        // not clickable so the text behaves as plain text.
        OlxExpandableTextView view = new OlxExpandableTextView(activity);
        ReflectionHelpers.callInstanceMethod(view, "onFinishInflate"); // as the inflater does
        view.setText("Одна строка\nи вторая");
        activity.setContentView(view);
        run(activity, 200);
        assertEquals(View.GONE, view.findViewById(R.id.textExpanderLayout).getVisibility());
        assertFalse(view.findViewById(R.id.root).isClickable());
    }

    @Test
    public void badgeIsSizedByItsTextAppearanceAndThemedContextFollowsTheColour() {
        AppCompatActivity activity = host();
        TextBadgeDrawable badge = new TextBadgeDrawable(activity, "NEW", R.style.TextView_Small_Midsize);
        TextBadgeDrawable longer = new TextBadgeDrawable(activity, "NEW NEW", R.style.TextView_Small_Midsize);
        // The badge's intrinsic width grows with its text, so the longer label is wider in the
        // same text appearance.
        assertTrue(longer.getIntrinsicWidth() > badge.getIntrinsicWidth());

        // A black colour yields a context that counts as dark and a white one a context that does
        // not.
        Context dark = ThemeContextFactory.INSTANCE.createThemedContext(activity, Color.BLACK);
        Context light = ThemeContextFactory.INSTANCE.createThemedContext(activity, Color.WHITE);
        assertTrue(DarkTheme.INSTANCE.isEnabled(dark));
        assertFalse(DarkTheme.INSTANCE.isEnabled(light));
        int grey = activity.getColor(R.color.cdarkGrey_700);
        // In the dark context the themed colour lookup turns red into the dark-grey colour
        // resource, and in the light context it returns red unchanged.
        assertEquals(grey, ThemeColors.INSTANCE.getThemedColor$torg(dark, Color.RED));
        assertEquals(Color.RED, ThemeColors.INSTANCE.getThemedColor$torg(light, Color.RED));
    }
}
