/*
 * Runs four independent Robolectric checks on top of the app's test base. A StoveState reads as on
 * in every machine state but 0, and it swaps its temperature range once water temperature is
 * alterable. OpenWeather condition ids fold into four WeatherCondition values. Both seek bars keep
 * a value and lay out whether they are built in code or from attributes. The device id falls back
 * to a random UUID. The last test changes the shadowed secure settings and telephony permission of
 * the test application.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;

import com.almerex.android.wifi.constant.WeatherCondition;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.view.PowerSeekBar;
import com.almerex.android.wifi.view.ThermometerSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** Plain rules the stove jobs rest on, and the views and device id they use. */
public class StoveRulesTest extends AppTestCase {

    @Test
    public void onlyOffCountsAsOffAndIdroPicksTheRange() {
        StoveState state = new StoveState();
        // A fresh StoveState, before any machine state is set, already reports on.
        assertTrue("unknown", state.isStoveOn());
        for (int s = 0; s <= 9; s++) {
            state.setMachineState(s);
            // States 0 to 9 are tried, and only 0 may read as off.
            assertEquals("state " + s, s != 0, state.isStoveOn());
        }
        // Joining both ends into one string checks the range in a single assert, here the air
        // range.
        assertEquals("6..41", state.getMinTemp() + ".." + state.getMaxTemp());
        state.setWaterTempAlterable(true);
        assertEquals("65..80", state.getMinTemp() + ".." + state.getMaxTemp());
    }

    @Test
    public void weatherIdsMapToTheFourIcons() {
        // Each id sits on a band edge; 199 and 805 fall outside every band and give SUN, like 800.
        int[] ids = {199, 200, 599, 600, 699, 700, 799, 800, 801, 804, 805};
        WeatherCondition[] want = {WeatherCondition.SUN, WeatherCondition.RAIN, WeatherCondition.RAIN, WeatherCondition.SNOW,
                WeatherCondition.SNOW, WeatherCondition.CLOUDY, WeatherCondition.CLOUDY, WeatherCondition.SUN,
                WeatherCondition.CLOUDY, WeatherCondition.CLOUDY, WeatherCondition.SUN};
        for (int i = 0; i < ids.length; i++) assertEquals("id " + ids[i], want[i], WeatherCondition.convertFromOpenWeather(ids[i]));
    }

    @Test
    public void seekBarsWorkBuiltInCodeOrGivenABackgroundInXml() {
        Context context = RuntimeEnvironment.getApplication();
        PowerSeekBar power = new PowerSeekBar(context);
        power.setValue(3);
        ThermometerSeekBar temp = new ThermometerSeekBar(context);
        temp.setValue(21);
        assertEquals("3 21", power.getValue() + " " + temp.getValue());
        // Laying out at fixed sizes runs the bars' measuring and drawing setup; the test passes if
        // nothing throws.
        power.layout(0, 0, 100, 1114);
        temp.layout(0, 0, 100, 1020);
        assertNotNull(new PowerSeekBar(context, background()).getBackground());
        assertNotNull(new ThermometerSeekBar(context, background()).getBackground());
    }

    private static AttributeSet background() {
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#ff0000").build();
    }

    @Test
    public void aDeviceWithNoAndroidIdGetsARandomUuid() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // the app asks for no phone-state permission, so the telephony device id is out of reach
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String uuid = UserDataManager.getDeviceUuid(context);
        // Comparing with the UUID's own toString proves the id is in canonical UUID form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
    }
}
