/*
 * Builds and runs an SWT window where the logged-in station changes its password; the Display
 * constructor blocks in the event loop until the window is disposed. It lays out a shell with an
 * image on the left and a group of three masked fields above exit, reset and submit buttons.
 * Submit validates the fields, hashes the old and new passwords through the application's
 * UserService with the station id as user name, and sends both hashes to the server over an SSL
 * client from SslClientFactory. Widgets, the white colour and layout objects live in shared
 * fields, so the create methods must run in the constructor's order.
 */
package com.welsarex.kyrplus.swt;

import com.welsarex.kyrplus.domain.UserDetails;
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

public class ChangePassword {

    /**
     * Parent of every widget here; once it is closed and disposed, the constructor's event loop
     * ends.
     */
    Shell changePasswordShell;
    Label oldPasswordLabel, newPasswordLabel, confirmPasswordLabel;
    Text oldPasswordText, newPasswordText, confirmPasswordText;
    GridLayout gridLayout;
    Color white;
    /**
     * Reassigned with a new object for each control that needs layout data, so it only ever holds
     * the most recently created one.
     */
    GridData gridData;
    Button submitButton, resetButton, exitButton;
    /**
     * Not injected: the submit handler fetches it from the application on each successful
     * validation.
     */
    private UserService userService;

    private static final Logger logger = Logger.getLogger(ChangePassword.class);

    /**
     * default Constructor
     */
    public ChangePassword() {

    }

