/*
 * Holds the Scala ExecutionContext passed to the constructor and returns that same instance, so
 * code can receive an executor through IAppExecutionContext.
 */
package ru.dordania.play.util.concurrent;

import scala.concurrent.ExecutionContext;

public class AppExecutionContext implements IAppExecutionContext {

    private final ExecutionContext context;

    public AppExecutionContext(final ExecutionContext context) {
        this.context = context;
    }

    @Override
    public ExecutionContext getExecutionContext() {
        return this.context;
    }
}
