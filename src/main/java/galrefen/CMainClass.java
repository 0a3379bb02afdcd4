/*
 * Starts the application. main reads the command-line options into static fields, sets the system
 * look and feel, and loads the message bundle for the chosen locale. It then shows a splash screen
 * while it starts either the USB or the serial subsystem, and the logger if asked. Finally it
 * builds and centres the main frame and closes the splash. The static fields are shared state, so
 * they are set before any subsystem or frame is created.
 */
package galrefen;

import gnu.getopt.Getopt;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import nativeserial.SerialFunction;

/**
 * Main Class GalreFen
 */
public class CMainClass{
	
	   /**
	    * False, so the constructor validates the frame at its preset size instead of packing it.
	    */
	   boolean packFrame = false;
	   public static CStringKrypter sc; 
	   
	   /**
	    * Both paths share one base name, and the -c option replaces them together.
	    */
	   public static String config_path = "config.xml";
	   public static String config_path_crypt = "config.sec";
	   public static ResourceBundle messages;
	   public static String overridePort = null;
	   
	   /**
	    * Set from -s, -g and -u during option parsing, before any subsystem starts; main reads
	    * RunLogger and UseUsb to decide what to start.
	    */
	   public static boolean PortSimulationMode = false;
	   public static boolean RunLogger = false;
	   public static boolean UseUsb = false;
	   
	   /**Construct the application*/
	   public CMainClass() {
	      CMainFrame frame = new CMainFrame();
	      //Validate frames that have preset sizes
	      //Pack frames that have useful preferred size info, e.g. from their layout
	      if (packFrame) {
	         frame.pack();
	      }
	      else {
	         frame.validate();
	      }
	      //Center the window
	      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	      // The size is clamped to the screen so the offsets below never go negative; e.g. an
	      // 800x600 frame on a 1280x1024 screen is placed at (240, 212).
	      Dimension frameSize = frame.getSize();
	      if (frameSize.height > screenSize.height) {
	         frameSize.height = screenSize.height;
	      }
	      if (frameSize.width > screenSize.width) {
	         frameSize.width = screenSize.width;
	      }
	      frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	      frame.setVisible(true);
	   }
	   /**Main method*/
	   public static void main(String[] args) 
	   {
		  try 
		  {
			 // A colon in the option string marks the options that take an argument (c, l, p); u,
			 // s and g take none. Getopt also returns '?' for an unknown option, so an unknown
			 // option prints the usage and exits as well.
			 Getopt g = new Getopt("GalreFen", args, "usgc:l:p:?");
			 int c;
			 while ((c = g.getopt()) != -1) 
			 {
			   switch(c) 
			   {
			 	 // Help 
			     case '?':
			     {
				  	 System.out.println("Usage: java -jar GalreFen.jar <Options>");
				  	 System.out.println("     -c <config> use this Config File. ");
				  	 System.out.println("     -l <language> Use Language i.e. de en it etc");
				  	 System.out.println("     -p <port> Override stored Port setting at startup");
				  	 System.out.println("     -s Simulation Mode, do not use serial Port");
				  	 System.out.println("     -g Start Logger");
				  	 System.out.println("     -u Use USB Subsystem");
					 System.exit(0);
					 break;
				 }
			     // Config file path
			     case 'c':
			     {
			    	// E.g. -c heli selects heli.xml and heli.sec.
			    	config_path = g.getOptarg() + ".xml";
			    	config_path_crypt = g.getOptarg() + ".sec";
			 	    break;
			     }
	         	 // Language
			     case 'l':
			     {
			 		// This has to run before the bundle is loaded further down, or -l would not
			 		// change the messages.
			 		Locale.setDefault(new Locale(g.getOptarg()));
			    	break;
			     }			    	    
	         	 // Port
			     case 'p':
			     {
			 		overridePort = g.getOptarg();
			    	break;
			     }			    	    
			     // Simulation Mode
			     case 's':
			     {
			    	PortSimulationMode = true;  
			        break;
			     }			    	    
			     // Enable Logger
			     case 'g':
			     {
			    	RunLogger = true;  
			        break;
			     }			    	    
			     // Use USB subsystem
			     case 'u':
			     {
			    	UseUsb = true;
			        break;
			     }			    	    
			   }
			 }
		 }
		 catch (Exception ex1)
		 {
			ex1.printStackTrace();
			System.out.println("Cannot evaluate Command line options");
			System.exit(0);
		 }
		 
		 try 
		 {
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		 }
		 catch (Exception e) 
		 {
		     e.printStackTrace();
		 }
	      
		 System.out.println("-->"+Locale.getDefault().getLanguage());
		 
		 // Every later getString call, including those in the other dialogs, relies on this field
		 // being loaded here.
		 messages=ResourceBundle.getBundle("galrefen.VStabiMessages",Locale.getDefault());
		
		 try
		 {
			// Any exception here is ignored, leaving sc null.
			sc = new CStringKrypter("DES","PLACEHOLDER_DES_KEY");
		 } 
		 catch (Exception ecr){}
			
		 //Create splash screen
		 CParameterType.init(null);
		 CSplashScreen frame = new CSplashScreen();
		 frame.setSize(260,290);
		 
		 //Center the window
		 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		 Dimension frameSize = frame.getSize();
		 if (frameSize.height > screenSize.height) {
		    frameSize.height = screenSize.height;
		 }
		 if (frameSize.width > screenSize.width) {
		    frameSize.width = screenSize.width;
		 }
		 frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		 frame.show();
		 
		 //Init Subsystems
		 frame.setLoadLabel(messages.getString("SplashInitSerial"));
		 // USB and serial are exclusive; on the serial path SerialFunction.Init runs before the
		 // serial subsystem is built.
		 if (UseUsb)
		 {
		    // Init USB Subsystem
		    new CUsbSubsystem();
		 }
		 else
		 {
		    // Init Serial Subsystem
		    SerialFunction.Init();
		    new CSerialSubsystem();
		 }
		 
		 if (RunLogger)
		 {
			 //Init Logging Subsystem
			 frame.setLoadLabel(messages.getString("SplashStartLogger"));
			 new CLogSubsystem();
		 }
		 
		 //Start GUI
		 frame.setLoadLabel(messages.getString("SplashStartUi"));
		 // The constructor shows the main frame before the splash below is hidden and disposed.
		 new CMainClass();
		 
		 //End Splash Screen
		 frame.hide();
		 frame.dispose();
	   }
}
