/*
 * Sends one HTTP request through Apache HttpClient with the caller's method, headers and
 * parameters, and returns the raw response; a new client is created on each call.
 */
package com.tormeria.framework.utils;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClients;

/**
 * @description: http请求工具类
 */
public class ByhHttpUtil {

    /**
     * 以method方式请求host + path，querys拼接为UTF-8编码的查询串
     */
    public static HttpResponse doGet(String host, String path, String method, Map<String, String> headers, Map<String, String> querys) throws Exception {
        RequestBuilder builder = RequestBuilder.create(method).setUri(host + path);
        // Both maps must be non-null because forEach is called on them; for POST or PUT,
        // RequestBuilder sends the parameters as a form body instead of a query string.
        headers.forEach(builder::addHeader);
        querys.forEach(builder::addParameter);
        return HttpClients.createDefault().execute(builder.build());
    }
}
