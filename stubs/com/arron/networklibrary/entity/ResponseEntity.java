// Replacement for com.arron.networklibrary (not served): an HTTP answer - status code, body text and
// the URL asked (an empty one, code 0, when no request was made).
package com.arron.networklibrary.entity;

public class ResponseEntity {
    private int code;
    private String response;
    private String url;

    public ResponseEntity() {
    }

    public ResponseEntity(int code, String response, String url) {
        this.code = code;
        this.response = response;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    public String getUrl() {
        return url;
    }
}
