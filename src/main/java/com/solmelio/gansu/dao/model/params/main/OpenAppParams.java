/*
 * Fields for the open-app report. Every value goes in the inherited map.
 */
package com.solmelio.gansu.dao.model.params.main;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

public class OpenAppParams extends CommonParams {
}
