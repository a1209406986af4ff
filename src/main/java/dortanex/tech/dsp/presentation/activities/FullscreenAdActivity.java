/*
 * Base activity for fullscreen ads. Subclasses start the ad, perform the click action and supply
 * the current and pending AdData, while this class binds the shared views by id. Each binder
 * returns quietly when its view is absent from the layout. onCreate reads the ad id and registers
 * back handling. onAdReady makes the action button visible on the UI thread, and whether it is
 * clickable is decided by shouldShowAction. That check depends on the attempts counter that
 * onAttemptFailed raises. AdConfig must be set before setupDebugButton and setupInformer run,
 * since both hide their views when it is null.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.security.SecureRandom;

import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AdData;
import dortanex.tech.dsp.BaseWebViewClient;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.presentation.views.Informer;

public abstract class FullscreenAdActivity extends AppCompatActivity {

    /**
     * Taken from the launching Intent's "ID" extra, so it is null when there is no intent or no
     * such extra.
     */
    private String adId;
    /**
     * Null hides the informer and the debug button.
     */
    private AdConfig adConfig;

    /**
     * Raised by onAttemptFailed; from 2 on, shouldShowAction always returns true.
     */
    private int attempts = 0;

    public abstract void startAd();

    public abstract void performAction();

    /**
     * Runs on the UI thread via showActionButton; the button becomes visible even when the draw
     * leaves it unclickable.
     */
    private void showActionButtonNow() {
        BaseActionButton actionButton = findViewById(R.id.action_button);
        if (actionButton == null) return;
        actionButton.setVisibility(View.VISIBLE);
        setActionEnabled(shouldShowAction());
    }

    public void onAdReady() {
        showActionButton();
    }

    public abstract @Nullable AdData getCurrentAd();

    public abstract @Nullable AdData getPendingAd();

    /**
     * True when there is no current ad, when hasRandomAction() is false, or once attempts
     * reaches 2. Otherwise a fresh 50/50 draw is made on each call. So with attempts at 0 or 1 the
     * result can differ from call to call.
     */
    public boolean shouldShowAction() {
        AdData ad = getCurrentAd();
        if (ad == null) return true;
        if (!ad.hasRandomAction()) return true;
        if (attempts >= 2) return true;

        return new SecureRandom().nextBoolean();
    }

    /**
     * For example, after the second failure attempts is 2, so the button is made clickable for
     * certain.
     */
    public void onAttemptFailed() {
        attempts++;

        setActionEnabled(shouldShowAction());
    }

    public void bindAdvertiser() {
        AdData ad = getCurrentAd();

        ConstraintLayout advertiserContainer = findViewById(R.id.advertiser_container);
        TextView advertiser = findViewById(R.id.advertiser);

        if (advertiserContainer == null || advertiser == null) return;
        // A missing ad and an empty or null advertiser both hide the whole container rather than
        // showing a blank label.
        if (ad == null || TextUtils.isEmpty(ad.getAdvertiser())) {
            advertiserContainer.setVisibility(View.GONE);
            return;
        }

        advertiserContainer.setVisibility(View.VISIBLE);
        advertiser.setText(ad.getAdvertiser());
    }

    /**
     * Sets all four margins to marginBaseline times scale, rounded; for example, 10 at scale 1.25
     * gives 12.5, which rounds to 13. Views whose params carry no margins are left untouched.
     */
    public static void applyScaledMargins(
        @Nullable View view,
        int marginBaseline,
        float scale
    ) {
        if (view == null) return;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) return;

        // apply scale
        int newMargin = Math.round(marginBaseline * scale);

        ViewGroup.MarginLayoutParams mlp =
            (ViewGroup.MarginLayoutParams) lp;

        // avoid pointless relayout
        if (mlp.leftMargin == newMargin
            && mlp.topMargin == newMargin
            && mlp.rightMargin == newMargin
            && mlp.bottomMargin == newMargin) {
            return;
        }

        mlp.setMargins(
            newMargin,
            newMargin,
            newMargin,
            newMargin
        );

        // Re-setting the params is what makes the view request a layout with the new margins.
        view.setLayoutParams(mlp);
    }

    /**
     * If the creative's layout is not ready yet, margin work is deferred to a
     * CreativeLayoutListener on calcContainer's global layout pass; otherwise the margins from
     * data.getMargin() are applied at once.
     */
    public void bindAdLayout(
        @NonNull AdData data,
        float scale
    ) {
        CardView container = findViewById(R.id.card_view);
        LinearLayout calcContainer = findViewById(R.id.calc_container);
        if (container == null || calcContainer == null) return;

        if (!data.isLayoutReady()) {
            calcContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new CreativeLayoutListener(this, calcContainer, data, scale, container)
            );

            return;
        }

        applyScaledMargins(calcContainer, data.getMargin(), scale);
    }

    public void setCardRadius(float radius) {
        CardView card = findViewById(R.id.card_view);
        if (card == null) return;

        card.setRadius(radius);
    }

    private void setActionProgress(int progress) {
        BaseActionButton actionButton = findViewById(R.id.action_button);
        if (actionButton == null) return;
        actionButton.setProgress(progress);
    }

    private void onActionButtonClick(View v) {
        performAction();
    }

    /**
     * The listener is attached only when enabling and only after setClickable, because
     * setOnClickListener makes a view clickable again; attaching it on the disable path would undo
     * setClickable(false).
     */
    public void setActionEnabled(boolean enabled) {
        BaseActionButton actionButton = findViewById(R.id.action_button);
        if (actionButton == null) return;

        actionButton.setClickable(enabled);

        if (enabled)
            actionButton.setOnClickListener(this::onActionButtonClick);
    }

    /**
     * Safe to call from a worker thread, since the progress change is posted to the UI thread.
     */
    public void updateProgress(int progress) {
        runOnUiThread(() -> setActionProgress(progress));
    }

    public void setAdConfig(@Nullable AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getAdId() {
        return adId;
    }

    public void showActionButton() {
        runOnUiThread(this::showActionButtonNow);
    }

    /**
     * Returns null by default; subclasses may override it to supply their own client.
     */
    @Nullable
    public BaseWebViewClient createWebViewClient() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.adId = (intent != null) ? intent.getStringExtra("ID") : null;

        // The callback is created enabled and is tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(
            this,
            new BackPressCallback(this, true)
        );
    }

    private void showDebugMenu(Button button, View v) {
        PopupMenu popup = new PopupMenu(this, button);
        popup.getMenuInflater().inflate(R.menu.debug_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onDebugMenuItemClick);
        popup.show();
    }

    /**
     * Null or empty text does nothing and shows no toast.
     */
    private void copyToClipboard(@Nullable String text) {
        if (TextUtils.isEmpty(text)) return;

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cm == null) return;

        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(this, "Copied!", Toast.LENGTH_LONG).show();
    }

    /**
     * Works on the pending ad, not the current one. It returns false when there is none, so the
     * click is not consumed. Items are matched by their title against the copy_adm string.
     */
    private boolean onDebugMenuItemClick(MenuItem item) {
        AdData ad = getPendingAd();
        if (ad == null) return false;

        CharSequence title = item.getTitle();

        if (TextUtils.equals(title, getString(R.string.copy_adm))) {
            copyToClipboard(ad.getMarkup());
        }

        return true;
    }

    public void setupDebugButton() {
        Button button = findViewById(R.id.debug_button);

        if (button == null) return;

        if (adConfig == null || !adConfig.isDebugMode) {
            button.setVisibility(View.GONE);
            button.setClickable(false);

            return;
        }

        // Only reached in debug mode with a config present; the button then opens the debug popup.
        button.setOnClickListener(v -> showDebugMenu(button, v));
    }

    public void setupInformer() {
        Informer informer = findViewById(R.id.informer);

        if (informer == null) return;

        if (adConfig == null) {
            informer.setVisibility(View.GONE);

            return;
        }

        informer.bind(this, adConfig);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A value of 1 means auto-rotate is on; a missing setting reads as 0 and forces portrait.
        int autoRotate = Settings.System.getInt(
            getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION,
            0
        );

        int targetOrientation =
            (autoRotate == 1)
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The orientation is requested only when it differs, which avoids a redundant request on
        // every configuration change.
        if (getRequestedOrientation() != targetOrientation) {
            setRequestedOrientation(targetOrientation);
        }
    }
}