    /**
     * Returns only after the window has been closed, because the event loop below runs until the
     * shell is disposed.
     */
    public ChangePassword(Display display) {

        // Must run first: it creates the shell and sets white, which every later create method
        // uses as parent or background.
        createChangePasswordShell(display);
        createLeftImageCanvas(display);
        // Created after the canvas, so in the shell's two-column grid the canvas takes the first
        // cell and the group the second.
        Group changePasswordGroup = createChangePasswordUI();
        // Buttons are created exit, reset, submit, so in the group's three-column grid they fill
        // the row after the last text box, left to right in that order.
        createExitButtonAndListener(display, changePasswordGroup);
        createResetButtonAndListener(display, changePasswordGroup);
        createSubmitButtonAndListener(display, changePasswordGroup);
        // Tab order runs through the fields and then submit, reset, exit, the reverse of the
        // buttons' visual order.
        Control[] controls = {oldPasswordText, newPasswordText, confirmPasswordText, submitButton, resetButton, exitButton};
        changePasswordGroup.setTabList(controls);
        // pack resizes the shell to its layout's preferred size, replacing the 500 by 350 from
        // setBounds while keeping the 450, 250 position.
        changePasswordShell.pack();
        changePasswordShell.open();
        /*
         * Below code runs the event loop of SWT
         */
        while (!changePasswordShell.isDisposed()) {
            // readAndDispatch returns false when no event is waiting, and sleep then blocks until
            // one arrives instead of spinning.
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

    }

    /**
     * Checks run in order: old, new and confirm must be non-empty, then new must equal confirm.
     * The first failure shows a warning, moves focus and stops, so each click shows at most one
     * message.
     */
    private void createSubmitButtonAndListener(final Display display, Group changePasswordGroup) {

        submitButton = new Button(changePasswordGroup, SWT.PUSH);
        submitButton.setBackground(white);
        submitButton.setImage(Util.getIcon(display, "save"));

        submitButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {

                String oldPassword = oldPasswordText.getText();
                String newPassword = newPasswordText.getText();
                String confirmPassword = confirmPasswordText.getText();
                FileUploadSslClient sslClient;
                MessageBox messageBox;
                // isEmpty treats null and "" as empty; a value made only of spaces passes this
                // check.
                if (StringUtils.isEmpty(oldPassword)) {
                    // The box's return value is not read, so OK and Cancel act the same.
                    messageBox = new MessageBox(changePasswordShell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                    messageBox.setMessage("old password cannot be empty");
                    messageBox.open();
                    oldPasswordText.forceFocus();
                } else if (StringUtils.isEmpty(newPassword)) {
                    messageBox = new MessageBox(changePasswordShell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                    messageBox.setMessage("new password cannot be empty");
                    messageBox.open();
                    newPasswordText.forceFocus();
                } else if (StringUtils.isEmpty(confirmPassword)) {
                    messageBox = new MessageBox(changePasswordShell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                    messageBox.setMessage("confirm password cannot be empty");
                    messageBox.open();
                    confirmPasswordText.forceFocus();
                } else if (!StringUtils.equals(newPassword, confirmPassword)) {
                    messageBox = new MessageBox(changePasswordShell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                    messageBox.setMessage("new password and confirm password should be same");
                    messageBox.open();
                    newPasswordText.setText("");
                    confirmPasswordText.setText("");
                    newPasswordText.forceFocus();
                } else {
                    logger.info("Getting sslClient instance");
                    // The client returned here has its socket closed, and the factory is then
                    // called again; the change request goes over that second result.
                    sslClient = SslClientFactory.getInstance();
                    logger.info("Closing sslClient socket");
                    sslClient.closeSocket();
                    sslClient = SslClientFactory.getInstance();
                    userService = Login.getApplication().getUserService();
                    // The station id is passed as the user name, so old and new passwords are
                    // hashed with the same name, and only the two hashes are sent.
                    String encryptedOldPassword = userService.getEncryptedPassword(UserDetails.getStationId(), oldPassword);
                    String encryptedNewPassword = userService.getEncryptedPassword(UserDetails.getStationId(), newPassword);
                    Boolean responseMsg = sslClient.changePassword(UserDetails.getStationId(), encryptedOldPassword, encryptedNewPassword);
                    // Any false reply is reported as a wrong old password, the only failure
                    // message shown.
                    if (responseMsg) {
                        logger.info(new StringBuilder("Station ").append(UserDetails.getStationId()).append(" Password changed on ")
                                .append(new Date())
                                .toString());
                        messageBox = new MessageBox(changePasswordShell, SWT.OK);
                        messageBox.setMessage("Password changed successfully ");
                        messageBox.open();
                        // Closing the shell on success also ends the constructor's event loop.
                        changePasswordShell.close();

                    } else {
                        logger.info(new StringBuilder("Station").append(UserDetails.getStationId()).append(" Password changing failed on ")
                                .append(new Date())
                                .toString());
                        messageBox = new MessageBox(changePasswordShell, SWT.ICON_WARNING | SWT.OK);
                        messageBox.setMessage("old password incorrect  ");
                        messageBox.open();
                    }
                    // Reached after either reply, so the socket is closed whether or not the
                    // change succeeded; an exception thrown above skips it.
                    sslClient.closeSocket();
                }

            }
        });

    }

    /**
     * Clears all three fields and returns focus to the first one; the shell stays open.
     */
    private void createResetButtonAndListener(Display display, Group changePasswordGroup) {
        /*
         * Reset button configuration and listener set
         */
        resetButton = new Button(changePasswordGroup, SWT.PUSH);
        resetButton.setBackground(white);
        resetButton.setImage(Util.getIcon(display, "reset"));

        resetButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                oldPasswordText.setText("");
                newPasswordText.setText("");
                confirmPasswordText.setText("");

                oldPasswordText.forceFocus();

            }
        });
    }

