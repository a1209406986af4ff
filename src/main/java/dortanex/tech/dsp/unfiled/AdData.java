package dortanex.tech.dsp.unfiled;

import androidx.annotation.NonNull;

import request.RequestParams;

/**
 * One creative as the API server answers an ad request. A primary creative says how many
 * secondary ones follow it; a secondary one carries the primary's impression and group IDs.
 */
public final class AdData {

    private String impressionID;
    private String groupID;
    private int secondaryCount;
    private String markup;

    @NonNull
    public static AdData fromParams(@NonNull RequestParams params) {
        AdData data = new AdData();
        data.impressionID = params.optString("impressionID");
        data.groupID = params.optString("groupID");
        data.secondaryCount = params.optInt("secondaryCount");
        data.markup = params.optString("markup");
        return data;
    }

    public String getImpressionID() {
        return impressionID;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getSecondaryCount() {
        return secondaryCount;
    }

    /**
     * The creative's HTML.
     */
    public String getMarkup() {
        return markup;
    }
}
