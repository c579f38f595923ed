/*
 * Shows the rows of an entity class in a sortable Click table, loaded through queries from the
 * default database service. The paginate flag given to the constructor picks the data provider.
 * With paging, the provider reports the total from a count of the entity and loads only the
 * current page of ten rows. Without it, a plain provider loads every row. Both paths order the
 * rows only when the sorted column is one of the table's columns.
 */
package com.welsarex.nano.web.control.extra;

import com.welsarex.nano.db.query.Query;
import com.welsarex.nano.web.WebUtil;

import org.apache.click.control.Table;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.dataprovider.PagingDataProvider;

public class NanoTable<T> extends Table {

	private static final long serialVersionUID = 1L;

	private Class<T> entityClass;

	private boolean paginate = true;

	public NanoTable(Class<T> entityClass) {
		this(entityClass, true);
	}

	public NanoTable(Class<T> entityClass, boolean paginate) {
		this.entityClass = entityClass;
		this.paginate = paginate;
		initialize();
	}

	public NanoTable(String name, Class<T> entityClass) {
		this(name, entityClass, true);
	}

	public NanoTable(String name, Class<T> entityClass, boolean paginate) {
		super(name);
		this.entityClass = entityClass;
		this.paginate = paginate;
		initialize();
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	/**
	 * The long count is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
	 */
	protected int size() {
		return new Long(WebUtil.getDefaultDatabaseService(this.getContext()).count(this.getEntityClass())).intValue();
	}

	/**
	 * The query is limited to the current page. For example, firstRow 20 with page size 10 asks
	 * for rows 20 to 29.
	 */
	protected Iterable getPaginatedData() {
		int firstRow = getFirstRow();
		int pageSize = getPageSize();
		Query query = createQuery().firstResult(firstRow).maxResults(pageSize);
		if (this.isSorted()) {
			String sortedColumn = getOrderColumn();
			if (sortedColumn != null) {
				if (this.isSortedAscending()) {
					query.orderBy(sortedColumn + " asc ");
				} else {
					query.orderBy(sortedColumn + " desc ");
				}
			}
		}
		return query.list();
	}

	protected Iterable getData() {
		Query query = createQuery();
		if (this.isSorted()) {
			String sortedColumn = getOrderColumn();
			if (sortedColumn != null) {
				if (this.isSortedAscending()) {
					query.orderBy(sortedColumn + " asc ");
				} else {
					query.orderBy(sortedColumn + " desc ");
				}
			}
		}
		return query.list();
	}

	/**
	 * A sort name that matches no column of this table gives null, so the rows come back with no
	 * order clause.
	 */
	private String getOrderColumn() {
		String sortedColumn = this.getSortedColumn();
		if (sortedColumn != null && this.getColumns().containsKey(sortedColumn)) {
			return sortedColumn;
		}
		return null;
	}

	/**
	 * Each call starts a new query for the entity class under the alias row, so page and sort
	 * settings never carry over from an earlier call.
	 */
	protected Query createQuery() {
		Query query = WebUtil.getDefaultDatabaseService(this.getContext()).createQuery();
		query.find(this.getEntityClass(), "row");
		return query;
	}

	/**
	 * All constructors call this after entityClass and paginate are assigned. paginate is read
	 * only here, so the data provider chosen at construction stays fixed.
	 */
	protected void initialize() {
		this.setClass("blue2");
		this.setHoverRows(true);
		this.setWidth("100%");
		this.setSortable(true);
		if (paginate) {
			this.setShowBanner(true);
			this.setPageSize(10);
			this.setDataProvider(new PagingDataProvider<T>() {
				@Override
				public int size() {
					return NanoTable.this.size();
				}

				@Override
				public Iterable getData() {
					return NanoTable.this.getPaginatedData();
				}
			});
		} else {
			this.setShowBanner(false);
			this.setDataProvider(new DataProvider<T>() {
				@Override
				public Iterable getData() {
					return NanoTable.this.getData();
				}
			});
		}
	}

}
