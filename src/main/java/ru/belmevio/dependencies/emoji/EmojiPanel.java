package ru.belmevio.dependencies.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import java.util.List;

import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.dependencies.emoji.click.ClearListener;
import ru.belmevio.dependencies.emoji.click.EmojiHoldListener;
import ru.belmevio.dependencies.emoji.click.EmojiTapListener;
import ru.belmevio.dependencies.emoji.click.PositionListener;
import ru.belmevio.dependencies.emoji.click.RefreshListener;
import ru.belmevio.dependencies.emoji.click.ResetListener;
import ru.belmevio.dependencies.emoji.click.ViewClickListener;
import ru.belmevio.dependencies.emoji.listeners.ModelSelectListener;
import ru.belmevio.dependencies.emoji.listeners.ModelStatusListener;
import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.refresh.Refreshable;

/**
 * Emoji and sticker panel shown in place of the soft keyboard. It is a popup window of the
 * keyboard's size over the keyboard's area, or opens at once when no keyboard reports a height. Listeners:
 * reset when the panel shows, clear when it hides, position with the keyboard height when the
 * keyboard opens, refresh when the keyboard closes.
 */
public final class EmojiPanel {
    /**
     * A window bottom raised by more than this many dp is taken as an open keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

    final Activity context;
    final View rootView;
    final EmojiEditText editText;
    final EmojiRepository emojiRepository;
    final EmojiSkinPopup skinPopup;
    final PopupWindow popupWindow;

    boolean isPendingOpen;
    boolean isKeyboardOpen;

    ResetListener resetListener;
    ClearListener clearListener;
    PositionListener positionListener;
    RefreshListener refreshListener;

    /**
     * Watches the visible window frame. Its bottom rises when the keyboard opens, and the
     * difference to the screen height is the keyboard height, which the panel takes over.
     */
    final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final Rect rect = EmojiLayoutUtils.getVisibleDisplayFrame(context);
            final int heightDifference = EmojiLayoutUtils.getScreenHeight(context) - rect.bottom;

