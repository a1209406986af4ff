/*
 * Builds the org.json form of an ad request and turns a parameter object back into request data.
 * Request fields are copied under fixed keys, with location and device info nested as sub-objects
 * built by helpers. Each helper returns null on a null input or on a JSONException, and putting a
 * null value into a JSONObject leaves that key out. The reverse direction delegates to
 * AdData.fromParams.
 */
package app.support;

import contracts.RequestSerializer;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.dsp.AdData;
import dortanex.tech.dsp.AdRequest;
import dortanex.tech.dsp.DeviceInfo;
import dortanex.tech.dsp.GeoInfo;

public final class AdRequestJsonBuilder implements RequestSerializer {

    /**
     * Any JSONException drops the whole location object rather than a single field.
     */
    private JSONObject locationToJson(GeoInfo location) {
        if (location == null) {
            return null;
        }

        try {
            JSONObject locationJson = new JSONObject();
            locationJson.put("latitude", location.getLatitude());
            locationJson.put("longitude", location.getLongitude());
            locationJson.put("precision", location.getPrecision());
            return locationJson;
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject deviceInfoToJson(DeviceInfo sdkInfo) {
        try {
            JSONObject deviceInfoJson = new JSONObject();
            deviceInfoJson.put("version", sdkInfo.getVersion());
            deviceInfoJson.put("platform", sdkInfo.getPlatform());
            deviceInfoJson.put("deviceModel", sdkInfo.getDeviceModel());
            return deviceInfoJson;

        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject requestToJson(AdRequest adRequest) {
        try {
            JSONObject requestJson = new JSONObject();
            // Plain string fields that are null are left out of the object instead of being
            // written as JSON null.
            requestJson.put("pubID", adRequest.getPubId());
            requestJson.put("unitID", adRequest.getUnitId());
            requestJson.put("bundle", adRequest.getBundle());
            requestJson.put("ifa", adRequest.getIfa());
            requestJson.put("userAgent", adRequest.getUserAgent());
            requestJson.put("appName", adRequest.getAppName());
            requestJson.put("wifiMacAddress", adRequest.getWifiMacAddress());
            requestJson.put("boxType", adRequest.getBoxType());

            // The request id key appears only when an id is present.
            if (adRequest.getDrumRequestId() != null) {
                requestJson.put("drumRequestID", adRequest.getDrumRequestId());
            }

            JSONObject location = locationToJson(adRequest.getGeo());
            JSONObject sdkInfo = deviceInfoToJson(adRequest.getDeviceInfo());

            // If either helper returned null, its key is simply absent from the result.
            requestJson.put("sdk_info", sdkInfo);
            requestJson.put("geo", location);

            return requestJson;
        } catch (JSONException e) {
            return null;
        }
    }

    public AdData toRequestPayload(JSONObject params) {
        return AdData.fromParams(params);
    }
}
