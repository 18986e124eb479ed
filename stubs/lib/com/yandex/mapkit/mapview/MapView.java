// Stand-in for Yandex MapKit (not served): a plain view of a map. It has no tiles; it shows each
// placemark's view and each circle as a plain view, placed around the camera's target at its zoom.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObjectCollection;

public class MapView extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111_320;
    private final Map map = new Map(this::showObjects);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8EEF0);
    }

    public Map getMap() {
        return map;
    }

    private void showObjects() {
        removeAllViews();
        for (MapObjectCollection.Item item : map.getMapObjects().all()) {
            if (item.circle != null) {
                addView(new CircleView(getContext(), item), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else {
                View view = item.view.getView();
                if (view.getParent() != null) {
                    ((android.view.ViewGroup) view.getParent()).removeView(view);
                }
                view.setTag(item);
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
    }

    /** Pixels per metre at the camera's zoom (256 pixels show the world at zoom 0). */
    private double pixelsPerMetre() {
        return 256 * Math.pow(2, map.getCameraPosition().getZoom()) / (360 * METRES_PER_DEGREE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        CameraPosition camera = map.getCameraPosition();
        double scale = pixelsPerMetre();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Point point = ((MapObjectCollection.Item) (child instanceof CircleView ? ((CircleView) child).item : child.getTag())).point;
            double dx = (point.getLongitude() - camera.getTarget().getLongitude()) * METRES_PER_DEGREE
                    * Math.cos(Math.toRadians(camera.getTarget().getLatitude())) * scale;
            double dy = (camera.getTarget().getLatitude() - point.getLatitude()) * METRES_PER_DEGREE * scale;
            int x = (int) Math.round((right - left) / 2.0 + dx);
            int y = (int) Math.round((bottom - top) / 2.0 + dy);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }

    /** A circle drawn with its fill and stroke, sized by its radius at the camera's zoom. */
    final class CircleView extends View {
        final MapObjectCollection.Item item;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CircleView(Context context, MapObjectCollection.Item item) {
            super(context);
            this.item = item;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = (int) Math.ceil(2 * item.circle.getRadius() * pixelsPerMetre() + item.strokeWidth);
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
