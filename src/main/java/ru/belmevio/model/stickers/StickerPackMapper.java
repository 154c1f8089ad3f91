/*
 * Converts sticker packs between the LocalStickerPack model and RealmCommunity records. Each
 * StickerPack field, the three Archive fields and four LocalStickerPack fields are stored in a
 * RealmCommunity field. Both methods use the same pairing in opposite directions, so a field added
 * to one method must be added to the other in the matching slot.
 */
package ru.belmevio.model.stickers;

import ru.belmevio.api.model.Archive;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.model.entity.RealmCommunity;

public class StickerPackMapper {

    /**
     * Returns null for null input. Otherwise it fills a StickerPack and its Archive from the
     * record, wraps them in a LocalStickerPack, and then copies the state, the selection and the
     * added and updated times onto the wrapper.
     */
    public static LocalStickerPack toLocalStickerPack(RealmCommunity realmStickerPack) {
        if (realmStickerPack != null) {
            StickerPack sp = new StickerPack();
            sp.setPackId(realmStickerPack.getName());
            sp.setVersion(realmStickerPack.getKind());
            sp.setIndex(realmStickerPack.getMemberCount());
            sp.setTitle(realmStickerPack.getScreenName());
            sp.setThumb(realmStickerPack.getDescription());
            sp.setColor(realmStickerPack.getSite());
            sp.setCount(realmStickerPack.getStatus());
            sp.setCategories(realmStickerPack.getPhoto50());
            sp.setTags(realmStickerPack.getPhoto100());
            // The archive's type, link and thumbs come from photo200, photoMax and photoBig, the
            // same fields fromLocalStickerPack writes them to.
            Archive archive = new Archive();
            archive.setType(realmStickerPack.getPhoto200());
            archive.setLink(realmStickerPack.getPhotoMax());
            archive.setThumbs(realmStickerPack.getPhotoBig());
            sp.setArchive(archive);

            LocalStickerPack lsp = new LocalStickerPack(sp);
            lsp.setState(realmStickerPack.getLevel());
            lsp.setSelected(realmStickerPack.isClosed());
            lsp.setAddedTime(realmStickerPack.getStartDate());
            lsp.setUpdatedTime(realmStickerPack.getEndDate());
            return lsp;
        }
        return null;
    }

    /**
     * Always returns a new record. localStickerPack, its sticker pack and that pack's archive are
     * dereferenced directly, so none of them may be null.
     */
    public static RealmCommunity fromLocalStickerPack(LocalStickerPack localStickerPack) {
        RealmCommunity realmStickerPack = new RealmCommunity();
        realmStickerPack.setNameText(localStickerPack.getStickerPack().getPackId());
        realmStickerPack.setKind(localStickerPack.getStickerPack().getVersion());
        realmStickerPack.setMemberCount(localStickerPack.getStickerPack().getIndex());
        realmStickerPack.setScreenName(localStickerPack.getStickerPack().getTitle());
        realmStickerPack.setDescription(localStickerPack.getStickerPack().getThumb());
        realmStickerPack.setSite(localStickerPack.getStickerPack().getColor());
        realmStickerPack.setStatus(localStickerPack.getStickerPack().getCount());
        realmStickerPack.setPhoto50(localStickerPack.getStickerPack().getCategories());
        realmStickerPack.setPhoto100(localStickerPack.getStickerPack().getTags());
        realmStickerPack.setPhoto200(localStickerPack.getStickerPack().getArchive().getType());
        realmStickerPack.setPhotoMax(localStickerPack.getStickerPack().getArchive().getLink());
        realmStickerPack.setPhotoBig(localStickerPack.getStickerPack().getArchive().getThumbs());
        // The wrapper's own state, selection and times go into level, closed, startDate and
        // endDate, the same fields toLocalStickerPack reads them from.
        realmStickerPack.setLevel(localStickerPack.getState());
        realmStickerPack.setClosed(localStickerPack.isSelected());
        realmStickerPack.setStartDate(localStickerPack.getAddedTime());
        realmStickerPack.setEndDate(localStickerPack.getUpdatedTime());
        return realmStickerPack;
    }
}
