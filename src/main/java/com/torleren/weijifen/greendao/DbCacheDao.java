/*
 * Maps DbCache objects to the DB_CACHE table, whose REQUEST text is the primary key and whose
 * RESPONSE_DATA is a nullable BLOB. The greenDAO base class calls bindValues to fill insert and
 * update statements and calls readKey and readEntity to turn cursor rows back into objects. Column
 * 0 is request and column 1 is responseData, so the Properties ordinals, the CREATE TABLE order,
 * the statement bind indexes 1 and 2 and the cursor offsets must all agree. The key is the request
 * string itself, so the SQLite row id is never used as the key.
 */
package com.torleren.weijifen.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torleren.weijifen.home.entity.DbCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DB_CACHE".
*/
public class DbCacheDao extends AbstractDao<DbCache, String> {

    public static final String TABLENAME = "DB_CACHE";

    /**
     * Properties of entity DbCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag make request both the first cursor column and
         * the key returned by readKey.
         */
        public final static Property Request = new Property(0, String.class, "request", true, "REQUEST");
        public final static Property ResponseData = new Property(1, byte[].class, "responseData", false, "RESPONSE_DATA");
    }


    public DbCacheDao(DaoConfig config) {
        super(config);
    }
    
    public DbCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CACHE\" (" + //
                "\"REQUEST\" TEXT PRIMARY KEY NOT NULL ," + // 0: request
                "\"RESPONSE_DATA\" BLOB);"); // 1: responseData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbCache entity) {
        // Clearing first matters because statements are reused: when responseData is null, index 2
        // stays unbound and is stored as NULL instead of the previous entity's blob.
        stmt.clearBindings();
 
        // REQUEST is NOT NULL and the key, so each entity needs a non-null request; Android's
        // bindString also rejects null.
        stmt.bindString(1, entity.getRequest());
 
        byte[] responseData = entity.getResponseData();
        if (responseData != null) {
            stmt.bindBlob(2, responseData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbCache entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getRequest());
 
        byte[] responseData = entity.getResponseData();
        if (responseData != null) {
            stmt.bindBlob(2, responseData);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the row, so the key is read from the
        // first of them.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbCache readEntity(Cursor cursor, int offset) {
        DbCache entity = new DbCache( //
            cursor.getString(offset + 0), // request
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1) // responseData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbCache entity, int offset) {
        // Overwrites both fields of an existing object from the row instead of creating a new one.
        entity.setRequest(cursor.getString(offset + 0));
        entity.setResponseData(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DbCache entity, long rowId) {
        // The row id is ignored because the key was already set by the caller as the request text.
        return entity.getRequest();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbCache entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getRequest();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DbCache entity) {
        // Always throws, since the key is the request string and no generated key can be missing.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on these entities.
        return true;
    }
    
}
