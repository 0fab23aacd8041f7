package ru.dordania.play.util.actions;

import play.libs.F;
import play.mvc.Action;
import play.mvc.Http;
import play.mvc.SimpleResult;

public class ConsoleOutAction extends Action<ConsoleOut> {
	@Override
	public F.Promise<SimpleResult> call(Http.Context context) throws Throwable {
		// Final so the anonymous callback can capture it.
		final String label = configuration.label();
		System.out.println("ConsoleOutAction start : label : " + label);
		F.Promise<SimpleResult> result = delegate.call(context);
		// Finish prints only once the delegate's promise succeeds; a failed promise skips map,
		// leaving start without finish.
		F.Promise<SimpleResult> finalResult = result.map(
			new F.Function<SimpleResult, SimpleResult>() {
				@Override
				public SimpleResult apply(SimpleResult simpleResult) throws Throwable {
					System.out.println("ConsoleOutAction finish : label : " + label);
					return simpleResult;
				}
			}
		);
		return finalResult;
	}
}
