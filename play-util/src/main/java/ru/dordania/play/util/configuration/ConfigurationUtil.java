/*
 * Entry point to the configuration layer. initConfiguration performs the first fetch into the
 * shared ConfigurationCache, scheduleConfigRefreshThread starts periodic ConfigurationUpdater
 * polls, and the two getters hand out views that read that cache. Both fetches are asynchronous
 * and return at once, so holders and proxies see null values until the first response is applied.
 * Holders and proxies keep no values of their own, so they keep reflecting later updates.
 */
package ru.dordania.play.util.configuration;

import akka.actor.ActorSystem;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.libs.Json;
import play.libs.ws.WSClient;
import play.libs.ws.WSResponse;

import ru.dordania.play.util.model.configuration.Configuration;

import scala.concurrent.duration.FiniteDuration;

public class ConfigurationUtil {

    private static final Logger logger = LoggerFactory.getLogger(ConfigurationUpdater.class);

    public ConfigurationItemHolder getConfigurationItem(@NotNull String itemName) {
        return new ConfigurationItemHolder(itemName, ConfigurationCache.INSTANCE);
    }

    /**
     * The named item must hold properties text, and each interface method reads one key from it,
     * e.g. getTimeout() reads "timeout". configurationInterface must be an interface, because
     * Proxy.newProxyInstance rejects classes. A new handler and proxy are built on each call.
     */
    public <C> C getConfigurationInterface(@NotNull String name, @NotNull Class<? extends C> configurationInterface) {
        final ConfigurationInvocationHandler handler = new ConfigurationInvocationHandler(getConfigurationItem(name), configurationInterface);

        return (C) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{configurationInterface}, handler);
    }

    public void scheduleConfigRefreshThread(long delayMs,
                                            long frequencyMs,
                                            String configServiceUpdateUrl,
                                            String application,
                                            String environment,
                                            WSClient wsClient,
                                            ActorSystem system) {
        FiniteDuration delay = FiniteDuration.create(delayMs, TimeUnit.MILLISECONDS);
        FiniteDuration interval = FiniteDuration.create(frequencyMs, TimeUnit.MILLISECONDS);

        Runnable updater = new ConfigurationUpdater(configServiceUpdateUrl, application, environment, wsClient);
        // Runs the updater first after delay and then every interval on the actor system's
        // dispatcher. The Cancellable returned by schedule is not kept.
        system.scheduler().schedule(delay, interval, updater, system.dispatcher());
    }

    public void initConfiguration(String configServiceUrl, String application, String environment, boolean exitOnFailure, WSClient wsClient) {
        // Unlike the updater, this request sends no since parameter.
        CompletionStage<WSResponse> wsPromise = wsClient.url(configServiceUrl)
                .setQueryParameter("app_name", application)
                .setQueryParameter("env_name", environment)
                .get();
        // A non-200 status is turned into an exception so it reaches the same exceptionally
        // handler as network and JSON errors.
        wsPromise.thenApplyAsync(wsResponse -> {
            if (wsResponse.getStatus() == 200) {
                JsonNode jsonNode = wsResponse.asJson();
                return Json.fromJson(jsonNode, Configuration.class);
            } else {
                throw new IllegalStateException("Unexpected response status on getting configuration " + wsResponse.getStatus());
            }
        }).thenAccept(ConfigurationCache.INSTANCE::applyConfiguration).exceptionally(e -> {
            logger.error("Unexpected error on getting the configuration", e);
            // With exitOnFailure the JVM exits with status 1. Otherwise the cache stays as it was,
            // and only a scheduled updater can fill it later.
            if (exitOnFailure) {
                System.exit(1);
            }
            return null;
        });
    }


}
