package ru.dordania.play.util.model.configuration;

import java.util.List;

/**
 * The configuration service's answer: the items changed since the requested time, and the time of
 * the latest change.
 */
public class Configuration {

    private List<ConfigurationItem> items;
    private long lastUpdate;

    public List<ConfigurationItem> getItems() {
        return items;
    }

    public void setItems(List<ConfigurationItem> items) {
        this.items = items;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
