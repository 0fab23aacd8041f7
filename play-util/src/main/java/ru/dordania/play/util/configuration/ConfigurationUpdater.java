/*
 * Scheduled task that asks the configuration service for changes since the cache's last update and
 * merges any newer configuration into ConfigurationCache. run only sends the request; the response
 * is handled asynchronously when it arrives. Non-200 statuses, stale payloads and failures are
 * logged inside the future chain, so they never reach the scheduler that calls run.
 */
package ru.dordania.play.util.configuration;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.libs.Json;
import play.libs.ws.WSClient;
import play.libs.ws.WSResponse;

import ru.dordania.play.util.model.configuration.Configuration;

public class ConfigurationUpdater implements Runnable {

    private final static Logger logger = LoggerFactory.getLogger(ConfigurationUpdater.class);

    private final String configServiceUrl;
    private final String application;
    private final String environment;
    private final WSClient wsClient;

    ConfigurationUpdater(String configServiceUrl, String application, String environment, WSClient wsClient) {
        this.configServiceUrl = configServiceUrl;
        this.application = application;
        this.environment = environment;
        this.wsClient = wsClient;
    }

    @Override
    public void run() {
        // Captured before the request so the response is compared against the same timestamp that
        // was sent as since. It stays 0 until a configuration with items has been applied.
        final long lastUpdate = ConfigurationCache.INSTANCE.getLastUpdate();
        CompletionStage<WSResponse> wsPromise = wsClient.url(configServiceUrl)
                .setQueryParameter("since", String.valueOf(lastUpdate))
                .setQueryParameter("app_name", this.application)
                .setQueryParameter("env_name", this.environment)
                .get();
        wsPromise.thenAccept(wsResponse -> {
            if (wsResponse.getStatus() == 200) {
                JsonNode jsonNode = wsResponse.asJson();
                Configuration configuration = Json.fromJson(jsonNode, Configuration.class);
                // Only a strictly newer lastUpdate is applied. An equal or older one, or a null
                // result from the JSON mapping, is logged at info and dropped.
                if (configuration != null && configuration.getLastUpdate() > lastUpdate) {
                    ConfigurationCache.INSTANCE.applyConfiguration(configuration);
                } else {
                    logger.info("Nothing to update from configuration : {} regarding previous update date : {}", configuration, lastUpdate);
                }
            } else {
                logger.warn("Unexpected status code : {} of response to configuration update request", wsResponse.getStatus());
            }
        }).exceptionally(throwable -> {
            // Returning null completes the chain normally, so a failed fetch or mapping error is
            // only logged and the next scheduled run tries again.
            logger.error("Unexpected error on configuration update", throwable);
            return null;
        });
    }
}
