/*
 * Runs a five-step online update in a background thread that drives the COnlineUpdate dialog: it
 * reads the device serial and version from parameters, asks the update service whether a newer
 * version exists, downloads the firmware to a file, uploads that file to the controller, then
 * downloads and uncompresses the configuration. The steps share state through fields: sSerial,
 * version and patchlevel are set by step 0, and new_version and new_patchlevel are set by step 1
 * for the later requests. They must run in this order. Any failure or a cancel stops the sequence,
 * and full success exits the application.
 */
package galrefen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import java.util.Base64;

// Updatecharakteristika :
// - es werden alle Teile (Host Software, Firmware und Config) bei einem Onlineupdate gleichzeitig gemacht.
// - Es kann eine andere Firmware und Configuration nicht OnlineGesucht werden

// ----------------------------------------------------------------------------------
//
// Difinitionen fuer den Update Service :
//
// /cgi-bin/vs?command;parameter;parameter;parameter
//
// /cgi-bin/vs?get_version;version;patchlevel;hardware_serial  Fragen nach neuer Version
// /cgi-bin/vs?get_conf;version;patchlevel;hardware_serial  Fragen nach Konfigurationsupdate
// /cgi-bin/vs?get_trec;version;patchlevel;hardware_serial Fragen nach neuem Firemware 		
//


public class COnlineUpdateThread extends Thread {
	/**
	 * Dialog that supplies proxy settings, buttons, status labels and the log; this thread updates
	 * it from outside the Swing event thread.
	 */
	COnlineUpdate dialog;
	boolean running = false;
	/**
	 * Set by cancel() and read by run() only between steps, so a step that is running always
	 * finishes first.
	 */
	boolean cancel = false;
	
	// This Dialog is called with following Values
	String sSerial;
	/**
	 * Read by ActionGetVersion from parameters 109 and 499, and sent along with each service
	 * request.
	 */
	int version;
	int patchlevel;
	
	// Following Values will be filled during the Update
	int new_version=0;
	/**
	 * Filled by ActionCheckUpdate from the service answer; the firmware and configuration requests
	 * send these in place of the installed numbers.
	 */
	int new_patchlevel=0;
	
	
	// ----
	public COnlineUpdateThread(COnlineUpdate dialog){
		this.dialog=dialog;
		dialog.ButtonOk.setEnabled(false);
		dialog.ButtonCancel.setEnabled(true);
		// The thread starts as soon as it is constructed, so the dialog's fields must already be
		// set up.
		start();		
	}
	
	// this get the Data from URL
	private String getUrlData(String sURL) throws COnlineUpdateException{
		try{

			// These are JVM-wide system properties, so once set they apply to every later HTTP
			// connection in the process and are not reset afterwards.
			if (dialog.proxyUse){
				System.getProperties().put("http.proxyHost", dialog.proxyHost);
				System.getProperties().put("http.proxyPort", dialog.proxyPort);				
			}

			URL testUrl = new URL(sURL);
			URLConnection uc = testUrl.openConnection();
			
			if (uc == null){
				throw new Exception("Got a null URLConnection object!");
			}

			
			// Sends "user:password" Base64-encoded as a Basic Proxy-Authorization header, built
			// from the dialog's credentials.
			if (dialog.proxyUse && dialog.proxyUseAuth){
				String userPassword =dialog.proxyUsername + ":" + dialog.proxyPassword;
				String encoding =  Base64.getEncoder().encodeToString (userPassword.getBytes());
				uc.setRequestProperty ("Proxy-Authorization", "Basic " + encoding);
			}

			
			
			
			InputStream is = uc.getInputStream();
			if (is == null){
				throw new Exception("Got a null content object!");
			}			
			
			StringBuffer putBackTogether = new StringBuffer(); 
			Reader r= new InputStreamReader(is,"UTF-8");
			// The response is read in chunks of up to 65536 chars and appended in order, so it can
			// be any size.
			char cb[] = new char[0x10000];
			
			
			int count = 0;
			int amtRead=r.read(cb);
			 
			while(amtRead > 0){
				putBackTogether.append(cb,0,amtRead);
				amtRead=r.read(cb);
				count+=amtRead;
				// Writes one "*" to the log each time about 30000 more characters have been read,
				// as download progress.
				if (count > 30000){
					count=0;
					dialog.addLogNoNewline("*");
				}
			}
			r.close();
			
			return putBackTogether.toString();
		}catch (Exception ex){
			// Every failure here, including an HTTP error or a bad URL, reaches the caller as a
			// COnlineUpdateException whose message ends with the cause.
			throw new COnlineUpdateException("Cannot connect to Vstabi Web Update Service\n" + ex.getMessage());	
		}		
	}
	public void ActionGetVersion() throws COnlineUpdateException{
		sSerial = "";
		// Builds the serial from parameters 510 to 514, each as exactly two uppercase hex digits,
		// for a 10-char string: a value of 10 gives "00A", cut to "0A"; a value of 300 gives
		// "0012C", cut to "2C".
		for (int i = 0; i < 5; i++){
			CParameter p2 = CParameter.getParameterFromId(510 + i);
			String snibble = "00" + Integer.toHexString(p2.value).toUpperCase();
			snibble = snibble.substring(snibble.length() - 2, snibble.length());
			sSerial += snibble;
		}
		dialog.addLog("Serial Number:" + sSerial);
		
		// An all-zero serial means the parameters were never read from the device, so the update
		// stops here.
		if (sSerial.equalsIgnoreCase("0000000000")){
			throw new COnlineUpdateException("Version Number not readable!\n Check Vstabi connection! "); 
		}
		
		CParameter p = CParameter.getParameterFromId(109);
		version = p.value;
		// Shows the first and second hex digit of the version as major.minor, so 0x21 is logged as
		// "2.1".
		dialog.addLog("Version:" + (Integer.toHexString(version)).substring(0, 1) + "." + (Integer.toHexString(version)).substring(1, 2));
		p = CParameter.getParameterFromId(499);
		patchlevel = p.value;
		dialog.addLog("Patchlevel:" + patchlevel);		
	}	
	
