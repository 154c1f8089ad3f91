/*
 * Uses the parent's bottom-sheet lifecycle but hosts the view in a ViewPagerBottomSheetDialog with
 * the resolved sheet theme.
 */
package ru.belmevio.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;

import ru.belmevio.view.view_pager_bottom_sheet_lib.ViewPagerBottomSheetDialog;

public abstract class ViewPagerBottomSheetFragment extends BaseBottomSheetFragment2 {
    @Override
    protected AppCompatDialog createDialog(Bundle savedInstanceState) {
        return new ViewPagerBottomSheetDialog(getContext(), getTheme());
    }
}
