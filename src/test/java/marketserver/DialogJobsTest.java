/*
 * Shows SimpleDialogFragment and PhotoDetailsDialogFragment in a test activity and checks that
 * their clicks reach listener interfaces with the right index or position. ListeningActivity
 * implements every listener and records what it hears. AskingFragment implements only the positive
 * listener and is set as the dialog's target, which shows the target is asked before the activity
 * and that the dialog survives recreation. Each dialog is shown through the fragment manager, and
 * idleMain must run before it exists.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garletor.torg.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.velvolin.fragments.dialogs.simple.NegativeListener;
import pl.velvolin.fragments.dialogs.simple.NeutralListener;
import pl.velvolin.fragments.dialogs.simple.PositiveListener;
import pl.velvolin.fragments.dialogs.simple.SimpleDialogFragment;
import pl.velvolin.fragments.postad.dialogs.PhotoDetailsDialogFragment;
import pl.velvolin.fragments.postad.dialogs.PhotoDetailsDialogFragment.PhotoAction;

/** The simple dialog built by its Builder and the photo details dialog, their clicks reaching their listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest extends MarketHost {

    /** The first commit has no screen that hears the negative and neutral buttons or the photo options, so the test hands in that host. */
    public static class ListeningActivity extends AppCompatActivity implements PositiveListener, NegativeListener, NeutralListener,
            PhotoDetailsDialogFragment.PhotoActionListener {
        /**
         * Entries are the button kind and index, or the photo action and position.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat alert dialogs find the
            // attributes they need.
            setTheme(R.style.MarketTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPositiveClick(int index) {
            heard.add("positive " + index);
        }

        @Override
        public void onNegativeClick(int index) {
            heard.add("negative " + index);
        }

        @Override
        public void onNeutralClick(int index) {
            heard.add("neutral " + index);
        }

        @Override
        public void onPhotoAction(String fileName, PhotoAction action, int position) {
            // The enum's name and the position give entries such as "Rotate 2".
            heard.add(action + " " + position);
        }
    }

    /** The first commit has no fragment that asks for a simple dialog, so the test hands in one: it hears the positive click before its activity. */
    public static class AskingFragment extends Fragment implements PositiveListener {
        /**
         * The indices of the positive clicks this fragment received.
         */
        final List<Integer> heard = new ArrayList<>();

        @Override
        public void onPositiveClick(int index) {
            heard.add(index);
        }
    }

    private ListeningActivity host() {
        return Robolectric.buildActivity(ListeningActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs the pending show transaction, so the dialog exists before it is
     * fetched.
     */
    private AlertDialog shown() {
        idleMain();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theBuiltDialogShowsItsTextsAndEachButtonReachesTheActivityWithTheIndex() {
        ListeningActivity activity = host();
        SimpleDialogFragment.Builder builder = new SimpleDialogFragment.Builder()
                .setTitle("Удалить объявление?").setMessageRes(R.string.changes_saved)
                .setPositiveButton("Да").setNegativeButtonRes(R.string.cancel).setNeutralButton("Позже").setIndex(7);
        // A fresh dialog is shown for each button, because every click dismisses the dialog it was
        // on.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            builder.create().show(activity.getSupportFragmentManager(), "ask");
            AlertDialog dialog = shown();
            // The message and negative texts come from string resources, and the title and the
            // other buttons from plain strings.
            assertEquals("Изменения сохранены", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals("Да", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Отмена", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(which).performClick();
            idleMain();
            assertFalse(dialog.isShowing());
        }
        // All three buttons report the index 7 set on the Builder.
        assertEquals(List.of("positive 7", "negative 7", "neutral 7"), activity.heard);
    }

    @Test
    public void theTargetFragmentHearsBeforeTheActivityAndTheBuilderSurvivesRecreation() {
        // The controller is kept so the activity can be recreated later.
        ActivityController<ListeningActivity> controller = Robolectric.buildActivity(ListeningActivity.class).setup();
        ListeningActivity activity = controller.get();
        AskingFragment asking = new AskingFragment();
        // commitNow adds the fragment at once, so it is in the manager before the dialog targets
        // it.
        activity.getSupportFragmentManager().beginTransaction().add(asking, "asking").commitNow();
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder().setTitle("Отправить?").setPositiveButton("Да").setIndex(2).create();
        dialogFragment.setTargetFragment(asking, 0);
        dialogFragment.show(activity.getSupportFragmentManager(), "ask");
        idleMain();

        // After recreation the dialog fragment is restored by the fragment manager and rebuilds
        // its dialog with the same texts and index.
        activity = controller.recreate().get();
        idleMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
        // The fragment is looked up again because recreation replaces the instance that was added.
        AskingFragment again = (AskingFragment) activity.getSupportFragmentManager().findFragmentByTag("asking");
        assertEquals(List.of(2), again.heard);
        // The target fragment took the click, so the activity heard nothing.
        assertTrue(activity.heard.isEmpty());
    }

    @Test
    public void thePhotoOptionsReachTheListenerWithThePhotosPosition() {
        ListeningActivity activity = host();
        // Photo position 2 gives a list of three options. Item 1 is Rotate and item 2 is
        // SetAsMain, as the final assertion shows.
        PhotoDetailsDialogFragment.newInstance(2).show(activity.getSupportFragmentManager(), "photo");
        ListView options = (ListView) shown().findViewById(android.R.id.list);
        assertEquals(3, options.getAdapter().getCount());
        options.performItemClick(null, 1, 1);
        PhotoDetailsDialogFragment.newInstance(2).show(activity.getSupportFragmentManager(), "photo");
        ((ListView) shown().findViewById(android.R.id.list)).performItemClick(null, 2, 2);
        PhotoDetailsDialogFragment.newInstance(0).show(activity.getSupportFragmentManager(), "photo");
        ListView mainPhoto = (ListView) shown().findViewById(android.R.id.list);
        // For position 0 the list has one option fewer, and its first item is Delete.
        assertEquals(2, mainPhoto.getAdapter().getCount());
        mainPhoto.performItemClick(null, 0, 0);
        idleMain();
        assertEquals(List.of("Rotate 2", "SetAsMain 2", "Delete 0"), activity.heard);
    }
}
