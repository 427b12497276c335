/*
 * Maps HaveReadAdvert objects to the HAVE_READ_ADVERT table, which has two NOT NULL text columns,
 * AD_ID as the primary key and USER_ID. The greenDAO base class binds an entity's fields into
 * statements through bindValues and rebuilds objects from cursor rows through readKey and
 * readEntity, with adId at column 0 and userId at column 1. Because only AD_ID is the key, the
 * table holds at most one row per ad id: replacing a row for ad "a1" recorded for user "u1" with
 * one for user "u2" leaves a single row whose USER_ID is "u2".
 */
package com.torleren.weijifen.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torleren.weijifen.home.entity.HaveReadAdvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HAVE_READ_ADVERT".
*/
public class HaveReadAdvertDao extends AbstractDao<HaveReadAdvert, String> {

    public static final String TABLENAME = "HAVE_READ_ADVERT";

    /**
     * Properties of entity HaveReadAdvert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes adId the key that readKey and getKey return.
         */
        public final static Property AdId = new Property(0, String.class, "adId", true, "AD_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
    }


    public HaveReadAdvertDao(DaoConfig config) {
        super(config);
    }
    
    public HaveReadAdvertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both columns are NOT NULL, so an insert with a null adId or userId fails in SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"HAVE_READ_ADVERT\" (" + //
                "\"AD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: adId
                "\"USER_ID\" TEXT NOT NULL );"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HAVE_READ_ADVERT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HaveReadAdvert entity) {
        // Both indexes are bound on every call, and clearing first makes sure nothing from an
        // earlier entity carries over.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getAdId());
        // A null userId fails here on Android, because bindString rejects null.
        stmt.bindString(2, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HaveReadAdvert entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getAdId());
        stmt.bindString(2, entity.getUserId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity, counting from offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HaveReadAdvert readEntity(Cursor cursor, int offset) {
        // Neither column is checked for NULL, since the table forbids NULL in both.
        HaveReadAdvert entity = new HaveReadAdvert( //
            cursor.getString(offset + 0), // adId
            cursor.getString(offset + 1) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HaveReadAdvert entity, int offset) {
        // Fills an existing object in place instead of allocating a new one.
        entity.setAdId(cursor.getString(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(HaveReadAdvert entity, long rowId) {
        // The ad id is the key, so the SQLite row id passed in is not used.
        return entity.getAdId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HaveReadAdvert entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getAdId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HaveReadAdvert entity) {
        // Always throws, since the key is the ad id supplied by the caller.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on these entities.
        return true;
    }
    
}
