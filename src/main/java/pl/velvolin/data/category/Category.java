package pl.velvolin.data.category;

/**
 * A category of the category tree.
 */
public class Category {
    public String id;
    public String parentId;
    public String name;
    public String code;
}
