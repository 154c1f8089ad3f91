/*
 * Fills TypingView's ddProgress and title fields from the source view.
 * Utils.findRequiredViewAsType fails when an id is missing or has the wrong type. unbind nulls
 * both fields and the stored target, so a second unbind throws IllegalStateException.
 */
package ru.belmevio.view.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.dependencies.DilatingDotProgressBar.DilatingDotsProgressBar;

public class TypingView_ViewBinding implements Unbinder {
  private TypingView target;

  public TypingView_ViewBinding(TypingView target, View source) {
    this.target = target;

    target.ddProgress = Utils.findRequiredViewAsType(source, R.id.dd_progress, "field 'ddProgress'", DilatingDotsProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    TypingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ddProgress = null;
    target.title = null;
  }
}
