package ru.dordania.play.util.recover;

import play.libs.F;
import play.mvc.Result;

/**
 * Stateless throwable-to-Result mapper; the private constructor keeps INSTANCE the only copy.
 */
public class DefaultRecover implements F.Function<Throwable, Result> {

    public static final DefaultRecover INSTANCE = new DefaultRecover();

    private DefaultRecover() {
    }

    @Override
    public Result apply(Throwable throwable) throws Throwable {
        return DefaultExceptionHandler.handle(throwable, "*");
    }
}
