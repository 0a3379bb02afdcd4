/*
 * Stand-in for the maker's serial library "nativeserial" (not served by any registry), written from its
 * callers in GalreFen; the port work is done by jSerialComm.
 */
package nativeserial;

import java.util.Vector;

import com.fazecast.jSerialComm.SerialPort;

/**
 * A serial port by name (COM1, /dev/ttyUSB0, or a pty path)
 */
public class Port
{
  private String name;
  private SerialPort port;
  private ReadThread read_thread;

  public Port(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public boolean Open()
  {
    try
    {
      port = SerialPort.getCommPort(name);
      return port.openPort();
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  /**
   * @param mode 0: 8 data bits, no parity, 1 stop bit
   */
  public void Setup(int baud, int mode)
  {
    port.setComPortParameters(baud, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
  }

  public synchronized void Write(String text)
  {
    byte[] b = text.getBytes();
    port.writeBytes(b, b.length);
  }

  public void Close()
  {
    if (read_thread != null) read_thread.running = false;
    port.closePort();
  }

  /**
   * Starts the thread that reads the port and hands each line to its listeners
   */
  public void StartReadThread(ReadListener listener)
  {
    read_thread = new ReadThread();
    read_thread.addReadListener(listener);
    read_thread.start();
  }

  public ReadThread getRead_thread()
  {
    return read_thread;
  }

  public class ReadThread extends Thread
  {
    private Vector listeners = new Vector();
    volatile boolean running = true;

    public void addReadListener(ReadListener listener)
    {
      listeners.add(listener);
    }

    public void removeReadListener(ReadListener listener)
    {
      listeners.remove(listener);
    }

    public void run()
    {
      port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
      StringBuffer line = new StringBuffer();
      byte[] buffer = new byte[256];
      while (running)
      {
        int n = port.readBytes(buffer, buffer.length);
        if (n < 0) break;
        for (int i = 0; i < n; i++)
        {
          char c = (char) (buffer[i] & 0xff);
          if (c != '\r' && c != '\n')
            line.append(c);
          else if (line.length() > 0)
          {
            Object[] l = listeners.toArray();
            for (int k = 0; k < l.length; k++)
              ((ReadListener) l[k]).StringRecive(line.toString());
            line.setLength(0);
          }
        }
      }
    }
  }
}
