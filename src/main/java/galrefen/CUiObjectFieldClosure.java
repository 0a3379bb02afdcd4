package galrefen;

/**
 * MouseListener of a CUiObjectField, see CUiObjectClosure
 */
public class CUiObjectFieldClosure extends CUiObjectClosure
{
  public CUiObjectFieldClosure(CUiObjectField adaptee)
  {
  }
}
