/*
 * Shows a category field as its own value prefixed by its parent category, and resets category
 * fields to the raw value "0" after clearing their parent categories. Fields that are not
 * CategoryParameterField instances go straight to the inherited InputChooser behaviour.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.util.AttributeSet;

import pl.velvolin.data.fields.CategoryParameterField;
import pl.velvolin.data.fields.ParameterField;

public class CategoryInputChooser extends InputChooser {
    public CategoryInputChooser(Context context) {
        super(context);
    }

    public CategoryInputChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryInputChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setStateBaseOnField(ParameterField field) {
        if (!(field instanceof CategoryParameterField)) {
            super.setStateBaseOnField(field);
            return;
        }
        CategoryParameterField catField = (CategoryParameterField) field;
        String value = field.getDisplayValue();
        String parentCategoryName = catField.getParentCategoryName();
        // Example: parent "Cars" and value "BMW" display "Cars > BMW"; a null parent, or a parent
        // equal to the value, displays just the value.
        setValue(parentCategoryName == null || parentCategoryName.equals(value) ?
                value : parentCategoryName + " > " + value);
        // Only a required input currently marked invalid is revalidated, and only once its field
        // has a non-empty display value, so the error can clear when a value arrives.
        if (required && !valid && field.displayValue != null && !field.displayValue.equals("")) {
            validate();
        }
    }

    @Override
    public void resetValue() {
        // Parent categories are cleared before the base reset so that the field no longer carries
        // the old category path.
        if (parameterField instanceof CategoryParameterField) {
            CategoryParameterField catField = (CategoryParameterField) parameterField;
            catField.clearParentCategories();
        }

        super.resetValue();

        if (parameterField instanceof CategoryParameterField) {
            // Assigned after super.resetValue so the base reset cannot leave a different raw value
            // on a category field.
            parameterField.value = "0";
        }
    }
}
