/*
 * Pairs an int index with a BaseFragment.LoadState; both are set in the constructor and only read
 * afterwards through their getters.
 */
package ru.belmevio.model.holders;

import ru.belmevio.fragment.BaseFragment;

public class IndexedBackgroundHolder {

    private int index;
    private BaseFragment.LoadState loadState;

    public IndexedBackgroundHolder(int index, BaseFragment.LoadState loadState) {
        this.index = index;
        this.loadState = loadState;
    }

    public int getIndex() {
        return index;
    }

    public BaseFragment.LoadState getLoadState() {
        return loadState;
    }
}
