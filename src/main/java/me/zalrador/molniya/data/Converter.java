package me.zalrador.molniya.data;

public interface Converter<I, O> {
	O convert(I input);
}
