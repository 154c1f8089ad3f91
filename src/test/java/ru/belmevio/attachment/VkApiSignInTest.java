/*
 * Signs in through StubSignIn before each test, then calls VkApi, whose results come back as
 * futures. The private await helper turns Robolectric's main looper until each future completes.
 * One test checks that the current user id is 1, that getUserFull(null) returns that user and that
 * loadDialogs(20, 0) yields a non-empty first page. The other expires the server's tokens and
 * expects the request to fail with an ApiException as its cause.
 */
package ru.belmevio.attachment;

import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUserFull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.belmevio.testing.StubSignIn;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-in with a token the stand-in issued, then the app's own VK requests over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class VkApiSignInTest {

    @Before
    public void signIn() throws Exception {
        StubSignIn.signIn();
    }

    @Test
    public void signedInUserLoadsProfileAndConversations() {
        assertEquals(1, VkMessageHelper.getCurrentUserId());
        VKApiUserFull me = await(VkApi.getUserFull(null).toFuture());
        assertEquals(1, me.id);
        List<VKApiDialog> dialogs = await(VkApi.loadDialogs(20, 0).firstOrError().toFuture());
        assertFalse(dialogs.isEmpty());
    }

    @Test
    public void expiredTokenIsRefused() {
        // expireTokens is called before this test sends any request, so the very next request must
        // be refused.
        VkStubServer.start().expireTokens();
        try {
            await(VkApi.getUserFull(null).toFuture());
            throw new AssertionError("refused token accepted");
        } catch (RuntimeException e) {
            // await rewraps the cause of the future's failure, so e.getCause() is the error the
            // VkApi observable failed with. The message argument prints that cause if the check
            // fails.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ApiException);
        }
    }

    /** The SDK answers on the main looper: idle it while waiting. */
    private static <T> T await(java.util.concurrent.Future<T> future) {
        // The deadline is 20 seconds of wall-clock time. Each pass idles the main looper and then
        // waits at most 50 ms, so there are roughly 400 passes before the "no answer" error.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                // This returns on the first pass where the future has completed. A
                // TimeoutException only means another round of the loop.
                return future.get(50, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException ignored) {
            } catch (Exception e) {
                // Any other failure of get is rethrown unchecked with its cause inside, which is
                // what expiredTokenIsRefused inspects.
                throw new RuntimeException(e.getCause());
            }
        }
        throw new AssertionError("no answer");
    }
}
