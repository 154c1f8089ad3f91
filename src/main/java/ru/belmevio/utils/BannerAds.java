/*
 * Builds AdMob requests and fills a banner container. loadBanner draws a random number to choose
 * between a real AdView and an in-app PromotionView. The AdView path attaches listeners, adds the
 * view, then loads a request that buildAdRequest makes from the stored sex and birthday. If the ad
 * fails to load, a PromotionView is added to the same container. Ad and promotion events go to
 * Analytics under the categories 'ads' or 'promotion'.
 */
package ru.belmevio.utils;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.util.Date;

import ru.belmevio.refresh.Refreshable;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.view.PromotionView;

public class BannerAds {
    
    private static final String[] testDeviceHashes = {"B3EEABB8EE11C2BE770B684D95219ECB", "A0518322CC2E13B9DDBCF38A1C3EE370", 
            "8EE382EB24619DF1B32C3E3E478EE9BC", "4E34075DF6E8F2F8930B74D0667AECF1", "F859DB9416530C4F13CF5A5BBCC3DFAD",
            "0CFC17783C86A4697194620092A122BE", "F4A756D7EE7F2BB88489E186338124EC", "5C27D5BD8722638E312AF96CF44B141C"};
    
    /**
     * Each null argument leaves its field unset on the builder, and child-directed treatment is
     * always tagged false.
     */
    public static com.google.android.gms.ads.AdRequest buildAdRequest(Integer gender, Date birthday, Location location) {
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder()
                .tagForChildDirectedTreatment(false);
        
        if (gender != null) {
            Logger.logInfo("----- gender: " + gender);
            builder.setGender(gender);
        }
        
        if (birthday != null) {
            Logger.logInfo("---------- birthday: " + birthday);
            builder.setBirthday(birthday);
        }
        
        if (location != null) {
            Logger.logInfo("---------- location: " + location);
            builder.setLocation(location);
        }

        return builder.build();
    }

    /**
     * Turns the code passed to onAdFailedToLoad into a readable name for the analytics label.
     * Codes 0 to 3 follow the order of the AdRequest ERROR_CODE_* constants, and any other value
     * gives 'UNKNOWN'.
     */
    public static String errorCodeName(int errorCode) {
        switch (errorCode) {
            case 0:
                return "ERROR_CODE_INTERNAL_ERROR";
            case 1:
                return "ERROR_CODE_INVALID_REQUEST";
            case 2:
                return "ERROR_CODE_NETWORK_ERROR";
            case 3:
                return "ERROR_CODE_NO_FILL";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The container is made visible only here and from the listener. A non-null refreshable is
     * refreshed when a promotion is tapped.
     */
    public static void loadBanner(String adUnitId, com.google.android.gms.ads.AdSize adSize, final ViewGroup container, final Refreshable refreshable) {
        // Both the AdView and the PromotionView paths use these params, so each view fills the
        // width and is centered in a FrameLayout container.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // A draw of 0 or 1 takes the promotion branch and any larger draw loads a real ad, so the
        // split depends on the range randomInt covers.
        int random = AndroidUtils.randomInt(0, 10);
        if (random > 1) {
            final AdView adView = new AdView(container.getContext());
            adView.setLayoutParams(params);
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // The callback can arrive after the screen is gone, so the container is
                    // touched only while it is still attached. The analytics event is logged
                    // either way.
                    if (AndroidUtils.isViewAttached(container)) {
                        container.setVisibility(View.VISIBLE);
                    }

                    Analytics.getInstance().logEvent("ads", "ad_banner_loaded", null, null);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (AndroidUtils.isViewAttached(container)) {
                        // The PromotionView is added beside the AdView that is already in the
                        // container, not in place of it.
                        PromotionView promotionView = new PromotionView(container.getContext());
                        promotionView.setLayoutParams(params);
                        promotionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (refreshable != null) {
                                    refreshable.refresh();
                                }
                            }
                        });

                        container.setVisibility(View.VISIBLE);
                        container.addView(promotionView);
                    }

                    Analytics.getInstance().logEvent("ads", "ad_banner_failed_to_load", errorCodeName(i), null);
                }

                @Override
                public void onAdOpened() {
                    Analytics.getInstance().logEvent("ads", "ad_banner_opened", null, null);
                }

                @Override
                public void onAdClicked() {
                    Analytics.getInstance().logEvent("ads", "ad_banner_clicked", null, null);
                }
            });

            // The view is added and its listener set before loadAd, so a fast result finds both in
            // place.
            container.addView(adView);
            
            int sex = PersistenceHelper.getSelfSex(container.getContext());
            // A stored sex of -1 leaves gender unset. A stored 1 becomes 2 and any other value
            // becomes 1, so a stored 2 is sent as 1.
            Integer gender = (sex == -1 ? null : (sex == 1 ? 2 : 1));
            Date birthday = PersistenceHelper.getSelfBirthday(container.getContext());
            
            // Location is never passed from here, so only gender and birthday can reach the
            // request.
            adView.loadAd(buildAdRequest(gender, birthday, null));

        } else {
            PromotionView promotionView = new PromotionView(container.getContext());
            promotionView.setLayoutParams(params);
            promotionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This promotion logs its click before refreshing, unlike the fallback
                    // promotion in onAdFailedToLoad.
                    Analytics.getInstance().logEvent("promotion", "banner", "click", null);
                    
                    if (refreshable != null) {
                        refreshable.refresh();
                    }
                }
            });
            
            container.setVisibility(View.VISIBLE);
            container.addView(promotionView);
            
            // The 'show' event is logged at once, because this path has no load step to wait for.
            Analytics.getInstance().logEvent("promotion", "banner", "show", null);
        }
    }
}
