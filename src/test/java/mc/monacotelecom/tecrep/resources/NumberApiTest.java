/*
 * Tests the version 2 number endpoints: adding single and external numbers, reading by number, id
 * and local number, updates, deletion, status actions, searches that can book their first hit,
 * batch reservation and pairing, continuous ranges, history with rollbacks, and statistics. Before
 * each test, createIntervals prepares seven AVAILABLE numbers 37760000000..37760000006 in a system
 * interval, plus an empty non-system interval starting at 37761000000. Actions follow an order
 * such as book, assign, activate, deactivate, so each test runs its steps in sequence and checks
 * status, orderId and serviceId after each one. A local number drops 377 and puts a 0 in front, so
 * 37761000001 reads 061000001.
 */
package mc.monacotelecom.tecrep.resources;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NumberApiTest extends ApiTest {

    @BeforeEach
    void intervals() throws Exception {
        createIntervals();
    }

    @Test
    void addNumberInANonSystemInterval() throws Exception {
        // A number added to the non-system interval gets the defaults STANDARD, MAIN and MOBILE,
        // local number 061000001, and book among its events.
        addNumber("37761000001").andExpect(jsonPath("$.vanityCategory").value("STANDARD")).andExpect(jsonPath("$.nature").value("MAIN"))
                .andExpect(jsonPath("$.activityService").value("MOBILE")).andExpect(jsonPath("$.localPhoneNumber").value("061000001"))
                .andExpect(jsonPath("$.events", hasItem("book")));
        // Refused here: a duplicate, a number in no interval, and a starting status other than
        // AVAILABLE.
        post(NUMBERS, Map.of("number", "37761000001", "status", "AVAILABLE")).andExpect(status().isBadRequest());
        post(NUMBERS, Map.of("number", "37799999999", "status", "AVAILABLE")).andExpect(status().isBadRequest());
        post(NUMBERS, Map.of("number", "37761000002", "status", "BOOKED")).andExpect(status().isBadRequest());
        // The row is removed straight in SQL, so the 400 that follows comes from the interval
        // being system rather than from a duplicate.
        jdbc.update("delete from number where number = '37760000006'");
        post(NUMBERS, Map.of("number", "37760000006", "status", "AVAILABLE")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Number 37760000006 belongs to a system interval"));
    }

    @Test
    void addExternalNumbersAsPortedIn() throws Exception {
        // External numbers are created PORTEDIN. The one listed second, 37761000010, comes back
        // first, so the response is in number order.
        post(NUMBERS + "/external", Map.of("numbers", List.of("37761000011", "37761000010"))).andExpect(status().isCreated())
                .andExpect(jsonPath("$[*].status", contains("PORTEDIN", "PORTEDIN")))
                .andExpect(jsonPath("$[0].localPhoneNumber").value("061000010"));
        // 37761000011 already exists as ported in, so it is skipped and only 37761000012 is
        // returned.
        post(NUMBERS + "/external", Map.of("numbers", List.of("37761000011", "37761000012")))
                .andExpect(jsonPath("$[*].number", contains("37761000012")));
        addNumber("37761000013");
        // 37761000013 was added as a regular number, so the whole request is refused and
        // 37761000014 is not stored either.
        post(NUMBERS + "/external", Map.of("numbers", List.of("37761000013", "37761000014"))).andExpect(status().isBadRequest());
        get(NUMBERS + "/37761000014").andExpect(status().isNotFound());
        // A FIXED interval under block 1 makes 37762000020 take FIXED, while 37761000020 comes
        // back first as MOBILE, again in number order.
        post("/api/v2/intervals", Map.of("blockId", 1, "firstNumber", 37762000000L, "lastNumber", 37762000099L, "activity", "FIXED"))
                .andExpect(status().isCreated());
        post(NUMBERS + "/external", Map.of("numbers", List.of("37762000020", "37761000020")))
                .andExpect(jsonPath("$[*].activityService", contains("MOBILE", "FIXED")));
        // A twelve-digit entry among valid ones makes the request fail with 400.
        post(NUMBERS + "/external", Map.of("numbers", List.of("37761000021", "377610000210", "37761000099"))).andExpect(status().isBadRequest());
    }

    @Test
    void readNumbersWithTheirActions() throws Exception {
        // Lookups by number, id and local number reach the same record, each with its events. The
        // list total of eight is the seven system numbers plus this one.
        long id = read(addNumber("37761000001"), "$.numberId");
        get(NUMBERS + "/37761000001").andExpect(jsonPath("$.numberId").value(id)).andExpect(jsonPath("$.events", hasItem("book")));
        get(NUMBERS + "/id/" + id).andExpect(jsonPath("$.number").value("37761000001"));
        get(NUMBERS + "/local/061000001").andExpect(jsonPath("$.number").value("37761000001"));
        get(NUMBERS + "/37761000002").andExpect(status().isNotFound());
        get(NUMBERS + "/id/999").andExpect(status().isNotFound());
        get(NUMBERS + "/local/061000002").andExpect(status().isNotFound());
        get(NUMBERS + "?size=3").andExpect(jsonPath("$.totalElements").value(8)).andExpect(jsonPath("$.content[0].events").isArray());
        // The list endpoint returns only the numbers that exist, and gives 404 when none do.
        post(NUMBERS + "/list", Map.of("numbers", List.of("37761000001", "37761000002"))).andExpect(jsonPath("$.content", hasSize(1)))
                .andExpect(jsonPath("$.content[0].events", hasItem("book")));
        post(NUMBERS + "/list", Map.of("numbers", List.of("37761000002"))).andExpect(status().isNotFound());
    }

    @Test
    void updateNumbersUnderTheValidatorRules() throws Exception {
        addNumber("37761000001");
        // orderId is refused on an AVAILABLE number through PUT, as is serviceId through PATCH.
        put(NUMBERS + "/37761000001", Map.of("orderId", "O1")).andExpect(status().isBadRequest());
        patch(NUMBERS + "/37761000001", Map.of("comment", "kept")).andExpect(jsonPath("$.comment").value("kept"));
        // PATCH keeps other fields, but this PUT by local number drops the comment set just before
        // while activityService stays MOBILE, so PUT replaces the editable fields.
        put(NUMBERS + "/local/061000001", Map.of("packId", "P1")).andExpect(jsonPath("$.packId").value("P1"))
                .andExpect(jsonPath("$.comment").doesNotExist()).andExpect(jsonPath("$.activityService").value("MOBILE"));
        patch(NUMBERS + "/local/061000001", Map.of("serviceId", 5)).andExpect(status().isBadRequest());
        // After booking, orderId may be changed by PATCH.
        numberAction("37761000001", "book", Map.of("orderId", "O1")).andExpect(status().isOk());
        patch(NUMBERS + "/37761000001", Map.of("orderId", "O2")).andExpect(jsonPath("$.orderId").value("O2"));
    }

    @Test
    void deleteOnlyFreeNumbersOfNonSystemIntervals() throws Exception {
        // Numbers of the system interval cannot be deleted. A booked number cannot either until it
        // is freed, and deletion by local number works like deletion by number.
        delete(NUMBERS + "/37760000000").andExpect(status().isBadRequest());
        addNumber("37761000001");
        addNumber("37761000002");
        numberAction("37761000001", "book", Map.of()).andExpect(status().isOk());
        delete(NUMBERS + "/37761000001").andExpect(status().isBadRequest());
        delete(NUMBERS + "/37761000002").andExpect(status().isOk()).andExpect(jsonPath("$.number").value("37761000002"));
        get(NUMBERS + "/37761000002").andExpect(status().isNotFound());
        numberAction("37761000001", "free", Map.of()).andExpect(status().isOk());
        delete(NUMBERS + "/local/061000001").andExpect(status().isOk());
        get(NUMBERS + "/37761000001").andExpect(status().isNotFound());
    }

    @Test
    void actionsMoveTheStatusAndChangeTheFields() throws Exception {
        // A new AVAILABLE number offers book, lockOperator, portOut and pair, in that order.
        addNumber("37761000001");
        get(NUMBERS + "/37761000001/actions").andExpect(jsonPath("$", contains("book", "lockOperator", "portOut", "pair")));
        // book stores O1. assign needs a serviceId and clears orderId, and activate must repeat
        // serviceId 5. Deactivate, sent here by local number, clears serviceId, and book from
        // DEACTIVATED fails with a message naming the action, status and number.
        numberAction("37761000001", "book", Map.of("orderId", "O1")).andExpect(jsonPath("$.status").value("BOOKED"))
                .andExpect(jsonPath("$.orderId").value("O1")).andExpect(jsonPath("$.events", hasItem("assign")));
        numberAction("37761000001", "assign", Map.of()).andExpect(status().isBadRequest());
        numberAction("37761000001", "assign", Map.of("serviceId", 5)).andExpect(jsonPath("$.status").value("ASSIGNED"))
                .andExpect(jsonPath("$.serviceId").value(5)).andExpect(jsonPath("$.orderId").doesNotExist());
        numberAction("37761000001", "activate", Map.of("serviceId", 6)).andExpect(status().isBadRequest());
        numberAction("37761000001", "activate", Map.of("serviceId", 5)).andExpect(jsonPath("$.status").value("ACTIVATED"));
        patch(NUMBERS + "/local/061000001/actions/deactivate", Map.of()).andExpect(jsonPath("$.status").value("DEACTIVATED"))
                .andExpect(jsonPath("$.serviceId").doesNotExist());
        numberAction("37761000001", "book", Map.of()).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Action book is not allowed on a number in status DEACTIVATED (number 37761000001)"));
    }

    /**
     * Filters combine, and a trailing * matches by prefix, so each search finds all seven system
     * numbers. With action=book the search books its match and returns it. The next search finds
     * 37760000003 BOOKED with no order, and asking to book among BOOKED numbers gives 404.
     */
    @Test
    void searchNumbersAndBookTheFirst() throws Exception {
        get(NUMBERS + "/search?number=3776000000*").andExpect(jsonPath("$.totalElements").value(7));
        get(NUMBERS + "/search?localPhoneNumber=06000000*&system=true&status=AVAILABLE&portability=true&blockPrefix=3776&operator=MT")
                .andExpect(jsonPath("$.totalElements").value(7));
        get(NUMBERS + "/search?inventoryPoolCode=POOL&offerType=PREPAID&service=false&order=false&vanityCategory=STANDARD")
                .andExpect(jsonPath("$.totalElements").value(7));
        get(NUMBERS + "/search?random=true&size=2").andExpect(jsonPath("$.content", hasSize(2)));
        get(NUMBERS + "/search?number=37760000003&action=book").andExpect(jsonPath("$.content[0].status").value("BOOKED"))
                .andExpect(jsonPath("$.content", hasSize(1)));
        get(NUMBERS + "/search?status=BOOKED&order=false").andExpect(jsonPath("$.content[0].number").value("37760000003"));
        get(NUMBERS + "/search?status=BOOKED&action=book").andExpect(status().isNotFound());
    }

    @Test
    void reserveABatchAllOrNoneThenPairIt() throws Exception {
        // Asks for three AVAILABLE STANDARD numbers between 37760000000 and 37760000006, all to be
        // tagged with batch B1.
        Map<String, Object> request = Map.of("batchNumber", "B1", "quantity", 3, "status", "AVAILABLE", "vanityCategory", "STANDARD",
                "firstNumber", "37760000000", "lastNumber", "37760000006");
        post(NUMBERS + "/batch", request).andExpect(jsonPath("$[*].batchNumber", contains("B1", "B1", "B1")));
        // Batch B2 of five is refused, and the count shows only B1's three numbers are tagged, so
        // the refused request marks none.
        post(NUMBERS + "/batch", Map.of("batchNumber", "B2", "quantity", 5, "status", "AVAILABLE")).andExpect(status().isBadRequest());
        assertThat(jdbc.queryForObject("select count(*) from number where batch_number is not null", Long.class)).isEqualTo(3);
        // Pairing B1 turns its three numbers PAIRED under one audit revision.
        patch(NUMBERS + "/batch/B1/pair", null).andExpect(status().isOk());
        get(NUMBERS + "/search?status=PAIRED").andExpect(jsonPath("$.totalElements").value(3));
        assertThat(jdbc.queryForList("select distinct rev from number_aud where status = 'PAIRED'", Integer.class)).hasSize(1);
    }

    /**
     * quantity sets how many ranges come back and capacity how many consecutive numbers each range
     * holds. From 37760000000, ranges of three give 0..2 and 3..5, leaving 6 unused. firstNumber
     * moves the start, so from 37760000004 the range is 4..6.
     */
    @Test
    void continuousRangesOfAvailableNumbers() throws Exception {
        get(NUMBERS + "/continuous?quantity=2&capacity=3&vanityCategory=STANDARD").andExpect(jsonPath("$.content", hasSize(2)))
                .andExpect(jsonPath("$.content[0][*].number", contains("37760000000", "37760000001", "37760000002")))
                .andExpect(jsonPath("$.content[1][*].number", contains("37760000003", "37760000004", "37760000005")));
        get(NUMBERS + "/continuous?capacity=3&vanityCategory=STANDARD&firstNumber=37760000004")
                .andExpect(jsonPath("$.content[0][*].number", contains("37760000004", "37760000005", "37760000006")));
        // The FIXED interval 37760000007..37760000009 continues straight after 37760000006. Even
        // so, with activity MOBILE from 37760000005 only two numbers qualify, so no range of three
        // is found.
        post("/api/v2/intervals", Map.of("blockId", 1, "firstNumber", 37760000007L, "lastNumber", 37760000009L, "activity", "FIXED",
                "system", true)).andExpect(status().isCreated());
        get(NUMBERS + "/continuous?capacity=3&vanityCategory=STANDARD&activity=MOBILE&firstNumber=37760000005")
                .andExpect(jsonPath("$.content", hasSize(0)));
        // After 37760000005 becomes GOLD, a GOLD range of two includes it, also when firstNumber
        // is a wildcard prefix. Capacity 201 and quantity 121 are each refused.
        patch(NUMBERS + "/37760000005", Map.of("vanityCategory", "GOLD")).andExpect(status().isOk());
        get(NUMBERS + "/continuous?capacity=2&vanityCategory=GOLD").andExpect(jsonPath("$.content[0][*].number", hasItem("37760000005")));
        get(NUMBERS + "/continuous?capacity=2&vanityCategory=GOLD&firstNumber=3776000000*")
                .andExpect(jsonPath("$.content[0][*].number", hasItem("37760000005")));
        get(NUMBERS + "/continuous?capacity=201&vanityCategory=STANDARD").andExpect(status().isBadRequest());
        get(NUMBERS + "/continuous?quantity=121&vanityCategory=STANDARD").andExpect(status().isBadRequest());
    }

    @Test
    void historyAndRollbacksRestoreFromIt() throws Exception {
        // Adding the number plus seven actions makes eight revisions. rollbackActivate goes back
        // to BOOKED with O1 rather than to ASSIGNED, and rollbackDeactivate restores serviceId 7.
        // Index 1 is the booking and index 7 the final state, and a page of size 1 still reports
        // all eight.
        long id = read(addNumber("37761000001"), "$.numberId");
        numberAction("37761000001", "book", Map.of("orderId", "O1")).andExpect(status().isOk());
        numberAction("37761000001", "assign", Map.of("serviceId", 5)).andExpect(status().isOk());
        numberAction("37761000001", "activate", Map.of("serviceId", 5)).andExpect(status().isOk());
        numberAction("37761000001", "rollbackActivate", Map.of()).andExpect(jsonPath("$.status").value("BOOKED"))
                .andExpect(jsonPath("$.orderId").value("O1")).andExpect(jsonPath("$.serviceId").doesNotExist());
        numberAction("37761000001", "activate", Map.of("serviceId", 7)).andExpect(status().isOk());
        numberAction("37761000001", "deactivate", Map.of()).andExpect(jsonPath("$.serviceId").doesNotExist());
        numberAction("37761000001", "rollbackDeactivate", Map.of()).andExpect(jsonPath("$.status").value("ACTIVATED"))
                .andExpect(jsonPath("$.serviceId").value(7));
        get(NUMBERS + "/id/" + id + "/revisions?size=20").andExpect(jsonPath("$.content", hasSize(8)))
                .andExpect(jsonPath("$.content[1].entity.status").value("BOOKED")).andExpect(jsonPath("$.content[1].author").value("test-user"));
        get(NUMBERS + "/37761000001/revisions?size=1").andExpect(jsonPath("$.totalElements").value(8));
        get(NUMBERS + "/local/061000001/revisions").andExpect(jsonPath("$.content[7].entity.serviceId").value(7));
        get(NUMBERS + "/37761000002/revisions").andExpect(status().isNotFound());
    }

    @Test
    void statisticsCountTheNumbersOfEachStatus() throws Exception {
        // Booking one of the seven system numbers leaves six AVAILABLE and one BOOKED in the
        // statistics.
        numberAction("37760000000", "book", Map.of()).andExpect(status().isOk());
        get("/api/v2/stats").andExpect(jsonPath("$.statusOfNumbers.AVAILABLE").value(6))
                .andExpect(jsonPath("$.statusOfNumbers.BOOKED").value(1));
    }
}
