package com.welsarex.kyrplus.swt;

import com.welsarex.kyrplus.domain.LoginStatus;
import com.welsarex.kyrplus.domain.UserDetails;
import com.welsarex.kyrplus.socket.client.Application;
import com.welsarex.kyrplus.socket.client.FileUploadSslClient;
import com.welsarex.kyrplus.socket.client.SslClientFactory;
import com.welsarex.kyrplus.socket.client.service.UserService;
import com.welsarex.kyrplus.util.Util;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Login {

	Display display;
	Shell loginShell;
	Label labelStation;
	Label labelPassword;
	Text station;
	Text password;
	GridLayout gridLayout;
	Color white;
	GridData gridData;
	Button submitButton;
	Button resetButton;
	Button exitButton;
	private UserService userService;
	private static Application application;

	/**
	 * Builds the whole window, then runs the SWT event loop here, so the constructor only returns
	 * once the login shell is closed, and it disposes the display on the way out.
	 */
	public Login() {
		createLoginShell();
		createLeftImageCanvas();
		Group loginGroup = createLoginUI();
		// Buttons appear in the order they are created, so the exit, reset and login buttons fill
		// the group's grid in that order.
		createExitButtonAndListener(loginGroup);
		createResetButtonAndListener(loginGroup);
		createLoginButtonAndListener(loginGroup);

		// Tab order runs from the fields to the submit button, then reset and exit, which differs
		// from the order the buttons are laid out.
		Control[] controls = { station, password, submitButton, resetButton,
				exitButton };

		loginGroup.setTabList(controls);

		loginShell.pack();
		loginShell.open();

		// Standard SWT loop: dispatch pending events and sleep when none are queued, until the
		// shell is disposed.
		while (!loginShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	private void createLoginButtonAndListener(Group loginGroup) {
		submitButton = new Button(loginGroup, SWT.PUSH);
		submitButton.setBackground(white);
		submitButton.setImage(Util.getIcon(display, "login"));
		submitButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				String stationId = station.getText();
				String passwordText = password.getText();
				// Blank fields are checked first, so the server is only contacted when both
				// station and password have text.
				if (StringUtils.isBlank(stationId)) {
					MessageBox messageBox = new MessageBox(loginShell,
							SWT.OK | SWT.CANCEL | SWT.ICON_WARNING);
					messageBox.setMessage("Enter the station Name");
					messageBox.open();
				} else if (StringUtils.isBlank(passwordText)) {
					MessageBox messageBox = new MessageBox(loginShell,
							SWT.OK | SWT.CANCEL | SWT.ICON_WARNING);
					messageBox.setMessage("Enter the Password");
					messageBox.open();
				} else if (StringUtils.isNotBlank(stationId)
						&& StringUtils.isNotBlank(passwordText)) {
					// validate the user name and password

					userService = Login.getApplication().getUserService();
					// The password is passed through the user service before it is sent, and only
					// that result goes to the server.
					String encryptedPass = userService.getEncryptedPassword(
							stationId, passwordText);
					FileUploadSslClient sslClient = SslClientFactory
							.getInstance();

					// SUCCESS opens the file browser, FAILED means bad credentials, and
					// VERSION_MISMATCH a version mismatch. Any other value leaves the form unchanged
					// and shows no message.
					int loginResponse = sslClient.authenticateStation(
							stationId, encryptedPass);

					if (loginResponse == LoginStatus.SUCCESS) {
						// This logs the station id held in UserDetails, not the text typed into
						// the field.
						logger.info("Station " + UserDetails.getStationId()
								+ " successfully logged on " + new Date());
						// The file browser receives the same display and the login shell.
						new FileBrowserPage(display, loginShell, stationId);

					} else if (loginResponse == LoginStatus.FAILED) {
						logger.info("Station " + UserDetails.getStationId()
								+ " logging failed on " + new Date());

						showDialog("Station Name or Password is not valid");
						station.setText("");
						password.setText("");
						station.forceFocus();
						// After a failure the fields are cleared and the socket from the factory
						// is closed, so the next attempt starts from empty input.
						sslClient.closeSocket();
					} else if (loginResponse == LoginStatus.VERSION_MISMATCH) {
						showDialog("Version Mismatch. Please install new software version.");
						station.setText("");
						password.setText("");
						station.forceFocus();
						sslClient.closeSocket();
					}
				}
			}

			// Unlike the empty-field warnings, this dialog shows only an OK button.
			private void showDialog(String message) {

				MessageBox messageBox = new MessageBox(loginShell, SWT.OK
						| SWT.ICON_WARNING);
				messageBox.setMessage(message);
				messageBox.open();
			}

		});

	}

	private void createResetButtonAndListener(Group loginGroup) {
		// create a reset button, set its background to white, set its image
		// and add action listener
		resetButton = new Button(loginGroup, SWT.PUSH);
		resetButton.setBackground(white);
		resetButton.setImage(Util.getIcon(display, "reset"));
		resetButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				station.setText("");
				password.setText("");
				station.forceFocus();
			}
		});

	}

	private void createExitButtonAndListener(Group loginGroup) {
		// create a exit button, set its background to white, set its image
		// and add action listener
		exitButton = new Button(loginGroup, SWT.PUSH);
		exitButton.setBackground(white);
		exitButton.setImage(Util.getIcon(display, "exit"));
		exitButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				loginShell.close();
			}
		});

	}

	private Group createLoginUI() {
		// Create a Group Control that allows you to get a labelled container
		Group loginGroup = new Group(loginShell, SWT.NULL);
		loginGroup.setBackground(white);
		loginGroup.setText("Login Details");

		gridLayout = new GridLayout();
		// Three columns: the label takes one cell and each text box spans the other two.
		gridLayout.numColumns = 3;
		loginGroup.setLayout(gridLayout);

		gridData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		loginGroup.setLayoutData(gridData);

		// adding the station lable to the grid
		labelStation = new Label(loginGroup, SWT.NONE);
		labelStation.setText("Station");
		labelStation.setBackground(white);

		// add a bordered text box next to the label. add the grid layout to
		// the text box to set its width
		station = new Text(loginGroup, SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 2;
		station.setLayoutData(gridData);

		// adding the password label to the grid
		labelPassword = new Label(loginGroup, SWT.NONE);
		labelPassword.setText("Password");
		labelPassword.setBackground(white);

		// add a bordered password box next to the label, laid out as the
		// station text box
		password = new Text(loginGroup, SWT.BORDER);
		password.setEchoChar('*');
		// The password box gets a GridData of its own with the station box's 200 by 20 size and
		// span of 2: SWT lets no two controls share one.
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 2;
		password.setLayoutData(gridData);

		return loginGroup;
	}

	private void createLeftImageCanvas() {
		// add a canvas to the page to display the left image
		Canvas loginLeftImageCanvas = new Canvas(loginShell, SWT.NONE);
		// The image canvas fills the first column of the shell's two-column grid and spans three
		// rows. Its size is fixed to the hint rather than to the image.
		gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gridData.widthHint = 140;
		gridData.heightHint = 150;
		gridData.verticalSpan = 3;
		loginLeftImageCanvas.setBackground(white);
		loginLeftImageCanvas.setLayoutData(gridData);
		loginLeftImageCanvas.setBackgroundImage(Util
				.getIcon(display, "login1"));
	}

	private void createLoginShell() {
		// The Display is created here, so this must run before any other widget or icon is built.
		display = new Display();
		// create a login shell with dialog trim, not resizable
		loginShell = new Shell(display, SWT.DIALOG_TRIM);
		// create a grid layout with two columns
		gridLayout = new GridLayout(2, false);
		// set the layout margin, its height and width
		gridLayout.marginHeight = 30;
		gridLayout.marginWidth = 40;
		loginShell.setLayout(gridLayout);
		white = display.getSystemColor(SWT.COLOR_WHITE);
		loginShell.setBackground(white);
		loginShell
				.setLocation(350, 250);
		loginShell.setText("Kyrplus File Upload 1.0 - Login");
	}

	private static final Logger logger = Logger.getLogger(Login.class);

	public static Application getApplication() {
		// This is null until main has created and initialised the Application, so the login
		// handler depends on main having run first.
		return application;
	}

	public static void main(String[] args) {
		// create a application and run it
		application = new Application();
		application.init();
		new Login();
	}
}
