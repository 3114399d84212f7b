/*
 * Holds one AppConfigBean for the whole process, created eagerly. Setting its base url affects
 * every HttpRequest built afterwards, because each one reads the url at construction.
 */
package com.solmelio.gansu.dao.manager;

import com.solmelio.gansu.dao.model.response.config.AppConfigBean;

public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();
    private final AppConfigBean config = new AppConfigBean();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfigBean getConfig() {
        return config;
    }
}
