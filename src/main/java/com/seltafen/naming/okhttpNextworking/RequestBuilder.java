/*
 * Builds an OkHttp form body whose only field, "params", holds a Base64 encoding of a URL-encoded
 * query string made from the menu request arguments.
 */
package com.seltafen.naming.okhttpNextworking;

import android.net.Uri;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RequestBuilder {
    public static RequestBody getMenuMain(String request, String mode,String filter,int page,String user_id)
    {
        // Values are URL-encoded and joined, e.g. page=2 gives "...&page=2&user_id=...".
        String strParams = "request="+Uri.encode(request)+"&mode="+Uri.encode(mode)+"&filter="+Uri.encode(filter)+"&page="+page+"&user_id="+Uri.encode(user_id);
        // getBytes() with no argument uses the platform's default charset.
        byte[] bytes = strParams.getBytes();
        String strBase64 = Base64.encodeBytes(bytes);
        // Logs the encoded parameters at error level on every call.
        Log.e("strBase64",strBase64);
            return new FormBody.Builder().add("params", strBase64).build();
    }
}
