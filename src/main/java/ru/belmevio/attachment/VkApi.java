/*
 * Wraps VK API methods, called through the VK Android SDK, as RxJava sources: a Completable for
 * actions, a Single for one result, and a Flowable or Observable for lists. Each factory builds
 * its VKRequest inside create, so nothing is sent until subscription. Each then runs the request
 * with executeWithListener and turns the listener's onComplete and onError into emitter calls,
 * logging both through VkLogger. loadDialogs and getOnlineFriends chain several of these sources,
 * moving to the io scheduler between stages and delivering on the Android main thread. The dialog
 * helpers fill fields on the list they receive and pass that same list on to the next stage.
 */
package ru.belmevio.attachment;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.docs.VKUploadAudioMessageRequest;
import com.vk.sdk.api.docs.VKUploadDocRequest;
import com.vk.sdk.api.docs.VkUploadGraffitiRequest;
import com.vk.sdk.api.model.VKApiChat;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VkApiDialogSearch;
import com.vk.sdk.api.photo.VKUploadMessagesPhotoRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.belmevio.model.longpoll.LongpollServer;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.VkLogger;

/**
 * Static factories, one per VK API method. Each builds VKParameters and sets secure, three
 * attempts (one in sendMessageArrays) and the system language. It then forwards the listener
 * callbacks to the emitter. Every emitter call is guarded by emitter.isDisposed(); when that returns true,
 * nothing is delivered. Request errors from onError are always wrapped in ApiException.
 */
public class VkApi {
	/**
	 * Sort orders for friends.getOnline and friends.get; when an order is given, its lowercase
	 * value is sent as the "order" parameter, and a null order leaves the parameter out so the
	 * server default applies.
	 */
	public enum FriendsOrder {
		NAME("name"),
		HINTS("hints"),
		RANDOM("random");

		/**
		 * Lowercase wire value sent to the API, fixed at construction and read through getValue.
		 */
		private String value;

