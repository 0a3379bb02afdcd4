/*
 * Runs a firmware upload as a background thread, sending lines of a text file to a device over a
 * serial Port or over USB and logging each step to upload.log. The constructor counts the file's
 * lines for the progress bar, registers for serial input, starts the thread and sends the first
 * request. StringRecive moves a state machine from STATE_WAIT to STATE_BOOTLOADER to
 * STATE_SEND_DATA on the device's "R:", "BOOT:" and "OK" replies, sending one line per "OK". The
 * run loop only counts timeout down every 100 ms, retrying the request in the bootloader state and
 * otherwise ending the upload, after which it sends "g", closes the log and reports any error.
 */
package galrefen;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

import nativeserial.Port;
import nativeserial.ReadListener;

import usbdrv.UsbNative;

public class CUpdateHandler extends Thread implements ReadListener
{
  public static final int STATE_WAIT=1;
  public static final int STATE_BOOTLOADER=2;
  public static final int STATE_SEND_DATA=3;

  /**
   * Holds the handler most recently constructed; it is not cleared when that handler ends.
   */
  public static CUpdateHandler MyInstance;
  Port p;
  public CUpdateHandler()
  {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {ex.printStackTrace();}
  }
  int state=0;
  /**
   * Counts 100 ms ticks, so 1000 is about 100 s, 50 about 5 s and 10 about 1 s; reaching zero
   * retries or ends the upload.
   */
  int timeout=0;
  File f;
  BufferedReader br;
  boolean running=true;
  boolean error=false;
  File uploadFile;
  int linecount=0;
  int akt_count=0;
  /**
   * Counts bootloader retries; at most 10 repeat requests are sent.
   */
  int boot_retry=0;
  /**
   * True from the constructor until run finishes.
   */
  public static boolean upload_active=false;
  PrintWriter pw;




  static public void write(Port p,String zeile)
  {
	if(CMainClass.UseUsb)
    {
	  try
	  {
        // In USB mode p is ignored and write errors are swallowed.
        UsbNative.SI_Write(CUsbSubsystem.hand,zeile.getBytes(),zeile.length());
	  }catch(Exception ex){}
	}
    else
    {
	  p.Write(zeile);
    }
  }

  CUpdateHandlerDialog dlg;


