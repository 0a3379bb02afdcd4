package galrefen;

/**
 * Listener of one parameter, see CParameter.addChangeListener
 */
public interface ValueChangeListener
{
  /**
   * Receives only the adjustments of the one parameter it was added to.
   */
  public void newValue(CAdjustment adjustment);
}
