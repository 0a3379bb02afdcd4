/*
 * Stand-in for the USB driver of the controller's USB chip (Silicon Labs USBXpress, the SI_ calls), a
 * device driver that is not rebuilt. It reaches the one device over the serial path in the system property
 * usbdrv.port (e.g. a socat pty to the controller stand-in); without that property there is no device.
 */
package usbdrv;

import com.fazecast.jSerialComm.SerialPort;

public class UsbNative
{
  private static SerialPort port;
  private static int readTimeout = 0;
  private static int error = 0;

  public static int SI_GetNumDevices()
  {
    return System.getProperty("usbdrv.port") == null ? 0 : 1;
  }

  /**
   * The product id of the device, the VStabi's USB chip
   */
  public static String SI_GetProductString(int device, int what)
  {
    return "0f91";
  }

  /**
   * Ignores the write timeout, unlike USBXpress, which sets both; the read timeout applies only
   * from the next SI_Open.
   */
  public static boolean SI_SetTimeouts(int read, int write)
  {
    readTimeout = read;
    return true;
  }

  public static boolean SI_Open(int device)
  {
    port = SerialPort.getCommPort(System.getProperty("usbdrv.port"));
    boolean ok = port.openPort();
    port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, readTimeout, 0);
    return ok;
  }

  public static boolean SI_SetBaudRate(int device, int baud)
  {
    return port.setBaudRate(baud);
  }

  /**
   * Waits up to the read timeout for data
   */
  public static int SI_Read(int device, byte[] buffer, int len)
  {
    int n = port.readBytes(buffer, len);
    error = n < 0 ? 1 : 0;
    return n;
  }

  public static int SI_Write(int device, byte[] data, int len)
  {
    int n = port.writeBytes(data, len);
    error = n < 0 ? 1 : 0;
    return n;
  }

  public static int SI_GetError()
  {
    return error;
  }
}
