// Stand-in for Yandex MapKit (not served): placemarks, circles and nested collections on a map;
// the map shows each as a plain view.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.ui_view.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public class MapObjectCollection {
    /** A placemark (point, view) or a circle (circle, colours, width). */
    public static final class Item {
        final Point point;
        final ViewProvider view;
        final Circle circle;
        final int strokeColor;
        final float strokeWidth;
        final int fillColor;

        Item(Point point, ViewProvider view, Circle circle, int strokeColor, float strokeWidth, int fillColor) {
            this.point = point;
            this.view = view;
            this.circle = circle;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.fillColor = fillColor;
        }
    }

    private final Runnable onChange;
    private final List<Item> items = new ArrayList<>();
    private final List<MapObjectCollection> children = new ArrayList<>();

    MapObjectCollection(Runnable onChange) {
        this.onChange = onChange;
    }

    public MapObjectCollection addCollection() {
        MapObjectCollection child = new MapObjectCollection(onChange);
        children.add(child);
        return child;
    }

    public Item addCircle(Circle circle, int strokeColor, float strokeWidth, int fillColor) {
        Item item = new Item(circle.getCenter(), null, circle, strokeColor, strokeWidth, fillColor);
        items.add(item);
        onChange.run();
        return item;
    }

    public Item addPlacemark(Point point, ViewProvider view) {
        Item item = new Item(point, view, null, 0, 0, 0);
        items.add(item);
        onChange.run();
        return item;
    }

    public void clear() {
        items.clear();
        children.clear();
        onChange.run();
    }

    /** Every object in this collection and the nested ones, in the order they were added. */
    List<Item> all() {
        List<Item> all = new ArrayList<>(items);
        for (MapObjectCollection child : children) {
            all.addAll(child.all());
        }
        return all;
    }
}
