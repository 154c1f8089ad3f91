/*
 * Connects MainUnauthorizedActivity to its layout: the constructor finds the toolbar, pager and
 * bottom bar in source by id and stores them in the activity's fields, and unbind clears them.
 */
package ru.belmevio.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.BottomNavigationViewEx;
import ru.belmevio.view.ExtendedViewPager;

public class MainUnauthorizedActivity_ViewBinding implements Unbinder {
  private MainUnauthorizedActivity target;

  public MainUnauthorizedActivity_ViewBinding(MainUnauthorizedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is absent or of another class; the quoted field
    // name goes into that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'vpPager'", ExtendedViewPager.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationViewEx.class);
  }

  @Override
  public void unbind() {
    MainUnauthorizedActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vpPager = null;
    target.bottomNavigation = null;
  }
}
