/*
 * Maps PlayHistory objects to rows of a three-column SQLite table through greenDAO, with the link
 * text as the primary key. The static createTable and dropTable build and remove the schema. The
 * bindValues overloads write an entity into a prepared statement as parameters 1 to 3, and readKey
 * and the readEntity methods read it back from cursor columns offset+0 to offset+2. The Properties
 * ordinals, parameter indexes and cursor offsets all follow the same link, duration, total order,
 * so changing a column means changing every one of them.
 */
package info.quanovan.musicdownload.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PLAY_HISTORY".
*/
public class PlayHistoryDao extends AbstractDao<PlayHistory, String> {

    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * Properties of entity PlayHistory.
     */
    public static class Properties {
        /**
         * The true flag marks link as the primary key; ordinals 0 to 2 match the column order of
         * the CREATE statement.
         */
        public final static Property Link = new Property(0, String.class, "link", true, "LINK");
        public final static Property Duration = new Property(1, long.class, "duration", false, "DURATION");
        public final static Property Total = new Property(2, long.class, "total", false, "TOTAL");
    }


    public PlayHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_HISTORY\" (" + //
                "\"LINK\" TEXT PRIMARY KEY NOT NULL ," + // 0: link
                "\"DURATION\" INTEGER NOT NULL ," + // 1: duration
                "\"TOTAL\" INTEGER NOT NULL );"); // 2: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayHistory entity) {
        // Clearing first matters because a null link is simply not bound. Parameter 1 is then NULL
        // rather than the link of the previous entity bound to this reused statement, and the NOT
        // NULL key column rejects the row.
        stmt.clearBindings();
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayHistory entity) {
        // Same binding as the overload above, for the platform SQLiteStatement type.
        stmt.clearBindings();
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getTotal());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlayHistory readEntity(Cursor cursor, int offset) {
        // Duration and total are read with getLong directly because their columns are NOT NULL;
        // only the link is null-checked.
        PlayHistory entity = new PlayHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // link
            cursor.getLong(offset + 1), // duration
            cursor.getLong(offset + 2) // total
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlayHistory entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // form above.
        entity.setLink(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDuration(cursor.getLong(offset + 1));
        entity.setTotal(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PlayHistory entity, long rowId) {
        // The key is the link itself, so the SQLite row id is ignored.
        return entity.getLink();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PlayHistory entity) {
        if(entity != null) {
            return entity.getLink();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PlayHistory entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getLink() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite existing rows matched by link.
        return true;
    }
    
}
