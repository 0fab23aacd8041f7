/*
 * Method annotation read by ConfigurationInvocationHandler. defaultValue replaces a missing
 * property, and parser names a class that converts the value in place of the return-type rules.
 */
package ru.dordania.play.util.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ru.dordania.play.util.configuration.parsers.IConfigurationValueParser;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Config {

    String defaultValue() default "";

    /**
     * The default, IConfigurationValueParser.class itself, is the marker meaning "no custom
     * parser".
     */
    Class<? extends IConfigurationValueParser> parser() default IConfigurationValueParser.class;
}
