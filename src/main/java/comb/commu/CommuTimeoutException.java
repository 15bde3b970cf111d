/*
 * Checked exception with an optional message, declared by the connect, disconnect and command
 * calls.
 */
package comb.commu;

public class CommuTimeoutException extends Exception
{
	public CommuTimeoutException()
	{
		super();
	}

	public CommuTimeoutException(String message)
	{
		super(message);
	}
}
