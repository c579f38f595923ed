/*
 * Fills a Click select with options built from entities of one class, loaded through the default
 * database service. onInit finds two getter methods on the entity class, one for each option's
 * value and one for its label, then installs a data provider that calls getData. getData loads all
 * entities, or only those that match the condition expression, and turns each into an Option by
 * calling the two getters. Options can therefore be read only after onInit has run.
 */
package com.welsarex.nano.web.control.extra;

import com.welsarex.nano.db.service.DatabaseService;
import com.welsarex.nano.web.WebUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.click.control.Option;
import org.apache.click.control.Select;
import org.apache.click.dataprovider.DataProvider;
import org.springframework.beans.BeanUtils;

public class NanoSelect<T> extends Select {

	private static final long serialVersionUID = 1L;

	private Class<T> entityClass;

	private String labelFieldName;

	private String valueFieldName;

	/**
	 * When null, every entity of the class is loaded; otherwise it is passed to the database
	 * service's conditional find.
	 */
	private String conditionExpression;

	/**
	 * A getter set directly is kept unless labelFieldName names a property that is found, which
	 * replaces it. The fallback names are tried only while this is still null.
	 */
	private Method labelReadMethod;

	private Method valueReadMethod;

	public NanoSelect(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public NanoSelect(String name, Class<T> entityClass) {
		super(name);
		this.entityClass = entityClass;
	}

	public NanoSelect(String name, boolean required, Class<T> entityClass) {
		super(name, required);
		this.entityClass = entityClass;
	}

	public NanoSelect(String name, String label, boolean required, Class<T> entityClass) {
		super(name, label, required);
		this.entityClass = entityClass;
	}

	public void setLabelFieldName(String labelFieldName) {
		this.labelFieldName = labelFieldName;
	}

	public void setValueFieldName(String valueFieldName) {
		this.valueFieldName = valueFieldName;
	}

	public void setEntityClass(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public void setConditionExpression(String conditionExpression) {
		this.conditionExpression = conditionExpression;
	}

	public void setLabelReadMethod(Method labelReadMethod) {
		this.labelReadMethod = labelReadMethod;
	}

	public void setValueReadMethod(Method valueReadMethod) {
		this.valueReadMethod = valueReadMethod;
	}

	@Override
	public void onInit() {
		super.onInit();
		PropertyDescriptor pd = null;
		// Label lookup order is the property named by labelFieldName, then label, then name. Each
		// later step runs only while no getter has been found, so a field name that matches no
		// property falls through to the defaults.
		if (labelFieldName != null) {
			pd = BeanUtils.getPropertyDescriptor(entityClass, labelFieldName);
			if (pd != null) {
				labelReadMethod = pd.getReadMethod();
			}
		}
		if (labelReadMethod == null) {
			pd = BeanUtils.getPropertyDescriptor(entityClass, "label");
			if (pd != null) {
				labelReadMethod = pd.getReadMethod();
			}
		}
		if (labelReadMethod == null) {
			pd = BeanUtils.getPropertyDescriptor(entityClass, "name");
			if (pd != null) {
				labelReadMethod = pd.getReadMethod();
			}
		}
		// Value lookup order is valueFieldName, then value, then id. If none is found, the label
		// getter is reused: an entity with only getName gives options whose value and label are
		// both the name.
		if (valueFieldName != null) {
			pd = BeanUtils.getPropertyDescriptor(entityClass, valueFieldName);
			if (pd != null) {
				valueReadMethod = pd.getReadMethod();
			}
		}
		if (valueReadMethod == null) {
			pd = BeanUtils.getPropertyDescriptor(entityClass, "value");
			if (pd != null) {
				valueReadMethod = pd.getReadMethod();
			}
		}
		if (valueReadMethod == null) {
			pd = BeanUtils.getPropertyDescriptor(entityClass, "id");
			if (pd != null) {
				valueReadMethod = pd.getReadMethod();
			}
		}
		if (valueReadMethod == null && labelReadMethod != null) {
			valueReadMethod = labelReadMethod;
		}
		this.setDataProvider(new DataProvider<Option>() {
			@Override
			public Iterable<Option> getData() {
				return NanoSelect.this.getData();
			}
		});
	}

	/**
	 * Any failure while calling a getter, including one that onInit could not find, is rethrown as
	 * an IllegalStateException naming the entity class.
	 */
	protected Iterable getData() {
		List<Option> options = new ArrayList<Option>();
		List<T> entities = findEntities();
		try {
			for (T entity : entities) {
				options.add(new Option(valueReadMethod.invoke(entity), labelReadMethod.invoke(entity)));
			}
			return options;
		} catch (Exception e) {
			throw new IllegalStateException("Unable to read the options of " + entityClass.getName(), e);
		}
	}

	protected List<T> findEntities() {
		DatabaseService dbService = getDatabaseService();
		if (conditionExpression == null) {
			return dbService.find(this.entityClass);
		} else {
			return dbService.find(this.entityClass, conditionExpression);
		}
	}

	protected DatabaseService getDatabaseService() {
		return WebUtil.getDefaultDatabaseService(getContext());
	}

}
