package com.telnorel.base.util;

/**
 * Defaults to Failed with null bodies when no response was read.
 */
public class HttpResponseInfo {
    public EHttpResponseStatus Status = EHttpResponseStatus.Failed;
    /** the body as UTF-8 text */
    public String Content;
    /** the body's bytes */
    public byte[] OutputStream;
}
