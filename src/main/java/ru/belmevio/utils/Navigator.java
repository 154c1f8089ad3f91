/*
 * Static helpers that build explicit Intents for each screen and start them from an Activity or a
 * Fragment. Payloads go in as extras under keys defined by the target activity or fragment. The
 * optional forward and share objects are added only when non-null, so the receiver sees them as
 * absent. Most screens open through startActivity, which adds a scene-transition animation on
 * Lollipop and later, while the welcome, main and unauthorized screens open without it. Picker
 * screens start for a result from a Fragment, and the caller's onActivityResult must match the
 * request codes declared here.
 */
package ru.belmevio.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiUser;

import ru.belmevio.activity.BackgroundsActivity;
import ru.belmevio.activity.GifActivity;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.MainUnauthorizedActivity;
import ru.belmevio.activity.WelcomeActivity;
import ru.belmevio.activity.attachments.AttachmentsChatActivity;
import ru.belmevio.activity.attachments.AttachmentsDialogActivity;
import ru.belmevio.activity.attachments.AttachmentsGroupActivity;
import ru.belmevio.activity.dialog.ChatActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.dialog.DialogGroupActivity;
import ru.belmevio.activity.dialog.DialogSelfActivity;
import ru.belmevio.activity.dialogs.DialogsPickerActivity;
import ru.belmevio.activity.dialogs.SearchDialogsActivity;
import ru.belmevio.activity.dialogs.ShareActivity;
import ru.belmevio.activity.profile.ChatProfileActivity;
import ru.belmevio.activity.profile.GroupProfileActivity;
import ru.belmevio.activity.profile.UserProfileActivity;
import ru.belmevio.activity.settings.SettingsActivity;
import ru.belmevio.activity.stickers.LocalStickerPacksActivity;
import ru.belmevio.activity.stickers.StickerPackDetailActivity;
import ru.belmevio.activity.users.PickUserActivity;
import ru.belmevio.activity.users.SearchUsersActivity;
import ru.belmevio.activity.users.ShareAppUsersActivity;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.GifFragment;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.fragment.dialogs.ShareFragment;
import ru.belmevio.fragment.profile.ChatProfileFragment;
import ru.belmevio.fragment.profile.GroupProfileFragment;
import ru.belmevio.fragment.profile.UserProfileFragment;
import ru.belmevio.model.persistant.Forward;
import ru.belmevio.model.persistant.Share;

public class Navigator {

    /**
     * Request code that comes back to the calling fragment's onActivityResult after
     * PickUserActivity; it must differ from the other codes that fragment uses.
     */
    public static final int PICK_USER_REQUEST_CODE = 193;
    /**
     * Request code for the result of ShareAppUsersActivity, distinct from PICK_USER_REQUEST_CODE.
     */
    public static final int SHARE_APP_USERS_REQUEST_CODE = 195;

    /**
     * Opens with no scene transition.
     */
    public static void openWelcome(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        startActivityWithTransition(activity, intent, false);
    }

    /**
     * The attachments screen is keyed by a peer id built from the user id with
     * VkMessageHelper.toUserPeerId.
     */
    public static void openAttachmentsDialog(Activity activity, int userId) {
        Intent intent = new Intent(activity, AttachmentsDialogActivity.class);
        intent.putExtra(AttachmentsDialogActivity.peerIdKey, VkMessageHelper.toUserPeerId(userId));
        startActivity(activity, intent);
    }

    /**
     * Default path for the screens here: always asks for a transition, which
     * startActivityWithTransition drops below Lollipop.
     */
    private static void startActivity(Activity activity, Intent intent) {
        startActivityWithTransition(activity, intent, true);
    }

