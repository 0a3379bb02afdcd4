/*
 * Stand-in for the maker's serial library "nativeserial" (not served by any registry), written from its
 * callers in GalreFen; the port work is done by jSerialComm.
 */
package nativeserial;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The serial ports of this machine and the stored port setting (kept over restarts)
 */
public class Portlist
{
  private static Portlist instance;
  private Preferences prefs = Preferences.userNodeForPackage(Portlist.class);

  public static Portlist getInstance()
  {
    if (instance == null) instance = new Portlist();
    return instance;
  }

  public String getSelectedPort()
  {
    return prefs.get("port", "/dev/ttyS0");
  }

  public void setSelectedPort(String name)
  {
    prefs.put("port", name);
    try
    {
      prefs.flush();
    }
    catch (BackingStoreException ex)
    {
      ex.printStackTrace();
    }
  }

  public String[] getPorts()
  {
    SerialPort[] ports = SerialPort.getCommPorts();
    String[] names = new String[ports.length];
    for (int i = 0; i < ports.length; i++)
      names[i] = ports[i].getSystemPortPath();
    return names;
  }
}
