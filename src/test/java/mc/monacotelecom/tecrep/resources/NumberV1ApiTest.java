/*
 * Tests the version 1 number endpoints, which apply rules much like version 2 but return HATEOAS
 * models. Paged lists wrap their content in _embedded.numberDtoList and report counts under page.
 * createIntervals runs before each test, giving seven system numbers 37760000000..37760000006 and
 * an empty non-system interval starting at 37761000000. The version 2 NUMBERS paths are reused to
 * check what version 1 calls stored.
 */
package mc.monacotelecom.tecrep.resources;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NumberV1ApiTest extends ApiTest {

    private static final String V1 = "/api/v1/numbers";

    @BeforeEach
    void intervals() throws Exception {
        createIntervals();
    }

    /**
     * Adds one AVAILABLE number through version 1 and expects 201.
     */
    private void addV1(String number) throws Exception {
        post(V1, Map.of("number", number, "status", "AVAILABLE")).andExpect(status().isCreated());
    }

    @Test
    void addNumberComputesItsLocalNumber() throws Exception {
        // The response nests the interval and its block. The version 2 local lookup of 061000001
        // then finds the number, so its local number was filled in.
        post(V1, Map.of("number", "37761000001", "status", "AVAILABLE")).andExpect(status().isCreated())
                .andExpect(jsonPath("$.intervalNumber.blockNumber.activity").value("MOBILE"))
                .andExpect(jsonPath("$.events", hasItem("book")));
        get(NUMBERS + "/local/061000001").andExpect(status().isOk());
        // Refused here: a duplicate, a number in no interval, BOOKED, and ASSIGNED without a
        // serviceId. ASSIGNED with serviceId 3 is created.
        post(V1, Map.of("number", "37761000001", "status", "AVAILABLE")).andExpect(status().isBadRequest());
        post(V1, Map.of("number", "37799999999", "status", "AVAILABLE")).andExpect(status().isBadRequest());
        post(V1, Map.of("number", "37761000002", "status", "BOOKED")).andExpect(status().isBadRequest());
        post(V1, Map.of("number", "37761000002", "status", "ASSIGNED")).andExpect(status().isBadRequest());
        post(V1, Map.of("number", "37761000002", "status", "ASSIGNED", "serviceId", 3)).andExpect(status().isCreated())
                .andExpect(jsonPath("$.serviceId").value(3));
        // The row is removed straight in SQL, so the 400 that follows comes from the system
        // interval rather than from a duplicate.
        jdbc.update("delete from number where number = '37760000006'");
        post(V1, Map.of("number", "37760000006", "status", "AVAILABLE")).andExpect(status().isBadRequest());
    }

    @Test
    void addExternalNumbersAsPortedIn() throws Exception {
        // Both numbers are created PORTEDIN.
        post(V1 + "/external", Map.of("numbers", List.of("37761000010", "37761000011")))
                .andExpect(jsonPath("$[*].status", contains("PORTEDIN", "PORTEDIN")));
        addV1("37761000012");
        // 37761000012 already exists as a regular number, so the whole request fails.
        post(V1 + "/external", Map.of("numbers", List.of("37761000011", "37761000012"))).andExpect(status().isBadRequest());
    }

    @Test
    void readNumbersAsHateoasModelsWithTheirActions() throws Exception {
        // The seven system numbers plus this one give eight in the page metadata.
        addV1("37761000001");
        get(V1 + "?size=3").andExpect(jsonPath("$.page.totalElements").value(8))
                .andExpect(jsonPath("$._embedded.numberDtoList[0].events").isArray());
        // The list endpoint returns only existing numbers, and gives 404 when none exist.
        post(V1 + "/list", Map.of("numbers", List.of("37761000001", "37761000002")))
                .andExpect(jsonPath("$._embedded.numberDtoList", hasSize(1)))
                .andExpect(jsonPath("$._embedded.numberDtoList[0].events", hasItem("book")));
        post(V1 + "/list", Map.of("numbers", List.of("37761000002"))).andExpect(status().isNotFound());
        // Reads the id from the lookup by number, then checks that the lookup by id returns the
        // same number with its events.
        long id = read(get(V1 + "/37761000001").andExpect(jsonPath("$.events", hasItem("book"))), "$.numberId");
        get(V1 + "/id/" + id).andExpect(jsonPath("$.number").value("37761000001")).andExpect(jsonPath("$.events", hasItem("book")));
        get(V1 + "/id/999").andExpect(status().isNotFound());
        get(V1 + "/37761000002").andExpect(status().isNotFound());
    }

    @Test
    void updateNumbersUnderTheV1Rules() throws Exception {
        addV1("37761000001");
        // PUT with orderId is refused on an AVAILABLE number. PATCH sets packId, and the later PUT
        // sets GOLD but drops packId, so PUT replaces the fields it is given.
        put(V1 + "/37761000001", Map.of("orderId", "O1")).andExpect(status().isBadRequest());
        patch(V1 + "/37761000001", Map.of("packId", "P1")).andExpect(jsonPath("$.packId").value("P1"))
                .andExpect(jsonPath("$.events", hasItem("book")));
        put(V1 + "/37761000001", Map.of("vanityCategory", "GOLD")).andExpect(jsonPath("$.vanityCategory").value("GOLD"))
                .andExpect(jsonPath("$.packId").doesNotExist());
    }

    @Test
    void setThePackIdOfANumber() throws Exception {
        addV1("37761000001");
        // packId comes from the query string; without it the call fails with 400 and the message
        // packId not valid.
        patch(V1 + "/37761000001/pack?packId=PK", null).andExpect(jsonPath("$.packId").value("PK"))
                .andExpect(jsonPath("$.events", hasItem("book")));
        patch(V1 + "/37761000001/pack", null).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("packId not valid"));
    }

    @Test
    void actionsMoveTheStatusOfANumber() throws Exception {
        addV1("37761000001");
        // book stores O1, pair is refused from BOOKED, and assign then sets serviceId 4.
        patch(V1 + "/37761000001/actions/book", Map.of("orderId", "O1")).andExpect(jsonPath("$.status").value("BOOKED"))
                .andExpect(jsonPath("$.orderId").value("O1")).andExpect(jsonPath("$.events", hasItem("assign")));
        patch(V1 + "/37761000001/actions/pair", Map.of()).andExpect(status().isBadRequest());
        patch(V1 + "/37761000001/actions/assign", Map.of("serviceId", 4)).andExpect(jsonPath("$.status").value("ASSIGNED"))
                .andExpect(jsonPath("$.serviceId").value(4));
    }

    @Test
    void revisionsAsAPagedHateoasModel() throws Exception {
        // Creation and the booking make two revisions; index 1 is the BOOKED state with its
        // author.
        long id = read(post(V1, Map.of("number", "37761000001", "status", "AVAILABLE")), "$.numberId");
        patch(V1 + "/37761000001/actions/book", Map.of("orderId", "O1")).andExpect(status().isOk());
        get(V1 + "/id/" + id + "/revisions").andExpect(jsonPath("$._embedded.revisionDTOList", hasSize(2)))
                .andExpect(jsonPath("$._embedded.revisionDTOList[1].entity.status").value("BOOKED"))
                .andExpect(jsonPath("$._embedded.revisionDTOList[1].author").value("test-user"));
    }

    @Test
    void reserveABatchThenPairIt() throws Exception {
        // Reserves two numbers of the seven in the range.
        Map<String, Object> request = Map.of("batchNumber", "B1", "quantity", 2, "status", "AVAILABLE", "vanityCategory", "STANDARD",
                "firstNumber", "37760000000", "lastNumber", "37760000006");
        post(V1 + "/batch", request).andExpect(jsonPath("$", hasSize(2)));
        // Asking for nine from a range of seven numbers is refused.
        post(V1 + "/batch", Map.of("batchNumber", "B2", "quantity", 9, "status", "AVAILABLE", "vanityCategory", "STANDARD",
                "firstNumber", "37760000000", "lastNumber", "37760000006")).andExpect(status().isBadRequest());
        // Pairing B1 returns both numbers PAIRED, and the version 2 search confirms there are two.
        patch(V1 + "/batch/B1/pair", null).andExpect(jsonPath("$[*].status", contains("PAIRED", "PAIRED")));
        get(NUMBERS + "/search?status=PAIRED").andExpect(jsonPath("$.totalElements").value(2));
    }

    /**
     * A wildcard search finds the seven AVAILABLE numbers. With action=book the match 37760000002
     * comes back BOOKED, and booking among BOOKED numbers gives 404.
     */
    @Test
    void searchNumbersAndBookTheFirst() throws Exception {
        get(V1 + "/search?number=3776000000*&status=AVAILABLE").andExpect(jsonPath("$.page.totalElements").value(7))
                .andExpect(jsonPath("$._embedded.numberDtoList[0].events", hasItem("book")));
        get(V1 + "/search?number=37760000002&action=book").andExpect(jsonPath("$._embedded.numberDtoList[0].status").value("BOOKED"));
        get(V1 + "/search?status=BOOKED&action=book").andExpect(status().isNotFound());
    }
}