	public void ActionCheckUpdate()throws COnlineUpdateException{
		dialog.addLog("Cheking for updates ...");
		String new_command = "";
		String sNewSerial = "";
		try{
			String pageSource = getUrlData("http://update.example/cgi-bin/vs?get_version;" + version + ";" + patchlevel + ";" + sSerial);
			dialog.addLog("Got Version Info:"+pageSource);
			
			String[] lines = pageSource.split("\n");
			for (int i = 0; i < lines.length; i++){
				// Line with result beginning
				if (lines[i].startsWith("result:")){
					String result = lines[i].substring(7);
					String[] params = result.split(";");
					for (int k = 0; k < params.length; k++){
						switch (k){
							case 0: new_command = params[0]; break;
							case 1: new_version = Integer.parseInt(params[1]); break;
							case 2: new_patchlevel = Integer.parseInt(params[2]); break;
							case 3: sNewSerial = params[3]; break;
						}
						
						System.out.println("param " + k + " = " + params[k]);
					}	
				}

				System.out.println("Line " + i + "=" + lines[i]);		
			}
			
			// If no "result:" line arrives, new_command stays empty and the answer is rejected
			// here.
			if (!new_command.equalsIgnoreCase("set_version")){
				throw new COnlineUpdateException("Invalid Answer from Update Service!");
			}
			
			// An update counts as newer if either number is greater, so version 34 patch 1 against
			// installed 34 patch 0 goes ahead.
			if ((new_version > version) || (new_patchlevel > patchlevel)){
				
				dialog.addLog("New Version available");
				dialog.addLog("New Version:" + (Integer.toHexString(new_version)).substring(0, 1) + "." + (Integer.toHexString(new_version)).substring(1, 2));
				dialog.addLog("New Patchlevel:" + new_patchlevel);
				
			}else{
				throw new COnlineUpdateException("No newer Version available");
			}
								
		}catch (COnlineUpdateException ex1){
			// Rethrown with the same message so that service answers are not wrapped as connection
			// errors by the catch below.
			throw new COnlineUpdateException(ex1.getMessage());
		}catch (Exception ex){
			throw new COnlineUpdateException("Cannot connect to Vstabi Web Update Service" + ex.getMessage());	
		}		
	}
	
	public void ActionDownloadUpdate()throws COnlineUpdateException{
		
		dialog.addLog("Downloading latest Firmware ...");	
		
		try{
			String pageSource = getUrlData("http://update.example/cgi-bin/vs?get_trec;" + new_version + ";" + new_patchlevel + ";" + sSerial);
			// Any "error:" anywhere in the body counts as a server error, and the message includes
			// the whole body.
			if (pageSource.indexOf("error:")>=0){
				throw new COnlineUpdateException("Got error from Update Server!\n"+pageSource);
			}
			
			// Firmware Verzeichnis anlegen falls noetig
			File firmware = new File("firmware");
			if (!firmware.exists()) { 
			    firmware.mkdir();
			} 
			
			// Named after the serial; ActionUploadDevice builds this same path to find the file,
			// relative to the working directory.
			File data = new File("firmware/vstabi_"+sSerial+".trec"); 
			FileWriter pw = new FileWriter(data); 
			pw.write(pageSource); 
			pw.close();
			
			dialog.addLog("got Firmware successfully.");
		}catch (Exception ex){
			throw new COnlineUpdateException("Cannot connect to Vstabi Web Update Service\n" + ex.getMessage());	
		}		
	}
	
	public void ActionUploadDevice()throws COnlineUpdateException{
		dialog.addLog("Uploading Firmware to Controller ...");
		
		// Upload und Firmware
		File data = new File("firmware/vstabi_"+sSerial+".trec"); 
		
		CUpdateHandler h;
		// In USB mode the handler gets no serial port; otherwise it uses the port held by the
		// serial subsystem.
		if (CMainClass.UseUsb){
			h = new CUpdateHandler(null,data,dialog.parent);
		}else{
			h = new CUpdateHandler(CSerialSubsystem.getInstance().getPort(),data,dialog.parent);
		}
		// Polls the static upload flag every 100 ms and returns only once it is false, then checks
		// the handler's error flag.
		while (CUpdateHandler.upload_active){
			try{Thread.sleep(100);}catch(InterruptedException ex){
				throw new COnlineUpdateException("Interrupted Sleep! "+ex.getMessage());
			}

		}
		if (h.error){
			throw new COnlineUpdateException("Error uploading Data to Controller");
		}
		
		dialog.addLog("Upload succsessful.");
	}

