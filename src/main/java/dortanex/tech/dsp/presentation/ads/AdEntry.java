package dortanex.tech.dsp.presentation.ads;

/**
 * One creative of an ad as its screen runs them in turn; start() is called when it comes on.
 */
public interface AdEntry {

    void start();
}
