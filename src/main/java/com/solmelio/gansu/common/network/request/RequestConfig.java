/*
 * Settings object with no fields, passed to the DAO constructors.
 */
package com.solmelio.gansu.common.network.request;

public class RequestConfig {
}
