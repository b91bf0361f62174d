/*
 * Exercises the block-number REST endpoints end to end: create, read, list, search, update, delete
 * and revision history. Each test builds its own block with createBlock. Where a rule depends on
 * attached intervals, the test adds one with createInterval and repeats the same request, so each
 * rule is checked once without intervals and once with them.
 */
package mc.monacotelecom.tecrep.resources;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class BlockNumberApiTest extends ApiTest {

    private static final String BLOCKS = "/api/v2/blocks";
    /**
     * Body for the PUT requests. It keeps prefix 3776 but moves the operator from MT to OTHER, so
     * the operator in a response shows whether the update was applied.
     */
    private static final Map<String, Object> CHANGED_BLOCK = Map.of("countryCode", 377, "localPrefix", 0, "blockPrefix", 3776,
            "length", 11, "operator", "OTHER");

    @Test
    void createReadListAndSearchBlocks() throws Exception {
        // A fresh block reads back with prefix 3776 and operator MT. The list counts exactly one
        // block, so prefix alone and country code alone each find it, while adding country code 33
        // finds none because the filters combine.
        long id = createBlock();
        get(BLOCKS + "/" + id).andExpect(status().isOk()).andExpect(jsonPath("$.blockPrefix").value(3776))
                .andExpect(jsonPath("$.operator").value("MT"));
        get(BLOCKS + "/999").andExpect(status().isNotFound())
                .andExpect(jsonPath("$.message").value("Block number 999 not found"));
        get(BLOCKS + "?size=5").andExpect(jsonPath("$.totalElements").value(1));
        get(BLOCKS + "/search?blockPrefix=3776").andExpect(jsonPath("$.content", hasSize(1)));
        get(BLOCKS + "/search?countryCode=377").andExpect(jsonPath("$.content", hasSize(1)));
        get(BLOCKS + "/search?blockPrefix=3776&countryCode=33").andExpect(jsonPath("$.content", hasSize(0)));
    }

    @Test
    void updateIsRefusedWhileTheBlockHoldsIntervals() throws Exception {
        long id = createBlock();
        // The first update succeeds because no interval exists yet. The response keeps the same
        // blockId, so PUT edits the block in place.
        put(BLOCKS + "/" + id, CHANGED_BLOCK).andExpect(status().isOk()).andExpect(jsonPath("$.blockId").value(id))
                .andExpect(jsonPath("$.operator").value("OTHER"));
        // This interval lies under the 3776 prefix; once it exists, the identical PUT is refused
        // with 400.
        createInterval(id, 37761000000L, 37761000009L, false);
        put(BLOCKS + "/" + id, CHANGED_BLOCK).andExpect(status().isBadRequest());
    }

    @Test
    void deleteIsRefusedForUnknownBlocksAndBlocksWithIntervals() throws Exception {
        // An unknown id gives 404 before any interval rule applies.
        delete(BLOCKS + "/999").andExpect(status().isNotFound());
        long withInterval = createBlock();
        createInterval(withInterval, 37761000000L, 37761000009L, false);
        delete(BLOCKS + "/" + withInterval).andExpect(status().isBadRequest());
        // A second block with no intervals can be deleted, and reading it afterwards gives 404.
        long empty = createBlock();
        delete(BLOCKS + "/" + empty).andExpect(status().isOk());
        get(BLOCKS + "/" + empty).andExpect(status().isNotFound());
    }

    @Test
    void revisionsShowEachStateOfTheBlockWithItsAuthor() throws Exception {
        // Creation plus one update gives two revisions, oldest first: index 0 holds operator MT
        // and index 1 holds OTHER, along with its author and a date.
        long id = createBlock();
        put(BLOCKS + "/" + id, CHANGED_BLOCK).andExpect(status().isOk());
        get(BLOCKS + "/" + id + "/revisions").andExpect(jsonPath("$.content", hasSize(2)))
                .andExpect(jsonPath("$.content[0].entity.operator").value("MT"))
                .andExpect(jsonPath("$.content[1].entity.operator").value("OTHER"))
                .andExpect(jsonPath("$.content[1].author").value("test-user"))
                .andExpect(jsonPath("$.content[1].date").isNotEmpty());
    }
}
