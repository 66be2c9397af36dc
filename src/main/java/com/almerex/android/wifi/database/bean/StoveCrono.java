package com.almerex.android.wifi.database.bean;

import android.content.res.Resources;
import android.text.TextUtils;

import com.almerex.android.wifi.R;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Persisted weekly heating program slot for a stove. Start and end times are counted in ten-minute
 * steps from midnight, from 0 to 143, with 144 meaning off. Days are kept as a comma-separated
 * string with 0 for Monday through 6 for Sunday. The time setters keep start strictly before end,
 * and the formatters turn steps into HH:MM and day numbers into localized short names. Rows are
 * unique per (id, mac) and carry a separate generated key.
 */
public class StoveCrono {

    /**
     * 24 hours of 6 ten-minute steps gives 144; DISABLED_STEP_NUMBER is one past the last real
     * step, 143, and marks a time as off.
     */
    private static final int STEPS_IN_A_DAY = 144;
    private static final int STEPS_IN_AN_HOUR = 6;
    private static final int MINUTES_IN_A_STEP = 10;
    public static final int DISABLED_STEP_NUMBER = STEPS_IN_A_DAY;

    /**
     * This generated key is the DAO primary key; id below is the slot number within one stove.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int generatedId;

    @DatabaseField(uniqueCombo = true)
    private int id;

    @DatabaseField(uniqueCombo = true)
    private String mac;

    @DatabaseField
    private String name;

    @DatabaseField
    private double temp;

    @DatabaseField
    private int startTime;

    @DatabaseField
    private int endTime;

    @DatabaseField
    private String days;

    @DatabaseField
    private boolean enabled;


    public StoveCrono() {
    }

    /**
     * Leaves enabled false and all times at step 0.
     */
    public StoveCrono(int id, String mac) {
        this.id = id;
        setMac(mac);
        this.name = "";
        this.temp = 0.0;
        this.startTime = 0;
        this.endTime = 0;
        this.days = "";
    }

