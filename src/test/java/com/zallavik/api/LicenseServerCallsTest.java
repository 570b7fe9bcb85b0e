/*
 * Exercises the Feign client built by LicenseClientApiFactory, and License's server sync, against
 * an in-process HTTP server that records each request. Each recorded entry joins the method with
 * the URI, the Authorization header, the date header and the body using " | ", and the tests split
 * on that separator to check signing, routing and JSON encoding. Error replies must surface as
 * ZallaVikServerException. Offline mode must return OfflineLicenseClientApi without touching the
 * network, and a refused sync must leave the local counts as they were.
 */
package com.zallavik.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zallavik.JsonSerialization;
import com.zallavik.License;
import com.zallavik.LicenseData;
import com.zallavik.ZallaVikConfiguration;
import com.zallavik.dto.ActivationRequest;
import com.zallavik.dto.ConsumptionRequest;
import com.zallavik.internal.services.EncryptedFileLicenseRepository;
import com.zallavik.internal.services.LicenseService;
import com.zallavik.model.LicenseIdentity;
import com.zallavik.model.LicenseType;
import com.zallavik.model.exceptions.ZallaVikException;
import com.zallavik.model.exceptions.ZallaVikServerException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Calls to a loopback server that refuses as the licence server does: 403 with a JSON message,
 * except check_license, which answers 500 with a body that is not JSON.
 */
class LicenseServerCallsTest {

    @TempDir
    Path dir;
    private HttpServer server;
    /**
     * The server handler fills this list in arrival order, so index 0 holds the first call a test
     * makes.
     */
    private final List<String> requests = new ArrayList<>();

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back later through getAddress;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read in full here so that its JSON can be asserted later.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " | " + exchange.getRequestHeaders().getFirst("Authorization")
                + " | " + exchange.getRequestHeaders().getFirst("date")
                + " | " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only paths ending in check_license get 500 with plain text; every other path gets
            // 403 with a JSON message, so both kinds of error reply are exercised.
            final boolean check = exchange.getRequestURI().getPath().endsWith("/check_license");
            final byte[] body = (check ? "unavailable" : "{\"message\":\"refused by test server\"}").getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte count sends the response with a fixed Content-Length rather
            // than chunked.
            exchange.sendResponseHeaders(check ? 500 : 403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    /**
     * Shared configuration that points at the test server: the identity provider fixes the
     * hardware id to HW-1, and the licence file lives in the temporary directory. It returns the
     * builder so a test can add offlineMode before building.
     */
    private ZallaVikConfiguration.ClientConfigurationBuilder configuration() {
        return ZallaVikConfiguration.builder()
            .apiKey("api-key")
            .sharedKey("shared-secret")
            .productCode("demo")
            .serviceURL("http://127.0.0.1:" + server.getAddress().getPort())
            .identityProvider(() -> "HW-1")
            .licenseFilePath(dir.resolve("license.key").toString());
    }

    @Test
    void onlineClientSignsRequestsAndReportsServerErrors() {
        final ZallaVikConfiguration configuration = configuration().build();
        final LicenseClientAPI api = LicenseClientApiFactory.buildFeign(configuration, JsonSerialization.createGson(),
            new AuthorizationService(configuration));

        final ZallaVikServerException refused = assertThrows(ZallaVikServerException.class, () -> api.addConsumption(
            ConsumptionRequest.builder().licenseKey("KEY").hardwareId("HW-1").product("demo").consumptions(3).build()));
        // The message field of the 403 JSON body becomes the exception message unchanged.
        assertEquals("refused by test server", refused.getMessage());
        // Splitting the recorded line gives the method with the URI, the Authorization header, the
        // date and the body, in that order.
        final String[] post = requests.get(0).split(" \\| ");
        assertEquals("POST /api/v1/add_consumption", post[0]);
        assertTrue(post[1].startsWith("algorithm=\"hmac-sha256\"") && post[1].endsWith("apikey=\"api-key\""), post[1]);
        assertNotNull(post[2]);
        // Body fields are serialized in snake_case, so licenseKey becomes license_key.
        assertTrue(post[3].contains("\"consumptions\":3") && post[3].contains("\"license_key\":\"KEY\""), post[3]);

        // A 500 reply whose body isn't JSON still becomes ZallaVikServerException, with the status
        // code in its message.
        final ZallaVikServerException unreadable = assertThrows(ZallaVikServerException.class, () -> api.checkLicense(
            ActivationRequest.builder().licenseKey("KEY").hardwareId("HW-1").product("demo").build()));
        assertTrue(unreadable.getMessage().contains("500"), unreadable.getMessage());
        final String query = requests.get(1).split(" \\| ")[0];
        // checkLicense is sent as a GET, so its request fields travel as snake_case query
        // parameters instead of a body.
        assertTrue(query.startsWith("GET /api/v1/check_license?") && query.contains("license_key=KEY")
            && query.contains("hardware_id=HW-1") && query.contains("product=demo"), query);
    }

    @Test
    void offlineModeCallsNoServer() {
        // With offlineMode set, the factory returns OfflineLicenseClientApi; productDetails
        // throws, and the empty request list shows nothing reached the server.
        final ZallaVikConfiguration configuration = configuration().offlineMode(true).build();
        final LicenseClientAPI api = LicenseClientApiFactory.buildFeign(configuration, JsonSerialization.createGson(),
            new AuthorizationService(configuration));

        assertInstanceOf(OfflineLicenseClientApi.class, api);
        assertThrows(ZallaVikException.class, () -> api.productDetails("demo"));
        assertTrue(requests.isEmpty());
    }

    @Test
    void refusedSyncKeepsLocalCountsAndLocalCheckRefuses() {
        final ZallaVikConfiguration configuration = configuration().build();
        final LicenseData data = new LicenseData();
        data.setLicenseType(LicenseType.CONSUMPTION);
        data.setMaxConsumptions(10);
        data.setTotalConsumptions(2);
        data.setLicenseSignature("c2lnbmF0dXJl");
        // The licence gets a LicenseService and a repository built from the same configuration, so
        // its sync requests go to the test server.
        final License license = License.builder().data(data).identity(new LicenseIdentity("KEY")).hardwareId("HW-1")
            .service(new LicenseService(configuration))
            .repository(new EncryptedFileLicenseRepository(configuration)).build();
        // Two consumptions raise the total from 2 to 4, and they are also counted as local until
        // they are synced.
        license.increaseConsumption(2);

        // The server refuses the sync with 403, and the local count stays 2 and the total 4, so
        // nothing is lost for a later attempt.
        assertThrows(ZallaVikServerException.class, license::syncConsumptions);
        assertEquals(2, license.getLocalConsumptions());
        assertEquals(4, license.getTotalConsumptions());
        // The sync body carries the hardware id from the licence and the product code from the
        // configuration.
        assertTrue(requests.get(0).contains("\"hardware_id\":\"HW-1\"") && requests.get(0).contains("\"product\":\"demo\""));

        // localCheck fails verification of this data with the same generic message that
        // AuthorizationServiceTest expects.
        final ZallaVikException refused = assertThrows(ZallaVikException.class, license::localCheck);
        assertEquals("Could not verify license", refused.getMessage());
    }
}
