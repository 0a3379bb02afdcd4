/*
 * Connects one UI object to one parameter by id: it registers as that parameter's change listener,
 * forwards each new value to the object, and sends the object's values back as adjustments tagged
 * with its own source id.
 */
package galrefen;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Binding of a UiObject to a CParameter: changes of the parameter reach the object's newValue,
 * setValue adjusts the parameter.
 */
public class CUiObjectParameter implements ValueChangeListener
{
  public static int id_count = 0;

  private UiObject object;
  /**
   * Each instance takes the next number from the shared counter, starting at 1, as its source id.
   */
  private int mySourceId = ++id_count;
  private int parameterId;

  public CUiObjectParameter(UiObject object)
  {
    this(object, 0);
  }

  public CUiObjectParameter(UiObject object, int parameterId)
  {
    this.object = object;
    setParameterId(parameterId);
  }

  public CUiObjectParameter(UiObject object, IXMLElement xml)
  {
    this(object, xml.getAttribute("Id", 0));
  }

  public int getParameterId()
  {
    return parameterId;
  }

  public void setParameterId(int parameterId)
  {
    // Leaves the old parameter first so the object listens to one parameter at a time; an id
    // without a parameter, such as the default 0, registers nothing.
    unregisterListeners();
    this.parameterId = parameterId;
    CParameter p = CParameter.getParameterFromId(parameterId);
    if (p != null) p.addChangeListener(this, mySourceId);
  }

  public IXMLElement getXML()
  {
    IXMLElement XMLParameter = new XMLElement("PARAMETER");
    XMLParameter.setAttribute("Id", "" + parameterId);
    return XMLParameter;
  }

  public void setValue(double value)
  {
    // Uses the same source id that setParameterId passed to addChangeListener.
    CParameter.adjustParameter(new CAdjustment(mySourceId, parameterId, value));
  }

  public void setInitialValue()
  {
    CParameter p = CParameter.getParameterFromId(parameterId);
    if (p != null) object.newValue(p.value);
  }

  public void unregisterListeners()
  {
    CParameter p = CParameter.getParameterFromId(parameterId);
    if (p != null) p.removeChangeListener(this);
  }

  public void newValue(CAdjustment adjustment)
  {
    object.newValue(adjustment.getValue());
  }
}
