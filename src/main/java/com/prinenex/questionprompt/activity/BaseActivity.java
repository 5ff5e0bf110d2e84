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
import androidx.appcompat.app.f_2;
import androidx.core.i.e_2;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.n;
import com.google.android.material.tabs.TabLayout;
import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.ConnectivityReceiver;
import com.prinenex.questionprompt.MyApplication;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.dialog.RatingDialog;
import com.prinenex.questionprompt.fragment.PracticeTabsFragment;
import com.prinenex.questionprompt.helpers.AdBannerListener;
import com.prinenex.questionprompt.helpers.DatabaseWriter;
import com.prinenex.questionprompt.helpers.Speaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.solovyev.android.checkout.f0;
import org.solovyev.android.checkout.l;
import org.solovyev.android.checkout.n0;
import org.solovyev.android.checkout.v0;
import org.solovyev.android.checkout.w;

public class BaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Speaker appHelper = null;
    private ProgressDialog progressDialog;
    ConnectivityReceiver connectivityReceiver = null;

    // banner
    AdView adView;
    RelativeLayout adContainer;
    TextView statusText;

    // billing
    private w.b_2 premiumInventory = null;
    private w.b_2 premiumHalfInventory = null;
    private org.solovyev.android.checkout.a_2 checkout = l.a(this, MyApplication.getInstance().getCheckout());
    static boolean proThanksShown = true;

    private static List<String> getSkuList() {
        final List<String> skus = new ArrayList<>();
        skus.addAll(Arrays.asList("premium", "premium_half"));
        return skus;
    }

    private void loadInventory() {
        final w.d_2 request = w.d_2.c();
        request.b();
        request.a("inapp", getSkuList());
        checkout.a(request, new InventoryListener());
    }

    private class InventoryListener implements w.a_2 {
        @Override
        public void a(w.c_2 products) {
            final w.b_2 inventory = products.a("inapp");
            if (!inventory.b) return;

            final v0 skuDetails = inventory.a("premium");
            if (skuDetails != null) AppState.price = skuDetails.b;
            final v0 skuDetailsHalf = inventory.a("premium_half");
            if (skuDetailsHalf != null) AppState.promoText = skuDetailsHalf.b;

            if (inventory.b("premium")) {
                premiumInventory = inventory;
                PreferencesHelper.getInstance(BaseActivity.this).setPro(AppState.isTrial = true);
                scheduleAdRefresh();
            }
            if (inventory.b("premium_half")) {
                premiumHalfInventory = inventory;
                PreferencesHelper.getInstance(BaseActivity.this).setPro(AppState.isTrial = true);
                PreferencesHelper.getInstance(BaseActivity.this).setProPromoVersion(true);
                scheduleAdRefresh();
            }
        }
    }

    private final Handler handler = new Handler();
    private final Runnable adRefreshTask = new Runnable() {
        public void run() {
            if (AppState.isTrial) {
                o();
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
        new RatingDialog(this, this, force).showIfNeeded(5);
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showHelperMessage(String message) {
        appHelper.speak(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        checkout.a(requestCode, responseCode, data);
        if (requestCode == 1) {
            updateRegionSettings();
        }
        super.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        e_2.b(getLayoutInflater(),
                new c.c.a.c.d_2(p()));
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 24) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, intentFilter);
        }
        f_2.a(true);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.a();
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        appHelper.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.b();
        }
        super.onPause();
        checkout.c();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        adView = (AdView) findViewById(R.id.ad_view);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        statusText = (TextView) findViewById(R.id.ad_status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRegionSettings();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);

        if (appHelper == null) {
            appHelper = new Speaker();
            appHelper.init(this);
        } else {
            appHelper.configure();
        }

        // hide tabs if fragment is not practice
        Fragment visibleFragment = e().a(R.id.detailContainer);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (!(visibleFragment instanceof PracticeTabsFragment) && tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called when internet connection status changes
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Shows the keyboard for the given view and focuses this view.
     */
    public void showSoftKeyboard(final View view) {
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
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void reconnectBilling() {
        checkout = l.a(BaseActivity.this, MyApplication.getInstance().getCheckout());
        checkout.b();
        loadInventory();
    }

    public boolean closeHelperIfOpen() {
        if (appHelper != null && appHelper.isSpeaking()) {
            appHelper.stop();
            return true;
        }
        return false;
    }

    public void updateRegionSettings() {
        Speaker.loadSpeedPref(this);
        AppState.isRated = PreferencesHelper.getInstance(this).isVolumeAdjust();
        if ("1".equals(PreferencesHelper.getInstance(this).getLocale())) {
            Speaker.language = "UK";
        } else {
            Speaker.language = "US";
        }
    }

    public void scheduleAdRefresh() {
        handler.postDelayed(adRefreshTask, 50);
    }

    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    public boolean isNetworkAvailable(boolean showMessage) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
        checkout.a("inapp", productId, null, new n0<f0>() {
            @Override
            public void a(f0 purchase) {
                // handle purchase here
                PreferencesHelper.getInstance(BaseActivity.this).setPro(AppState.isTrial = true);
                scheduleAdRefresh();
                DatabaseWriter.AnalyticsEvents.logBuyProScreenOpen(BaseActivity.this, "purchased pro");
            }

            @Override
            public void a(int response, Exception e) {
                DatabaseWriter.AnalyticsEvents.logBuyProScreenOpen(BaseActivity.this, "error: " + e);
            }
        });
    }

    AdBannerListener adListener = null;

    // Load and show ads
    private void loadAds(AdView adView) {
        if (adView == null) {
            return;
        }
        if (AppState.isTrial) {
            if (adView.getVisibility() == View.VISIBLE){
                adView.setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (adListener == null) {
            adListener = new AdBannerListener(adView, adContainer, statusText);
            adView.setAdListener(adListener);
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("FBB569A92A59F654252DB7C5508C3CA6");
            testDeviceIds.add("DFFE3871445650E9A0356FF83E50039B");
            testDeviceIds.add("FBEF993E4E90623BBF7B6F84C4C2D6F5");
            testDeviceIds.add("49DBCBFF428471FC3B936576577DE235");
            n.a_2 configBuilder = new n.a_2();
            configBuilder.a(testDeviceIds);
            k.a(configBuilder.a());
            adView.a(new com.google.android.gms.ads.d_2.a_2().a());
        } else {
            adView.c();
        }
    }

    public void restorePurchases(String sku) {
        if (premiumInventory != null) {
            f0 purchase = premiumInventory.a("premium", f0.a_2.PURCHASED);
            if (purchase != null) {
                consumePurchase(purchase);
            }
        }
        if (premiumHalfInventory != null) {
            f0 purchase = premiumHalfInventory.a("premium_half", f0.a_2.PURCHASED);
            if (purchase != null) {
                consumePurchase(purchase);
            }
        }
    }

    private void consumePurchase(final f0 purchase) {
        checkout.b(new l.c_2() {
            @Override
            public void a(org.solovyev.android.checkout.g requests) {
                requests.a(purchase.d, new n0<Object>() {
                    @Override
                    public void a(Object o) {
                        showToast("you consumed this " + o);
                        PreferencesHelper.getInstance(BaseActivity.this).setPro(false);
                        PreferencesHelper.getInstance(BaseActivity.this).setProPromoVersion(false);
                        scheduleAdRefresh();
                    }

                    @Override
                    public void a(int response, Exception e) {
                        showToast("error consuming this -- response: " + response);
                    }
                });
            }
        });
    }
}
