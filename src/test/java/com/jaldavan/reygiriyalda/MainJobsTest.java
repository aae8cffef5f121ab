/*
 * Drives MainActivity as a user would, after the real start-up chain run through AppHost against a
 * backend started from this test's own copy of the data file, and checks both the screen and
 * SplashActivity's static fields. Every test calls startBackend before startMain, because that
 * call sets SplashActivity.mainlinks, which start-up needs. openList clicks id_company and follows
 * the CompanyActivity that main starts. rows lays the list out so its child views exist. search
 * waits until the please-wait dialog is replaced by another dialog.
 */
package com.jaldavan.reygiriyalda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 7 on MainActivity, reached through the start-up. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends BackendTestBase {
    @Test
    public void choosingALaboratoryFromTheFilteredList() throws Exception {
        startBackend();
        MainActivity main = startMain();
        CompanyActivity list = openList(main);
        // The unmodified data file yields three laboratories.
        assertEquals(3, rows(list).getAdapter().getItemCount());

        ((EditText) list.findViewById(R.id.id_search)).setText("GOLD");
        // Measured and laid out again after the text change, so child 0 is the one row the filter
        // left.
        RecyclerView rows = rows(list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Gold Assay Lab", ((TextView) rows.getChildAt(0).findViewById(R.id.name_company)).getText());
        rows.getChildAt(0).performClick();

        assertTrue(list.isFinishing());
        assertEquals("Gold Assay Lab", text(main, R.id.id_title));
        assertEquals("آدرس: Shiraz, Zand Street", text(main, R.id.id_address));
        assertEquals("تلفن گویا: 07132334455", text(main, R.id.id_phonegoya));
        // BackendTestBase resets branchCode to "0" before each test, so "103" can only have come
        // from the clicked row's branch.
        assertEquals("103", SplashActivity.branchCode);
        assertEquals("Gold Assay Lab", SplashActivity.reygiri_name);
    }

    @Test
    public void theListClosesOnBackAndOnHome() throws Exception {
        startBackend();
        MainActivity main = startMain();
        CompanyActivity list = openList(main);
        list.onBackPressed();
        assertTrue(list.isFinishing());
        list = openList(main);
        assertTrue(list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(list.isFinishing());
    }

    @Test
    public void anEmptyListClosesAtOnce() throws Exception {
        // Each lab line that follows a newline becomes a "# lab" line, which BackendServer skips
        // as a comment, so getcompany.php answers with an empty list.
        startBackend("\nlab\t", "\n# lab\t");
        assertTrue(openList(startMain()).isFinishing());
    }

    @Test
    public void lookingUpAResultShowsItWithTheEnvelopeAndLaboratory() throws Exception {
        startBackend();
        MainActivity main = startMain();
        // A laboratory must be chosen first; without one the app only warns (see lookUpWarnings).
        choose(main, 0);

        Dialog result = search(main, "1001");

        assertEquals(List.of("شماره پاکت : 1001", "آزمایشگاه عیارسنجی مرکزی", "عیــار : 750", "تایید"),
                AppHost.texts(result.getWindow().getDecorView()));
        // The please-wait dialog has to be dismissed once the reply arrives, not just covered by
        // the result dialog.
        assertFalse(SplashActivity.dialog_wait.isShowing());
    }

    @Test
    public void lookUpWarnings() throws Exception {
        startBackend();
        MainActivity main = startMain();
        // pressSearch rather than search, since search asserts that a please-wait dialog is
        // showing; here the warning is expected as the latest dialog right after the click.
        pressSearch(main, "1001");
        assertEquals("لطفا آزمایشگاه مورد نظرتان را انتخاب نمایید", warning(ShadowDialog.getLatestDialog()));

        choose(main, 0);
        // These two numbers get different replies from the data file, each mapped to its own
        // warning. warning() also closes each one, so no earlier dialog is showing when the next
        // search starts.
        assertEquals("کد ری شما حاضر نمی باشد", warning(search(main, "1002")));
        assertEquals("اطلاعات نامعتبر می باشد", warning(search(main, "2001")));

        // An empty envelope number must open no dialog at all, which is checked by the latest
        // dialog staying the same object.
        Dialog last = ShadowDialog.getLatestDialog();
        pressSearch(main, "");
        assertSame(last, ShadowDialog.getLatestDialog());

        // With the backend stopped the request fails, yet search still requires the please-wait
        // dialog, so the request is sent and its failure then reported.
        backend.stop();
        assertEquals(List.of("درخواست انجام نشد. لطفا دوباره تلاش کنید.", "تایید"),
                AppHost.texts(search(main, "1001").getWindow().getDecorView()));
    }

    @Test
    public void theMakersLinkOpensItsPage() throws Exception {
        startBackend();
        MainActivity main = startMain();
        main.findViewById(R.id.id_yaldasoft).performClick();

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://maker.example", page.getDataString());
    }

    @Test
    public void aSecondBackPressLeaves() throws Exception {
        startBackend();
        MainActivity main = startMain();
        // The first back press only warns with a toast; the second one finishes.
        main.onBackPressed();
        assertEquals("برای خروج دوباره کلیک کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static MainActivity startMain() throws Exception {
        return (MainActivity) AppHost.startUp(AppHost.launch());
    }

    private static CompanyActivity openList(MainActivity main) throws Exception {
        // follow waits until main starts an activity, then builds it under Robolectric. The cast
        // fails if main opens nothing.
        main.findViewById(R.id.id_company).performClick();
        return (CompanyActivity) AppHost.follow(main);
    }

    /** The list's rows, laid out as the screen shows them. */
    private static RecyclerView rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.companyRecycler);
        // A RecyclerView creates its row views only during layout; without this measure and
        // layout, getChildAt returns null. 480×800 only has to hold the rows these tests check.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    private static void choose(MainActivity main, int row) throws Exception {
        rows(openList(main)).getChildAt(row).performClick();
    }

    /** Types the envelope number and presses the search button. */
    private static void pressSearch(MainActivity main, String envelope) {
        ((EditText) main.findViewById(R.id.id_search)).setText(envelope);
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its label: findViewsWithText matches views whose text contains
        // the string, and the first match in tree order is clicked.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.search),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Searches for an envelope number and returns the dialog shown once the please-wait one goes. */
    private static Dialog search(MainActivity main, String envelope) throws Exception {
        pressSearch(main, envelope);
        // Captured before waiting so that await can tell when a different dialog has become the
        // latest.
        Dialog wait = SplashActivity.dialog_wait;
        assertTrue(wait.isShowing());
        // await gives up after 400 rounds of 25 ms without failing by itself.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != wait);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        return shown;
    }

    /** The warning's text; its id_ok closes it. */
    private static String warning(Dialog warning) {
        // Read before id_ok is clicked, since that click dismisses the dialog.
        String text = text(warning.getWindow().getDecorView(), R.id.id_matn);
        warning.findViewById(R.id.id_ok).performClick();
        assertFalse(warning.isShowing());
        return text;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
