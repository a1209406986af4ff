/*
 * Puts FakeAdapter under the applovin package's adapter class name, adding nothing.
 */
package dortanex.tech.adapters.applovin;

public class ApplovinAdapter extends dortanex.tech.adapters.FakeAdapter {
}
