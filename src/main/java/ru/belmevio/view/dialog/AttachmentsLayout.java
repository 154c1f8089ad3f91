/*
 * A vertical container for up to three panels, an addressee list, an upload strip and a forward
 * card, each created and removed by its own inner provider. Each provider adds its view when first
 * needed and removes it on clear or cancel. The layout shows itself when the first child arrives,
 * hides itself when the last one leaves, and reports each change through EmptyListener. saveState
 * and restoreState carry the forward and the upload items, but not the addressees, through a
 * Parcelable. Touch handling stops the parent from taking gestures that start more than fifty
 * pixels from the left edge.
 */
package ru.belmevio.view.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.belmevio.adapter.attachment_upload.AttachmentUploadItem;
import ru.belmevio.model.persistant.Forward;

public class AttachmentsLayout extends LinearLayout {

    /**
     * Starts true to match the hidden, childless state the constructor leaves; only setEmpty
     * changes it.
     */
    private boolean empty = true;
    private EmptyListener emptyListener;
    private AddresseeListener addresseeListener;
    private ForwardProvider forwardProvider = new ForwardProvider();
    private AttachmentsProvider attachmentsProvider = new AttachmentsProvider();
    private AddresseeProvider addresseeProvider = new AddresseeProvider();


    public AttachmentsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden; a provider shows it when it adds the first child.
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public AttachmentsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentsLayout(@NonNull Context context) {
        this(context, null);
    }


    /**
     * The listener is told on every call, even when the value has not changed.
     */
    private void setEmpty(boolean empty) {
        this.empty = empty;
        if (emptyListener != null)
            emptyListener.onEmptyChanged(this.empty);
    }

    /**
     * Checks only this view's own visibility, through the overridden isShown, so it works even
     * while an ancestor is hidden.
     */
    public AttachmentsLayout show() {
        if (!this.isShown())
            super.setVisibility(VISIBLE);
        return this;
    }

    public AttachmentsLayout setEmptyListener(EmptyListener listener) {
        this.emptyListener = listener;
        return this;
    }

    public AttachmentsLayout setAddresseeListener(AddresseeListener addresseeListener) {
        this.addresseeListener = addresseeListener;
        return this;
    }

    /**
     * Anything other than a SavedState, including null, is ignored. The forward and the
     * attachments are restored only when their flags were set, so an empty save creates no panels.
     */
    public void restoreState(Parcelable state) {
        if (!(state instanceof SavedState))
            return;

        SavedState savedState = (SavedState) state;
        if (savedState.hasForward)
            this.getForwardProvider().setForward(savedState.forward);
        if (savedState.hasAttachments)
            this.getAttachmentsProvider().updateItems(savedState.attachments);
    }

