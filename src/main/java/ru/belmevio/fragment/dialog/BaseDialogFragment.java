/*
 * Drives one conversation screen: it reads the dialog kind and the peer from fragment arguments or
 * saved state, fills the header, pages message history into a bottom-anchored RecyclerView, and
 * turns typed text, picked attachments, voice recordings and stickers into requests handed to
 * MessagingService. Long-poll and bus events arrive through onEvent and are filtered by comparing
 * them against peerId(), which is built from dialogType plus whichever of userId, chatId or
 * groupId that kind sets. messagesAdapter is created in onAttach and is dereferenced throughout
 * initViews. Per-peer settings loaded in onResume (chatSettings) gate read marking and typing
 * notifications, and the draft text is mirrored into TextCache under the peer id so it is restored
 * when the screen resumes.
 */
package ru.belmevio.fragment.dialog;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiPost;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VkApiGeo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ru.belmevio.R;
import ru.belmevio.activity.SwipeableActivity;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.message.DividerDecoration;
import ru.belmevio.adapter.message.MessagesRecyclerAdapter;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.PathPair;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.attachment.AttachmentUploader;
import ru.belmevio.attachment.PlatformType;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dependencies.emoji.EmojiPanel;
import ru.belmevio.dependencies.emoji.click.ClearListener;
import ru.belmevio.dependencies.emoji.click.PositionListener;
import ru.belmevio.dependencies.emoji.click.RefreshListener;
import ru.belmevio.dependencies.emoji.click.ResetListener;
import ru.belmevio.dependencies.emoji.listeners.ModelSelectListener;
import ru.belmevio.dependencies.emoji.listeners.ModelStatusListener;
import ru.belmevio.dependencies.emoji.EmojiSpan;
import ru.belmevio.dialog.AttachmentsPickerDialog;
import ru.belmevio.dialog.DeleteMessagesBottomDialog;
import ru.belmevio.dialog.EditMessageDialog;
import ru.belmevio.dialog.MessageActionsDialog;
import ru.belmevio.dialog.VkDocBottomDialog;
import ru.belmevio.dialog.VkGeoBottomDialog;
import ru.belmevio.fragment.PurchaseAdsFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.AudioMessageHolder;
import ru.belmevio.model.holders.BackgroundHolder;
import ru.belmevio.model.holders.ErrorCodeHolder;
import ru.belmevio.model.holders.MessageRequestHolder;
import ru.belmevio.model.holders.StickerRequestHolder;
import ru.belmevio.model.holders.StringTimestampHolder;
import ru.belmevio.model.holders.VkMessageHolder;
import ru.belmevio.model.holders.VkMessageWrapper;
import ru.belmevio.model.longpoll.LongPollFlags;
import ru.belmevio.model.longpoll.LongpollMessageFlag;
import ru.belmevio.model.longpoll.LongpollMessageRead;
import ru.belmevio.model.longpoll.LongpollTyping;
import ru.belmevio.model.longpoll.LongpollUserStatus;
import ru.belmevio.model.persistant.Forward;
import ru.belmevio.model.persistant.Share;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.refresh.Refreshable;
import ru.belmevio.service.DownloadService;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.service.messaging.PendingRequest;
import ru.belmevio.stuff.AudioPlayer;
import ru.belmevio.stuff.Background;
import ru.belmevio.stuff.BackgroundManager;
import ru.belmevio.stuff.TextCache;
import ru.belmevio.stuff.Theme;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.ExternalIntents;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.RecyclerPaginator;
import ru.belmevio.utils.SimpleTextWatcher;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.image.GalleryHelper;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.utils.sticker.StickerPreviewPopup;
import ru.belmevio.view.ExtendedFloatingActionButton;
import ru.belmevio.view.TintableImageView;
import ru.belmevio.view.attachment.AttachmentActionListener;
import ru.belmevio.view.dialog.AttachmentsLayout;
import ru.belmevio.view.message.MessageEditText;
import ru.belmevio.view.message.RecordLayout;
import ru.belmevio.view.message.SendButton;
import ru.belmevio.view.message.TypingView;

/**
 * Abstract, so it is only shown through a subclass. It registers itself as the adapter's listener
 * for empty state, message clicks, user lookups and attachment actions, so every adapter callback
 * lands in the interface methods below.
 */
