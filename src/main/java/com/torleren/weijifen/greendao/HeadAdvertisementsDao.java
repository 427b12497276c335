/*
 * Maps HeadAdvertisements objects to rows of the HEAD_ADVERTISEMENTS SQLite table through
 * greenDAO's AbstractDao, keyed by the text field adId. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity's fields into an insert or update
 * statement, and the two readEntity methods rebuild an entity from a cursor row. The column order
 * in createTable, the Property ordinals, the bind indexes and the cursor indexes must all agree: a
 * field at ordinal n is bound at statement index n + 1 and read at cursor index offset + n. Every
 * column is text except STATUS, which is an integer.
 */
package com.torleren.weijifen.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torleren.weijifen.home.entity.HeadAdvertisements;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HEAD_ADVERTISEMENTS".
*/
public class HeadAdvertisementsDao extends AbstractDao<HeadAdvertisements, String> {

    /**
     * The table name without quotes; createTable and dropTable spell the same name out in quoted
     * SQL instead of using this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "HEAD_ADVERTISEMENTS";

    /**
     * Properties of entity HeadAdvertisements.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     * The list selection flags (collectSelectstate, downingSelectstate) are not stored.
     */
    public static class Properties {
        /**
         * Only AdId passes true as the primary-key flag; readKey, getKey and updateKeyAfterInsert
         * all use this same field as the key.
         */
        public final static Property AdId = new Property(0, String.class, "adId", true, "AD_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Price = new Property(2, String.class, "price", false, "PRICE");
        public final static Property AdvUrl = new Property(3, String.class, "advUrl", false, "ADV_URL");
        public final static Property PlayNum = new Property(4, String.class, "playNum", false, "PLAY_NUM");
        public final static Property AdHomepage = new Property(5, String.class, "adHomepage", false, "AD_HOMEPAGE");
        public final static Property MobileVersionUrl = new Property(6, String.class, "mobileVersionUrl", false, "MOBILE_VERSION_URL");
        public final static Property AdType = new Property(7, String.class, "adType", false, "AD_TYPE");
        public final static Property Descr = new Property(8, String.class, "descr", false, "DESCR");
        public final static Property AdSize = new Property(9, String.class, "adSize", false, "AD_SIZE");
        public final static Property PictureNum = new Property(10, String.class, "pictureNum", false, "PICTURE_NUM");
        public final static Property Duration = new Property(11, String.class, "duration", false, "DURATION");
        public final static Property ValidityPeriod = new Property(12, String.class, "validityPeriod", false, "VALIDITY_PERIOD");
        public final static Property CommentNum = new Property(13, String.class, "commentNum", false, "COMMENT_NUM");
        public final static Property StepNum = new Property(14, String.class, "stepNum", false, "STEP_NUM");
        public final static Property IsLook = new Property(15, String.class, "isLook", false, "IS_LOOK");
        /**
         * Status is the only property that is not a String; it is a primitive int, so it is always
         * bound with bindLong, read with getInt, and never null.
         */
        public final static Property Status = new Property(16, int.class, "status", false, "STATUS");
        public final static Property Videpath = new Property(17, String.class, "videpath", false, "VIDEPATH");
    }


    /**
     * Both arguments go straight to AbstractDao; this DAO keeps no state of its own.
     */
    public HeadAdvertisementsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AD_ID is TEXT PRIMARY KEY NOT NULL and STATUS is INTEGER NOT NULL; every other column
        // accepts NULL, which bindValues relies on when it leaves a null field unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"HEAD_ADVERTISEMENTS\" (" + //
                "\"AD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: adId
                "\"NAME\" TEXT," + // 1: name
                "\"PRICE\" TEXT," + // 2: price
                "\"ADV_URL\" TEXT," + // 3: advUrl
                "\"PLAY_NUM\" TEXT," + // 4: playNum
                "\"AD_HOMEPAGE\" TEXT," + // 5: adHomepage
                "\"MOBILE_VERSION_URL\" TEXT," + // 6: mobileVersionUrl
                "\"AD_TYPE\" TEXT," + // 7: adType
                "\"DESCR\" TEXT," + // 8: descr
                "\"AD_SIZE\" TEXT," + // 9: adSize
                "\"PICTURE_NUM\" TEXT," + // 10: pictureNum
                "\"DURATION\" TEXT," + // 11: duration
                "\"VALIDITY_PERIOD\" TEXT," + // 12: validityPeriod
                "\"COMMENT_NUM\" TEXT," + // 13: commentNum
                "\"STEP_NUM\" TEXT," + // 14: stepNum
                "\"IS_LOOK\" TEXT," + // 15: isLook
                "\"STATUS\" INTEGER NOT NULL ," + // 16: status
                "\"VIDEPATH\" TEXT);"); // 17: videpath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEAD_ADVERTISEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeadAdvertisements entity) {
        // The statement is reused from one entity to the next, and clearing first resets every
        // parameter to NULL. Without it, a field that is null now would keep the value bound for
        // the previous entity; the null checks below depend on this.
        stmt.clearBindings();
 
        // adId is bound with no null check, so it must be set before an insert or update. SQLite
        // bind indexes start at 1, so ordinal 0 goes to index 1.
        stmt.bindString(1, entity.adId);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String price = entity.price;
        if (price != null) {
            stmt.bindString(3, price);
        }
 
