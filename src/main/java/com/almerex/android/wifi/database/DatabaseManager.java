/*
 * Process-wide singleton front end over DatabaseHelper, giving the app its reads and writes for
 * stoves, stove states, the single user, alarms and crono programs. Most methods catch
 * SQLException, print it, and hand back an empty list, null or false instead of throwing;
 * addStove, removeStove and insertOrUpdateStove pass it to the caller. List writes run inside
 * callBatchTasks so each list goes in as one batch. The stove list replaces the whole table, while
 * alarm and crono lists are merged row by row, matched through getAlarm and getCrono on the same
 * columns the beans mark as unique combos.
 */
package com.almerex.android.wifi.database;

import android.content.Context;
import android.util.Log;

import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.StoveAlarm;
import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.database.bean.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DatabaseManager {

    /**
     * Created lazily by getInstance and then shared, together with its one DatabaseHelper, by
     * every caller.
     */
    private static DatabaseManager instance;

    private DatabaseHelper helper;
    private Context mCtx;

    /**
     * The application context is kept rather than the caller's, so the singleton does not hold an
     * Activity; only the first caller's context is used.
     */
    public static DatabaseManager getInstance(Context mCtx) {
        if (instance == null) {
            instance = new DatabaseManager(mCtx.getApplicationContext());
        }

        return instance;
    }


    private DatabaseManager(Context mCtx) {
        this.mCtx = mCtx;
        helper = new DatabaseHelper(this.mCtx);
    }

    /**
     * clearTable deletes rows and keeps the tables; if one call throws, the tables after it in
     * this order stay untouched and the error is only logged.
     */
    public void clearDb() {
        ConnectionSource connectionSource = helper.getConnectionSource();
        try {
            TableUtils.clearTable(connectionSource, Stove.class);
            TableUtils.clearTable(connectionSource, StoveAlarm.class);
            TableUtils.clearTable(connectionSource, StoveCrono.class);
            TableUtils.clearTable(connectionSource, StoveState.class);
            TableUtils.clearTable(connectionSource, User.class);
        } catch (SQLException e) {
            Log.e(DatabaseManager.class.getName(), "Can't clear DB", e);
        }
    }

    /**
     * On failure an empty list comes back, so callers can iterate without a null check;
     * getAlarmList and getCronoList return null instead.
     */
    public List<Stove> getAllStoves() {
        try {
            return helper.getStovesDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<Stove>();
    }

    public void createOrInsertStoveList(final List<Stove> stoveList) {
        try {
            final Dao<Stove, String> dao = helper.getStovesDao();

            // Clearing first makes the table equal the given list: stoves not in stoveList are
            // removed, and an empty list leaves the table empty.
            dao.callBatchTasks(new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            TableUtils.clearTable(dao.getConnectionSource(), Stove.class);

                            for (Stove stove : stoveList) {
                                dao.createOrUpdate(stove);
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * create only inserts, so a stove whose id already exists raises SQLException to the caller;
     * insertOrUpdateStove overwrites instead.
     */
    public void addStove(Stove stove) throws SQLException {
        helper.getStovesDao().create(stove);
    }

    public void removeStove(Stove stove) throws SQLException {
        helper.getStovesDao().delete(stove);
    }


    public void insertOrUpdateStove(Stove stove) throws SQLException {
        helper.getStovesDao().createOrUpdate(stove);
    }

    public Stove getStoveByMac(String mac) {
        try {
            // The mac is used as the primary key exactly as given, with no formatMacAddress step;
            // no matching row also gives null.
            return helper.getStovesDao().queryForId(mac);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Picks the newest state for the stove: filter by mac, sort creationDate descending, take the
     * first row; null if none exists or the query fails.
     */
    public StoveState getStoveState(String mac){
        try {
            QueryBuilder<StoveState, String> queryBuilder =  helper.getStoveStateDao().queryBuilder();
            queryBuilder.where().eq("mac", mac);
            queryBuilder.orderBy("creationDate", false);
            PreparedQuery<StoveState> preparedQuery = queryBuilder.prepare();
            return helper.getStoveStateDao().queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean createOrUpdateStoveState(StoveState stoveState) {
        try {
            // createOrUpdate chooses insert or update by the object's id, so the caller's id
            // decides which row is written.
            helper.getStoveStateDao().createOrUpdate(stoveState);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public User getUser(){
        try {
            // No ordering is applied, so with more than one user row the result is whichever row
            // SQLite yields first.
            return helper.getUserDao().queryForFirst(helper.getUserDao().queryBuilder().prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getUserLanguage(){
        try {
            // Null comes back for three cases alike: no user row, a null lang field, or a query
            // error.
            User user = helper.getUserDao().queryForFirst(helper.getUserDao().queryBuilder().prepare());
            if(user != null) return user.getLang();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getUserToken(){
        try {
            // Same lookup as getUser; null for no user, a null token, or a query error.
            User user = helper.getUserDao().queryForFirst(helper.getUserDao().queryBuilder().prepare());
            if(user != null) return user.getToken();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean createOrUpdateUser(User user) {
        try {
            helper.getUserDao().createOrUpdate(user);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each incoming alarm is matched on (mac, alarmCode). For a match, only enabled and alarmValue
     * are copied onto the stored row, which keeps its generated id. With no match, create inserts
     * it and assigns a new id. For example, a list holding codes 3 and 5 for one mac, with only 3
     * stored, updates 3 and inserts 5.
     */
    public boolean createOrUpdateAlarmList(final List<StoveAlarm> alarmList){
        try {
            final Dao<StoveAlarm, Integer> dao = helper.getStoveAlarmDao();

            dao.callBatchTasks(new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            for (StoveAlarm alarm : alarmList) {
                                StoveAlarm alarmPresent = getAlarm(alarm.getMac(), alarm.getAlarmCode());

                                if(alarmPresent == null){
                                    dao.create(alarm);
                                } else {
                                    alarmPresent.setEnabled(alarm.isEnabled());
                                    alarmPresent.setAlarmValue(alarm.getAlarmValue());
                                    dao.update(alarmPresent);
                                }
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            // False for any failure in the batch; an empty list touches nothing and yields true.
            return false;
        }

        return true;
    }

    public List<StoveAlarm> getAlarmList(String mac){
        try {
            // queryForEq matches the mac column exactly, so the value must be in the stored
            // format.
            return helper.getStoveAlarmDao().queryForEq("mac", mac);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The and() joins both equality tests, so a row must match mac and alarmCode together; no
     * match gives null.
     */
    public StoveAlarm getAlarm(String mac, int alarmCode){
        try {
            QueryBuilder<StoveAlarm, Integer> queryBuilder =  helper.getStoveAlarmDao().queryBuilder();
            Where<StoveAlarm, Integer> where = queryBuilder.where();
            where.eq("mac", mac).and().eq("alarmCode", alarmCode);
            PreparedQuery<StoveAlarm> preparedQuery = queryBuilder.prepare();
            return helper.getStoveAlarmDao().queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matching is on (mac, id), where id is the program slot and not the generated key. The
     * setters run start before end, so their adjustment does not distort a valid pair. For
     * example, stored 10..20 and incoming 30..40: setStartTime(30) first pushes end to 31, then
     * setEndTime(40) gives 30..40.
     */
    public boolean createOrUpdateCronoList(final List<StoveCrono> cronoList){
        try {
            final Dao<StoveCrono, Integer> dao = helper.getStoveCronoDao();

            dao.callBatchTasks(new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            for (StoveCrono crono : cronoList) {
                                StoveCrono cronoPresent = getCrono(crono.getMac(), crono.getId());

                                if(cronoPresent == null){
                                    dao.create(crono);
                                } else {
                                    cronoPresent.setName(crono.getName());
                                    cronoPresent.setTemp(crono.getTemp());
                                    cronoPresent.setStartTime(crono.getStartTime());
                                    cronoPresent.setEndTime(crono.getEndTime());
                                    cronoPresent.setDays(crono.getDays());
                                    cronoPresent.setEnabled(crono.isEnabled());
                                    dao.update(cronoPresent);
                                }
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Single-entry form of the crono merge, run outside any batch, with the same field copy and
     * the same start-then-end order.
     */
    public boolean createOrUpdateCrono(StoveCrono crono){
        Dao<StoveCrono, Integer> dao;
        StoveCrono cronoPresent;

        try {
            dao = helper.getStoveCronoDao();

            cronoPresent = getCrono(crono.getMac(), crono.getId());

            if(cronoPresent == null){
                dao.create(crono);
            } else {
                cronoPresent.setName(crono.getName());
                cronoPresent.setTemp(crono.getTemp());
                cronoPresent.setStartTime(crono.getStartTime());
                cronoPresent.setEndTime(crono.getEndTime());
                cronoPresent.setDays(crono.getDays());
                cronoPresent.setEnabled(crono.isEnabled());
                dao.update(cronoPresent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Null on error, an empty list when the stove has no programs.
     */
    public List<StoveCrono> getCronoList(String mac){
        try {
            return helper.getStoveCronoDao().queryForEq("mac", mac);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * id here is the crono's slot column, not the DAO's primary key (generatedId), so this goes
     * through a query rather than queryForId.
     */
    public StoveCrono getCrono(String mac, int id){
        try {
            QueryBuilder<StoveCrono, Integer> queryBuilder =  helper.getStoveCronoDao().queryBuilder();
            Where<StoveCrono, Integer> where = queryBuilder.where();
            where.eq("mac", mac).and().eq("id", id);
            PreparedQuery<StoveCrono> preparedQuery = queryBuilder.prepare();
            return helper.getStoveCronoDao().queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
