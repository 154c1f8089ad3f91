/*
 * Binds the rv_emojis view from a source view into EmojisPageView's field and clears it on unbind;
 * a second unbind throws IllegalStateException.
 */
package ru.belmevio.dependencies.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class EmojisPageView_ViewBinding implements Unbinder {
  private EmojisPageView target;

  public EmojisPageView_ViewBinding(EmojisPageView target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not a RecyclerView, naming the field in the
    // message.
    target.rvEmojis = Utils.findRequiredViewAsType(source, R.id.rv_emojis, "field 'rvEmojis'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmojisPageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw.
    this.target = null;

    target.rvEmojis = null;
  }
}
