package com.almerex.android.wifi.database.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A stove paired to the user, keyed by its MAC address. Stored with ORMLite and read from the
 * service's JSON with Gson.
 */
public class Stove {

    @DatabaseField(id = true)
    private String mac;

    @DatabaseField
    private String friendlyName;

    @DatabaseField
    private String nation;

    @DatabaseField
    private String city;

    @DatabaseField
    private String codArt;

    @DatabaseField
    private String registrationCode;

    @DatabaseField
    private String serial;

    /**
     * "aa-bb-cc-dd-ee-ff", "AABBCCDDEEFF" and "AA:BB:CC:DD:EE:FF" all give "AA:BB:CC:DD:EE:FF".
     * Anything that is not twelve hex digits once the separators are gone comes back unchanged.
     */
    public static String formatMacAddress(String mac) {
        if (mac == null) return null;
        String digits = mac.replace(":", "").replace("-", "").toUpperCase();
        if (!digits.matches("[0-9A-F]{12}")) return mac;
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 2) {
            if (i > 0) formatted.append(':');
            formatted.append(digits, i, i + 2);
        }
        return formatted.toString();
    }

    public String getMac() {
        return mac;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getNation() {
        return nation;
    }

    public String getCity() {
        return city;
    }

    public String getCodArt() {
        return codArt;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public String getSerial() {
        return serial;
    }
}
