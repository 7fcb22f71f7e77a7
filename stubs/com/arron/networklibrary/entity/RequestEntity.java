// Replacement for com.arron.networklibrary (not served): what a request carries - headers, a JSON
// body, form fields, files for a multipart body, and a tag.
package com.arron.networklibrary.entity;

import java.io.File;
import java.util.Map;

public class RequestEntity {
    private Map<String, String> headers;
    private String requestBodyJson;
    private Map<String, String> formRequestBody;
    private Map<String, File> requestBodyFile;
    private Object tag;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getRequestBodyJson() {
        return requestBodyJson;
    }

    public void setRequestBodyJson(String requestBodyJson) {
        this.requestBodyJson = requestBodyJson;
    }

    public Map<String, String> getFormRequestBody() {
        return formRequestBody;
    }

    public void setFormRequestBody(Map<String, String> formRequestBody) {
        this.formRequestBody = formRequestBody;
    }

    public Map<String, File> getRequestBodyFile() {
        return requestBodyFile;
    }

    public void setRequestBodyFile(Map<String, File> requestBodyFile) {
        this.requestBodyFile = requestBodyFile;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
