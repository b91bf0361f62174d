/*
 * Gives integration tests an HTTP client for the running service plus fixture builders. Before
 * each test every public table is truncated. Tests then build data only through the API:
 * createBlock, then createInterval or createIntervals, then number calls. Ids are read back from
 * JSON responses, so each step feeds the next.
 */
package mc.monacotelecom.tecrep.resources;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Runs the whole service against the PostgreSQL database "test", emptied before each test, and
 * calls it through HTTP. Fixtures: block 377/3776 with numbers of 11 digits, a system interval
 * 37760000000-37760000006 whose numbers are generated, and an empty non-system interval
 * 37761000000-37761000099.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class ApiTest {

    protected static final String NUMBERS = "/api/v2/numbers";

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    private ObjectMapper objectMapper;

    @BeforeEach
    void emptyDatabase() {
        // string_agg joins every table name of the public schema into one comma-separated list, so
        // new tables are emptied without listing them.
        String tables = jdbc.queryForObject(
                "select string_agg(table_name, ', ') from information_schema.tables where table_schema = 'public'", String.class);
        // Restart identity resets the tables' owned sequences and cascade also clears tables that
        // reference them, so every test starts from the same empty state.
        jdbc.execute("truncate table " + tables + " restart identity cascade");
    }

    protected ResultActions call(HttpMethod method, String url, Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(method, url);
        if (body != null) {
            // A body is serialised to JSON only when given, so get and delete send none.
            request.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
        }
        return mvc.perform(request);
    }

    protected ResultActions get(String url) throws Exception {
        return call(HttpMethod.GET, url, null);
    }

    protected ResultActions post(String url, Object body) throws Exception {
        return call(HttpMethod.POST, url, body);
    }

    protected ResultActions put(String url, Object body) throws Exception {
        return call(HttpMethod.PUT, url, body);
    }

    protected ResultActions patch(String url, Object body) throws Exception {
        return call(HttpMethod.PATCH, url, body);
    }

    protected ResultActions delete(String url) throws Exception {
        return call(HttpMethod.DELETE, url, null);
    }

    protected static long read(ResultActions result, String path) throws Exception {
        // This Number is java.lang.Number. JsonPath returns Integer or Long depending on the
        // value's size, so the cast covers both.
        return ((Number) JsonPath.read(result.andReturn().getResponse().getContentAsString(), path)).longValue();
    }

    protected long createBlock() throws Exception {
        // Checks for 201 before reading, so a failed creation fails the test rather than producing
        // a bad id.
        return read(post("/api/v2/blocks", Map.of("countryCode", 377, "localPrefix", 0, "blockPrefix", 3776, "length", 11,
                "operator", "MT")).andExpect(status().isCreated()), "$.blockId");
    }

    protected long createInterval(long blockId, long first, long last, boolean system) throws Exception {
        // Every interval shares the activity, portability, pool code and offer type shown; only
        // the bounds and system flag vary.
        return read(post("/api/v2/intervals", Map.of("blockId", blockId, "firstNumber", first, "lastNumber", last,
                "activity", "MOBILE", "system", system, "portability", true, "inventoryPoolCode", "POOL", "offerType", "PREPAID"))
                .andExpect(status().isCreated()), "$.intervalId");
    }

    /**
     * The system interval spans 7 numbers, 0 through 6 inclusive, and the other spans 100.
     */
    protected void createIntervals() throws Exception {
        long blockId = createBlock();
        createInterval(blockId, 37760000000L, 37760000006L, true);
        createInterval(blockId, 37761000000L, 37761000099L, false);
    }

    protected ResultActions addNumber(String number) throws Exception {
        return post(NUMBERS, Map.of("number", number, "status", "AVAILABLE")).andExpect(status().isCreated());
    }

    /**
     * For example, number "37761000005" with action "x" sends PATCH
     * /api/v2/numbers/37761000005/actions/x.
     */
    protected ResultActions numberAction(String number, String action, Object body) throws Exception {
        return patch(NUMBERS + "/" + number + "/actions/" + action, body);
    }
}
