/*
 * Schema registry for the local database at version 1. It lists the five DAOs whose tables it
 * creates, drops and registers, and it hands out DaoSession objects that share its database and
 * configs. BaseApplication opens it through OpenHelper, then calls newSession() once and caches
 * the result.
 */
package com.torleren.weijifen.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes existing installs run onUpgrade, which wipes all five tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table is created in turn; the order doesn't matter because no constraint links
        // them.
        CompletAdvertDao.createTable(db, ifNotExists);
        DbCacheDao.createTable(db, ifNotExists);
        HaveReadAdvertDao.createTable(db, ifNotExists);
        HeadAdvertisementsDao.createTable(db, ifNotExists);
        PraiseStepAdvertDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CompletAdvertDao.dropTable(db, ifExists);
        DbCacheDao.dropTable(db, ifExists);
        HaveReadAdvertDao.dropTable(db, ifExists);
        HeadAdvertisementsDao.dropTable(db, ifExists);
        PraiseStepAdvertDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered here to get a config in daoConfigMap, which newSession
        // passes to DaoSession.
        registerDaoClass(CompletAdvertDao.class);
        registerDaoClass(DbCacheDao.class);
        registerDaoClass(HaveReadAdvertDao.class);
        registerDaoClass(HeadAdvertisementsDao.class);
        registerDaoClass(PraiseStepAdvertDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on first use; on a schema change drops and recreates them (cached data only).
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with ifExists true so a missing one doesn't abort the upgrade;
            // onCreate then recreates them with false, because all were just removed.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
