/*
 * Wires the three order tables into greenDAO. The constructor registers each DAO class, and each
 * newSession call hands their configs to a DaoSession. OpenHelper creates the tables on the first
 * open through createAllTables.
 */
package cn.lanmeto.assistant.db.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the order tables (schema version 1): creates them and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and the open helper get this value, so the helper compares the file's
     * version against it.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the three order tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CPosOrderInfoDao.createTable(db, ifNotExists);
        E820OrderInfoDao.createTable(db, ifNotExists);
        UPosOrderInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO registered here also has to be created in createAllTables, or a new database has
        // no table for it.
        registerDaoClass(CPosOrderInfoDao.class);
        registerDaoClass(E820OrderInfoDao.class);
        registerDaoClass(UPosOrderInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: an entity loaded twice in one session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database file, creating the tables the first time. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // This runs only for a new database file, so the tables are created without the
            // if-not-exists guard.
            createAllTables(db, false);
        }
    }
}
