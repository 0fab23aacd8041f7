/*
 * Runtime annotation for classes or methods that routes calls through
 * AuthorizeServiceToServiceAction. The required serviceName decides which secrets are used to
 * decode the incoming token.
 */
package ru.dordania.play.util.actions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import play.mvc.With;

@With(AuthorizeServiceToServiceAction.class)
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthorizeServiceToService {
    String serviceName();
}
