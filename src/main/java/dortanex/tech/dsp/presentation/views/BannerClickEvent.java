package dortanex.tech.dsp.presentation.views;

/**
 * A click on the banner whose uuid it carries; only that banner view acts on it.
 */
public final class BannerClickEvent {
    public final String uuid;

    public BannerClickEvent(String uuid) {
        this.uuid = uuid;
    }
}
