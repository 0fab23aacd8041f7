package ru.dordania.play.util.configuration.parsers;

/**
 * Turns the raw text of a configuration value into R. A custom parser named in @Config needs a
 * public no-argument constructor.
 */
public interface IConfigurationValueParser<R> {

    /**
     * A null value gives defaultValue.
     */
    R parseValue(String value, R defaultValue);
}
