package galrefen;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

/**
 * Converts a parameter file (REGISTER) of firmware 3.5 to 3.6. A file names its firmware in register 109
 * (0x35, 0x36); this program knows no register that moved between the two, so a 3.5 file only gets the
 * version 0x36. Any other file passes unchanged.
 */
public class CConvertfrom35to36
{
  public static void convert(IXMLElement XMLData)
  {
    Vector values = XMLData.getChildrenNamed("VALUE");
    for (int i = 0; i < values.size(); i++)
    {
      IXMLElement XMLValue = (IXMLElement) values.get(i);
      if (XMLValue.getAttribute("Register", 0) == 109 && XMLValue.getAttribute("Value", 0) == 0x35)
        XMLValue.setAttribute("Value", "" + 0x36);
    }
  }
}
