/*
 * Names one configuration item and reads its current value from the shared cache on every call,
 * with typed accessors built on top. The single-result accessors delegate to shared parsers. The
 * overloads that take a default return it for a missing, empty or unparseable value.
 */
package ru.dordania.play.util.configuration;

import org.apache.commons.lang3.StringUtils;

import ru.dordania.play.util.configuration.parsers.IConfigurationValueParser;
import ru.dordania.play.util.configuration.parsers.Parsers;

public class ConfigurationItemHolder {

    private final String name;
    private final ConfigurationCache configurationCache;

    ConfigurationItemHolder(String name, ConfigurationCache configurationCache) {
        this.name = name;
        this.configurationCache = configurationCache;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return configurationCache.getValue(this.name);
    }

    public Integer getValueAsInteger() {
        return parseValue(Parsers.INTEGER_PARSER, null);
    }

    /**
     * For example, "42" gives 42, while "", null or "42x" give defaultValue.
     */
    public int getValueAsInt(int defaultValue) {
        String value = getValue();
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Long getValueAsLong() {
        return parseValue(Parsers.LONG_PARSER, null);
    }

    public long getValueAsLong(long defaultValue) {
        String value = getValue();
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Boolean getValueAsBoolean() {
        String value = getValue();
        // Any non-empty text other than "true" in any letter case gives false, e.g. "yes". Only
        // null or empty text gives null.
        return StringUtils.isEmpty(value) ? null : Boolean.parseBoolean(value);
    }

    public boolean getValueAsBoolean(boolean defaultValue) {
        String value = getValue();
        return StringUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * The parser alone decides how null or malformed text maps to defaultValue.
     */
    public <R> R parseValue(IConfigurationValueParser<R> parser, R defaultValue) {
        String value = getValue();
        return parser.parseValue(value, defaultValue);
    }

}
