/*
 * Runs the v1 and v2 number searches with the epic profile active, against a separate TABS server
 * process on a port picked when the class loads. tabsUri points tabs.webservice.uri at that port
 * before the context starts. Each test launches the process with a first and a last number, then
 * waits until it accepts connections. stopTabs ends it after the test. The tests check the search
 * responses and the number record stored afterwards.
 */
package mc.monacotelecom.tecrep.resources;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Under the epic profile, a search that finds nothing locally takes a number from the TABS
 * stand-in, started here on a free port.
 */
@ActiveProfiles("epic")
class TabsFallbackTest extends ApiTest {

    /**
     * Static, so that the static property source and each started process use the same port.
     */
    private static final int PORT = freePort();
    private static final String V1_SEARCH = "/api/v1/numbers/search?number=999*";
    private static final String V2_SEARCH = NUMBERS + "/search?number=999*";

    private Process tabs;

    @DynamicPropertySource
    static void tabsUri(DynamicPropertyRegistry registry) {
        registry.add("tabs.webservice.uri", () -> "http://127.0.0.1:" + PORT + "/msisdn");
    }

    /**
     * Binding port 0 lets the OS pick a free port. The socket closes before returning, so the port
     * is only free until something else binds it.
     */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the running JDK's java launcher on TabsServer.java with the port and the first and
     * last numbers. The path is relative to the working directory, and all output is discarded.
     */
    private void startTabs(String first, String last) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        tabs = new ProcessBuilder(java, "stubs/tabs/TabsServer.java", String.valueOf(PORT), first, last)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        // Polls up to 200 times at 100 ms, about 20 seconds, and returns on the first connection
        // that succeeds.
        for (int attempt = 0; attempt < 200; attempt++) {
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the TABS stand-in did not start");
    }

    @BeforeEach
    void intervals() throws Exception {
        createIntervals();
    }

    /**
     * waitFor makes sure the process has exited before the next test starts another one on the
     * same port.
     */
    @AfterEach
    void stopTabs() throws Exception {
        tabs.destroy();
        tabs.waitFor();
    }

    @Test
    void v2SearchTakesANumberFromTabs() throws Exception {
        // With numbers 37761000050 to 37761000059, the search returns the first one as AVAILABLE.
        // It is stored with a non-system interval. The expected local form 061000050 is the number
        // with its leading 377 replaced by 0.
        startTabs("37761000050", "37761000059");
        get(V2_SEARCH).andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].number").value("37761000050"))
                .andExpect(jsonPath("$.content[0].status").value("AVAILABLE"));
        get(NUMBERS + "/37761000050").andExpect(jsonPath("$.status").value("AVAILABLE"))
                .andExpect(jsonPath("$.intervalNumber.system").value(false)).andExpect(jsonPath("$.localPhoneNumber").value("061000050"));
    }

    @Test
    void v1SearchTakesANumberFromTabs() throws Exception {
        startTabs("37761000050", "37761000059");
        get(V1_SEARCH).andExpect(jsonPath("$._embedded.numberDtoList[0].number").value("37761000050"))
                .andExpect(jsonPath("$._embedded.numberDtoList[0].status").value("AVAILABLE"));
        get(NUMBERS + "/37761000050").andExpect(jsonPath("$.intervalNumber.system").value(false));
    }

    @Test
    void bookingSearchesBookTheNumberFromTabs() throws Exception {
        // The v2 booking takes 37761000050 and the v1 booking gets 37761000051, so two numbers end
        // up BOOKED.
        startTabs("37761000050", "37761000059");
        get(V2_SEARCH + "&action=book").andExpect(jsonPath("$.content[0].status").value("BOOKED"));
        get(V1_SEARCH + "&action=book").andExpect(jsonPath("$._embedded.numberDtoList[0].number").value("37761000051"))
                .andExpect(jsonPath("$._embedded.numberDtoList[0].status").value("BOOKED"));
        get(NUMBERS + "/search?status=BOOKED").andExpect(jsonPath("$.totalElements").value(2));
    }

    @Test
    void searchesFindNothingOnceTabsHasNoNumberLeft() throws Exception {
        // A last number below the first leaves the process with nothing to hand out. A plain
        // search returns an empty page, while booking searches return 404.
        startTabs("37761000050", "37761000049");
        get(V2_SEARCH).andExpect(status().isOk()).andExpect(jsonPath("$.content", hasSize(0)));
        get(V2_SEARCH + "&action=book").andExpect(status().isNotFound());
        get(V1_SEARCH + "&action=book").andExpect(status().isNotFound());
    }
}
