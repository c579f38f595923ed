package com.welsarex.nano.web.control;

import org.apache.click.control.Renderable;

/**
 * Defines the core set of methods that a Paginator must implement
 */
public interface Paginator extends Renderable {
	/**
	 * Set the number of items per each page
	 * 
	 * @param itemsPerPage
	 */
	public void setItemsPerPage(int itemsPerPage);

	/**
	 * Set the total items of page paginate
	 * 
	 * @param totalItems
	 */
	public void setTotalItems(int totalItems);

	/**
	 * Sets the current page
	 */
	public void setCurrentPage(int currentPage);

	/**
	 * Returns the current pageNumber
	 */
	public int getCurrentPage();
}
