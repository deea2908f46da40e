/* Stand-in for the Smaato SDK: no ad server behind it; the targeting values of a request. */
package com.smaato.soma.internal.requests.settings;

/**
 * The values are stored but never read or sent in this stub; Smaato adds them to each ad request.
 */
public class UserSettings {
    public enum Gender { MALE, FEMALE }

    private int age;
    private double latitude;
    private double longitude;
    private Gender userGender;
    private String searchQuery;
    private String keywordList;

    public void setAge(int age) {
        this.age = age;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setKeywordList(String keywordList) {
        this.keywordList = keywordList;
    }
}
