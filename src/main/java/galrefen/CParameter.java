/*
 * Holds the controller's parameters in the static list allParameter and routes every value change
 * through adjustParameter. A change looks up the parameter by id and stores the rounded value. It
 * then notifies first the listeners on that parameter, then the global listeners added with
 * addAllChangeListener. getAllXML and setAllXML turn the whole list into a PARAMETER element of
 * PAR children and back. setAllXML replaces the parameter objects, but the global listeners stay
 * registered.
 */
package galrefen;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * A parameter of the controller. All parameters of the config are held in allParameter;
 * every change goes through adjustParameter and reaches the listeners.
 */
public class CParameter
{
  /**
   * Shared by the whole program and changed without locking. The order is load order, and ids are
   * not checked for uniqueness.
   */
  public static Vector allParameter = new Vector();
  private static Vector allChangeListeners = new Vector();

  public int id;
  public String name = "";
  public int type = 0;
  public int value = 0;
  public boolean sendSerial = true;
  public boolean sendSerialOptimize = false;
  public boolean setOnLoad = true;
  public boolean readOnSave = true;
  private Vector listeners = new Vector();

  public CParameter(int id)
  {
    this.id = id;
  }

  public int getType()
  {
    return type;
  }

  /**
   * Linear search that returns the first parameter with the id, so with duplicate ids the later
   * ones are never found; null when none matches.
   */
  public static CParameter getParameterFromId(int id)
  {
    for (int i = 0; i < allParameter.size(); i++)
    {
      CParameter p = (CParameter) allParameter.get(i);
      if (p.id == id) return p;
    }
    return null;
  }

  /**
   * Sets the value and tells the listeners of this parameter (each of them, the source included)
   * and every listener of all parameters. An id that no parameter has is ignored.
   */
  public static void adjustParameter(CAdjustment adjustment)
  {
    CParameter p = getParameterFromId(adjustment.getParameter());
    if (p == null) return;
    // The value is stored before any listener runs, so listeners reading p.value see the new
    // value. CAdjustment rounds its double, so 2.5 arrives as 3.
    p.value = adjustment.getValue();
    // Index loop over the live vector: a listener that removes itself during the call shifts the
    // next one down one place, and that one is then skipped.
    for (int i = 0; i < p.listeners.size(); i++)
      ((ValueChangeListener) p.listeners.get(i)).newValue(adjustment);
    for (int i = 0; i < allChangeListeners.size(); i++)
      ((IDataInfoListener) allChangeListeners.get(i)).newValue(p, adjustment);
  }

  public static void addAllChangeListener(IDataInfoListener listener)
  {
    allChangeListeners.add(listener);
  }

  /**
   * @param sourceId the id under which the listener itself adjusts values
   */
  public void addChangeListener(ValueChangeListener listener, int sourceId)
  {
    // Duplicates are not filtered, so a listener added twice gets each change twice. The sourceId
    // argument is not stored.
    listeners.add(listener);
  }

  public void removeChangeListener(ValueChangeListener listener)
  {
    listeners.remove(listener);
  }

  public static IXMLElement getAllXML()
  {
    IXMLElement XMLParameter = new XMLElement("PARAMETER");
    for (int i = 0; i < allParameter.size(); i++)
    {
      CParameter p = (CParameter) allParameter.get(i);
      IXMLElement XMLPar = new XMLElement("PAR");
      XMLPar.setAttribute("Id", "" + p.id);
      XMLPar.setAttribute("Name", p.name);
      XMLPar.setAttribute("Type", "" + p.type);
      XMLPar.setAttribute("Value", "" + p.value);
      XMLPar.setAttribute("SendSerial", "" + p.sendSerial);
      XMLPar.setAttribute("SendSerialOptimize", "" + p.sendSerialOptimize);
      XMLPar.setAttribute("SetOnLoad", "" + p.setOnLoad);
      XMLPar.setAttribute("ReadOnSave", "" + p.readOnSave);
      XMLParameter.addChild(XMLPar);
    }
    return XMLParameter;
  }

  public static void setAllXML(IXMLElement XMLParameter)
  {
    // Cleared first, so parameter objects held elsewhere, and the listeners added to them, are no
    // longer reached by adjustParameter.
    allParameter.clear();
    Vector v = XMLParameter.getChildrenNamed("PAR");
    for (int i = 0; i < v.size(); i++)
    {
      IXMLElement XMLPar = (IXMLElement) v.get(i);
      // Missing attributes fall back to defaults: Id, Type and Value become 0, and the flags
      // become true except SendSerialOptimize, which becomes false. Only the text "true", in any
      // case, counts as true.
      CParameter p = new CParameter(XMLPar.getAttribute("Id", 0));
      p.name = XMLPar.getAttribute("Name", "");
      p.type = XMLPar.getAttribute("Type", 0);
      p.value = XMLPar.getAttribute("Value", 0);
      p.sendSerial = XMLPar.getAttribute("SendSerial", "true").equalsIgnoreCase("true");
      p.sendSerialOptimize = XMLPar.getAttribute("SendSerialOptimize", "false").equalsIgnoreCase("true");
      p.setOnLoad = XMLPar.getAttribute("SetOnLoad", "true").equalsIgnoreCase("true");
      p.readOnSave = XMLPar.getAttribute("ReadOnSave", "true").equalsIgnoreCase("true");
      allParameter.add(p);
    }
  }
}
