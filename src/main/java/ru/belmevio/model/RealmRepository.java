/*
 * Stores and reads back VK communities, users, dialogs, sticker packs, sticker files, link
 * previews and per-chat state in the default Realm, with each operation returned as an RxJava
 * Completable or Single. No database work starts until subscription. Each run then opens its own
 * Realm instance on the subscribing thread, works inside it and closes it in a finally block.
 * Writes happen inside one transaction, and reads convert managed rows to plain types before the
 * instance closes. Several methods share the sticker records: saveSticker writes them,
 * touchDocument refreshes their timestamp, loadRecentStickers orders by it and loadDocumentId
 * finds them by path.
 */
package ru.belmevio.model;

import android.util.SparseArray;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.PathPair;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.entity.CommunityEntity;
import ru.belmevio.model.entity.RealmCommunity;
import ru.belmevio.model.entity.RealmDialog;
import ru.belmevio.model.entity.RealmLink;
import ru.belmevio.model.entity.RealmUser;
import ru.belmevio.model.entity.KeyValueSet;
import ru.belmevio.model.entity.AuthToken;
import ru.belmevio.model.entity.User;
import ru.belmevio.model.stickers.StickerPackMapper;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.model.persistant.StoredValue;
import ru.belmevio.utils.types.Pair;

/**
 * Holds only static factory methods and no fields, so each returned stream can be subscribed more
 * than once, and every subscription repeats its database work from the start.
 */
