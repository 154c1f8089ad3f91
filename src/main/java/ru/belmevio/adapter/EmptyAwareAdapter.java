package ru.belmevio.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Адаптер, поддерживающий проверку на пустоту и типизированные элементы
 * @param <T> тип элементов
 */
public abstract class EmptyAwareAdapter<T extends AdapterItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Список элементов
    protected NotifyingList<T> items = new NotifyingList<>();

    // Флаг пустоты
    private boolean empty = true;

    // Локальный слушатель
    private EmptyStateListener listener;

    public EmptyAwareAdapter setListener(EmptyStateListener listener) {
        this.listener = listener;
        return this;
    }

    public EmptyAwareAdapter setEmptyStateListener(EmptyStateListener listener) {
        return setListener(listener);
    }

    /**
     * Слушатель состояния
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean empty);
    }

    /**
     * The callback is installed here, so every change to items updates empty and reaches whatever
     * listener is set at that moment.
     */
    public EmptyAwareAdapter() {
        items.setListener(new NotifyingList.EmptyStateCallback() {
            @Override
            public void onEmptyStateChanged(boolean empty) {
                EmptyAwareAdapter.this.empty = empty;
                if(listener != null) {
                    listener.onEmptyStateChanged(empty);
                }
            }
        });
    }

    /**
     * Очистка списка
     */
    public void clearItems() {
        // items.clear fires the empty-state callback first, then the RecyclerView redraws
        // everything.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Position of the first item of that view type, or -1.
     */
    protected int indexOfType(int viewType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType() == viewType) return i;
        }
        return -1;
    }

    /**
     * Removes the first item of that view type, if any.
     */
    protected void removeType(int viewType) {
        int position = indexOfType(viewType);
        if (position == -1) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * position must be within 0..size-1, otherwise items.get throws.
     */
    @Override
    public int getItemViewType(int position) { return items.get(position).getViewType(); }

}
