package ru.dordania.play.util.actions;

import java.util.concurrent.CompletionStage;

import play.mvc.Action;
import play.mvc.Http;
import play.mvc.Result;

public class ConsoleOutAction extends Action<ConsoleOut> {
	@Override
	public CompletionStage<Result> call(Http.Context context) {
		// Final so the callback can capture it.
		final String label = configuration.label();
		System.out.println("ConsoleOutAction start : label : " + label);
		CompletionStage<Result> result = delegate.call(context);
		// Finish prints only once the delegate's stage succeeds; a failed stage skips thenApply,
		// leaving start without finish.
		return result.thenApply(
			simpleResult -> {
				System.out.println("ConsoleOutAction finish : label : " + label);
				return simpleResult;
			}
		);
	}
}
