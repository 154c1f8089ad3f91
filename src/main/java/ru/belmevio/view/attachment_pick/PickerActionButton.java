/*
 * A button that switches between a cancel face and an attach face with a count. Its state comes
 * from three lists: picked photos, VK documents and files. Each add or remove call changes a list
 * only when the item is absent or present, then calls updateState. updateState recounts, swaps the
 * visible group and installs a click handler that forwards to the ActionListener's cancel or
 * attach callback. The lists survive state saving through SavedState, which writes and reads them
 * in the same order.
 */
package ru.belmevio.view.attachment_pick;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.AbsSavedState;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiDocument;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;

public class PickerActionButton extends FrameLayout {

    @BindView(R.id.vg_cancel) ViewGroup vgCancel;
    @BindView(R.id.vg_attach) ViewGroup vgAttach;
    @BindView(R.id.tv_count) TextView tvCount;

    /**
     * The lists act as sets, since the add methods check contains first; the getters hand out
     * these same lists, so changes made through them skip updateState.
     */
    private List<Uri> photos = new ArrayList<>();
    private List<VKApiDocument> docs = new ArrayList<>();
    private List<Uri> files = new ArrayList<>();

    /**
     * May be null; clicks are then ignored.
     */
    private ActionListener listener;

    public PickerActionButton(Context context) {
        this(context, null);
    }

    public PickerActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_picker_action_button, this, true);
        ButterKnife.bind(this);
        setClickable(true);
        setFocusable(true);
        // Runs once here so a fresh button shows the cancel face and already has a click handler.
        updateState();
    }

    private void updateState() {
        OnClickListener listener;

        // Total across all three kinds: two photos and one file give 3 and the attach face, while
        // 0 gives the cancel face.
        int counter = photos.size() + docs.size() + files.size();
        if (counter > 0) {
            vgCancel.setVisibility(View.GONE);
            vgAttach.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(counter));
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a setListener call made after
                    // updateState still takes effect.
                    if (PickerActionButton.this.listener != null) {
                        PickerActionButton.this.listener.onAttachClick();
                    }
                }
            };
        } else {
            vgCancel.setVisibility(View.VISIBLE);
            vgAttach.setVisibility(View.GONE);
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PickerActionButton.this.listener != null) {
                        PickerActionButton.this.listener.onCancelClick();
                    }
                }
            };
        }
        // Replaces any handler from the previous call, so only the one matching the current count
        // is active.
        setOnClickListener(listener);
    }

    public PickerActionButton setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void addPhoto(Uri photo) {
        // equals-based check: a Uri already in the list is not added twice, and the count does not
        // change.
        if (!photos.contains(photo)) {
            photos.add(photo);
            updateState();
        }
    }

    public void addDoc(VKApiDocument doc) {
        if (!docs.contains(doc)) {
            docs.add(doc);
            updateState();
        }
    }

    public void removePhoto(Uri photo) {
        // updateState runs only when something was actually removed.
        if (photos.contains(photo)) {
            photos.remove(photo);
            updateState();
        }
    }

    public void removeDoc(VKApiDocument doc) {
        if (docs.contains(doc)) {
            docs.remove(doc);
            updateState();
        }
    }

    public void addFile(Uri file) {
        if (!files.contains(file)) {
            files.add(file);
            updateState();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<VKApiDocument> getDocs() {
        return docs;
    }

    public List<Uri> getFiles() {
        return files;
    }

    public List<Uri> getPhotos() {
        return photos;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not produced by onSaveInstanceState goes straight to the superclass.
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored lists replace the fields, then updateState refreshes the face, the count
        // and the click handler.
        this.photos = savedState.photos;
        this.docs = savedState.docs;
        this.files = savedState.files;
        updateState();
    }
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // The lists are handed over by reference; they are flattened only when the state is
        // written to a Parcel.
        savedState.photos = this.photos;
        savedState.docs = this.docs;
        savedState.files = this.files;
        return savedState;
    }


    @SuppressWarnings("unchecked")
    private static class SavedState extends AbsSavedState {

        List<Uri> photos;
        List<VKApiDocument> docs;
        List<Uri> files;

        private SavedState(Parcel in) {
            super(in);
            readFields(in);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private void readFields(Parcel in) {
            // Must read in the order writeToParcel wrote: photos, docs, then files.
            photos = in.readArrayList(Uri.class.getClassLoader());
            // The VKApiDocument class loader lets the Parcel rebuild those objects.
            docs = in.readArrayList(VKApiDocument.class.getClassLoader());
            files = in.readArrayList(Uri.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Each list is written as an array, after the superclass state that the Parcel
            // constructor reads first.
            dest.writeArray(photos.toArray());
            dest.writeArray(docs.toArray());
            dest.writeArray(files.toArray());
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    /**
     * Callbacks for the two faces: onCancelClick fires when nothing is picked, and onAttachClick
     * fires when at least one item is picked.
     */
    public interface ActionListener {
        void onCancelClick();
        void onAttachClick();
    }
}
