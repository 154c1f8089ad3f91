/*
 * Declares an empty class with no fields or methods.
 */
package ru.belmevio.model.holders;

public class NullHolder {

}