    private void createExitButtonAndListener(Display display, Group changePasswordGroup) {
        /*
         * Exit button configuration and listener set
         */
        exitButton = new Button(changePasswordGroup, SWT.PUSH);
        exitButton.setBackground(white);
        exitButton.setImage(Util.getIcon(display, "exit"));

        exitButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Closing the shell disposes it, which ends the constructor's event loop without
                // sending anything to the server.
                changePasswordShell.close();
            }
        });

    }

    /**
     * Builds three rows in a three-column grid: each label takes one cell and its text box spans
     * the other two, so the rows line up.
     */
    private Group createChangePasswordUI() {
        /*
         * change password -> group block, user can view the group box at frame
         * and group name "change password"
         */
        Group changePasswordGroup = new Group(changePasswordShell, SWT.NONE);
        changePasswordGroup.setBackground(white);
        changePasswordGroup.setText("Change Password");
        gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        changePasswordGroup.setLayout(gridLayout);
        // Left-aligned, vertically centred and allowed to take extra horizontal space in its shell
        // cell.
        gridData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        changePasswordGroup.setLayoutData(gridData);

        /*
         * old password label and text box added to change password group
         */
        oldPasswordLabel = new Label(changePasswordGroup, SWT.NONE);
        oldPasswordLabel.setText("Old Password");
        oldPasswordLabel.setBackground(white);
        oldPasswordText = new Text(changePasswordGroup, SWT.BORDER);

        // Each of the three text boxes gets a GridData of its own with this size and span: SWT
        // lets no two controls share one.
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.heightHint = 20;
        gridData.horizontalSpan = 2;
        // Typed characters display as '*', while getText still returns the real input used by the
        // submit handler.
        oldPasswordText.setEchoChar('*');
        oldPasswordText.setLayoutData(gridData);

        /*
         * new password label and text box added to change password group
         */
        newPasswordLabel = new Label(changePasswordGroup, SWT.NONE);
        newPasswordLabel.setText("New Password");
        newPasswordLabel.setBackground(white);
        newPasswordText = new Text(changePasswordGroup, SWT.BORDER);
        newPasswordText.setEchoChar('*');
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.heightHint = 20;
        gridData.horizontalSpan = 2;
        newPasswordText.setLayoutData(gridData);

        /*
         * confirm password label and text box added to change password group
         */
        confirmPasswordLabel = new Label(changePasswordGroup, SWT.NONE);
        confirmPasswordLabel.setText("Confirm Password");
        confirmPasswordLabel.setBackground(white);
        confirmPasswordText = new Text(changePasswordGroup, SWT.BORDER);
        confirmPasswordText.setEchoChar('*');
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.heightHint = 20;
        gridData.horizontalSpan = 2;
        confirmPasswordText.setLayoutData(gridData);
        return changePasswordGroup;
    }

    /**
     * Fixed at 160 by 170 pixels and centred in its cell, spanning three rows of the shell's grid,
     * with the "change-pass" icon as background.
     */
    private void createLeftImageCanvas(Display display) {
        /*
         * change pass left side image part
         */
        Canvas changepasswordLeftImageCanvas = new Canvas(changePasswordShell, SWT.NONE);
        gridData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
        gridData.widthHint = 160;
        gridData.heightHint = 170;
        gridData.verticalSpan = 3;
        changepasswordLeftImageCanvas.setLayoutData(gridData);
        changepasswordLeftImageCanvas.setBackgroundImage(Util.getIcon(display, "change-pass"));
    }

    /**
     * DIALOG_TRIM gives a title bar, close box and border. This method also sets white, which
     * every later create method reads, so it must run before them.
     */
    private void createChangePasswordShell(Display display) {
        /*
         * changePasswordShell is the main Shell created for change Password Screen
         */
        changePasswordShell = new Shell(display, SWT.DIALOG_TRIM);
        changePasswordShell.setText("Kyrplus File Upload 1.0 -Change Password");
        changePasswordShell.setBounds(450, 250, 500, 350);
        // Two columns of unequal width hold the canvas and the group, padded 30 pixels from the
        // sides and 50 from the top and bottom.
        gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 50;
        gridLayout.marginWidth = 30;
        changePasswordShell.setLayout(gridLayout);
        // Comes from the Display's system colours, so this class creates no Color of its own to
        // dispose.
        white = display.getSystemColor(SWT.COLOR_WHITE);
        changePasswordShell.setBackground(white);
    }

}
