/*
 * Keeps the parameter types read from a TYPELIST element in the static list types. Each type has
 * an id, a name and a flag saying whether loading a parameter file applies it. init rebuilds the
 * list, getXmlList writes it back in the same shape, and getType finds a type by id.
 */
package galrefen;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * The types of parameters (TYPELIST of the config); a parameter file loads only the types marked to load.
 */
public class CParameterType
{
  static Vector types = new Vector();

  int id;
  String name;
  private boolean toLoad;

  public static void init(IXMLElement XMLTypelist)
  {
    types.clear();
    // A null element leaves the list empty rather than failing, so a config without TYPELIST has
    // no types.
    if (XMLTypelist == null) return;
    Vector v = XMLTypelist.getChildrenNamed("TYPE");
    for (int i = 0; i < v.size(); i++)
    {
      IXMLElement XMLType = (IXMLElement) v.get(i);
      CParameterType t = new CParameterType();
      t.id = XMLType.getAttribute("Id", 0);
      t.name = XMLType.getAttribute("Name", "");
      // A missing Load attribute means true; only the text "true", in any case, counts as true.
      t.toLoad = XMLType.getAttribute("Load", "true").equalsIgnoreCase("true");
      types.add(t);
    }
  }

  public static CParameterType getType(int id)
  {
    for (int i = 0; i < types.size(); i++)
    {
      CParameterType t = (CParameterType) types.get(i);
      if (t.id == id) return t;
    }
    // Null for an unknown id; with duplicate ids the first one wins.
    return null;
  }

  public static IXMLElement getXmlList()
  {
    IXMLElement XMLTypelist = new XMLElement("TYPELIST");
    for (int i = 0; i < types.size(); i++)
    {
      CParameterType t = (CParameterType) types.get(i);
      IXMLElement XMLType = new XMLElement("TYPE");
      XMLType.setAttribute("Id", "" + t.id);
      XMLType.setAttribute("Name", t.name);
      XMLType.setAttribute("Load", "" + t.toLoad);
      XMLTypelist.addChild(XMLType);
    }
    return XMLTypelist;
  }

  public boolean isToLoad()
  {
    return toLoad;
  }

  public void setToLoad(boolean toLoad)
  {
    this.toLoad = toLoad;
  }
}