    /**
     * TargetApi only silences lint for the ActivityOptions call; the runtime SDK check below is
     * what keeps older devices away from it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void startActivityWithTransition(Activity activity, Intent intent, boolean useTransition) {
        // Both the caller's flag and an API level of at least Lollipop are needed for the animated
        // start; otherwise a plain startActivity is used.
        if (useTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The community object travels as an extra under the key GroupProfileFragment reads.
     */
    public static void openGroupProfile(Activity activity, VKApiCommunity group) {
        Intent intent = new Intent(activity, GroupProfileActivity.class);
        intent.putExtra(GroupProfileFragment.ARG_GROUP, group);
        startActivity(activity, intent);
    }

    /**
     * Same shape as openChat and openUserDialog, but the peer goes under groupArgKey; forward and
     * share are optional.
     */
    public static void openGroupDialog(Activity activity, VKApiCommunity group, Forward forward, Share share) {
        Intent intent = new Intent(activity, DialogGroupActivity.class);
        intent.putExtra(BaseDialogFragment.groupArgKey, group);
        if (forward != null) {
            intent.putExtra(BaseDialogFragment.forwardArgKey, forward);
        }
        if (share != null) {
            intent.putExtra(BaseDialogFragment.shareArgKey, share);
        }
        startActivity(activity, intent);
    }

    /**
     * The chat dialog object is passed under the key ChatProfileFragment reads.
     */
    public static void openChatProfile(Activity activity, VKApiDialog chat) {
        Intent intent = new Intent(activity, ChatProfileActivity.class);
        intent.putExtra(ChatProfileFragment.CHAT_ARG_KEY, chat);
        startActivity(activity, intent);
    }

