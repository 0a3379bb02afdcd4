/*
 * Stand-in for the maker's serial library "nativeserial" (not served by any registry), written from its
 * callers in GalreFen; the port work is done by jSerialComm.
 */
package nativeserial;

import com.fazecast.jSerialComm.SerialPort;

public class SerialFunction
{
  /**
   * Loads the native part of the serial library before the first port is opened
   */
  public static void Init()
  {
    System.out.println("Serial library " + SerialPort.getVersion());
  }
}
