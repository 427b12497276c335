/*
 * greenDAO mapping between CompletAdvert and the COMPLET_ADVERT table, which has four text columns
 * with AD_ID as the primary key. DaoMaster calls createTable and dropTable. bindValues writes an
 * entity into an insert or update statement by column index, and readEntity rebuilds one from a
 * cursor at a given offset. The key is the string adId, so an insert never takes its key from the
 * SQLite row id.
 */
package com.torleren.weijifen.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torleren.weijifen.home.entity.CompletAdvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMPLET_ADVERT".
*/
public class CompletAdvertDao extends AbstractDao<CompletAdvert, String> {

    public static final String TABLENAME = "COMPLET_ADVERT";

    /**
     * Properties of entity CompletAdvert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 corresponds to bind index 1 and cursor offset + 0. The order here must match
         * createTable, bindValues and readEntity.
         */
        public final static Property AdId = new Property(0, String.class, "adId", true, "AD_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Price = new Property(2, String.class, "price", false, "PRICE");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
    }


    public CompletAdvertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true makes creation idempotent; OpenHelper.onCreate passes false because the file is
        // new.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMPLET_ADVERT\" (" + //
                "\"AD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: adId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRICE\" TEXT," + // 2: price
                "\"DATE\" TEXT);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists lets an upgrade run even when a table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLET_ADVERT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompletAdvert entity) {
        // Statements are reused, so clearing first is needed: a null field skipped below then
        // binds NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // adId is bound without a check because the column is NOT NULL; a null id makes bindString
        // throw.
        stmt.bindString(1, entity.getAdId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, price);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
    }

    /**
     * Same column binding, for the platform SQLiteStatement path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CompletAdvert entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getAdId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, price);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column comes first, hence offset + 0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CompletAdvert readEntity(Cursor cursor, int offset) {
        // isNull decides whether each nullable column becomes null; the key column is read
        // directly because it can't be NULL.
        CompletAdvert entity = new CompletAdvert( //
            cursor.getString(offset + 0), // adId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // price
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CompletAdvert entity, int offset) {
        // Refills an existing object in place instead of allocating a new one, using the same
        // column order.
        entity.setAdId(cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CompletAdvert entity, long rowId) {
        // rowId is ignored because the key is the text adId the entity already holds.
        return entity.getAdId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CompletAdvert entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getAdId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CompletAdvert entity) {
        // Always throws for this non-null key type, so callers must not use it on this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run update() on these entities.
        return true;
    }
    
}
