/*
 * Wraps one final String, read through getText.
 */
package ru.belmevio.model.holders;

public class TextHolder {
    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
