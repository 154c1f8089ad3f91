package ru.belmevio.activity;

import android.content.Intent;
import android.widget.Toast;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.VkLogger;

/**
 * Base of the screens shown before sign-in: startAuth starts VK login, and a received token opens
 * the main screen.
 */
public abstract class AuthActivity<T extends BaseFragment> extends ThemeActivity<T> {

    /**
     * Passed to VKSdk.onActivityResult; an error and a null token both end in the same toast.
     */
    private VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken vkAccessToken) {
            if (vkAccessToken != null) {
                VkLogger.logOnResult(vkAccessToken);
                openMain();
            } else
                Toast.makeText(getApplicationContext(), R.string.vk_token_get_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(VKError error) {
            VkLogger.logVkError("login", error);
            Toast.makeText(getApplicationContext(), R.string.vk_token_get_error, Toast.LENGTH_LONG).show();
        }
    };

    public void startAuth() {
        VkMessageHelper.login(this);
    }

    /**
     * Finishes this screen, so back does not return to it from the main screen.
     */
    protected void openMain() {
        Navigator.openMain(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk returns false for results it does not handle; those fall through to the default
        // handling.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