            if (heightDifference > EmojiLayoutUtils.dpToPx(context, MIN_KEYBOARD_HEIGHT_DP)) {
                // A panel already showing (opened before the keyboard reported a height) is
                // resized and moved to the keyboard's area; setHeight alone changes only later shows.
                if (popupWindow.isShowing() && popupWindow.getHeight() != heightDifference) {
                    popupWindow.update(0, EmojiLayoutUtils.getScreenHeight(context) - heightDifference, rect.right, heightDifference);
                }
                popupWindow.setHeight(heightDifference);
                popupWindow.setWidth(rect.right);

                if (!isKeyboardOpen && positionListener != null) {
                    positionListener.onPosition(heightDifference);
                }
                isKeyboardOpen = true;
            } else if (isKeyboardOpen) {
                isKeyboardOpen = false;

                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                hide();
                removeGlobalLayoutListener();
            }
            // toggle asked for the panel: it shows once the keyboard is up, or at once when no
            // keyboard reports a height.
            if (isPendingOpen) {
                showAtBottom();
                isPendingOpen = false;
            }
        }
    };

    EmojiPanel(View rootView, EmojiEditText editText, List<LocalStickerPack> stickerPacks,
               ModelStatusListener modelStatusListener, ModelSelectListener modelSelectListener,
               Refreshable refreshable) {
        this.context = EmojiLayoutUtils.asActivity(rootView.getContext());
        this.rootView = rootView.getRootView();
        this.editText = editText;
        this.emojiRepository = new EmojiRepository(context);

        popupWindow = new PopupWindow(context);

        // A tap types the emoji into the field, counts it as used and closes the skin popup.
        final EmojiTapListener tapListener = new EmojiTapListener() {
            @Override
            public void onEmojiTapped(EmojiImageView emojiView, Emoji emoji) {
                EmojiPanel.this.editText.insertEmoji(emoji);
                emojiRepository.addEmoji(emoji);
                skinPopup.dismiss();
            }
        };
        final EmojiHoldListener holdListener = new EmojiHoldListener() {
            @Override
            public void onEmojiHeld(EmojiImageView emojiView, Emoji emoji) {
                skinPopup.show(emojiView, emoji);
            }
        };
        skinPopup = new EmojiSkinPopup(this.rootView, tapListener);

        final StickerPackRepository stickerPackRepository = new StickerPackRepository(stickerPacks);
        final EmojiPagerView pagerView = new EmojiPagerView(context, tapListener, holdListener,
                emojiRepository, stickerPackRepository, stickerPackRepository.getPacks());
        // The back key of the emoji page deletes like the keyboard's backspace.
        pagerView.setEmojiListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                EmojiPanel.this.editText.sendDeleteKey();
            }
        });
        pagerView.setStickerListener(modelStatusListener);
        pagerView.setSelectionListener(modelSelectListener);
        pagerView.setRefreshable(refreshable);

        popupWindow.setContentView(pagerView);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // An empty bitmap background avoids the default popup frame.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });

        context.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Shows the panel, or hides it when it is showing. With the keyboard down, the keyboard is
     * asked for and the panel shows at once.
     */
    public void toggle() {
        if (!popupWindow.isShowing()) {
            // Removed first so the listener is never registered twice.
            removeGlobalLayoutListener();
            context.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

            if (isKeyboardOpen) {
                showAtBottom();
            } else {
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();

                isPendingOpen = true;

                final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            hide();
        }

        context.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /**
     * Closes the panel and the skin popup and saves the emoji counts.
     */
    public void hide() {
        isPendingOpen = false;
        popupWindow.dismiss();
        skinPopup.dismiss();
        emojiRepository.persist();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private void showAtBottom() {
        final Point desiredLocation = new Point(0, EmojiLayoutUtils.getScreenHeight(context) - popupWindow.getHeight());
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, desiredLocation.x, desiredLocation.y);
        EmojiLayoutUtils.setPopupPosition(popupWindow, desiredLocation);

        if (resetListener != null) {
            resetListener.onReset();
        }
    }

    private void removeGlobalLayoutListener() {
        context.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Collects the listeners and sticker packs; attachTo builds the panel for the given field.
     */
    public static final class Builder {
        private final View rootView;
        private List<LocalStickerPack> models;
        private ResetListener resetListener;
        private ClearListener clearListener;
        private PositionListener positionListener;
        private RefreshListener refreshListener;
        private ModelStatusListener modelStatusListener;
        private ModelSelectListener modelSelectListener;
        private Refreshable refreshable;

        private Builder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * rootView is any view of the screen; the panel uses its root.
         */
        public static Builder create(View rootView) {
            return new Builder(rootView);
        }

        /**
         * One tab per pack; null gives no pack tabs.
         */
        public Builder setModels(List<LocalStickerPack> models) {
            this.models = models;
            return this;
        }

        public Builder setResetListener(ResetListener resetListener) {
            this.resetListener = resetListener;
            return this;
        }

        public Builder setClearListener(ClearListener clearListener) {
            this.clearListener = clearListener;
            return this;
        }

        public Builder setPositionListener(PositionListener positionListener) {
            this.positionListener = positionListener;
            return this;
        }

        public Builder setRefreshListener(RefreshListener refreshListener) {
            this.refreshListener = refreshListener;
            return this;
        }

        public Builder setModelStatusListener(ModelStatusListener modelStatusListener) {
            this.modelStatusListener = modelStatusListener;
            return this;
        }

        public Builder setModelSelectListener(ModelSelectListener modelSelectListener) {
            this.modelSelectListener = modelSelectListener;
            return this;
        }

        public Builder setRefreshable(Refreshable refreshable) {
            this.refreshable = refreshable;
            return this;
        }

        public EmojiPanel attachTo(EmojiEditText editText) {
            final EmojiPanel panel = new EmojiPanel(rootView, editText, models,
                    modelStatusListener, modelSelectListener, refreshable);
            panel.resetListener = resetListener;
            panel.clearListener = clearListener;
            panel.positionListener = positionListener;
            panel.refreshListener = refreshListener;
            return panel;
        }
    }
}
