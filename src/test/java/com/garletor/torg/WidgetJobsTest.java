/*
 * Robolectric tests that build each custom input widget from an activity context and a small
 * attribute set, attach it to a vertical layout that is the activity's content, and then drive it
 * through its public methods and child views. Each test checks the values the widget reports and
 * what it writes back into its parameter field. The setup method creates a fresh activity and
 * screen before every test, so widgets never share a parent across tests. The autocomplete test
 * supplies its own suggestion task and polls the main looper until the adapter holds the expected
 * count. The texts helper walks any view tree and collects every shown string for containment
 * checks.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.velvolin.data.AutocompleteData;
import pl.velvolin.data.fields.CategoryParameterField;
import pl.velvolin.data.fields.ParameterField;
import pl.velvolin.data.fields.ValueParameterField;
import pl.velvolin.helpers.suggestions.factories.SuggestionAdapterFactory;
import pl.velvolin.logic.tasks.SuggestionTask;
import pl.velvolin.widgets.forms.AccordionBlock;
import pl.velvolin.widgets.inputs.CategoryInputChooser;
import pl.velvolin.widgets.inputs.InputAutocompleteTextEdit;
import pl.velvolin.widgets.inputs.InputMultiSwitcher;
import pl.velvolin.widgets.inputs.InputSwitcher;
import pl.velvolin.widgets.inputs.InputTextEditWithDataSet;

/** The custom widgets as a layout makes them (context and attributes), used as their screens use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    /**
     * The suggestion task filters this fixed list by prefix: the first prefix typed below matches
     * two names and the second matches one, which are the counts the test waits for.
     */
    private static final List<String> CITIES = List.of("Ташкент", "Термез", "Ташлак", "Самарканд");

    private Activity activity;
    private LinearLayout screen;

    @Before
    public void host() {
        // The theme is set before any widget is created, so widgets built later with this activity
        // resolve their themed attributes from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.MarketTheme);
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
    }

    /**
     * Each call builds a new attribute set carrying the two custom attributes a layout would set,
     * with one minimum line and single-line on.
     */
    private AttributeSet attrs() {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.MinLines, "1").addAttribute(R.attr.SingleLine, "true").build();
    }

    /**
     * Adding the view to the screen before handing it back gives it a window to click and focus
     * in, and the generic return lets the caller keep the widget's own type.
     */
    private <T extends View> T shown(T view) {
        screen.addView(view);
        return view;
    }

    private void idle() {
        // Advances the main looper clock by 300 ms and runs any posted or delayed main-thread work
        // that falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void anAccordionTakesAddedViewsIntoItsContainerAndFoldsWhenItsTitleIsTapped() {
        AccordionBlock block = shown(new AccordionBlock(activity, attrs()));
        block.setTitle("Дополнительно");
        TextView inside = new TextView(activity);
        block.addView(inside);
        assertEquals(block.findViewById(R.id.container), inside.getParent());
        assertTrue(block.isOpen());
        block.findViewById(R.id.blockTitle).performClick();
        assertFalse(block.isOpen());
        block.findViewById(R.id.more).performClick();
        assertTrue(block.isOpen());
        // Turning openability off hides the more icon, yet a tap on the title still folds the
        // block, as the last assertion shows.
        block.setIsOpenable(false);
        assertEquals(View.GONE, block.findViewById(R.id.more).getVisibility());
        block.findViewById(R.id.blockTitle).performClick();
        assertFalse(block.isOpen());
    }

    @Test
    public void aCategoryShowsItsParentAndResetsToZero() {
        CategoryInputChooser chooser = shown(new CategoryInputChooser(activity, attrs()));
        CategoryParameterField category = new CategoryParameterField();
        category.label = "Категория";
        category.value = "84";
        category.displayValue = "Легковые";
        category.parentCategoryNames.add("Транспорт");
        chooser.setParameterField(category);
        // The parent name and the display value are joined as "parent > value" in one shown text.
        assertTrue(texts(chooser).contains("Транспорт > Легковые"));
        // Reset writes "0" into the field's value and clears its parent name.
        chooser.resetValue();
        assertEquals("0", category.value);
        assertEquals(null, category.getParentCategoryName());
    }

    /** The first commit has no screen that hosts this input, so the test hands in its host's suggestion task: cities starting with the typed text. */
    static class CitySuggestions extends SuggestionTask {
        /**
         * Only typed[0] is read. For example, "Сам" keeps one of the four names, wraps it in
         * AutocompleteData and returns a one-element list.
         */
        @Override
        protected ArrayList<AutocompleteData> doInBackground(String... typed) {
            return CITIES.stream().filter(c -> c.startsWith(typed[0])).map(AutocompleteData::new).collect(Collectors.toCollection(ArrayList::new));
        }
    }

    @Test
    public void anAutocompleteInputSuggestsAsTheUserTypes() throws InterruptedException {
        InputAutocompleteTextEdit input = shown(new InputAutocompleteTextEdit(activity, attrs()));
        // The factory ignores the context and hands out a new task on every call.
        input.setTaskFactory(context -> new CitySuggestions());
        input.setAdapterFactory(new SuggestionAdapterFactory());
        AutoCompleteTextView field = input.getView();
        field.setText("Та");
        waitForSuggestions(field, 2);
        assertEquals("Ташкент", field.getAdapter().getItem(0).toString());
        field.setText("Сам");
        waitForSuggestions(field, 1);
        assertEquals("Самарканд", field.getAdapter().getItem(0).toString());
    }

    /**
     * Sets a 5-second wall-clock deadline. Each pass sleeps 10 ms so the filtering thread can
     * progress, then idles the main looper so results reach the adapter. The loop ends once an
     * adapter exists with exactly count items. The final assertion reports a timeout with the
     * actual count, or throws a null-pointer exception if no adapter was ever set.
     */
    private void waitForSuggestions(AutoCompleteTextView field, int count) throws InterruptedException {
        long until = System.currentTimeMillis() + 5_000;
        while ((field.getAdapter() == null || field.getAdapter().getCount() != count) && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, field.getAdapter().getCount());
    }

    @Test
    public void switchersGiveOneOrEmptyAndAMultiSwitcherHasOneSwitchAnEntry() {
        InputSwitcher switcher = shown(new InputSwitcher(activity, attrs()));
        ParameterField urgent = new ParameterField("urgent", "Срочно", "");
        switcher.setParameterField(urgent);
        assertEquals("", switcher.getValue());
        ((SwitchCompat) switcher.findViewById(R.id.switcher)).setChecked(true);
        assertEquals("1", switcher.getValue());
        assertEquals("1", urgent.value);
        // An empty value reads back as false from getBooleanValue.
        switcher.setValue("");
        assertFalse(switcher.getBooleanValue());

        InputMultiSwitcher multi = shown(new InputMultiSwitcher(activity, attrs()));
        ValueParameterField extras = new ValueParameterField();
        extras.label = "Опции";
        extras.values = new ValueParameterField.Values();
        extras.values.vals = new HashMap<>();
        extras.values.vals.put("ac", "Кондиционер");
        extras.values.vals.put("parking", "Парктроник");
        // The multi switcher adds one child to its contents view for each map entry. HashMap order
        // is not defined, so the labels are checked with containsAll rather than by position.
        multi.setParameterField(extras);
        ViewGroup contents = multi.findViewById(R.id.contents);
        assertEquals(2, contents.getChildCount());
        assertTrue(texts(multi).containsAll(List.of("Кондиционер", "Парктроник")));
    }

    @Test
    public void anInputWithADataSetShowsItsFieldAndWritesTheTypedTextBack() {
        InputTextEditWithDataSet input = shown(new InputTextEditWithDataSet(activity, attrs()));
        ParameterField city = new ParameterField("city", "Город", "1");
        city.displayValue = "Ташкент";
        input.setParameterField(city);
        assertEquals("Ташкент", input.getValue());
        // The text is typed while the field has focus, and clearing the focus is what writes it
        // into city.value.
        input.getView().requestFocus();
        input.getView().setText("Чирчик");
        input.getView().clearFocus();
        assertEquals("Чирчик", city.value);
    }

    /**
     * Recursive pre-order walk: a TextView adds its own text first, then each child of a ViewGroup
     * adds its texts in child order. The loop condition rechecks instanceof, so a plain view adds
     * nothing more.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

}
