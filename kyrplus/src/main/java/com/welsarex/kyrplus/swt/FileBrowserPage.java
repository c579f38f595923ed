/*
 * Builds and runs a desktop upload window: the constructor lays out a shell with a menu row, a
 * progress and station row, a file chooser with upload and cancel buttons, and a history table,
 * then closes the login shell and runs the SWT event loop until this shell is disposed. Uploads
 * run on a worker thread while a second thread polls the socket client for progress. Both threads
 * post their widget updates back to the UI thread through Display.asyncExec. The fields sslClient,
 * filePath, status and cancelStatus are shared by the UI thread and these workers. After each
 * upload ends, the history table is torn down and rebuilt from a fresh client.
 */
package com.welsarex.kyrplus.swt;

import com.welsarex.kyrplus.domain.FileStatus;
import com.welsarex.kyrplus.domain.UserDetails;
import com.welsarex.kyrplus.socket.client.FileUploadSslClient;
import com.welsarex.kyrplus.socket.client.SslClientFactory;
import com.welsarex.kyrplus.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class FileBrowserPage {
	Shell browseShell;
	Text browseFile;
	Label labelStation;
	GridLayout gridLayout;
	GridData gridData;
	Color white;
	FileUploadSslClient sslClient;
	ProgressBar progressBar;
	Group uploadHistory;
	String status;
	String filePath;
	Button browseButton;
	Button uploadButton;
	/**
	 * Set by the cancel listener so that the upload-completion runnable skips its own result
	 * message once; that runnable resets it to false.
	 */
	boolean cancelStatus;
	Button cancelButton;
	Button retryButton;
	/**
	 * Holds only the most recently created retry radio button; each failed history row replaces it
	 * with a new button and attaches its own listener.
	 */
	Button radioButton;
	TableEditor tableEditor;
	String reTryingFileName;
	Display display;
	/**
	 * Maps a history file name (column 0) to the stored path (column 3), so that selecting a
	 * failed row can refill the path box for a retry.
	 */
	Map<String, String> fileNamePathMap = new HashMap<String, String>();
	/**
	 * Never reassigned here, so every upload must pass the Util.checkKyrPlusFile test in the
	 * upload listener.
	 */
	String uploadOption = "K";
	private static final Logger logger = Logger.getLogger(FileBrowserPage.class);

	public FileBrowserPage() {
	}

	/**
	 * Blocks in the event loop: the constructor returns only after browseShell is disposed and the
	 * Display has been disposed with it.
	 */
	public FileBrowserPage(Display display, Shell loginShell, String stationId){	
		this.display = display;
		// createBrowseShell must come first because it creates browseShell and the white colour
		// used by every later builder.
		createBrowseShell(display);		
		createTopMenu(display);		
		createProgressBarAndShowStationID(display, stationId);		
		Group browseGroup=createBrowseFileGroup();		
		browseButton=createBrowseButtonAndListener(display, browseGroup);		
		createUploadButtonAndListener(display, browseGroup);		
		createCancelButtonAndListener(display, browseGroup);
		// Builds the retry button and sets sslClient, which the close, exit, cancel and upload
		// handlers all use.
		createUploadHistoryTable();
		browseShell.pack();
		// The login shell is closed only after the new window is fully built, so the shared
		// Display always has an open shell.
		loginShell.close();
		addShellsCloseListener();
		// Standard SWT loop: dispatch pending events, and sleep when none are queued. Closing the
		// shell (via Exit or the window trim) ends the loop.
		while (!browseShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * Retry reuses the upload listener, which reads whatever path the radio selection placed in
	 * browseFile.
	 */
	private void createRetryButtonListener() {
		retryButton.addListener(SWT.Selection, uploadListener(display));	
	}

	private void createRadioButtonListeners() {
		radioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {	
				retryButton.setEnabled(true);
				// The button text is the history file name, which is the key into fileNamePathMap.
				Button button=(Button) event.getSource();				
				reTryingFileName=button.getText();				
				String filePath=fileNamePathMap.get(reTryingFileName);					
				browseFile.setText(filePath);
			}
		});
		
	}

	private void createRetryButton() {
		retryButton=new Button(uploadHistory, SWT.PUSH);
		retryButton.setBackground(white);
		retryButton.setImage(Util.getIcon(display,"retry"));
		retryButton.setEnabled(false);
		// Placed at the end of the history group's second row, because the table above spans both
		// columns.
		gridData= new GridData(GridData.END, GridData.CENTER, true, true);
		retryButton.setLayoutData(gridData);	
		gridData=new GridData();
	}

	private void addShellsCloseListener() {
		browseShell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event closeEvent) {
				// Closing the window also closes the client socket; sslClient is set while the
				// history table is built, before this listener is added.
				sslClient.closeSocket();
			}
		});
	}

	private void createProgressBar(Display display, final Composite stationDetails) {
		gridData=new GridData(GridData.BEGINNING, GridData.END, false, false, 1, 1);
		// tall enough for the percentage: GTK 3 draws a bar only 4 pixels high
		gridData.heightHint=20;
		progressBar=new ProgressBar(stationDetails, SWT.SMOOTH+SWT.HORIZONTAL);
		progressBar.setLayoutData(gridData);
		progressBar.setVisible(false);
		progressBar.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Computes the fraction of the bar's range: with the default range 0 to 100 and a
				// selection of 45, this gives "45.0%".
				String percentage=(progressBar.getSelection()*1.0/(progressBar.getMaximum()-progressBar.getMinimum())*100)+"%";
				e.gc.setForeground(browseShell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				// Cuts at the decimal point and appends "%" again, so "45.0%" is drawn as "45%" at
				// x = 70, centred vertically in the bar.
				e.gc.drawString(StringUtils.substringBefore(percentage,".")+"%", 70, (progressBar.getSize().y-e.gc.getFontMetrics().getHeight())/2,true);
				}
		});
	}

	/**
	 * Fetches the history from a new client instance and fills three columns per row, turning
	 * status codes into text. Failed rows (code 3) get a red radio button for retry. This method
	 * is called once at startup and again after every upload, after the old group has been
	 * disposed.
	 */
	private void createUploadHistoryTable() {
		uploadHistory=new Group(browseShell, SWT.NULL);
		uploadHistory.setText("Last 5 Uploads");
		gridLayout=new GridLayout(2, true);
		uploadHistory.setLayout(gridLayout);
		gridData=new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		uploadHistory.setLayoutData(gridData);
		uploadHistory.setBackground(white);
		Table table=new Table(uploadHistory, SWT.MULTI|SWT.BORDER|SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		gridData= new GridData(GridData.BEGINNING, GridData.BEGINNING, true, true);
		gridData.minimumHeight=150;
		gridData.minimumWidth=420;
		gridData.horizontalSpan=2;
		table.setLayoutData(gridData);
		String[] titles={" File                                                          ", " Date ", " Status "};
		for(int i=0; i<titles.length;i++){
			TableColumn column=new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);
		}
		// Replaces sslClient, so any later socket calls go to this instance.
		sslClient=SslClientFactory.getInstance();
		String[] historyLst=sslClient.getUploadHistory();
		TableItem item;		
		fileNamePathMap.clear();
		// A history that could not be read is null and lists no rows.
		for(int i=0; historyLst!=null && i<historyLst.length; i++){
			item=new TableItem(table, SWT.NONE);
			item.setBackground(white);
			Pattern p=Pattern.compile("#");
			// Each history entry is '#'-separated. For example, "a.kyr#d#3#/tmp/a.kyr" gives the
			// file name, date, status code 3 and the path.
			String[] columnLst=p.split(historyLst[i]);
			String history="";
			for(int k=0; k<columnLst.length; k++){
				item.setText(k, columnLst[k]);
				// A "No Records Found" placeholder row gets no radio button and no map entry.
				if(k==0 && !StringUtils.equals(columnLst[0], "No Records Found")){
					// Only status code 3 (upload failed) offers a retry; the radio button is laid
					// over the file column through a TableEditor.
					if(StringUtils.equals(columnLst[2], "3")){
						radioButton=new Button(table, SWT.RADIO);
						radioButton.setText(columnLst[0]);
						radioButton.setBackground(white);
						radioButton.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
						radioButton.pack();						
						tableEditor=new TableEditor(table);
						tableEditor.minimumWidth=radioButton.getSize().x;
						tableEditor.horizontalAlignment=SWT.LEFT;
						tableEditor.setEditor(radioButton, item, 0);
						createRadioButtonListeners();
					}
				}
				// A non-numeric code makes new Integer throw NumberFormatException. A code outside
				// 1 to 5 leaves history as "", so the status cell is blank.
				if(k==2){
					// The status column holds a numeric code; replace it with its display text
					if(new Integer((columnLst[k])).intValue()==1){
						history=FileStatus.UPLOAD_PROGRESS;
					}else if(new Integer((columnLst[k])).intValue()==2){
						history=FileStatus.UPLOAD_SUCCESS;
					}else if(new Integer((columnLst[k])).intValue()==3){
						history=FileStatus.UPLOAD_FAILED;
						item.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
					}else if(new Integer((columnLst[k])).intValue()==4){
						history=FileStatus.DATA_PROCESS_SUCCESS;
					}else if(new Integer((columnLst[k])).intValue()==5){
						history=FileStatus.DATA_PROCESS_FAILED;
					}
					columnLst[k]=history;
				}
				item.setText(k, columnLst[k]);
				// This runs for every column index, but the same name-to-path pair is put each
				// time, so the map ends with one entry per file name.
				if(!StringUtils.equals(columnLst[0], "No Records Found")){
					fileNamePathMap.put(columnLst[0], columnLst[3]);
				}
			}	
		}
		// The columns are packed after the rows are filled, so widths fit the longest text; the
		// padded File title sets a minimum width.
		for(int i=0; i<titles.length;i++){
			table.getColumn(i).pack();
		}
		createRetryButton();
		createRetryButtonListener();
	}

	private void createCancelButtonAndListener(Display display, Group browseGroup) {
		cancelButton=new Button(browseGroup, SWT.HORIZONTAL);	
		cancelButton.setBackground(white);
		cancelButton.setImage(Util.getIcon(display, "cancel"));
		cancelButton.setEnabled(false);
		cancelButton.addListener(SWT.Selection, cancelListener());
	}

	/**
	 * Acts only while filePath is non-blank, which holds only from the start of an upload until a
	 * cancel clears it. At any other time a click does nothing.
	 */
	private Listener cancelListener() {
		return new Listener() {
			public void handleEvent(Event event) {					
				if(StringUtils.isNotBlank(filePath)){					
					try
					{
						sslClient.closeSocket();
						logger.info("Socket closed");					
					}catch(Exception e)
					{	
						logger.error("Socket forcely closed for TERMINATE",e);				
					}
					// Set before terminateUpload, so that when the upload thread's runnable later
					// runs, it skips the success or failure box.
					cancelStatus=true;
					sslClient=SslClientFactory.getInstance();
					// The old socket is closed, so termination is sent on a fresh client; its
					// returned text is shown to the user as is.
					String terminateMsg=sslClient.terminateUpload(filePath, uploadOption);
					progressBar.setVisible(false);					
					browseFile.setText("");
					filePath="";
					MessageBox messageBox = new MessageBox (browseShell, SWT.ICON_WARNING | SWT.OK);    
					messageBox.setMessage (terminateMsg);
					messageBox.open();
					enableBrowseAndUploadButton();	
					cancelButton.setEnabled(false);
					retryButton.setEnabled(false);
				}
			
			}
		};
	}

	private void createUploadButtonAndListener(Display display, Group browseGroup) {
		uploadButton=new Button(browseGroup, SWT.PUSH);
		uploadButton.setBackground(white);
		uploadButton.setImage(Util.getIcon(display,"upload"));
		gridData= new GridData(SWT.END, SWT.END, true, false, 2, 1);
		uploadButton.setLayoutData(gridData);		
		uploadButton.addListener(SWT.Selection, uploadListener(display));
	}

	/**
	 * Shared by the upload and retry buttons. On a valid file it starts the upload thread and the
	 * progress-poll thread; otherwise it shows a warning and clears the path box.
	 */
	private Listener uploadListener(final Display display) {
		return new Listener() {
			public void handleEvent(Event event) {
				retryButton.setEnabled(false);
				filePath=browseFile.getText();				
				MessageBox messageBox = new MessageBox (browseShell, SWT.ICON_WARNING | SWT.OK);
				// The path must be non-empty and exist on disk; either failure leads to the "File
				// path is not valid" branch.
				if(!(StringUtils.isEmpty(filePath))&&(new File(filePath).exists())){
					if(!(uploadOption.equals("K")) || Util.checkKyrPlusFile(filePath)){
						disableAndEnableButtonOnUpload(browseButton, uploadButton);
						progressBar.setVisible(true);							
						// The upload runs off the UI thread so the window stays responsive.
						// Widgets are only touched again inside asyncExec.
						new Thread(){
							public void run() {
								sslClient.closeSocket();
								sslClient=SslClientFactory.getInstance();
								try
								{	
									// If uploadFile throws, status keeps its previous value, which
									// may still be "SUCCESS" from an earlier upload.
									status=sslClient.uploadFile(filePath, uploadOption);
								}catch(Exception e)
								{	
									logger.error("upload terminated",e);
								}
								display.asyncExec(new Runnable() {	
									public void run() {
										MessageBox messageBox=null;
										if(!cancelStatus)
										{
											// status is null when the upload broke off, which is
											// shown as a failure.
											if("SUCCESS".equals(status)){
												logger.info("FileUpload successfully completed : "+filePath);
												messageBox=new MessageBox(browseShell, SWT.OK);
												messageBox.setMessage("File Upload Success");
											}else{
												logger.info("FileUpload  failed : "+filePath);
												messageBox=new MessageBox(browseShell, SWT.ICON_WARNING | SWT.OK);
												messageBox.setMessage("File Upload Failed");
											}
											messageBox.open();
										}else{
											// A cancelled upload shows no result here, since the
											// cancel listener already showed the termination
											// message.
											cancelStatus=false;
										}
										progressBar.setSelection(0);										
										sslClient.closeSocket();
										sslClient=SslClientFactory.getInstance();
										// The fresh client is authenticated with the stored
										// station credentials before the history is fetched again.
										sslClient.authenticateStation(UserDetails.getStationId(), UserDetails.getPassword());
										// The old history group is disposed and rebuilt, with
										// packs before and after, so the shell resizes to the new
										// table.
										uploadHistory.dispose();
										progressBar.setVisible(false);
										browseFile.setText("");			
										enableBrowseAndUploadButton();		
										cancelButton.setEnabled(false);
										browseShell.pack();
										createUploadHistoryTable();
										browseShell.pack();
									}
								});
							}
						}.start();
						// Polls every 50 ms while the client reports status 0 and posts progress
						// updates. sslClient is re-read on each pass, so the thread follows
						// whichever client the field currently holds.
						new Thread(){
							public void run(){	
								while(sslClient.getStatus()==0){		
									try{
										Thread.sleep(50);
									}catch (Throwable th){
									}
									display.asyncExec(new Runnable() {								
										public void run() {
											// If the bar was disposed (the window closed), that
											// update is skipped, but the loop itself keeps going
											// until the status changes.
											if(!progressBar.isDisposed()){
												progressBar.setSelection(Math.round(sslClient.getUploadedPercentage()));
											}else{
												return;
											}
										}
									});
								}
							}
						}.start();
					}else{
						messageBox.setMessage("Not a valid kyrplus file, select a valid file");
						messageBox.open ();
						browseFile.setText("");
					}
				}else{
					messageBox.setMessage("File path is not valid");
					messageBox.open ();
					browseFile.setText("");
				}
			}
			// While uploading, only Cancel is active; enableBrowseAndUploadButton restores the
			// other two when the upload ends or is cancelled.
			private void disableAndEnableButtonOnUpload(Button browseButton, Button uploadButton) {
				browseButton.setEnabled(false);
				uploadButton.setEnabled(false);
				cancelButton.setEnabled(true);
			}
		};
	}
	
	private void enableBrowseAndUploadButton()
	{
		browseButton.setEnabled(true);
		uploadButton.setEnabled(true);
	}

	private Button createBrowseButtonAndListener(Display display, Group browseGroup) {
		Button browseButton=new Button(browseGroup,SWT.PUSH);
		browseButton.setBackground(white);
		browseButton.setImage(Util.getIcon(display,"browse1"));
		browseButton.addSelectionListener(new SelectionAdapter() {		
			public void widgetSelected(SelectionEvent e) {				
				FileDialog dialog=new FileDialog(browseShell,SWT.NONE);				
				String path=dialog.open();
				// FileDialog.open returns null when the dialog is dismissed, and nothing then
				// changes.
				if(path != null){
					File file=new File(path);
					// A directory path is shown by its entry names; since displayFiles overwrites
					// the text each time, only the last name remains.
					if(file.isFile())
						displayFiles(new String[]{file.toString()});
					else				
						displayFiles(file.list());
					// Choosing a new file turns off retry until a failed history row is selected
					// again.
					retryButton.setEnabled(false);
				}
			}
		});
		 return browseButton;
	}
	
	/**
	 * Three columns: label, read-only path box and browse button on the first row; the upload
	 * button then spans two columns and the cancel button follows.
	 */
	private Group createBrowseFileGroup() {
		Group browseGroup=new Group(browseShell, SWT.DEFAULT);
		browseGroup.setBackground(white);
		browseGroup.setText("Upload Package");
		gridLayout=new GridLayout(3, false);
		browseGroup.setLayout(gridLayout);
		gridData=new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		browseGroup.setLayoutData(gridData);	
		Label browseLabel=new Label(browseGroup,SWT.NONE);
		browseLabel.setText("Browse File");	
		browseLabel.setBackground(white);		
		browseFile=new Text(browseGroup, SWT.BORDER);
		// Read-only, so the path can only come from the dialog or from a retry selection.
		browseFile.setEditable(false);
		gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.widthHint=200;
		gridData.heightHint=20;
		browseFile.setLayoutData(gridData);
		return browseGroup;
	}
	
	private void createProgressBarAndShowStationID(Display display, String stationId) {
		Composite stationDetails=setProgressBarLayOut();
		createProgressBar(display, stationDetails);
		showStationId(display, stationId, stationDetails);
	}

	private void showStationId(Display display, String stationId, Composite stationDetails) {
		labelStation=new Label(stationDetails, SWT.NONE);
		labelStation.setText(" Logged in as: ");
		labelStation.setBackground(white);		
		Color green=display.getSystemColor(SWT.COLOR_DARK_GREEN);
		labelStation.setForeground(green);		
		FontData fontData=new FontData();
		fontData.setStyle(SWT.ITALIC);
		fontData.setHeight(10);
		Font font= new Font(browseShell.getDisplay(), fontData);	
		labelStation.setFont(font);
		gridData=new GridData(SWT.END, SWT.TOP, false, false);
		labelStation.setLayoutData(gridData);
		Label labelName=new Label(stationDetails, SWT.NONE);
		labelName.setText(stationId);
		labelName.setBackground(white);
		gridData=new GridData(SWT.END, SWT.TOP, false, false);
		labelName.setLayoutData(gridData);
		Color red=display.getSystemColor(SWT.COLOR_RED);
		labelName.setForeground(red);
	}

	/**
	 * Three columns hold the progress bar, the "Logged in as" label and the station id, in that
	 * order.
	 */
	private Composite setProgressBarLayOut() {
		Composite stationDetails=new Composite(browseShell, SWT.NONE);
		stationDetails.setBackground(white);
		gridLayout = new GridLayout(3, false);
		stationDetails.setLayout(gridLayout);		
		gridData= new GridData(SWT.END, SWT.TOP, false, false, 1, 1);
		stationDetails.setLayoutData(gridData);
		return stationDetails;
	}

	private void createTopMenu(final Display display) {
		Composite topMenu=new Composite(browseShell, SWT.NONE);
		gridLayout=new GridLayout(2, false);
		topMenu.setLayout(gridLayout);		
		gridData=new GridData(SWT.LEFT, SWT.CENTER, false, false);
		topMenu.setLayoutData(gridData);
		Button changepasswordButton= new Button(topMenu, SWT.PUSH);
		gridData=new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gridData.minimumWidth=100;
		changepasswordButton.setLayoutData(gridData);
		changepasswordButton.setImage(Util.getIcon(display,"changepassword"));
		changepasswordButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The main shell is disabled while the ChangePassword constructor runs and
				// re-enabled when it returns.
				browseShell.setEnabled(false);
				new ChangePassword(display);
				browseShell.setEnabled(true);
			}
		});				
		Button exitButton= new Button(topMenu, SWT.PUSH);
		gridData=new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gridData.minimumWidth=120;
		exitButton.setLayoutData(gridData);
		exitButton.setImage(Util.getIcon(display,"exit"));
		exitButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Closes the socket before closing the shell. The close listener then closes it
				// again.
				sslClient.closeSocket();
				browseShell.close();
			}
		});
	}
	
	private void createBrowseShell(Display display){
		browseShell=new Shell(display, SWT.DIALOG_TRIM);
		// These bounds are overridden by the pack() call at the end of construction.
		browseShell.setBounds(250, 250, 400, 350);
		browseShell.setText("Kyrplus File Upload 1.0 - Upload ");	
		white=display.getSystemColor(SWT.COLOR_WHITE);
		browseShell.setBackground(white);
		gridLayout=new GridLayout(2,false);		
		gridLayout.marginBottom=50;
		browseShell.setLayout(gridLayout);	
		// The shell is opened before any children exist; the constructor packs it once building is
		// done.
		browseShell.open();
	}
	
	/**
	 * Each entry overwrites the text, so the box shows the last element. A null or empty array
	 * leaves the current text unchanged.
	 */
	public void displayFiles(String[] files) {
		for (int i = 0; ((files != null) && (i < files.length)); i++) {
			browseFile.setText(files[i]);
			browseFile.setEditable(false);			
		}
	}	
}
