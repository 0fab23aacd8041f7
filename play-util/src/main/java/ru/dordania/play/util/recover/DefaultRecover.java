/*
 * Maps any throwable to a Play Java result through DefaultExceptionHandler, exposed as one shared
 * function instance.
 */
package ru.dordania.play.util.recover;

import java.util.function.Function;

import play.mvc.Result;

public class DefaultRecover implements Function<Throwable, Result> {

    public static final DefaultRecover INSTANCE = new DefaultRecover();

    /**
     * Private, so callers share INSTANCE.
     */
    private DefaultRecover() {
    }

    @Override
    public Result apply(Throwable throwable) {
        return DefaultExceptionHandler.handle(throwable, "*").asJava();
    }
}
