/*
 * Drives DeactivateAdController on a real inflated dialog_deactivate_ad layout inside a
 * Robolectric activity. controller() inflates nothing itself; it builds the controller over a
 * given layout, shows loading, then shows a TerminationReasonsResponse. A response with a question
 * becomes two answer buttons; one without becomes a radio list whose reasons can open a
 * description field; one with an error shows that error. Confirms and retries are recorded in the
 * shared `confirmed` list and `retries` counter, and tracked events are read from the log.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garletor.torg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.velvolin.data.net.responses.TerminationReasonsResponse;
import pl.velvolin.fragments.dialogs.deactivatead.DeactivateAdController;
import pl.velvolin.widgets.inputs.InputTextEdit;

/** The reasons for deactivating an ad, as the question or as the list with a description. */
@RunWith(RobolectricTestRunner.class)
public class DeactivateAdJobsTest {

    /**
     * Each confirm is recorded as "<response id> <success>", in click order.
     */
    private final List<String> confirmed = new ArrayList<>();
    /**
     * Counts calls of the retry callback.
     */
    private int retries;
    private Activity activity;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the log makes tracked() see only this test's events.
        ShadowLog.clear();
    }

    private View layout() {
        // Inflated with no parent and then set as the content view, so the views are attached and
        // clickable.
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_deactivate_ad, null);
        activity.setContentView(layout);
        return layout;
    }

    /** The first commit has no deactivate dialog, so the test hands in its host's part: the layout's screen and the confirm and retry callbacks. */
    private DeactivateAdController controller(View layout, Bundle state, TerminationReasonsResponse response) {
        // The confirm callback is a Kotlin function type, so it returns Unit.INSTANCE.
        DeactivateAdController controller = new DeactivateAdController(activity, layout, layout.findViewById(R.id.deactivateConfirm),
                (id, success) -> {
                    confirmed.add(id + " " + success);
                    return Unit.INSTANCE;
                }, () -> retries++);
        // showLoading comes before showResponse, as in the dialog. The tests check that the
        // loading progress is hidden once the response is shown.
        controller.showLoading();
        controller.showResponse(state, response);
        return controller;
    }

    private static TerminationReasonsResponse.AdTerminationReason reason(String label, boolean success, boolean withDescription) {
        TerminationReasonsResponse.AdTerminationReason reason = new TerminationReasonsResponse.AdTerminationReason();
        reason.label = label;
        reason.success = success;
        reason.withDescription = withDescription;
        return reason;
    }

    private static List<String> tracked() {
        // Tracked events are logged under the "NinjaTracker" tag as the event name followed by its
        // parameter map.
        return ShadowLog.getLogsForTag("NinjaTracker").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void theQuestionsAnswersConfirmWithTheResponseIdAndAreTracked() {
        TerminationReasonsResponse response = new TerminationReasonsResponse();
        response.id = 41;
        response.question = "Вы продали товар на Torg?";
        response.reasons.add(reason("Да, продал", true, false));
        response.reasons.add(reason("Нет", false, false));
        View layout = layout();
        controller(layout, null, response);

        // A response with a question uses the two-option layout, with the first reason's label as
        // the positive text and the second's as the negative.
        assertEquals(View.VISIBLE, layout.findViewById(R.id.twoOptionLayout).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.loadingProgress).getVisibility());
        assertEquals("Вы продали товар на Torg?", ((TextView) layout.findViewById(R.id.questionText)).getText().toString());
        layout.findViewById(R.id.positiveText).performClick();
        layout.findViewById(R.id.negativeText).performClick();
        // Both answers confirm with response id 41 and carry their own reason's success flag.
        assertEquals(List.of("41 true", "41 false"), confirmed);
        // The shown event is tracked once, when the response is shown, before either answer.
        assertEquals(List.of("deactivation_reasons_shown {reason_id=41}", "deactivation_reason_positive {reason_id=41}",
                "deactivation_reason_negative {reason_id=41}"), tracked());
    }

    @Test
    public void theChosenReasonIsKeptThroughTheStateBundleWithItsDescriptionField() {
        TerminationReasonsResponse response = new TerminationReasonsResponse();
        response.id = 42;
        response.reasons.add(reason("Продал на Torg", true, false));
        response.reasons.add(reason("Другое", false, true));
        View layout = layout();
        DeactivateAdController controller = controller(layout, null, response);
        // Without a question the reasons become a radio group, one button per reason.
        RadioGroup group = layout.findViewById(R.id.optionGroup);
        assertEquals(2, group.getChildCount());
        // The description field stays hidden until a reason with withDescription is checked.
        assertEquals(View.GONE, layout.findViewById(R.id.edtDescription).getVisibility());
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        InputTextEdit description = layout.findViewById(R.id.edtDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        description.setValue("  Передумал продавать\n");
        layout.findViewById(R.id.deactivateConfirm).performClick();
        // Confirm sends the checked reason's success flag, false for "Другое".
        assertEquals(List.of("42 false"), confirmed);

        Bundle state = new Bundle();
        // saveState stores the checked reason. A new controller given this bundle restores the
        // check, and with it the description field.
        controller.saveState(state);
        View again = layout();
        controller(again, state, response);
        RadioGroup restored = again.findViewById(R.id.optionGroup);
        assertTrue(((RadioButton) restored.getChildAt(1)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.edtDescription).getVisibility());
    }

    @Test
    public void anAdErrorIsShownInsteadOfReasonsAndTheLoadErrorOffersARetry() {
        TerminationReasonsResponse response = new TerminationReasonsResponse();
        response.error = "Объявление уже неактивно";
        response.reasons.add(reason("Продал", true, false));
        View layout = layout();
        DeactivateAdController controller = controller(layout, null, response);
        // An error wins over the reasons: the error view shows and the reason list stays hidden,
        // even though a reason was supplied.
        assertEquals(View.VISIBLE, layout.findViewById(R.id.adError).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.multipleOptionLayout).getVisibility());
        assertEquals("Объявление уже неактивно", ((TextView) layout.findViewById(R.id.adErrorMessage)).getText().toString());

        // A load error can follow a response. Its retry button calls the retry callback once per
        // click.
        controller.showLoadingError();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.loadingError).getVisibility());
        layout.findViewById(R.id.loadingRetry).performClick();
        assertEquals(1, retries);
        layout.findViewById(R.id.deactivateConfirm).performClick();
        // Confirm does nothing while the ad error is shown, so no confirmation is recorded.
        assertTrue(confirmed.isEmpty());
    }
}
