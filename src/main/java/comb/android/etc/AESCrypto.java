/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key derived from
 * the constant KEY_VAL, and exchanges ciphertext as uppercase hex text. The public encrypt hashes
 * the key string to 16 bytes, lets the cipher pick a random IV, and returns hex of IV followed by
 * cipher body. The public decrypt reverses the path: hex to bytes, first block as IV, remainder
 * decrypted, bytes turned back into a String. Both directions use the platform default charset for
 * String and byte conversion, so both sides must agree on it.
 */
package comb.android.etc;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.util.Arrays;

public class AESCrypto {
	/**
	 * Single shared instance, created on the first getInstance call and returned on every later
	 * one.
	 */
	private static AESCrypto instance;
	
	private static final String KEY_VAL = "YOUR_AES_KEY";
	private static final String HEX = "0123456789ABCDEF";
	
	public static AESCrypto getInstance(){ 	       
	    if (instance == null) 
	    	instance = new AESCrypto();	    
	    
	    return instance;
	  }
	 
	/**
	 * Output length example: a 5-byte input pads to one 16-byte block, plus the 16-byte IV, giving
	 * 32 bytes and 64 hex characters.
	 */
	public String encrypt(String seed) 
			throws InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String param = KEY_VAL;
		
		byte[] rawKey = getRawKey(param.getBytes());
		byte[] result = encrypt(rawKey, seed.getBytes());
		return toHex(result);
	}
	 
	public String decrypt(String enc) 
			throws InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String param = KEY_VAL;

		byte[] rawKey = getRawKey(param.getBytes());
		byte[] enc2 = toByte(enc);
		byte[] result = decrypt(rawKey, enc2);
		return new String(result);
	}
	 
	// Derives a 128-bit AES key from the seed via SHA-256
	private byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
	    MessageDigest md = MessageDigest.getInstance("SHA-256");
	    // SHA-256 yields 32 bytes; only the first 16 are kept, which gives AES-128.
	    byte[] raw = Arrays.copyOf(md.digest(seed), 128 / 8);
	    return raw;
	}
	 
	private byte[] encrypt(byte[] raw, byte[] clear) 
			throws InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    // Initialising for encryption without an IV makes the cipher generate a random one, read
	    // back with getIV, so each call on the same text gives different output.
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	    byte[] iv = cipher.getIV();
	    byte[] body = cipher.doFinal(clear);
	    // The IV is stored in front of the body because decrypt reads it from exactly that
	    // position.
	    byte[] encrypted = new byte[iv.length + body.length];
	    System.arraycopy(iv, 0, encrypted, 0, iv.length);
	    System.arraycopy(body, 0, encrypted, iv.length, body.length);
	    return encrypted;
	}
	 
	private byte[] decrypt(byte[] raw, byte[] encrypted) 
			throws InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    // For AES the block size is 16, which equals the IV length written by encrypt.
	    int ivLen = cipher.getBlockSize();
	    try {
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(encrypted, 0, ivLen));
	    } catch (InvalidAlgorithmParameterException e) {
	        // Rethrown as InvalidKeyException so the method keeps the same checked exceptions as
	        // encrypt.
	        throw new InvalidKeyException(e);
	    }
	    // Decrypts only the bytes after the IV; wrong padding or a body that isn't whole blocks
	    // makes doFinal throw.
	    byte[] decrypted = cipher.doFinal(encrypted, ivLen, encrypted.length - ivLen);
	    return decrypted;
	}
	 
	/**
	 * Reads two hex characters per byte; an odd trailing character is dropped, so "0AF" gives one
	 * byte 0x0A. "FF" parses to 255, and byteValue turns it into -1. A non-hex pair throws
	 * NumberFormatException.
	 */
	public byte[] toByte(String hexString) {
	    int len = hexString.length()/2;
	    byte[] result = new byte[len];
	    for (int i = 0; i < len; i++)
	        result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}
	 
	public String toHex(byte[] buf) {
	    // A null array yields an empty string rather than an exception.
	    if (buf == null) 
	        return "";
	    
	    StringBuffer result = new StringBuffer(2*buf.length);
	    for (int i = 0; i < buf.length; i++) 
	        appendHex(result, buf[i]);
	    
	    return result.toString();
	}
	private void appendHex(StringBuffer sb, byte b) 
	{
	    // The mask after the shift removes sign extension, so byte -1 gives "F" then "F".
	    sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
}
