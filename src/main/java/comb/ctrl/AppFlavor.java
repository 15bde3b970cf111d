/*
 * Fixed flavor answers: brand type always 0, one flag true, the other false.
 */
package comb.ctrl;

public final class AppFlavor {

	private AppFlavor() {}

	public static int getBrandType() {
		return 0;
	}

	public static boolean isBlackVue() {
		return true;
	}

	public static boolean isFleeta() {
		return false;
	}

}
