package com.welsarex.nano.web.pages;

import com.welsarex.nano.web.control.extra.NanoForm;

import org.apache.click.control.Submit;

/**
 * One step of a NanoWizardPage: a form whose buttons move the wizard. On next and finish the
 * step's bound object goes into the wizard context under the step's name.
 */
public class NanoStep<T> extends NanoForm<T> {

	private static final long serialVersionUID = 1L;

	private final NanoWizardPage wizardPage;

	public NanoStep(String name, Class<T> commandClass, NanoWizardPage wizardPage) {
		super(name, commandClass);
		this.wizardPage = wizardPage;
	}

	/**
	 * Adds the buttons this step's place in the wizard calls for; the fields are added before.
	 */
	public void init() {
		// Previous and Cancel skip client-side validation so the user can leave a step whose
		// fields are invalid.
		if (wizardPage.hasPreviousStep(this)) {
			Submit previous = new Submit("previous", "Previous", this, "onPrevious");
			previous.setCancelJavaScriptValidation(true);
			add(previous);
		}
		if (wizardPage.hasNextStep(this)) {
			add(new Submit("next", "Next", this, "onNext"));
		}
		if (wizardPage.isLastStep(this)) {
			add(new Submit("finish", "Finish", this, "onFinish"));
		}
		Submit cancel = new Submit("cancel", "Cancel", this, "onCancel");
		cancel.setCancelJavaScriptValidation(true);
		add(cancel);
	}

	public boolean onPrevious() {
		wizardPage.previous();
		// Returning false stops Click from processing further controls after the wizard has moved.
		return false;
	}

	public boolean onNext() {
		// An invalid form stays on this step with its errors, and nothing enters the wizard
		// context.
		if (isValid()) {
			wizardPage.addToWizardContext(getName(), bind());
			wizardPage.next();
		}
		return false;
	}

	public boolean onFinish() {
		if (isValid()) {
			wizardPage.addToWizardContext(getName(), bind());
			// The wizard's result decides whether page processing goes on.
			return wizardPage.finish();
		}
		return false;
	}

	public boolean onCancel() {
		return wizardPage.cancel();
	}
}
