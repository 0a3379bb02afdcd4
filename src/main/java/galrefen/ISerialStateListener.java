package galrefen;

/**
 * State of the link to the controller.
 * stateChanged: 1 no telegrams, 2 telegrams received, 3 port opened, 4 port closed.
 * stateActive: 0 sent, 1 acknowledged, 2 timeout, 3 checksum failed.
 */
public interface ISerialStateListener
{
  public void stateChanged(int state);

  public void stateActive(int state);
}
