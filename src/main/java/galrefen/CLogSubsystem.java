/*
 * Appends one line per parameter change to GalreFen.log in the working directory, registering
 * itself as a listener for all parameters when constructed. Each line holds the time, the
 * parameter id and the rounded value, separated by semicolons.
 */
package galrefen;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logger (-g): writes every parameter change with time, parameter id and value to GalreFen.log
 */
public class CLogSubsystem implements IDataInfoListener
{
  private PrintWriter log;
  private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  public CLogSubsystem()
  {
    try
    {
      // Append mode keeps earlier runs, and autoflush writes each println at once. If opening
      // fails, log stays null and the listener is not registered.
      log = new PrintWriter(new FileWriter("GalreFen.log", true), true);
      CParameter.addAllChangeListener(this);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Synchronized because SimpleDateFormat is not thread-safe and lines from different threads must
   * not interleave.
   */
  public synchronized void newValue(CParameter parameter, CAdjustment adjustment)
  {
    log.println(format.format(new Date()) + ";" + parameter.id + ";" + adjustment.getValue());
  }
}
