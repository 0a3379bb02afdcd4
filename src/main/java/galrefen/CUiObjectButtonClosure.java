package galrefen;

/**
 * MouseListener of a CUiObjectButton, see CUiObjectClosure
 */
public class CUiObjectButtonClosure extends CUiObjectClosure
{
  public CUiObjectButtonClosure(CUiObjectButton adaptee)
  {
  }
}
