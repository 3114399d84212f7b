/*
 * Immutable name/value pair. HttpRequest acts on the value's runtime type, using only File and
 * ProgressListener values.
 */
package com.solmelio.gansu.common.network.request.param;

public class RequestParam {
    private final String name;
    private final Object value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
