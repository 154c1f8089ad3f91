/*
 * Holds what each queued request shares: a type code chosen by the subclass (1 message, 2 sticker,
 * 3 audio message), peer and random ids, and the retry state MessagingService drives. The service
 * sets inProgress while a call runs and calls decrementTryouts once per attempt. A fresh request,
 * with tryouts at 3, therefore gets three attempts before it is dropped.
 */
package ru.belmevio.service.messaging;

public abstract class PendingRequest {
    protected final int type;
    protected final int peerId;
    protected final int randomId;

    protected boolean inProgress = false;
    protected int tryouts = 3;
    /**
     * Seconds since the epoch, while lastTryoutTimestamp below is in milliseconds.
     */
    protected long creationTime = System.currentTimeMillis() / 1000;

    protected long lastTryoutTimestamp = System.currentTimeMillis();

    public PendingRequest(int reqType, int reqPeerId, int reqRandomId) {
        type = reqType;
        peerId = reqPeerId;
        randomId = reqRandomId;

    }

    public void setLastTryoutTimestamp(long lastTryoutTimestamp) {
        this.lastTryoutTimestamp = lastTryoutTimestamp;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public int getType() {
        return type;
    }

    public int getPeerId() {
        return peerId;
    }

    public int getRandomId() {
        return randomId;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void decrementTryouts() {
        tryouts--;
    }

    public int getTryouts() {
        return tryouts;
    }

    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public String toString() {
        return " peer_id [" + peerId + "]" +
                " random_id [" + randomId + "]" +
                " tryouts [" + tryouts + "]" +
                " last_tryout_timestamp [" + lastTryoutTimestamp + "]";

    }
}
