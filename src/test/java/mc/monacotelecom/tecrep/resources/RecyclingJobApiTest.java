/*
 * Tests the recycling job configuration endpoints. The add helper posts a MOBILE PREPAID
 * configuration with 30 days and returns its id. The tests then read configurations back, replace
 * one with PUT, and search by operation, enabled, activity and offerType. searchConfigurations
 * counts only the three it adds, so no other configurations may be stored when it starts.
 */
package mc.monacotelecom.tecrep.resources;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RecyclingJobApiTest extends ApiTest {

    private static final String JOBS = "/api/v2/recycling-jobs";

    /**
     * Only the pool, the operation and the enabled flag vary. Activity, offerType and days are
     * fixed, which the search totals rely on.
     */
    private long add(String pool, String operation, boolean enabled) throws Exception {
        return read(post(JOBS, Map.of("inventoryPool", pool, "activity", "MOBILE", "offerType", "PREPAID", "operation", operation,
                "days", 30, "enabled", enabled)).andExpect(status().isCreated()), "$.id");
    }

    @Test
    void addAConfigurationAndReadItBack() throws Exception {
        long id = add("P1", "AVAILABLE", true);
        get(JOBS + "/" + id).andExpect(jsonPath("$.inventoryPool").value("P1")).andExpect(jsonPath("$.operation").value("AVAILABLE"))
                .andExpect(jsonPath("$.days").value(30)).andExpect(jsonPath("$.enabled").value(true))
                .andExpect(jsonPath("$.activity").value("MOBILE")).andExpect(jsonPath("$.offerType").value("PREPAID"));
        get(JOBS + "/999").andExpect(status().isNotFound());
    }

    @Test
    void updateAConfiguration() throws Exception {
        long id = add("P1", "AVAILABLE", true);
        // A PUT keeps the id and replaces the sent fields. The new values are read back with a
        // GET.
        put(JOBS + "/" + id, Map.of("inventoryPool", "P2", "activity", "FIXED", "operation", "DELETE", "days", 10, "enabled", false))
                .andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.operation").value("DELETE"));
        get(JOBS + "/" + id).andExpect(jsonPath("$.inventoryPool").value("P2")).andExpect(jsonPath("$.enabled").value(false))
                .andExpect(jsonPath("$.days").value(10));
        // An unknown id gives 404 and does not create a configuration.
        put(JOBS + "/999", Map.of("operation", "DELETE")).andExpect(status().isNotFound());
    }

    @Test
    void searchConfigurations() throws Exception {
        // Of the three configurations, only P2 is both DELETE and enabled. All three share MOBILE
        // PREPAID, and none is FIXED.
        add("P1", "AVAILABLE", true);
        add("P2", "DELETE", true);
        add("P3", "DELETE", false);
        get(JOBS + "/search?operation=DELETE&enabled=true").andExpect(jsonPath("$.content[*].inventoryPool", contains("P2")));
        get(JOBS + "/search?activity=MOBILE&offerType=PREPAID").andExpect(jsonPath("$.totalElements").value(3));
        get(JOBS + "/search?activity=FIXED").andExpect(jsonPath("$.totalElements").value(0));
    }
}
