/*
 * Deprecated VK sign-in screen. It shows a four-page intro pager with an indicator, skip and next
 * buttons, and a login card that starts VK authorization. The VK SDK result arrives in
 * onActivityResult and goes to vkCallback. A non-null token opens the main screen and closes this
 * one, while an error or a null token shows a long toast. createFragment returns null, so the base
 * class never intercepts back presses.
 */
package ru.belmevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import ru.belmevio.R;
import ru.belmevio.adapter.ViewIdPagerAdapter;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.VkLogger;
import ru.belmevio.view.ViewPagerIndicator;

/**
 * Login screen, VK authorization
 *
 */
@Deprecated
public class LoginActivity extends BaseActivity {

    @BindView(R.id.vp_pager) ViewPager vpPager;
    @BindView(R.id.vp_indicator) ViewPagerIndicator vpIndicator;
    @BindView(R.id.cv_login) CardView cvLogin;
    @BindView(R.id.tv_start) TextView tvStart;
    @BindView(R.id.tv_next) TextView tvNext;

    /**
     * onActivityResult passes this same callback to the SDK for every result it receives.
     */
    private VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken vkAccessToken) {
            handleToken(vkAccessToken);
        }

        @Override
        public void onError(VKError error) {
            VkLogger.logVkError("login", error);
            Toast.makeText(getApplicationContext(), R.string.vk_token_get_error, Toast.LENGTH_LONG).show();
        }

        // Calling finish after navigating takes this screen off the back stack, so leaving the
        // main screen does not come back to login.
        public void handleToken(VKAccessToken vkAccessToken) {
            if (vkAccessToken != null) {
                VkLogger.logOnResult(vkAccessToken);
                Navigator.openMain(LoginActivity.this);
                finish();
            } else
                Toast.makeText(getApplicationContext(), R.string.vk_token_get_error, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ViewIdPagerAdapter adapter = new ViewIdPagerAdapter()
                .addViewId(R.id.vg_step_1)
                .addViewId(R.id.vg_step_2)
                .addViewId(R.id.vg_step_3)
                .addViewId(R.id.vg_step_4);
        vpPager.setAdapter(adapter);
        vpIndicator.setViewPager(vpPager);
        // The limit equals the page count (4), which keeps every step page alive while swiping.
        vpPager.setOffscreenPageLimit(adapter.getCount());
        vpPager.setCurrentItem(0);
        vpPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Hides Next on the last page, index count - 1 = 3 with four steps; INVISIBLE
                // keeps the button's space in the layout.
                tvNext.setVisibility(position == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Start jumps straight to the last step (index 3) instead of moving forward one page.
        tvStart.setOnClickListener(view -> vpPager.setCurrentItem(adapter.getCount() - 1));
        // On the last page this button is hidden, and ViewPager clamps any index past the end.
        tvNext.setOnClickListener(view -> vpPager.setCurrentItem(vpPager.getCurrentItem() + 1));
        // VkMessageHelper starts the login for this activity; vkCallback handles whatever the VK
        // SDK returns to onActivityResult.
        cvLogin.setOnClickListener(view -> VkMessageHelper.login(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected BaseFragment createFragment() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for results that are not VK authorization, and only
        // those go on to the superclass.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Analytics.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }
}
