/*
 * Shows a VK user's profile screen: a header with name, online or last-seen status and a
 * mobile-platform icon, a button to the user's dialog, a link to attachments and two per-chat
 * switches. onAttach takes the user or the id from the arguments and begins loading the stored
 * StateBag. initViews wires the bound views, loadData fetches the user through VkApi, and showUser
 * fills the header. The switch listeners share the settings field with the load callbacks and
 * persist the whole bag through saveSettings, which then posts it on the event bus.
 */
package ru.belmevio.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import ru.belmevio.R;
import ru.belmevio.attachment.PlatformType;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.image.GalleryHelper;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.TintableImageView;
import ru.belmevio.view.settings.SettingsView;

public class UserProfileFragment extends BaseFragment {

    /**
     * Class-name prefixes keep these keys apart from other Bundle entries. A parcel under ARG_USER
     * takes precedence over ARG_USER_ID.
     */
    public static final String ARG_USER = UserProfileFragment.class.getName() + "user";
    public static final String ARG_USER_ID = UserProfileFragment.class.getName() + "user_id";

    @BindView(R.id.iv_image) SimpleDraweeView ivImage;
    @BindView(R.id.toolbar_collapsing) CollapsingToolbarLayout toolbarCollapsing;
    @BindView(R.id.vg_collapsing_description) ViewGroup vgCollapsingDescription;
    @BindView(R.id.tv_collapsing_description) TextView tvCollapsingDescription;
    @BindView(R.id.iv_phone) TintableImageView ivPhone;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vg_back) ViewGroup vgBack;

    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.vg_notifications) SettingsView vgNotifications;
    @BindView(R.id.vg_spy_mode) SettingsView vgSpyMode;
    @BindView(R.id.vg_attachments) SettingsView vgAttachments;

    /**
     * user is null while only an id was passed, until loadUser succeeds. userId is checked for -1
     * in onAttach.
     */
    private VKApiUser user;
    private int userId = -1;
    /**
     * Null until loadSettings answers. While it is null, switch changes are not recorded.
     */
    private StateBag settings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    /**
     * The switches are set here only if the bag has already arrived; otherwise the loadSettings
     * callbacks set them later.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        vgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the hosting activity.
                getActivity().finish();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current account's own profile opens the self dialog instead of a user
                // dialog; the other branch passes the user field, which may still be null when
                // only an id was given.
                if (userId == VkMessageHelper.getCurrentUserId()) {
                    Navigator.openSelfDialog(getActivity(), null, null);
                } else {
                    Navigator.openUserDialog(getActivity(), user, null, null);
                }
            }
        });

        vgAttachments.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                // Uses the raw userId, not the peer id under which settings are stored.
                Navigator.openAttachmentsDialog(getActivity(), userId);
            }
        });

        // The default true here matches the fallback bag built in loadSettings on failure.
        if (settings != null) vgNotifications.setChecked(settings.getBoolean("notifications_enabled", true));
        vgNotifications.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Toggles before the bag loads are shown but not persisted.
                if (settings == null) return;
                // Changes the shared bag in place and saves the whole bag, carrying the spy-mode
                // value along.
                settings.putBoolean("notifications_enabled", checked);
                saveSettings(settings);
                Analytics.getInstance().logEvent("profile_settings", "notifications", checked ? "enabled" : "disabled", null);
            }
        });
        if (settings != null) vgSpyMode.setChecked(settings.getBoolean("spy_mode_enabled", false));
        vgSpyMode.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Same guard as the notifications switch: nothing is stored until the bag exists.
                if (settings == null) return;
                settings.putBoolean("spy_mode_enabled", checked);
                saveSettings(settings);
                // The explanation is shown only when the mode is switched on; the save has already
                // been started.
                if (checked) {
                    ConfirmDialog.show(getContext(),
                            R.string.settings_spy_mode,
                            R.string.settings_spy_mode_description,
                            R.string.ok,
                            null);
                }
                // Logged when the save starts, without waiting for it to finish.
                Analytics.getInstance().logEvent("profile_settings", "spy_mode", checked ? "enabled" : "disabled", null);
            }
        });

        // A parcel from the arguments fills the header at once; loadData's fetch later overwrites
        // it.
        if (user != null) showUser(user);
    }

    @Override
    protected boolean loadData() {
        // Fetches by userId, which onAttach has set, so this works with only ARG_USER_ID.
        loadUser(userId);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        user = arguments.getParcelable(ARG_USER);
        // Example: a parcel with id 7 gives userId 7; with no parcel and no ARG_USER_ID the
        // default -1 triggers the exception below.
        userId = user != null ? user.id : arguments.getInt(ARG_USER_ID, -1);
        if (userId == -1) throw new IllegalArgumentException("Argument is invalid or missing");
        // This starts before the views exist, so the callbacks null-check the switches. The key is
        // VkMessageHelper.toUserPeerId(userId), and the saved StateBag keeps that id.
        loadSettings(VkMessageHelper.toUserPeerId(userId));
    }

    private void loadUser(int userId) {
        // The fetch runs on the IO scheduler with its callbacks on the main thread; the
        // subscription goes to addDisposable.
        addDisposable(VkApi.getUser(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiUser>() {
                    @Override
                    public void onSuccess(VKApiUser t) {
                        showUser(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the header keeps its earlier content: the parcel's data, or
                        // nothing.
                        Toast.makeText(getContext(), R.string.error_get_user_info, Toast.LENGTH_LONG).show();
                    }
                }));
    }

    private void showUser(final VKApiUser user) {
        // Kept so the fab opens the dialog with the latest fetched user.
        this.user = user;
        toolbarCollapsing.setTitle(user.first_name + " " + user.last_name);
        toolbarCollapsing.setExpandedTitleColor(getResources().getColor(R.color.color_white));
        toolbarCollapsing.setCollapsedTitleTextColor(getResources().getColor(R.color.color_white));
        // A non-empty deactivated value takes precedence: the status reads as deactivated and the
        // phone icon is hidden, whatever online or platform say.
        if (user.deactivated.length() > 0) {
            tvCollapsingDescription.setText(getString(R.string.deactivated));
            ivPhone.setVisibility(View.GONE);
        } else {
            if (user.online) {
                tvCollapsingDescription.setText(getString(R.string.online));
            } else {
                // sex 1 picks the female wording and any other value the male one. last_time is in
                // seconds; 1000L makes the product a long, since, for example, 3,000,000 × 1000
                // overflows int.
                tvCollapsingDescription.setText(getString(user.sex == 1 ? R.string.last_online_female : R.string.last_online_male)
                        + " " + DateFormatter.formatSmartDateTime(getContext(), new Date(1000L * user.last_time)).toLowerCase());
            }
            // The phone icon shows only when the last platform code maps to a mobile PlatformType.
            if (PlatformType.fromCode(user.last_platform).isMobile()) {
                ivPhone.setVisibility(View.VISIBLE);
            } else {
                ivPhone.setVisibility(View.GONE);
            }
        }
        FrescoUtils.loadUrl(ivImage, user.photo_400_orig);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery at index 0 with the single photo_400_orig URL of the captured
                // user.
                GalleryHelper.showUrls(getActivity(), 0, user.photo_400_orig);
            }
        });
    }

    private void loadSettings(final int id) {
        addDisposable(RealmRepository.loadChat(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<StateBag>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure a new bag keyed by the same peer id gets the default values,
                        // so later toggles are still saved.
                        settings = new StateBag().setId(id).putBoolean("notifications_enabled", true).putBoolean("spy_mode_enabled", false);
                        // The switches may be unbound yet or already cleared.
                        if (vgNotifications != null) vgNotifications.setChecked(true);
                        if (vgSpyMode != null) vgSpyMode.setChecked(false);
                    }

                    @Override
                    public void onSuccess(StateBag v) {
                        // This bag is the one the switch listeners will mutate and save.
                        settings = v;
                        if (vgNotifications != null) vgNotifications.setChecked(settings.getBoolean("notifications_enabled", true));
                        if (vgSpyMode != null) vgSpyMode.setChecked(settings.getBoolean("spy_mode_enabled", false));
                    }
                }));
    }

    private void saveSettings(final StateBag settings) {
        // Stored on the IO scheduler; the bag is posted on the event bus only after saveChat
        // completes.
        addDisposable(RealmRepository.saveChat(settings).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                    @Override
                    public void onComplete() {
                        EventBusHolder.getInstance().post(settings);
                    }
                }));
    }

}
