/*
 * Plays the audio-message MP3s of a list of VK documents one after another through one Android
 * MediaPlayer, shared app-wide through a single lazily created instance. setPlaylist loads the
 * list and starts the first item. startPlaying releases any earlier player, builds a new one and
 * prepares it asynchronously, and the MediaPlayer callbacks drive the rest: onPrepared starts
 * playback and a progress poll, onCompletion moves to the next item, and onError stops and
 * reports. All methods share the state, the current document id and the playlist position, and
 * each change goes to the registered listeners together with the current id.
 */
package ru.belmevio.stuff;

import android.media.MediaPlayer;
import android.os.Handler;

import com.vk.sdk.api.model.VKApiDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import ru.belmevio.utils.Listeners;
import ru.belmevio.utils.Logger;

public class AudioPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Created on the first getInstance call; volatile so the double-checked lookup sees a fully
     * built object.
     */
    private static volatile AudioPlayer instance;

    private ArrayList<VKApiDocument> playlist = new ArrayList<>();
    /**
     * Non-null only between startPlaying and stop; the progress loop compares against it to notice
     * that the player has been replaced.
     */
    private MediaPlayer player = null;
    private PlaybackState state = PlaybackState.STOPPED;

    private Listeners<StateListener> stateListeners = new Listeners<>();
    private Listeners<ProgressListener> progressListeners = new Listeners<>();
    private Listeners<ErrorListener> errorListeners = new Listeners<>();

    /**
     * Document id of the item being played, or -1 when nothing is; listeners receive this value
     * with each event.
     */
    private int currentId = -1;
    /**
     * Index of the current item in playlist; set to -1 by setPlaylist so that playNext lands on 0.
     */
    private int position = 0;

    public enum PlaybackState {
        LOADING, PLAYING, PAUSED, STOPPED;

        /**
         * Maps a stored index back to a constant; an index of 4 or more yields null, and getIndex
         * is its counterpart.
         */
        public static PlaybackState fromIndex(int index) {
            if (index >= values().length) {
                return null;
            }
            return values()[index];
        }

        public int getIndex() {
            return ordinal();
        }
    }

    public interface StateListener {
        void onStateChanged(int id, PlaybackState state);
    }

    public interface ProgressListener {
        void onProgress(int id, int progress);
    }

    public interface ErrorListener {
        void onError(int id);
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Playback in any state other than STOPPED is stopped first, which also releases the old
     * player so the null check below passes. stop resets currentId, which is why the id is
     * assigned after it. prepareAsync returns at once, and onPrepared later switches LOADING to
     * PLAYING.
     */
    private void startPlaying(int id, String source) {
        Logger.logInfo("---------- start id=" + id + " path=" + source);

        if (state != PlaybackState.STOPPED) {
            stop();
        }
        currentId = id;
        if (player == null) {
            try {
                player = new MediaPlayer();
                player.setOnPreparedListener(this);
                player.setOnBufferingUpdateListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                player.setDataSource(source);
                player.prepareAsync();
                dispatchState(PlaybackState.LOADING);
            } catch (IOException e) {
                Logger.logInfo("---------- " + AudioPlayer.class.getSimpleName() + " exception: " + e);
                player = null;
                dispatchState(PlaybackState.STOPPED);
                dispatchError();
            }
        }
    }

    /**
     * The field is set before listeners run, so both they and getState see the new value.
     */
    private void dispatchState(final PlaybackState state) {
        Logger.logInfo("---------- fireState " + state);

        this.state = state;
        stateListeners.notifyListeners(new Listeners.ListenerAction<StateListener>() {
            @Override
            public void invoke(StateListener stateListener) {
                stateListener.onStateChanged(currentId, AudioPlayer.this.state);
            }
        });
    }

    private void dispatchProgress(final int progress) {
        Logger.logInfo("---------- fireProgress " + progress);

        progressListeners.notifyListeners(new Listeners.ListenerAction<ProgressListener>() {
            @Override
            public void invoke(ProgressListener progressListener) {
                progressListener.onProgress(currentId, progress);
            }
        });
    }

    private void playNext() {
        // From -1 this gives 0; otherwise it steps one ahead. With three items, finishing index 2
        // moves to 3 and nothing more starts, so the player stays STOPPED.
        position = (position < 0) ? 0 : (position + 1);
        if (position < playlist.size()) {
            startPlaying(playlist.get(position).getId(), playlist.get(position).preview.audio_msg.mp3);
        }
    }

    private void dispatchError() {
        Logger.logInfo("---------- fireError");

        errorListeners.notifyListeners(new Listeners.ListenerAction<ErrorListener>() {
            @Override
            public void invoke(ErrorListener errorListener) {
                errorListener.onError(currentId);
            }
        });
    }

    /**
     * Replaces the list and starts its first item at once; an empty collection starts nothing.
     */
    public void setPlaylist(Collection<VKApiDocument> colection) {
        playlist.clear();
        playlist.addAll(colection);
        position = -1;
        playNext();
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.addListener(listener);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.addListener(listener);
    }

    public boolean isCurrent(int id) {
        return currentId == id;
    }

    /**
     * Acts only in PLAYING, and in STOPPED while a player exists; LOADING and PAUSED are ignored.
     */
    public void pause() {
        switch (state) {
            case PLAYING:
            case STOPPED:
                if (player != null) {
                    player.pause();
                    dispatchState(PlaybackState.PAUSED);
                }
                break;
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.removeListener(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.removeListener(listener);
    }

    /**
     * Only a PAUSED player is restarted; calls in any other state do nothing.
     */
    public void resume() {
        switch (state) {
            case PAUSED:
                player.start();
                dispatchState(PlaybackState.PLAYING);
                break;
        }
    }

    /**
     * Releases the MediaPlayer, so the next item needs a new one from startPlaying. STOPPED is
     * announced only if a player existed, but currentId is cleared either way.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            dispatchState(PlaybackState.STOPPED);
        }
        currentId = -1;
    }

    public PlaybackState getState() {
        return state;
    }

    /**
     * Playback position in milliseconds as MediaPlayer reports it, or 0 when no player exists.
     */
    public int getPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Logger.logInfo("---------- " + AudioPlayer.class.getSimpleName() + " onBufferingUpdate " + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.logInfo("---------- " + AudioPlayer.class.getSimpleName() + " onCompletion");

        stop();
        playNext();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.logInfo("---------- " + AudioPlayer.class.getSimpleName() + " onError " + what + " " + extra);

        // stop clears currentId, so the failed id is put back just long enough for error listeners
        // to receive it. Returning true marks the error as handled, so MediaPlayer does not also
        // call onCompletion and the playlist does not advance.
        int failedId = currentId;
        stop();
        currentId = failedId;
        dispatchError();
        currentId = -1;
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        Logger.logInfo("---------- " + AudioPlayer.class.getSimpleName() + " onPrepared");

        mediaPlayer.start();
        dispatchState(PlaybackState.PLAYING);

        // Polls progress every 200 ms on this thread's looper. PAUSED keeps the loop running
        // without reporting, and the loop ends once the state is STOPPED or another player has
        // replaced this one.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("---------- state=" + state);

                if (state != PlaybackState.STOPPED && player == mediaPlayer) {
                    if (state == PlaybackState.PLAYING) {
                        dispatchProgress(player.getCurrentPosition());
                    }
                    handler.postDelayed(this, 200);
                }
            }
        });
    }
}