	public void ActionDownloadConfig()throws COnlineUpdateException{
		dialog.addLog("Downloading new Configuration ...");
		// Called outside the try, so a connection failure reaches the caller as getUrlData's own
		// exception.
		String pageSource = getUrlData("http://update.example/cgi-bin/vs?get_conf;" + new_version + ";" + new_patchlevel + ";" + sSerial);
		try{
			// Written to update.uu in the working directory, and CUncompressFile is then created
			// with the dialog.
			File data = new File("update.uu"); 
			FileWriter pw = new FileWriter(data); 
			pw.write(pageSource); 
			pw.close();
			dialog.addLog("Uncompressing Configuration ...");
			new CUncompressFile(dialog);
			dialog.addLog("Configuration Updated successfully ...");
		}catch (IOException ex){
			throw new COnlineUpdateException("Cannot load Host Software Update\n" + ex.getMessage());
		}
	}
	
	public void ActionInstallConfig() throws COnlineUpdateException{
	}
	
	// Method called by the Dialog Cancel Button
	public void cancel(){
		dialog.ButtonCancel.setEnabled(false);
		dialog.addLog("Update cancelled.");
		// Does not stop the running step; run() checks this flag after that step completes.
		cancel=true;		
	}
	
	public void do_action(int welche) throws COnlineUpdateException{
		switch (welche){
			case 0: ActionGetVersion(); break;
			case 1: ActionCheckUpdate(); break;	
			case 2: ActionDownloadUpdate(); break;
			case 3: ActionUploadDevice(); break;
			case 4: ActionDownloadConfig(); break;
			case 5: ActionInstallConfig(); break;					
		}
		
		// After each step there is a 100 ms pause, and an interrupt during it fails the step.
		try{Thread.sleep(100);}catch(InterruptedException ex){
			throw new COnlineUpdateException("Interrupted Sleep! "+ex.getMessage());
		}
			
	}
	
	public void run(){
		// One label per step, in step order; the last label marks the configuration download.
		JLabel[] labels={dialog.LabelReadVersion,dialog.LabelCheckUpdate,dialog.LabelDownloadUpdate,dialog.LabelUploadDevice,dialog.LabelInstallConfig};
		for (int i=0;i<5;i++){labels[i].setEnabled(false);}
		
		running=true;
		dialog.ButtonCancel.setText("Cancel");
		dialog.addLog("Start Online Update ...");
		
		ImageIcon icon_none = new ImageIcon(CMainClass.class.getResource("NONE.gif"));
		ImageIcon icon_error = new ImageIcon(CMainClass.class.getResource("ERROR.gif"));
		ImageIcon icon_ok = new ImageIcon(CMainClass.class.getResource("OK.gif"));
		
		boolean final_error=false;
		// Only steps 0 to 4 run here, so the do_action case 5 is not reached from this loop.
		for (int action = 0;action<5;action++){
			labels[action].setEnabled(true);
			labels[action].setIcon(icon_none);
		// Action eine aufrufen
			try{
				do_action(action);
			}catch(Exception ex1){
				dialog.addLog("Error occured : "+ex1.getMessage());
				labels[action].setIcon(icon_error);
				final_error=true;
				break;
			}
			labels[action].setIcon(icon_ok);
			
			// Hier nochmal gucken ob Abbruch gedrueckt wurde
			if (cancel){
				// An update stopped part-way is treated like an error, so the application keeps
				// running.
				dialog.addLog("Warning! Incomplete Update!");
				final_error=true;
				break;				
			}
		}
		
		// Wenn alles zu Ende ist -> Anwendung beenden
		try{Thread.sleep(100);}catch(InterruptedException ex){}
		
		dialog.ButtonOk.setEnabled(true);
		dialog.ButtonCancel.setText("Close");
		dialog.ButtonCancel.setEnabled(true);
		dialog.addLog("Process ended ...");
		// Only a full run with no error or cancel ends the process through System.exit, and the
		// user must restart.
		if (!final_error){
			JOptionPane.showMessageDialog(null, "The Update was performed successfully. The Application is exited now. Please restart the Application and check all Parameters", "Update Successful",   JOptionPane.INFORMATION_MESSAGE   );		
			System.exit(0);
		}else{
			JOptionPane.showMessageDialog(null, "There was an Error or Warning during the Update. Read the Content of the Protocol carefully, and try again if needed", "Update Successful",   JOptionPane.INFORMATION_MESSAGE   );
		}
		running=false;		
		// Clears the dialog's reference to this thread once it has finished.
		dialog.update_thread=null;
	}	
	
}
