/*
 * Coarse weather categories with a mapping from OpenWeather condition ids.
 */
package com.almerex.android.wifi.constant;

import java.util.HashMap;
import java.util.Map;

public enum WeatherCondition {

    SUN(0),
    RAIN(1),
    CLOUDY(2),
    SNOW(3);
    private final static Map<Integer, WeatherCondition> map = new HashMap<Integer, WeatherCondition>();
    private final int value;

    static {
        for (final WeatherCondition wc : WeatherCondition.values()) {
            map.put(wc.getValue(), wc);
        }
    }


    WeatherCondition(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Ids 200 to 599 give RAIN, 600 to 699 SNOW, and 700 to 799 or 801 to 804 CLOUDY; anything
     * else gives SUN. For example, 800 gives SUN and 803 gives CLOUDY.
     */
    public static WeatherCondition convertFromOpenWeather(final int owId) {
        WeatherCondition wr = SUN;
        if (owId >= 200 && owId <= 599) {
            wr = RAIN;
        } else if (owId >= 600 && owId <= 699) {
            wr = SNOW;
        } else if ((owId >= 700 && owId <= 799) || (owId >= 801 && owId <= 804)) {
            wr = CLOUDY;
        }

        return wr;
    }
}
