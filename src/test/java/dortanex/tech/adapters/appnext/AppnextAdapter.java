/*
 * Puts FakeAdapter under the appnext package's adapter class name, adding nothing.
 */
package dortanex.tech.adapters.appnext;

public class AppnextAdapter extends dortanex.tech.adapters.FakeAdapter {
}
