/*
 * Tests CloudPlatformService's instance-id lookups against a loopback HTTP server that serves the
 * AWS and Azure metadata paths. The MetadataServerIp system property is pointed at that server
 * before any test runs, and the static id fields decide, per test, whether a path answers 200 with
 * the id or 404. The tests cover successful lookups, 404 as WrongPlatformException, a closed port
 * as MetadataServiceBlockedException with fallback to the hardware-id key, and how the error
 * decoder treats other statuses.
 */
package com.zallavik.internal.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallavik.identity.HardwareIdStrategy;
import com.zallavik.internal.clouddetection.CloudPlatformErrorDecoder;
import com.zallavik.internal.config.MetadataServerIp;
import com.zallavik.model.exceptions.infrastructure.InfrastructureException;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.MetadataServiceBlockedException;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.WrongPlatformException;

import feign.Request;
import feign.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Lookups against a loopback metadata server; a platform whose id is null answers 404.
 */
class CloudPlatformServiceTest {

    private static HttpServer server;
    private static String serverAddress;
    /**
     * These fields are volatile because the server's handler threads read them while the test
     * thread writes them.
     */
    private static volatile String awsId;
    private static volatile String azureId;
    /**
     * Holds the Metadata header and the query string of the last Azure request, for the test to
     * inspect.
     */
    private static volatile String azureRequest;

    @BeforeAll
    static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/latest/meta-data/instance-id", exchange -> answer(exchange, awsId));
        server.createContext("/metadata/instance/compute/vmId", exchange -> {
            azureRequest = exchange.getRequestHeaders().getFirst("Metadata") + " " + exchange.getRequestURI().getQuery();
            answer(exchange, azureId);
        });
        server.start();
        serverAddress = "http://127.0.0.1:" + server.getAddress().getPort();
        // The property is set after start, so the address carries the actual port the service's
        // lookups will reach.
        System.setProperty(MetadataServerIp.PROPERTY, serverAddress);
    }

    private static void answer(final HttpExchange exchange, final String id) throws IOException {
        final byte[] body = (id == null ? "" : id).getBytes(StandardCharsets.UTF_8);
        // A length of -1 means no response body for 404, so writing the empty array then sends
        // nothing.
        exchange.sendResponseHeaders(id == null ? 404 : 200, id == null ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
        // Clearing the property keeps later test classes from calling a stopped server.
        System.clearProperty(MetadataServerIp.PROPERTY);
    }

    @Test
    void awsAndAzureIdsComeBack() {
        awsId = "i-0123456789";
        azureId = "vm-azure-1";

        assertEquals("i-0123456789", CloudPlatformService.getInstance().getAwsInstanceId());
        assertEquals("vm-azure-1", CloudPlatformService.getInstance().getAzureInstanceId());
        // Azure lookups must send the header Metadata: true and ask for text format, with an
        // api-version parameter.
        assertTrue(azureRequest.startsWith("true ") && azureRequest.contains("api-version=")
            && azureRequest.contains("format=text"), azureRequest);
    }

    @Test
    void missingEndpointMeansWrongPlatform() {
        // With awsId null the AWS path answers 404, which maps to WrongPlatformException.
        awsId = null;

        assertThrows(WrongPlatformException.class, () -> CloudPlatformService.getInstance().getAwsInstanceId());
    }

    @Test
    void autoInstanceIdFallsBackToHardwareIdKey() throws IOException {
        awsId = "i-0123456789";
        assertEquals("i-0123456789", CloudPlatformService.getInstance().getAutoInstanceId());

        final int closedPort;
        // Binding a socket and then closing it gives a port with nothing listening, so connections
        // to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(MetadataServerIp.PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            // When the connection is refused, getAutoInstanceId returns the AUTO_HARDWARE_ID key
            // instead of throwing, while getAwsInstanceId throws MetadataServiceBlockedException.
            assertEquals(HardwareIdStrategy.AUTO_HARDWARE_ID.getKey(), CloudPlatformService.getInstance().getAutoInstanceId());
            assertThrows(MetadataServiceBlockedException.class, () -> CloudPlatformService.getInstance().getAwsInstanceId());
        } finally {
            // The property is restored in finally, so later tests still reach the running server
            // even if an assertion fails.
            System.setProperty(MetadataServerIp.PROPERTY, serverAddress);
        }
    }

    @Test
    void otherErrorStatusesAreInfrastructureErrors() {
        final CloudPlatformErrorDecoder decoder = new CloudPlatformErrorDecoder();
        // Only 404 means the wrong platform; 403 and 500 must decode to an InfrastructureException
        // that is not WrongPlatformException.
        for (final int status : new int[] {403, 500}) {
            final Exception error = decoder.decode("getAwsInstanceId", Response.builder().status(status)
                .request(Request.create(Request.HttpMethod.GET, serverAddress, Map.of(), null, StandardCharsets.UTF_8, null))
                .build());
            assertInstanceOf(InfrastructureException.class, error);
            assertFalse(error instanceof WrongPlatformException);
        }
    }
}
