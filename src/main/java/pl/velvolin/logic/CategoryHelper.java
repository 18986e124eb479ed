package pl.velvolin.logic;

import java.util.ArrayList;
import java.util.List;

import pl.velvolin.data.category.Category;

/**
 * The category tree held by the app.
 */
public class CategoryHelper {
    private static ArrayList<Category> categories;

    public static ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The path from the root to the category with the id, or null when the id is not in the list.
     */
    public static List<Category> getCategoryPath(String id, ArrayList<Category> all) {
        for (Category category : all) {
            if (id.equals(category.id)) {
                List<Category> path = category.parentId == null ? new ArrayList<>() : getCategoryPath(category.parentId, all);
                if (path != null) {
                    path.add(category);
                }
                return path;
            }
        }
        return null;
    }
}
