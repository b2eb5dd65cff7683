/*
 * Per-session greenDAO entry point that prepares the registered PlayHistoryDao config for this
 * session and builds the one PlayHistoryDao that callers get from the getter.
 */
package info.quanovan.musicdownload.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig playHistoryDaoConfig;

    private final PlayHistoryDao playHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The registered config is cloned before its identity scope is set, so each session sets
        // up the scope on its own config object; get returns null if PlayHistoryDao was not
        // registered, and the clone call then throws.
        playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
        playHistoryDaoConfig.initIdentityScope(type);

        playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);

        // Registering under the entity class lets the base session's generic entity methods reach
        // this DAO for PlayHistory objects.
        registerDao(PlayHistory.class, playHistoryDao);
    }
    
    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }

}
