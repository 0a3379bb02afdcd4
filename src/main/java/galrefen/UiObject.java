package galrefen;

import net.n3.nanoxml.IXMLElement;

/**
 * An object on a CUiObjectPanel (Label, Button, Check, Combo, Field)
 */
public interface UiObject
{
  public boolean isSelected();

  public void setSelected(boolean selected);

  public void setEditMode(boolean edit_mode);

  /**
   * The tests read an object's binding from this element's PARAMETER child and its Id attribute.
   */
  public IXMLElement getXML();

  public void setXML(IXMLElement xml);

  /**
   * Empfangen eines neuen Parameterwertes
   */
  public void newValue(int value);

  public void callParameterEditor();

  public void callUiEditor();

  public void willDeleteObject();
}
