/*
 * Tests the static config lookups against TypedConfigs registered in ConfigManager's shared
 * instance. ConfigAccessor and ConfigFlags take a config name and a category string ("oper",
 * "maint" or "alltype") and return values from the matching ConfigOptions. When the name is
 * unregistered, the category is unknown or that category's options were never set, they return
 * fixed defaults. GlobalSettings lists the registered names.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.api.ConfigAccessor;
import app.config.api.ConfigFlags;
import app.config.api.GlobalSettings;
import app.config.model.ConfigManager;
import app.config.model.ConfigOptions;
import app.config.model.TypedConfigs;

import java.util.List;

import org.junit.Test;

public class ConfigApiTest {

    @Test
    public void answersFromTheTypedConfigsOfTheManager() {
        ConfigOptions oper = new ConfigOptions();
        oper.setToken("oper-token");
        oper.setMaxRetries(3);
        oper.getItemConfig().value = "v1";
        oper.getItemConfig().setEnabled(true);
        ConfigOptions maint = new ConfigOptions();
        maint.setToken("maint-token");
        TypedConfigs both = new TypedConfigs("both");
        both.setOperConfig(oper);
        both.setMaintConfig(maint);
        TypedConfigs maintOnly = new TypedConfigs("maintOnly");
        maintOnly.setMaintConfig(maint);
        // Registrations go into the process-wide manager and are never removed, so other names may
        // be there too; hence containsAll rather than equals.
        ConfigManager.getInstance().putTypedConfig("both", both);
        ConfigManager.getInstance().putTypedConfig("maintOnly", maintOnly);

        assertEquals("oper-token", ConfigAccessor.getToken("both", "oper"));
        assertEquals(3, ConfigAccessor.getMaxRetries("both", "oper"));
        assertEquals("maint-token", ConfigAccessor.getToken("both", "maint"));
        assertTrue(ConfigFlags.isItemEnabled("both", "oper"));
        assertEquals("v1", ConfigFlags.getItemValue("both", "oper"));
        // "alltype": oper when it is set, else maint
        assertEquals("oper-token", ConfigAccessor.getToken("both", "alltype"));
        assertEquals("maint-token", ConfigAccessor.getToken("maintOnly", "alltype"));
        assertTrue(GlobalSettings.getConfigNames().containsAll(List.of("both", "maintOnly")));
        // The retry backoff reads 10 although nothing in this test sets it.
        assertEquals(10, GlobalSettings.getRetryBackoff());
    }

    @Test
    public void missingTypesCategoriesAndRecordsGiveTheDefaults() {
        // Registered, but with neither oper nor maint options set.
        ConfigManager.getInstance().putTypedConfig("empty", new TypedConfigs("empty"));
        // Four ways to reach the defaults: a name never registered, a registered name with no oper
        // options, "alltype" with neither oper nor maint set, and a category no lookup knows.
        for (String[] key : new String[][]{{"unregistered", "oper"}, {"empty", "oper"}, {"empty", "alltype"}, {"empty", "nosuch"}}) {
            assertEquals(10, ConfigAccessor.getMaxRetries(key[0], key[1]));
            assertEquals(7, ConfigAccessor.getPollInterval(key[0], key[1]));
            assertTrue(ConfigAccessor.isCacheEnabled(key[0], key[1]));
            assertTrue(ConfigAccessor.isUploadEnabled(key[0], key[1]));
            assertFalse(ConfigAccessor.isDebugOnly(key[0], key[1]));
            assertEquals("", ConfigAccessor.getToken(key[0], key[1]));
            assertEquals("", ConfigAccessor.getEndpoint(key[0], key[1]));
            // Headers have no default value and come back null.
            assertNull(ConfigAccessor.getHeaders(key[0], key[1]));
            assertFalse(ConfigFlags.isItemEnabled(key[0], key[1]));
            assertFalse(ConfigFlags.isLogEnabled(key[0], key[1]));
            assertEquals("", ConfigFlags.getItemValue(key[0], key[1]));
        }
    }
}
