package pl.velvolin.data.fields;

import java.util.ArrayList;
import java.util.List;

/**
 * The category parameter: the chosen category with the names of the categories above it.
 */
public class CategoryParameterField extends ParameterField {
    public final List<String> parentCategoryNames = new ArrayList<>();

    public String getParentCategoryName() {
        return parentCategoryNames.isEmpty() ? null : parentCategoryNames.get(parentCategoryNames.size() - 1);
    }

    public void clearParentCategories() {
        parentCategoryNames.clear();
    }
}
