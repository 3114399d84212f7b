/*
 * Response carrying the text of the JSON "runType" key, or null when the key is absent.
 */
package com.solmelio.gansu.dao.model.response.main;

import com.solmelio.gansu.common.base.CommonResponse;

public class RunTypeJsonResponse extends CommonResponse {
    private String runType;

    public String getRunType() {
        return runType;
    }
}
