/*
 * Group of on/off switches, one InputSwitcher per key of a string map, stacked in the contents
 * container. The map comes from setData or from the values.vals of a ValueParameterField, and
 * every change discards and rebuilds all switches. The group itself reports "" as its value, and
 * setValue(String) does nothing, so per-key state lives only in the child switches. Icon, mark and
 * validation-clearing overrides are empty.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.norravia.android.validators.Validator;
import com.garletor.torg.R;
import pl.velvolin.data.fields.ParameterField;
import pl.velvolin.data.fields.ValueParameterField;

public class InputMultiSwitcher extends InputBase {
    protected HashMap<String, String> values;
    /**
     * Refilled on every rebuild. Because it is a HashMap, switches appear in hash order, not in
     * the map's insertion order.
     */
    protected HashMap<String, InputSwitcher> switchers = new HashMap<String, InputSwitcher>();

    public InputMultiSwitcher(Context context) {
        super(context);

        initLayout();
    }

    public InputMultiSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initLayout();
    }

    public InputMultiSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initLayout();
    }

    /**
     * Contents are inflated before bindViews so applyBaseSetup and rebuildSwitchers work on the
     * inflated hierarchy. values is still null during construction, so the first rebuild only
     * empties the container.
     */
    private void initLayout() {
        inflateContents();
        bindViews();
    }

    private void bindViews() {
        applyBaseSetup();

        rebuildSwitchers();
    }

    @Override
    protected void applyBaseSetup() {
        super.applyBaseSetup();
    }

    @Override
    protected int getBaseLayout() {
        return R.layout.widget_input_linear_container;
    }

    protected void rebuildSwitchers() {
        switchers.clear();
        if (values != null) {
            for (String key : values.keySet()) {
                // Each child gets its own ParameterField made from the key and its mapped value.
                ParameterField field = new ParameterField(key, values.get(key), "");
                InputSwitcher switcher = new InputSwitcher(getContext());
                switcher.setParameterField(field);
                switchers.put(key, switcher);
            }
        }

        ViewGroup contents = (ViewGroup) findViewById(R.id.contents);
        // Removing old children before adding the new ones keeps repeated rebuilds from stacking
        // duplicate switches.
        contents.removeAllViews();
        for (InputSwitcher switcher : switchers.values()) {
            contents.addView(switcher);
        }
    }

    public void setData(HashMap<String, String> values) {
        // Keeps the caller's map itself; later edits to it appear only after the next rebuild.
        this.values = values;
        rebuildSwitchers();
    }

    private void inflateContents() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContents(inflater.inflate(R.layout.widget_input_switcher, null));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Styled attributes are obtained and recycled without reading any value.
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.PostEditText, 0, 0);
        array.recycle();
    }

    /**
     * Set custom validator
     *
     * @param validator Validator implementation
     */
    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    @Override
    public String getValue() {
        return "";
    }

    public void setValue(List<String> values) {
        // An empty list is skipped. Each entry is forwarded to setValue(String).
        if (values.size() > 0) {
            for (String value : values)
                setValue(value);
        }
    }

    @Override
    public void setValue(String item) {
    }

    @Override
    public void setParameterField(ParameterField field) {
        super.setParameterField(field);
        // Fields that are not ValueParameterField instances get only the base handling, and the
        // existing switches stay as they were.
        if (!(field instanceof ValueParameterField))
            return;
        ValueParameterField valueParameterField = (ValueParameterField) field;
        if (valueParameterField.values != null) {
            values = valueParameterField.values.vals;
            rebuildSwitchers();

            // The stored value is split on ";", e.g. "a;b" becomes ["a", "b"], and the list is
            // passed to setValue(List) after the rebuild.
            if (field.getValue() != null && !field.getValue().equals(""))
                setValue(Arrays.asList(field.getValue().split(";")));

        }
    }

    public void setTitle(String title) {
    }

    @Override
    public void showMessage(String message) {
        // Only the first message is shown; later calls leave its text in place while messageShown
        // stays true.
        if (!messageShown) {
            messageShown = true;
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }
    }

    @Override
    public void setIconImage(int imageResource) {

    }

    @Override
    public void setIconImageIfNotDisabled(int imageResource) {

    }

    @Override
    public void setMarkIcon(MarkState markState) {

    }

    @Override
    public void clearValidation() {

    }

}
