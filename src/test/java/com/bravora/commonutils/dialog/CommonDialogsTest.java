/*
 * Drives the library's dialogs, list fragments and toast on a Robolectric FragmentActivity,
 * records what their listeners receive in mEvents and compares the recorded sequence with the
 * expected one. Plain dialogs are shown and clicked directly through their button fields. Fragment
 * dialogs are shown through the activity's fragment manager, and the main looper is idled so the
 * transaction and dialog creation run. Their RecyclerView is then measured and laid out by hand so
 * rows exist as children to click. recorder builds the tip-dialog listener that logs confirm,
 * cancel and dismiss together with the dismiss flag.
 */
package com.bravora.commonutils.dialog;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs hand the user's choice to the caller's listener, the way the setting and device
 * screens wire them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialogsTest {

    private FragmentActivity mActivity;
    /**
     * JUnit creates a new instance of the class for each test, so this list starts empty in every
     * test and collects only that test's events.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it can show dialogs and
        // commit fragment transactions.
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void alertDialogButtonClosesAndReportsConfirmById() {
        final AlertDialog dialog = new AlertDialog(mActivity);
        dialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                // The listener learns which button was pressed only from the view id, so
                // POSITIVE_ID maps to confirm and any other id to other.
                mEvents.add(v.getId() == CommonDialog.POSITIVE_ID ? "confirm" : "other");
            }
        });
        dialog.show();
        dialog.confirmBtn.performClick();
        // The confirm click closes the dialog, which is why it is shown again before the cancel
        // click.
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.cancelBtn.performClick();
        assertEquals(Arrays.asList("confirm", "other"), mEvents);
        // The cancel button carries NEGATIVE_ID, so a caller can tell the two buttons apart by id
        // alone.
        assertEquals(CommonDialog.NEGATIVE_ID, dialog.cancelBtn.getId());
    }

    @Test
    public void tipDialogReportsWhetherConfirmClosedIt() {
        CommonTipDialog dialog = new CommonTipDialog(mActivity);
        dialog.setClickListener(recorder());
        dialog.show();
        dialog.mConfirmBtn.performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.mCancelBtn.performClick();

        // Back closes it too, reported as not confirmed; a second dismiss reports nothing.
        dialog.show();
        dialog.onBackPressed();
        dialog.dismiss();
        // Confirm gives confirm then dismiss:true. Cancel gives cancel then dismiss:false. Back
        // adds one dismiss:false. The extra dismiss() adds nothing, so the list holds exactly five
        // entries.
        assertEquals(Arrays.asList("confirm", "dismiss:true", "cancel", "dismiss:false", "dismiss:false"), mEvents);
    }

    @Test
    public void checkDialogsKeepTheTickForTheCaller() {
        CommonCheckDialog tip = new CommonCheckDialog(mActivity);
        // Starts unticked, with the two drawables for the ticked and unticked states. One tap on
        // the check row must turn the state to true.
        tip.setChecked(false, android.R.drawable.checkbox_on_background, android.R.drawable.checkbox_off_background);
        tip.show();
        tip.findViewById(com.bravora.commonutils.R.id.dialog_check_ll).performClick();
        assertTrue(tip.getChecked());

        CheckAlertDialog alert = new CheckAlertDialog(mActivity);
        alert.setChecked(true);
        // CheckAlertDialog is never shown, yet its check row is found and clicked, so its content
        // view is in place from construction. The tap flips the preset true to false.
        alert.findViewById(com.bravora.commonutils.R.id.dialog_check_ll).performClick();
        assertFalse(alert.getChecked());
    }

    @Test
    public void inputDialogHandsOverTheText() {
        CommonInputDialog dialog = new CommonInputDialog(mActivity);
        dialog.setOnClickListener(new CommonInputDialog.OnClickListener() {
            @Override
            public void onComplete(String content) {
                mEvents.add("complete:" + content);
            }

            @Override
            public void onCancel() {
                mEvents.add("cancel");
            }
        });
        dialog.show();
        // Text put straight into the EditText is what the confirm click must pass to onComplete.
        // Exactly one event is expected, with no cancel.
        dialog.mInputEt.setText("My tone");
        dialog.mConfirmBtn.performClick();
        assertEquals(Arrays.asList("complete:My tone"), mEvents);
    }

    @Test
    public void listDialogReportsKeysAndStaysOpenForSwitchRows() {
        final ListDialogFragment fragment = new ListDialogFragment();
        final List<ListDialogFragment.ItemInfo> picked = new ArrayList<>();
        fragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                picked.add(itemInfo);
            }
        });
        // Row 0 is the content item with key 50 and row 1 the switch item that starts checked. The
        // order of the adds is the order of the list children clicked below.
        fragment.addContentItem("50HZ", "50");
        fragment.addSwitchItem("Alarm push", android.R.drawable.ic_lock_idle_alarm, true);
        fragment.show(mActivity.getSupportFragmentManager(), "ListDialogFragment");
        // Runs the pending show transaction so the dialog exists before getDialog() is used.
        shadowOf(Looper.getMainLooper()).idle();

        androidx.recyclerview.widget.RecyclerView list = fragment.getDialog().findViewById(com.bravora.commonutils.R.id.dialog_list_rv);
        // Measures and lays out the list so its rows are bound as child views that getChildAt can
        // return.
        layout(list);
        list.getChildAt(1).performClick();
        // the tap flips the switch before the listener hears of it
        assertFalse(picked.get(0).isChecked());
        // A tap on a switch row leaves the dialog open.
        assertTrue(fragment.getDialog().isShowing());
        // The earlier reference now reads true, so updateSwitchItem changes the same ItemInfo
        // object the listener was handed.
        fragment.updateSwitchItem("Alarm push", true);
        assertTrue(picked.get(0).isChecked());

        list.getChildAt(0).performClick();
        // A content row click closes the dialog. Idling lets the removal finish, after which the
        // fragment is gone from the manager under its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", picked.get(1).getItemKey());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("ListDialogFragment"));
    }

    @Test
    public void bottomListMultipleModeHandsOverTickedRowsUnderItsTag() {
        BottomListDialog dialog = new BottomListDialog();
        final List<Object> result = new ArrayList<>();
        dialog.setSelectedListener(new BottomListDialog.SelectedListener() {
            @Override
            public void onSelected(String identifier, List<Integer> indexes) {
                result.add(identifier);
                result.add(indexes);
            }
        });
        List<BottomListDialog.ItemInfo> items = new ArrayList<>();
        for (String day : new String[]{"Mon", "Tue", "Wed"}) {
            BottomListDialog.ItemInfo info = new BottomListDialog.ItemInfo();
            info.setText(day);
            items.add(info);
        }
        items.get(2).setSelected(true);
        // Wed is preset as ticked. In MODE_MULTIPLE the tap below ticks Mon as well, leaving
        // indexes 0 and 2 ticked.
        dialog.addItems(items, BottomListDialog.MODE_MULTIPLE);
        dialog.show(mActivity.getSupportFragmentManager(), "copy_week");
        shadowOf(Looper.getMainLooper()).idle();

        androidx.recyclerview.widget.RecyclerView list = dialog.getDialog().findViewById(com.bravora.commonutils.R.id.dialog_list_rv);
        layout(list);
        list.getChildAt(0).performClick();
        // The confirm click hands over the tag the dialog was shown under and the ticked indexes,
        // here copy_week with [0, 2].
        dialog.getDialog().findViewById(CommonDialog.POSITIVE_ID).performClick();
        assertEquals(Arrays.asList("copy_week", Arrays.asList(0, 2)), result);
    }

    @Test
    public void alertToastTextOnlyHidesTheIcon() {
        AlertToast toast = AlertToast.makeText(mActivity, "Saved", android.widget.Toast.LENGTH_SHORT);
        // Text alone leaves the icon gone, and setting an image makes it visible. getImageView is
        // the same view as the one inside the toast's own layout.
        assertEquals(View.GONE, toast.getImageView().getVisibility());
        toast.setImageResource(android.R.drawable.ic_dialog_info);
        assertEquals(View.VISIBLE, toast.getImageView().getVisibility());
        assertSame(toast.getImageView(), toast.getView().findViewById(com.bravora.commonutils.R.id.toast_image_iv));
    }

    /**
     * Logs each callback as a string so a test can assert the exact order of confirm, cancel and
     * dismiss calls, with the isConfirm flag included.
     */
    private CommonTipDialog.ClickListener recorder() {
        return new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                mEvents.add("confirm");
            }

            @Override
            public void cancel(View view) {
                mEvents.add("cancel");
            }

            @Override
            public void dismiss(boolean isConfirm) {
                mEvents.add("dismiss:" + isConfirm);
            }
        };
    }

    /**
     * A width of exactly 1080 and a height of at most 1920 give the list a frame, so the rows
     * these tests add are laid out as children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
