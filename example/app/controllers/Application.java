/*
 * Serves three actions: me and internal rely on the wrappers named by their annotations to have
 * put a decoded token into ctx().args before the method runs, and settings reads the configuration
 * cache on the actor system's dispatcher. A failure inside settings is mapped to a response by
 * DefaultRecover.
 */
package controllers;

import akka.actor.ActorSystem;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import javax.inject.Inject;

import play.libs.Json;
import play.mvc.Controller;
import play.mvc.Result;

import ru.dordania.commons.identity.ServiceToServiceToken;
import ru.dordania.commons.identity.Token;
import ru.dordania.play.util.RequestHelper;
import ru.dordania.play.util.actions.Authorize;
import ru.dordania.play.util.actions.AuthorizeServiceToService;
import ru.dordania.play.util.actions.ConsoleOut;
import ru.dordania.play.util.concurrent.AppExecutionContext;
import ru.dordania.play.util.concurrent.IAppExecutionContext;
import ru.dordania.play.util.configuration.ConfigurationUtil;
import ru.dordania.play.util.recover.DefaultRecover;

/**
 * Java actions of the example: token-checked answers and the settings read from the configuration
 * service.
 */
public class Application extends Controller {

    /**
     * Wraps the actor system's dispatcher; settings hands its work to this context instead of the
     * common fork-join pool.
     */
    private final IAppExecutionContext executionContext;
    /**
     * Item and interface reads come from the shared ConfigurationCache.INSTANCE (as
     * ConfigurationTest shows), so this per-controller instance sees the same data as every other.
     */
    private final ConfigurationUtil configurationUtil = new ConfigurationUtil();

    @Inject
    public Application(ActorSystem actorSystem) {
        this.executionContext = new AppExecutionContext(actorSystem.dispatcher());
    }

    @Authorize(scope = "profile")
    @ConsoleOut(label = "me")
    public Result me() {
        // The cast relies on the wrapper having stored a Token under "token"; without it get
        // returns null and getSubject throws NullPointerException.
        Token token = (Token) ctx().args.get("token");
        // A POST reads name from the form body and a DELETE from the query string (see
        // HelpersTest); an absent name is concatenated as the text null.
        return ok("subject=" + token.getSubject() + " name=" + RequestHelper.parseParameter("name", request()));
    }

    @AuthorizeServiceToService(serviceName = "EXAMPLE_SERVICE")
    public Result internal() {
        // Same reliance as in me: a missing "service_token" entry ends in NullPointerException.
        ServiceToServiceToken token = (ServiceToServiceToken) ctx().args.get("service_token");
        return ok("service=" + token.getServiceName());
    }

    public CompletionStage<Result> settings() {
        // The method reference adapts the context's execute into the Executor that supplyAsync
        // expects.
        return CompletableFuture.supplyAsync(() -> {
            // Each getter reads one key of the "limits" properties text; no retries key gives 3,
            // and no hosts key gives null, as getIds does in ConfigurationTest.
            ExampleLimits limits = configurationUtil.getConfigurationInterface("limits", ExampleLimits.class);
            ObjectNode json = Json.newObject();
            // A missing or empty page.size gives null, stored as JSON null; text that is no number
            // throws IllegalStateException, which reaches DefaultRecover.
            json.put("pageSize", configurationUtil.getConfigurationItem("page.size").getValueAsInteger());
            json.put("retries", limits.getRetries());
            json.set("hosts", Json.toJson(limits.getHosts()));
            // Without the cast, supplyAsync infers the subtype that ok returns, and the chained
            // future would not match CompletionStage<Result>.
            return (Result) ok(json);
        }, executionContext.getExecutionContext()::execute).exceptionally(DefaultRecover.INSTANCE);
    }
}
