package mc.monacotelecom.tecrep.resources;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class IpAddressApiTest extends ApiTest {

    private static final String IP = "/api/v2/ip-addresses";
    private static final String ADDRESS = IP + "/10.0.0.1";

    private long create() throws Exception {
        return read(post(IP, Map.of("ipAddress", "10.0.0.1", "port", 80, "status", "AVAILABLE", "activity", "MOBILE",
                "offerType", "PREPAID", "domain", "www.example.com")).andExpect(status().isCreated()), "$.id");
    }

    private ResultActions action(String action, Object body) throws Exception {
        return patch(ADDRESS + "/actions/" + action, body);
    }

    @Test
    void createAvailableOrPortedInAddresses() throws Exception {
        // A new AVAILABLE address lists book, portIn and lockOperator as its events, in that
        // order. Creating the same address again is refused, AVAILABLE and PORTEDIN are accepted
        // but BOOKED is not, and a domain containing a space fails with a message that names it.
        post(IP, Map.of("ipAddress", "10.0.0.1", "status", "AVAILABLE")).andExpect(status().isCreated())
                .andExpect(jsonPath("$.events", contains("book", "portIn", "lockOperator")));
        post(IP, Map.of("ipAddress", "10.0.0.1", "status", "AVAILABLE")).andExpect(status().isBadRequest());
        post(IP, Map.of("ipAddress", "10.0.0.2", "status", "PORTEDIN")).andExpect(status().isCreated());
        post(IP, Map.of("ipAddress", "10.0.0.3", "status", "BOOKED")).andExpect(status().isBadRequest());
        post(IP, Map.of("ipAddress", "10.0.0.3", "status", "AVAILABLE", "domain", "bad domain!")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Domain bad domain! is not valid"));
    }

    @Test
    void readAndSearchAddresses() throws Exception {
        long id = create();
        get(IP + "/" + id).andExpect(jsonPath("$.ipAddress").value("10.0.0.1")).andExpect(jsonPath("$.events", hasItem("book")));
        get(IP + "/999").andExpect(status().isNotFound());
        get(IP + "/search?ipAddress=10.0.0.1&port=80&status=AVAILABLE&activity=MOBILE&offerType=PREPAID&domain=www.example.com")
                .andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].events", hasItem("book")));
        // Booking and then assigning sets serviceId and clears orderId, so afterwards the
        // serviceId search finds the address and the orderId search does not.
        action("book", Map.of("orderId", "O1")).andExpect(status().isOk());
        action("assign", Map.of("serviceId", 5)).andExpect(status().isOk());
        get(IP + "/search?serviceId=5").andExpect(jsonPath("$.totalElements").value(1));
        get(IP + "/search?orderId=O1").andExpect(jsonPath("$.totalElements").value(0));
        get(IP + "/search?port=81").andExpect(jsonPath("$.totalElements").value(0));
    }

    @Test
    void patchAnAddressUnderTheStatusRules() throws Exception {
        create();
        // An unknown address gives 404. On an AVAILABLE address, serviceId, orderId and an invalid
        // domain are each refused, while a comment patch leaves the domain as it was.
        patch(IP + "/10.0.0.9", Map.of()).andExpect(status().isNotFound());
        patch(ADDRESS, Map.of("serviceId", 5)).andExpect(status().isBadRequest());
        patch(ADDRESS, Map.of("orderId", "O1")).andExpect(status().isBadRequest());
        patch(ADDRESS, Map.of("domain", "bad domain!")).andExpect(status().isBadRequest());
        patch(ADDRESS, Map.of("comment", "c")).andExpect(jsonPath("$.comment").value("c")).andExpect(jsonPath("$.port").doesNotExist())
                .andExpect(jsonPath("$.domain").value("www.example.com"));
        // Once BOOKED, orderId and port may be patched; once ASSIGNED, serviceId may be.
        action("book", Map.of("orderId", "O1")).andExpect(status().isOk());
        patch(ADDRESS, Map.of("orderId", "O2", "port", 8080)).andExpect(jsonPath("$.orderId").value("O2")).andExpect(jsonPath("$.port").value(8080));
        action("assign", Map.of("serviceId", 5)).andExpect(status().isOk());
        patch(ADDRESS, Map.of("serviceId", 6)).andExpect(jsonPath("$.serviceId").value(6));
    }

    @Test
    void deleteOnlyAvailableOrDeactivatedAddresses() throws Exception {
        // A booked address cannot be deleted. After free it can, and its id then gives 404.
        long id = create();
        delete(IP + "/10.0.0.9").andExpect(status().isNotFound());
        action("book", Map.of("orderId", "O1")).andExpect(status().isOk());
        delete(ADDRESS).andExpect(status().isBadRequest());
        action("free", Map.of()).andExpect(status().isOk());
        delete(ADDRESS).andExpect(status().isOk());
        get(IP + "/" + id).andExpect(status().isNotFound());
    }

    @Test
    void actionsCheckAndSetTheOrderAndServiceIds() throws Exception {
        create();
        // book needs an orderId and assign needs a serviceId. Assign clears orderId and may change
        // offerType, and activate must repeat the serviceId already set, so 6 against 5 gives 400.
        // Deactivate clears serviceId, and free is refused from DEACTIVATED.
        action("book", Map.of()).andExpect(status().isBadRequest());
        action("book", Map.of("orderId", "O1")).andExpect(jsonPath("$.status").value("BOOKED")).andExpect(jsonPath("$.orderId").value("O1"));
        action("assign", Map.of()).andExpect(status().isBadRequest());
        action("assign", Map.of("serviceId", 5, "offerType", "POSTPAID")).andExpect(jsonPath("$.status").value("ASSIGNED"))
                .andExpect(jsonPath("$.orderId").doesNotExist()).andExpect(jsonPath("$.offerType").value("POSTPAID"));
        action("activate", Map.of("serviceId", 6)).andExpect(status().isBadRequest());
        action("activate", Map.of("serviceId", 5)).andExpect(jsonPath("$.status").value("ACTIVATED"));
        action("deactivate", Map.of()).andExpect(jsonPath("$.status").value("DEACTIVATED")).andExpect(jsonPath("$.serviceId").doesNotExist());
        action("free", Map.of()).andExpect(status().isBadRequest());
    }

    @Test
    void revisionsAndRollbacks() throws Exception {
        // rollbackActivate returns to BOOKED, restoring O1 and dropping serviceId.
        // rollbackDeactivate restores ACTIVATED with serviceId 8 and takes its comment from the
        // body. Creation plus six actions makes seven revisions, and index 2 is the first
        // activation.
        long id = create();
        action("book", Map.of("orderId", "O1")).andExpect(status().isOk());
        action("activate", Map.of("serviceId", 5)).andExpect(jsonPath("$.orderId").doesNotExist());
        action("rollbackActivate", Map.of()).andExpect(jsonPath("$.status").value("BOOKED")).andExpect(jsonPath("$.orderId").value("O1"))
                .andExpect(jsonPath("$.serviceId").doesNotExist());
        action("activate", Map.of("serviceId", 8)).andExpect(status().isOk());
        action("deactivate", Map.of()).andExpect(status().isOk());
        action("rollbackDeactivate", Map.of("comment", "back")).andExpect(jsonPath("$.status").value("ACTIVATED")).andExpect(jsonPath("$.serviceId").value(8))
                .andExpect(jsonPath("$.comment").value("back"));
        get(IP + "/" + id + "/revisions?size=10").andExpect(jsonPath("$.content", hasSize(7)))
                .andExpect(jsonPath("$.content[2].entity.status").value("ACTIVATED")).andExpect(jsonPath("$.content[2].author").value("test-user"));
    }
}
