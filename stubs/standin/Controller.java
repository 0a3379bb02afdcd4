/*
 * Stand-in for the VStabi controller, a device that is not rebuilt. It speaks the controller's serial
 * protocol on a serial path, e.g. one end of
 *   socat pty,raw,echo=0,link=/tmp/vstabiA pty,raw,echo=0,link=/tmp/vstabiB
 * Its registers come from a REGISTER file (as Parameter Save writes it).
 *   S<id>:<value>;<csum>  stores the value, answers B<id>:1;<csum> (B<id>:3;<csum> on a checksum error)
 *   A                     answers I<id>:<value>;<csum> for every register
 *   every 300 ms it sends one register as an I telegram, so the host sees a connected controller
 *   S107:51               the bootloader: R:, then XB -> BOOT:, then each line -> OK (saved to the boot file),
 *                         a line starting with g ends it
 * java -cp target/GalreFen.jar standin.Controller <path> [registers.xml] [bootfile]
 */
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import galrefen.CXMLHelper;
import nativeserial.Port;
import nativeserial.ReadListener;
import net.n3.nanoxml.IXMLElement;

public class Controller implements ReadListener
{
  // run() walks the registers while a set telegram may add one
  private ConcurrentSkipListMap registers = new ConcurrentSkipListMap();
  private Port port;
  private String bootFile;
  private PrintWriter boot = null;
  private boolean bootRequested = false;

  public static void main(String[] args) throws Exception
  {
    new Controller(args[0], args.length > 1 ? args[1] : "stubs/standin/registers.xml", args.length > 2 ? args[2] : "received.trec").run();
  }

  Controller(String path, String registerFile, String bootFile) throws Exception
  {
    this.bootFile = bootFile;
    Vector values = CXMLHelper.loadXML(new File(registerFile)).getChildrenNamed("VALUE");
    for (int i = 0; i < values.size(); i++)
    {
      IXMLElement v = (IXMLElement) values.get(i);
      registers.put(new Integer(v.getAttribute("Register", 0)), new Integer(v.getAttribute("Value", 0)));
    }
    port = new Port(path);
    if (!port.Open()) throw new Exception("Cannot open " + path);
    port.Setup(9600, 0);
    port.StartReadThread(this);
    System.out.println("Controller on " + path + " with " + registers.size() + " registers");
  }

  void run() throws InterruptedException
  {
    Iterator it = registers.keySet().iterator();
    while (true)
    {
      Thread.sleep(300);
      if (boot != null || bootRequested) continue;
      if (!it.hasNext()) it = registers.keySet().iterator();
      sendValue((Integer) it.next());
    }
  }

  static int csum(String s)
  {
    int csum = 0;
    for (int k = 0; k < s.length(); k++)
      csum += s.charAt(k);
    return csum & 0xff;
  }

  synchronized void send(String telegram)
  {
    port.Write(telegram + csum(telegram) + "\n");
  }

  void sendValue(Integer id)
  {
    send("I" + id + ":" + registers.get(id) + ";");
  }

  public synchronized void StringRecive(String line)
  {
    System.out.println("<- " + line);
    try
    {
      if (boot != null)
      {
        if (line.startsWith("g"))
        {
          boot.close();
          boot = null;
          System.out.println("Bootloader ended, firmware in " + bootFile);
        }
        else
        {
          boot.println(line);
          port.Write("OK\n");
        }
      }
      else if (bootRequested && line.startsWith("XB"))
      {
        bootRequested = false;
        boot = new PrintWriter(new FileWriter(bootFile));
        port.Write("BOOT:\n");
      }
      else if (line.startsWith("A"))
      {
        for (Iterator it = registers.keySet().iterator(); it.hasNext(); )
          sendValue((Integer) it.next());
      }
      else if (line.startsWith("S"))
      {
        int colon = line.indexOf(':');
        int semi = line.indexOf(';');
        int id = Integer.parseInt(line.substring(1, colon));
        if (csum(line.substring(0, semi + 1)) != Integer.parseInt(line.substring(semi + 1).trim()))
        {
          send("B" + id + ":3;");
          return;
        }
        int value = Integer.parseInt(line.substring(colon + 1, semi));
        registers.put(new Integer(id), new Integer(value));
        send("B" + id + ":1;");
        if (id == 107 && value == 51)
        {
          bootRequested = true;
          port.Write("R:\n");
        }
      }
    }
    catch (Exception ex)
    {
      System.out.println("Bad telegram " + line + ": " + ex);
    }
  }
}