  public CUpdateHandler(Port p,File uploadFile,Frame parent)
  {
    dlg=new CUpdateHandlerDialog(parent);
    dlg.show();
    this.p=p;
    this.uploadFile=uploadFile;
    state = STATE_WAIT;
    timeout = 1000;
    try
    {
      // FileWriter without append, so each upload overwrites upload.log in the working directory.
      pw=new PrintWriter(new FileWriter("upload.log"));
      br = new BufferedReader(new FileReader(uploadFile));
      linecount=0;
      while(br.readLine()!=null)linecount++;
      br.close();
      dlg.ProgressBarGo.setMaximum(linecount);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Only in serial mode is this handler added to the port's read thread; in USB mode no listener
    // is registered here.
    if(!CMainClass.UseUsb)p.getRead_thread().addReadListener(this);
    MyInstance=this;
      upload_active=true;

    // The thread starts before the first request goes out, so the 1000-tick timeout covers the
    // wait for the device's "R:".
    start();
    String s=CSerialSubsystem.genOutInfo(107,51);
    write(p,s+"\n");
    pw.println("-->"+s);
  }

  public void run()
  {
    while (running)
    {
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException ex)
      {}
      if(timeout>0)
      {
        timeout--;
        if(timeout==0)
        {
          // In the bootloader state a silent device gets the initial request again, up to 10 times
          // at 5 s intervals; a timeout in any other state, or after the tenth retry, ends the
          // upload with error set.
          if(state==STATE_BOOTLOADER&&boot_retry<10)
          {
            System.out.println("Bootloader Retry!!!!!");
            String s=CSerialSubsystem.genOutInfo(107,51);
            write(p,s+"\n");
            pw.println("-->"+s);
            timeout=50;
            boot_retry++;
          }
          else
          {
            running=false;
            error=true;
          }
        }
      }
    }
    // Removed before the final "g", so later replies no longer reach StringRecive.
    if(!CMainClass.UseUsb)p.getRead_thread().removeReadListener(this);
    write(p,"g");
    pw.println("-->g");
    pw.close();
    pw=null;
    upload_active=false;
    dlg.dispose();
    if(error)
    {
      JOptionPane.showMessageDialog(null,CMainClass.messages.getString("MsgUpdateHandlerError"),CMainClass.messages.getString("MsgError"),JOptionPane.ERROR_MESSAGE);
    }

  }
  /**
   * Runs on the caller's thread for each received string, so the 200 ms sleep below blocks that
   * thread.
   */
  public void StringRecive(String string)
  {
    pw.println("String empfangen:"+string);
    switch(state)
    {
      case STATE_WAIT:
        if(string.indexOf("R:")>=0)
        {
          write(p,"XB\n"); //Boot anfordern
          state=STATE_BOOTLOADER;
          pw.println("Boot Reqest erhalten");
          pw.println("-->XB");
          // From here the device has about 1 s to answer with "BOOT:" before a retry.
          timeout=10;
        }
        break;
      case STATE_BOOTLOADER:
        if(string.indexOf("R:")>=0) //Falls das Modul nochmal einen Requiest sendet :-)
        {
          write(p,"XB\n"); //Boot anfordern
          pw.println("Boot Reqest (2) erhalten");
        }
        if(string.indexOf("BOOT:")>=0)
        {
          dlg.jEditorPane1.setText(CMainClass.messages.getString("MsgUpdateHandlerOk"));
          pw.println("Boot Prompt erhalten");
          timeout=30;
          try
          {
            Thread.sleep(200);
          }
          catch(InterruptedException ex)
          {}
          try
          {
            br = new BufferedReader(new FileReader(uploadFile));
            String s = br.readLine();
            // The first line is never sent: if it starts with "#", the third line goes out first,
            // otherwise the second.
            if (s.startsWith("#"))
            {
              s = br.readLine();
            }
            s = br.readLine();
            dlg.LabelStatus.setText("Sende ->" + s);
            pw.println("-->"+s);
            dlg.ProgressBarGo.setValue(akt_count);
            akt_count++;
            // The first data line ends with "\n\r", later ones only with "\n".
            write(p,s + "\n\r");
            state = STATE_SEND_DATA;
          }
          catch (Exception ex)
          {
            pw.println("Kann Srecord File " + uploadFile.getName() +" nicht lesen");
            running = false;
          }
        }
        break;
      case STATE_SEND_DATA:
        if(string.indexOf("OK")>=0)
        {
          try
          {
            // ready() returning false is taken as the end of the file, after which "\r\ng" is sent
            // and the loop stops without error.
            if (br.ready())
            {
              String s =br.readLine() +"\n";
              dlg.LabelStatus.setText("Sende ->" + s);
              pw.println("-->"+s);
              dlg.ProgressBarGo.setValue(akt_count);
              akt_count++;
              write(p,s);
              // Each acknowledged line restarts the 5 s deadline for the next "OK".
              timeout=50;
            }
            else
            {
              pw.println("Fertig!");
              write(p,"\r\ng");
              running = false;
            }
          }
          catch (IOException ex1)
          {
            pw.println("Fehler beim lesen des srec Files!");
            running = false;
            error=true;
          }
        }
        // Checked after "OK", so a reply holding both still sends the next line before the upload
        // stops with error.
        if(string.indexOf("ERROR")>=0)
        {
          pw.println("Fehler beim programmieren!");
          error=true;
          running = false;
        }
        break;
      default:
    }
  }

  private void jbInit() throws Exception
  {
  }
}
