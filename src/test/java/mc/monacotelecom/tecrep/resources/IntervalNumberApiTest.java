/*
 * Exercises the interval endpoints: adding an interval with bound checks against its block,
 * reading and searching, updating, and deleting it together with its numbers and ranges. Tests mix
 * HTTP assertions with direct SQL through jdbc on the number and number_aud tables, so both the
 * response and what was stored, including audit revisions, are checked. A system interval fills
 * the number table when created and a non-system one leaves it empty, and several tests build one
 * of each to rely on that difference.
 */
package mc.monacotelecom.tecrep.resources;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IntervalNumberApiTest extends ApiTest {

    private static final String INTERVALS = "/api/v2/intervals";

    @Test
    void addIntervalChecksItsBoundsAgainstTheBlock() throws Exception {
        long blockId = createBlock();
        // Each pair gets 400. The first has a ten-digit first number, the second lies under prefix
        // 3775 rather than 3776, and the third has its first number above its last.
        for (long[] bounds : new long[][] {{3776000000L, 37760000009L}, {37750000000L, 37750000009L}, {37760000009L, 37760000000L}}) {
            post(INTERVALS, Map.of("blockId", blockId, "firstNumber", bounds[0], "lastNumber", bounds[1]))
                    .andExpect(status().isBadRequest());
        }
        // Valid bounds on a missing block id give 404 rather than 400.
        post(INTERVALS, Map.of("blockId", 999, "firstNumber", 37760000000L, "lastNumber", 37760000009L))
                .andExpect(status().isNotFound());
        // A non-system interval (flag false) is accepted but, as the count shows, creates no
        // numbers.
        createInterval(blockId, 37761000000L, 37761000099L, false);
        assertThat(jdbc.queryForObject("select count(*) from number", Long.class)).isZero();
    }

    @Test
    void systemIntervalGeneratesItsNumbersInBatchesUnderOneRevision() throws Exception {
        // The system interval 37760000000..37760000006 spans seven numbers. Each one is stored
        // AVAILABLE with the default vanity, nature, activity, pool and offer values named in the
        // query.
        createInterval(createBlock(), 37760000000L, 37760000006L, true);
        assertThat(jdbc.queryForObject("select count(*) from number where status = 'AVAILABLE' and vanity_category = 'STANDARD' "
                + "and nature = 'MAIN' and activity = 'MOBILE' and inventory_pool_code = 'POOL' and offer_type = 'PREPAID'", Long.class))
                .isEqualTo(7);
        get(NUMBERS + "/local/060000006").andExpect(jsonPath("$.number").value("37760000006"));
        // All seven inserts share a single audit revision even though generation runs in batches.
        // revtype 0 marks an insert, so there are seven insert rows, and one number's history has
        // just one entry.
        assertThat(jdbc.queryForList("select distinct rev from number_aud", Integer.class)).hasSize(1);
        assertThat(jdbc.queryForObject("select count(*) from number_aud where revtype = 0", Long.class)).isEqualTo(7);
        get(NUMBERS + "/37760000003/revisions").andExpect(jsonPath("$.content", hasSize(1)))
                .andExpect(jsonPath("$.content[0].author").value("test-user"));
    }

    @Test
    void readAndSearchIntervals() throws Exception {
        long blockId = createBlock();
        // The system interval holds three numbers and the other none. Both sit under the same
        // block, and the combined search by block, activity MOBILE and portability true expects
        // both.
        long system = createInterval(blockId, 37760000000L, 37760000002L, true);
        createInterval(blockId, 37761000000L, 37761000099L, false);
        get(INTERVALS + "/" + system).andExpect(jsonPath("$.system").value(true))
                .andExpect(jsonPath("$.blockNumber.blockId").value(blockId));
        get(INTERVALS + "/999").andExpect(status().isNotFound());
        get(INTERVALS).andExpect(jsonPath("$.totalElements").value(2));
        get(INTERVALS + "/search?firstNumber=37760000000").andExpect(jsonPath("$.content[0].intervalId").value(system));
        get(INTERVALS + "/search?blockNumberId=" + blockId + "&activity=MOBILE&portability=true").andExpect(jsonPath("$.totalElements").value(2));
        get(INTERVALS + "/search?system=false").andExpect(jsonPath("$.content[0].firstNumber").value(37761000000L));
        get(INTERVALS + "/search?activity=FIXED").andExpect(jsonPath("$.totalElements").value(0));
    }

    @Test
    void updateIsRefusedWhileTheIntervalHoldsNumbers() throws Exception {
        long blockId = createBlock();
        long system = createInterval(blockId, 37760000000L, 37760000002L, true);
        long empty = createInterval(blockId, 37761000000L, 37761000099L, false);
        // This body shrinks the empty interval to 37761000000..37761000049 and makes it FIXED. Its
        // intervalId names the system interval, yet the response keeps the path id, so the path
        // decides which interval changes.
        Map<String, Object> changed = Map.of("firstNumber", 37761000000L, "lastNumber", 37761000049L, "activity", "FIXED",
                "system", false, "blockNumber", Map.of("blockId", blockId), "intervalId", system);
        put(INTERVALS + "/" + empty, changed).andExpect(status().isOk()).andExpect(jsonPath("$.intervalId").value(empty))
                .andExpect(jsonPath("$.lastNumber").value(37761000049L));
        // An unknown id gives 404, and the list count staying at two shows that no interval was
        // inserted instead.
        put(INTERVALS + "/999", changed).andExpect(status().isNotFound());
        get(INTERVALS).andExpect(jsonPath("$.totalElements").value(2));
        // The same body sent to the system interval, which holds three numbers, is refused with
        // 400.
        put(INTERVALS + "/" + system, changed).andExpect(status().isBadRequest());
    }

    @Test
    void deleteRemovesTheNumbersAndTheirRanges() throws Exception {
        delete(INTERVALS + "/999").andExpect(status().isNotFound());
        long interval = createInterval(createBlock(), 37761000000L, 37761000099L, false);
        // Ports in two numbers of the interval as one range, then adds and books a third, so the
        // interval holds both a range and a booked number.
        post("/api/v2/ranges/with-numbers", Map.of("action", "portIn", "mainNumber", "37761000001",
                "numbers", List.of("37761000001", "37761000002"))).andExpect(status().isCreated());
        addNumber("37761000003");
        numberAction("37761000003", "book", Map.of()).andExpect(status().isOk());
        // Deletion is refused while 37761000003 is booked. Once the number is freed, deletion
        // succeeds and removes every number and the range, which is read back as id 1.
        delete(INTERVALS + "/" + interval).andExpect(status().isBadRequest());
        numberAction("37761000003", "free", Map.of()).andExpect(status().isOk());
        delete(INTERVALS + "/" + interval).andExpect(status().isOk());
        assertThat(jdbc.queryForObject("select count(*) from number", Long.class)).isZero();
        get("/api/v2/ranges/1").andExpect(status().isNotFound());
        get(INTERVALS + "/" + interval).andExpect(status().isNotFound());
    }
}
