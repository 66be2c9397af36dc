package com.almerex.android.wifi.database.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * The logged-in account as the service returns it, keyed by email. Its password and token are
 * what the app sends again on every automatic login.
 */
public class User {

    @DatabaseField(id = true)
    private String email;

    @DatabaseField
    private String password;

    @DatabaseField
    private String token;

    @DatabaseField
    private String name;

    @DatabaseField
    private String nation;

    @DatabaseField
    private String city;

    @DatabaseField
    private String lang;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getCity() {
        return city;
    }

    public String getLang() {
        return lang;
    }
}
