package dortanex.tech.core.mediation;

import android.app.Activity;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

/**
 * The adapter is captured when initialization starts, so it is the one loaded even if the
 * waterfall index has moved since.
 */
public final class WaterfallInitListener implements AdapterInitializationListener {

  final AbstractWaterfallAdapter owner;
  final Activity activity;
  final UnfiledMediationAdapter adapter;

  public WaterfallInitListener(
          AbstractWaterfallAdapter owner,
          Activity activity,
          UnfiledMediationAdapter adapter
  ) {
    this.owner = owner;
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public void onInitializationFailed(AdException adException) {
    // This goes through the owner's load-failure path, so the next adapter in the waterfall is
    // tried.
    this.owner.onAdLoadFailed(adException);
  }

  @Override
  public void onInitializationFinished() {
    owner.loadWithAdapter(activity, this.adapter);
  }
}
