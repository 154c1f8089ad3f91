/*
 * Callbacks that attachment views raise for selection, removal, clicks and long clicks on
 * attachments, and for clicks on users and communities.
 */
package ru.belmevio.view.attachment;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;

import java.util.List;

public interface AttachmentActionListener {
	void onAttachmentsSelected(int requestCode, List<VKAttachments.VKApiAttachment> selected);

	void onAttachmentRemoved(int index);

	void onAttachmentClick(VKAttachments.VKApiAttachment attachment);

	void onAttachmentLongClick(VKAttachments.VKApiAttachment attachment);

	void onUserClick(VKApiUser user);

	void onCommunityClick(VKApiCommunity community);

}
