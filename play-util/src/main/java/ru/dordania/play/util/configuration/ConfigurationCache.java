/*
 * Process-wide store of configuration item values keyed by name. It is filled by
 * applyConfiguration from both the initial load and the periodic updater, and read through
 * ConfigurationItemHolder. Items are merged: new names are added and existing ones overwritten,
 * but none are ever removed.
 */
package ru.dordania.play.util.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.dordania.play.util.model.configuration.Configuration;
import ru.dordania.play.util.model.configuration.ConfigurationItem;

public class ConfigurationCache {

    static final ConfigurationCache INSTANCE = new ConfigurationCache();

    private Map<String, String> cachedItems = new ConcurrentHashMap<>(128);
    /**
     * Written from response callbacks and read when the next update request is built, possibly on
     * a different thread.
     */
    private volatile long lastUpdate = 0;

    private ConfigurationCache() {
    }

    void applyConfiguration(Configuration configuration) {
        // A null or empty item list changes nothing, not even lastUpdate, so the next poll sends
        // the same since value.
        if (configuration.getItems() != null && !configuration.getItems().isEmpty()) {
            for (ConfigurationItem configurationItem : configuration.getItems()) {
                cachedItems.put(configurationItem.getName(), configurationItem.getValue());
            }
            lastUpdate = configuration.getLastUpdate();
        }
    }

    String getValue(String name) {
        return cachedItems.get(name);
    }

    long getLastUpdate() {
        return lastUpdate;
    }
}
