/*
 * Pins down the request helpers: which source parseParameter reads for each HTTP method, how
 * parseHeader matches a header name whatever its case, and how formatPostArgs joins a map into
 * key=value pairs.
 */
package ru.dordania.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import play.mvc.Http;
import play.test.Helpers;

public class HelpersTest {

    @Test
    public void parameterComesFromFormBodyOrQueryByMethod() {
        Map<String, String> form = ImmutableMap.of("name", "body");
        // The request carries both a form field and a query parameter; for POST the form body
        // wins.
        Http.Request post = Helpers.fakeRequest("POST", "/x?name=query").bodyForm(form).build();
        assertEquals("body", RequestHelper.parseParameter("name", post));

        Http.Request delete = Helpers.fakeRequest("DELETE", "/x?name=query").bodyForm(form).build();
        // Same form body and query, but DELETE reads only the query string.
        assertEquals("query", RequestHelper.parseParameter("name", delete));

        Http.Request get = Helpers.fakeRequest("GET", "/x").build();
        assertNull(RequestHelper.parseParameter("name", get));

        // The body is plain text, not a form, and POST does not fall back to the query, so nothing
        // is found.
        Http.Request jsonPost = Helpers.fakeRequest("POST", "/x?name=query").bodyText("name=text").build();
        assertNull(RequestHelper.parseParameter("name", jsonPost));
    }

    @Test
    public void headerIsFoundInAnotherCase() {
        Map<String, String[]> headers = new HashMap<>();
        headers.put("x-session-id", new String[]{"lower"});
        assertEquals("lower", RequestHelper.parseHeader("X-Session-Id", headers));
        headers.put("X-SESSION-ID", new String[]{"upper"});
        assertEquals("upper", RequestHelper.parseHeader("X-Session-Id", headers));
        assertNull(RequestHelper.parseHeader("X-Other", headers));

        // The Request overload also matches the lower-case header sent under another case.
        Http.Request request = Helpers.fakeRequest("GET", "/x").header("x-access-token", "t").build();
        assertEquals("t", RequestHelper.parseHeader("X-Access-Token", request));
    }

    @Test
    public void postArgsAreJoinedInOrder() {
        // ImmutableMap keeps insertion order, so the expected joined text is fixed.
        assertEquals("a=1&b=2", WebClientHelper.formatPostArgs(ImmutableMap.of("a", "1", "b", "2")));
        // An empty map gives empty text with no separator.
        assertEquals("", WebClientHelper.formatPostArgs(ImmutableMap.of()));
    }
}
