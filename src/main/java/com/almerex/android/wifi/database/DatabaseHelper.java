/*
 * Opens the app's SQLite database through ORMLite and owns its schema: it creates one table per
 * bean class when the file is first made, and applies raw SQL migrations when the version rises.
 * Its accessors hand out ORMLite DAOs. Stove and StoveState DAOs are keyed by String, and alarm
 * and crono DAOs by Integer. DatabaseManager builds the single instance and reaches every table
 * through these DAOs.
 */
package com.almerex.android.wifi.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.StoveAlarm;
import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.database.bean.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    // name of the database file
    private static final String DATABASE_NAME = "Nordica-wifi.sqlite";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 2;


    private Context mContext;

    protected DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mContext = context;
    }


    // creates a database
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The IfNotExists form lets this run over tables that already exist without failing.
            TableUtils.createTableIfNotExists(connectionSource, Stove.class);
            TableUtils.createTableIfNotExists(connectionSource, StoveAlarm.class);
            TableUtils.createTableIfNotExists(connectionSource, StoveCrono.class);
            TableUtils.createTableIfNotExists(connectionSource, StoveState.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    // called when your application is upgraded and the database has to change
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            final List<String> migrations = new ArrayList<String>();

            // Only a file at version 1 gets the alarmMemoryCode column; for example, oldVersion 1
            // to newVersion 2 runs one ALTER, while oldVersion 2 runs nothing.
            if(oldVersion == 1){
                migrations.add("ALTER TABLE stovestate ADD COLUMN alarmMemoryCode int DEFAULT 0;");
            }

            // The statements run in list order through raw execSQL, bypassing ORMLite, so each
            // must be valid SQLite on its own.
            for (String sql : migrations) {
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        }

    }

    // Values accessors

    public Dao<Stove, String> getStovesDao() throws java.sql.SQLException {
        // Stove rows are keyed by their String id, which getStoveByMac looks up directly with a
        // mac value.
        return this.getDao(Stove.class);
    }

    public Dao<StoveState, String> getStoveStateDao() throws java.sql.SQLException {
        return this.getDao(StoveState.class);
    }

    public Dao<User, String> getUserDao() throws java.sql.SQLException {
        return this.getDao(User.class);
    }

    public Dao<StoveAlarm, Integer> getStoveAlarmDao() throws java.sql.SQLException {
        return this.getDao(StoveAlarm.class);
    }

    public Dao<StoveCrono, Integer> getStoveCronoDao() throws java.sql.SQLException {
        return this.getDao(StoveCrono.class);
    }
}
