package abs.ra.db;

import abs.ra.RaLog;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * The DAO every manager extends. queryForId, create and update log a database error and answer
 * null or 0 instead of throwing.
 */
public abstract class BaseDBManager<T> extends BaseDaoImpl<T, Long> {

    protected interface Query<R> {
        R run() throws SQLException;
    }

    protected BaseDBManager(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Runs the query, answering orElse when it fails.
     */
    protected <R> R run(Query<R> query, R orElse) {
        try {
            return query.run();
        } catch (SQLException e) {
            RaLog.e(getClass().getName(), e);
            return orElse;
        }
    }

    @Override
    public T queryForId(Long id) {
        return run(() -> super.queryForId(id), null);
    }

    @Override
    public int create(T data) {
        return run(() -> super.create(data), 0);
    }

    @Override
    public int update(T data) {
        return run(() -> super.update(data), 0);
    }
}
