package controllers;

import java.util.List;

import ru.dordania.play.util.configuration.Config;

/**
 * The "limits" item of the configuration service, read as properties.
 */
public interface ExampleLimits {

    @Config(defaultValue = "3")
    int getRetries();

    List<String> getHosts();
}
