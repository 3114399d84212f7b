/*
 * Channel list response. Gson fills id, list and children from the JSON keys of the same names,
 * keeping each item as a raw JsonObject. The setters let a caller move one list into the other
 * after parsing.
 */
package com.solmelio.gansu.dao.model.response;

import com.google.gson.JsonObject;
import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;

public class ChannelListResult extends CommonResponse {
    private String id;
    private List<JsonObject> list;
    private List<JsonObject> children;

    public String getId() {
        return id;
    }

    public List<JsonObject> getList() {
        return list;
    }

    public void setList(List<JsonObject> list) {
        this.list = list;
    }

    public List<JsonObject> getChildren() {
        return children;
    }

    public void setChildren(List<JsonObject> children) {
        this.children = children;
    }
}
