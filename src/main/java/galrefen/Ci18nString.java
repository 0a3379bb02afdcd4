package galrefen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * A text with translations. In the XML the translations are I18N children of the text's element:
 * &lt;I18N Lang="de" Text="..."/&gt;; getString gives the text of the current language, else the default.
 */
public class Ci18nString
{
  private String defaultText;
  private Hashtable texts = new Hashtable();

  public Ci18nString()
  {
    this.defaultText = "";
  }

  public Ci18nString(IXMLElement xml, String defaultText)
  {
    this.defaultText = defaultText;
    Vector v = xml.getChildrenNamed("I18N");
    for (int i = 0; i < v.size(); i++)
    {
      IXMLElement XMLText = (IXMLElement) v.get(i);
      texts.put(XMLText.getAttribute("Lang", ""), XMLText.getAttribute("Text", ""));
    }
  }

  public String getString()
  {
    String s = (String) texts.get(Locale.getDefault().getLanguage());
    return s != null ? s : defaultText;
  }

  /**
   * Sets the text of the current language
   */
  public void setString(String text)
  {
    texts.put(Locale.getDefault().getLanguage(), text);
  }

  public String toString()
  {
    return getString();
  }

  /**
   * Writes the translations into xml, replacing the ones it holds
   */
  public void adaptXML(IXMLElement xml)
  {
    Vector old = xml.getChildrenNamed("I18N");
    for (int i = 0; i < old.size(); i++)
      xml.removeChild((IXMLElement) old.get(i));
    for (Enumeration e = texts.keys(); e.hasMoreElements(); )
    {
      String lang = (String) e.nextElement();
      IXMLElement XMLText = new XMLElement("I18N");
      XMLText.setAttribute("Lang", lang);
      XMLText.setAttribute("Text", (String) texts.get(lang));
      xml.addChild(XMLText);
    }
  }
}
