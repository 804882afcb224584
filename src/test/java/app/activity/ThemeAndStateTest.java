/*
 * Tests the theme mode picker and the saved-state plumbing behind EditorActivity. choose opens the
 * picker's popup, clicks the child whose index is the mode, and idles so the result is applied.
 * Visibility of the theme button depends on the screen qualifiers: it is shown on a large screen
 * and hidden on the default one. Choosing black through the app's own button recreates the screen
 * in the black theme. The state tests check three things: a registry provider's bundle outlives a
 * recreate, a second attach is refused, and restore and save reject bad calls with
 * IllegalStateException and NullPointerException.
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.curve.ImageEditor;
import app.savedstate.SavedStateController;
import app.savedstate.SavedStateOwner;
import app.savedstate.ViewTagIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndStateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Button themeButton(EditorActivity activity) {
        // Index 4 is the button after the four tools whose labels StartTest checks.
        return (Button) TestImages.tool(activity, 4);
    }

    private static void choose(View anchor, ThemeModePicker picker, int mode) {
        picker.showModeMenu(anchor);
        // Robolectric's shadow application records the most recently shown PopupWindow, which is
        // the one showModeMenu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(mode).performClick();
        TestImages.idle();
    }

    /**
     * The xlarge 1280 x 800 qualifiers give a large screen, where the theme button is visible.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge")
    public void aChosenThemeModeIsStoredAndShown() throws Exception {
        ActivityController<EditorActivity> controller = TestImages.start(TestImages.gradient(folder.getRoot(), 40, 30));
        EditorActivity activity = controller.get();
        Button button = themeButton(activity);
        assertEquals(View.VISIBLE, button.getVisibility());
        // A one-element array lets the anonymous EditorContext count calls, because captured
        // locals must be effectively final.
        int[] changes = {0};
        ThemeModePicker picker = new ThemeModePicker(activity, new EditorContext() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public ImageEditor getEditor() {
                return activity.getEditor();
            }

            @Override
            public void onThemeModeChanged() {
                changes[0]++;
            }
        });
        choose(button, picker, 1);
        choose(button, picker, 1);
        // Picking mode 1 a second time changes nothing, so the callback has run only once.
        assertEquals(1, changes[0]);
        // The chosen mode is stored in AppSettings and reads back as 1.
        assertEquals(1, AppSettings.getThemeMode(false));

        // The app's own button: black makes the screen come back in the black theme.
        button.performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // Idling lets the recreate that the mode change triggers run before the theme is read.
        TestImages.idle();
        TypedValue background = new TypedValue();
        // The theme is read through the controller, not through the activity reference taken
        // before the switch.
        controller.get().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertEquals(Color.BLACK, background.data);
        assertEquals("", themeButton(controller.get()).getText().toString());
    }

    @Test
    public void theThemeButtonIsHiddenOnASmallScreen() throws Exception {
        EditorActivity activity = TestImages.start(TestImages.gradient(folder.getRoot(), 4, 3)).get();
        // With the default qualifiers the screen is small, so the button is GONE rather than just
        // invisible.
        assertEquals(View.GONE, themeButton(activity).getVisibility());
    }

    @Test
    public void theRegistryStateSurvivesARecreate() throws Exception {
        ActivityController<EditorActivity> controller = org.robolectric.Robolectric.buildActivity(EditorActivity.class).setup();
        Bundle zoom = new Bundle();
        zoom.putInt("zoom", 7);
        // On recreate, the registry asks this provider for its bundle and hands it to the new
        // instance under the key "zoom".
        controller.get().getSavedStateRegistry().registerSavedStateProvider("zoom", () -> zoom);
        controller.recreate();
        EditorActivity activity = controller.get();
        // consumeRestoredStateForKey returns the bundle saved before the recreate, with 7 still in
        // it.
        assertEquals(7, activity.getSavedStateRegistry().consumeRestoredStateForKey("zoom").getInt("zoom"));
        // The editor's parent carries the activity under ViewTagIds.viewTagId.
        assertSame(activity, ((View) activity.getEditor().getParent()).getTag(ViewTagIds.viewTagId));
        // The activity already has an attached controller, so attaching a new one for the same
        // owner throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> SavedStateController.create(activity).performAttach());
    }

    @Test
    public void restoreOnceStartedAndANullBundleAreRefused() {
        // The owner needs the controller for getSavedStateRegistry, but the controller is created
        // from the owner. The array lets the owner reach the controller once it exists.
        SavedStateController[] controller = new SavedStateController[1];
        SavedStateOwner owner = new SavedStateOwner() {
            // createUnsafe builds a LifecycleRegistry without main-thread checks, starting in the
            // INITIALIZED state.
            final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }

            @Override
            public SavedStateRegistry getSavedStateRegistry() {
                return controller[0].getSavedStateRegistry();
            }
        };
        controller[0] = SavedStateController.create(owner);
        // While the owner is not yet started, restoring from a null bundle is accepted.
        controller[0].performRestore(null);
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        // Once the owner is STARTED, any restore is refused.
        assertThrows(IllegalStateException.class, () -> controller[0].performRestore(new Bundle()));
        assertThrows(NullPointerException.class, () -> controller[0].performSave(null));
    }
}
