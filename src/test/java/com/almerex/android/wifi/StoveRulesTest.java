package com.almerex.android.wifi;

import static org.junit.Assert.*;

import com.almerex.android.wifi.constant.WeatherCondition;
import com.almerex.android.wifi.database.bean.StoveState;

import org.junit.Test;

/** Plain rules the stove jobs rest on. */
public class StoveRulesTest {

    @Test
    public void onlyOffCountsAsOffAndIdroPicksTheRange() {
        StoveState state = new StoveState();
        assertTrue("unknown", state.isStoveOn());
        for (int s = 0; s <= 9; s++) {
            state.setMachineState(s);
            assertEquals("state " + s, s != 0, state.isStoveOn());
        }
        assertEquals("6..41", state.getMinTemp() + ".." + state.getMaxTemp());
        state.setWaterTempAlterable(true);
        assertEquals("65..80", state.getMinTemp() + ".." + state.getMaxTemp());
    }

    @Test
    public void weatherIdsMapToTheFourIcons() {
        int[] ids = {199, 200, 599, 600, 699, 700, 799, 800, 801, 804, 805};
        WeatherCondition[] want = {WeatherCondition.SUN, WeatherCondition.RAIN, WeatherCondition.RAIN, WeatherCondition.SNOW,
                WeatherCondition.SNOW, WeatherCondition.CLOUDY, WeatherCondition.CLOUDY, WeatherCondition.SUN,
                WeatherCondition.CLOUDY, WeatherCondition.CLOUDY, WeatherCondition.SUN};
        for (int i = 0; i < ids.length; i++) assertEquals("id " + ids[i], want[i], WeatherCondition.convertFromOpenWeather(ids[i]));
    }
}
