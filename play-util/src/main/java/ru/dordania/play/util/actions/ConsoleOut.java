/*
 * Marks a controller class or method so Play wraps it in ConsoleOutAction, which prints start and
 * finish lines tagged with this label.
 */
package ru.dordania.play.util.actions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import play.mvc.With;

@With(ConsoleOutAction.class)
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConsoleOut {
	// Required, since it has no default; the action reads it once per call.
	String label();
}
