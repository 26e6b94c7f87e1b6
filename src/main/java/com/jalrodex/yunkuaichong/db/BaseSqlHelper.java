/*
 * OrmLite helper for the SQLite file myad.db at version 1: getInstance shares one helper, onCreate
 * builds the SearchInfo table when the file is first created, and getDao caches DAOs so each
 * entity class is looked up from OrmLite once.
 */
package com.jalrodex.yunkuaichong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;

public class BaseSqlHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE = "myad.db";
    private static final int VERSION = 1;//数据库版本

    public HashMap<String, Dao> maps = new HashMap<>();
    private static BaseSqlHelper instance;

    public BaseSqlHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    //单例获取该Helper
    public static synchronized BaseSqlHelper getInstance(Context context) {
        // Only the first call's context builds the helper; contexts passed later are ignored.
        if (instance == null) {
            synchronized (BaseSqlHelper.class) {
                if (instance == null)
                    instance = new BaseSqlHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db,ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SearchInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {

        Dao dao=null;
        String className = clazz.getSimpleName();

        // Example: the first getDao(SearchInfo.class) asks OrmLite and stores the result under
        // "SearchInfo"; the second call returns that same object.
        if (maps.containsKey(className)) {
            dao = maps.get(className);
        }else {
            dao = super.getDao(clazz);
            maps.put(className, dao);
        }
        return dao;
    }
}
