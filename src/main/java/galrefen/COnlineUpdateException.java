package galrefen;

/**
 * A step of the online update failed; the message goes to the protocol
 */
public class COnlineUpdateException extends Exception
{
  public COnlineUpdateException(String message)
  {
    super(message);
  }
}
