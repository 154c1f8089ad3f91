package ru.belmevio.testing;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vk.sdk.api.model.VKApiUser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import ru.belmevio.R;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.utils.Navigator;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the attachment tests, on top of UiSteps. Frames come at the frame rate (ShadowChoreographer paused),
 * so endless animations (the dots of a message being sent, the recording pulse) do not keep a full idle running.
 */
public final class AttachmentSteps {

    private AttachmentSteps() {
    }

    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Idles until the condition holds, failing the test when UiSteps.idleUntil gives up. */
    public static void await(BooleanSupplier condition) {
        UiSteps.await("the condition", condition);
    }

    /** Opens the conversation with a user as the dialogs list does, and returns its fragment. */
    public static BaseDialogFragment openConversation(int userId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openUserDialog(host, new VKApiUser(new JSONObject("{\"id\":" + userId + ",\"first_name\":\"A\",\"last_name\":\"B\"}")), null, null);
        Activity screen = UiSteps.open(shadowOf(host).getNextStartedActivity());
        UiSteps.idleFor(300);
        return (BaseDialogFragment) ((android.support.v7.app.AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Installs an app that handles this action for this MIME type and these URI schemes (gallery, file picker, browser). */
    public static void installHandler(String action, String type, String... schemes) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("handler." + Math.abs((action + type + String.join(",", schemes)).hashCode()), "Handler");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    public static <T extends View> List<T> findAll(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(findAll(((ViewGroup) root).getChildAt(i), cls));
        }
        return out;
    }

    public static <T extends View> T scrollTo(RecyclerView list, Class<T> cls) {
        return scrollTo(list, cls, view -> true);
    }

    /** Scrolls the list up from its end, as a user would, until a view of this class that passes the check is shown. */
    public static <T extends View> T scrollTo(RecyclerView list, Class<T> cls, Predicate<T> check) {
        for (int p = list.getAdapter().getItemCount() - 1; p >= 0; p--) {
            list.scrollToPosition(p);
            UiSteps.idleFor(100);
            for (T view : findAll(list, cls)) {
                if (check.test(view)) return view;
            }
        }
        throw new AssertionError("no such " + cls.getSimpleName() + " in the list");
    }

    /** Taps the item with this title in the popup menu on screen. */
    public static void clickMenuItem(int title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findAll(popup.getContentView(), ListView.class).get(0);
        String wanted = RuntimeEnvironment.getApplication().getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (wanted.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                UiSteps.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    public static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip() == null ? null : String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
