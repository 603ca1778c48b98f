/*
 * Stand-in for the embedded platform's ej.annotation.Nullable.
 */
package ej.annotation;

/**
 * Marks a field or parameter that may be <code>null</code>.
 */
public @interface Nullable {
}