public class RealmRepository {
    /**
     * Inserts or overwrites one community row built by CommunityEntity.fromVkCommunity.
     * copyToRealmOrUpdate replaces a row with the same primary key instead of failing on it, so
     * saving the same community twice leaves a single row.
     */
    public static Completable saveCommunity(VKApiCommunity community) {
        return Completable.create(emitter -> {
            try {
                // Starts as null so the finally block closes only a handle that was actually
                // obtained; if Realm.getDefaultInstance() throws, nothing is closed and the outer catch forwards the
                // exception.
                Realm realm = null;
                try {
                    // The instance is obtained inside the subscription, so it belongs to the
                    // thread that subscribes and must be closed on that same thread, which the
                    // finally block does.
                    realm = Realm.getDefaultInstance();
                    // Realm rejects writes made outside beginTransaction and commitTransaction,
                    // and other instances see nothing of this write until the commit.
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(CommunityEntity.fromVkCommunity(community));
                    realm.commitTransaction();
                    // The success signal is sent only when emitter.isDisposed() is false, the same check
                    // that guards the error path, so a run that has already signalled is not
                    // signalled again.
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                // Any exception from opening, writing or closing ends here and is forwarded under
                // the same emitter.isDisposed() check instead of being thrown out of the lambda.
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Follows the same write path as saveCommunity, for one user built by User.fromVkUser into the
     * table that loadUser, loadCurrentUser and loadFriends read.
     */
    public static Completable saveUser(VKApiUser user) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(User.fromVkUser(user));
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Records a sticker file under key as an AuthToken of type "sticker", which is the type
     * loadRecentStickers filters on.
     */
    public static Completable saveSticker(String key, File path) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    AuthToken token = new AuthToken();
                    token.setId(key);
                    token.setType("sticker");
                    // The absolute path is stored because loadDocumentId matches on the exact
                    // absolute path, so a relative File that names the same file still finds this
                    // record.
                    token.setFilePath(path.getAbsolutePath());
                    // Stored in milliseconds since the epoch. loadRecentStickers sorts on this
                    // value and touchDocument refreshes it in the same unit, so all three must
                    // keep milliseconds for the order to hold.
                    token.setDate(System.currentTimeMillis());
                    realm.copyToRealmOrUpdate(token);
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Caches an image url for a link, keyed by the link url itself, which is the field loadLink
     * queries on.
     */
    public static Completable saveLink(String key, String url) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Unlike the sticker timestamps, this date is in whole seconds: a clock
                    // reading of 5,500 ms is stored as 5, with the fraction dropped by integer
                    // division.
                    realm.copyToRealmOrUpdate(new RealmLink().withUrl(key).withImageUrl(url).withDate(System.currentTimeMillis() / 1000));
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Writes the given users into the RealmUser table, optionally clearing that table first, all
     * inside one transaction.
     */
    public static Completable replaceUserIndex(List<VKApiUser> users, boolean replace) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // With replace true, the deletion and the inserts commit together, so other
                    // readers see either the old set or the new one. With replace false, rows
                    // whose primary key matches are overwritten and all other rows stay.
                    if (replace) {
                        realm.where(RealmUser.class).findAll().deleteAllFromRealm();
                    }
                    for (int i = 0; i < users.size(); i++) {
                        // The loop counter is passed along with each user, so entries are numbered
                        // 0, 1, 2 and so on in list order. A list of 20 users gives numbers 0
                        // through 19.
                        RealmUser realmUser = RealmUser.fromVkUser(i, users.get(i));
                        realm.copyToRealmOrUpdate(realmUser);
                    }
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Stores one chat's state bag as a KeyValueSet row, overwriting the row with the same key.
     * loadChat and loadChats read these rows back.
     */
    public static Completable saveChat(StateBag bag) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(KeyValueSet.fromPersistentMap(bag));
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Upserts any number of dialogs in one transaction without removing existing ones. A call with
     * no arguments still opens and commits an empty transaction and then completes.
     */
    public static Completable saveDialogs(VKApiDialog... dialogs) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    for (VKApiDialog dialog : dialogs) {
                        realm.copyToRealmOrUpdate(RealmDialog.fromVkDialog(dialog));
                    }
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Adds sticker packs after the ones already stored, giving each a running number that starts
     * past the largest stored local_index.
     */
    public static Completable appendStickerPacks(LocalStickerPack... stickers) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    // Realm write transactions exclude one another, so reading the maximum inside
                    // this transaction keeps two concurrent appends from starting at the same
                    // number.
                    realm.beginTransaction();
                    // new packs are numbered after the ones already stored
                    Number maxIndex = realm.where(RealmCommunity.class).max("local_index");
                    // max returns null on an empty table, so numbering starts at 0. Otherwise it
                    // continues one past the maximum: a stored maximum of 4 and three new packs
                    // give 5, 6 and 7.
                    int index = maxIndex == null ? 0 : maxIndex.intValue() + 1;
                    for (LocalStickerPack local : stickers) {
                        // The post-increment hands out the current number and then advances it.
                        // The number is set on the caller's own pack objects before mapping, so
                        // the passed-in packs change as a side effect.
                        local.setState(index++);
                        realm.copyToRealmOrUpdate(StickerPackMapper.fromLocalStickerPack(local));
                    }
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Reads every stored chat state and returns the bags keyed by each bag's own id.
     */
    public static Single<SparseArray<StateBag>> loadChats() {
        return Single.create((SingleOnSubscribe<SparseArray<StateBag>>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    RealmResults<KeyValueSet> dialogs = realm.where(KeyValueSet.class).findAll();
                    SparseArray<StateBag> result = new SparseArray<>();
                    for (KeyValueSet item : dialogs) {
                        StateBag bag = KeyValueSet.toPersistentMap(item);
                        // SparseArray.put replaces an existing key, so if two rows convert to bags
                        // with the same id, the one iterated later wins.
                        result.put(bag.getId(), bag);
                    }
                    if (!emitter.isDisposed()) {
                        // The bags are built while the Realm is still open, since managed rows can
                        // no longer be read once the instance is closed.
                        emitter.onSuccess(result);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Returns stored sticker packs with the highest local_index first, so packs numbered last by
     * appendStickerPacks come first.
     */
    public static Single<List<LocalStickerPack>> loadStickerPacks() {
        return Single.create((SingleOnSubscribe<List<LocalStickerPack>>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    RealmResults<RealmCommunity> communities = realm.where(RealmCommunity.class)
                            .findAllSorted("local_index", Sort.DESCENDING);
                    List<LocalStickerPack> packs = new ArrayList<>();
                    for (RealmCommunity community : communities) {
                        LocalStickerPack pack = StickerPackMapper.toLocalStickerPack(community);
                        // Rows that StickerPackMapper.toLocalStickerPack returns as null are
                        // dropped, so the list can be shorter than the table.
                        if (pack != null) {
                            packs.add(pack);
                        }
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(packs);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Returns sticker files whose records are among the 24 newest by timestamp and whose files
     * still exist on disk.
     */
    public static Single<List<PathPair>> loadRecentStickers() {
        return Single.create((SingleOnSubscribe<List<PathPair>>) (emitter) -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    // The strings "type" and "date" are Realm field names resolved at runtime.
                    // Renaming those fields on the entity without updating these strings makes the
                    // query throw.
                    RealmResults<AuthToken> tokens = realm.where(AuthToken.class).equalTo("type", "sticker").findAllSorted("date", Sort.DESCENDING);
                    // only the most recent stickers are returned
                    List<AuthToken> items;
                    // subList keeps the first 24 rows of the newest-first results. For example, 30
                    // records keep rows 0 through 23.
                    if (tokens.size() > 24)
                        items = tokens.subList(0, 24);
                    else
                        items = tokens;
                    List<PathPair> result = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        AuthToken token = items.get(i);
                        File file = new File(token.getFilePath());
                        // Records whose file is gone are skipped, not deleted. With 24 records and
                        // 3 missing files the list has 21 entries, and older records past the cut
                        // are not used to fill the gap.
                        if (file.exists()) {
                            // Source and target of each pair are the same file.
                            result.add(new PathPair().setSource(file).setTarget(file));
                        }
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Looks up one chat state by its integer id and converts it with KeyValueSet.toPersistentMap.
     * When no row has that id, null is what gets passed to that converter.
     */
    public static Single<StateBag> loadChat(int index) {
        return Single.create((SingleOnSubscribe<StateBag>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    KeyValueSet value = realm.where(KeyValueSet.class)
                            .equalTo("id", Integer.valueOf(index)).findFirst();
                    StateBag bag = KeyValueSet.toPersistentMap(value);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(bag);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Finds the id under which saveSticker stored a file, matching on the file's absolute path.
     */
    public static Single<String> loadDocumentId(File path) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    AuthToken item = realm.where(AuthToken.class).equalTo("file_path", path.getAbsolutePath()).findFirst();
                    if (item == null) {
                        // A missing record is thrown instead of emitted, since a Single cannot
                        // emit an empty result. The finally block closes the Realm first, and then
                        // the outer catch passes the exception to onError.
                        throw new NoSuchElementException("Document is missing");
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(item.getId());
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Reads the cached link stored by saveLink for this url. When none exists,
     * RealmLink.toPersistent receives null.
     */
    public static Single<StoredValue> loadLink(String key) {
        return Single.create((SingleOnSubscribe<StoredValue>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    RealmLink link = realm.where(RealmLink.class).equalTo("url", key).findFirst();
                    StoredValue value = RealmLink.toPersistent(link);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(value);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Returns friends in the first slot and, only when onlyActive is false, stored contacts in the
     * second.
     */
    public static Single<Pair<List<VKApiUser>, List<VKApiUser>>> loadFriends(boolean onlyActive) {
        return Single.create((SingleOnSubscribe<Pair<List<VKApiUser>, List<VKApiUser>>>) emitter -> {
            try {
                Pair<List<VKApiUser>, List<VKApiUser>> pair = new Pair<>();
                // Stays null on the onlyActive path, so callers get null there as the second
                // value, not an empty list.
                List<VKApiUser> contacts = null;
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    if (onlyActive) {
                        // Both conditions must hold, so an offline friend is left out. The results
                        // are ordered by first_name ascending.
                        RealmResults<User> friends = realm.where(User.class)
                                .equalTo("is_friend", Boolean.valueOf(true))
                                .equalTo("online", Boolean.valueOf(true))
                                .findAllSorted("first_name", Sort.ASCENDING);
                        List<VKApiUser> items = new ArrayList<>();
                        for (User user : friends) {
                            VKApiUser remote = User.toVkUser(user);
                            items.add(remote);
                        }
                        pair.setFirst(items);
                    } else {
                        RealmResults<User> friends = realm.where(User.class)
                                .equalTo("is_friend", Boolean.valueOf(true))
                                .findAllSorted("first_name", Sort.ASCENDING);
                        List<VKApiUser> items = new ArrayList<>();
                        for (User user : friends) {
                            VKApiUser remote = User.toVkUser(user);
                            items.add(remote);
                        }
                        pair.setFirst(items);
                        // Keeps RealmUser rows whose index is below 8, lowest first.
                        // replaceUserIndex passes each user's list position when it writes these
                        // rows.
                        RealmResults<RealmUser> users = realm.where(RealmUser.class)
                                .lessThan("index", 8).findAllSorted("index", Sort.ASCENDING);
                        contacts = new ArrayList<>();
                        for (RealmUser user : users) {
                            VKApiUser remote = RealmUser.toVkUser(user);
                            contacts.add(remote);
                        }
                    }
                    // Runs after either branch, so the second value is always assigned, either
                    // null or the contacts list.
                    pair.setSecond(contacts);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(pair);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Deletes the sticker pack row whose string id equals id.
     */
    public static Completable deleteStickerPack(String id) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    RealmCommunity community = realm.where(RealmCommunity.class).equalTo("id", id).findFirst();
                    // deleteFromRealm is only allowed inside a write transaction, which is why it
                    // comes after beginTransaction and before the commit.
                    community.deleteFromRealm();
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Works like replaceUserIndex, but on the User table that loadUser and loadFriends read, and
     * without numbering. With replace true, every stored user is removed before the inserts,
     * friend or not.
     */
    public static Completable replaceUsers(List<VKApiUser> items, boolean replace) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    if (replace) {
                        realm.where(User.class).findAll().deleteAllFromRealm();
                    }
                    for (VKApiUser dialog : items) {
                        User user = User.fromVkUser(dialog);
                        realm.copyToRealmOrUpdate(user);
                    }
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Upserts packs as given. Unlike appendStickerPacks, it does not call setState, so no new
     * running numbers are assigned.
     */
    public static Completable saveStickerPacks(LocalStickerPack... stickers) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    for (LocalStickerPack local : stickers) {
                        realm.copyToRealmOrUpdate(StickerPackMapper.fromLocalStickerPack(local));
                    }
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * The id comes from VkMessageHelper.getCurrentUserId() when this method is called, not when
     * the returned Single is subscribed.
     */
    public static Single<VKApiUser> loadCurrentUser() {
        return loadUser(VkMessageHelper.getCurrentUserId());
    }

    /**
     * Looks up a user by integer id and converts it with User.toVkUser before the Realm closes.
     * When no user has that id, null is what gets passed to that converter.
     */
    public static Single<VKApiUser> loadUser(int id) {
        return Single.create((SingleOnSubscribe<VKApiUser>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    User user = realm.where(User.class)
                            .equalTo("id", Integer.valueOf(id)).findFirst();
                    VKApiUser result = User.toVkUser(user);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Moves a sticker record to the front of loadRecentStickers by setting its timestamp to the
     * current time in milliseconds.
     */
    public static Completable touchDocument(String id) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // The token found here is managed by this open instance, so setDate changes
                    // the stored row directly inside the transaction.
                    AuthToken token = realm.where(AuthToken.class).equalTo("id", id).findFirst();
                    if (token == null) {
                        // Throwing before commitTransaction means the new date is never committed.
                        // The exception reaches onError through the outer catch.
                        throw new NoSuchElementException("Document is missing");
                    }
                    token.setDate(System.currentTimeMillis());
                    realm.copyToRealmOrUpdate(token);
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Works like replaceUsers, for dialogs: an optional wipe of every dialog row, then upserts,
     * all in one commit.
     */
    public static Completable replaceDialogs(List<VKApiDialog> items, boolean replace) {
        return Completable.create(emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    if (replace) {
                        realm.where(RealmDialog.class).findAll().deleteAllFromRealm();
                    }
                    for (VKApiDialog dialog : items) {
                        RealmDialog dbDialog = RealmDialog.fromVkDialog(dialog);
                        realm.copyToRealmOrUpdate(dbDialog);
                    }
                    realm.commitTransaction();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Returns stored dialogs with the newest date first, dropping any that RealmDialog.toVkDialog
     * returns as null.
     */
    public static Single<List<VKApiDialog>> loadDialogs() {
        return Single.create((SingleOnSubscribe<List<VKApiDialog>>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    RealmResults<RealmDialog> dialogs = realm.where(RealmDialog.class).findAllSorted("date", Sort.DESCENDING);
                    List<VKApiDialog> items = new ArrayList<>();
                    for (RealmDialog dialog : dialogs) {
                        VKApiDialog localDialog = RealmDialog.toVkDialog(dialog);
                        if (localDialog != null) {
                            items.add(localDialog);
                        }
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(items);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Looks up a community by integer id, reading the rows that saveCommunity writes.
     */
    public static Single<VKApiCommunity> loadCommunity(int id) {
        return Single.create((SingleOnSubscribe<VKApiCommunity>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    CommunityEntity communityEntity = realm.where(CommunityEntity.class)
                            .equalTo("id", Integer.valueOf(id)).findFirst();
                    VKApiCommunity community = CommunityEntity.toVkCommunity(communityEntity);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(community);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }

    /**
     * Matches on chat_id and takes the first row found, then converts it with
     * RealmDialog.toVkDialog before the Realm closes.
     */
    public static Single<VKApiDialog> loadDialog(int chatId) {
        return Single.create((SingleOnSubscribe<VKApiDialog>) emitter -> {
            try {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    RealmDialog dialog = realm.where(RealmDialog.class)
                            .equalTo("chat_id", Integer.valueOf(chatId)).findFirst();
                    VKApiDialog localDialog = RealmDialog.toVkDialog(dialog);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(localDialog);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        });
    }
}
