/*
 * Binds and releases the RecyclerView field of an AddresseeView for ButterKnife: the constructor
 * looks up rv_addressees in the source view and stores it on the target, and unbind clears it
 * again.
 */
package ru.belmevio.view.dialog;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AddresseeView_ViewBinding implements Unbinder {
  private AddresseeView target;

  @UiThread
  public AddresseeView_ViewBinding(AddresseeView target, View source) {
    this.target = target;

    target.rvAddressees = Utils.findRequiredViewAsType(source, R.id.rv_addressees, "field 'rvAddressees'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddresseeView target = this.target;
    // A second unbind finds target null and throws, so each binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAddressees = null;
  }
}
