/*
 * Loads sticker packs from a raw JSON resource chosen by category and delivers them through an
 * RxJava Single. Nothing runs until subscription, and the work then happens on the subscribing
 * thread unless a scheduler is applied. readRawResource turns the resource into text, and each
 * non-null array element becomes a StickerPack.
 */
package ru.belmevio.stuff;

import android.content.Context;
import android.content.res.Resources;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ru.belmevio.R;
import ru.belmevio.api.model.StickerPack;

public class StickerPackLoader {

    public static Single<List<StickerPack>> loadPacks(Context context, String category) {
        // Results and errors are emitted only while the subscriber has not disposed.
        return Single.create((SingleOnSubscribe<List<StickerPack>>) emitter -> {
            try {
                int resourceId = -1;

                // A category other than these five leaves resourceId at -1, so openRawResource
                // throws and Single.create passes that exception to onError.
                switch (category) {
                    case "favourite":
                        resourceId = R.raw.favourite;
                        break;

                    case "animals":
                        resourceId = R.raw.animals;
                        break;

                    case "others":
                        resourceId = R.raw.others;
                        break;

                    case "memes":
                        resourceId = R.raw.memes;
                        break;

                    case "celebs":
                        resourceId = R.raw.celebs;
                        break;
                }

                List<StickerPack> packs = new ArrayList<>();
                String asset = readRawResource(context.getResources(), resourceId);
                JSONArray array = new JSONArray(asset);
                for (int i = 0, size = array.length(); i < size; i++) {
                    // JSON null entries are skipped, so the list can be shorter than the array.
                    if (!array.isNull(i)) {
                        StickerPack pack = new StickerPack(array.optJSONObject(i));
                        packs.add(pack);
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(packs);
                }
            } catch (JSONException exception) {
                if (!emitter.isDisposed()) {
                    emitter.onError(exception);
                }
            }
        });
    }

    /**
     * Reads the whole resource as UTF-8 in 1024-char chunks. A read failure is only printed and
     * the text read so far is returned; an empty result then makes the JSONArray parse throw
     * JSONException.
     */
    private static String readRawResource(Resources resources, int resId) {
        InputStream stream = resources.openRawResource(resId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }
}
