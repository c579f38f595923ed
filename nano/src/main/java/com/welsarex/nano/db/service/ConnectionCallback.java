package com.welsarex.nano.db.service;

import com.welsarex.nano.db.DatabaseException;

import java.sql.Connection;

/**
 * Work run by DatabaseService.executeWithConnection on a connection it provides.
 */
public interface ConnectionCallback {
	/**
	 * DatabaseException is unchecked; the throws clause only documents it.
	 */
	Object execute(Connection con) throws DatabaseException;
}
