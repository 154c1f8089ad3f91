package ru.belmevio.adapter;

import android.support.v4.view.p;
import android.view.View;

/**
 * Базовая версия адаптера для страниц
 * @param <T> тип
 */
public abstract class ViewHolderPagerAdapter<T> extends p {

    /** View */
    private View view;

    public View getView() { return view; }

}
