package com.welsarex.nano.db.query;

import java.util.List;

/**
 * A select of one entity class's rows, paged and sorted.
 */
public interface Query {

	/**
	 * Each builder method returns a Query, so calls chain and end in list().
	 */
	Query find(Class<?> entityClass, String alias);

	Query firstResult(int firstResult);

	Query maxResults(int maxResults);

	Query orderBy(String orderBy);

	List list();
}
