/*
 * Builds, once at class load, a map from SQL type names to the Java classes their values are read
 * as, and hands it out through getTypeNames.
 */
package com.welsarex.nano.db.service;

import java.math.BigDecimal;
import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;

/**
 * Database helpers.
 */
public class DBUtils {

	/**
	 * Shared by every caller: getTypeNames returns this map itself, so a put made by a caller is
	 * seen by every later lookup.
	 */
	private static final Map<String, Class> typeNames = new HashMap<String, Class>();

	static {
		// JDBCType constants that toClass has no case for, such as ARRAY or OTHER, return null and
		// are left out of the map.
		for (JDBCType type : JDBCType.values()) {
			Class typeClass = toClass(type);
			if (typeClass != null) {
				typeNames.put(type.getName(), typeClass);
			}
		}
		// names the type metadata of H2, PostgreSQL and MariaDB reports beside the JDBC ones
		typeNames.put("CHARACTER VARYING", String.class);
		typeNames.put("CHARACTER", String.class);
		typeNames.put("CHARACTER LARGE OBJECT", String.class);
		typeNames.put("VARCHAR_IGNORECASE", String.class);
		typeNames.put("TEXT", String.class);
		typeNames.put("INT", Integer.class);
		typeNames.put("DOUBLE PRECISION", Double.class);
		typeNames.put("DECFLOAT", BigDecimal.class);
		typeNames.put("BINARY VARYING", byte[].class);
		typeNames.put("BINARY LARGE OBJECT", byte[].class);
		typeNames.put("TIME WITH TIME ZONE", java.time.OffsetTime.class);
		typeNames.put("TIMESTAMP WITH TIME ZONE", java.time.OffsetDateTime.class);
	}

	private static Class toClass(JDBCType type) {
		switch (type) {
		// Every character and large-text type is read as String.
		case CHAR: case VARCHAR: case LONGVARCHAR: case NCHAR: case NVARCHAR: case LONGNVARCHAR: case CLOB: case NCLOB:
			return String.class;
		case BIT: case BOOLEAN:
			return Boolean.class;
		// TINYINT and SMALLINT widen to Integer.
		case TINYINT: case SMALLINT: case INTEGER:
			return Integer.class;
		case BIGINT:
			return Long.class;
		case REAL:
			return Float.class;
		// In JDBC, FLOAT is double precision, so it goes with DOUBLE; only REAL maps to Float.
		case FLOAT: case DOUBLE:
			return Double.class;
		case NUMERIC: case DECIMAL:
			return BigDecimal.class;
		case DATE:
			return java.sql.Date.class;
		case TIME:
			return java.sql.Time.class;
		case TIMESTAMP:
			return java.sql.Timestamp.class;
		case BINARY: case VARBINARY: case LONGVARBINARY: case BLOB:
			return byte[].class;
		default:
			return null;
		}
	}

	/**
	 * The SQL type names JDBC metadata reports, each with the Java class its values are read as.
	 */
	public static Map<String, Class> getTypeNames() {
		return typeNames;
	}
}
