/*
 * Checked exception with an optional message, declared by the protocol-level communication calls.
 */
package comb.commu;

public class CommuInvalidProtocolException extends Exception
{
	public CommuInvalidProtocolException()
	{
		super();
	}

	public CommuInvalidProtocolException(String message)
	{
		super(message);
	}
}
