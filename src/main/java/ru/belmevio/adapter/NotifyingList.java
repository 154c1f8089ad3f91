package ru.belmevio.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * Список, сообщающий слушателю о своей пустоте после каждого изменения
 * @param <E> тип объектов
 */
public class NotifyingList<E> extends ArrayList<E> {

    /**
     * Локальный callback
     */
    interface EmptyStateCallback {
        void onEmptyStateChanged(boolean empty);
    }

    /**
     * Слушатель изменения состояния
     */
    private EmptyStateCallback listener;

    /**
     * Поднятие callback
     */
    private void notifyListener() {
        // Reports size()==0 after every mutating call, even one that changed nothing. For example,
        // removing an absent object still fires with the current state.
        if(listener != null) {
            listener.onEmptyStateChanged(this.size() == 0);
        }
    }

    /**
     * Заменяет список на переданные элементы
     * @param items элементы для вставки
     */
    public void setAll(List<E> items) {
        // super.clear skips the overridden clear, so the listener sees only the final state, never
        // an intermediate empty list before the new items arrive.
        super.clear();
        super.addAll(items);

        notifyListener();
    }

    /**
     * Установка слушателя
     * @param listener слушатель
     */
    void setListener(EmptyStateCallback listener) {
        // Package-private, so only ru.belmevio.adapter classes can set it. A later call replaces
        // the earlier listener.
        this.listener = listener;
    }

    /**
     * Вставка элемента
     * @param index позиция
     * @param element элемент
     */
    @Override
    public void add(int index, E element) {
        // An index outside 0..size throws before the listener is notified.
        super.add(index, element);

        notifyListener();
    }

    /**
     * Добавление элемента
     * @param element элемент
     */
    @Override
    public boolean add(E element) {
        boolean result = super.add(element);

        notifyListener();

        return result;
    }

    /**
     * Добавление элементов
     * @param index позиция
     * @param collection коллекция
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        boolean result = super.addAll(index, collection);

        notifyListener();

        return result;
    }

    /**
     * Добавление коллекции в конец
     * @param collection коллекция
     */
    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean result = super.addAll(collection);
        notifyListener();

        return result;
    }

    @Override
    public void clear() {
        super.clear();

        notifyListener();
    }

    /**
     * Удаление элемента
     * @param index позиция
     */
    @Override
    public E remove(int index) {
        // An invalid index throws from super, so no notification is sent.
        E result = super.remove(index);
        notifyListener();

        return result;
    }

    /**
     * Удаление элемента
     * @param object элемент
     */
    @Override
    public boolean remove(Object object) {
        boolean result = super.remove(object);
        notifyListener();

        return result;
    }

    /**
     * Удаление коллекции
     * @param collection коллекция
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean result = super.removeAll(collection);
        notifyListener();

        return result;
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        boolean result = super.removeIf(filter);

        notifyListener();

        return result;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        // Overridden so range removals also report the resulting empty state.
        super.removeRange(fromIndex, toIndex);

        notifyListener();
    }
}
