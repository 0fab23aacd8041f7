package ru.dordania.play.util.model.configuration;

/**
 * One named configuration value as the configuration service sends it.
 */
public class ConfigurationItem {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
