/*
 * Shows a full-screen dialog offering the premium purchase, along with sharing the app, rating it
 * and emailing the developer. onCreateView fills in the price display from AppState and the offer
 * state, then routes all four buttons to onClick. Each click runs its action, logs an analytics
 * event and sets actionTaken. onDestroyView reads that flag to log "no action" when the user left
 * without pressing any button.
 */
package com.prinenex.questionprompt.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.BaseActivity;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.TextHelper;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;

public class PremiumDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * It is read each time the view is destroyed, so any teardown without a press logs "no
     * action", not only dismissal.
     */
    private boolean actionTaken = false;

    private RelativeLayout premiumButton;
    private TextView recommendButton;
    private TextView rateButton;
    private TextView emailButton;
    private TextView priceView;
    private TextView originalPriceView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sharing shows the thank-you toast right away, without knowing whether anything was
            // actually shared.
            case R.id.recommendTextView:
            AppHelper.from(getActivity())
                    .shareApp("com.prinenex.questionprompt");
            AnalyticsEvents.logBuyProScreen(getActivity(), "reccomend app");
            actionTaken = true;
            Toast.makeText(getActivity(), "You are a good friend!", Toast.LENGTH_SHORT).show();
            break;
            case R.id.rateTextView:
            AppHelper.from(getActivity())
                    .openPlayStore("com.prinenex.questionprompt", true);
            AnalyticsEvents.logBuyProScreen(getActivity(), "rate app");
            actionTaken = true;
            break;
            case R.id.emailTextView:
            AppHelper.from(getActivity()).sendFeedbackEmail();
            AnalyticsEvents.logBuyProScreen(getActivity(), "email dev");
            actionTaken = true;
            break;
            case R.id.checkPriceLayout:
            // Dismiss before starting the purchase. The cast assumes the host activity is a
            // BaseActivity, as Navigator.showBuyPro requires of every host it opens this from.
            this.requireDialog().dismiss();
            BaseActivity activity = (BaseActivity) getActivity();
            // The product id follows the one-time offer flag: the half-price product while the
            // offer is ending, otherwise the regular one.
            activity.purchaseProduct(PreferencesHelper.getInstance(getContext()).isOneTimeOfferEnding() ? "premium_half" : "premium");
            AnalyticsEvents.logBuyProScreen(getActivity(), "check price");
            AnalyticsEvents.logClickCheckPrice(getActivity(), PreferencesHelper.getInstance(getContext()).getOfferType());
            actionTaken = true;
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with the full screen theme
        this.setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_premium, container, false);

        recommendButton = v.findViewById(R.id.recommendTextView);
        rateButton = v.findViewById(R.id.rateTextView);
        emailButton = v.findViewById(R.id.emailTextView);
        premiumButton = v.findViewById(R.id.checkPriceLayout);
        originalPriceView = v.findViewById(R.id.originalPriceTextView);
        priceView = v.findViewById(R.id.priceTextView);

        // Premium offer
        if (PreferencesHelper.getInstance(getContext()).isOneTimeOfferEnding() && !AppState.promoText.equals("")) {
            // The discounted layout needs both the ending offer and a non-empty promo text. append
            // adds the struck-through regular price and the promo text after any text the layout
            // already gives these views.
            originalPriceView.append(TextHelper.strikethroughText(" " + AppState.price + " "));
            priceView.append(AppState.promoText);
        } else {
            // Otherwise the struck-through view is hidden, and the single price view shows the
            // regular price, or "SEE PRICE" when the stored price is empty.
            originalPriceView.setVisibility(View.GONE);
            priceView.setText(!AppState.price.isEmpty() ? AppState.price : "SEE PRICE");
        }


        emailButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        premiumButton.setOnClickListener(this);

        // Gives each of the four clickable views the BounceView press animation.
        hari.bounceview.BounceView.addAnimTo(emailButton);
        hari.bounceview.BounceView.addAnimTo(recommendButton);
        hari.bounceview.BounceView.addAnimTo(rateButton);
        hari.bounceview.BounceView.addAnimTo(premiumButton);

        // This is logged on each view creation, so a recreated view counts as another opening.
        AnalyticsEvents.logBuyProScreen(getContext(), "screen opened");

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!actionTaken) {
            AnalyticsEvents.logBuyProScreen(getActivity(), "no action");
        }
    }
}
