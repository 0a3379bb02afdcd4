/*
 * Turns files into NanoXML element trees and back, either as plain text or passed through the
 * decrypt and encrypt of CMainClass.sc. Both directions share parse and toText.
 */
package galrefen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

/**
 * Reads and writes XML files, plain or encrypted with CMainClass.sc
 */
public class CXMLHelper
{
  public static IXMLElement loadXML(File f) throws Exception
  {
    // as StdXMLReader.fileReader reads it, but the file is closed again
    FileInputStream in = new FileInputStream(f);
    try
    {
      StdXMLReader reader = new StdXMLReader(in);
      // Gives the parser the file path as the document's system id.
      reader.setSystemID(f.getPath());
      return parse(reader);
    }
    finally
    {
      in.close();
    }
  }

  public static void saveXML(File f, IXMLElement xml) throws IOException
  {
    FileWriter w = new FileWriter(f);
    // The whole tree is rendered to a String first and then written in one call.
    w.write(toText(xml));
    w.close();
  }

  public static IXMLElement loadXMLcrypt(File f) throws Exception
  {
    // The encrypted file is read whole as ASCII text and decrypted in memory before parsing.
    String text = new String(Files.readAllBytes(f.toPath()), "US-ASCII");
    return parse(StdXMLReader.stringReader(CMainClass.sc.decrypt(text)));
  }

  public static void saveXMLcrypt(File f, IXMLElement xml) throws Exception
  {
    FileWriter w = new FileWriter(f);
    w.write(CMainClass.sc.encrypt(toText(xml)));
    w.close();
  }

  private static IXMLElement parse(IXMLReader reader) throws Exception
  {
    IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
    parser.setReader(reader);
    return (IXMLElement) parser.parse();
  }

  private static String toText(IXMLElement xml) throws IOException
  {
    StringWriter sw = new StringWriter();
    // The true argument asks the writer for indented output.
    new XMLWriter(sw).write(xml, true);
    return sw.toString();
  }
}