    public AttachmentsLayout hide() {
        if (this.isShown())
            super.setVisibility(GONE);
        return this;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * A missing strip is saved as an empty list, which SavedState records as having no
     * attachments; the addressee list is not saved at all.
     */
    public Parcelable saveState() {
        Forward forward = this.getForwardProvider().hasForward() ? this.getForwardProvider().getForward() : null;
        List<AttachmentUploadItem> items = this.getAttachmentsProvider().hasAttachments() ? this.getAttachmentsProvider().getItems() : new ArrayList<>();
        return new SavedState(forward, items);
    }

    public AddresseeProvider getAddresseeProvider() {
        return addresseeProvider;
    }

    public AttachmentsProvider getAttachmentsProvider() {
        return attachmentsProvider;
    }

    public ForwardProvider getForwardProvider() {
        return forwardProvider;
    }

    /**
     * Unlike View.isShown, this ignores whether ancestors are visible or attached.
     */
    @Override
    public boolean isShown() {
        return this.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press that starts more than 50 pixels from this view's left edge stops the parent from
        // intercepting the rest of the gesture; at x = 30 the parent stays free to take it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > 50) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting or cancelling lets the parent intercept again for the next gesture.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives false when the first panel is added and true when the last is removed, and also on
     * every repeated clear of an empty layout.
     */
    public interface EmptyListener {
        void onEmptyChanged(boolean empty);
    }

    public interface AddresseeListener {
        void onAddresseeSelected(VKApiUser user);
    }

    /**
     * Creates the addressee list on the first setAddressees and removes it once a user is picked.
     */
    public class AddresseeProvider {

        /**
         * Set only by addAddresseeView and cleared by clearAddressee; null means no list is in the
         * layout.
         */
        private AddresseeView addresseeView = null;

        public void setAddressees(List<VKApiUser> users) {
            // An existing list is reused, so repeated calls only replace its users.
            if (!hasAddressee())
                this.addAddresseeView();
            addresseeView.setUsers(users);
        }

        public boolean hasAddressee() {
            return addresseeView != null;
        }

        private void addAddresseeView() {
            addresseeView = new AddresseeView(getContext());
            addresseeView.setOnUserClickListener(new AddresseeView.UserClickListener() {
                @Override
                public void onUserClick(VKApiUser user) {
                    // The selection is reported before the list is removed, so the listener still
                    // sees hasAddressee as true.
                    if (addresseeListener != null)
                        addresseeListener.onAddresseeSelected(user);
                    clearAddressee();
                }
            });
            // Checked before addView: a count of zero means this is the first panel, so the layout
            // turns non-empty and becomes visible.
            if (AttachmentsLayout.this.getChildCount() == 0) {
                setEmpty(false);
                AttachmentsLayout.this.show();
            }
            AttachmentsLayout.this.addView(addresseeView);
        }

        public void clearAddressee() {
            if (addresseeView != null) {
                AttachmentsLayout.this.removeView(addresseeView);
                addresseeView = null;
            }
            // Runs even when there was no list, so calling it on an empty layout hides it again
            // and re-sends empty as true.
            if (AttachmentsLayout.this.getChildCount() == 0) {
                setEmpty(true);
                AttachmentsLayout.this.hide();
            }
        }

        public void clear() {
            clearAddressee();
        }
    }


    /**
     * Owns the upload strip. It is created on the first add and removed when its item list empties
     * or clear is called.
     */
    public class AttachmentsProvider {

        /**
         * Non-null exactly while the strip is a child of this layout and registered with the
         * uploader.
         */
        private AttachmentUploadView uploadView = null;

        /**
         * Called only from restoreState; creates the strip if needed and replaces its items
         * wholesale.
         */
        private void updateItems(List<AttachmentUploadItem> items) {
            if (!this.hasAttachments())
                addUploadView();
            uploadView.setItems(items);
        }

        private void addUploadView() {
            uploadView = new AttachmentUploadView(getContext());
            // Registered here and unregistered in clear, so only a strip that is in the
            // layout gets upload results.
            uploadView.register();
            uploadView.setOnEventListener(new AttachmentUploadView.EventListener() {
                @Override
                public void onAttachmentsReady() {
                    // The strip reports emptiness when its last item goes, so removing every
                    // attachment removes the whole strip.
                    clear();
                }
            });
            if (AttachmentsLayout.this.getChildCount() == 0) {
                setEmpty(false);
                AttachmentsLayout.this.show();
            }
            AttachmentsLayout.this.addView(uploadView);
        }

        /**
         * Returns null when there is no strip; saveState checks hasAttachments before calling it.
         */
        private List<AttachmentUploadItem> getItems() {
            if (uploadView != null)
                return uploadView.getItems();
            return null;
        }

        /**
         * With no strip nothing is held, so it cannot be full.
         */
        public boolean isFull() {
            if (!hasAttachments()) return false;
            return this.uploadView.isFull();
        }

        public boolean addUris(List<Uri> imageUris) {
            // Remembers whether this call made the strip, so a refused batch can undo it.
            boolean created = !this.hasAttachments();
            if (created) {
                this.addUploadView();
            }
            boolean added = uploadView.addUris(imageUris);
            // For example, with no strip and eleven URIs, a strip is created, the ten-item cap
            // refuses the batch, and clear removes the empty strip again; a strip that already
            // existed is left as it was.
            if (!added && created)
                clear();
            return added;
        }

        public boolean addPhoto(Uri... imageUris) {
            return addUris(Arrays.asList(imageUris));
        }

        public boolean addDocument(VKApiDocument... documents) {
            return addDocuments(Arrays.asList(documents));
        }

        public boolean hasAttachments() {
            return uploadView != null;
        }

        /**
         * Unregisters before removing, matching the register in addUploadView, so a removed strip
         * stops getting upload results.
         */
        public void clear() {
            if (uploadView != null) {
                uploadView.unregister();
                AttachmentsLayout.this.removeView(uploadView);
                uploadView = null;
            }
            if (AttachmentsLayout.this.getChildCount() == 0) {
                setEmpty(true);
                AttachmentsLayout.this.hide();
            }
        }

        public boolean addDocuments(List<VKApiDocument> documents) {
            boolean created = !this.hasAttachments();
            if (created) {
                this.addUploadView();
            }
            boolean added = uploadView.addDocuments(documents);
            if (!added && created)
                clear();
            return added;
        }

        public boolean addDocumentUri(Uri... imageUris) {
            return addPendingUris(Arrays.asList(imageUris));
        }

        /**
         * With no strip there is nothing pending, so the answer is true; otherwise it is the
         * strip's isUploading result.
         */
        public boolean isUploadFinished() {
            if (uploadView != null)
                return uploadView.isUploading();
            return true;
        }

        public boolean addPendingUris(List<Uri> imageUris) {
            boolean created = !this.hasAttachments();
            if (created) {
                this.addUploadView();
            }
            boolean added = uploadView.addPendingUris(imageUris);
            if (!added && created)
                clear();
            return added;
        }

        /**
         * Null when there is no strip, not an empty collection.
         */
        public VKAttachments getAttachments() {
            if (uploadView != null)
                return uploadView.getUploads();
            return null;
        }
    }

    public class ForwardProvider {

        /**
         * Non-null only while a forward card is in the layout.
         */
        private ForwardView forwardView = null;

        private void addForwardView() {
            forwardView = new ForwardView(getContext());
            forwardView.setOnEventListener(new ForwardView.EventListener() {
                @Override
                public void onCancel() {
                    clearForward();
                }
            });

            if (AttachmentsLayout.this.getChildCount() == 0) {
                setEmpty(false);
                AttachmentsLayout.this.show();

            }
            AttachmentsLayout.this.addView(forwardView);
        }

        public Forward getForward() {
            if (forwardView != null)
                return forwardView.getForward();
            return null;
        }

        /**
         * A null forward is ignored and any current card stays; otherwise the card is created once
         * and rebound on each call.
         */
        public void setForward(Forward forward) {
            if (forward == null) return;
            if (!this.hasForward()) {
                this.addForwardView();
            }
            forwardView.bindForward(forward);
        }

        public boolean hasForward() {
            return forwardView != null;
        }

        public void clearForward() {
            if (forwardView != null) {
                AttachmentsLayout.this.removeView(forwardView);
                forwardView = null;
            }
            if (AttachmentsLayout.this.getChildCount() == 0) {
                setEmpty(true);
                AttachmentsLayout.this.hide();
            }
        }
    }

    /**
     * The flags carry presence apart from the values, because the constructor turns a null forward
     * into a new Forward and a null list into an empty one.
     */
    private static class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private boolean hasForward = false;
        private Forward forward;

        private boolean hasAttachments = false;
        private List<AttachmentUploadItem> attachments;


        SavedState(Parcel in) {
            readFromParcel(in);
        }


        SavedState(Forward forward, List<AttachmentUploadItem> items) {
            this.hasForward = forward != null;
            this.forward = forward == null ? new Forward() : forward;

            // An empty list counts as no attachments, so restoreState will not create an empty
            // strip.
            this.hasAttachments = items != null && items.size() > 0;
            this.attachments = items == null ? new ArrayList<>() : items;
        }

        /**
         * Reads in the same order writeToParcel writes (flag, forward, flag, list); changing one
         * side means changing the other.
         */
        private void readFromParcel(Parcel in) {
            this.hasForward = in.readByte() != 0;
            this.forward = in.readParcelable(Forward.class.getClassLoader());

            this.hasAttachments = in.readByte() != 0;
            this.attachments = in.readArrayList(AttachmentUploadItem.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (hasForward ? 1 : 0));
            dest.writeParcelable(forward, flags);
            dest.writeByte((byte) (hasAttachments ? 1 : 0));
            dest.writeArray(attachments.toArray());
        }
    }

}
