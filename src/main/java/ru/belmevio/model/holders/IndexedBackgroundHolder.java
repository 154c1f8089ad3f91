package ru.belmevio.model.holders;

import ru.belmevio.fragment.BaseFragment;

/**
 * Pairs an index with a BaseFragment.LoadState. Neither value can change after construction.
 */
public class IndexedBackgroundHolder {

    private int index;
    private BaseFragment.LoadState background;

    public IndexedBackgroundHolder(int index, BaseFragment.LoadState background) {
        this.index = index;
        this.background = background;
    }

    public int getIndex() {
        return index;
    }

    public BaseFragment.LoadState getBackground() {
        return background;
    }
}
