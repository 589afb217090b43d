/*
 * Stand-in for javax.comm.PortInUseException (see CommPortIdentifier).
 */
package javax.comm;

/**
 * Unlike javax.comm, this stub has no currentOwner field naming the port's holder.
 */
public class PortInUseException extends Exception
{
  public PortInUseException(String message)
  {
    super(message);
  }
}