		FriendsOrder(String val) {
			value = val;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Joins a community and completes only when the server answers with the number 1; any other
	 * body fails the Completable.
	 */
	public static Completable joinGroup(final int groupId) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("group_id", groupId);
			final VKRequest request = new VKRequest("groups.join", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						// optInt returns 0 when "response" is missing or not numeric, so such a
						// body counts as failure; the IllegalStateException is caught below and
						// passed on as-is, not wrapped in ApiException.
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Adds a user to a multi-user chat; succeeds only on a response of exactly 1, following the
	 * same check as joinGroup.
	 */
	public static Completable addChatUser(final int chatId, final int userId) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("chat_id", chatId);
			parameters.put("user_id", userId);
			final VKRequest request = new VKRequest("messages.addChatUser", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}
	/**
	 * Edits a sent message, keeping its forwarded messages and snippets; unlike most Completables
	 * here, success is any non-error response, whatever its value.
	 */
	public static Completable editMessage(final int peerId, final int id, final String body, final ArrayList<String> attachments, final double lat, final double lng) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", peerId);
			parameters.put("message_id", id);
			parameters.put("message", body);
			parameters.put("keep_forward_messages", 1);
			parameters.put("keep_snippets", 1);
			// A null or empty list leaves "attachment" out entirely, so the edit request carries
			// no attachment parameter.
			if (attachments != null && attachments.size() > 0) {
				parameters.put("attachment", attachments);
			}
			// -1 marks a missing coordinate, and both must be set for the pair to be sent; for
			// example lat 55.7 with lng -1 sends neither value.
			if (lat != -1 && lng != -1) {
				parameters.put("lat", lat);
				parameters.put("long", lng);
			}
			final VKRequest request = new VKRequest("messages.edit", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					// The response body is logged but not inspected, so a reply that is not an
					// error always completes.
					if (!emitter.isDisposed()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}
	/**
	 * Marks messages in a conversation as read, either from start_message_id onward, by explicit
	 * ids, or both, and requires a response of exactly 1.
	 */
	public static Completable markAsRead(final int peerId, final Integer start_message_id, final Integer... ids) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", String.valueOf(peerId));
			if (start_message_id != null) {
				parameters.put("start_message_id", start_message_id);
			}
			// Calling with no ids still passes an empty varargs array, not null, so an empty
			// "message_ids" list is sent; only an explicit null array skips the parameter.
			if (ids != null) {
				parameters.put("message_ids", Arrays.asList(ids));
			}
			final VKRequest request = new VKRequest("messages.markAsRead", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Renames a multi-user chat by its chat id; the Completable fails unless the response equals
	 * 1.
	 */
	public static Completable editChat(final int id, final String title) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("chat_id", id);
			parameters.put("title", title);
			final VKRequest request = new VKRequest("messages.editChat", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Sends or clears the typing indicator for a peer; success needs a response of exactly 1.
	 */
	public static Completable setActivity(final int peerId, final boolean activity) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", String.valueOf(peerId));
			// With activity false no "type" is sent, so the request carries only peer_id.
			if (activity) {
				parameters.put("type", "typing");
			}
			final VKRequest request = new VKRequest("messages.setActivity", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Registers a device token for push notifications, using a fixed settings object that enables
	 * only message and chat notifications.
	 */
	public static Completable registerDevice(final String deviceId, final String token) {
		return Completable.create(emitter -> {
			// Every other notification kind listed is switched off; adding a kind here changes
			// what the server will push to this device.
			JSONObject settings = new JSONObject()
					.put("msg", "on")
					.put("chat", "on")
					.put("friend", "off")
					.put("friend_found", "off")
					.put("friend_accepted", "off")
					.put("reply", "off")
					.put("comment", "off")
					.put("mention", "off")
					.put("like", "off")
					.put("repost", "off")
					.put("wall_post", "off")
					.put("wall_publish", "off")
					.put("group_invite", "off")
					.put("group_accepted", "off")
					.put("event_soon", "off")
					.put("tag_photo", "off")
					.put("app_request", "off")
					.put("sdk_open", "off")
					.put("new_post", "off")
					.put("birthday", "off");
			VKParameters parameters = new VKParameters();
			parameters.put("device_id", deviceId);
			parameters.put("token", token);
			// The JSONObject itself is put as the parameter value; success requires the server to
			// answer 1.
			parameters.put("settings", settings);
			final VKRequest request = new VKRequest("account.registerDevice", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Fetches one page of a conversation's history, emitting a single list of messages and then
	 * completing.
	 */
	public static Flowable<List<VKApiMessage>> getHistory(final int peerId, final Integer count, final Integer offset) {
		return Flowable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", String.valueOf(peerId));
			if (count != null) {
				parameters.put("count", count);
			}
			if (offset != null) {
				parameters.put("offset", offset);
			}
			// rev 0 is always sent; count and offset are left out when null so the server defaults
			// apply.
			parameters.put("rev", 0);
			VKRequest request = new VKRequest("messages.getHistory", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						// When "response" or "items" is absent, optJSON returns null and the next
						// access throws a NullPointerException, which the catch turns into
						// onError.
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");
						List<VKApiMessage> messages = new ArrayList<VKApiMessage>();
						for(int i=0; i < jArray.length(); i++) {
							messages.add(new VKApiMessage(jArray.optJSONObject(i)));
						}
						// Under BackpressureStrategy.DROP the single list is dropped if the
						// subscriber has not yet requested an item when the response arrives.
						if (!emitter.isCancelled()) emitter.onNext(messages);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					// After onError the emitter reports itself cancelled, so this onComplete runs
					// only on the path where onNext was reached.
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}

	/**
	 * Loads one page of attachments of the given media type from a conversation and emits them as
	 * one VKAttachments object.
	 */
	public static Flowable<VKAttachments> getHistoryAttachments(final int peerId, final String mediaType, final Integer startFrom, final int count) {
		return Flowable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", String.valueOf(peerId));
			parameters.put("media_type", mediaType);
			if (startFrom != null) {
				parameters.put("start_from", startFrom);
			}
			// count is sent as a string, while startFrom is sent only when non-null so the first
			// page starts from the server's default position.
			parameters.put("count", String.valueOf(count));
			VKRequest request = new VKRequest("messages.getHistoryAttachments", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");

						VKAttachments attachments = new VKAttachments();
						attachments.fill(jArray);
						if (!emitter.isCancelled()) emitter.onNext(attachments);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}

	/**
	 * Chains friends.getOnline and users.get: the online ids are fetched first, users.get is
	 * started on an io thread, and the user list is delivered on the Android main thread.
	 */
	public static Flowable<List<VKApiUser>> getOnlineFriends(Integer count, Integer offset, FriendsOrder order) {
		return getOnlineFriendIds(count, offset, order)
				.observeOn(Schedulers.io())
				// With no friend online no users.get is sent, as with no ids it answers the signed-in user.
				.flatMap(ids -> ids.isEmpty() ? Flowable.<List<VKApiUser>>just(new ArrayList<>()) : getUsers(true, ids.toArray(new Integer[ids.size()])))
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Lists the members of a chat with profile fields in the nominative case, emitting one list
	 * and completing.
	 */
	public static Flowable<List<VKApiUser>> getChatUsers(final boolean useShortFields, final int chatId) {
		return Flowable.create(emitter -> {
			// The short field set drops domain, bdate and photo_200_orig; both sets keep id,
			// names, online state and the photo_100, photo_200 and photo_400_orig sizes.
			final String fields = useShortFields ? "id,first_name,last_name,sex,online,last_seen,is_friend,photo_100,photo_200,photo_400_orig,can_write_private_message" :
					"id,first_name,last_name,domain,bdate,sex,online,last_seen,is_friend,photo_100,photo_200,photo_200_orig,photo_400_orig,can_write_private_message";

			VKParameters parameters = new VKParameters();
			parameters.put("chat_id", chatId);
			parameters.put("fields", fields);
			parameters.put("name_case", "nom");
			final VKRequest request = new VKRequest("messages.getChatUsers", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiUser> users = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							users.add(new VKApiUser(arr.optJSONObject(i)));
						}
						if (!emitter.isCancelled()) emitter.onNext(users);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}

	/**
	 * Loads users by id through users.get; getOnlineFriends calls this with the short field set
	 * and guards the no-ids case itself.
	 */
	public static Flowable<List<VKApiUser>> getUsers(final boolean useShortFields, final Integer... uids) {
		return Flowable.create(emitter -> {
			final String fields = useShortFields ? "id,first_name,last_name,sex,online,last_seen,is_friend,photo_100,photo_200,photo_400_orig,can_write_private_message" :
					"id,first_name,last_name,domain,bdate,sex,online,last_seen,is_friend,photo_100,photo_200,photo_200_orig,photo_400_orig,can_write_private_message";

			VKParameters parameters = new VKParameters();
			// The varargs array is sent as a list; a single user with id 5 gives "user_ids" [5].
			parameters.put("user_ids", Arrays.asList(uids));
			parameters.put("fields", fields);
			String s = "";
			for (Integer uid : uids) {
				s += " " + uid;
			}
			final VKRequest request = new VKRequest("users.get", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						String loadedIds = "";
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiUser> users = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							users.add(new VKApiUser(arr.optJSONObject(i)));
							loadedIds += " " + users.get(users.size() - 1).getId();
						}
						if (!emitter.isCancelled()) {
							emitter.onNext(users);
						}
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}
	/**
	 * Searches one user's friends by query text, emitting a single list of users and then
	 * completing.
	 */
	public static Observable<List<VKApiUser>> searchFriends(final int uid, final String query, final Integer count, final Integer offset) {
		// The explicit cast picks the ObservableOnSubscribe overload so the lambda's emitter is
		// typed for List of VKApiUser.
		return Observable.create((ObservableOnSubscribe<List<VKApiUser>>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("user_id", uid);
			parameters.put("q", query);
			parameters.put("name_case", "nom");
			parameters.put("fields", "id,first_name,last_name,sex,online,last_seen,is_friend,photo_100,photo_200,photo_400_orig,can_write_private_message");
			if (count != null) {
				parameters.put("count", count);
			}
			if (offset != null) {
				parameters.put("offset", offset);
			}
			VKRequest request = new VKRequest("friends.search", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");
						List<VKApiUser> users = new ArrayList<>();
						for(int i=0; i < jArray.length(); i++) {
							users.add(new VKApiUser(jArray.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) emitter.onNext(users);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
					if (!emitter.isDisposed()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Loads a page of dialogs, then fills in the user profiles, then the community profiles, each
	 * on an io thread; each stage passes the same list object, so the final list has both kinds of
	 * profiles set.
	 */
	public static Observable<List<VKApiDialog>> loadDialogs(final Integer count, final Integer offset) {
		return fetchDialogs(count, offset).observeOn(Schedulers.io()).flatMap(dialogs -> {
			return fillUsers(dialogs);
		}).observeOn(Schedulers.io()).flatMap(dialogs -> {
			return fillCommunities(dialogs);
		}).observeOn(AndroidSchedulers.mainThread());
	}
	/**
	 * Searches dialogs by text, returning at most limit results with photo_100 and photo_200
	 * included.
	 */
	public static Observable<List<VkApiDialogSearch>> searchDialogs(final String q, final Integer limit) {
		return Observable.create((ObservableOnSubscribe<List<VkApiDialogSearch>>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("q", q);
			parameters.put("limit", limit);
			parameters.put("fields", "photo_100,photo_200");
			final VKRequest request = new VKRequest("messages.searchDialogs", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					List<VkApiDialogSearch> result = new ArrayList<>();
					try {
						JSONArray obj = response.json.optJSONArray("response");
						for (int i = 0; i < obj.length(); i++) {
							result.add(new VkApiDialogSearch(obj.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) {
							emitter.onNext(result);
						}
					} catch (Exception e) {
						Logger.logException(e);
						// Here a parse failure is also wrapped in ApiException, so subscribers see
						// one exception type for both server and parsing errors.
						if (!emitter.isDisposed()) emitter.onError(new ApiException(e));
					}
					if (!emitter.isDisposed()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}
	/**
	 * Loads one video by owner, video id and optional access key, succeeding with the first item
	 * returned.
	 */
	public static Single<VKApiVideo> getVideo(final int owner_id, final int video_id, final String access_key) {
		return Single.create((SingleOnSubscribe<VKApiVideo>) emitter -> {
			// Builds the video key as owner_id_video_id with an optional _key suffix; owner 1,
			// video 2 and key "abc" give "1_2_abc", and a null or empty key gives "1_2".
			final String videos = String.valueOf(owner_id) + "_" + String.valueOf(video_id) + ((access_key != null && access_key.length() > 0) ? ("_" + access_key) : "");
			VKParameters parameters = new VKParameters();
			parameters.put("videos", videos);
			parameters.put("count", 1);
			parameters.put("offset", 0);
			final VKRequest request = new VKRequest("video.get", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");
						List<VKApiVideo> videos = new ArrayList<>();
						for(int i=0; i < jArray.length(); i++) {
							videos.add(new VKApiVideo(jArray.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) {
							// An empty items array makes get(0) throw IndexOutOfBoundsException,
							// which the catch turns into onError.
							emitter.onSuccess(videos.get(0));
						}
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Sends a message with optional text, attachments and forwarded ids, succeeding with the
	 * integer the server returns in "response".
	 */
	public static Single<Integer> sendMessage(final int peerId, final int randomId, final String message, final List<String> attachments, final List<Integer> forwardMessages) {
		return Single.create((SingleOnSubscribe<Integer>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", String.valueOf(peerId));
			// A negative random id is negated, so -42 is sent as 42; Integer.MIN_VALUE has no
			// positive counterpart and stays negative when negated.
			parameters.put("random_id", randomId >= 0 ? randomId : -randomId);
			if (message != null) {
				parameters.put("message", message);
			}
			if (attachments != null && attachments.size() > 0) {
				parameters.put("attachment", attachments);
			}
			if (forwardMessages != null && forwardMessages.size() > 0) {
				parameters.put("forward_messages", forwardMessages);
			}
			final VKRequest request = new VKRequest("messages.send", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						// optInt gives 0 when "response" is missing or not numeric, so such a
						// reply still succeeds, with the value 0.
						int newId = response.json.optInt("response");
						if (!emitter.isDisposed()) emitter.onSuccess(newId);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Same request as sendMessage, taking arrays instead of lists and sending with a single
	 * attempt rather than three.
	 */
	public static Single<Integer> sendMessageArrays(final int peerId, final int randomId, final String message, final String[] attachments, final Integer[] forwardMessages) {
		return Single.create((SingleOnSubscribe<Integer>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", String.valueOf(peerId));
			parameters.put("random_id", randomId >= 0 ? randomId : -randomId);
			if (message != null) {
				parameters.put("message", message);
			}
			if (attachments != null && attachments.length > 0) {
				// Arrays are wrapped with Arrays.asList so they are passed the same way as the
				// list form in sendMessage.
				parameters.put("attachment", Arrays.asList(attachments));
			}
			if (forwardMessages != null && forwardMessages.length > 0) {
				parameters.put("forward_messages", Arrays.asList(forwardMessages));
			}
			final VKRequest request = new VKRequest("messages.send", parameters);
			request.secure = true;
			request.attempts = 1;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						int newId = response.json.optInt("response");
						if (!emitter.isDisposed()) emitter.onSuccess(newId);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Uploads a photo for a message through the SDK's upload request and succeeds with every photo
	 * object in the response array.
	 */
	public static Single<List<VKApiPhoto>> uploadMessagePhoto(final File photoFile) {
		return Single.create((SingleOnSubscribe<List<VKApiPhoto>>) emitter -> {
			final VKUploadMessagesPhotoRequest mPhotoRequest = new VKUploadMessagesPhotoRequest(photoFile);
			mPhotoRequest.secure = true;
			mPhotoRequest.attempts = 3;
			mPhotoRequest.useSystemLanguage = true;
			mPhotoRequest.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(mPhotoRequest.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiPhoto> photos = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							photos.add(new VKApiPhoto(arr.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) emitter.onSuccess(photos);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(mPhotoRequest.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}

				// Progress callbacks are only logged, with file name and byte counts; nothing
				// reaches the emitter until the upload finishes.
				@Override
				public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
					Logger.logInfo("---------- upload image ["+photoFile.getName()+"] progress_type="+progressType+": " + bytesLoaded + "/" + bytesTotal);
				}
			});
		});
	}

	/**
	 * Loads a full profile with a wide field set; a null uid leaves "user_ids" out, and only the
	 * first object of the response array is used.
	 */
	public static Single<VKApiUserFull> getUserFull(final Integer uid) {
		return Single.create((SingleOnSubscribe<VKApiUserFull>) emitter -> {
			VKParameters parameters = new VKParameters();
			if (uid != null) {
				parameters.put("user_ids", uid);
			}
			parameters.put("fields", "id,first_name,last_name,domain,sex,bdate,city,country,photo_50,photo_100," +
					"photo_100_orig,photo_200_orig,photo_200,photo_400_orig,photo_max,photo_max_orig,online,online_mobile,lists," +
					"domain,has_mobile,contacts,connections,site,education,universities,schools,can_post," +
					"can_see_all_posts,can_see_audio,can_write_private_message,status,last_seen,common_count,relation,relatives,counters");
			final VKRequest request = new VKRequest("users.get", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						JSONObject obj = arr.optJSONObject(0);
						VKApiUserFull user = new VKApiUserFull(obj);
						if (!emitter.isDisposed()) emitter.onSuccess(user);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Loads documents by their id string and succeeds with the first one parsed.
	 */
	public static Single<VKApiDocument> getDocumentById(final String docs) {
		return Single.create((SingleOnSubscribe<VKApiDocument>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("docs", docs);
			final VKRequest request = new VKRequest("docs.getById", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiDocument> result = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							result.add(new VKApiDocument(arr.optJSONObject(i)));
						}
						// An empty response array becomes an IllegalStateException, so the Single
						// fails instead of succeeding with nothing.
						if (result.size() <= 0) throw new IllegalStateException("No valid docs received");
						if (!emitter.isDisposed()) emitter.onSuccess(result.get(0));
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Requests long-poll connection data, sending the two flags as 1 or 0, and wraps the response
	 * object in a LongpollServer.
	 */
	public static Single<LongpollServer> getLongPollServer(final boolean useSsl, final boolean needPts) {
		return Single.create((SingleOnSubscribe<LongpollServer>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("use_ssl", useSsl ? 1 : 0);
			parameters.put("need_pts", needPts ? 1 : 0);
			final VKRequest request = new VKRequest("messages.getLongPollServer", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject response_obj = response.json.optJSONObject("response");
						LongpollServer server = new LongpollServer(response_obj);
						if (!emitter.isDisposed()) emitter.onSuccess(server);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Loads messages by id, reading them from the "items" array of the response object, and
	 * succeeds with the whole list.
	 */
	public static Single<List<VKApiMessage>> getMessagesById(final Integer... ids) {
		return Single.create((SingleOnSubscribe<List<VKApiMessage>>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("message_ids", Arrays.asList(ids));
			final VKRequest request = new VKRequest("messages.getById", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");
						List<VKApiMessage> messages = new ArrayList<VKApiMessage>();
						for(int i=0; i < jArray.length(); i++) {
							messages.add(new VKApiMessage(jArray.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) emitter.onSuccess(messages);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Deletes a whole conversation by peer id; the Completable fails unless the response equals 1.
	 */
	public static Completable deleteDialog(final int peerId) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("peer_id", String.valueOf(peerId));
			final VKRequest request = new VKRequest("messages.deleteDialog", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Removes a user from a multi-user chat; success requires a response of exactly 1, as in
	 * addChatUser.
	 */
	public static Completable removeChatUser(final int chatId, final int userId) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("chat_id", chatId);
			parameters.put("user_id", userId);
			final VKRequest request = new VKRequest("messages.removeChatUser", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						boolean success = response.json.optInt("response") == 1;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Copies a document into the current user's documents by owner, id and access key.
	 */
	public static Completable addDocument(final int ownerId, final int documentId, final String accessKey) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("owner_id", ownerId);
			parameters.put("doc_id", documentId);
			parameters.put("access_key", accessKey);
			final VKRequest request = new VKRequest("docs.add", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						// Any positive response counts as success here, unlike the exact-1 check
						// used by most other Completables.
						boolean success = response.json.optInt("response") > 0;
						if (!success) throw new IllegalStateException("response return false");
						if (!emitter.isDisposed()) emitter.onComplete();
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Deletes messages by id, for everyone when forAll is true, with "spam" always 0.
	 */
	public static Completable deleteMessages(final boolean forAll, final Integer... ids) {
		return Completable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("message_ids", Arrays.asList(ids));
			parameters.put("spam", 0);
			parameters.put("delete_for_all", forAll ? 1 : 0);
			final VKRequest request = new VKRequest("messages.delete", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					// The reply is not inspected, so any response that is not an error completes
					// the Completable.
					if (!emitter.isDisposed()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Lists one page of an owner's documents, emitting a single list and completing; count and
	 * offset are sent only when non-null.
	 */
	public static Flowable<List<VKApiDocument>> getDocuments(final int ownerId, final Integer count, final Integer offset) {
		return Flowable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("owner_id", ownerId);
			if (count != null) {
				parameters.put("count", count);
			}
			if (offset != null) {
				parameters.put("offset", offset);
			}
			VKRequest request = new VKRequest("docs.get", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");
						List<VKApiDocument> docs = new ArrayList<VKApiDocument>();
						for(int i=0; i < jArray.length(); i++) {
							docs.add(new VKApiDocument(jArray.optJSONObject(i)));
						}
						if (!emitter.isCancelled()) emitter.onNext(docs);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}

	/**
	 * Lists one page of friends with the full field set, emitting one list of users and then
	 * completing.
	 */
	public static Flowable<List<VKApiUser>> getFriends(final Integer count, final Integer offset, final FriendsOrder order) {
		return Flowable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			if (order != null) {
				parameters.put("order", order.getValue());
			}
			parameters.put("fields", "id,first_name,last_name,domain,bdate,sex,online,last_seen,is_friend,photo_100,photo_200,photo_200_orig,photo_400_orig,can_write_private_message");
			if (count != null) {
				parameters.put("count", count);
			}
			if (offset != null) {
				parameters.put("offset", offset);
			}
			VKRequest request = new VKRequest("friends.get", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");
						List<VKApiUser> users = new ArrayList<VKApiUser>();
						for(int i=0; i < jArray.length(); i++) {
							users.add(new VKApiUser(jArray.optJSONObject(i)));
						}
						if (!emitter.isCancelled()) emitter.onNext(users);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}

	/**
	 * Loads communities by id without extended fields, emitting one list in response order.
	 */
	public static Flowable<List<VKApiCommunity>> getCommunitiesById(final Integer... groupIds) {
		return Flowable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("group_ids", Arrays.asList(groupIds));
			parameters.put("extended", 0);
			VKRequest request = new VKRequest("groups.getById", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONArray jArray = response.json.optJSONArray("response");
						List<VKApiCommunity> communities = new ArrayList<>();
						for (int i = 0; i < jArray.length(); i++) {
							communities.add(new VKApiCommunity(jArray.optJSONObject(i)));
						}
						if (!emitter.isCancelled()) emitter.onNext(communities);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}

	/**
	 * Fetches one page of dialogs, each with message previews of up to 64 characters, and is the
	 * first stage of loadDialogs.
	 */
	private static Observable<List<VKApiDialog>> fetchDialogs(final Integer count, final Integer offset) {
		return Observable.create((ObservableOnSubscribe<List<VKApiDialog>>) emitter -> {
			VKParameters parameters = new VKParameters();
			if (count != null) {
				parameters.put("count", count);
			}
			if (offset != null) {
				parameters.put("offset", offset);
			}
			parameters.put("preview_length", 64);
			VKRequest request = new VKRequest("messages.getDialogs", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject obj = response.json.optJSONObject("response");
						JSONArray jArray = obj.optJSONArray("items");
						List<VKApiDialog> dialogs = new ArrayList<VKApiDialog>();
						for(int i=0; i < jArray.length(); i++) {
							VKApiDialog dialog = new VKApiDialog(jArray.optJSONObject(i));
							// The message type code, attachment count and forward count are
							// written onto each dialog's message before emission, so every later
							// stage already sees them.
							dialog.message.type = MessageType.typeOf(dialog.message).getCode();
							dialog.message.attachments_count = MessageType.attachmentCount(dialog.message);
							dialog.message.fwd_messages_count = MessageType.forwardCount(dialog.message);
							dialogs.add(dialog);
						}
						if (!emitter.isDisposed()) {
							emitter.onNext(dialogs);
						}
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) {
							// Parse failures are wrapped in ApiException, matching how request
							// errors are passed on.
							emitter.onError(new ApiException(e));
						}
					}
					if (!emitter.isDisposed()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) {
						emitter.onError(new ApiException(error));
					}
				}
			});
		});
	}

	/**
	 * Uploads a file as a document and succeeds with the list of documents returned; the file is
	 * not deleted afterwards.
	 */
	public static Single<List<VKApiDocument>> uploadDocument(final File mPhotoFile) {
		return Single.create((SingleOnSubscribe<List<VKApiDocument>>) emitter -> {
			VKRequest mUploadRequest = new VKUploadDocRequest(mPhotoFile);
			mUploadRequest.secure = true;
			mUploadRequest.attempts = 3;
			mUploadRequest.useSystemLanguage = true;
			mUploadRequest.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(mUploadRequest.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiDocument> documents = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							documents.add(new VKApiDocument(arr.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) emitter.onSuccess(documents);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(mUploadRequest.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Loads one user with the full field set; a null uid leaves "user_ids" out, and an empty
	 * response makes get(0) throw, which ends in onError.
	 */
	public static Single<VKApiUser> getUser(final Integer uid) {
		return Single.create((SingleOnSubscribe<VKApiUser>) emitter -> {
			VKParameters parameters = new VKParameters();
			if (uid != null) {
				parameters.put("user_ids", uid);
			}
			parameters.put("fields", "id,first_name,last_name,domain,bdate,sex,online,last_seen,is_friend,photo_100,photo_200,photo_200_orig,photo_400_orig,can_write_private_message");
			VKRequest request = new VKRequest("users.get", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiUser> users = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							users.add(new VKApiUser(arr.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) emitter.onSuccess(users.get(0));
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Fetches the ids of online friends as a plain integer list, feeding getOnlineFriends.
	 */
	private static Flowable<List<Integer>> getOnlineFriendIds(final Integer count, final Integer offset, final FriendsOrder order) {
		return Flowable.create(emitter -> {
			VKParameters parameters = new VKParameters();
			if (order != null) {
				parameters.put("order", order.getValue());
			}
			if (count != null) {
				parameters.put("count", count);
			}
			if (offset != null) {
				parameters.put("offset", offset);
			}
			VKRequest request = new VKRequest("friends.getOnline", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<Integer> ids = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							// optInt turns a non-numeric entry into 0, so such an entry appears in
							// the list as id 0.
							ids.add(arr.optInt(i));
						}
						if (!emitter.isCancelled()) emitter.onNext(ids);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isCancelled()) emitter.onError(e);
					}
					if (!emitter.isCancelled()) emitter.onComplete();
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isCancelled()) emitter.onError(new ApiException(error));
				}
			});
		}, BackpressureStrategy.DROP);
	}

	/**
	 * Loads a chat's details by chat id and wraps the response object in a VKApiChat.
	 */
	public static Single<VKApiChat> getChat(final int chatId) {
		return Single.create((SingleOnSubscribe<VKApiChat>) emitter -> {
			VKParameters parameters = new VKParameters();
			parameters.put("chat_id", chatId);
			final VKRequest request = new VKRequest("messages.getChat", parameters);
			request.secure = true;
			request.attempts = 3;
			request.useSystemLanguage = true;
			request.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					VkLogger.logVkComplete(request.methodName, response);
					try {
						JSONObject response_obj = response.json.optJSONObject("response");
						VKApiChat chat = new VKApiChat(response_obj);
						if (!emitter.isDisposed()) emitter.onSuccess(chat);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(request.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Uploads an image as graffiti, trying a resized copy first and falling back to the original
	 * file when resizeImage returns null.
	 */
	public static Single<List<VKApiDocument>> uploadGraffiti(final File photoFile) {
		return Single.create((SingleOnSubscribe<List<VKApiDocument>>) emitter -> {
			final File file = AndroidUtils.resizeImage(photoFile, 512.0);

			VKRequest mUploadRequest = new VkUploadGraffitiRequest(file == null ? photoFile : file);
			mUploadRequest.secure = true;
			mUploadRequest.attempts = 3;
			mUploadRequest.useSystemLanguage = true;
			mUploadRequest.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					// The file returned by resizeImage is deleted on both completion and error,
					// before anything else is handled; the photoFile passed in is never deleted
					// here.
					if (file != null) file.delete();
					VkLogger.logVkComplete(mUploadRequest.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiDocument> documents = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							documents.add(new VKApiDocument(arr.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) emitter.onSuccess(documents);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					if (file != null) file.delete();
					VkLogger.logVkError(mUploadRequest.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Second loadDialogs stage: collects the user ids of user dialogs, loads them in one users.get
	 * call and stores each profile on its dialog.
	 */
	private static Observable<List<VKApiDialog>> fillUsers(final List<VKApiDialog> dialogs) {
		return Observable.create((ObservableOnSubscribe<List<VKApiDialog>>) emitter -> {
			List<Integer> uids = new ArrayList<>();
			for (VKApiDialog dialog : dialogs) {
				if (dialog.isUser()) {
					// Two dialogs with the same user add that id twice; the map below keeps one
					// profile for that id, and both dialogs receive it.
					uids.add(dialog.message.user_id);
				}
			}
			if (uids.size() > 0) {
				VKParameters parameters = new VKParameters();
				parameters.put("user_ids", uids);
				parameters.put("fields", "id,first_name,last_name,sex,online,last_seen,is_friend,photo_100,photo_200,photo_400_orig,can_write_private_message");
				VKRequest request = new VKRequest("users.get", parameters);
				request.secure = true;
				request.attempts = 3;
				request.useSystemLanguage = true;
				request.executeWithListener(new VKRequest.VKRequestListener() {
					@Override
					public void onComplete(VKResponse response) {
						VkLogger.logVkComplete(request.methodName, response);
						try {
							JSONArray arr = response.json.optJSONArray("response");
							// Profiles are keyed by id so each dialog can find its user in one
							// lookup, whatever order the response returns them in.
							Map<Integer, VKApiUser> users = new HashMap<>();
							for (int i = 0; i < arr.length(); i++) {
								VKApiUser user = new VKApiUser(arr.optJSONObject(i));
								users.put(user.id, user);
							}
							for (VKApiDialog dialog : dialogs) {
								// Every dialog is assigned, including group and chat dialogs, so a
								// dialog whose user_id has no match in the response gets a null
								// user.
								dialog.user = users.get(dialog.message.user_id);
							}
							if (!emitter.isDisposed()) emitter.onNext(dialogs);
						} catch (Exception e) {
							Logger.logException(e);
							if (!emitter.isDisposed()) emitter.onError(e);
						}
						if (!emitter.isDisposed()) emitter.onComplete();
					}

					@Override
					public void onError(VKError error) {
						VkLogger.logVkError(request.methodName, error);
						if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
					}
				});
			} else {
				// With no user dialogs no request is sent and the list passes through unchanged.
				if (!emitter.isDisposed()) {
					emitter.onNext(dialogs);
					emitter.onComplete();
				}
			}
		});
	}

	/**
	 * Uploads a recorded audio message as a document and succeeds with the parsed documents.
	 */
	public static Single<List<VKApiDocument>> uploadAudioMessage(final File audioFile) {
		return Single.create((SingleOnSubscribe<List<VKApiDocument>>) emitter -> {
			VKRequest mUploadRequest = new VKUploadAudioMessageRequest(audioFile);
			mUploadRequest.secure = true;
			mUploadRequest.attempts = 3;
			mUploadRequest.useSystemLanguage = true;
			mUploadRequest.executeWithListener(new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					// The audio file is deleted only on completion, before the response is parsed;
					// on error it stays on disk.
					if (audioFile != null) audioFile.delete();
					VkLogger.logVkComplete(mUploadRequest.methodName, response);
					try {
						JSONArray arr = response.json.optJSONArray("response");
						List<VKApiDocument> docs = new ArrayList<>();
						for(int i=0; i < arr.length(); i++) {
							docs.add(new VKApiDocument(arr.optJSONObject(i)));
						}
						if (!emitter.isDisposed()) emitter.onSuccess(docs);
					} catch (Exception e) {
						Logger.logException(e);
						if (!emitter.isDisposed()) emitter.onError(e);
					}
				}

				@Override
				public void onError(VKError error) {
					VkLogger.logVkError(mUploadRequest.methodName, error);
					if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
				}
			});
		});
	}

	/**
	 * Final loadDialogs stage: loads the communities of group dialogs in one groups.getById call
	 * and stores each on its dialog.
	 */
	private static Observable<List<VKApiDialog>> fillCommunities(final List<VKApiDialog> dialogs) {
		return Observable.create((ObservableOnSubscribe<List<VKApiDialog>>) emitter -> {
			List<Integer> groupIds = new ArrayList<>();
			for (VKApiDialog dialog : dialogs) {
				if (dialog.isGroup()) {
					// Group dialogs carry a negative peer id, so it is negated into a group id;
					// user_id -123 becomes group 123.
					groupIds.add(-dialog.message.user_id);
				}
			}
			if (groupIds.size() > 0) {
				VKParameters parameters = new VKParameters();
				parameters.put("group_ids", groupIds);
				parameters.put("extended", 0);
				VKRequest request = new VKRequest("groups.getById", parameters);
				request.secure = true;
				request.attempts = 3;
				request.useSystemLanguage = true;
				request.executeWithListener(new VKRequest.VKRequestListener() {
					@Override
					public void onComplete(VKResponse response) {
						VkLogger.logVkComplete(request.methodName, response);
						try {
							JSONArray arr = response.json.optJSONArray("response");
							Map<Integer, VKApiCommunity> communities = new HashMap<>();
							for (int i = 0; i < arr.length(); i++) {
								VKApiCommunity community = new VKApiCommunity(arr.optJSONObject(i));
								communities.put(community.id, community);
							}
							for (VKApiDialog dialog : dialogs) {
								// The same negation maps a dialog back to its community id;
								// dialogs with no match, including user dialogs, get a null
								// community.
								dialog.community = communities.get(-dialog.message.user_id);
							}
							if (!emitter.isDisposed()) emitter.onNext(dialogs);
						} catch (Exception e) {
							Logger.logException(e);
							if (!emitter.isDisposed()) emitter.onError(e);
						}
						if (!emitter.isDisposed()) emitter.onComplete();
					}

					@Override
					public void onError(VKError error) {
						VkLogger.logVkError(request.methodName, error);
						if (!emitter.isDisposed()) emitter.onError(new ApiException(error));
					}
				});
			} else {
				// With no group dialogs the list is emitted and completed at once without a
				// request.
				if (!emitter.isDisposed()) {
					emitter.onNext(dialogs);
					emitter.onComplete();
				}
			}
		});
	}
}
