/*
 * Holds one greenDAO session over a database and owns one DAO for each of the three order-info
 * entity types. The constructor clones each DAO's config from the given map and gives the clone an
 * identity scope of the requested type. It then builds the DAO on that clone and registers it by
 * entity class; clear empties all three scopes.
 */
package cn.lanmeto.assistant.db.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cPosOrderInfoDaoConfig;
    private final DaoConfig e820OrderInfoDaoConfig;
    private final DaoConfig uPosOrderInfoDaoConfig;

    private final CPosOrderInfoDao cPosOrderInfoDao;
    private final E820OrderInfoDao e820OrderInfoDao;
    private final UPosOrderInfoDao uPosOrderInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so sessions built from the same map
        // do not share cached entities; if the map lacks any of the three DAO classes, get returns
        // null and the constructor throws.
        cPosOrderInfoDaoConfig = daoConfigMap.get(CPosOrderInfoDao.class).clone();
        cPosOrderInfoDaoConfig.initIdentityScope(type);

        e820OrderInfoDaoConfig = daoConfigMap.get(E820OrderInfoDao.class).clone();
        e820OrderInfoDaoConfig.initIdentityScope(type);

        uPosOrderInfoDaoConfig = daoConfigMap.get(UPosOrderInfoDao.class).clone();
        uPosOrderInfoDaoConfig.initIdentityScope(type);

        cPosOrderInfoDao = new CPosOrderInfoDao(cPosOrderInfoDaoConfig, this);
        e820OrderInfoDao = new E820OrderInfoDao(e820OrderInfoDaoConfig, this);
        uPosOrderInfoDao = new UPosOrderInfoDao(uPosOrderInfoDaoConfig, this);

        // Registering by entity class lets the session's generic entity methods find the right DAO
        // from an object's class.
        registerDao(CPosOrderInfo.class, cPosOrderInfoDao);
        registerDao(E820OrderInfo.class, e820OrderInfoDao);
        registerDao(UPosOrderInfo.class, uPosOrderInfoDao);
    }
    
    /**
     * Empties the cached entities of all three identity scopes without touching database rows, so
     * entities loaded afterwards are read again from the table.
     */
    public void clear() {
        cPosOrderInfoDaoConfig.clearIdentityScope();
        e820OrderInfoDaoConfig.clearIdentityScope();
        uPosOrderInfoDaoConfig.clearIdentityScope();
    }

    public CPosOrderInfoDao getCPosOrderInfoDao() {
        return cPosOrderInfoDao;
    }

    public E820OrderInfoDao getE820OrderInfoDao() {
        return e820OrderInfoDao;
    }

    public UPosOrderInfoDao getUPosOrderInfoDao() {
        return uPosOrderInfoDao;
    }

}
