/*
 * Keeps built CharSequence texts in memory by int id, in one lazily created instance; getText
 * returns null for an id that was never stored or was cleared by an empty text.
 */
package ru.belmevio.stuff;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * Класс, управляющий кэшом сформированных текстов.
 */
public class TextCache {

    private static volatile TextCache instance;

    /**
     * SparseArray maps primitive int keys without boxing them.
     */
    private SparseArray<CharSequence> texts = new SparseArray<>();

    public static TextCache getInstance() {
        if (instance == null) {
            synchronized (TextCache.class) {
                if (instance == null) {
                    instance = new TextCache();
                }
            }
        }
        return instance;
    }

    public CharSequence getText(int id) {
        return texts.get(id);
    }

    /**
     * Добавляем сформированный текст в кэш. Если текст пустой,
     * удаляем соответствущую запись.
     */
    public void putText(int id, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            texts.remove(id);
        } else {
            texts.put(id, text);
        }
    }
}
