/*
 * Base for a sticker-pack screen. It inflates the sticker-pack layout, colours the bound list with
 * a background that the subclass supplies, and reports data loading as finished straight away.
 */
package ru.belmevio.fragment.stickers.boutique;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.fragment.BaseFragment;

@Deprecated
public abstract class BaseStickerPacksFragment extends BaseFragment {
    @BindView(R.id.rv_stickers)
    RecyclerView rvStickers;

    /**
     * Colour int applied to the list background each time initViews runs.
     */
    protected abstract int getBackgroundColor();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_packs;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.rvStickers.setBackgroundColor(getBackgroundColor());
    }

    @Override
    protected boolean loadData() {
        return true;
    }
}