    /**
     * The chat goes under chatArgKey; forward and share are attached only when present.
     */
    public static void openChat(Activity activity, VKApiDialog chat, Forward forward, Share share) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(BaseDialogFragment.chatArgKey, chat);
        if (forward != null) {
            intent.putExtra(BaseDialogFragment.forwardArgKey, forward);
        }
        if (share != null) {
            intent.putExtra(BaseDialogFragment.shareArgKey, share);
        }
        startActivity(activity, intent);
    }

    /**
     * The document to show is passed under GifFragment.ARG_DOCUMENT.
     */
    public static void openGif(Activity activity, VKApiDocument document) {
        Intent intent = new Intent(activity, GifActivity.class);
        intent.putExtra(GifFragment.ARG_DOCUMENT, document);
        startActivity(activity, intent);
    }

    /**
     * The user object is passed under UserProfileFragment.ARG_USER.
     */
    public static void openUserProfile(Activity activity, VKApiUser user) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra(UserProfileFragment.ARG_USER, user);
        startActivity(activity, intent);
    }

    /**
     * The user goes under userArgKey; forward and share are attached only when present.
     */
    public static void openUserDialog(Activity activity, VKApiUser user, Forward forward, Share share) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra(BaseDialogFragment.userArgKey, user);
        if (forward != null) {
            intent.putExtra(BaseDialogFragment.forwardArgKey, forward);
        }
        if (share != null) {
            intent.putExtra(BaseDialogFragment.shareArgKey, share);
        }
        startActivity(activity, intent);
    }

    /**
     * A null pack leaves out the sticker_pack extra, so the detail screen starts without one.
     */
    public static void openStickerPack(Activity activity, StickerPack pack) {
        Intent intent = new Intent(activity, StickerPackDetailActivity.class);
        if (pack != null) {
            intent.putExtra("sticker_pack", pack);
        }
        startActivity(activity, intent);
    }

    /**
     * Unlike the dialog openers, forward is put here without a null check.
     */
    public static void openDialogsPicker(Activity activity, Forward forward) {
        Intent intent = new Intent(activity, DialogsPickerActivity.class);
        intent.putExtra(DialogsPickerActivity.forwardKey, forward);
        startActivity(activity, intent);
    }

    /**
     * No peer extra is set for the self dialog; only the optional forward and share are passed.
     */
    public static void openSelfDialog(Activity activity, Forward forward, Share share) {
        Intent intent = new Intent(activity, DialogSelfActivity.class);
        if (forward != null) {
            intent.putExtra(BaseDialogFragment.forwardArgKey, forward);
        }
        if (share != null) {
            intent.putExtra(BaseDialogFragment.shareArgKey, share);
        }
        startActivity(activity, intent);
    }

    /**
     * The share payload always goes under ShareFragment.SHARE_ARG_KEY.
     */
    public static void openShare(Activity activity, Share data) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareFragment.SHARE_ARG_KEY, data);
        startActivity(activity, intent);
    }

    /**
     * Started from the fragment so that the result is delivered to that fragment with
     * PICK_USER_REQUEST_CODE.
     */
    public static void openPickUser(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), PickUserActivity.class);
        startActivityForResult(fragment, intent, PICK_USER_REQUEST_CODE);
    }

    /**
     * Uses fragment.getActivity() for the intent and the animation, so the fragment must be
     * attached when this runs.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        // Unlike startActivityWithTransition there is no flag here; results are always started
        // with a transition on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.startActivityForResult(
                    intent,
                    requestCode,
                    ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity()).toBundle()
            );
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A null usersCount leaves out the count_to_share extra.
     */
    public static void shareApp(Fragment fragment, Integer usersCount) {
        Intent intent = new Intent(fragment.getActivity(), ShareAppUsersActivity.class);
        if (usersCount != null) {
            intent.putExtra("count_to_share", usersCount);
        }
        startActivityForResult(fragment, intent, SHARE_APP_USERS_REQUEST_CODE);
    }

    /**
     * Opens with no scene transition, like openWelcome and openUnauthorized.
     */
    public static void openMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        startActivityWithTransition(activity, intent, false);
    }

    public static void openAttachmentsChat(Activity activity, int chatId) {
        Intent intent = new Intent(activity, AttachmentsChatActivity.class);
        // Each attachments screen gets a peer id from a different VkMessageHelper conversion:
        // toUserPeerId for users, toChatPeerId here, toNegative for groups. Callers pass the raw
        // id, since it is converted again here.
        intent.putExtra(AttachmentsChatActivity.peerIdKey, VkMessageHelper.toChatPeerId(chatId));
        startActivity(activity, intent);
    }

    /**
     * Opens with no scene transition.
     */
    public static void openUnauthorized(Activity activity) {
        Intent intent = new Intent(activity, MainUnauthorizedActivity.class);
        startActivityWithTransition(activity, intent, false);
    }

    public static void openAttachmentsGroup(Activity activity, int groupId) {
        Intent intent = new Intent(activity, AttachmentsGroupActivity.class);
        // The group id is turned into a peer id with toNegative before it is passed.
        intent.putExtra(AttachmentsGroupActivity.peerIdKey, VkMessageHelper.toNegative(groupId));
        startActivity(activity, intent);
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // SettingsActivity reads TYPE_KEY to choose what to show; this opener passes 1 and the two
        // below pass 2 and 3, so these values must stay in step with SettingsActivity.
        intent.putExtra(SettingsActivity.TYPE_KEY, 1);
        startActivity(activity, intent);
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SettingsActivity.TYPE_KEY, 2);
        startActivity(activity, intent);
    }

    public static void openThemeSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SettingsActivity.TYPE_KEY, 3);
        startActivity(activity, intent);
    }

    public static void openChatBackgroundSettings(Activity activity) {
        // Chat backgrounds have their own activity and do not go through SettingsActivity.
        Intent intent = new Intent(activity, BackgroundsActivity.class);
        startActivity(activity, intent);
    }

    /**
     * The remaining openers take no extras and use the default transition.
     */
    public static void openSearchUsers(Activity activity) {
        Intent intent = new Intent(activity, SearchUsersActivity.class);
        startActivity(activity, intent);
    }

    public static void openSearchDialogs(Activity activity) {
        Intent intent = new Intent(activity, SearchDialogsActivity.class);
        startActivity(activity, intent);
    }

    public static void openLocalStickerPacks(Activity activity) {
        Intent intent = new Intent(activity, LocalStickerPacksActivity.class);
        startActivity(activity, intent);
    }
}
