/*
 * Only keeps one lazily created instance, handed out by getInstance.
 */
package comb.android.etc;

public class PittaDF {
	private static PittaDF instance;
	
	public static PittaDF getInstance() {
		if( instance == null) {
			instance = new PittaDF();
		}
		return instance;
	}
}
