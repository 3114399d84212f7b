/*
 * GET and DOWNLOAD both go out as HTTP GET, and POST and POSTFILE both go out as HTTP POST.
 */
package com.solmelio.gansu.common.network.request.param;

public enum HttpMethod {
    GET, POST, POSTFILE, DOWNLOAD
}
