/*
 * Drives ConfigurationUtil through the static ConfigurationCache.INSTANCE: each test pushes a
 * Configuration with apply, then reads the values back as item holders or through a proxied
 * interface. The cache is shared by all tests, so each test uses its own key prefix to keep its
 * items apart from the others'.
 */
package ru.dordania.play.util.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import ru.dordania.play.util.configuration.parsers.IConfigurationValueParser;
import ru.dordania.play.util.model.configuration.Configuration;
import ru.dordania.play.util.model.configuration.ConfigurationItem;

public class ConfigurationTest {

    private final ConfigurationUtil configurationUtil = new ConfigurationUtil();

    /**
     * Each getter reads the key named by its method name without "get", first letter lower-cased
     * (getRetries reads retries); name(), which has no get prefix, reads key name.
     */
    public interface Limits {
        int getRetries();

        /**
         * The test text has no timeout key, so the default "7" is parsed.
         */
        @Config(defaultValue = "7")
        int getTimeout();

        /**
         * The named parser replaces the one chosen by return type, so mode=fast reads as FAST.
         */
        @Config(parser = Upper.class)
        String getMode();

        List<Long> getIds();

        Set<Integer> getPorts();

        String name();
    }

    /**
     * Public and static, so its implicit public no-argument constructor can be called.
     */
    public static class Upper implements IConfigurationValueParser<String> {
        @Override
        public String parseValue(String value, String defaultValue) {
            return value == null ? defaultValue : value.toUpperCase();
        }
    }

    /**
     * Arguments come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at i
     * + 1.
     */
    private static void apply(long lastUpdate, String... namesAndValues) {
        Configuration configuration = new Configuration();
        configuration.setLastUpdate(lastUpdate);
        // Must be a mutable list, since items are added through getItems below.
        configuration.setItems(new ArrayList<>());
        for (int i = 0; i < namesAndValues.length; i += 2) {
            ConfigurationItem item = new ConfigurationItem();
            item.setName(namesAndValues[i]);
            item.setValue(namesAndValues[i + 1]);
            configuration.getItems().add(item);
        }
        ConfigurationCache.INSTANCE.applyConfiguration(configuration);
    }

    @Test
    public void itemHolderReadsMissingEmptyAndMalformedValues() {
        apply(10, "holder.empty", "", "holder.bad", "12x", "holder.number", "42");

        ConfigurationItemHolder missing = configurationUtil.getConfigurationItem("holder.missing");
        // For a missing key the boxed getters give null and the default-taking getters give their
        // default.
        assertNull(missing.getValueAsInteger());
        assertEquals(5, missing.getValueAsInt(5));
        assertNull(missing.getValueAsBoolean());

        ConfigurationItemHolder empty = configurationUtil.getConfigurationItem("holder.empty");
        assertNull(empty.getValueAsLong());
        assertEquals(6L, empty.getValueAsLong(6L));
        // Empty text counts as missing for long and boolean reads.
        assertEquals(true, empty.getValueAsBoolean(true));

        ConfigurationItemHolder bad = configurationUtil.getConfigurationItem("holder.bad");
        // The default-taking int getter falls back to 5 on malformed text instead of throwing.
        assertEquals(5, bad.getValueAsInt(5));
        // The boolean getter reads "12x" as false, not as its default true.
        assertFalse(bad.getValueAsBoolean(true));
        try {
            bad.getValueAsInteger();
            fail("malformed Integer");
        } catch (IllegalStateException expected) {
        }

        assertEquals(Integer.valueOf(42), configurationUtil.getConfigurationItem("holder.number").getValueAsInteger());
    }

    @Test
    public void interfaceReadsOneKeyPerGetter() {
        // The whole item value is properties text, one key per getter.
        apply(20, "proxy.limits", "retries=3\nmode=fast\nids=1, ,2\nports=80,80, 443\nname=main");
        Limits limits = configurationUtil.getConfigurationInterface("proxy.limits", Limits.class);

        assertEquals(3, limits.getRetries());
        assertEquals(7, limits.getTimeout());
        assertEquals("FAST", limits.getMode());
        assertEquals(Arrays.asList(1L, 2L), limits.getIds());
        assertEquals(new LinkedHashSet<>(Arrays.asList(80, 443)), limits.getPorts());
        assertEquals("main", limits.name());

        // Replacing the text changes what the proxy made earlier returns, so values are read at
        // each call rather than when the proxy is created.
        apply(21, "proxy.limits", "retries=three");
        try {
            limits.getRetries();
            fail("malformed int");
        } catch (IllegalStateException expected) {
        }
        // The new text has no ids key, so the list parser returns its null default, not an empty
        // list.
        assertNull(limits.getIds());
    }

    @Test
    public void cacheMergesUpdatesAndMovesLastUpdateOnlyWithItems() {
        apply(100, "merge.a", "1", "merge.b", "2");
        // Only merge.b is sent; merge.a keeps its earlier value because items are merged, not
        // replaced.
        apply(200, "merge.b", "3");
        assertEquals("1", ConfigurationCache.INSTANCE.getValue("merge.a"));
        assertEquals("3", ConfigurationCache.INSTANCE.getValue("merge.b"));
        assertEquals(200, ConfigurationCache.INSTANCE.getLastUpdate());

        Configuration nothing = new Configuration();
        nothing.setItems(Collections.emptyList());
        nothing.setLastUpdate(300);
        // An empty item list leaves lastUpdate at 200 even though 300 is later.
        ConfigurationCache.INSTANCE.applyConfiguration(nothing);
        assertEquals(200, ConfigurationCache.INSTANCE.getLastUpdate());
    }
}
