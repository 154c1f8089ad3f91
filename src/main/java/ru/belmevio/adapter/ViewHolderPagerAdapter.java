package ru.belmevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Базовая версия адаптера для страниц
 * @param <T> тип
 */
public abstract class ViewHolderPagerAdapter<T> extends PagerAdapter {

    /** View */
    private View view;

    public View getView() { return view; }

}
