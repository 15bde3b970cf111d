/*
 * Loads the native pittatools library when the class initialises and exposes its encrypt and
 * decrypt through a lazily created single instance. PittaEncode passes the text's default-charset
 * bytes into a 64-byte buffer and PittaDecode into a 32-byte one; each turns the whole buffer back
 * into a String.
 */
package comb.android.etc;

public class PittaCrypto {
	static {
		System.loadLibrary("pittatools");
	}
	
	private static PittaCrypto instance;
	
	public static PittaCrypto getInstance() {
		if( instance == null) {
			instance = new PittaCrypto();
		}
		return instance;
	}
	
	public String PittaEncode(String text) {
		byte[] arg = text.getBytes();
		byte[] ret = new byte[64]; 

		encrypt(arg,ret);
		
		String encoded_data = new String(ret);
		
		return encoded_data;
	}
	
	public String PittaDecode(String text) {
		byte[] arg = text.getBytes();
		byte[] ret = new byte[32]; 

		decrypt(arg,ret);
		
		String decoded_data = new String(ret);
		
		return decoded_data;
	}

	public native int encrypt(byte[] text, byte[] result);

	public native int decrypt(byte[] text, byte[] result);
}
