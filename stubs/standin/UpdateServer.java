/*
 * Stand-in for the VStabi online update service, a server that cannot be had. It answers
 *   /cgi-bin/vs?get_version;<version>;<patchlevel>;<serial>  result:set_version;<version>;<patchlevel>;<serial>
 *   /cgi-bin/vs?get_trec;...                                 the firmware file
 *   /cgi-bin/vs?get_conf;...                                 the configuration files, uuencoded
 * from a folder: update.properties (version, e.g. 0x36, and patchlevel of the newest firmware),
 * firmware.trec, and conf/ (its files are unpacked into the program's working folder).
 * The program reaches it through the proxy setting of its Online Update dialog: localhost and this port.
 * java -cp target/GalreFen.jar standin.UpdateServer <port> <folder>
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer implements HttpHandler
{
  private File folder;

  public static void main(String[] args) throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/cgi-bin/vs", new UpdateServer(new File(args[1])));
    server.start();
    System.out.println("Update server on port " + args[0] + " serving " + args[1]);
  }

  public UpdateServer(File folder)
  {
    this.folder = folder;
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    String[] request = exchange.getRequestURI().getRawQuery().split(";");
    System.out.println("Request " + Arrays.asList(request));
    Properties newest = new Properties();
    FileInputStream in = new FileInputStream(new File(folder, "update.properties"));
    newest.load(in);
    in.close();
    byte[] answer;
    if (request[0].equals("get_version"))
      answer = ("result:set_version;" + Integer.decode(newest.getProperty("version")) + ";" + newest.getProperty("patchlevel") + ";" + request[3] + "\n").getBytes();
    else if (request[0].equals("get_trec"))
      answer = Files.readAllBytes(new File(folder, "firmware.trec").toPath());
    else if (request[0].equals("get_conf"))
    {
      ByteArrayOutputStream uu = new ByteArrayOutputStream();
      uuencode(new File(folder, "conf"), "", uu);
      answer = uu.toByteArray();
    }
    else
      answer = ("error:unknown command " + request[0] + "\n").getBytes();
    exchange.sendResponseHeaders(200, answer.length);
    exchange.getResponseBody().write(answer);
    exchange.close();
  }

  /**
   * Writes every file below dir as begin 644 <name>, lines of up to 45 bytes, end
   */
  static void uuencode(File dir, String prefix, ByteArrayOutputStream out) throws IOException
  {
    File[] files = dir.listFiles();
    Arrays.sort(files);
    for (int f = 0; f < files.length; f++)
    {
      String name = prefix + files[f].getName();
      if (files[f].isDirectory())
      {
        uuencode(files[f], name + "/", out);
        continue;
      }
      byte[] data = Files.readAllBytes(files[f].toPath());
      out.write(("begin 644 " + name + "\n").getBytes());
      for (int start = 0; start < data.length; start += 45)
      {
        int n = Math.min(45, data.length - start);
        out.write(32 + n);
        for (int i = 0; i < n; i += 3)
        {
          int v = 0;
          for (int j = 0; j < 3; j++)
            v = (v << 8) | (i + j < n ? data[start + i + j] & 0xff : 0);
          for (int j = 18; j >= 0; j -= 6)
            out.write((v >> j & 63) == 0 ? '`' : 32 + (v >> j & 63));
        }
        out.write('\n');
      }
      out.write("`\nend\n".getBytes());
    }
  }
}
