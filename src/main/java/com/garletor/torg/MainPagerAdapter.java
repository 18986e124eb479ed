/*
 * Hands an ordered list of ready-made page views to a ViewPager. Each view is its own page key, so
 * isViewFromObject compares by identity and destroyItem removes the view from the container.
 * Callers change the list, then call notifyDataSetChanged.
 */
package com.garletor.torg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of the main pager, in order; callers notify the pager after changing them. */
public class MainPagerAdapter extends PagerAdapter {

    private final List<View> pages = new ArrayList<View>();

    public MainPagerAdapter(Context context) {
    }

    public void appendView(View v) {
        pages.add(v);
    }

    /** Drops every page after index; -1 drops all. */
    public void removeAfter(int index) {
        // With index 1 and four pages, the pages at 3 and then 2 are removed and two stay. An
        // index at or past the last page removes nothing.
        while (pages.size() > index + 1 && pages.size() > 0) {
            pages.remove(pages.size() - 1);
        }
    }

    public void removeView(View v) {
        pages.remove(v);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = pages.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        // A view that has left the list gives POSITION_NONE, so the pager drops it on
        // notifyDataSetChanged. A kept view gives its current index.
        return index >= 0 ? index : POSITION_NONE;
    }
}
