/*
 * Supplies a Scala ExecutionContext to code that runs asynchronous work.
 */
package ru.dordania.play.util.concurrent;

import scala.concurrent.ExecutionContext;

public interface IAppExecutionContext {
    ExecutionContext getExecutionContext();
}
