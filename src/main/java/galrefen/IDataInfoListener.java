package galrefen;

/**
 * Listener of every parameter change, see CParameter.addAllChangeListener
 */
public interface IDataInfoListener
{
  /**
   * Receives the changed parameter together with the adjustment that changed it.
   */
  public void newValue(CParameter parameter, CAdjustment adjustment);
}
