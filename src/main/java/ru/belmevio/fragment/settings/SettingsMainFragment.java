/*
 * Builds the main settings screen from a fixed layout. Click rows open other settings screens, the
 * store page, a share flow or a VK group dialog, and switch rows write their state to
 * AppPreferences and log an analytics event. The header first shows the current user from the
 * local Realm cache and then refreshes from the VK API, saving the fresh profile back to the
 * cache. Premium changes hide or show the full-version block, and the logout menu item signs out
 * of VK, posts an EmptyHolder on the event bus and closes the activity.
 */
package ru.belmevio.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKApiUserFull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.dialog.VkGroupDialog;
import ru.belmevio.fragment.PurchaseAdsFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.EmptyHolder;
import ru.belmevio.model.holders.FlagHolder;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.ExternalIntents;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.settings.SettingsView;

public class SettingsMainFragment extends PurchaseAdsFragment {

    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.vg_notifications)
    SettingsView vgNotifications;
    @BindView(R.id.vg_spy_mode)
    SettingsView vgSpyMode;
    @BindView(R.id.vg_theme)
    SettingsView vgTheme;
    @BindView(R.id.vg_chat_background)
    SettingsView vgChatBackground;
    @BindView(R.id.vg_send_message_by_ime)
    SettingsView vgSendMessageByIme;
    @BindView(R.id.vg_full_version)
    ViewGroup vgFullVersion;
    @BindView(R.id.vg_buy)
    ViewGroup vgBuy;
    @BindView(R.id.vg_share)
    SettingsView vgShare;
    @BindView(R.id.vg_vk_group)
    SettingsView vgVkGroup;
    @BindView(R.id.vg_rate)
    SettingsView vgRate;
    @BindView(R.id.tv_watermark)
    TextView tvWatermark;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The label is the localized app name followed by a fixed version string written in the
        // code, so it must be edited by hand when the version changes.
        tvWatermark.setText(getString(R.string.app_name) + " 4.3.1");

        vgBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyFullVersion();
            }
        });
        vgNotifications.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                Navigator.openNotificationSettings(getActivity());
            }
        });
        // The stored value is applied before the listener is attached, so restoring it does not
        // write the preference, post the bus event or log analytics.
        vgSpyMode.setChecked(AppPreferences.isAccountSpyModeEnabled(getContext()));
        vgSpyMode.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                AppPreferences.setSpyModeEnabled(checked, getContext());
                // Other subscribers to the shared event bus get the new spy-mode state as a
                // FlagHolder right after it is saved.
                EventBusHolder.getInstance().post(new FlagHolder(checked));
                // The explanation dialog appears only when the mode is turned on; turning it off
                // only saves, posts and logs.
                if (checked) {
                    ConfirmDialog.create(getContext(), R.string.settings_spy_mode,
                            R.string.settings_spy_mode_description, R.string.ok, null);
                }
                Analytics.getInstance().logEvent("global_settings", "spy_mode",
                        checked ? "enabled" : "disabled", null);
            }
        });
        vgTheme.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                Navigator.openThemeSettings(getActivity());
            }
        });
        vgChatBackground.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                Navigator.openChatBackgroundSettings(getActivity());
            }
        });
        vgSendMessageByIme.setChecked(AppPreferences.isChatSendMessageByEnterEnabled(getContext()));
        vgSendMessageByIme.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                AppPreferences.setSendByImeEnabled(checked, getContext());
                Analytics.getInstance().logEvent("global_settings", "send_by_ime",
                        checked ? "enabled" : "disabled", null);
            }
        });
        vgShare.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                // The fragment itself and request code 1 are passed, so any result would come back
                // to this fragment's onActivityResult.
                Navigator.shareApp(SettingsMainFragment.this, 1);
            }
        });
        vgVkGroup.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                VkGroupDialog.show(getActivity());
            }
        });
        vgRate.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                ExternalIntents.openAppInStore(getActivity());
                // Opening the store is recorded as accepting the rate prompt, whether or not the
                // user actually rates the app.
                AppPreferences.setRateAppDialogAccepted(getActivity());
                Analytics.getInstance().logEvent("app", "rate");
            }
        });
        //Load from cache, then get from server
        addDisposable(RealmRepository.loadCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiUser>() {
                    // The cached user fills the header at once, and the server fetch starts only
                    // after that, so fresh data always overwrites the cached values. For example,
                    // a cached "Ivan Petrov" is shown first and replaced if the server returns a
                    // changed name.
                    @Override
                    public void onSuccess(VKApiUser user) {
                        tvName.setText(user.first_name + " " + user.last_name);
                        FrescoUtils.loadUrl(ivImage, user.photo_200);
                        loadUserProfile();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        loadUserProfile();
                    }
                }));
    }

    private void loadUserProfile() {
        // The cast selects the Integer overload of getUserFull. The null id is passed as is.
        addDisposable(VkApi.getUserFull((Integer) null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiUserFull>() {
                    @Override
                    public void onSuccess(VKApiUserFull userFull) {
                        // Sex and birthday are copied to PersistenceHelper before the user is
                        // written to Realm.
                        PersistenceHelper.setSelfSex(getContext(), userFull.sex);
                        PersistenceHelper.setSelfBirthday(getContext(), userFull.bdate);
                        // The Realm save is started with no result handling, and its subscription
                        // is tracked with addDisposable like the others.
                        addDisposable(RealmRepository.saveUser(userFull)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe());
                        tvName.setText(userFull.first_name + " " + userFull.last_name);
                        FrescoUtils.loadUrl(ivImage, userFull.photo_200);
                    }
                }));
    }

    private void logoutFromVk() {
        VKSdk.logout();
        notifyAndFinish();
    }

    /**
     * The EmptyHolder is posted before the activity finishes, so subscribers are told while this
     * fragment is still attached.
     */
    private void notifyAndFinish() {
        EventBusHolder.getInstance().post(new EmptyHolder());
        getActivity().finish();
    }

    @Override
    protected boolean loadData() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_main;
    }

    @Override
    protected void onPremiumChanged(boolean premiumChanged) {
        super.onPremiumChanged(premiumChanged);
        vgFullVersion.setVisibility(premiumChanged ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settings_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item is consumed here. Every other item goes to the superclass.
        if (item.getItemId() == R.id.action_logout) {
            logoutFromVk();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
