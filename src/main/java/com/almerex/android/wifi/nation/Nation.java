package com.almerex.android.wifi.nation;

/**
 * A country: its ISO 3166 code and its name in the app's language. Nations sort by name and are
 * equal when their codes are, so new Nation(code) finds a nation in a list.
 */
public class Nation implements Comparable<Nation> {

    private final String nationCode;
    private final String name;

    public Nation(String nationCode, String name) {
        this.nationCode = nationCode;
        this.name = name;
    }

    public Nation(String nationCode) {
        this(nationCode, null);
    }

    public String getNationCode() {
        return nationCode;
    }

    @Override
    public int compareTo(Nation other) {
        return String.valueOf(name).compareTo(String.valueOf(other.name));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Nation)) return false;
        String otherCode = ((Nation) other).nationCode;
        return nationCode == null ? otherCode == null : nationCode.equals(otherCode);
    }

    @Override
    public int hashCode() {
        return nationCode == null ? 0 : nationCode.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
