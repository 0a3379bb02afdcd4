package galrefen;

/**
 * MouseMotionListener of a CUiObjectButton, see CUiObjectClosure
 */
public class CUiObjectButtonClosure2 extends CUiObjectClosure
{
  public CUiObjectButtonClosure2(CUiObjectButton adaptee)
  {
  }
}
