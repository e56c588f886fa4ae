/*
 * Holds one installed app's name, package, version and install time as plain strings set one by
 * one. ReportTest shows the field names becoming the keys of each app_list entry, such as
 * "package_name".
 */
package org.cocos2dx.javascript;

public class AppInfoBean {
    private String app_name;
    private String package_name;
    private String app_version;
    /**
     * Kept as text; ReportTest expects an install time of 1700000000000 milliseconds to come back
     * as the string "1700000000000".
     */
    private String app_install_time;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_install_time() {
        return app_install_time;
    }

    public void setApp_install_time(String app_install_time) {
        this.app_install_time = app_install_time;
    }
}
