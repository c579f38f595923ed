/*
 * Builds a two-step wizard whose steps bind an ExampleUser and a Role, and on finish adds that
 * user with that role's name through the userMgmtService. Each step stores its bound object under
 * its own name, and doFinish reads both back.
 */
package com.welsarex.example.pages;

import com.welsarex.example.ExampleUser;
import com.welsarex.nano.security.Role;
import com.welsarex.nano.security.service.UserMgmtService;
import com.welsarex.nano.web.pages.NanoStep;
import com.welsarex.nano.web.pages.NanoWizardPage;

import java.util.Map;

import org.apache.click.control.PasswordField;
import org.apache.click.control.TextField;

/** Adds a user in two steps: the user, then the role given to it. */
public class WizardPage extends NanoWizardPage {

	private static final long serialVersionUID = 1L;

	public WizardPage() {
		setSuffix(".htm");
		// The step names user and role are also the keys doFinish reads from the wizard context.
		NanoStep<ExampleUser> userStep = new NanoStep<ExampleUser>("user", ExampleUser.class, this);
		userStep.add(new TextField("userName", "User name", true));
		userStep.add(new PasswordField("password", true));
		NanoStep<Role> roleStep = new NanoStep<Role>("role", Role.class, this);
		roleStep.add(new TextField("name", "Role", true));
		setSteps(userStep, roleStep);
	}

	@Override
	protected void doFinish(Map<String, Object> wizardContext) {
		UserMgmtService userMgmtService = getService("userMgmtService", UserMgmtService.class);
		// Only the role's name is passed; the Role object bound by the second step is not stored
		// as such here.
		userMgmtService.addUser((ExampleUser) wizardContext.get("user"), ((Role) wizardContext.get("role")).getName());
	}

	@Override
	protected String getHeading() {
		// The heading follows the current step's name, so the second step shows "Add a user:
		// role".
		return "Add a user: " + getCurrentStep().getName();
	}
}
