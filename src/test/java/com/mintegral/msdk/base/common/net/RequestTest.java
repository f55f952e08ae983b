/*
 * Checks JsonRequest's listener outcomes against a local AdServer. It covers the parsed object and
 * array, StringListener's text mapping, code 8 for the wrong JSON type or an unknown charset, code
 * 2 for an error status and code 1 for a refused connection. send is synchronous, so each Recorder
 * can be read as soon as send returns. JUnit builds a fresh instance, and so a fresh server, for
 * each test, and the server is stopped after each one.
 */
package com.mintegral.msdk.base.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mintegral.msdk.base.common.net.a.NetError;
import com.mintegral.msdk.base.common.net.b.StringListener;
import com.mintegral.msdk.base.common.net.d.JsonArrayRequest;
import com.mintegral.msdk.base.common.net.d.JsonObjectRequest;
import com.mintegral.msdk.base.common.net.g.ErrorMessages;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private final AdServer server = new AdServer();

    /**
     * Needed because the field's AdServer constructor declares a checked exception, which every
     * constructor must then declare.
     */
    public RequestTest() throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Keeps only the last response and error it heard; a field left null means that callback never
     * came.
     */
    static final class Recorder<T> implements ResponseListener<T> {
        NetResponse<T> response;
        NetError error;

        @Override
        public void onResponse(NetResponse<T> response) {
            this.response = response;
        }

        @Override
        public void onError(NetError error) {
            this.error = error;
        }
    }

    private Recorder<JSONObject> getObject(int status, String contentType, String body) {
        Recorder<JSONObject> recorder = new Recorder<>();
        // Every call serves the body at /ad and requests it with GET.
        new JsonObjectRequest(0, server.serve("/ad", status, contentType, body), null, recorder).send();
        return recorder;
    }

    @Test
    public void jsonObjectRequestGivesTheParsedObject() throws Exception {
        Recorder<JSONObject> recorder = getObject(200, "application/json", "{\"id\":7}");
        assertNull(recorder.error);
        assertEquals(7, recorder.response.result.getInt("id"));
    }

    @Test
    public void jsonArrayRequestGivesTheParsedArray() throws Exception {
        Recorder<JSONArray> recorder = new Recorder<>();
        new JsonArrayRequest(0, server.serve("/ads", 200, "application/json", "[1,2]"), null, recorder).send();
        assertNull(recorder.error);
        assertEquals(2, recorder.response.result.getInt(1));
    }

    @Test
    public void stringListenerTurnsResponsesAndErrorsIntoText() {
        final List<String> heard = new ArrayList<>();
        StringListener listener = new StringListener() {
            @Override
            public void onSuccess(String response) {
                heard.add("success " + response);
            }

            @Override
            public void onFailure(String message) {
                heard.add("failure " + message);
            }
        };
        listener.onResponse(NetResponse.success("ad", null));
        listener.onError(new NetError(8, null));
        // A null response is expected to be ignored, so the list must hold exactly the two lines
        // heard before it.
        listener.onResponse(null);
        assertEquals(Arrays.asList("success ad", "failure " + ErrorMessages.getMessage(8)), heard);
    }

    @Test
    public void aBodyOfTheOtherJsonTypeGivesCode8WithTheResponse() {
        Recorder<JSONObject> object = getObject(200, "application/json", "[1]");
        assertEquals(8, object.error.errorCode);
        // The raw body stays on the error, so a caller can still see what came back.
        assertEquals("[1]", new String(object.error.response.data));
        assertNull(object.response);

        Recorder<JSONArray> array = new Recorder<>();
        new JsonArrayRequest(0, server.serve("/ad", 200, "application/json", "{}"), null, array).send();
        assertEquals(8, array.error.errorCode);
    }

    @Test
    public void anUnknownCharsetGivesCode8() {
        // The header gives the name x-none, which Charsets returns unchecked; parsing then fails
        // with code 8.
        assertEquals(8, getObject(200, "application/json; charset=x-none", "{}").error.errorCode);
    }

    @Test
    public void anErrorStatusGivesItsOwnCode() {
        NetError error = getObject(500, "application/json", "{}").error;
        assertEquals(2, error.errorCode);
        assertEquals(500, error.response.statusCode);
    }

    @Test
    public void aRefusedConnectionGivesItsOwnCode() throws Exception {
        int port;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there. The connect is then refused, and send maps the IOException to code 1.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Recorder<JSONObject> recorder = new Recorder<>();
        new JsonObjectRequest(0, "http://127.0.0.1:" + port + "/ad", null, recorder).send();
        assertEquals(1, recorder.error.errorCode);
        assertNull(recorder.error.response);
    }
}
