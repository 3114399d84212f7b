/*
 * Base for DAOs. It keeps the Android Context given at construction in a protected field so
 * subclasses can use it.
 */
package com.solmelio.gansu.common.network.base;

import android.content.Context;

import com.solmelio.gansu.common.network.request.RequestConfig;

public class BaseDao {
    protected final Context context;

    public BaseDao(Context context, RequestConfig requestConfig) {
        this.context = context;
    }
}
