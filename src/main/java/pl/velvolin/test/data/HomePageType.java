/*
 * Lists four home page display modes, the first named NotSet.
 */
package pl.velvolin.test.data;

public enum HomePageType {
    NotSet,
    ShowCategories1,
    ShowCategories2,
    ShowListingDirectly
}
