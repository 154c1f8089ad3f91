/*
 * Shows a VK community's profile screen with a collapsing header, a button that opens the
 * community's dialog, a link to its attachments and two per-chat switches. onAttach reads the
 * community or its id from the arguments and starts loading the stored StateBag. initViews wires
 * the bound views, loadData fetches fresh community data from VkApi, and showGroup paints it. The
 * settings field is shared by the load callbacks and the switch listeners. Each switch change
 * writes the whole bag back through saveSettings, which posts the bag on the event bus once it has
 * been stored.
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
import com.vk.sdk.api.model.VKApiCommunity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.image.GalleryHelper;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.settings.SettingsView;

public class GroupProfileFragment extends BaseFragment {

    /**
     * Both keys are prefixed with the class name so they cannot clash with other keys in the same
     * Bundle. Either key may be supplied, and ARG_GROUP wins when both are present.
     */
    public static final String ARG_GROUP = GroupProfileFragment.class.getName() + "group";
    public static final String ARG_GROUP_ID = GroupProfileFragment.class.getName() + "group_id";

    @BindView(R.id.iv_image) SimpleDraweeView ivImage;
    @BindView(R.id.toolbar_collapsing) CollapsingToolbarLayout toolbarCollapsing;
    @BindView(R.id.tv_collapsing_description) TextView tvCollapsingDescription;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vg_back) ViewGroup vgBack;

    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.vg_notifications) SettingsView vgNotifications;
    @BindView(R.id.vg_spy_mode) SettingsView vgSpyMode;
    @BindView(R.id.vg_attachments) SettingsView vgAttachments;

    /**
     * group stays null while only ARG_GROUP_ID is known, until loadGroup delivers. groupId keeps
     * -1 only until onAttach runs, and onAttach rejects -1.
     */
    private VKApiCommunity group;
    private int groupId = -1;
    /**
     * Null until loadSettings answers. The switch listeners ignore changes while it is null, and
     * both load callbacks fill it in.
     */
    private StateBag settings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_profile;
    }

    /**
     * Settings may arrive before or after this runs, so the switches are set here when the bag
     * exists and otherwise by the loadSettings callbacks.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Back closes the whole hosting activity rather than just this fragment.
        vgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current group field: the argument parcel or the latest fetched
                // community, and null while only an id is known.
                Navigator.openGroupDialog(getActivity(), group, null, null);
            }
        });

        vgAttachments.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                // Attachments are opened by the raw groupId, not by the key used for settings.
                Navigator.openAttachmentsGroup(getActivity(), groupId);
            }
        });

        // These defaults (notifications on, spy mode off) match the bag that loadSettings builds
        // on failure, so a missing key and a failed load show the same state.
        if (settings != null) vgNotifications.setChecked(settings.getBoolean("notifications_enabled", true));
        vgNotifications.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // A toggle made before the bag loads changes the switch but is not stored.
                if (settings == null) return;
                // Mutates the shared bag in place and saves all of it, so the other switch's value
                // is written too.
                settings.putBoolean("notifications_enabled", checked);
                saveSettings(settings);
                // Logged as soon as the save starts, not after it completes.
                Analytics.getInstance().logEvent("profile_settings", "notifications", checked ? "enabled" : "disabled", null);
            }
        });
        if (settings != null) vgSpyMode.setChecked(settings.getBoolean("spy_mode_enabled", false));
        vgSpyMode.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (settings == null) return;
                settings.putBoolean("spy_mode_enabled", checked);
                saveSettings(settings);
                // The explanation dialog appears only when the mode is switched on, never when it
                // is switched off.
                if (checked) {
                    ConfirmDialog.show(getContext(),
                            R.string.settings_spy_mode,
                            R.string.settings_spy_mode_description,
                            R.string.ok,
                            null);
                }
                Analytics.getInstance().logEvent("profile_settings", "spy_mode", checked ? "enabled" : "disabled", null);
            }
        });

        // Paints the header right away from the argument parcel; the fetch started by loadData
        // later replaces it.
        if (group != null) showGroup(group);
    }

    @Override
    protected boolean loadData() {
        // groupId was set in onAttach, so the fetch also works when only ARG_GROUP_ID was passed.
        loadGroup(groupId);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        group = arguments.getParcelable(ARG_GROUP);
        // Example: a parcel with id 42 gives groupId 42 whatever ARG_GROUP_ID holds. No parcel and
        // no id gives -1, which throws on the next line.
        groupId = group != null ? group.id : arguments.getInt(ARG_GROUP_ID, -1);
        if (groupId == -1) throw new IllegalArgumentException("Argument is invalid or missing");
        // Settings are keyed by VkMessageHelper.toNegative(groupId), not the raw id. A fallback
        // bag built on load failure carries that same key.
        loadSettings(VkMessageHelper.toNegative(groupId));
    }

    private void loadGroup(int groupId) {
        // The request runs on the IO scheduler and its callbacks on the main thread, where views
        // may be touched. The subscription is handed to addDisposable.
        addDisposable(VkApi.getCommunitiesById(new Integer[]{groupId}).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiCommunity>>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the header keeps what it already showed: the argument parcel,
                        // or nothing.
                        Toast.makeText(getContext(), R.string.error_get_group_info, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(List<VKApiCommunity> t) {
                        // One id was requested, so only the first community of the answer is used.
                        showGroup(t.get(0));
                    }
                }));
    }

    private void showGroup(final VKApiCommunity group) {
        // Storing it keeps the fab on the latest data.
        this.group = group;
        toolbarCollapsing.setTitle(group.name);
        toolbarCollapsing.setExpandedTitleColor(getResources().getColor(R.color.color_white));
        toolbarCollapsing.setCollapsedTitleTextColor(getResources().getColor(R.color.color_white));
        tvCollapsingDescription.setText(getResources().getString(R.string.community));
        FrescoUtils.loadUrl(ivImage, group.photo_200);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery at index 0 with the single photo_200 URL of the captured
                // parameter.
                GalleryHelper.showUrls(getActivity(), 0, group.photo_200);
            }
        });
    }

    private void loadSettings(final int id) {
        addDisposable(RealmRepository.loadChat(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<StateBag>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed load yields a new bag with the same id and the default values,
                        // so later toggles are still saved under that id.
                        settings = new StateBag().setId(id).putBoolean("notifications_enabled", true).putBoolean("spy_mode_enabled", false);
                        // The switches may not be bound yet, or may already be cleared by unbind.
                        if (vgNotifications != null) vgNotifications.setChecked(true);
                        if (vgSpyMode != null) vgSpyMode.setChecked(false);
                    }

                    @Override
                    public void onSuccess(StateBag v) {
                        // The loaded bag becomes the one the switch listeners mutate.
                        settings = v;
                        if (vgNotifications != null) vgNotifications.setChecked(settings.getBoolean("notifications_enabled", true));
                        if (vgSpyMode != null) vgSpyMode.setChecked(settings.getBoolean("spy_mode_enabled", false));
                    }
                }));
    }

    private void saveSettings(final StateBag settings) {
        // Saving runs on the IO scheduler. The same bag is posted on the event bus only in
        // onComplete, so subscribers receive it only after it has been stored.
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
