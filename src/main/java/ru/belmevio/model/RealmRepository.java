package ru.belmevio.model;

import android.util.SparseArray;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUser;

import io.a.b_2;
import io.a.r;
import io.a.u;
import io.realm.ax;
import io.realm.bg;
import io.realm.bj;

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
 * Every method does its work inside the lambda, with a handle opened and closed within that one
 * run, so no handle is kept between calls or shared between methods.
 */
public class RealmRepository {
    public static b_2 saveCommunity(VKApiCommunity community) {
        return b_2.a(emitter -> {
            try {
                // Starts as null so the finally block closes only a handle that was actually
                // obtained; if ax.m() throws, nothing is closed and the outer catch forwards the
                // exception.
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    realm.c(CommunityEntity.fromVkCommunity(community));
                    realm.c();
                    // The success signal is sent only when emitter.b() is false, the same check
                    // that guards the error path, so a run that has already signalled is not
                    // signalled again.
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    // The outer catch also covers this close, so an exception thrown while closing
                    // is forwarded as an error too.
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                // Any exception from opening, writing or closing ends here and is forwarded under
                // the same emitter.b() check instead of being thrown out of the lambda.
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 saveUser(VKApiUser user) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    realm.c(User.fromVkUser(user));
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 saveSticker(String key, File path) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    AuthToken token = new AuthToken();
                    token.setId(key);
                    token.setType("sticker");
                    // Stored as an absolute path because loadDocumentId looks records up by the
                    // absolute form of its argument.
                    token.setFilePath(path.getAbsolutePath());
                    // Milliseconds, the same unit touchDocument writes, so sorting by "date"
                    // compares like with like.
                    token.setDate(System.currentTimeMillis());
                    realm.c(token);
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 saveLink(String key, String url) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    // The lookup key goes into the url field and the actual url into value;
                    // loadLink searches the "url" field with the same key, so both sides must keep
                    // this pairing.
                    realm.c(new RealmLink().setUrl(key).setValue(url).setDate(System.currentTimeMillis() / 1000));
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 replaceUserIndex(List<VKApiUser> users, boolean replace) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    // This branch runs before any new row is written, so it only acts on rows
                    // stored before this call; with replace false, existing rows stay and matching
                    // ones are overwritten or added.
                    if (replace) {
                        realm.a(RealmUser.class).b().a();
                    }
                    for (int i = 0; i < users.size(); i++) {
                        // The list position i is handed to the mapper together with the user, so
                        // the order of users decides what is stored for each.
                        RealmUser realmUser = RealmUser.fromVkUser(i, users.get(i));
                        realm.c(realmUser);
                    }
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 saveChat(StateBag bag) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    realm.c(KeyValueSet.fromPersistentMap(bag));
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 saveDialogs(VKApiDialog... dialogs) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    // An empty varargs call writes nothing but still completes.
                    for (VKApiDialog dialog : dialogs) {
                        realm.c(RealmDialog.fromVkDialog(dialog));
                    }
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 appendStickerPacks(LocalStickerPack... stickers) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    // new packs are numbered after the ones already stored
                    int index = (int) realm.a(RealmCommunity.class).a();
                    for (LocalStickerPack local : stickers) {
                        // The counter is written into each pack before it is mapped, so the value
                        // travels with the stored record.
                        local.setState(index++);
                        realm.c(StickerPackMapper.fromLocalStickerPack(local));
                    }
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<SparseArray<StateBag>> loadChats() {
        return r.a((u<SparseArray<StateBag>>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    bg<KeyValueSet> dialogs = realm.a(KeyValueSet.class).b();
                    SparseArray<StateBag> result = new SparseArray<>();
                    for (KeyValueSet item : dialogs) {
                        StateBag bag = KeyValueSet.toPersistentMap(item);
                        // SparseArray keeps one entry per key, so if two stored sets share an id
                        // the later one in iteration order replaces the earlier.
                        result.put(bag.getId(), bag);
                    }
                    if (!emitter.b()) {
                        emitter.a(result);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<List<LocalStickerPack>> loadStickerPacks() {
        return r.a((u<List<LocalStickerPack>>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    // Highest local_index comes first, the reverse of the order in which
                    // appendStickerPacks hands out values.
                    bg<RealmCommunity> communities = realm.a(RealmCommunity.class)
                            .a("local_index", bj.DESCENDING);
                    List<LocalStickerPack> packs = new ArrayList<>();
                    for (RealmCommunity community : communities) {
                        LocalStickerPack pack = StickerPackMapper.toLocalStickerPack(community);
                        // Records the mapper cannot turn into a pack are dropped instead of
                        // failing the whole load.
                        if (pack != null) {
                            packs.add(pack);
                        }
                    }
                    if (!emitter.b()) {
                        emitter.a(packs);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<List<PathPair>> loadRecentStickers() {
        return r.a((u<List<PathPair>>) (emitter) -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    bg<AuthToken> tokens = realm.a(AuthToken.class).a("type", "sticker").a("date", bj.DESCENDING);
                    // only the most recent stickers are returned
                    List<AuthToken> items;
                    // Records are in "date" order, newest first, so keeping the head of the list
                    // keeps the most recently saved or touched stickers.
                    if (tokens.size() > 24)
                        items = tokens.subList(0, 23);
                    else
                        items = tokens;
                    List<PathPair> result = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        AuthToken token = items.get(i);
                        File file = new File(token.getFilePath());
                        // Records whose file has since been removed from disk are skipped, so the
                        // result can be shorter than the number of stored records.
                        if (file.exists()) {
                            // Source and target are the same stored file; nothing is copied.
                            result.add(new PathPair().setSource(file).setTarget(file));
                        }
                    }
                    if (!emitter.b()) {
                        emitter.a(result);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<StateBag> loadChat(int index) {
        return r.a((u<StateBag>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    KeyValueSet value = realm.a(KeyValueSet.class)
                            .a("id", Integer.valueOf(index)).c();
                    StateBag bag = KeyValueSet.toPersistentMap(value);
                    if (!emitter.b()) {
                        emitter.a(bag);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<String> loadDocumentId(File path) {
        return r.a((u<String>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    // A relative File is resolved against the process working directory before
                    // comparison, so it must resolve to the same path that was saved.
                    AuthToken item = realm.a(AuthToken.class).a("file_path", path.getAbsolutePath()).c();
                    // No match is an error, not an empty result, so subscribers must handle
                    // NoSuchElementException.
                    if (item == null) {
                        throw new NoSuchElementException("Document is missing");
                    }
                    if (!emitter.b()) {
                        emitter.a(item.getId());
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<StoredValue> loadLink(String key) {
        return r.a((u<StoredValue>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    RealmLink link = realm.a(RealmLink.class).a("url", key).c();
                    StoredValue value = RealmLink.toPersistent(link);
                    if (!emitter.b()) {
                        emitter.a(value);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<Pair<List<VKApiUser>, List<VKApiUser>>> loadFriends(boolean onlyActive) {
        return r.a((u<Pair<List<VKApiUser>, List<VKApiUser>>>) emitter -> {
            try {
                Pair<List<VKApiUser>, List<VKApiUser>> pair = new Pair<>();
                // Declared outside the inner try so the pair can be completed after either branch.
                List<VKApiUser> contacts = null;
                ax realm = null;
                try {
                    realm = ax.m();
                    if (onlyActive) {
                        // Only users matching both flags are kept, sorted by first_name from A to
                        // Z.
                        bg<User> friends = realm.a(User.class)
                                .a("is_friend", Boolean.valueOf(true))
                                .a("online", Boolean.valueOf(true))
                                .a("first_name", bj.ASCENDING);
                        List<VKApiUser> items = new ArrayList<>();
                        for (User user : friends) {
                            VKApiUser remote = User.toVkUser(user);
                            items.add(remote);
                        }
                        pair.setFirst(items);
                    } else {
                        bg<User> friends = realm.a(User.class)
                                .a("is_friend", Boolean.valueOf(true))
                                .a("first_name", bj.ASCENDING);
                        List<VKApiUser> items = new ArrayList<>();
                        for (User user : friends) {
                            VKApiUser remote = User.toVkUser(user);
                            items.add(remote);
                        }
                        pair.setFirst(items);
                        bg<RealmUser> users = realm.a(RealmUser.class)
                                .a("index", 8).a("index", bj.ASCENDING);
                        contacts = new ArrayList<>();
                        for (RealmUser user : users) {
                            VKApiUser remote = RealmUser.toVkUser(user);
                            contacts.add(remote);
                        }
                    }
                    // contacts is filled only in the else branch, so when onlyActive is true the
                    // second element of the pair is null rather than an empty list.
                    pair.setSecond(contacts);
                    if (!emitter.b()) {
                        emitter.a(pair);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 deleteStickerPack(String id) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    RealmCommunity community = realm.a(RealmCommunity.class).a("id", id).c();
                    // If no pack has this id the lookup yields null and this call throws; the
                    // error goes to the emitter like any other.
                    community.aB();
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 replaceUsers(List<VKApiUser> items, boolean replace) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    if (replace) {
                        // Same ordering rule as in replaceUserIndex: only rows stored before this
                        // call are affected.
                        realm.a(User.class).b().a();
                    }
                    for (VKApiUser dialog : items) {
                        User user = User.fromVkUser(dialog);
                        realm.c(user);
                    }
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 saveStickerPacks(LocalStickerPack... stickers) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    for (LocalStickerPack local : stickers) {
                        realm.c(StickerPackMapper.fromLocalStickerPack(local));
                    }
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<VKApiUser> loadCurrentUser() {
        // The current user id is read when this method is called, not when the returned source is
        // subscribed to.
        return loadUser(VkMessageHelper.getCurrentUserId());
    }

    public static r<VKApiUser> loadUser(int id) {
        return r.a((u<VKApiUser>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    User user = realm.a(User.class)
                            .a("id", Integer.valueOf(id)).c();
                    VKApiUser result = User.toVkUser(user);
                    if (!emitter.b()) {
                        emitter.a(result);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 touchDocument(String id) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    AuthToken token = realm.a(AuthToken.class).a("id", id).c();
                    // A missing id is reported as an error instead of creating a new record.
                    if (token == null) {
                        throw new NoSuchElementException("Document is missing");
                    }
                    // Refreshing the date in milliseconds moves this document to the front of
                    // loadRecentStickers, which sorts on the same field.
                    token.setDate(System.currentTimeMillis());
                    realm.c(token);
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static b_2 replaceDialogs(List<VKApiDialog> items, boolean replace) {
        return b_2.a(emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    realm.b();
                    if (replace) {
                        // Same ordering rule: the replace step happens before the new dialogs are
                        // written.
                        realm.a(RealmDialog.class).b().a();
                    }
                    for (VKApiDialog dialog : items) {
                        RealmDialog dbDialog = RealmDialog.fromVkDialog(dialog);
                        realm.c(dbDialog);
                    }
                    realm.c();
                    if (!emitter.b()) {
                        emitter.w_();
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<List<VKApiDialog>> loadDialogs() {
        return r.a((u<List<VKApiDialog>>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    bg<RealmDialog> dialogs = realm.a(RealmDialog.class).a("date", bj.DESCENDING);
                    List<VKApiDialog> items = new ArrayList<>();
                    // Dialogs are sorted by "date" newest first; entries the mapper returns null
                    // for are left out.
                    for (RealmDialog dialog : dialogs) {
                        VKApiDialog localDialog = RealmDialog.toVkDialog(dialog);
                        if (localDialog != null) {
                            items.add(localDialog);
                        }
                    }
                    if (!emitter.b()) {
                        emitter.a(items);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<VKApiCommunity> loadCommunity(int id) {
        return r.a((u<VKApiCommunity>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    CommunityEntity communityEntity = realm.a(CommunityEntity.class)
                            .a("id", Integer.valueOf(id)).c();
                    VKApiCommunity community = CommunityEntity.toVkCommunity(communityEntity);
                    if (!emitter.b()) {
                        emitter.a(community);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }

    public static r<VKApiDialog> loadDialog(int chatId) {
        return r.a((u<VKApiDialog>) emitter -> {
            try {
                ax realm = null;
                try {
                    realm = ax.m();
                    RealmDialog dialog = realm.a(RealmDialog.class)
                            .a("chat_id", Integer.valueOf(chatId)).c();
                    VKApiDialog localDialog = RealmDialog.toVkDialog(dialog);
                    if (!emitter.b()) {
                        emitter.a(localDialog);
                    }
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } catch (Exception error) {
                if (!emitter.b()) {
                    emitter.a(error);
                }
            }
        });
    }
}
