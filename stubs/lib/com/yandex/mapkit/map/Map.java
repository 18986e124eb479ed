// Stand-in for Yandex MapKit (not served): the map of a map view, its camera and its objects. It has
// no tiles; it shows each placemark's view and each circle as a plain view in its map view, placed
// around the camera's target at its zoom.
package com.yandex.mapkit.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class Map {
    private static final double METRES_PER_DEGREE = 111_320;
    private final FrameLayout view;
    private final MapObjectCollection mapObjects;
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 10f, 0f, 0f);

    public Map(FrameLayout view) {
        this.view = view;
        this.mapObjects = new MapObjectCollection(this::showObjects);
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void addCameraListener(CameraListener listener) {
        cameraListeners.add(listener);
    }

    public void move(CameraPosition position) {
        cameraPosition = position;
        showObjects();
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, position, CameraUpdateReason.APPLICATION, true);
        }
    }

    /** Each object as a view centred on its point: the camera's target is the middle of the map view. */
    private void showObjects() {
        view.removeAllViews();
        // Pixels per metre at the camera's zoom (256 pixels show the world at zoom 0).
        double scale = 256 * Math.pow(2, cameraPosition.getZoom()) / (360 * METRES_PER_DEGREE);
        Point target = cameraPosition.getTarget();
        for (MapObjectCollection.Item item : mapObjects.all()) {
            View shown;
            if (item.circle != null) {
                shown = new CircleView(view.getContext(), item, scale);
            } else {
                shown = item.view.getView();
                if (shown.getParent() != null) {
                    ((ViewGroup) shown.getParent()).removeView(shown);
                }
            }
            shown.setTranslationX((float) ((item.point.getLongitude() - target.getLongitude()) * METRES_PER_DEGREE
                    * Math.cos(Math.toRadians(target.getLatitude())) * scale));
            shown.setTranslationY((float) ((target.getLatitude() - item.point.getLatitude()) * METRES_PER_DEGREE * scale));
            view.addView(shown, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** A circle drawn with its fill and stroke, sized by its radius at the camera's zoom. */
    private static final class CircleView extends View {
        private final MapObjectCollection.Item item;
        private final double scale;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CircleView(Context context, MapObjectCollection.Item item, double scale) {
            super(context);
            this.item = item;
            this.scale = scale;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = (int) Math.ceil(2 * item.circle.getRadius() * scale + item.strokeWidth);
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = (getWidth() - item.strokeWidth) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.fillColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(item.strokeWidth);
            paint.setColor(item.strokeColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
    }
}
