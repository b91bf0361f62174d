/*
 * Drives the range endpoints under /api/v2/ranges with the HTTP helpers inherited from ApiTest. It
 * checks the response status and JSON fields, and reads the numbers endpoint to see what each
 * range call did to the numbers inside the range. Each test builds its ranges with bookRange or
 * activatedRange, then covers creation, search, update, lifecycle actions, number changes,
 * deletion rules, removability and revisions. Ids returned by read are put into later URLs, so the
 * calls inside a test must stay in order. Some assertions use the literal ids 1 and 2 for the
 * first and second range made earlier in the same test.
 */
package mc.monacotelecom.tecrep.resources;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class RangeNumberApiTest extends ApiTest {

    private static final String RANGES = "/api/v2/ranges";

    /**
     * Every test starts after createIntervals, and the number-based calls below depend on the data
     * it sets up.
     */
    @BeforeEach
    void intervals() throws Exception {
        createIntervals();
    }

    /**
     * Always books with orderId O1 and asserts 201 before returning, so callers can chain more
     * matchers or read the id. Map.of throws NullPointerException on a null mainNumber, and with
     * no numbers given the list is empty.
     */
    private ResultActions bookRange(String mainNumber, String... numbers) throws Exception {
        return post(RANGES + "/with-numbers", Map.of("action", "book", "mainNumber", mainNumber, "orderId", "O1",
                "numbers", List.of(numbers))).andExpect(status().isCreated());
    }

    /**
     * Moves a three-number range (37760000000 to 37760000002, main 37760000000) through booked,
     * assigned and activated for service 7. It asserts each step and returns the range id.
     */
    private long activatedRange() throws Exception {
        long id = read(bookRange("37760000000", "37760000000", "37760000001", "37760000002"), "$.rangeId");
        patch(RANGES + "/" + id + "/actions/assign", Map.of("serviceId", 7)).andExpect(status().isOk());
        patch(RANGES + "/" + id + "/actions/activate", Map.of("serviceId", 7)).andExpect(jsonPath("$.status").value("ACTIVATED"));
        return id;
    }

    @Test
    void createAnEmptyRange() throws Exception {
        // A POST with an empty body gives an AVAILABLE range with capacity 0 that offers the book
        // event.
        post(RANGES, Map.of()).andExpect(status().isCreated()).andExpect(jsonPath("$.status").value("AVAILABLE"))
                .andExpect(jsonPath("$.capacity").value(0)).andExpect(jsonPath("$.events", hasItem("book")));
        // An extended range needs mainRangeId (400 without it), and an unknown main range gives
        // 404. A mainRangeId without extendedRange is 400. Only the last call, with both set,
        // links to range 1, the range from the first POST here.
        post(RANGES, Map.of("extendedRange", true)).andExpect(status().isBadRequest());
        post(RANGES, Map.of("extendedRange", true, "mainRangeId", 999)).andExpect(status().isNotFound());
        post(RANGES, Map.of("mainRangeId", 1)).andExpect(status().isBadRequest());
        post(RANGES, Map.of("extendedRange", true, "mainRangeId", 1)).andExpect(jsonPath("$.mainRange.rangeId").value(1));
    }

    @Test
    void createARangeFromAnActivatedNumber() throws Exception {
        // Puts a number outside any range into ACTIVATED with service 9, so that a range can be
        // built around it.
        addNumber("37761000001");
        numberAction("37761000001", "book", Map.of()).andExpect(status().isOk());
        numberAction("37761000001", "activate", Map.of("serviceId", 9)).andExpect(status().isOk());
        // The new range takes its status and serviceId from the number, and holds only that number
        // as its first number.
        post(RANGES + "/numbers/37761000001", Map.of()).andExpect(status().isCreated()).andExpect(jsonPath("$.status").value("ACTIVATED"))
                .andExpect(jsonPath("$.serviceId").value(9)).andExpect(jsonPath("$.capacity").value(1))
                .andExpect(jsonPath("$.firstNumber.number").value("37761000001"));
        // The same number is now in a range, so a second range for it is rejected. 37760000000 was
        // not added by this test and is also rejected with 400, not 404.
        post(RANGES + "/numbers/37761000001", Map.of()).andExpect(status().isBadRequest());
        post(RANGES + "/numbers/37760000000", Map.of()).andExpect(status().isBadRequest());
    }

    @Test
    void createARangeWithNumbers() throws Exception {
        // The main number need not come first. With main 37760000001, first and last are still the
        // lowest and highest of the list, 37760000000 and 37760000002. The non-main 37760000000
        // ends up BOOKED with nature DID.
        bookRange("37760000001", "37760000000", "37760000001", "37760000002").andExpect(jsonPath("$.status").value("BOOKED"))
                .andExpect(jsonPath("$.capacity").value(3)).andExpect(jsonPath("$.firstNumber.number").value("37760000000"))
                .andExpect(jsonPath("$.lastNumber.number").value("37760000002")).andExpect(jsonPath("$.mainNumber.number").value("37760000001"));
        get(NUMBERS + "/37760000000").andExpect(jsonPath("$.status").value("BOOKED")).andExpect(jsonPath("$.nature").value("DID"));
        // A continuous range can be given as firstNumber and lastNumber instead of a list. The
        // span 37761000010 to 37761000012 gives capacity 3, and the numbers join range 2, the
        // second range here.
        post(RANGES + "/with-numbers", Map.of("action", "portIn", "continuousRange", true, "mainNumber", "37761000010",
                "firstNumber", "37761000010", "lastNumber", "37761000012")).andExpect(jsonPath("$.status").value("PORTEDIN"))
                .andExpect(jsonPath("$.capacity").value(3));
        get(NUMBERS + "/37761000012").andExpect(jsonPath("$.status").value("PORTEDIN")).andExpect(jsonPath("$.rangeNumber.rangeId").value(2));
        // 37761000021 already exists as an external number, yet a port-in over 37761000020 to
        // 37761000022 still counts all three numbers.
        post(NUMBERS + "/external", Map.of("numbers", List.of("37761000021"))).andExpect(status().isCreated());
        post(RANGES + "/with-numbers", Map.of("action", "portIn", "continuousRange", true, "mainNumber", "37761000021",
                "firstNumber", "37761000020", "lastNumber", "37761000022")).andExpect(jsonPath("$.capacity").value(3));
        // An extended range can point at its main range through that range's main number instead
        // of mainRangeId.
        post(RANGES + "/with-numbers", Map.of("action", "book", "extendedRange", true, "mainNumber", "37760000001",
                "numbers", List.of("37760000003"))).andExpect(jsonPath("$.mainRange.rangeId").value(1));
        // A with-numbers request with action free is rejected.
        post(RANGES + "/with-numbers", Map.of("action", "free", "numbers", List.of("37760000004"))).andExpect(status().isBadRequest());
    }

    @Test
    void readAndSearchRanges() throws Exception {
        long main = activatedRange();
        // The extended range books 37760000004 under the activated range, named by its main
        // number. Its POST carries no orderId.
        post(RANGES + "/with-numbers", Map.of("action", "book", "extendedRange", true, "mainNumber", "37760000000",
                "numbers", List.of("37760000004"))).andExpect(status().isCreated());
        get(RANGES + "/" + main).andExpect(jsonPath("$.numbers", hasSize(3))).andExpect(jsonPath("$.events", hasItem("deactivate")));
        get(RANGES + "/999").andExpect(status().isNotFound());
        get(RANGES).andExpect(jsonPath("$.totalElements").value(2)).andExpect(jsonPath("$.content[0].events").isArray());
        get(RANGES + "/search?status=ACTIVATED&serviceId=7&extendedRange=false&continuousRange=false")
                .andExpect(jsonPath("$.content[*].rangeId", contains((int) main)));
        get(RANGES + "/search?mainRangeId=" + main + "&number=37760000004&status=BOOKED").andExpect(jsonPath("$.totalElements").value(1));
        get(RANGES + "/search?orderId=O1").andExpect(jsonPath("$.totalElements").value(0));
    }

    @Test
    void updateARangeAndItsMainNumber() throws Exception {
        long id = read(bookRange("37760000001", "37760000000", "37760000001", "37760000002"), "$.rangeId");
        // PATCH changes only the fields sent.
        patch(RANGES + "/" + id, Map.of("orderId", "O2")).andExpect(jsonPath("$.orderId").value("O2"));
        // This PUT, with serviceId 5 and extendedRange false, is rejected.
        put(RANGES + "/" + id, Map.of("serviceId", 5, "extendedRange", false)).andExpect(status().isBadRequest());
        // A PUT can move the main number to another number of the range. The former main,
        // 37760000001, then reads back with nature DID.
        put(RANGES + "/" + id, Map.of("extendedRange", false, "orderId", "O3", "mainNumber", "37760000002"))
                .andExpect(jsonPath("$.mainNumber.number").value("37760000002")).andExpect(jsonPath("$.orderId").value("O3"));
        get(NUMBERS + "/37760000001").andExpect(jsonPath("$.nature").value("DID"));
        // 37760000005 is not in the range, so it cannot become the main number.
        patch(RANGES + "/" + id, Map.of("mainNumber", "37760000005")).andExpect(status().isBadRequest());
        patch(RANGES + "/999", Map.of()).andExpect(status().isNotFound());
    }

    @Test
    void anActionOnTheRangeMovesEachOfItsNumbers() throws Exception {
        long id = read(bookRange("37760000000", "37760000000", "37760000001"), "$.rangeId");
        // Assign sets status ASSIGNED and serviceId 7 and drops the orderId. The member numbers
        // follow to ASSIGNED.
        patch(RANGES + "/" + id + "/actions/assign", Map.of("serviceId", 7)).andExpect(jsonPath("$.status").value("ASSIGNED"))
                .andExpect(jsonPath("$.serviceId").value(7)).andExpect(jsonPath("$.orderId").doesNotExist());
        get(NUMBERS + "/37760000001").andExpect(jsonPath("$.status").value("ASSIGNED"));
        // Free is rejected for an ASSIGNED range.
        patch(RANGES + "/" + id + "/actions/free", Map.of()).andExpect(status().isBadRequest());
    }

    @Test
    void changeTheNumbersOfARange() throws Exception {
        long id = read(bookRange("37760000000", "37760000000", "37760000001", "37760000002"), "$.rangeId");
        // Adding 37760000003 to 37760000000–02 keeps the range continuous, so capacity is 4.
        patch(RANGES + "/" + id + "/numbers/actions/book", Map.of("numbers", List.of("37760000003"), "orderId", "O9"))
                .andExpect(jsonPath("$.capacity").value(4)).andExpect(jsonPath("$.continuousRange").value(true));
        get(NUMBERS + "/37760000003").andExpect(jsonPath("$.status").value("BOOKED")).andExpect(jsonPath("$.nature").value("DID"));
        // Locking 37760000005 leaves 37760000004 as a gap, so capacity becomes 5 and
        // continuousRange turns false.
        patch(RANGES + "/" + id + "/numbers/actions/lockOperator", Map.of("numbers", List.of("37760000005")))
                .andExpect(jsonPath("$.capacity").value(5)).andExpect(jsonPath("$.continuousRange").value(false));
        // Freeing 37760000003 lowers capacity to 4 while the last number stays 37760000005. The
        // freed number is AVAILABLE again and outside any range.
        patch(RANGES + "/" + id + "/numbers/actions/free", Map.of("numbers", List.of("37760000003")))
                .andExpect(jsonPath("$.capacity").value(4)).andExpect(jsonPath("$.lastNumber.number").value("37760000005"));
        get(NUMBERS + "/37760000003").andExpect(jsonPath("$.status").value("AVAILABLE")).andExpect(jsonPath("$.rangeNumber").doesNotExist());
        // 37799999999 cannot be booked into the range.
        patch(RANGES + "/" + id + "/numbers/actions/book", Map.of("numbers", List.of("37799999999"))).andExpect(status().isBadRequest());
        long other = read(bookRange("37760000006", "37760000006"), "$.rangeId");
        // A number held by another range cannot be activated through this one. It stays BOOKED in
        // the first range.
        patch(RANGES + "/" + other + "/numbers/actions/activate", Map.of("numbers", List.of("37760000000"))).andExpect(status().isBadRequest());
        get(NUMBERS + "/37760000000").andExpect(jsonPath("$.status").value("BOOKED")).andExpect(jsonPath("$.rangeNumber.rangeId").value(id));
    }

    @Test
    void deleteARangeUnderTheDeleterRules() throws Exception {
        long empty = read(post(RANGES, Map.of()), "$.rangeId");
        // An extended range now hangs off the empty range.
        post(RANGES, Map.of("extendedRange", true, "mainRangeId", empty)).andExpect(status().isCreated());
        // The main range cannot be deleted while its extended range exists. Deleting range 2, the
        // extended one, first lets the main range go.
        delete(RANGES + "/" + empty).andExpect(status().isBadRequest());
        delete(RANGES + "/2").andExpect(status().isOk());
        delete(RANGES + "/" + empty).andExpect(status().isOk());
        get(RANGES + "/" + empty).andExpect(status().isNotFound());
        long activated = activatedRange();
        // An ACTIVATED range of three numbers cannot be deleted, with or without keepNumber.
        delete(RANGES + "/" + activated + "?keepNumber=true").andExpect(status().isBadRequest());
        delete(RANGES + "/" + activated).andExpect(status().isBadRequest());
        long booked = read(bookRange("37760000005", "37760000005"), "$.rangeId");
        // A BOOKED range of one number cannot be deleted either.
        delete(RANGES + "/" + booked).andExpect(status().isBadRequest());
        long portedIn = read(post(RANGES + "/with-numbers", Map.of("action", "portIn", "mainNumber", "37761000010",
                "numbers", List.of("37761000010"))), "$.rangeId");
        // A ported-in range can be deleted, and its number is gone afterwards.
        delete(RANGES + "/" + portedIn).andExpect(status().isOk());
        get(NUMBERS + "/37761000010").andExpect(status().isNotFound());
        delete(RANGES + "/999").andExpect(status().isNotFound());
    }

    @Test
    void deleteAnActivatedRangeOfOneNumberKeepingIt() throws Exception {
        addNumber("37761000001");
        numberAction("37761000001", "book", Map.of()).andExpect(status().isOk());
        numberAction("37761000001", "activate", Map.of("serviceId", 9)).andExpect(status().isOk());
        long id = read(post(RANGES + "/numbers/37761000001", Map.of()), "$.rangeId");
        // With keepNumber, deleting a one-number ACTIVATED range leaves the number in place. It is
        // outside any range and has nature MAIN.
        delete(RANGES + "/" + id + "?keepNumber=true").andExpect(status().isOk());
        get(NUMBERS + "/37761000001").andExpect(jsonPath("$.rangeNumber").doesNotExist()).andExpect(jsonPath("$.nature").value("MAIN"));
        get(RANGES + "/" + id).andExpect(status().isNotFound());
    }

    @Test
    void checkWhetherNumbersCanBeRemoved() throws Exception {
        long id = activatedRange();
        String removable = RANGES + "/" + id + "/numbers/removable";
        // The body is the bare text true or false. Only 37760000002 is reported removable. The
        // main number 37760000000, the middle number 37760000001 and 37760000005, which the range
        // does not hold, all report false.
        post(removable, Map.of("numbers", List.of("37760000002"))).andExpect(content().string("true"));
        post(removable, Map.of("numbers", List.of("37760000000"))).andExpect(content().string("false"));
        post(removable, Map.of("numbers", List.of("37760000001"))).andExpect(content().string("false"));
        post(removable, Map.of("numbers", List.of("37760000005"))).andExpect(content().string("false"));
        get(NUMBERS + "/37760000002").andExpect(jsonPath("$.status").value("ACTIVATED"));
    }

    @Test
    void revisionsOfARange() throws Exception {
        // Revisions come oldest first. The booking is followed by the assignment, and the second
        // revision carries serviceId 7, the acting user and a date.
        long id = read(bookRange("37760000000", "37760000000"), "$.rangeId");
        patch(RANGES + "/" + id + "/actions/assign", Map.of("serviceId", 7)).andExpect(status().isOk());
        get(RANGES + "/" + id + "/revisions").andExpect(jsonPath("$.content[*].entity.status", contains("BOOKED", "ASSIGNED")))
                .andExpect(jsonPath("$.content[1].entity.serviceId").value(7)).andExpect(jsonPath("$.content[1].author").value("test-user"))
                .andExpect(jsonPath("$.content[1].date").isNotEmpty());
    }
}
