/*
 * Checks the stored premium flag and the sticker-pack add counter through PersistenceHelper's
 * static getters and setters on the Robolectric application context. Each test assumes it starts
 * from default stored values: premium off and one pack available.
 */
package ru.belmevio.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersistenceHelperTest {

    /**
     * The same application context is passed to every helper call, so reads see the writes made
     * earlier in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void premiumFlagIsOffUntilAPurchaseIsStoredAndCanBeCleared() {
        assertFalse(PersistenceHelper.isPremiumSubscriptionEnabled(context));

        PersistenceHelper.setPremiumSubscriptionEnabled(context, true);
        assertTrue(PersistenceHelper.isPremiumSubscriptionEnabled(context));

        PersistenceHelper.setPremiumSubscriptionEnabled(context, false);
        assertFalse(PersistenceHelper.isPremiumSubscriptionEnabled(context));
    }

    @Test
    public void aFreshInstallMayAddOnePackAndSpendingStopsAtZero() {
        assertEquals(1, PersistenceHelper.getStickerPackAddAvailableCount(context));

        // Spends the single pack that a fresh install grants.
        PersistenceHelper.decrementAddAvailableCount(context);
        assertEquals(0, PersistenceHelper.getStickerPackAddAvailableCount(context));

        // Decrementing at zero leaves the count at zero, so the counter does not go negative.
        PersistenceHelper.decrementAddAvailableCount(context);
        assertEquals(0, PersistenceHelper.getStickerPackAddAvailableCount(context));
    }

    @Test
    public void aRewardAddsItsAmountLessTheDownloadItStarts() {
        // Spending the initial pack first means the reward is added to 0: 0 + (3 - 1) = 2.
        PersistenceHelper.decrementAddAvailableCount(context);

        // a rewarded ad of 3 grants 3 packs: one is downloaded at once, two are kept
        PersistenceHelper.addAvailableCount(3 - 1, context);

        assertEquals(2, PersistenceHelper.getStickerPackAddAvailableCount(context));
    }
}
