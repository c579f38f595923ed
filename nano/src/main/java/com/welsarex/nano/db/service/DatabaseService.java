package com.welsarex.nano.db.service;

import com.welsarex.nano.db.DatabaseException;
import com.welsarex.nano.db.query.Query;

import java.util.List;

/**
 * Stores and finds entity objects. A condition names fields as "{field}" and takes its values as
 * parameters.
 */
public interface DatabaseService {

	/**
	 * The callback works on a connection the service supplies. Callers never open one.
	 */
	Object executeWithConnection(ConnectionCallback callback) throws DatabaseException;

	void save(Object object);

	void update(Object object);

	void update(Object object, String... fields);

	void saveOrUpdate(Object object);

	void remove(Object object);

	/**
	 * The condition follows the "{field}" form described above, and params fill it in order.
	 */
	void remove(Class<?> entityClass, String condition, Object... params);

	<T> List<T> find(Class<T> entityClass);

	<T> List<T> find(Class<T> entityClass, String condition, Object... params);

	<T> T findByPrimaryKey(Class<T> entityClass, Object primaryKey);

	long count(Class<?> entityClass);

	Query createQuery();
}
