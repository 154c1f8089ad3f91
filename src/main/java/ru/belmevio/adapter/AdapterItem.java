package ru.belmevio.adapter;

/**
 * Базовая реализация для элемента с типом View
 */
public class AdapterItem {
    /** Тип View */
    protected int viewType;

    /**
     * Получение типа
     * @return тип
     */
    public int getViewType() { return this.viewType; }
}
