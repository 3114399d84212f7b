/*
 * Each instance owns one mutable HashMap and hands it out by reference, so puts through getMap()
 * change what is sent. The key order is unspecified.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * The request's fields. Callers put them into getMap(), which the DAOs send as they stand.
 */
public class CommonParams {
    private final Map<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }
}
