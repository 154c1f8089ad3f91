/*
 * Holds one divider row view and binds its date TextView through ButterKnife on construction;
 * DividerDecoration fills in tvText.
 */
package ru.belmevio.adapter.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;

class DividerViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_text)
    TextView tvText;

    DividerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
