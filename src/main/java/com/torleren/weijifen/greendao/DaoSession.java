/*
 * Builds one DAO for each of the five entity tables from a shared map of configs and binds them
 * all to this session. The constructor clones each config before giving it the session's identity
 * scope type, so every session keeps its own entity cache. It then creates each DAO with that
 * config and registers it under its entity class, which lets the base session's generic entity
 * methods find the right DAO. clear() empties those caches, and the getters return the same DAO
 * instances for the whole life of the session.
 */
package com.torleren.weijifen.greendao;

import com.torleren.weijifen.home.entity.CompletAdvert;
import com.torleren.weijifen.home.entity.DbCache;
import com.torleren.weijifen.home.entity.HaveReadAdvert;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.entity.PraiseStepAdvert;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies that own the identity scopes; clear() relies on holding them after
     * construction.
     */
    private final DaoConfig completAdvertDaoConfig;
    private final DaoConfig dbCacheDaoConfig;
    private final DaoConfig haveReadAdvertDaoConfig;
    private final DaoConfig headAdvertisementsDaoConfig;
    private final DaoConfig praiseStepAdvertDaoConfig;

    private final CompletAdvertDao completAdvertDao;
    private final DbCacheDao dbCacheDao;
    private final HaveReadAdvertDao haveReadAdvertDao;
    private final HeadAdvertisementsDao headAdvertisementsDao;
    private final PraiseStepAdvertDao praiseStepAdvertDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from touching the shared config in daoConfigMap; a DAO
        // class missing from the map makes get return null, and clone then throws
        // NullPointerException.
        completAdvertDaoConfig = daoConfigMap.get(CompletAdvertDao.class).clone();
        completAdvertDaoConfig.initIdentityScope(type);

        dbCacheDaoConfig = daoConfigMap.get(DbCacheDao.class).clone();
        dbCacheDaoConfig.initIdentityScope(type);

        haveReadAdvertDaoConfig = daoConfigMap.get(HaveReadAdvertDao.class).clone();
        haveReadAdvertDaoConfig.initIdentityScope(type);

        headAdvertisementsDaoConfig = daoConfigMap.get(HeadAdvertisementsDao.class).clone();
        headAdvertisementsDaoConfig.initIdentityScope(type);

        praiseStepAdvertDaoConfig = daoConfigMap.get(PraiseStepAdvertDao.class).clone();
        praiseStepAdvertDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, and each one gets
        // this session so it is tied to it.
        completAdvertDao = new CompletAdvertDao(completAdvertDaoConfig, this);
        dbCacheDao = new DbCacheDao(dbCacheDaoConfig, this);
        haveReadAdvertDao = new HaveReadAdvertDao(haveReadAdvertDaoConfig, this);
        headAdvertisementsDao = new HeadAdvertisementsDao(headAdvertisementsDaoConfig, this);
        praiseStepAdvertDao = new PraiseStepAdvertDao(praiseStepAdvertDaoConfig, this);

        // Registering maps each entity class to its DAO, so a call on the base session with, say,
        // a DbCache object is routed to dbCacheDao.
        registerDao(CompletAdvert.class, completAdvertDao);
        registerDao(DbCache.class, dbCacheDao);
        registerDao(HaveReadAdvert.class, haveReadAdvertDao);
        registerDao(HeadAdvertisements.class, headAdvertisementsDao);
        registerDao(PraiseStepAdvert.class, praiseStepAdvertDao);
    }
    
    /**
     * Only the cached entity objects are dropped; tables and DAOs stay as they are, so later loads
     * build fresh objects from the database rows.
     */
    public void clear() {
        completAdvertDaoConfig.clearIdentityScope();
        dbCacheDaoConfig.clearIdentityScope();
        haveReadAdvertDaoConfig.clearIdentityScope();
        headAdvertisementsDaoConfig.clearIdentityScope();
        praiseStepAdvertDaoConfig.clearIdentityScope();
    }

    public CompletAdvertDao getCompletAdvertDao() {
        return completAdvertDao;
    }

    public DbCacheDao getDbCacheDao() {
        return dbCacheDao;
    }

    public HaveReadAdvertDao getHaveReadAdvertDao() {
        return haveReadAdvertDao;
    }

    public HeadAdvertisementsDao getHeadAdvertisementsDao() {
        return headAdvertisementsDao;
    }

    public PraiseStepAdvertDao getPraiseStepAdvertDao() {
        return praiseStepAdvertDao;
    }

}
