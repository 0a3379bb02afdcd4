/*
 * Stand-in for the maker's serial library "nativeserial" (not served by any registry), written from its
 * callers in GalreFen; the port work is done by jSerialComm.
 */
package nativeserial;

/**
 * Receives the lines a port's read thread reads
 */
public interface ReadListener
{
  public void StringRecive(String line);
}
