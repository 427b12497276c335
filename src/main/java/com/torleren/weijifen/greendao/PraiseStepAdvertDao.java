/*
 * Maps PraiseStepAdvert objects to the PRAISE_STEP_ADVERT table, keyed by the AD_ID text with
 * three boolean flags: praise, step and share. SQLite has no boolean type, so bindValues writes
 * each flag as INTEGER 1 or 0 and readEntity turns a column back into true when it is nonzero. For
 * an entity with praise true, step false and share true, indexes 2 to 4 are bound to 1, 0 and 1,
 * and reading that row gives back true, false and true. The greenDAO base class drives these
 * methods, so the column order in Properties, CREATE TABLE, binding and reading must stay the
 * same.
 */
package com.torleren.weijifen.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torleren.weijifen.home.entity.PraiseStepAdvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PRAISE_STEP_ADVERT".
*/
public class PraiseStepAdvertDao extends AbstractDao<PraiseStepAdvert, String> {

    public static final String TABLENAME = "PRAISE_STEP_ADVERT";

    /**
     * Properties of entity PraiseStepAdvert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boolean.class properties are stored as INTEGER columns, and query conditions on them
         * are compared against the stored numbers.
         */
        public final static Property AdId = new Property(0, String.class, "adId", true, "AD_ID");
        public final static Property Praise = new Property(1, boolean.class, "praise", false, "PRAISE");
        public final static Property Step = new Property(2, boolean.class, "step", false, "STEP");
        public final static Property Share = new Property(3, boolean.class, "share", false, "SHARE");
    }


    public PraiseStepAdvertDao(DaoConfig config) {
        super(config);
    }
    
    public PraiseStepAdvertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The flag columns are NOT NULL, which is why the read side never checks for NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PRAISE_STEP_ADVERT\" (" + //
                "\"AD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: adId
                "\"PRAISE\" INTEGER NOT NULL ," + // 1: praise
                "\"STEP\" INTEGER NOT NULL ," + // 2: step
                "\"SHARE\" INTEGER NOT NULL );"); // 3: share
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRAISE_STEP_ADVERT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PraiseStepAdvert entity) {
        // Clearing first means every index is bound again from the current entity, with no values
        // left over from earlier use of the statement.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getAdId());
        // Bind index 2 matches cursor column offset + 1, because statement indexes start at 1 and
        // cursor columns at 0.
        stmt.bindLong(2, entity.getPraise() ? 1L: 0L);
        stmt.bindLong(3, entity.getStep() ? 1L: 0L);
        stmt.bindLong(4, entity.getShare() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PraiseStepAdvert entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getAdId());
        stmt.bindLong(2, entity.getPraise() ? 1L: 0L);
        stmt.bindLong(3, entity.getStep() ? 1L: 0L);
        stmt.bindLong(4, entity.getShare() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, counting from offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PraiseStepAdvert readEntity(Cursor cursor, int offset) {
        PraiseStepAdvert entity = new PraiseStepAdvert( //
            cursor.getString(offset + 0), // adId
            cursor.getShort(offset + 1) != 0, // praise
            cursor.getShort(offset + 2) != 0, // step
            cursor.getShort(offset + 3) != 0 // share
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PraiseStepAdvert entity, int offset) {
        // Fills an existing object with the same 0/1 decoding as the constructor path above.
        entity.setAdId(cursor.getString(offset + 0));
        entity.setPraise(cursor.getShort(offset + 1) != 0);
        entity.setStep(cursor.getShort(offset + 2) != 0);
        entity.setShare(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PraiseStepAdvert entity, long rowId) {
        // The ad id supplied by the caller is the key, so the SQLite row id is ignored.
        return entity.getAdId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PraiseStepAdvert entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getAdId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PraiseStepAdvert entity) {
        // Always throws, since every entity's key is its caller-supplied ad id.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on these entities.
        return true;
    }
    
}
