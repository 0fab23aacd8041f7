/*
 * Answers calls on a configuration interface proxy. It reads one configuration item as properties
 * text and converts the property named after the called method into the method's return type. The
 * constructor maps each bean getter to its property name once. Every invocation re-reads the
 * cached item, so values follow cache updates without rebuilding the proxy. Conversion uses, in
 * this order: a parser class from @Config, built-in primitive parsing, or a parser chosen by the
 * boxed, List or Set return type.
 */
package ru.dordania.play.util.configuration;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dordania.play.util.configuration.parsers.IConfigurationValueParser;
import ru.dordania.play.util.configuration.parsers.Parsers;

public class ConfigurationInvocationHandler implements InvocationHandler {

    private static final Logger logger = LoggerFactory.getLogger(ConfigurationInvocationHandler.class);

    private final ConfigurationItemHolder itemHolder;
    /**
     * Maps each getter to its property name, e.g. getMaxSize() to "maxSize" and isEnabled() to
     * "enabled". It is left empty when introspection fails, so every method then falls back to its
     * own name.
     */
    private Map<Method, String> itemNameByMethod;

    ConfigurationInvocationHandler(ConfigurationItemHolder itemHolder, Class configurationClass) {
        this.itemHolder = itemHolder;

        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(configurationClass);
            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();

            itemNameByMethod = new HashMap<>();
            for (PropertyDescriptor pd : propertyDescriptors) {
                itemNameByMethod.put(pd.getReadMethod(), pd.getName());
            }
        } catch (IntrospectionException e) {
            logger.warn("Failed to get introspection info for class " + configurationClass.getName(), e);
            itemNameByMethod = Collections.emptyMap();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The properties are parsed on each call from the item's current cached value, so a
        // refresh is seen on the next call. EMPTY_PROPERTIES is the default handed to the parser.
        Properties properties = itemHolder.parseValue(Parsers.PROPERTIES_PARSER, Parsers.EMPTY_PROPERTIES);

        String itemName = itemNameByMethod.get(method);
        // Methods that are not bean getters, such as timeout(), use the method name itself as the
        // property key.
        if (itemName == null) {
            itemName = method.getName();
        }

        Config config = method.getAnnotation(Config.class);

        String rawItemValue = properties.getProperty(itemName);
        // Without @Config a missing key stays null. With @Config but no explicit defaultValue, it
        // becomes the empty string.
        if (rawItemValue == null && config != null) {
            rawItemValue = config.defaultValue();
        }

        // A custom parser is created through its no-argument constructor on every call and
        // receives a null default. It alone decides what an absent or malformed value yields.
        if (config != null && !config.parser().equals(IConfigurationValueParser.class)) {
            IConfigurationValueParser<?> configurationValueParser =
                    config.parser().newInstance();
            return configurationValueParser.parseValue(rawItemValue, null);
        } else if (method.getReturnType().isPrimitive()) {
            return parsePrimitive(method.getReturnType(), rawItemValue);
        } else {
            return parseByReturnType(method, rawItemValue);
        }

    }

    /**
     * A malformed or empty numeric value becomes an IllegalStateException that names the raw text,
     * e.g. an int read from "12x".
     */
    private Object parsePrimitive(Class<?> returnType, String rawItemValue) {
        if (int.class.equals(returnType)) {
            try {
                return Integer.parseInt(rawItemValue);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Unable to parse int value from " + rawItemValue);
            }
        } else if (long.class.equals(returnType)) {
            try {
                return Long.parseLong(rawItemValue);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Unable to parse long value from " + rawItemValue);
            }
        } else if (double.class.equals(returnType)) {
            try {
                return Double.parseDouble(rawItemValue);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Unable to parse double value from " + rawItemValue);
            }
        } else if (float.class.equals(returnType)) {
            try {
                return Float.parseFloat(rawItemValue);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Unable to parse float value from " + rawItemValue);
            }
        } else if (short.class.equals(returnType)) {
            try {
                return Short.parseShort(rawItemValue);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Unable to parse short value from " + rawItemValue);
            }
        } else if (char.class.equals(returnType)) {
            // Only the first character is used, so "abc" yields 'a'. Null or empty text is
            // rejected.
            if (rawItemValue == null || rawItemValue.isEmpty()) {
                throw new IllegalStateException("Unexpected string to get char from \"" + rawItemValue + "\"");
            } else {
                return rawItemValue.charAt(0);
            }
        } else if (boolean.class.equals(returnType)) {
            // Yields true only for "true" in any letter case. Null, empty or "yes" all yield
            // false, so this branch never throws.
            return Boolean.valueOf(rawItemValue);
        } else {
            // Remaining primitive types, such as byte, end here.
            throw new IllegalStateException("Unexpected return type " + returnType.getName());
        }
    }

    /**
     * Chooses a parser from the declared return type. List and Set types are parsed by element
     * type String, Long or Integer, and a raw List or Set as strings. String, Long and Integer are
     * parsed directly; any other type throws IllegalStateException.
     */
    private Object parseByReturnType(Method method, String rawItemValue) {
        // True when the declared type is List or a subtype of it. A method declared as Collection
        // does not match and falls through to the final throw.
        if (List.class.isAssignableFrom(method.getReturnType())) {
            Type genericReturnType = method.getGenericReturnType();
            if (genericReturnType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genericReturnType;
                // Only the first type argument is checked. A wildcard such as List<? extends
                // Number> equals none of the three classes and throws.
                Type parameter = parameterizedType.getActualTypeArguments()[0];
                if (String.class.equals(parameter)) {
                    return Parsers.LIST_STRING_PARSER.parseValue(rawItemValue, null);
                } else if (Long.class.equals(parameter)) {
                    return Parsers.LIST_LONG_PARSER.parseValue(rawItemValue, null);
                } else if (Integer.class.equals(parameter)) {
                    return Parsers.LIST_INTEGER_PARSER.parseValue(rawItemValue, null);
                } else {
                    throw new IllegalStateException("Unexpected type of List parameter " + parameter);
                }
            } else {
                // A raw List, with no type argument, is treated as a list of strings.
                return Parsers.LIST_STRING_PARSER.parseValue(rawItemValue, null);
            }
        } else if (Set.class.isAssignableFrom(method.getReturnType())) {
            Type genericReturnType = method.getGenericReturnType();
            if (genericReturnType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genericReturnType;
                Type parameter = parameterizedType.getActualTypeArguments()[0];
                if (String.class.equals(parameter)) {
                    return Parsers.SET_STRING_PARSER.parseValue(rawItemValue, null);
                } else if (Long.class.equals(parameter)) {
                    return Parsers.SET_LONG_PARSER.parseValue(rawItemValue, null);
                } else if (Integer.class.equals(parameter)) {
                    return Parsers.SET_INTEGER_PARSER.parseValue(rawItemValue, null);
                } else {
                    throw new IllegalStateException("Unexpected type of Set parameter " + parameter);
                }
            } else {
                return Parsers.SET_STRING_PARSER.parseValue(rawItemValue, null);
            }
        } else if (String.class.equals(method.getReturnType())) {
            return Parsers.STRING_PARSER.parseValue(rawItemValue, null);
        } else if (Long.class.equals(method.getReturnType())) {
            return Parsers.LONG_PARSER.parseValue(rawItemValue, null);
        } else if (Integer.class.equals(method.getReturnType())) {
            return Parsers.INTEGER_PARSER.parseValue(rawItemValue, null);
        } else {
            throw new IllegalStateException("Unexpected return type " + method.getReturnType().getName());
        }
    }
}
