/*
 * Checks how StatusException builds its code and message from an HTTP status and response body, or
 * from a NendVideoAdClientError, and how ResponseException takes the text of an ErrorMessage with
 * an optional key.
 */
package net.nend.android.internal.error;

import static org.junit.Assert.assertEquals;

import net.nend.android.internal.utilities.ErrorMessage;
import net.nend.android.internal.utilities.video.NendVideoAdClientError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorTest {

    @Test
    public void aStatusExceptionTakesItsMessageFromTheBody() {
        // The test expects the "message" field of the JSON body as the error message, and expects
        // toString to put "Status = " and the code in front of it.
        StatusException error = new StatusException(400, "{\"message\":\"Bad spot id\"}");
        assertEquals(400, error.getStatusCode());
        assertEquals("Bad spot id", error.getErrorMessage());
        assertEquals("Status = 400: Bad spot id", error.toString());

        StatusException fromClient = new StatusException(new NendVideoAdClientError(601, "Timed out"));
        assertEquals("Status = 601: Timed out", fromClient.toString());
    }

    @Test
    public void aStatusExceptionFallsBackOnTheRawBodyOrOnTheStatus() {
        // A body with no "message" field is expected back whole, even when it is JSON; a null body
        // at 204 gives the no-fill text, and an empty body gives the empty-body text.
        assertEquals("Bad Gateway", new StatusException(502, "Bad Gateway").getErrorMessage());
        assertEquals("{\"code\":1}", new StatusException(500, "{\"code\":1}").getErrorMessage());
        assertEquals("No fill ad.", new StatusException(204, null).getErrorMessage());
        assertEquals("Unknown error. Response body is empty.", new StatusException(500, "").getErrorMessage());
    }

    @Test
    public void aResponseExceptionTakesTheTextOfItsErrorMessage() {
        assertEquals("Invalid ad size.", new ResponseException(ErrorMessage.INVALID_AD_SIZE).getMessage());
        // The key is expected after the message text, joined by " key : ".
        assertEquals("Invalid ad size. key : spot", new ResponseException(ErrorMessage.INVALID_AD_SIZE, "spot").getMessage());
    }
}
