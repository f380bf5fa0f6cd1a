/*
 * Drives the identity-verification screens end to end against the server from Backend.start.
 * open() starts at the chooser, taps one choice and builds the screen it launched. Pickers started
 * for a result are built from the captured intent, and their result is handed back with
 * receiveResult, as the framework would do. The photo step uses the folders named by the
 * meng.gallery.dir and meng.oss.dir properties, and clearSettings removes those properties after
 * each test. confirm waits for a dialog by its text, and certificate asks the server what it now
 * stores for the user.
 */
package com.oblefen.meng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.srx.widget.PullToLoadView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrueNameIdentifyActivityTest {

    /**
     * System properties are shared by the whole process, so without clearing them a later test
     * would still see this test's temporary folders.
     */
    @After
    public void clearSettings() {
        System.clearProperty("meng.gallery.dir");
        System.clearProperty("meng.oss.dir");
    }

    /** A passport holder's form: the country and school picked, the photo uploaded, then pending. */
    @Test
    public void aStudentVerificationGoesFromTheFormThroughTheUploadToPending() throws IOException {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000002");
        File gallery = Files.createTempDirectory("gallery").toFile();
        // A 160 by 100 bitmap is written as card.png, which leaves the gallery folder holding just
        // this one PNG for the photo step.
        Bitmap photo = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(gallery, "card.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("meng.gallery.dir", gallery.getPath());
        System.setProperty("meng.oss.dir", Files.createTempDirectory("oss").toString());
        MyIdentifierActivity form = open(R.id.iv_student, MyIdentifierActivity.class);
        // Waits until the form has called findCertificate and the latest dialog exists and is
        // closed. Only then are the fields filled in.
        Backend.until(() -> server.calls().stream().anyMatch(c -> c.path.equals("api/mine/findCertificate")) && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) form.findViewById(R.id.et_name)).setText("Lee Ming");
        form.findViewById(R.id.lin_card_type).performClick();
        // Item 2 of the card-type sheet is the choice that the passport-style number E12345678
        // belongs to.
        chooseSheetItem(2);
        ((EditText) form.findViewById(R.id.et_card_number)).setText("E12345678");
        form.findViewById(R.id.lin_nationality).performClick();
        // The picker was started for a result, so its intent comes from the for-result queue and
        // the picker activity is built from it by hand.
        Intent toNations = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectNationActivity nations = Robolectric.buildActivity(SelectNationActivity.class, toNations).setup().get();
        // The nation list is the first child of the indexable layout. tapRow lays it out so that
        // its rows exist before the click.
        tapRow((RecyclerView) ((ViewGroup) nations.findViewById(R.id.indexableLayout)).getChildAt(0), "日本");
        // Handing the picker's result code and intent back to the form delivers the choice, which
        // then shows in tv_nationality.
        shadowOf(form).receiveResult(toNations, shadowOf(nations).getResultCode(), shadowOf(nations).getResultIntent());
        form.findViewById(R.id.lin_select_school).performClick();
        Intent toSchools = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectSchoolActivity schools = Robolectric.buildActivity(SelectSchoolActivity.class, toSchools).setup().get();
        // Schools arrive in a pull-to-load list, so tapRow keeps polling until the wanted row has
        // loaded.
        tapRow(((PullToLoadView) schools.findViewById(R.id.pullToLoadView)).getRecyclerView(), "同济大学");
        shadowOf(form).receiveResult(toSchools, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("日本", ((TextView) form.findViewById(R.id.tv_nationality)).getText().toString());
        assertEquals("同济大学", ((TextView) form.findViewById(R.id.tv_school)).getText().toString());
        // Every field except the photo is filled, yet submit is still disabled.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());

        form.findViewById(R.id.iv_head).performClick();
        // Choosing item 2 of the photo sheet starts the upload. Submit becomes enabled only after
        // it finishes, which is why the next line waits.
        chooseSheetItem(2);
        Backend.until(() -> form.findViewById(R.id.btn_submit).isEnabled());
        form.findViewById(R.id.btn_submit).performClick();
        // The success dialog has to be confirmed before the form finishes.
        confirm("认证资料提交成功\n示例平台会在最短时间内审核通过！");
        assertTrue(form.isFinishing());
        // State 1 is now stored locally, on the server's user, and on the certificate.
        // certificate() reads the certificate back through the API using the user's token.
        assertEquals(1, PreferencesUtil.getUser(form).getCertificate_state());
        assertEquals(1, server.users.get("13800000002").get("certificate_state").getAsInt());
        JsonObject certificate = certificate(server, form);
        assertEquals(1, certificate.get("state").getAsInt());
        assertEquals("同济大学", certificate.get("school_name").getAsString());
        assertEquals("日本", certificate.get("country_name").getAsString());
        assertEquals("E12345678", certificate.get("id_card").getAsString());
        // The uploaded photo is served under the server's oss/meng-user/student_card/ path, so the
        // stored file URL starts with it.
        assertTrue(certificate.get("student_card_file").getAsString().startsWith(server.url() + "oss/meng-user/student_card/"));
    }

    /** A failed certificate comes back to the form; RegexUtil's rules decide whether it may be sent again. */
    @Test
    public void aFailedCertificateIsSentAgainOnlyWithARealIdNumber() throws IOException {
        // This user's certificate has failed, so the form opens with the failure dialog and with
        // submit already enabled.
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000003");
        MyIdentifierActivity form = open(R.id.iv_student, MyIdentifierActivity.class);
        confirm("认证失败，请及时修改！");
        EditText number = form.findViewById(R.id.et_card_number);
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        String[] wrong = {
                "110105200108100039", // check character
                "310104199902290022", // 29 February of a common year
                "011105200108100034", // address code
                "110105209901010014", // born in the future
                "11010520010810003"}; // length
        // Each wrong number must disable submit. The number itself is passed as the assertion
        // message, so a failure names the id that broke the rule.
        for (String id : wrong) {
            number.setText(id);
            assertFalse(id, form.findViewById(R.id.btn_submit).isEnabled());
        }
        // This is the common-year number from the list with 2000 in place of 1999. 2000 is
        // divisible by 400, so it is a leap year and 29 February exists.
        number.setText("310104200002290022");
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());

        form.findViewById(R.id.btn_submit).performClick();
        confirm("认证资料提交成功\n示例平台会在最短时间内审核通过！");
        // The last recorded call must be createCertificate, so a resubmission after a failure goes
        // through the create path.
        BackendServer.Call sent = server.calls().get(server.calls().size() - 1);
        assertEquals("api/mine/createCertificate", sent.path);
        JsonObject certificate = certificate(server, form);
        assertEquals(1, certificate.get("state").getAsInt());
        assertEquals("310104200002290022", certificate.get("id_card").getAsString());
        // No photo was uploaded again, so the certificate keeps the student card file the server
        // already held.
        assertEquals(server.url() + "oss/meng-user/student_card/2024-03-01/blurred.jpg", certificate.get("student_card_file").getAsString());
    }

    /** The member offer's ID verification: a number bound to another user is refused, then the VIP cards. */
    @Test
    public void anIdCardVerificationLeadsToTheVipOffer() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000002");
        CardIdentifyActivity card = open(R.id.iv_vip, CardIdentifyActivity.class);
        ((EditText) card.findViewById(R.id.et_name)).setText("Lee Ming");
        ((EditText) card.findViewById(R.id.et_card)).setText("110105194912|1002X");
        // The number contains a character that is neither a digit nor the final X, so submit stays
        // disabled.
        assertFalse(card.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) card.findViewById(R.id.et_card)).setText("11010519491231002X");
        // The server refuses this number as already bound to another user. The toast appears and
        // the screen stays open.
        card.findViewById(R.id.btn_submit).performClick();
        Backend.until(() -> "身份证已经被绑定使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());

        ((EditText) card.findViewById(R.id.et_card)).setText("440304200001011239");
        // A free number succeeds: the screen finishes and starts BuyVipCardActivity.
        card.findViewById(R.id.btn_submit).performClick();
        Backend.until(card::isFinishing);
        assertEquals(BuyVipCardActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // onlycard_certificate_state becomes 2 both locally and on the server, and the server's
        // user record takes the accepted id number.
        assertEquals(2, PreferencesUtil.getUser(card).getOnlycard_certificate_state());
        JsonObject user = server.users.get("13800000002");
        assertEquals(2, user.get("onlycard_certificate_state").getAsInt());
        assertEquals("440304200001011239", user.get("id_card").getAsString());
    }

    /** The verification chooser, as the personal centre opens it; tapping CHOICE opens the next screen. */
    private static <T extends Activity> T open(int choice, Class<T> screen) {
        TrueNameIdentifyActivity chooser = Robolectric.buildActivity(TrueNameIdentifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrueNameIdentifyActivity.class)).setup().get();
        // choice is a view id on the chooser. As the tests assert, iv_student leads to
        // MyIdentifierActivity and iv_vip leads to CardIdentifyActivity.
        chooser.findViewById(choice).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The next screen is built from the exact intent the chooser sent, so any extras it set
        // are kept.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Taps item which, counting from 1, of the latest dialog's sheet. The items sit two ViewGroups
     * below the content frame, as in the settings test.
     */
    private static void chooseSheetItem(int which) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup items = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        items.getChildAt(which - 1).performClick();
    }

    /**
     * Polls until some row showing text has been laid out, then clicks the first such row and
     * stops.
     */
    private static void tapRow(RecyclerView list, String text) {
        Backend.until(() -> {
            // Under Robolectric a RecyclerView adds no rows until it is measured and laid out.
            // This is redone on every poll because data may arrive between polls, and 480 by 1600
            // gives the rows room.
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestViews.hasText(list.getChildAt(i), text)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    /** Waits for the dialog saying MESSAGE and taps its button. */
    private static void confirm(String message) {
        // Waits for a showing dialog whose visible text includes the message. It then taps btn_pos
        // if that is visible and btn_neg otherwise, so dialogs with a single button also work.
        Backend.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && TestViews.hasText(dialog.getWindow().getDecorView(), message);
        });
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos);
        (button.getVisibility() == View.VISIBLE ? button : ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg)).performClick();
    }

    /** The user's certificate as the server now tells it. */
    private static JsonObject certificate(BackendServer server, Activity screen) throws IOException {
        // The request carries the logged-in user's token in the User-Token header, so the answer
        // is that user's certificate.
        Request find = new Request.Builder().url(server.url() + "api/mine/findCertificate?type=0")
                .header("User-Token", PreferencesUtil.getUser(screen).getUser_token()).build();
        try (Response answer = new OkHttpClient().newCall(find).execute()) {
            return new JsonParser().parse(answer.body().string()).getAsJsonObject();
        }
    }
}
