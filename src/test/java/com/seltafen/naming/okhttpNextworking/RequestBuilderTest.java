/*
 * Checks that RequestBuilder.getMenuMain packs its five arguments into a single form field named
 * params. That field's value must be the Base64 of the request, mode, filter, page and user_id
 * pairs, joined with ampersands in that order.
 */
package com.seltafen.naming.okhttpNextworking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

    @Test
    public void getMenuMainSendsTheJoinedParametersAsOneBase64Field() {
        FormBody body = (FormBody) RequestBuilder.getMenuMain("menu", "list", "all", 2, "u1");
        assertEquals(1, body.size());
        assertEquals("params", body.name(0));
        assertEquals(java.util.Base64.getEncoder().encodeToString(
                "request=menu&mode=list&filter=all&page=2&user_id=u1".getBytes()), body.value(0));
    }
}