    public StoveCrono(int id, String mac, String name, double temp, int startTime, int endTime, String days, boolean enabled) {
        this.id = id;
        setMac(mac);
        this.name = name;
        this.temp = temp;
        this.startTime = startTime;
        this.endTime = endTime;
        this.days = days;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    /**
     * Slots 0, 1 and 2 have their own colours; any other id, including negatives, shares yellow.
     */
    public int getColourResource(){
        switch (id){
            case 0:
                return R.drawable.round_red;
            case 1:
                return R.drawable.round_blue;
            case 2:
                return R.drawable.round_green;
            default:
                return R.drawable.round_yellow;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public final void setMac(String mac) {
        this.mac = Stove.formatMacAddress(mac);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStartHour() {
        return getTimeHour(startTime);
    }

    public int getStartMinute() {
        return getTimeMinutes(startTime);
    }

    public String formatStartTime() {
        return timeToString(startTime);
    }

    public void setStartTime(int hour, int minutes) {
        // Minutes are truncated to whole steps: 7:35 gives 7*6 + 35/10 = 45, which reads back as
        // 07:30.
        this.setStartTime(hour * STEPS_IN_AN_HOUR + minutes / MINUTES_IN_A_STEP);
    }

    public void setStartTime(int startTime) {
        // The off value 144 is stored as is and leaves endTime alone. Any other start pushes end
        // to start+1 if needed; for example, with end 20, setStartTime(30) sets end 31.
        if (startTime == DISABLED_STEP_NUMBER) {
            this.startTime = startTime;
        } else {
            if (startTime == DISABLED_STEP_NUMBER - 1) { // lo step 143 viene ridotto per lasciare posto ad uno step di fine
                startTime--;
            }
            this.startTime = startTime;

            if (startTime >= this.endTime) {
                this.endTime = startTime + 1;
            }
        }
    }

    public int getEndTime() {
        return endTime;
    }

    public int getEndHour() {
        return getTimeHour(endTime);
    }

    public int getEndMinute() {
        return getTimeMinutes(endTime);
    }

    public String formatEndTime() {
        return timeToString(endTime);
    }

    public void setEndTime(int hour, int minutes) {
        this.setEndTime(hour * STEPS_IN_AN_HOUR + minutes / MINUTES_IN_A_STEP);
    }

    public void setEndTime(int endTime) {
        // Off is stored as is. Otherwise a start at or after the new end is pulled to end-1; for
        // example, with start 50, setEndTime(40) sets start 39.
        if (endTime == DISABLED_STEP_NUMBER) {
            this.endTime = endTime;
        } else {
            if (endTime == 0) { // lo step 0 non è ammesso come fine
                endTime = 1;
            }
            this.endTime = endTime;

            if (endTime <= this.startTime) {
                this.startTime = endTime - 1;
            }
        }
    }

    public String getDays() {
        return days;
    }

    /**
     * Index 0 is Monday; numbers outside 0..6 are skipped, so "0,4,9" marks only Monday and
     * Friday. A non-numeric entry throws NumberFormatException.
     */
    public boolean[] getDaysBoolArray() {
        boolean[] tmpDays = new boolean[7];

        if (!TextUtils.isEmpty(days)) {
            String[] tmpDaysIntArray = days.split(",");

            for (String tmpDayString : tmpDaysIntArray) {
                int tmpDay = Integer.parseInt(tmpDayString);

                if (tmpDay >= 0 && tmpDay < 7) {
                    tmpDays[tmpDay] = true;
                }
            }
        }

        return tmpDays;
    }

    /**
     * Keeps string order and duplicates and does no range check, unlike getDaysBoolArray.
     */
    public List<Integer> getDaysIntegerList() {
        List<Integer> tmpDays = new ArrayList<Integer>();


        if (!TextUtils.isEmpty(days)) {
            String[] tmpDaysIntArray = days.split(",");

            for (String tmpDay : tmpDaysIntArray) {
                tmpDays.add(Integer.parseInt(tmpDay));
            }
        }

        return tmpDays;
    }

    /**
     * Entries are mapped in stored order; a number outside 0..6 leaves a null slot, which
     * StringUtils.join renders as empty. For example, "0,2" gives the Monday and Wednesday short
     * strings joined by ", ".
     */
    public String formatDays(Resources resources) {
        if (TextUtils.isEmpty(days)) {
            return resources.getString(R.string.stoves_crono_empty_days);
        } else {
            String[] tmpDaysIntArray = days.split(",");

            String[] tmpDaysArray = new String[tmpDaysIntArray.length];

            // giorni numerati da 0 (lunedì) a 6 (domenica)
            for (int i = 0; i < tmpDaysIntArray.length; i++) {
                switch (Integer.parseInt(tmpDaysIntArray[i])) {
                    case 0:
                        tmpDaysArray[i] = resources
                                .getString(R.string.day_monday_short);
                        break;
                    case 1:
                        tmpDaysArray[i] = resources
                                .getString(R.string.day_tuesday_short);
                        break;
                    case 2:
                        tmpDaysArray[i] = resources
                                .getString(R.string.day_wednesday_short);
                        break;
                    case 3:
                        tmpDaysArray[i] = resources
                                .getString(R.string.day_thursday_short);
                        break;
                    case 4:
                        tmpDaysArray[i] = resources
                                .getString(R.string.day_friday_short);
                        break;
                    case 5:
                        tmpDaysArray[i] = resources
                                .getString(R.string.day_saturday_short);
                        break;
                    case 6:
                        tmpDaysArray[i] = resources
                                .getString(R.string.day_sunday_short);
                        break;
                }
            }

            return StringUtils.join(tmpDaysArray, ", ");
        }
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDays(List<Integer> days){
        // Sorts the caller's list in place, so [4, 0, 2] is both reordered and stored as "0,2,4".
        Collections.sort(days);
        this.days = StringUtils.join(days, ",");
    }

    /**
     * Matches only the stored numbers, so calendarDay must use the same 0 (Monday) to 6 (Sunday)
     * numbering; an empty days string gives false.
     */
    public boolean isEnabledInDay(int calendarDay) {
        if (!TextUtils.isEmpty(days)) {
            String[] tmpDaysIntArray = days.split(",");

            for (String tmpDayString : tmpDaysIntArray) {
                int tmpDay = Integer.parseInt(tmpDayString);

                if (tmpDay == calendarDay)
                    return true;
            }
        }

        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


/*
 * ++++++++++++++++ Metodi privati di servizio
 * +++++++++++++++++++++++++++++++++++++++++++++++++++
 */

    private static int getTimeHour(int time) {
        // Off and anything beyond it read as hour 0; otherwise step 45 gives 45 / 6 = 7.
        if (time >= STEPS_IN_A_DAY)
            return 0;
        return time / STEPS_IN_AN_HOUR;
    }

    private static int getTimeMinutes(int time) {
        if (time >= STEPS_IN_A_DAY)
            return 0;
        // The remainder after whole hours, scaled to minutes: step 45 gives (45 - 42) * 10 = 30.
        return (time - getTimeHour(time) * STEPS_IN_AN_HOUR) * MINUTES_IN_A_STEP;
    }

    private static String timeToString(int time) {
        // Step 144 or more prints "OFF"; step 45 prints "07:30".
        if (time >= STEPS_IN_A_DAY)
            return "OFF";
        int hour = time / STEPS_IN_AN_HOUR;
        int minute = (time - hour * STEPS_IN_AN_HOUR) * MINUTES_IN_A_STEP;
        return String.format("%02d:%02d", hour, minute);
    }

    /*
     * comparator ordering crono entries by id, nulls first
     */
    public static class StoveCronoComparator implements Comparator<StoveCrono> {

        @Override
        public int compare(StoveCrono left, StoveCrono right) {

            if (left == null && right == null) {
                return 0;
            }

            if (right == null) {
                return 1;
            }

            if (left == null) {
                return -1;
            }

            // Compares slot ids only, so entries from different stoves with the same id compare as
            // equal.
            if (left.getId() == right.getId()) {
                return 0;
            } else if (left.getId() > right.getId()) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
