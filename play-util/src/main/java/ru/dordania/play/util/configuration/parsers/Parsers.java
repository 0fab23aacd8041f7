/*
 * Holds the shared value parsers: most are built by two factories, number for single numbers and
 * collection for comma-separated lists and sets. Each collection element is parsed by one of the
 * number parsers with a null default. The parsers keep no state between calls, so one instance of
 * each serves all callers.
 */
package ru.dordania.play.util.configuration.parsers;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

/**
 * Parsers for the value types that configuration items and interfaces support. Each gives
 * defaultValue for null.
 */
public final class Parsers {

    public static final Properties EMPTY_PROPERTIES = new Properties();

    /**
     * Unlike the number parsers, empty text is returned as is, so "" stays "" rather than becoming
     * defaultValue.
     */
    public static final IConfigurationValueParser<String> STRING_PARSER =
            (value, defaultValue) -> value == null ? defaultValue : value;

    /**
     * Empty text gives defaultValue, text that is no number throws IllegalStateException.
     */
    public static final IConfigurationValueParser<Integer> INTEGER_PARSER = number(Integer::valueOf);
    /**
     * Same rules as INTEGER_PARSER with a wider range: "9999999999" overflows Integer.valueOf and
     * throws IllegalStateException there, but parses here.
     */
    public static final IConfigurationValueParser<Long> LONG_PARSER = number(Long::valueOf);

    /**
     * Comma-separated elements, each trimmed; empty pieces are dropped, so "a, ,b" gives [a, b].
     */
    public static final IConfigurationValueParser<List<String>> LIST_STRING_PARSER =
            collection(piece -> piece, ArrayList::new);
    /**
     * Pieces reach the element parser already trimmed and non-empty, so its null default is never
     * returned; one bad piece, as in "1,x", makes the whole value throw IllegalStateException.
     */
    public static final IConfigurationValueParser<List<Long>> LIST_LONG_PARSER =
            collection(piece -> LONG_PARSER.parseValue(piece, null), ArrayList::new);
    public static final IConfigurationValueParser<List<Integer>> LIST_INTEGER_PARSER =
            collection(piece -> INTEGER_PARSER.parseValue(piece, null), ArrayList::new);
    /**
     * LinkedHashSet drops duplicates but keeps first-seen order: "80,80, 443" gives [80, 443].
     */
    public static final IConfigurationValueParser<Set<String>> SET_STRING_PARSER =
            collection(piece -> piece, LinkedHashSet::new);
    public static final IConfigurationValueParser<Set<Long>> SET_LONG_PARSER =
            collection(piece -> LONG_PARSER.parseValue(piece, null), LinkedHashSet::new);
    public static final IConfigurationValueParser<Set<Integer>> SET_INTEGER_PARSER =
            collection(piece -> INTEGER_PARSER.parseValue(piece, null), LinkedHashSet::new);

    /**
     * Loads the text as java.util.Properties, so "a=1\nb=2" gives two keys. Empty text gives
     * defaultValue.
     */
    public static final IConfigurationValueParser<Properties> PROPERTIES_PARSER = (value, defaultValue) -> {
        // Covers both null and "".
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        Properties properties = new Properties();
        try {
            // Uses the standard properties syntax, so "=" or ":" separators and "#" comment lines
            // are accepted.
            properties.load(new StringReader(value));
        } catch (IOException e) {
            throw new IllegalStateException("Unable to parse properties from " + value, e);
        }
        return properties;
    };

    private Parsers() {
    }

    /**
     * Value text is not trimmed here, so " 42" makes valueOf throw and ends as
     * IllegalStateException, while the same text as a collection piece is trimmed first and
     * parses.
     */
    private static <N> IConfigurationValueParser<N> number(Function<String, N> parse) {
        return (value, defaultValue) -> {
            if (StringUtils.isEmpty(value)) {
                return defaultValue;
            }
            try {
                return parse.apply(value);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Unable to parse number from " + value);
            }
        };
    }

    private static <E, C extends Collection<E>> IConfigurationValueParser<C> collection(Function<String, E> parse,
                                                                                      Supplier<C> factory) {
        // Only null gives defaultValue; "" gives an empty collection, because its single blank
        // piece is skipped.
        return (value, defaultValue) -> {
            if (value == null) {
                return defaultValue;
            }
            C elements = factory.get();
            // split drops trailing empty strings, and blank inner pieces are skipped below, so
            // "a,b," and "a,,b" both give two elements.
            for (String piece : value.split(",")) {
                if (!piece.trim().isEmpty()) {
                    elements.add(parse.apply(piece.trim()));
                }
            }
            return elements;
        };
    }
}
