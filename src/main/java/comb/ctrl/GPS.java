package comb.ctrl;

/**
 * A latitude/longitude pair in degrees, as TransformGPSCoordinates returns it.
 */
public class GPS {

	private final double wgLat;
	private final double wgLon;

	public GPS(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}

	@Override
	public String toString() {
		return wgLat + "," + wgLon;
	}
}