        String advUrl = entity.advUrl;
        if (advUrl != null) {
            stmt.bindString(4, advUrl);
        }
 
        String playNum = entity.playNum;
        if (playNum != null) {
            stmt.bindString(5, playNum);
        }
 
        String adHomepage = entity.adHomepage;
        if (adHomepage != null) {
            stmt.bindString(6, adHomepage);
        }
 
        String mobileVersionUrl = entity.mobileVersionUrl;
        if (mobileVersionUrl != null) {
            stmt.bindString(7, mobileVersionUrl);
        }
 
        String adType = entity.adType;
        if (adType != null) {
            stmt.bindString(8, adType);
        }
 
        String descr = entity.descr;
        if (descr != null) {
            stmt.bindString(9, descr);
        }
 
        String adSize = entity.adSize;
        if (adSize != null) {
            stmt.bindString(10, adSize);
        }
 
        String pictureNum = entity.pictureNum;
        if (pictureNum != null) {
            stmt.bindString(11, pictureNum);
        }
 
        String duration = entity.duration;
        if (duration != null) {
            stmt.bindString(12, duration);
        }
 
        String validityPeriod = entity.validityPeriod;
        if (validityPeriod != null) {
            stmt.bindString(13, validityPeriod);
        }
 
        String commentNum = entity.commentNum;
        if (commentNum != null) {
            stmt.bindString(14, commentNum);
        }
 
        String stepNum = entity.stepNum;
        if (stepNum != null) {
            stmt.bindString(15, stepNum);
        }
 
        String isLook = entity.isLook;
        if (isLook != null) {
            stmt.bindString(16, isLook);
        }
        // status at ordinal 16 is bound at index 17, and it is always bound because an int cannot
        // be null.
        stmt.bindLong(17, entity.status);
 
        String videpath = entity.videpath;
        if (videpath != null) {
            stmt.bindString(18, videpath);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload, but for a raw Android SQLiteStatement.
     * Any column change must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HeadAdvertisements entity) {
        // Reset for the same reason as in the other overload: null fields must end up NULL instead
        // of keeping an earlier value.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.adId);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String price = entity.price;
        if (price != null) {
            stmt.bindString(3, price);
        }
 
        String advUrl = entity.advUrl;
        if (advUrl != null) {
            stmt.bindString(4, advUrl);
        }
 
        String playNum = entity.playNum;
        if (playNum != null) {
            stmt.bindString(5, playNum);
        }
 
        String adHomepage = entity.adHomepage;
        if (adHomepage != null) {
            stmt.bindString(6, adHomepage);
        }
 
        String mobileVersionUrl = entity.mobileVersionUrl;
        if (mobileVersionUrl != null) {
            stmt.bindString(7, mobileVersionUrl);
        }
 
        String adType = entity.adType;
        if (adType != null) {
            stmt.bindString(8, adType);
        }
 
        String descr = entity.descr;
        if (descr != null) {
            stmt.bindString(9, descr);
        }
 
        String adSize = entity.adSize;
        if (adSize != null) {
            stmt.bindString(10, adSize);
        }
 
        String pictureNum = entity.pictureNum;
        if (pictureNum != null) {
            stmt.bindString(11, pictureNum);
        }
 
        String duration = entity.duration;
        if (duration != null) {
            stmt.bindString(12, duration);
        }
 
        String validityPeriod = entity.validityPeriod;
        if (validityPeriod != null) {
            stmt.bindString(13, validityPeriod);
        }
 
        String commentNum = entity.commentNum;
        if (commentNum != null) {
            stmt.bindString(14, commentNum);
        }
 
        String stepNum = entity.stepNum;
        if (stepNum != null) {
            stmt.bindString(15, stepNum);
        }
 
        String isLook = entity.isLook;
        if (isLook != null) {
            stmt.bindString(16, isLook);
        }
        stmt.bindLong(17, entity.status);
 
        String videpath = entity.videpath;
        if (videpath != null) {
            stmt.bindString(18, videpath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key at ordinal 0 is
        // read from offset itself; with offset 0 on a plain query this is the AD_ID column.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HeadAdvertisements readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument overload, so the column
        // mapping exists in one place only.
        HeadAdvertisements entity = new HeadAdvertisements();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HeadAdvertisements entity, int offset) {
        // adId and status are read without an isNull check because their columns are NOT NULL.
        // Every other column checks isNull first, so SQL NULL becomes a null field.
        entity.adId = cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.price = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.advUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.playNum = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.adHomepage = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.mobileVersionUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.adType = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.descr = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.adSize = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.pictureNum = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.duration = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.validityPeriod = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.commentNum = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.stepNum = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.isLook = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.status = cursor.getInt(offset + 16);
        entity.videpath = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(HeadAdvertisements entity, long rowId) {
        // The key is the adId text the entity already carries, not the SQLite row id, so rowId is
        // ignored and the entity is left unchanged.
        return entity.adId;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HeadAdvertisements entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.adId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HeadAdvertisements entity) {
        // Always throws, for any entity, including one whose adId is null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update calls write changed entities back to their rows,
        // matched by AD_ID.
        return true;
    }
    
}
