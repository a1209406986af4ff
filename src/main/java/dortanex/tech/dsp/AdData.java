package dortanex.tech.dsp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import dortanex.tech.dsp.presentation.ads.AdEntry;

/**
 * One creative as the API server answers an ad request. A primary creative says how many
 * secondary ones follow it; a secondary one carries the primary's impression and group IDs.
 * The ad screen reads its type ("html", "banner" or "video"), its markup, its duration, its
 * advertiser and its fixed layout values, and starts it when it comes on.
 */
public final class AdData implements AdEntry {

    /**
     * The action button's size in dp, for next and close alike.
     */
    private static final int BUTTON_SIZE = 40;

    /**
     * The margin in dp around the creative's card.
     */
    private static final int MARGIN = 16;

    private String impressionID;
    private String groupID;
    private int secondaryCount;
    private String type;
    private String markup;
    private long duration;
    private String advertiser;
    @Nullable
    private Runnable onStart;

    @NonNull
    public static AdData fromParams(@NonNull JSONObject params) {
        AdData data = new AdData();
        data.impressionID = params.optString("impressionID");
        data.groupID = params.optString("groupID");
        data.secondaryCount = params.optInt("secondaryCount");
        data.type = params.optString("type");
        data.markup = params.optString("markup");
        data.duration = params.optLong("duration") * 1000;
        data.advertiser = params.optString("advertiser");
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

    public String getType() {
        return type;
    }

    /**
     * How long the creative shows before its action, in milliseconds (the server sends seconds).
     */
    public long getDuration() {
        return duration;
    }

    public int getCloseButtonSize() {
        return BUTTON_SIZE;
    }

    public int getNextButtonSize() {
        return BUTTON_SIZE;
    }

    /**
     * The server sends no start delay: the action waits on the countdown instead.
     */
    public boolean hasStartDelay() {
        return false;
    }

    public int getStartDelay() {
        return 0;
    }

    /**
     * False: the action button is offered whenever it shows.
     */
    public boolean hasRandomAction() {
        return false;
    }

    /**
     * The advertiser's name.
     */
    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * False: the creative's margins are set after the screen's first layout pass.
     */
    public boolean isLayoutReady() {
        return false;
    }

    /**
     * The margin in dp around the creative.
     */
    public int getMargin() {
        return MARGIN;
    }

    /**
     * The creative's markup.
     */
    public String getMarkup() {
        return markup;
    }

    /**
     * What starting the creative tells its ad.
     */
    public void setOnStart(@Nullable Runnable onStart) {
        this.onStart = onStart;
    }

    @Override
    public void start() {
        if (onStart != null) {
            onStart.run();
        }
    }
}
