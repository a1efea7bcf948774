/*
 * Robolectric tests of the APIService_Retrofit_* wrappers against a JDK HttpServer on a free local
 * port. startServer records each request as method, URI, authkey header and body, and answers
 * {"status":1} with the current status code. It also points ServerSetting's system property at the
 * server. The tests compare the listener's "ok text" strings and the recorded requests, while
 * await sleeps and idles the main looper until an answer arrives. The cases cover the address
 * built from "type=", a whole-URL fetch, no network, a 500 status, an unreachable port and a POST
 * with no data.
 */
package com.ixleno.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixleno.driver.R;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.utils.ServerSetting;
import com.ixleno.driver.utils.SessionSave;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The call wrappers against a small local server reached through the server setting: the method named after
 * "type=", the company's base or the app's fixed one, and the answers when offline or when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallWrappersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Added to from the server's handler thread, so additions are synchronized on the list.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Each listener call adds one line made of the success flag, a space and the text.
     */
    private final List<String> answers = new ArrayList<>();
    private final APIResult listener = (ok, text) -> answers.add(ok + " " + text);
    private HttpServer server;
    /**
     * Read by the handler for every reply; a test sets it before calling to make the server fail.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before replying and kept in the recorded line, so POST data
            // can be checked.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("authkey") + " " + body);
            }
            byte[] reply = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
            // The same JSON is sent whatever the status, so with 500 the wrappers must report
            // failure from the status alone.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Redirects the app's addresses to this server. API_BASE_URL is emptied and the auth key
        // fixed, so the recorded header reads key1.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        ServiceGenerator.API_BASE_URL = "";
        ServiceGenerator.DYNAMIC_AUTH_KEY = "key1";
        // The en language is what adds lang=en to the first request's query.
        SessionSave.saveSession("Lang", "en", app);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps this server's address from leaking into later tests.
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private void await() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. The loop stops at the first answer, so
        // answers.get(0) fails if none came.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typeNamesTheMethodOnTheAppsFixedAddressThroughTheServerSetting() throws Exception {
        new APIService_Retrofit_JSON(app, (ok, text) -> answers.add(ok + " " + text),
                new JSONObject().put("driver_id", "42"), false).execute("type=driver_shift");
        await();
        assertEquals("true {\"status\":1}", answers.get(0));
        // With no base_url in the session the path is /mobileapi117/index/. The type value becomes
        // the query, followed by lang=en.
        assertEquals("POST /mobileapi117/index/?type=driver_shift&lang=en key1 {\"driver_id\":\"42\"}", requests.get(0));

        answers.clear();
        // Once base_url is saved, the request goes to that path instead, here /company/api/.
        SessionSave.saveSession("base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/company/api/", app);
        new APIService_Retrofit_JSON_NoProgress(app, (ok, text) -> answers.add(ok + " " + text), "", true)
                .execute("type=getCompanyList");
        await();
        assertEquals("true {\"status\":1}", answers.get(0));
        // This GET form adds last_update_time=0 to the query and sends no body; index 1 is the
        // second request.
        assertEquals("GET /company/api/?type=getCompanyList&last_update_time=0 key1 ", requests.get(1));
    }

    @Test
    public void withoutTypeTheValueIsFetchedAsAWholeUrl() throws Exception {
        // ServerSetting.url is expected to send the whole address to the local server, keeping its
        // path and query.
        String url = ServerSetting.url("https://maps.googleapis.com/maps/api/geocode/json?latlng=1.0,2.0");
        new APIService_Retrofit_JSON(app, (ok, text) -> answers.add(ok + " " + text), null, true, url, true).execute();
        await();
        assertEquals("true {\"status\":1}", answers.get(0));
        // Without a type the request carries no authkey header, recorded as null.
        assertEquals("GET /maps/api/geocode/json?latlng=1.0,2.0 null ", requests.get(0));
    }

    @Test
    public void offlineTheAnswerIsAtOnceAndUnsuccessful() throws Exception {
        // Clearing the active network makes both wrappers answer at once with the connection
        // message and send nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new APIService_Retrofit_JSON(app, (ok, text) -> answers.add(ok + " " + text),
                new JSONObject(), false).execute("type=driver_shift");
        new APIService_Retrofit_JSON_NoProgress(app, (ok, text) -> answers.add(ok + " " + text),
                new JSONObject(), false).execute("type=queue_request");
        String message = app.getString(R.string.check_net_connection);
        // Checked right after the calls with no await, so both answers must come synchronously.
        assertEquals(List.of("false " + message, "false " + message), answers);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void aFailingServerGivesTheServerErrorMessage() throws Exception {
        // The reply body still says status 1; only the HTTP code marks the failure.
        status = 500;
        new APIService_Retrofit_JSON(app, (ok, text) -> answers.add(ok + " " + text),
                new JSONObject(), false).execute("type=driver_shift");
        await();
        assertEquals("false " + app.getString(R.string.server_error), answers.get(0));
        assertFalse(requests.isEmpty());
    }

    /** Each wrapper in turn, GET and POST: every call reaches the listener once. */
    private void eachCallAnswers(String expected, Runnable... calls) throws Exception {
        // Answers are cleared before each call and exactly one answer is expected, so a wrapper
        // that answers twice or not at all fails with its index in the message.
        for (int i = 0; i < calls.length; i++) {
            answers.clear();
            calls[i].run();
            await();
            assertEquals("call " + i, List.of(expected), answers);
        }
    }

    @Test
    public void everyWrapperGivesTheServerErrorForAFailingServer() throws Exception {
        status = 500;
        JSONObject data = new JSONObject();
        // The constructor pairs follow the GET and POST forms used above: an empty string with
        // true, or JSON data with false.
        eachCallAnswers("false " + app.getString(R.string.server_error),
                () -> new APIService_Retrofit_JSON_Go(app, listener, data, 1).execute("type=driver_location_history"),
                () -> new APIService_Retrofit_JSON_Image(app, listener, data, true).execute(),
                () -> new APIService_Retrofit_JSON_Image(app, listener, data, false).execute("type=upload"),
                () -> new APIService_Retrofit_JSON_NoProgress(app, listener, "", true).execute("type=getCompanyList"),
                () -> new APIService_Retrofit_JSON_NoProgress(app, listener, data, false).execute("type=queue_request"),
                () -> new APIService_Retrofit_JSON_NoProgress_getcore(app, listener, "", true).execute("type=getcoreconfig"),
                () -> new APIService_Retrofit_JSON_NoProgress_getcore(app, listener, data, false).execute("type=getcoreconfig"));
    }

    @Test
    public void everyWrapperGivesTheServerErrorWhenTheServerCannotBeReached() throws Exception {
        // Nothing listens on this port, so the connection fails before any HTTP status is
        // received.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        JSONObject data = new JSONObject();
        eachCallAnswers("false " + app.getString(R.string.server_error),
                () -> new APIService_Retrofit_JSON_Go(app, listener, data, 1).execute("type=driver_location_history"),
                () -> new APIService_Retrofit_JSON_Image(app, listener, data, true).execute(),
                () -> new APIService_Retrofit_JSON_Image(app, listener, data, false).execute("type=upload"),
                () -> new APIService_Retrofit_JSON_NoProgress(app, listener, "", true).execute("type=getCompanyList"),
                () -> new APIService_Retrofit_JSON_NoProgress(app, listener, data, false).execute("type=queue_request"));
    }

    @Test
    public void aPostWithoutDataSendsAnEmptyObject() throws Exception {
        eachCallAnswers("true {\"status\":1}",
                () -> new APIService_Retrofit_JSON_Go(app, listener, false).execute("type=driver_location_history"),
                () -> new APIService_Retrofit_JSON_Image(app, listener, false).execute("type=upload"),
                () -> new APIService_Retrofit_JSON_NoProgress(app, listener, false, "").execute("type=queue_request"),
                () -> new APIService_Retrofit_JSON_NoProgress_getcore(app, listener, false, "").execute("type=getcoreconfig"));
        // Constructors without a data argument must still POST, with {} as the body.
        for (String request : requests) assertTrue(request, request.startsWith("POST ") && request.endsWith(" {}"));
    }
}
