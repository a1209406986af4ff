package app.support;

import androidx.annotation.Nullable;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Reads the Wi-Fi interface's hardware address; null when the system does not give it.
 */
public final class DeviceIdProvider {

    @Nullable
    public byte[] getWifiHardwareAddress() {
        try {
            NetworkInterface wifi = NetworkInterface.getByName("wlan0");
            return wifi == null ? null : wifi.getHardwareAddress();
        } catch (SocketException e) {
            return null;
        }
    }
}
