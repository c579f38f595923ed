/*
 * Turns a Click form into an editor for one entity class. Once fields are added, addFormButtons
 * appends a Save submit, and optionally a Clear submit and a Reset, whose listeners call onSave
 * and onClear on this form. onSave copies the field values into a new command object and saves or
 * updates it through the default database service, then clears the fields. loadForm works the
 * other way, copying a stored entity, found by primary key, into the fields.
 */
package com.welsarex.nano.web.control.extra;

import com.welsarex.nano.db.service.DatabaseService;
import com.welsarex.nano.web.WebUtil;

import org.apache.click.control.Form;
import org.apache.click.control.Reset;
import org.apache.click.control.Submit;
import org.springframework.beans.BeanUtils;

public class NanoForm<T> extends Form {

	private static final long serialVersionUID = 1L;

	private Class<T> commandClass;
	private String submitButtonName = "Save";
	private String clearButtonName = "Clear";
	private String resetButtonName = "Reset";
	private boolean resetButtonRequired = true;
	private boolean clearButtonRequired = true;

	public NanoForm(Class<T> commandClass) {
		this.commandClass = commandClass;
		initialize();
	}

	public NanoForm(String name, Class<T> commandClass) {
		super(name);
		this.commandClass = commandClass;
		initialize();
	}

	public Class<T> getCommandClass() {
		return commandClass;
	}

	public String getSubmitButtonName() {
		return submitButtonName;
	}

	public void setSubmitButtonName(String submitButtonName) {
		this.submitButtonName = submitButtonName;
	}

	public String getClearButtonName() {
		return clearButtonName;
	}

	public void setClearButtonName(String clearButtonName) {
		this.clearButtonName = clearButtonName;
	}

	public String getResetButtonName() {
		return resetButtonName;
	}

	public void setResetButtonName(String resetButtonName) {
		this.resetButtonName = resetButtonName;
	}

	public boolean isResetButtonRequired() {
		return resetButtonRequired;
	}

	public void setResetButtonRequired(boolean resetButtonRequired) {
		this.resetButtonRequired = resetButtonRequired;
	}

	public boolean isClearButtonRequired() {
		return clearButtonRequired;
	}

	public void setClearButtonRequired(boolean clearButtonRequired) {
		this.clearButtonRequired = clearButtonRequired;
	}

	/**
	 * Nothing is added while the form has no controls, so call this after the fields are in place.
	 * Each button's name is also its label.
	 */
	public void addFormButtons() {
		if (this.getControls() != null && this.getControls().size() > 0) {
			add(new Submit(getSubmitButtonName(), this, "onSave"));
			if (isClearButtonRequired()) {
				add(new Submit(getClearButtonName(), this, "onClear"));
			}
			if (isResetButtonRequired()) {
				add(new Reset(getResetButtonName()));
			}
		}
	}

	/**
	 * Returns false and skips the database if validation fails or no command class is set. The
	 * base isEditMode always returns false, so without an override this path always saves and
	 * never updates.
	 */
	public boolean onSave() {
		if (this.isValid() && getCommandClass() != null) {
			Object object = this.bind();
			DatabaseService service = WebUtil.getDefaultDatabaseService(this.getContext());
			if (!isEditMode(object)) {
				service.save(object);
				afterSave(object);
			} else {
				service.update(object);
				afterUpdate(object);
			}
			return true;
		}
		return false;
	}

	public boolean onClear() {
		clearValues();
		return true;
	}

	/**
	 * Runs the same bind and save-or-update path as onSave.
	 */
	public boolean onUpdate() {
		return onSave();
	}

	/**
	 * A null key, a missing command class or a row that isn't found leaves the fields unchanged.
	 */
	public void loadForm(Object pk) {
		if (pk != null && getCommandClass() != null) {
			DatabaseService service = WebUtil.getDefaultDatabaseService(this.getContext());
			Object object = service.findByPrimaryKey(getCommandClass(), pk);
			if (object != null) {
				copyFrom(object);
			}
		}
	}

	/**
	 * Binds the current field values into a new instance and removes it. Validation isn't checked
	 * first.
	 */
	public boolean delete() {
		if (getCommandClass() != null) {
			Object object = this.bind();
			DatabaseService service = WebUtil.getDefaultDatabaseService(this.getContext());
			service.remove(object);
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no command class is set. Otherwise Spring builds the instance through its
	 * no-argument constructor, and copyTo fills in the matching properties.
	 */
	public Object bind() {
		Object ret = null;
		if (getCommandClass() != null) {
			ret = BeanUtils.instantiateClass(getCommandClass());
			copyTo(ret);
		}
		return ret;
	}

	/**
	 * Both constructors call this after commandClass is assigned.
	 */
	protected void initialize() {
		setJavaScriptValidation(true);
		setButtonAlign("right");
	}

	protected void afterSave(Object object) {
		clearValues();
	}

	protected void afterUpdate(Object object) {
		clearValues();
	}

	/**
	 * Subclasses return true for an object that already exists, which sends onSave to update and
	 * afterUpdate.
	 */
	protected boolean isEditMode(Object object) {
		return false;
	}

}
