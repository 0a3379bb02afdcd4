package galrefen;

/**
 * MouseMotionListener of a CUiObjectField, see CUiObjectClosure
 */
public class CUiObjectFieldClosure2 extends CUiObjectClosure
{
  public CUiObjectFieldClosure2(CUiObjectField adaptee)
  {
  }
}
