package dortanex.tech.dsp;

/**
 * The device's location as an ad request carries it; the precision is the fix's accuracy in
 * metres.
 */
public final class GeoInfo {

    private double latitude;
    private double longitude;
    private float precision;

    public void setCoordinates(double latitude, double longitude, float precision) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.precision = precision;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getPrecision() {
        return precision;
    }
}
