/*
 * Opens the shared attachments screen with type 2, which it writes into its own intent after
 * reporting itself to analytics.
 */
package ru.belmevio.activity.attachments;

import android.os.Bundle;

import ru.belmevio.stuff.analytics.Analytics;

/**
 * Activity-обёртка для запуска вложений в диалоге
 */
public class AttachmentsChatActivity
    extends BaseAttachmentsActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Analytics.getInstance().track(this);
        // Written before super.onCreate, so the extra is already in the intent when base creation
        // starts.
        getIntent().putExtra(BaseAttachmentsActivity.typeKey, 2);
        super.onCreate(savedInstanceState);
    }
}
