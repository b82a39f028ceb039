/*
 * Outcome of one request: status and streams when a reply arrived, otherwise only the exception
 * with status 0.
 */
package com.ralvalix.http;

import java.io.InputStream;

public class HttpResponse {
    public int statusCode;
    public long contentLength;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
