/*
 * Single-method interface mapping any object to another, untyped on both sides.
 */
package app.internal;

/** Turns one object into another (e.g. a binder into its interface). */
public interface Converter {
    Object convert(Object obj);
}