public abstract class BaseDialogFragment extends PurchaseAdsFragment
        implements EmptyAwareAdapter.EmptyStateListener,
        MessagesRecyclerAdapter.MessageClickListener,
        MessagesRecyclerAdapter.UsersLoadListener,
        AttachmentActionListener {

    /**
     * Every argument key is prefixed with this class's fully qualified name, so it cannot clash
     * with other extras in the same Bundle. typeArgKey is required; each id key is read only when
     * the matching parcelable key is absent from the arguments.
     */
    public static final String typeArgKey = BaseDialogFragment.class.getName() + "_type";
    public static final String userIdArgKey = BaseDialogFragment.class.getName() + "_user_id";
    public static final String userArgKey = BaseDialogFragment.class.getName() + "_user";
    public static final String chatIdArgKey = BaseDialogFragment.class.getName() + "_chat_id";
    public static final String chatArgKey = BaseDialogFragment.class.getName() + "_chat";
    public static final String groupIdArgKey = BaseDialogFragment.class.getName() + "_group_id";
    public static final String groupArgKey = BaseDialogFragment.class.getName() + "_group";
    /**
     * forwardArgKey and shareArgKey are optional and are only consulted on a fresh start, when
     * initViews receives a null savedInstanceState; after recreation the forward and share are not
     * applied again.
     */
    public static final String forwardArgKey = BaseDialogFragment.class.getName() + "_forward";
    public static final String shareArgKey = BaseDialogFragment.class.getName() + "_share";
    /**
     * The bound views are package-private because ButterKnife cannot inject into private fields.
     */
    @BindView(R.id.vg_back)
    ViewGroup vgBack;
    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.iv_phone)
    TintableImageView ivPhone;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.vg_title)
    ViewGroup vgTitle;
    @BindView(R.id.vg_description)
    ViewGroup vgDescription;
    @BindView(R.id.vg_typing)
    TypingView vgTyping;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    @BindView(R.id.iv_spy)
    ImageView ivSpy;
    @BindView(R.id.vg_messages)
    ViewGroup vgMessages;
    @BindView(R.id.rv_messages)
    RecyclerView rvMessages;
    @BindView(R.id.fab)
    ExtendedFloatingActionButton fab;
    @BindView(R.id.vg_message)
    ViewGroup vgMessage;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.vg_attachments)
    AttachmentsLayout vgAttachments;
    @BindView(R.id.cv_message)
    ViewGroup cvMessage;
    @BindView(R.id.ed_message)
    MessageEditText edMessage;
    @BindView(R.id.iv_emoji)
    TintableImageView ivEmoji;
    @BindView(R.id.iv_attachment)
    TintableImageView ivAttachment;
    @BindView(R.id.btn_send)
    SendButton btnSend;
    @BindView(R.id.vg_record)
    RecordLayout recordLayout;
    @BindView(R.id.cl_root)
    CoordinatorLayout clRoot;
    @BindView(R.id.iv_foreground)
    SimpleDraweeView ivForeground;
    @BindView(R.id.vg_error)
    ViewGroup vgError;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Only the model matching dialogType is ever set here, and it doubles as what
     * onSaveInstanceState writes out, so a peer whose header model never arrived is not saved
     * across recreation.
     */
    protected VKApiUser user;
    protected VKApiCommunity community;
    protected VKApiDialog chat;
    /**
     * chatSettings stays null until loadChatSettings finishes (and is never loaded for kind 1);
     * while it is null, only the account-wide spy preference can stop read marking and typing
     * notifications.
     */
    protected StateBag chatSettings;
    /**
     * Captured in onCreateOptionsMenu; it can still be null when the chat settings arrive, which
     * is why loadChatSettings checks it before toggling the mute items.
     */
    protected Menu optionsMenu;
    // 1, 2: user dialog; 3: chat; 4: community
    private int dialogType;
    /**
     * Non-null exactly while the selection toolbar is open; onDestroyActionMode resets it to null,
     * and onMessageClick uses that to choose between toggling selection and opening the actions
     * dialog.
     */
    private ActionMode actionMode;
    /**
     * Set only by the permission check at the end of initViews; until its callback runs, a press
     * on the send button in audio mode only shows the denied toast.
     */
    private boolean audioPermitted = false;
    /**
     * True from the moment a history request subscribes until it succeeds or fails; the top
     * pagination listener skips while it is set, and the delayed progress indicator only appears
     * if it is still set 500 ms later.
     */
    protected boolean loadingMessages = false;
    /**
     * Boxed and null until initViews assigns the one that matches dialogType; the other two stay
     * null, so peerId() and the long-poll comparisons must only unbox the id of the current kind
     * or they would throw NullPointerException.
     */
    protected Integer userId = null;
    protected Integer groupId = null;
    protected Integer chatId = null;
    /**
     * Throttles setActivity calls: once a true notification has been sent, further keystrokes send
     * nothing until 9 000 ms after that request completed.
     */
    private boolean typingNotified = false;
    DividerDecoration itemDecoration;
    LinearLayoutManager layoutManager;
    /**
     * Created once in onAttach and kept when the view is recreated, because onDestroyView only
     * detaches it from the RecyclerView.
     */
    MessagesRecyclerAdapter messagesAdapter;
    RecyclerPaginator recyclerPaginator;
    /**
     * Built asynchronously about 500 ms after initViews, so it is null until then and also stays
     * null if the fragment stops being active first; onStop checks for that.
     */
    EmojiPanel emojiPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog;
    }

    @Override
    public void onAttachmentRemoved(int size) {
        // The playlist is rebuilt from the voice documents in the adapter, starting at the tapped
        // one.
        List<VKApiDocument> documents = messagesAdapter.collectDocuments(size);

        AudioPlayer.getInstance().setPlaylist(documents);
    }

    /**
     * Opens the full-screen gallery over the given attachment list, starting at the item at
     * position.
     */
    @Override
    public void onAttachmentsSelected(int position, List<VKAttachments.VKApiAttachment> attachments) {
        GalleryHelper.showAttachmentGallery(getActivity(), position, attachments);
    }

    /**
     * Order matters here: toolbar and arguments first, then the adapter and RecyclerView wiring,
     * then the paginator and input listeners, the background, the peer setup from arguments or
     * saved state, and the audio permission request last.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        vgBack.setOnClickListener(v -> finish());

        Bundle args = getArguments();
        // The -1 default marks a missing key; a missing type is rejected at once, while any other
        // number passes and later makes peerId() return -1.
        dialogType = args.getInt(typeArgKey, -1);

        if (dialogType == -1) {
            throw new IllegalArgumentException("Argument is invalid or missing");
        }

        // All four listener setters register this fragment, so clicks, author lookups and
        // empty-state changes reported by the adapter are handled by the methods of this class.
        messagesAdapter.setAttachmentListener(this);
        messagesAdapter.setMessageListener(this);
        messagesAdapter.setUserLoadListener(this);
        messagesAdapter.setListener(this);

        rvMessages.setAdapter(messagesAdapter);

        // The divider decoration reads from the same adapter; the scroll callbacks below switch it
        // on and off with onAttach and onDetach.
        itemDecoration = new DividerDecoration(messagesAdapter);
        rvMessages.addItemDecoration(itemDecoration);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Stacking from the end keeps the newest message anchored at the bottom, which is why
        // older history pages are requested from the top edge and new messages scroll to the last
        // index.
        layoutManager.setStackFromEnd(true);

        rvMessages.setLayoutManager(layoutManager);
        rvMessages.setItemAnimator(null);

        // When the list nears the top, the next history page is requested with an offset equal to
        // the messages already loaded; for example after two full pages of 40, the offset is 80.
        // Reaching the bottom hides the jump button.
        recyclerPaginator = new RecyclerPaginator(rvMessages)
                .setTopListener(true, () -> {
                    // Prevents a second page request while one is still in flight; loadMessages
                    // clears the flag on success or error.
                    if (!loadingMessages) {
                        loadMessages(peerId(), messagesAdapter.countMessages());
                    }
                })
                .setBottomListener(true, () -> {
                    if (fab.isShown()) {
                        fab.hide();
                    }
                })
                .setScrollCallback(new RecyclerPaginator.ScrollCallback() {

                    // When scrolling stops, the decoration is detached and whatever is now on
                    // screen is considered for marking as read; a change of direction reattaches
                    // the decoration.
                    @Override
                    public void onScrollIdle() {
                        itemDecoration.onDetach();
                        markVisibleAsRead();
                    }

                    @Override
                    public void onDirectionChanged(int orientation) {
                        itemDecoration.onAttach();
                    }

                    @Override
                    public void onScrollDelta(final int orientation, int offset, int delta) {
                        // Small deltas are ignored so tiny movements do not toggle the button: a
                        // delta of -5 returns here, a delta of 20 goes on to the direction checks.
                        if (Math.abs(delta) < 12) {
                            return;
                        }
                        // The isAnimating checks stop a hide or show from restarting while the
                        // previous transition still runs; the bottom branch also keeps the button
                        // hidden while the paginator reports the list within 8 of the bottom.
                        if (orientation == Gravity.TOP) {
                            if (fab.isShown() && !fab.isAnimating()) {
                                // hide fab
                                fab.hide();
                            }
                        } else if (orientation == Gravity.BOTTOM) {
                            if (!fab.isShown() && !fab.isAnimating() &&
                                    !recyclerPaginator.isNearBottom(8)) {
                                // show fab
                                fab.show();
                            }
                        }
                    }
                })
                .attach();
        // The emoji panel is built 500 ms after the view. The isActive check covers the fragment
        // being closed within that delay.
        AndroidUtils.runOnUiThreadDelayed(() -> {
            // The delayed block may run after the fragment is closed; without this check the
            // sticker query and panel construction would run against a dead view.
            if (!isActive()) {
                return;
            }
            // A failed sticker query still builds the panel, with null models, so the emoji button
            // keeps working without stored packs.
            addDisposable(RealmRepository.loadStickerPacks()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new SingleCallback<List<LocalStickerPack>>() {

                        @Override
                        public void onError(Throwable e) {
                            initEmojiPanel(null);
                        }

                        @Override
                        public void onSuccess(List<LocalStickerPack> models) {
                            initEmojiPanel(models);
                        }
                    }));
        }, 500);
        // The input card grows and shrinks with text lines and attachments; this listener keeps
        // the message list padded by the card's height so the last message is never hidden beneath
        // it.
        cvMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a moved top edge triggers the update; the work is posted so the card's new
                // height is already measured when read.
                if (top != oldTop) {
                    // update paddings
                    vgMessages.post(() -> {
                        vgMessages.setPadding(0, 0, 0, cvMessage.getHeight());

                        // The list is re-scrolled to the last item only if that item was
                        // completely visible before, so someone reading older messages is not
                        // pulled down; count > 0 avoids an index of -1.
                        int count = messagesAdapter.getItemCount();
                        int index = count - 1;

                        if (count > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == index) {
                            rvMessages.scrollToPosition(index);
                        }
                    });
                }
            }
        });
        edMessage.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The button switches to audio mode only when both the text is empty and no
                // attachment is pending; the empty listener further down applies the same rule
                // from the attachment side, so the two must stay in agreement.
                if (vgAttachments.isEmpty() && text.length() <= 0) {
                    btnSend.setType(SendButton.Type.AUDIO_MESSAGE);
                } else {
                    btnSend.setType(SendButton.Type.MESSAGE);
                }

                // A -1 peer (an unmatched dialogType) skips both caching the draft and the typing
                // notification.
                int peerId = peerId();

                if (peerId != -1) {
                    TextCache.getInstance().putText(peerId, text);

                    // Any non-empty text counts as typing; setTypingState decides whether a
                    // request is actually sent.
                    setTypingState(peerId, text.length() > 0);
                }
            }
        });
        // In send-by-enter mode the editor reports the key press here, and it takes the same path
        // as tapping the send button.
        edMessage.setOnSendMessageListener(new MessageEditText.SendListener() {

            @Override
            public void onSend() {
                sendMessage();
            }
        });
        vgAttachments.setAddresseeListener(new AttachmentsLayout.AddresseeListener() {

            @Override
            public void onAddresseeSelected(VKApiUser user) {
                // Scans backward for the last '@' and replaces that single character with mention
                // markup, leaving the typed fragment after it. For example "hi @an" with user id 5
                // and first name "Ann" becomes "hi [id5|Ann] an". With no '@', or empty text where
                // the loop starts at -1, nothing changes.
                Editable editable = edMessage.getText();
                int length = editable.length() - 1;

                for (int i = length; i >= 0; i--) {
                    if (editable.charAt(i) == '@') {
                        editable.replace(i, i + 1, "[id" + user.getId() + "|" + user.first_name + "] ");

                        break;
                    }
                }
            }
        });
        // Mirrors the text watcher's rule: removing the last attachment while the text is empty
        // returns the button to audio mode.
        vgAttachments.setEmptyListener(new AttachmentsLayout.EmptyListener() {

            @Override
            public void onEmptyChanged(boolean isEmpty) {
                if (isEmpty && edMessage.length() == 0) {
                    btnSend.setType(SendButton.Type.AUDIO_MESSAGE);
                } else {
                    btnSend.setType(SendButton.Type.MESSAGE);
                }
            }
        });
        ivEmoji.setOnClickListener(v -> emojiPanel.toggle());
        // Tapping the button sends only in message mode; sendMessage returns without doing
        // anything when the button is in audio mode.
        btnSend.setClickListener(new SendButton.SendClickListener() {

            @Override
            public void onSendClick() {
                sendMessage();
            }
        });
        // Recording is driven by the raw touch: press starts it at the touch coordinates, move
        // updates it, release stops it, and each step is skipped when audio was not permitted. The
        // swipeable activity is locked for the duration of the press and unlocked on release.
        btnSend.setTouchListener(new SendButton.SendActionListener() {

            @Override
            public void onRelease() {
                if (audioPermitted) {
                    ((SwipeableActivity) getActivity()).unlockSwipe();
                    recordLayout.stopRecording();
                }
            }

            @Override
            public void onPress(int x, int y) {
                if (audioPermitted) {
                    ((SwipeableActivity) getActivity()).lockSwipe();
                    recordLayout.startRecording(x, y);
                } else {
                    Toast.makeText(getContext(), R.string.permission_denied_RECORD_AUDIO, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMove(int x, int y) {
                if (audioPermitted) {
                    recordLayout.moveRecording(x, y);
                }
            }
        });
        // A cancelled recording sends nothing; a finished one is sent through sendAudioMessage
        // with the recorded file.
        recordLayout.setOnRecordEventListener(new RecordLayout.RecordEventListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onRecorded(File file) {
                sendAudioMessage(file);
            }
        });
        // The picker opens only after READ_EXTERNAL_STORAGE is granted; a denial shows a toast and
        // nothing else.
        ivAttachment.setOnClickListener(v -> TedPermission.with(getContext())
                .setPermissionListener(new PermissionListener() {

                    @Override
                    public void onPermissionGranted() {
                        AttachmentsPickerDialog.newInstance()
                                .setCallback(new AttachmentsPickerDialog.AttachmentsCallback() {

                                    @Override
                                    public void onAttachmentsPicked(List<Uri> photos, List<VKApiDocument> documents, List<Uri> voices) {
                                        // Photos, existing documents and voice files go through
                                        // three separate loops, each adding an item only while the
                                        // attachment area has room and only if the uploader
                                        // accepted it. Photos are uploaded, documents already on
                                        // the server are added by reference, and voice files are
                                        // uploaded as documents.
                                        for (Uri photo : photos) {
                                            // The first item that finds the area full triggers a
                                            // toast and ends that loop only; the next loop runs
                                            // too and toasts again. For example with room for two,
                                            // three photos and one document give two photos added
                                            // and two toasts.
                                            if (!vgAttachments.getAttachmentsProvider().isFull()) {
                                                if (AttachmentUploader.getInstance().uploadPhoto(getContext(), photo)) {
                                                    vgAttachments.getAttachmentsProvider().addPhoto(photo);
                                                }
                                            } else {
                                                Toast.makeText(getContext(), getString(R.string.error_add_attachment_over_max_count), Toast.LENGTH_LONG).show();

                                                break;
                                            }
                                        }
                                        for (VKApiDocument document : documents) {
                                            if (!vgAttachments.getAttachmentsProvider().isFull()) {
                                                if (AttachmentUploader.getInstance().addDocument(getContext(), document)) {
                                                    vgAttachments.getAttachmentsProvider().addDocument(document);
                                                }
                                            } else {
                                                Toast.makeText(getContext(), getString(R.string.error_add_attachment_over_max_count), Toast.LENGTH_LONG).show();

                                                break;
                                            }
                                        }
                                        for (Uri voice : voices) {
                                            if (!vgAttachments.getAttachmentsProvider().isFull()) {
                                                if (AttachmentUploader.getInstance().uploadDocument(getContext(), voice)) {
                                                    vgAttachments.getAttachmentsProvider().addDocumentUri(voice);
                                                }
                                            } else {
                                                Toast.makeText(getContext(), getString(R.string.error_add_attachment_over_max_count), Toast.LENGTH_LONG).show();

                                                break;
                                            }
                                        }
                                    }
                                })
                                .show(getChildFragmentManager());
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(getContext(), R.string.permission_denied_READ_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                    }
                })
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check());
        // Typing replaces the description line in the header and stopping restores it; the stop
        // callback checks isActive first so it does not touch views of an inactive fragment.
        vgTyping.setOnEventListener(new TypingView.TypingEventListener() {

            @Override
            public void onTypingStarted() {
                vgDescription.setVisibility(View.GONE);
                vgTyping.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTypingStopped() {
                if (!isActive()) {
                    return;
                }
                vgDescription.setVisibility(View.VISIBLE);
                vgTyping.setVisibility(View.GONE);
            }
        });
        // When fewer than 100 items lie between the first visible row and the end, the list
        // scrolls smoothly; otherwise it jumps straight to the last item and hides the button
        // itself. For example with 500 items, a first visible row of 450 gives 50 and a smooth
        // scroll, while 100 gives 400 and a jump.
        fab.setOnClickListener(v -> {
            if (layoutManager.getItemCount() - layoutManager.findFirstVisibleItemPosition() < 100) {
                rvMessages.smoothScrollToPosition(layoutManager.getItemCount() - 1);
            } else {
                rvMessages.scrollToPosition(layoutManager.getItemCount() - 1);

                fab.hide();
            }
        });

        // A failure to read or apply the stored background is only logged, so the conversation
        // still opens on the layout's default background.
        try {
            BackgroundManager manager = BackgroundManager.getInstance(getContext());
            Background background = manager.getBackground();

            updateBackground(background);
        } catch (Exception error) {
            Logger.logException(error);
        }

        // Fresh start: each kind prefers a parcelable model, which fills the header at once, and
        // otherwise takes the bare id, for which the header is filled later by the user or
        // community request; for a chat given only by id no header request is made here.
        if (savedInstanceState == null) {
            switch (dialogType) {
                case 1:
                case 2:
                    // For kinds 1 and 2 userId is taken from the user model's id, so the model
                    // must carry the same peer that the id key would.
                    if (args.containsKey(userArgKey)) {
                        user = args.getParcelable(userArgKey);
                        userId = user.id;

                        setUserHeader(user);
                    } else {
                        userId = args.getInt(userIdArgKey, -1);
                    }
                    // Compares the unboxed id with -1, which catches a missing id key when no
                    // model was passed either.
                    if (userId == -1) {
                        throw new IllegalArgumentException("Argument is invalid or missing");
                    }
                    // Avatars are shown only in group chats (kind 3); one-to-one and community
                    // conversations hide them.
                    messagesAdapter.setShowAvatars(false);

                    // Both the peer and the current user are requested so the adapter can resolve
                    // the authors on both sides of the conversation.
                    loadUsersByIds(userId, VkMessageHelper.getCurrentUserId());
                    loadMessages(peerId(), null);

                    break;
                case 3:
                    if (args.containsKey(chatArgKey)) {
                        chat = args.getParcelable(chatArgKey);
                        chatId = chat.chat_id;

                        setChatHeader(chat);
                    } else {
                        chatId = args.getInt(chatIdArgKey, -1);
                    }
                    if (chatId == -1) {
                        throw new IllegalArgumentException("Argument is invalid or missing");
                    }
                    // The chat badge is only made visible for kind 3 and only on a fresh start.
                    ivChat.setVisibility(View.VISIBLE);
                    messagesAdapter.setShowAvatars(true);

                    loadMessages(peerId(), null);

                    break;
                case 4:
                    if (args.containsKey(groupArgKey)) {
                        community = args.getParcelable(groupArgKey);
                        groupId = community.id;

                        setCommunityHeader(community);
                    } else {
                        groupId = args.getInt(groupIdArgKey, -1);
                    }
                    if (groupId == -1) {
                        throw new IllegalArgumentException("Argument is invalid or missing");
                    }
                    messagesAdapter.setShowAvatars(false);

                    loadCommunity(groupId);
                    loadMessages(peerId(), null);

                    break;
            }
            // A forward or share is applied after the peer is set up, so the forward lands in the
            // compose area and shared text goes through the text watcher with a valid peer id.
            Forward forward = args.getParcelable(forwardArgKey);

            if (forward != null) {
                applyForward(forward);
            }

            Share share = args.getParcelable(shareArgKey);

            if (share != null) {
                applyShare(share);
            }
        } else {
            // After recreation the saved type replaces the argument's. A peer is restored only
            // when both its id and its model were saved, in the order user, community, chat,
            // matching what onSaveInstanceState writes.
            dialogType = savedInstanceState.getInt("type");

            if (savedInstanceState.containsKey("user_id") && savedInstanceState.containsKey("user")) {
                userId = savedInstanceState.getInt("user_id");
                user = savedInstanceState.getParcelable("user");

                setUserHeader(user);

                messagesAdapter.setShowAvatars(false);

                loadUsersByIds(userId, VkMessageHelper.getCurrentUserId());
            } else if (savedInstanceState.containsKey("group_id") && savedInstanceState.containsKey("group")) {
                groupId = savedInstanceState.getInt("group_id");
                community = savedInstanceState.getParcelable("group");

                setCommunityHeader(community);

                messagesAdapter.setShowAvatars(false);

                loadCommunity(groupId);
            } else if (savedInstanceState.containsKey("chat_id") && savedInstanceState.containsKey("chat")) {
                chatId = savedInstanceState.getInt("chat_id");
                chat = savedInstanceState.getParcelable("chat");

                setChatHeader(chat);

                messagesAdapter.setShowAvatars(true);
            }
            // Setting the text fires the text watcher, which refreshes the send button mode and
            // the TextCache entry for the peer.
            if (savedInstanceState.containsKey("text")) {
                edMessage.setText(savedInstanceState.getString("text"));
            }
            if (savedInstanceState.containsKey("attachments")) {
                vgAttachments.restoreState(savedInstanceState.getParcelable("attachments"));
            }
            // Because messagesAdapter is only created when null in onAttach, it may still hold the
            // previous messages; history is requested only when it is empty after layout.
            rvMessages.post(() -> {
                if (!messagesAdapter.isNotEmpty()) {
                    loadMessages(peerId(), null);
                }
            });
        }
        // Both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are requested together, and audioPermitted
        // is only set true from the granted callback.
        TedPermission.with(getContext())
                .setPermissionListener(new PermissionListener() {

                    @Override
                    public void onPermissionGranted() {
                        audioPermitted = true;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        audioPermitted = false;

                        Toast.makeText(getContext(), R.string.permission_denied_RECORD_AUDIO, Toast.LENGTH_SHORT).show();
                    }
                })
                .setPermissions(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Back is consumed only while an addressee is shown: it is cleared and true is returned;
     * otherwise false leaves the press to the host.
     */
    @Override
    public boolean onBackPressed() {
        if (vgAttachments.getAddresseeProvider().hasAddressee()) {
            vgAttachments.getAddresseeProvider().clearAddressee();

            return true;
        }
        return false;
    }

    @Override
    public void onCommunityClick(VKApiCommunity community) {
        Navigator.openGroupProfile(getActivity(), community);
    }

    /**
     * While the selection toolbar is open a tap toggles that message, updates the count in the
     * title and shows copy only if a selected message has text; the mode closes when the count
     * drops to zero. Otherwise the single-message actions dialog is shown.
     */
    @Override
    public void onMessageClick(VKApiMessage message) {
        if (actionMode != null) {
            messagesAdapter.toggleSelection(message.id);

            if (messagesAdapter.getSelectedCount() > 0) {
                actionMode.setTitle(String.valueOf(messagesAdapter.getSelectedCount()));
                actionMode.getMenu().findItem(R.id.action_copy_text)
                        .setVisible(VkMessageHelper.hasText(messagesAdapter.getSelectedMessages()));
            } else {
                actionMode.finish();
            }

            return;
        }
        // Copy is offered only when the message has text, edit only when it is a recent outgoing
        // message, as judged by VkMessageHelper.
        new MessageActionsDialog(getActivity())
                .setTextAvailable(VkMessageHelper.hasTextInMessages(message))
                .setRecentOutgoing(VkMessageHelper.isRecentOutgoing(message))
                .setCallback(new MessageActionsDialog.MessageActionCallback() {

                    // Reply and forward both build a Forward from the tapped message: kinds 1 to 3
                    // attach the users the adapter knows for it, kind 4 attaches the community
                    // model. Reply puts it in the compose area; forward opens the dialog picker
                    // with it.
                    @Override
                    public void onReply() {
                        Forward forward = new Forward(message);

                        switch (dialogType) {
                            case 1:
                            case 2:
                            case 3:
                                forward.withUsers(messagesAdapter.getUsersFor(message));

                                break;
                            case 4:
                                forward.withCommunity(community);

                                break;
                        }
                        vgAttachments.getForwardProvider().setForward(forward);
                    }

                    @Override
                    public void onForward() {
                        Forward forward = new Forward(message);

                        switch (dialogType) {
                            case 1:
                            case 2:
                            case 3:
                                forward.withUsers(messagesAdapter.getUsersFor(message));

                                break;
                            case 4:
                                forward.withCommunity(community);

                                break;
                        }
                        Navigator.openDialogsPicker(getActivity(), forward);
                    }

                    // Nothing is copied and no toast is shown when the message yields no text.
                    @Override
                    public void onCopy() {
                        String body = VkMessageHelper.getMessagesText(message);

                        if (!TextUtils.isEmpty(body)) {
                            ClipboardManager buffer = (ClipboardManager) getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);

                            buffer.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), body));
                            Toast.makeText(getContext(), R.string.text_copied_to_buffer, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The edit dialog returns the new body, attachment ids and coordinates, which
                    // are sent for the current peer; only errors are reported back here.
                    @Override
                    public void onEdit() {
                        new EditMessageDialog(getActivity(), message)
                                .setCallback(new EditMessageDialog.EditCallback() {

                                    @Override
                                    public void onEditConfirmed(int messageId, String body, ArrayList<String> attachmentIds, double latitude, double longitude) {
                                        editMessage(peerId(), messageId, body, attachmentIds, latitude, longitude);
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onDelete() {
                        // The delete-for-everyone description is shown only when the message is a
                        // recent outgoing one and the kind is not 1; the dialog also receives
                        // dialogType as its mode.
                        boolean withDescription = VkMessageHelper.areAllRecentOutgoing(message) && dialogType != 1;

                        DeleteMessagesBottomDialog.newInstance()
                                .setMode(dialogType)
                                .setCount(1)
                                .setDescriptionVisible(withDescription)
                                .setCallback(new DeleteMessagesBottomDialog.DeleteCallback() {

                                    @Override
                                    public void onDismissed() {
                                    }

                                    @Override
                                    public void onDeleteConfirmed(boolean forAll) {
                                        deleteMessages(forAll, message.getId());
                                    }
                                })
                                .showIn(getChildFragmentManager());
                    }
                })
                .show();
    }

    /**
     * If no selection mode is open one is started, titled with the count before this toggle; the
     * title is then rewritten with the count after it. For example with nothing selected the mode
     * starts as "0" and becomes "1". A long press that unselects the last message closes the mode.
     */
    @Override
    public void onMessageLongClick(VKApiMessage message) {
        if (actionMode == null) {
            startMessageActionMode(messagesAdapter.getSelectedCount());
        }
        messagesAdapter.toggleSelection(message.id);

        actionMode.setTitle(String.valueOf(messagesAdapter.getSelectedCount()));
        actionMode.getMenu().findItem(R.id.action_copy_text)
                .setVisible(VkMessageHelper.hasText(messagesAdapter.getSelectedMessages()));

        if (messagesAdapter.getSelectedCount() == 0) {
            actionMode.finish();
        }
    }

    /**
     * Both user taps and avatar taps open the same profile screen; the avatar path also logs the
     * user id.
     */
    @Override
    public void onUserClick(VKApiUser user) {
        Navigator.openUserProfile(getActivity(), user);
    }

    @Override
    public void onAvatarClick(VKApiUser user) {
        Logger.logInfo("onAvatarClick=" + user.getId());

        Navigator.openUserProfile(getActivity(), user);
    }

    /**
     * Attachments are routed by their type name: documents open the options sheet, links and wall
     * posts open their URL with ACTION_VIEW, locations open the map sheet, and market items and
     * wall replies are only logged. Any other type does nothing.
     */
    @Override
    public void onAttachmentClick(VKAttachments.VKApiAttachment model) {
        switch (AttachmentType.fromName(model.getType())) {
            case DOC:
                showDocumentOptions(((VKApiDocument) model));

                break;
            case LINK:
                Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(((VKApiLink) model).url));

                startActivity(intentLink);

                break;
            case MARKET:
                Logger.logInfo("----- onAttachmentClick market");

                break;
            case MARKET_ALBUM:
                Logger.logInfo("----- onAttachmentClick market_album");

                break;
            case WALL:
                Intent intentWall = new Intent(Intent.ACTION_VIEW, Uri.parse(((VKApiPost) model).getUrl()));

                startActivity(intentWall);

                break;
            case WALL_REPLY:
                Logger.logInfo("----- onAttachmentClick wall_reply");

                break;
            // The map option passes the place title, while the panorama option passes no title and
            // sets the panorama flag.
            case GEO:
                VkApiGeo geo = ((VkApiGeo) model);

                VkGeoBottomDialog.newInstance()
                        .setCallback(new VkGeoBottomDialog.GeoActionCallback() {

                            @Override
                            public void onOpenMap() {
                                ExternalIntents.openMap(getActivity(), geo.latitude, geo.longitude, geo.title, false);
                            }

                            @Override
                            public void onOpenPanorama() {
                                ExternalIntents.openMap(getActivity(), geo.latitude, geo.longitude, null, true);
                            }
                        })
                        .showIn(getChildFragmentManager());

                break;
        }
    }

    /**
     * Only documents react to a long press, with the same options sheet as a tap.
     */
    @Override
    public void onAttachmentLongClick(VKAttachments.VKApiAttachment model) {
        switch (AttachmentType.fromName(model.getType())) {
            case DOC:
                showDocumentOptions(((VKApiDocument) model));

                break;
        }
    }

    @Override
    protected boolean loadData() {
        return true;
    }

    /**
     * Dispatches bus events by runtime type: the first branch that matches handles the event and
     * the rest are skipped. Pending message, sticker and audio requests all go to
     * handlePendingRequest, and an error code holder passes its code to the adapter's
     * markPendingSent.
     */
    @Override
    protected void onEvent(Object event) {
        if (event instanceof BackgroundHolder) {
            BackgroundHolder holder = (BackgroundHolder) event;

            applyBackground(holder.getBackground());

            return;
        }
        if (event instanceof LongpollUserStatus) {
            LongpollUserStatus status = (LongpollUserStatus) event;

            handleLongpollUserStatus(status);

            return;
        }
        if (event instanceof LongpollTyping) {
            LongpollTyping typing = (LongpollTyping) event;

            handleLongpollTyping(typing);

            return;
        }
        if (event instanceof LongpollMessageFlag) {
            LongpollMessageFlag messageFlag = (LongpollMessageFlag) event;

            handleLongpollFlag(messageFlag);

            return;
        }
        if (event instanceof LongpollMessageRead) {
            LongpollMessageRead messageRead = (LongpollMessageRead) event;

            handleLongpollRead(messageRead);

            return;
        }
        if (event instanceof VkMessageWrapper) {
            VkMessageWrapper wrapper = (VkMessageWrapper) event;

            handleNewMessage(wrapper.getMessage());

            return;
        }
        if (event instanceof VkMessageHolder) {
            VkMessageHolder holder = (VkMessageHolder) event;

            handleMessageEdited(holder.getMessage());

            return;
        }
        if (event instanceof MessageRequestHolder) {
            PendingRequest request = ((MessageRequestHolder) event).getRequest();

            handlePendingRequest(request);
        } else if (event instanceof StickerRequestHolder) {
            PendingRequest request = ((StickerRequestHolder) event).getRequest();

            handlePendingRequest(request);
        } else if (event instanceof AudioMessageHolder) {
            PendingRequest request = ((AudioMessageHolder) event).getAudioRequest();

            handlePendingRequest(request);
        } else if (event instanceof ErrorCodeHolder) {
            ErrorCodeHolder errorCodeHolder = (ErrorCodeHolder) event;

            messagesAdapter.markPendingSent(errorCodeHolder.getCode());
        }
    }

    /**
     * Shows the empty label whenever the adapter reports that it has no items.
     */
    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter asks for authors it cannot resolve; only group chats fetch them here, since
     * kinds 1, 2 and 4 load their participants when the screen starts.
     */
    @Override
    public void loadUsers(Integer... userIds) {
        if (dialogType != 3) {
            return;
        }
        reloadUsers(userIds);
    }

    /**
     * The title comes from the chat's last message title, and the participant count is used both
     * to pick the plural form and as the number shown. Without a small photo URL the local chat
     * placeholder is loaded instead.
     */
    protected void setChatHeader(VKApiDialog chat) {
        this.chat = chat;

        tvTitle.setText(this.chat.message.title);
        tvDescription.setText(getResources().getQuantityString(R.plurals.participant_plurals, this.chat.users_count, this.chat.users_count));

        if (this.chat.photo_100 != null) {
            FrescoUtils.loadUrl(ivImage, this.chat.photo_100);
        } else {
            FrescoUtils.loadResourceWithPlaceholder(ivImage, R.drawable.chat);
        }
    }

    /**
     * On error the defaults are notifications on and spy mode off, kept in memory only and not
     * saved. Both paths call markVisibleAsRead after setting chatSettings, because that check
     * depends on the spy flag.
     */
    protected void loadChatSettings(int peerId) {
        addDisposable(RealmRepository.loadChat(peerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<StateBag>() {

                    @Override
                    public void onError(Throwable e) {
                        chatSettings = new StateBag()
                                .setId(peerId)
                                .putBoolean("notifications_enabled", true)
                                .putBoolean("spy_mode_enabled", false);

                        if (optionsMenu != null) {
                            optionsMenu.findItem(R.id.action_mute).setVisible(true);
                            optionsMenu.findItem(R.id.action_unmute).setVisible(false);
                        }
                        ivMute.setVisibility(View.GONE);
                        ivSpy.setVisibility(View.GONE);

                        markVisibleAsRead();
                    }

                    @Override
                    public void onSuccess(StateBag settings) {
                        chatSettings = settings;

                        // A missing notifications flag counts as enabled, so the mute icon and the
                        // unmute menu item appear only when it was explicitly stored as false.
                        boolean isMuted = !chatSettings.getBoolean("notifications_enabled", true);

                        if (optionsMenu != null) {
                            optionsMenu.findItem(R.id.action_mute).setVisible(!isMuted);
                            optionsMenu.findItem(R.id.action_unmute).setVisible(isMuted);
                        }
                        ivMute.setVisibility(isMuted ? View.VISIBLE : View.GONE);

                        boolean spy = chatSettings.getBoolean("spy_mode_enabled", false);

                        ivSpy.setVisibility(spy ? View.VISIBLE : View.GONE);

                        markVisibleAsRead();
                    }
                }));
    }

    /**
     * A non-empty deactivated field replaces the status with the deactivated label and hides the
     * phone icon. Otherwise the line shows online, or a last-seen phrase where sex 1 picks the
     * female wording and any other value the male one; last_time is in seconds and is multiplied
     * by 1000 for Date, so 1 500 000 000 becomes 1 500 000 000 000 ms.
     */
    protected void setUserHeader(VKApiUser user) {
        this.user = user;

        tvTitle.setText(user.first_name + " " + user.last_name);

        if (user.deactivated.length() > 0) {
            tvDescription.setText(getString(R.string.deactivated));

            ivPhone.setVisibility(View.GONE);
        } else {
            tvDescription.setText(user.online ? getString(R.string.online) : getString(user.sex == 1 ? R.string.last_online_female : R.string.last_online_male) + " " + DateFormatter.formatSmartDateTime(getContext(), new Date(user.last_time * 1000L)).toLowerCase());

            // The phone icon appears when the last platform code maps to a mobile PlatformType.
            boolean mobile = PlatformType.fromCode(user.last_platform).isMobile();

            ivPhone.setVisibility(mobile ? View.VISIBLE : View.GONE);
        }
        FrescoUtils.loadUrl(ivImage, user.photo_100);
    }

    /**
     * Communities always get the fixed community label as their description.
     */
    protected void setCommunityHeader(VKApiCommunity community) {
        this.community = community;

        tvTitle.setText(community.name);
        tvDescription.setText(getResources().getString(R.string.community));

        FrescoUtils.loadUrl(ivImage, community.photo_100);
    }

    /**
     * Does nothing until chatSettings is loaded. The flag is changed on the shared object in
     * place, saved, and after the save completes the same object is posted on the event bus.
     */
    protected void setNotificationsEnabled(boolean enabled) {
        if (chatSettings != null) {
            chatSettings.putBoolean("notifications_enabled", enabled);

            addDisposable(RealmRepository.saveChat(chatSettings)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new CompletableCallback() {

                        @Override
                        public void onComplete() {
                            EventBusHolder.getInstance().post(chatSettings);
                        }
                    }));
        }
    }

    /**
     * Maps the current kind to a peer id through VkMessageHelper; any other kind yields -1. The id
     * for the current kind must already be set, since unboxing a null id throws.
     */
    private int peerId() {
        switch (dialogType) {
            case 1:
            case 2:
                return VkMessageHelper.toUserPeerId(userId);
            case 3:
                return VkMessageHelper.toChatPeerId(chatId);
            case 4:
                return VkMessageHelper.toNegative(groupId);
        }
        return -1;
    }

    /**
     * The adapter is created only once per fragment instance, so messages survive the view being
     * destroyed and rebuilt.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (messagesAdapter == null) {
            messagesAdapter = new MessagesRecyclerAdapter();
        }
    }

    /**
     * Only keeps a reference to the menu; the mute items are toggled later by loadChatSettings.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        optionsMenu = menu;
    }

    /**
     * Results delivered to this fragment are ignored, and the superclass is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The player and uploader are shared through getInstance, so playback stops and pending
     * uploads are dropped when the conversation is destroyed.
     */
    @Override
    public void onDestroy() {
        AudioPlayer.getInstance().stop();
        AttachmentUploader.getInstance().clear();

        super.onDestroy();
    }

    /**
     * The paginator is detached and the adapter removed from the RecyclerView before super, so the
     * long-lived adapter is no longer held by a view that is being destroyed.
     */
    @Override
    public void onDestroyView() {
        if (recyclerPaginator != null) {
            recyclerPaginator.detach();
        }
        rvMessages.setAdapter(null);

        super.onDestroyView();
    }

    /**
     * The stored current peer is reset to -1 whenever the screen pauses, and set again in
     * onResume.
     */
    @Override
    public void onPause() {
        AppPreferences.setCurrentDialogPeerId(-1, getContext());

        super.onPause();
    }

    /**
     * Kind 1 computes its peer but loads no chat settings; kinds 2, 3 and 4 load them, which in
     * turn re-checks read marking. The peer is then stored as the current dialog, the enter-key
     * mode is applied from preferences, and a cached draft is restored.
     */
    @Override
    public void onResume() {
        super.onResume();

        int peerId = -1;

        switch (dialogType) {
            case 1:
                peerId = VkMessageHelper.toUserPeerId(userId);

                break;
            case 2:
                peerId = VkMessageHelper.toUserPeerId(userId);

                loadChatSettings(peerId);

                break;
            case 3:
                peerId = VkMessageHelper.toChatPeerId(chatId);

                loadChatSettings(peerId);

                break;
            case 4:
                peerId = VkMessageHelper.toNegative(groupId);

                loadChatSettings(peerId);

                break;
        }
        AppPreferences.setCurrentDialogPeerId(peerId, getContext());

        if (AppPreferences.isChatSendMessageByEnterEnabled(getContext())) {
            edMessage.setupSendMode();
        } else {
            edMessage.setupNewlineMode();
        }
        // A cached draft is restored with the cursor at its end, and the keyboard request is
        // posted so it runs after the focus change is processed; restoring the text also passes
        // through the text watcher.
        CharSequence text = TextCache.getInstance().getText(peerId);

        if (text != null) {
            edMessage.requestFocus();
            edMessage.setText(text);
            edMessage.setSelection(text.length());
            edMessage.post(() -> AndroidUtils.showKeyboard(edMessage));
        }
    }

    /**
     * Only one peer pair is saved, checked in the order user, community, chat, and only when both
     * its id and its model are present; text is saved only when non-empty, attachments always.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("type", dialogType);

        if (userId != null && user != null) {
            outState.putInt("user_id", userId);
            outState.putParcelable("user", user);
        } else if (groupId != null && community != null) {
            outState.putInt("group_id", groupId);
            outState.putParcelable("group", community);
        } else if (chatId != null && chat != null) {
            outState.putInt("chat_id", chatId);
            outState.putParcelable("chat", chat);
        }
        String text = edMessage.getText().toString();

        if (!TextUtils.isEmpty(text)) {
            outState.putString("text", text);
        }
        outState.putParcelable("attachments", vgAttachments.saveState());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The emoji panel is hidden whenever the fragment stops, if it was built.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (emojiPanel != null) {
            emojiPanel.hide();
        }
    }

    /**
     * Requests the peer and the current user in one call, caches every result in the adapter for
     * author lookup, and refreshes the header with the entry whose id equals the peer; results
     * arriving after the fragment became inactive are dropped.
     */
    private void loadUsersByIds(int userId, int myId) {
        addDisposable(VkApi.getUsers(true, userId, myId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiUser>>() {

                    @Override
                    public void onNext(List<VKApiUser> users) {
                        if (!isActive()) {
                            return;
                        }
                        messagesAdapter.cacheUsers(users);

                        for (VKApiUser user : users) {
                            if (user.id == userId) {
                                setUserHeader(user);

                                break;
                            }
                        }
                    }
                }));
    }

    /**
     * Refreshes the header with the community whose id equals groupId; other entries in the result
     * are ignored.
     */
    private void loadCommunity(final int groupId) {
        addDisposable(VkApi.getCommunitiesById(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiCommunity>>() {

                    @Override
                    public void onNext(List<VKApiCommunity> communities) {
                        if (!isActive()) {
                            return;
                        }
                        for (VKApiCommunity community : communities) {
                            if (community.id == groupId) {
                                setCommunityHeader(community);

                                break;
                            }
                        }
                    }
                }));
    }

    /**
     * Caches the fetched users and rebinds every row, since any visible message may belong to one
     * of them.
     */
    private void reloadUsers(Integer... ids) {
        addDisposable(VkApi.getUsers(true, ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiUser>>() {

                    @Override
                    public void onNext(List<VKApiUser> users) {
                        if (!isActive()) {
                            return;
                        }
                        messagesAdapter.cacheUsers(users);
                        messagesAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Pages of 40 are requested; a null offset asks for the newest page, a number for older
     * messages after that many already loaded.
     */
    private void loadMessages(int peerId, final Integer offset) {
        addDisposable(VkApi.getHistory(peerId, 40, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiMessage>>() {

                    // A failed page hides the spinner and shows the error view; the top listener
                    // remains, so scrolling to the top again retries.
                    @Override
                    public void onError(Throwable e) {
                        if (!isActive()) {
                            return;
                        }
                        loadingMessages = false;

                        messagesAdapter.hideTopProgress();

                        vgError.setVisibility(View.VISIBLE);
                    }

                    // The spinner is posted 500 ms later and shown only if the request is still
                    // running, so fast responses never flash it.
                    @Override
                    protected void onStart() {
                        loadingMessages = true;

                        rvMessages.postDelayed(() -> {
                            if (!isActive()) {
                                return;
                            }
                            if (loadingMessages) {
                                messagesAdapter.showTopProgress();
                            }
                        }, 500);

                        super.onStart();
                    }

                    @Override
                    public void onNext(List<VKApiMessage> messages) {
                        if (!isActive()) {
                            return;
                        }
                        loadingMessages = false;

                        messagesAdapter.hideTopProgress();

                        // A page shorter than 40 means no older history remains, so the top
                        // listener is removed: 25 messages stop paging, while exactly 40 keep it
                        // until a later page comes back short.
                        if (messages.size() < 40) {
                            recyclerPaginator.setTopListener(true, (RecyclerPaginator.TopListener) null);
                        }
                        messagesAdapter.addMessages(messages, true);

                        // Only the first page jumps to the bottom; older pages are added without
                        // moving the viewport.
                        if (offset == null) {
                            rvMessages.scrollToPosition(messagesAdapter.getItemCount() - 1);
                        }
                        // Posted so it runs after the new rows are laid out; visible messages are
                        // only marked read when the adapter reports an unread one.
                        new Handler().post(() -> {
                            itemDecoration.onDetach();

                            if (messagesAdapter.findFirstUnreadPosition(false) != -1) {
                                markVisibleAsRead();
                            }
                        });
                    }
                }));
    }

    /**
     * Sends the read mark without any handling of the result in this class.
     */
    private void markMessagesRead(int peerId, Integer startId, Integer... messageIds) {
        addDisposable(VkApi.markAsRead(peerId, startId, messageIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback()));
    }

    /**
     * Read marks are skipped while the app is in the background, and for every kind except 1 also
     * when spy mode is on for the account or for this peer.
     */
    private void markVisibleAsRead() {
        if (AndroidUtils.isAppInBackground(getContext())) {
            return;
        }
        if (AppPreferences.isAccountSpyModeEnabled(getContext()) && dialogType != 1) {
            return;
        }
        if (chatSettings != null) {
            boolean spyModeEnabled = chatSettings.getBoolean("spy_mode_enabled", false);

            if (spyModeEnabled && dialogType != 1) {
                return;
            }
        }
        // Waits 1000 ms before reading the visible range, so a short scroll or a message added
        // just after this call is included in the check.
        rvMessages.postDelayed(new Runnable() {

            @Override
            public void run() {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // -1 means the layout manager has no visible rows yet, so there is nothing to
                // mark.
                if (first == -1 || last == -1) {
                    return;
                }
                // The end bound is exclusive, hence last + 1: rows 10 to 14 on screen give
                // getUnreadIds(10, 15).
                final List<Integer> unreadIds = messagesAdapter.getUnreadIds(first, last + 1, false);

                if (unreadIds.size() > 0) {
                    Integer[] array = unreadIds.toArray(new Integer[unreadIds.size()]);

                    markMessagesRead(peerId(), null, array);
                }
            }
        }, 1000);
    }

    /**
     * Both spy settings suppress typing notifications for every kind, unlike read marking.
     */
    private void setTypingState(int peerId, boolean isTyping) {
        if (AppPreferences.isAccountSpyModeEnabled(getContext())) {
            return;
        }
        if (chatSettings != null && chatSettings.getBoolean("spy_mode_enabled", false)) {
            return;
        }
        // Only a false flag lets a request through. Typing "a" sends true and sets the flag,
        // further keys send nothing until 9 000 ms after that request completed; changing to empty
        // text while the flag is false sends false and leaves it false.
        if (!typingNotified) {
            typingNotified = isTyping;

            addDisposable(VkApi.setActivity(peerId, typingNotified)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new CompletableCallback() {

                        @Override
                        public void onComplete() {
                            AndroidUtils.runOnUiThreadDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    typingNotified = false;
                                }
                            }, 9_000);
                        }
                    }));
        }
    }

    /**
     * Failures show a toast; on success nothing in the list is updated here.
     */
    private void editMessage(int peerId, int messageId, String body, ArrayList<String> attachmentIds, double latitude, double longitude) {
        addDisposable(VkApi.editMessage(peerId, messageId, body, attachmentIds, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), R.string.error_message_edit, Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * The adapter is not touched here; within this class messages are only removed by
     * handleLongpollFlag.
     */
    private void deleteMessages(boolean forAll, Integer... messageIds) {
        addDisposable(VkApi.deleteMessages(forAll, messageIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), R.string.error_messages_remove, Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * Same guard as the startup call in initViews: a background that cannot be applied is logged
     * and the current one stays.
     */
    private void applyBackground(Background background) {
        try {
            updateBackground(background);
        } catch (Exception error) {
            Logger.logException(error);
        }
    }

    private void applyForward(Forward forward) {
        vgAttachments.getForwardProvider().setForward(forward);
    }

    /**
     * Share type 1 fills the text field, type 2 adds one image, type 3 adds images until the
     * attachment area is full; images need READ_EXTERNAL_STORAGE first, and any other type is
     * ignored.
     */
    private void applyShare(Share share) {
        TedPermission.Builder request;

        // 1: text, 2: single image, 3: several images
        switch (share.getType()) {
            case 1:
                edMessage.setText(share.getText());

                break;
            case 2:
                request = TedPermission.with(getContext())
                        .setPermissionListener(new PermissionListener() {

                            @Override
                            public void onPermissionGranted() {
                                if (!vgAttachments.getAttachmentsProvider().isFull()) {
                                    if (AttachmentUploader.getInstance().uploadPhoto(getContext(), share.getUri())) {
                                        vgAttachments.getAttachmentsProvider().addPhoto(share.getUri());
                                    }
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.error_add_attachment_over_max_count), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Toast.makeText(getContext(), R.string.permission_denied_READ_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                            }
                        });

                request.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();

                break;
            case 3:
                request = TedPermission.with(getContext())
                        .setPermissionListener(new PermissionListener() {

                            @Override
                            public void onPermissionGranted() {
                                for (Uri photo : share.getUris()) {
                                    if (!vgAttachments.getAttachmentsProvider().isFull()) {
                                        if (AttachmentUploader.getInstance().uploadPhoto(getContext(), photo)) {
                                            vgAttachments.getAttachmentsProvider().addPhoto(photo);
                                        }
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.error_add_attachment_over_max_count), Toast.LENGTH_LONG).show();

                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Toast.makeText(getContext(), R.string.permission_denied_READ_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                            }
                        });

                request.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();

                break;
        }
    }

    /**
     * Only sends in message mode. Pending attachments must all be uploaded, otherwise a toast is
     * shown and nothing is cleared; once they are, attachments and the forward are taken and
     * cleared before the text is read and emptied.
     */
    private void sendMessage() {
        if (btnSend.getType() == SendButton.Type.MESSAGE) {
            VKAttachments attachments = null;

            if (vgAttachments.getAttachmentsProvider().hasAttachments()) {
                if (vgAttachments.getAttachmentsProvider().isUploadFinished()) {
                    attachments = vgAttachments.getAttachmentsProvider().getAttachments();

                    vgAttachments.getAttachmentsProvider().clear();
                    AttachmentUploader.getInstance().clear();
                } else {
                    Toast.makeText(getContext(), R.string.error_wait_for_attachments_upload, Toast.LENGTH_SHORT).show();

                    return;
                }
            }
            ArrayList<VKApiMessage> forwardedMessages = null;

            if (vgAttachments.getForwardProvider().hasForward()) {
                forwardedMessages = vgAttachments.getForwardProvider().getForward().getMessages();

                vgAttachments.getForwardProvider().clearForward();
            }
            String body = edMessage.getText().toString();

            // Each emoji span's original text is replaced everywhere in the body with its
            // replacement before sending.
            EmojiSpan[] emojiSpans = edMessage.getText().getSpans(0, edMessage.getText().length(), EmojiSpan.class);

            for (EmojiSpan span : emojiSpans) {
                body = body.replace(span.getOriginal(), span.getReplacement());

                Logger.logInfo("------ span: " + span.getName());
            }
            // Clearing the editor fires the text watcher, which stores the empty text for this
            // peer; the TextCache entry is reset to null only after the request, so that the reset
            // is not overwritten.
            edMessage.getText().clear();

            int peerId = peerId();

            // Each request gets a random id from Math.abs of a random int, and the attachment and
            // forward lists may be null when nothing was attached.
            MessagingService.sendMessage(getContext(), peerId, Math.abs(new Random().nextInt()), body, VkMessageHelper.getAttachmentIds(attachments), VkMessageHelper.getMessageIds(forwardedMessages));

            TextCache.getInstance().putText(peerId, null);

            Analytics.getInstance().trackEvent("message", "send", "message", null);
        }
    }

    /**
     * The recorded file is sent for the current peer with its own random request id.
     */
    private void sendAudioMessage(File file) {
        MessagingService.sendAudioMessage(getContext(), peerId(), Math.abs(new Random().nextInt()), file);

        Analytics.getInstance().trackEvent("message", "send", "audio_message", null);
    }

    /**
     * stickerPacks is null when the sticker query failed. The reset and clear callbacks swap the
     * emoji button between the keyboard and emoji icons, and a refresh hides the panel if it is
     * showing.
     */
    private void initEmojiPanel(List<LocalStickerPack> stickerPacks) {
        emojiPanel = EmojiPanel.Builder.create(clRoot)
                .setModels(stickerPacks)
                .setResetListener(new ResetListener() {

                    @Override
                    public void onReset() {
                        ivEmoji.setTintedImageResource(R.drawable.svg_keyboard);
                    }
                })
                .setClearListener(new ClearListener() {

                    @Override
                    public void onClear() {
                        ivEmoji.setTintedImageResource(R.drawable.svg_santiment);
                    }
                })
                .setPositionListener(new PositionListener() {

                    @Override
                    public void onPosition(int position) {
                    }
                })
                .setRefreshListener(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        if (emojiPanel != null && emojiPanel.isShowing()) {
                            emojiPanel.hide();
                        }
                    }
                })
                .setModelStatusListener(new ModelStatusListener() {

                    // The preview popup is created on the first model change and dismissed when
                    // the panel reports no model, so only one popup exists at a time.
                    private StickerPreviewPopup preview = null;

                    @Override
                    public void onEmpty() {
                        if (preview != null) {
                            preview.dismiss();

                            preview = null;
                        }
                    }

                    @Override
                    public void onModelChanged(PathPair model) {
                        if (preview == null) {
                            preview = new StickerPreviewPopup.Builder(getActivity(), model)
                                    .build();

                            preview.show();
                        }
                    }
                })
                .setModelSelectListener(new ModelSelectListener() {

                    // A sticker is first resolved to a stored document id: on success it is sent
                    // as a plain attachment with an empty body and its record is touched; on
                    // failure it is sent through sendSticker with the source path. Both paths
                    // track the event and, without a premium subscription, post an interstitial ad
                    // request.
                    @Override
                    public void onModelSelected(final PathPair model) {
                        addDisposable(RealmRepository.loadDocumentId(model.getSource())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<String>() {

                                    @Override
                                    public void onSuccess(String stickerId) {
                                        ArrayList<String> attachmentIds = new ArrayList<>();
                                        attachmentIds.add(stickerId);

                                        MessagingService.sendMessage(getContext(), peerId(), Math.abs(new Random().nextInt()), "", attachmentIds, null);

                                        Analytics.getInstance().trackEvent("stickers", "sticker_send", null, null);

                                        addDisposable(RealmRepository.touchDocument(stickerId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe());

                                        if (!PersistenceHelper.isPremiumSubscriptionEnabled(getContext())) {
                                            EventBusHolder.getInstance().post(new StringTimestampHolder(getString(R.string.google_ad_interstitial_sticker_send)));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        MessagingService.sendSticker(getContext(), peerId(), Math.abs(new Random().nextInt()), model.getSource());

                                        Analytics.getInstance().trackEvent("stickers", "sticker_send", null, null);

                                        if (!PersistenceHelper.isPremiumSubscriptionEnabled(getContext())) {
                                            EventBusHolder.getInstance().post(new StringTimestampHolder(getString(R.string.google_ad_interstitial_sticker_send)));
                                        }
                                    }
                                }));
                    }
                })
                .setRefreshable(new Refreshable() {

                    // The panel's refresh action starts the purchase flow from the base fragment.
                    @Override
                    public void refresh() {
                        buyFullVersion();
                    }
                })
                .attachTo(edMessage);
    }

    /**
     * Offers download, save, link copy and open-with for a document, each running only when that
     * option is chosen.
     */
    private void showDocumentOptions(final VKApiDocument document) {
        VkDocBottomDialog.newInstance()
                .setCallback(new VkDocBottomDialog.DocActionCallback() {

                    @Override
                    public void onDownload() {
                        TedPermission.with(getContext())
                                .setPermissionListener(new PermissionListener() {

                                    @Override
                                    public void onPermissionGranted() {
                                        // Downloads go to the public Downloads folder with the
                                        // file named from the document id and extension, for
                                        // example id 42 and ext "pdf" give "42.pdf", and are not
                                        // limited to Wi-Fi.
                                        Intent intent = new Intent()
                                                .putExtra("url", document.url)
                                                .putExtra("dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                                                .putExtra("file_name", String.valueOf(document.id) + "." + document.ext)
                                                .putExtra("wifi_only", false);

                                        DownloadService.startDownload(getContext(), intent, null);

                                        Toast.makeText(getContext(), R.string.download_check_in_status_bar, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        Toast.makeText(getContext(), R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();
                    }

                    // Adds the document to the current account's documents using its owner id, id
                    // and access key, with a toast for either outcome.
                    @Override
                    public void onSave() {
                        addDisposable(VkApi.addDocument(document.owner_id, document.getId(), document.access_key)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new CompletableCallback() {

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(getContext(), R.string.document_save_error, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        Toast.makeText(getContext(), R.string.document_save_success, Toast.LENGTH_SHORT).show();
                                    }
                                }));
                    }

                    @Override
                    public void onCopyLink() {
                        // A null or empty URL copies nothing and shows no toast.
                        if (document.url != null && document.url.length() > 0) {
                            ClipboardManager buffer = (ClipboardManager) getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);

                            buffer.setPrimaryClip(ClipData.newPlainText(BaseDialogFragment.this.getString(R.string.app_name), document.url));
                            Toast.makeText(getContext(), R.string.link_copied_to_buffer, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onOpenWith() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(document.url)));
                    }
                })
                .showIn(getChildFragmentManager());
    }

    /**
     * A message is removed only when the event's extra equals this peer, its flags carry the
     * deleted bit and its type is 2.
     */
    private void handleLongpollFlag(LongpollMessageFlag flag) {
        Logger.logInfo("-------------------- onLongpollMessageFlag = " + flag.toString());

        if (flag.getExtra() == peerId() && LongPollFlags.isDeletedFlagSet(flag.getFlags())
                && flag.getType() == 2) {

            messagesAdapter.removeMessage(flag.getMessageId());
        }
    }

    /**
     * The read event's local id and out flag are passed to the adapter only for this peer.
     */
    private void handleLongpollRead(LongpollMessageRead read) {
        Logger.logInfo("------------------- onLongpollMessageRead = " + read.toString());

        if (read.getPeerId() == peerId()) {
            messagesAdapter.markRead(read.getLocalId(), read.getOut());
        }
    }

    /**
     * Typing is shown for kinds 1, 2 and 4 when the event's peer converts back to the current user
     * or community; group chats ignore typing events.
     */
    private void handleLongpollTyping(LongpollTyping typing) {
        Logger.logInfo("-------------------- onLongpollTypingChanged = " + typing.toString());

        switch (dialogType) {
            case 1:
            case 2:
                if (userId == VkMessageHelper.fromUserPeerId(typing.getPeerId())) {
                    vgTyping.startTyping();
                }
                break;
            case 3:
                break;
            case 4:
                if (groupId == VkMessageHelper.fromGroupPeerId(typing.getPeerId())) {
                    vgTyping.startTyping();
                }
                break;
        }
    }

    /**
     * Only kinds 1 and 2 react. Offline text is rebuilt from the stored user's last_time rather
     * than from the event, and is left as it is when no user model is held.
     */
    private void handleLongpollUserStatus(LongpollUserStatus status) {
        Logger.logInfo("-------------------- onLongpollUserStatusChanged = " + status.toString());

        switch (dialogType) {
            case 1:
            case 2:
                if (userId == status.getUserId()) {
                    if (status.isOnline()) {
                        tvDescription.setText(getString(R.string.online));
                    } else if (user != null) {
                        tvDescription.setText(getString(user.sex == 1 ? R.string.last_online_female : R.string.last_online_male) + " " + DateFormatter.formatSmartDateTime(getContext(), new Date(user.last_time * 1000L)).toLowerCase());
                    }
                    boolean isMobile = PlatformType.fromCode(status.getPlatform()).isMobile();

                    ivPhone.setVisibility(isMobile ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    /**
     * The message's user_id carries the peer here and is converted back per kind before comparing.
     * For kinds 1, 2 and 4 the typing indicator stops; markVisibleAsRead runs before the insert,
     * and its 1000 ms delay lets it see the new row.
     */
    private void handleNewMessage(VKApiMessage message) {
        Logger.logInfo("-------------------- onMessageReceived" +
                " user_id=" + message.user_id + " from_id=" + message.from_id);

        int index;

        switch (dialogType) {
            case 1:
            case 2:
                if (userId == VkMessageHelper.fromUserPeerId(message.user_id)) {
                    vgTyping.stopTyping();
                    markVisibleAsRead();

                    index = messagesAdapter.addOrReplaceMessage(message);

                    // The list follows the new message only when the user was already at the
                    // bottom, so reading older history is not interrupted.
                    if (recyclerPaginator.isAtBottom()) {
                        rvMessages.smoothScrollToPosition(index);
                    }
                }
                break;
            case 3:
                if (chatId == VkMessageHelper.fromChatPeerId(message.user_id)) {
                    markVisibleAsRead();

                    index = messagesAdapter.addOrReplaceMessage(message);

                    if (recyclerPaginator.isAtBottom()) {
                        rvMessages.smoothScrollToPosition(index);
                    }
                }
                break;
            case 4:
                if (groupId == VkMessageHelper.fromGroupPeerId(message.user_id)) {
                    vgTyping.stopTyping();
                    markVisibleAsRead();

                    index = messagesAdapter.addOrReplaceMessage(message);

                    if (recyclerPaginator.isAtBottom()) {
                        rvMessages.smoothScrollToPosition(index);
                    }
                }
                break;
        }
    }

    /**
     * A pending request for this peer is shown at once and the list always jumps to the end,
     * wherever the user was.
     */
    private void handlePendingRequest(PendingRequest request) {
        if (request.getPeerId() == peerId()) {
            messagesAdapter.addPendingMessage(request);

            rvMessages.scrollToPosition(messagesAdapter.getItemCount() - 1);
        }
    }

    /**
     * Unlike new messages, an edit compares user_id directly with peerId().
     */
    private void handleMessageEdited(VKApiMessage message) {
        Logger.logInfo("-------------------- onMessageEdited" +
                " user_id=" + message.user_id + " from_id=" + message.from_id);

        if (message.user_id == peerId()) {
            messagesAdapter.updateMessage(message);
        }
    }

    /**
     * position is only used as the initial title; onPrepareActionMode returns false because
     * nothing in the menu changes after creation.
     */
    private void startMessageActionMode(final int position) {
        actionMode = toolbar.startActionMode(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.action_dialog, menu);
                mode.setTitle(String.valueOf(position));

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            // Reply, forward and copy act on the current selection and then close the mode, which
            // clears the selection through onDestroyActionMode.
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_reply:
                        if (messagesAdapter.getSelectedCount() > 0) {
                            List<VKApiMessage> selected = messagesAdapter.getSelectedMessages();
                            Forward forward = new Forward(selected);

                            switch (dialogType) {
                                case 1:
                                case 2:
                                case 3:
                                    forward.withUsers(messagesAdapter.resolveUsers(selected));

                                    break;
                                case 4:
                                    forward.withCommunity(community);

                                    break;
                            }
                            vgAttachments.getForwardProvider().setForward(forward);
                        }
                        actionMode.finish();

                        return true;
                    case R.id.action_forward:
                        if (messagesAdapter.getSelectedCount() > 0) {
                            List<VKApiMessage> selected = messagesAdapter.getSelectedMessages();
                            Forward forward = new Forward(selected);

                            switch (dialogType) {
                                case 1:
                                case 2:
                                case 3:
                                    forward.withUsers(messagesAdapter.resolveUsers(selected));

                                    break;
                                case 4:
                                    forward.withCommunity(community);

                                    break;
                            }
                            Navigator.openDialogsPicker(getActivity(), forward);
                        }
                        actionMode.finish();

                        return true;
                    case R.id.action_copy_text:
                        if (messagesAdapter.getSelectedCount() > 0) {
                            List<VKApiMessage> selectedMessages = messagesAdapter.getSelectedMessages();
                            String body = VkMessageHelper.joinBodies(selectedMessages);

                            if (!TextUtils.isEmpty(body)) {
                                ClipboardManager buffer = (ClipboardManager) getContext()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);

                                buffer.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), body));
                                Toast.makeText(getContext(), R.string.text_copied_to_buffer, Toast.LENGTH_SHORT).show();
                            }
                        }
                        actionMode.finish();

                        return true;
                    // Delete keeps the mode open until the sheet is dismissed, so the selection is
                    // still intact when onDeleteConfirmed reads the selected ids.
                    case R.id.action_delete:
                        List<VKApiMessage> messages = messagesAdapter.getSelectedMessages();
                        boolean withDescription = VkMessageHelper.allRecentOutgoing(messages) && dialogType != 1;

                        DeleteMessagesBottomDialog.newInstance()
                                .setMode(dialogType)
                                .setCount(messagesAdapter.getSelectedCount())
                                .setDescriptionVisible(withDescription)
                                .setCallback(new DeleteMessagesBottomDialog.DeleteCallback() {

                                    @Override
                                    public void onDismissed() {
                                        actionMode.finish();
                                    }

                                    @Override
                                    public void onDeleteConfirmed(boolean forAll) {
                                        List<Integer> ids = messagesAdapter.getSelectedIds();

                                        deleteMessages(forAll, ids.toArray(new Integer[ids.size()]));
                                    }
                                })
                                .showIn(getChildFragmentManager());

                        return true;
                    default:
                        return false;
                }
            }

            // Resetting the field lets onMessageClick tell that no selection is active.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;

                messagesAdapter.clearSelection();
            }
        });
    }

    /**
     * Chooses how the root and the foreground image are painted from the background's type; any
     * type not listed leaves both as they were.
     */
    private void updateBackground(Background background) {
        switch (background.getType()) {
            case Background.TYPE_DEFAULT: {
                // theme-dependent solid background
                int backgroundResId;
                Theme theme = AppPreferences.getTheme(getContext());

                switch (theme) {
                    case DARK:
                        backgroundResId = R.drawable.background_solid_common_dark;

                        break;
                    default:
                        backgroundResId = R.drawable.background_solid_common_vk;

                        break;
                }
                ivForeground.setImageDrawable(null);
                ivForeground.setBackground(null);

                clRoot.setBackgroundResource(backgroundResId);

                break;
            }
            // A resource background clears any foreground image or pattern left over from an
            // earlier choice before setting the root.
            case Background.TYPE_FROM_RESOURCES:
                ivForeground.setImageDrawable(null);
                ivForeground.setBackground(null);

                clRoot.setBackgroundResource(background.getResId());

                break;
            // The variant resource is decoded and tiled in both directions over the foreground, on
            // top of the root painted with the resource id.
            case Background.TYPE_GRADIENT: {
                // tiled pattern over a resource background
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), background.getVariant());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                ivForeground.setImageDrawable(null);
                ivForeground.setBackground(bitmapDrawable);

                clRoot.setBackgroundResource(background.getResId());

                break;
            }
            // A stored file path is loaded resized into the foreground and the root background is
            // removed; when the path converts to a null Uri, nothing is changed and the previous
            // background stays.
            case Background.TYPE_FILE: {
                // local photo
                Uri uri = ValueConverter.toUri(background.getPath());

                if (uri != null) {
                    FrescoUtils.loadUriResized(ivForeground, uri, false, false);

                    ivForeground.setBackground(null);
                    clRoot.setBackground(null);
                }
                break;
            }
        }
    }
}
