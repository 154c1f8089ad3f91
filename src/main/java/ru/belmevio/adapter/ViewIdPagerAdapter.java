package ru.belmevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Адаптер для {@link android.support.v4.view.ViewPager}, работающий с {@link View}
 */
public class ViewIdPagerAdapter extends PagerAdapter {
    private SparseIntArray viewIds = new SparseIntArray();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position never added yields id 0 from the SparseIntArray.
        return container.findViewById(viewIds.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views stay in the container so instantiateItem can find them again by id.
    }

    public ViewIdPagerAdapter addViewId(int id) { return addViewId(-1, id); }

    /**
     * -1 appends at size(). For example, with positions 0 and 1 filled, the id goes to 2. An
     * existing position is overwritten.
     */
    public ViewIdPagerAdapter addViewId(int position, int id) {
        // -1 означает добавление в конец
        if(position == -1) {
            position = viewIds.size();
        }

        viewIds.put(position, id);

        return this;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity comparison matches them.
        return view == object;
    }

    @Override
    public int getCount() {
        return viewIds.size();
    }

}
