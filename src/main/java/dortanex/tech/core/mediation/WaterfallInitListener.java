/*
 * Continues a waterfall load once the manager has initialized an adapter. Success loads with the
 * stored activity and adapter, and failure goes to the owner's onAdLoadFailed, which moves on to
 * the next adapter.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;

import dortanex.tech.AdException;
import dortanex.tech.AdapterInitializationListener;
import dortanex.tech.MediationAdapter;

public final class WaterfallInitListener implements AdapterInitializationListener {

  final AbstractWaterfallAdapter owner;
  final Activity activity;
  final MediationAdapter adapter;

  public WaterfallInitListener(
          AbstractWaterfallAdapter owner,
          Activity activity,
          MediationAdapter adapter
  ) {
    this.owner = owner;
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public void onInitializationFailed(AdException adException) {
    this.owner.onAdLoadFailed(adException);
  }

  @Override
  public void onInitializationFinished() {
    owner.loadWithAdapter(activity, this.adapter);
  }
}
