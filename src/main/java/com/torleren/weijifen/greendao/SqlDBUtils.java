/*
 * Gives a single shared helper that sends generic insert, update, delete and load calls to the
 * right greenDAO DAO by checking the runtime type of the argument. The DAOs are fetched from the
 * application's DaoSession when the field initializers run, which happens when the static instance
 * is created at class initialization. So the application object and its session must exist before
 * this class is first used. Any type not handled by a method's instanceof chain is silently
 * ignored, or gets null from the load methods.
 */
package com.torleren.weijifen.greendao;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.home.entity.CompletAdvert;
import com.torleren.weijifen.home.entity.HaveReadAdvert;
import com.torleren.weijifen.home.entity.HeadAdvertisements;

import java.io.Serializable;
import java.util.List;

public class SqlDBUtils<T> {

    /**
     * Created during class initialization, so the DAO field initializers below run at that moment.
     */
    public static SqlDBUtils instance = new SqlDBUtils<>();

    /**
     * Each DAO is fetched once from the session and reused by every later call.
     */
    private final HeadAdvertisementsDao advertisementDao = BaseApplication.getInstances().getDaoSession().getHeadAdvertisementsDao();
    private final CompletAdvertDao completAdvertDao = BaseApplication.getInstances().getDaoSession().getCompletAdvertDao();
    private final PraiseStepAdvertDao praiseStepAdvertDao = BaseApplication.getInstances().getDaoSession().getPraiseStepAdvertDao();
    private final HaveReadAdvertDao haveReadAdvertDao = BaseApplication.getInstances().getDaoSession().getHaveReadAdvertDao();

    public PraiseStepAdvertDao getPraiseStepAdvertDao() {
        return praiseStepAdvertDao;
    }

    public HaveReadAdvertDao getHaveReadAdvertDao() {
        return haveReadAdvertDao;
    }

    public static SqlDBUtils getInstance() {
        return instance;
    }

    public CompletAdvertDao getCompletAdvertDao() {
        return completAdvertDao;
    }

    public HeadAdvertisementsDao getAdvertisementDao() {
        return advertisementDao;
    }

    /**
     * Only HeadAdvertisements and CompletAdvert are written; a null or any other object does
     * nothing.
     */
    public  void insert(T t){
        if(t != null){
            if(t instanceof HeadAdvertisements){
                advertisementDao.insert((HeadAdvertisements) t);
            }else if(t instanceof CompletAdvert){
                completAdvertDao.insert((CompletAdvert) t);
            }
        }
    }

    /**
     * The type is decided by the first element alone, and the whole list is then inserted in one
     * transaction; only HeadAdvertisements lists are handled.
     */
    public  void insertInTx(List<T> t){
        if(t != null && !t.isEmpty()){
            if(t.get(0) instanceof HeadAdvertisements){
                advertisementDao.insertInTx((List<HeadAdvertisements>) t);
            }
        }
    }

    /**
     * Unlike insert, this path also handles HaveReadAdvert, whose adId key makes a repeated ad
     * replace its earlier row.
     */
    public  void insertOrReplace(T t){
        if(t != null){
            if(t instanceof HeadAdvertisements){
                advertisementDao.insertOrReplace((HeadAdvertisements) t);
            }else if(t instanceof CompletAdvert){
                completAdvertDao.insertOrReplace((CompletAdvert) t);
            }else if(t instanceof HaveReadAdvert){
                haveReadAdvertDao.insertOrReplace((HaveReadAdvert) t);
            }
        }
    }

    /**
     * Only HeadAdvertisements objects reach a DAO; other types are ignored.
     */
    public  void update(T t){
        if(t != null){
            if(t instanceof HeadAdvertisements){
                advertisementDao.update((HeadAdvertisements) t);
            }
        }
    }

    /**
     * Deletes by the adId field read straight from the object, so only that field needs to be set.
     */
    public  void deleteByKey(T t){
        if(t != null){
            if(t instanceof HeadAdvertisements){
                advertisementDao.deleteByKey(((HeadAdvertisements) t).adId);
            }else if(t instanceof CompletAdvert){
                completAdvertDao.deleteByKey(((CompletAdvert) t).adId);
            }
        }
    }

    /**
     * Returns the stored row for the argument's adId, or null when no row matches or the argument
     * is not a HeadAdvertisements.
     */
    public  Serializable load(T t){
        if(t instanceof HeadAdvertisements){
            return advertisementDao.load(((HeadAdvertisements)t).adId);
        }
        return null;
    }

    /**
     * The argument only selects the table by its type, so its field values do not matter; an
     * unhandled type returns null instead of an empty list.
     */
    public  List<?> loadAll(T t){
        List<?> advertisements = null;
        if(t instanceof HeadAdvertisements){
            advertisements = advertisementDao.loadAll();
        }else if(t instanceof CompletAdvert) {
            advertisements = completAdvertDao.loadAll();
        }
        return advertisements;
    }

}
