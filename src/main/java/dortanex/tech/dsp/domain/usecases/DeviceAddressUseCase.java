package dortanex.tech.dsp.domain.usecases;

import androidx.annotation.NonNull;

import app.support.DeviceIdProvider;

/**
 * The Wi-Fi hardware address as an ad request carries it ("02:00:5e:10:00:01"); empty when the
 * system does not give it.
 */
public final class DeviceAddressUseCase {

    @NonNull
    public String getDeviceAddress(DeviceIdProvider provider) {
        byte[] address = provider.getWifiHardwareAddress();
        StringBuilder text = new StringBuilder();
        if (address != null) {
            for (byte b : address) {
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
        }
        return text.toString();
    }
}
