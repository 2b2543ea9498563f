/*
 * Declares a one-method mapping from an input type to an output type.
 */
package me.zalrador.molniya.data;

public interface Converter<I, O> {
	O map(I input);
}
