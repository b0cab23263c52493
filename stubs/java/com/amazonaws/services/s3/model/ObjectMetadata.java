// Stand-in for S3 object metadata: the user metadata given to an upload (nothing reads it back, so it is
// not stored with the object).
package com.amazonaws.services.s3.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectMetadata {

    private final Map<String, String> userMetadata = new LinkedHashMap<>();

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }
}
