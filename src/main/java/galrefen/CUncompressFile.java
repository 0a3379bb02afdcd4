package galrefen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks the configuration update update.uu: uuencoded files (begin &lt;mode&gt; &lt;name&gt; ... end),
 * each written to its name in the working folder
 */
public class CUncompressFile
{
  public CUncompressFile(COnlineUpdate dialog) throws IOException
  {
    // update.uu is read from the working folder.
    BufferedReader br = new BufferedReader(new FileReader("update.uu"));
    OutputStream out = null;
    String line;
    while ((line = br.readLine()) != null)
    {
      if (out == null)
      {
        if (line.startsWith("begin "))
        {
          // The name is everything after the second space: "begin 644 dir/a.txt" gives
          // "dir/a.txt".
          File f = new File(line.substring(line.indexOf(' ', 6) + 1));
          dialog.addLog("  " + f.getPath());
          // Missing parent folders are created first.
          if (f.getParentFile() != null) f.getParentFile().mkdirs();
          out = new FileOutputStream(f);
        }
      }
      else if (line.equals("end"))
      {
        out.close();
        out = null;
      }
      else if (line.length() > 0)
      {
        // a line: its length, then 4 characters of 6 bits for every 3 bytes
        int n = (line.charAt(0) - 32) & 63;
        // k starts after the length character and steps over one 4-character group per 3 bytes.
        for (int i = 0, k = 1; i < n; k += 4)
        {
          int v = 0;
          for (int j = 0; j < 4; j++)
            v = (v << 6) | (k + j < line.length() ? (line.charAt(k + j) - 32) & 63 : 0);
          // The 24 bits are written as the bytes at bits 16, 8 and 0, stopping at n. For example,
          // n = 4 takes one full group and the first byte of the next.
          for (int j = 16; j >= 0 && i < n; j -= 8, i++)
            out.write(v >> j);
        }
      }
    }
    // the last file of an archive without its end
    if (out != null) out.close();
    br.close();
  }
}
