package apiserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stands in for the SSP's API server: a small HTTPS server on loopback with a test certificate
 * for localhost. It serves the adapter versions list from its own data file (versions2.json),
 * answers ad requests from the creatives of its ads.json, and keeps the body of every ad request
 * and event posted to it; while down it answers every request with 503 and keeps only the ad
 * requests.
 *
 * start() runs it once per class loader. Before any client is built it writes its certificate
 * into a PKCS12 trust store named by the javax.net.ssl.trustStore* properties, and it points the
 * SDK's "dortanex.api.url" setting at itself.
 */
public final class ApiServer extends Dispatcher {

    public static final String VERSIONS = "/api/versions2.json";
    public static final String EVENTS = "/api/events";
    public static final String AD = "/api/ad";

    private static ApiServer instance;

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> adRequests = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, AtomicInteger> servedInGroup = new ConcurrentHashMap<>();
    private volatile boolean down;

    public static synchronized ApiServer start() throws IOException, GeneralSecurityException {
        if (instance == null) {
            ApiServer apiServer = new ApiServer();
            HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
            trust(certificate);
            apiServer.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
            apiServer.server.setDispatcher(apiServer);
            apiServer.server.start();
            System.setProperty("dortanex.api.url", apiServer.url());
            instance = apiServer;
        }
        return instance;
    }

    private static void trust(HeldCertificate certificate) throws IOException, GeneralSecurityException {
        char[] password = "apiserver".toCharArray();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, password);
        trustStore.setCertificateEntry("apiserver", certificate.certificate());
        File file = File.createTempFile("apiserver", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * The base address, https://localhost:port, without a trailing slash.
     */
    public String url() {
        String url = server.url("").toString();
        return url.substring(0, url.length() - 1);
    }

    /**
     * While down, every request is answered with 503 and only ad requests are kept.
     */
    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * How many requests have come to this path, down or not.
     */
    public int requestCount(String path) {
        int count = 0;
        for (String each : paths) {
            if (each.equals(path)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The bodies of the events received so far, oldest first.
     */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /**
     * The bodies of the ad requests received so far, down or not, oldest first.
     */
    public List<String> adRequests() {
        return new ArrayList<>(adRequests);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        paths.add(path);
        String body = request.getBody().readUtf8();
        if (path.equals(AD)) {
            adRequests.add(body);
        }
        if (down) {
            return new MockResponse().setResponseCode(503);
        }
        switch (path) {
            case VERSIONS:
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(data("versions2.json"));
            case EVENTS:
                events.add(body);
                return new MockResponse();
            case AD:
                return ad(body);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * A primary request (no "drumRequestID") gets the unit's first creative with new impression
     * and group IDs and the count of the unit's other creatives. Each secondary request, with the
     * primary's impression ID as "drumRequestID" and its group ID as "boxType", gets the group's
     * next creative under those IDs. A unit without creatives, or a group served out, gets 204.
     */
    private MockResponse ad(String body) {
        try {
            JSONObject request = new JSONObject(body);
            JSONArray creatives = new JSONObject(data("ads.json")).optJSONArray(request.optString("unitID"));
            boolean primary = !request.has("drumRequestID");
            String groupID = primary ? UUID.randomUUID().toString() : request.getString("boxType");
            int index = primary ? 0 : servedInGroup.computeIfAbsent(groupID, group -> new AtomicInteger()).incrementAndGet();
            if (creatives == null || index >= creatives.length()) {
                return new MockResponse().setResponseCode(204);
            }
            JSONObject creative = creatives.getJSONObject(index)
                    .put("impressionID", primary ? UUID.randomUUID().toString() : request.getString("drumRequestID"))
                    .put("groupID", groupID)
                    .put("secondaryCount", primary ? creatives.length() - 1 : 0);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(creative.toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private static String data(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
