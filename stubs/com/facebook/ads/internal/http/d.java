// Stand-in for a piece of the Facebook Audience Network SDK: the data of a request, form fields
// that a() encodes as the request's body.
package com.facebook.ads.internal.http;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class d {
    private final Map<String, String> fields;

    public d(Map<String, String> fields) {
        this.fields = fields;
    }

    public HttpEntity a() {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            pairs.add(new BasicNameValuePair(field.getKey(), field.getValue()));
        }
        return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
    }
}
