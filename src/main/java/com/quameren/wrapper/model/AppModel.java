package com.quameren.wrapper.model;

/**
 * The app's one shared model, filled from the page through the "Firebase" bridge.
 */
public class AppModel {

    private static final AppModel instance = new AppModel();

    private String username;
    private String deviceToken;
    private String authToken;
    private int pageNumber;
    private int pageSize;

    private AppModel() {
    }

    public static AppModel getInstance() {
        return instance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
