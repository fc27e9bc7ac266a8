package weblogic.jws.control;

/**
 * Stand-in for the control runtime's exception of a control that fails.
 */
public class ControlException extends Exception
{
	public ControlException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
