/*
 * Shared base for the app's screens, tying billing, banner ads, text-to-speech and connectivity
 * callbacks to the activity lifecycle. Each onResume starts a fresh checkout and loads the
 * inventory. InventoryListener stores the store prices and, when a product is owned, turns on the
 * pro flag and schedules adRefreshTask, which either hides the ad container or loads the banner
 * through loadAds. Purchases and consumes feed the same flag and the same refresh, so
 * AppState.isTrial is the switch between showing ads and not. onPause stops the checkout, and
 * onDestroy releases the ad view, the receiver and the speaker.
 */
package com.prinenex.questionprompt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.tabs.TabLayout;
import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.ConnectivityReceiver;
import com.prinenex.questionprompt.MyApplication;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.dialog.RatingDialog;
import com.prinenex.questionprompt.fragment.PracticeTabsFragment;
import com.prinenex.questionprompt.helpers.AdBannerListener;
import com.prinenex.questionprompt.helpers.Speaker;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

/**
 * Subclasses get connectivity changes through onNetworkConnectionChanged, which forwards to the
 * overridable refreshContent.
 */
public class BaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Stays null until the first onResume creates it, so speak must not be called before that.
     */
    private Speaker speaker = null;
    private ProgressDialog progressDialog;
    /**
     * Set only on API 24 and above, where onCreate registers it at runtime; onDestroy unregisters
     * it only when it is non-null.
     */
    ConnectivityReceiver connectivityReceiver = null;

    // banner
    AdView adView;
    RelativeLayout adContainer;
    TextView statusText;

    // billing
    private Inventory.Product premiumInventory = null;
    private Inventory.Product premiumHalfInventory = null;
    /**
     * Created with the activity, then replaced by reconnectBilling on every onResume because
     * onPause stops it.
     */
    private org.solovyev.android.checkout.ActivityCheckout checkout = Checkout.forActivity(this, MyApplication.getInstance().getCheckout());
    /**
     * Static, so it is shared by all screens in the process: true means the pro thank-you toast
     * has not been shown yet, and adRefreshTask clears it after showing it once.
     */
    static boolean proThanksShown = true;

    /**
     * The same two product ids are checked again in InventoryListener and restorePurchases, so
     * they must stay in step.
     */
    private static List<String> getSkuList() {
        final List<String> skus = new ArrayList<>();
        skus.addAll(Arrays.asList("premium", "premium_half"));
        return skus;
    }

    /**
     * Asks for all purchases plus the details of both products; the result arrives later in
     * InventoryListener.
     */
    private void loadInventory() {
        final Inventory.Request request = Inventory.Request.create();
        request.loadAllPurchases();
        request.loadSkus("inapp", getSkuList());
        checkout.loadInventory(request, new InventoryListener());
    }

    private class InventoryListener implements Inventory.Callback {
        @Override
        public void onLoaded(Inventory.Products products) {
            final Inventory.Product inventory = products.get("inapp");
            // If in-app billing is unsupported, it returns before touching prices or pro state, so
            // the stored preference stays as it was.
            if (!inventory.supported) return;

            final Sku skuDetails = inventory.getSku("premium");
            // Both prices are the store's price strings: the full product's goes to AppState.price
            // and the half product's to AppState.promoText.
            if (skuDetails != null) AppState.price = skuDetails.price;
            final Sku skuDetailsHalf = inventory.getSku("premium_half");
            if (skuDetailsHalf != null) AppState.promoText = skuDetailsHalf.price;

            // Both checks can pass; owning either product turns pro on, and only premium_half also
            // sets the promo flag. The kept inventory is what restorePurchases later consumes
            // from.
            if (inventory.isPurchased("premium")) {
                premiumInventory = inventory;
                // The assignment inside the call sets AppState.isTrial to true and stores true as
                // the pro preference in one step.
                PreferencesHelper.getInstance(BaseActivity.this).setPro(AppState.isTrial = true);
                scheduleAdRefresh();
            }
            if (inventory.isPurchased("premium_half")) {
                premiumHalfInventory = inventory;
                PreferencesHelper.getInstance(BaseActivity.this).setPro(AppState.isTrial = true);
                PreferencesHelper.getInstance(BaseActivity.this).setProPromoVersion(true);
                scheduleAdRefresh();
            }
        }
    }

    private final Handler handler = new Handler();
    /**
     * Runs on the main thread. When pro, it refreshes the options menu, shows the thank-you toast
     * once per process and removes the ad container from layout; otherwise it loads or resumes the
     * banner.
     */
    private final Runnable adRefreshTask = new Runnable() {
        public void run() {
            if (AppState.isTrial) {
                supportInvalidateOptionsMenu();
                if (proThanksShown) {
                    showToast("You have pro version! Thanks for supporting this app.");
                    proThanksShown = false;
                }
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                loadAds(adView);
            }
        }
    };

    public void showRatingDialog(boolean force) {
        new RatingDialog(this, this, force).onLaunch(5);
    }

    public void showToast(String message) {
        // Uses the application context, so the toast does not hold on to this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void speak(String message) {
        speaker.speak(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Results go to the checkout first so it can complete a pending purchase flow; a result
        // with request code 1 also reloads the speech preferences.
        checkout.onActivityResult(requestCode, responseCode, data);
        if (requestCode == 1) {
            loadSpeechSettings();
        }
        super.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the icon-aware inflater factory are set before super.onCreate, because a
        // LayoutInflater accepts a factory only once and before any inflation.
        setTheme(R.style.AppTheme);
        LayoutInflaterCompat.setFactory2(getLayoutInflater(),
                new com.mikepenz.iconics.context.IconicsLayoutInflater2(getDelegate()));
        super.onCreate(savedInstanceState);
        // From API 24, CONNECTIVITY_ACTION is not delivered to receivers declared in the manifest,
        // so it is registered here at runtime.
        if (Build.VERSION.SDK_INT >= 24) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, intentFilter);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        // The speaker is made in onResume, so a screen closed before that has none.
        if (speaker != null) speaker.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // The stopped checkout is not reused: onResume builds a new one.
        checkout.stop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass's onCreate has set its layout. Subclasses only need views with
        // the ids ad_view, ad_container and ad_status, and any missing view leaves its field null.
        super.onPostCreate(savedInstanceState);
        adView = findViewById(R.id.ad_view);
        adContainer = findViewById(R.id.ad_container);
        statusText = findViewById(R.id.ad_status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that preference changes made elsewhere take effect.
        loadSpeechSettings();
        // onPause stops the checkout, so each screen starts a new one here and billing works on all
        reconnectBilling();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);

        // The first resume creates and initializes the speaker; later resumes only reconfigure it.
        if (speaker == null) {
            speaker = new Speaker();
            speaker.init(this);
        } else {
            speaker.configure();
        }

        // hide tabs if fragment is not practice
        Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tabs are only hidden here, never shown again, when the container holds anything other
        // than PracticeTabsFragment.
        if (!(visibleFragment instanceof PracticeTabsFragment) && tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called when internet connection status changes
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        refreshContent(isConnected);
    }

    /**
     * Reloads what depends on the connection; empty here, screens that show online content
     * override it.
     */
    public void refreshContent(boolean state) {
    }

    /**
     * Shows the keyboard for the given view and focuses this view.
     */
    public void showSoftKeyboard(final View view) {
        // Focus and the keyboard request wait 50 ms on the view's queue.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                view.requestFocus();
                imm.showSoftInput(view, 0);
            }
        }, 50);
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void reconnectBilling() {
        // The checkout must be started before loadInventory uses it.
        checkout = Checkout.forActivity(BaseActivity.this, MyApplication.getInstance().getCheckout());
        checkout.start();
        loadInventory();
    }

    public boolean stopSpeaking() {
        // Returns true only when speech was in progress and was stopped.
        if (speaker != null && speaker.isSpeaking()) {
            speaker.stop();
            return true;
        }
        return false;
    }

    public void loadSpeechSettings() {
        Speaker.loadSpeedPref(this);
        AppState.autoVolume = PreferencesHelper.getInstance(this).isVolumeAdjust();
        // A stored locale of "1" selects the UK voice; any other value, including null, selects
        // US.
        if ("1".equals(PreferencesHelper.getInstance(this).getLocale())) {
            Speaker.language = "UK";
        } else {
            Speaker.language = "US";
        }
    }

    public void scheduleAdRefresh() {
        // Each call posts the same runnable again after 50 ms, so repeated calls run it
        // repeatedly.
        handler.postDelayed(adRefreshTask, 50);
    }

    public void showLoading() {
        // Built once and reused. Because it cannot be cancelled, only hideLoading closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    public boolean isNetworkAvailable(boolean showMessage) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as online only when there is an active network that reports itself both available
        // and connected.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            if (showMessage) {
                showToast("Please connect to the internet to perform this action.");
            }
            return false;
        }
    }

    public void purchaseProduct(String productId) {
        // Starts an in-app purchase with no payload. Success turns pro on and refreshes ads, and
        // both outcomes are logged under the same analytics event with different labels.
        checkout.startPurchaseFlow("inapp", productId, null, new RequestListener<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                // handle purchase here
                PreferencesHelper.getInstance(BaseActivity.this).setPro(AppState.isTrial = true);
                scheduleAdRefresh();
                AnalyticsEvents.logBuyProScreenOpen(BaseActivity.this, "purchased pro");
            }

            @Override
            public void onError(int response, Exception e) {
                AnalyticsEvents.logBuyProScreenOpen(BaseActivity.this, "error: " + e);
            }
        });
    }

    /**
     * Null until the first banner request; after that, refreshes resume the banner instead of
     * requesting a new ad.
     */
    AdBannerListener adListener = null;

    // Load and show ads
    private void loadAds(AdView adView) {
        if (adView == null) {
            return;
        }
        // In pro mode the banner is made INVISIBLE, keeping its space; adRefreshTask removes the
        // container itself.
        if (AppState.isTrial) {
            if (adView.getVisibility() == View.VISIBLE){
                adView.setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (adListener == null) {
            adListener = new AdBannerListener(adView, adContainer, statusText);
            adView.setAdListener(adListener);
            // Registers the listed test devices globally before the single ad request.
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("FB5DA3FB504B91713A199B84A7498215");
            testDeviceIds.add("DF492DC98C0CF0A15FB7723B60B1241E");
            testDeviceIds.add("FB361FDF6079D994AFE98DAB3A131489");
            testDeviceIds.add("4963C1F7B0620156D52A94680357A862");
            RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
            configBuilder.setTestDeviceIds(testDeviceIds);
            MobileAds.setRequestConfiguration(configBuilder.build());
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {
            adView.resume();
        }
    }

    public void restorePurchases(String sku) {
        // Each inventory reference is non-null only if the last load found that product owned;
        // otherwise nothing is consumed for it.
        if (premiumInventory != null) {
            Purchase purchase = premiumInventory.getPurchaseInState("premium", Purchase.State.PURCHASED);
            if (purchase != null) {
                consumePurchase(purchase);
            }
        }
        if (premiumHalfInventory != null) {
            Purchase purchase = premiumHalfInventory.getPurchaseInState("premium_half", Purchase.State.PURCHASED);
            if (purchase != null) {
                consumePurchase(purchase);
            }
        }
    }

    private void consumePurchase(final Purchase purchase) {
        // whenReady waits for the billing connection. A successful consume clears the stored pro
        // and promo preferences and refreshes ads.
        checkout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(org.solovyev.android.checkout.BillingRequests requests) {
                requests.consume(purchase.token, new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        showToast("you consumed this " + o);
                        PreferencesHelper.getInstance(BaseActivity.this).setPro(false);
                        PreferencesHelper.getInstance(BaseActivity.this).setProPromoVersion(false);
                        scheduleAdRefresh();
                    }

                    @Override
                    public void onError(int response, Exception e) {
                        showToast("error consuming this -- response: " + response);
                    }
                });
            }
        });
    }
}
