/*
 * Robolectric tests of the profile screens on a tall screen: personal details saved to the backend
 * stub and read back, and phone numbers split into region and national number. Documents are
 * picked or photographed, stored encrypted, viewed, shared and deleted, and medical entries of
 * four kinds are added, edited and deleted. One test checks the PIN lock on the Home profile tile.
 * Each test starts from a stored login, opens the profile through Home or directly, and finds
 * fragments by type. Picker and camera results are handed in by calling the fragment's
 * onActivityResult with files the test writes itself. Assertions read BackendStub's JSON under its
 * lock, the per-user Realm and the PrivateDocs directory.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalnemex.traveloracle.SettingsTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.ccp.CountryCodePicker;
import com.jalnemex.traveloracle.encrypt.ImageEncryptionHelper;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.profile.ImageViewActivity;
import com.jalnemex.traveloracle.ui.main.profile.ProfileActivity;
import com.jalnemex.traveloracle.ui.main.profile.fragments.DocumentsFragment;
import com.jalnemex.traveloracle.ui.main.profile.fragments.MedicalFragment;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.ui.main.profile.medical.NewMedicalEntryActivity;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.kbeanie.multipicker.api.Picker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backendstub.BackendStub;
import io.realm.Realm;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h1200dp")
public class ProfileTest extends AppTestBase {

    /**
     * The login every test uses, and the Email that user() looks up in the backend state.
     */
    private static final String ANNA = "anna.traveller@example.com";

    /**
     * The full route from Home: details saved and reopened, a gallery picture stored encrypted,
     * viewed and deleted, and a doctor entry added.
     */
    @Test
    public void profileDocumentsAndMedicalFromHome() throws Exception {
        HomeActivity home = reachHome(ANNA, "Travel2024!");
        ProfileActivity profile = openProfile(home);

        // Personal details: names and phone go to the backend, the tagged fields to the private store.
        View details = fragment(profile, ProfileFragment.class).getView();
        assertEquals("Anna", field(details, R.id.firstname_edit).getText());
        // The stored number is split: its region goes to the picker and the rest, without the
        // dialing code, to the field.
        assertEquals("GB", ((CountryCodePicker) details.findViewById(R.id.country_code_picker)).getSelectedCountryNameCode());
        assertEquals("7700900123", field(details, R.id.mobile_edit).getText());
        // type writes into the EditText inside the TextInputField, not the wrapper.
        type(details, R.id.firstname_edit, "Annabel");
        type(details, R.id.mobile_edit, "7700900456");
        type(details, R.id.city, "London");
        ((RadioButton) details.findViewById(R.id.female_radio)).performClick();
        details.findViewById(R.id.save).performClick();
        // The toast text is the only sign the save finished, so it is polled.
        waitUntil("the profile saved", () -> app.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        // BackendStub.state() is shared JSON, so it is read while holding that object as a lock,
        // and both assertions see one consistent state.
        synchronized (BackendStub.state()) {
            JsonObject anna = user(ANNA);
            assertEquals("Annabel", anna.get("FirstName").getAsString());
            // The national number is saved with the picker's GB code: 7700900456 becomes
            // +447700900456.
            assertEquals("+447700900456", anna.get("PhoneNumber").getAsString());
        }
        // Opened again, the profile shows what was saved.
        profile.finish();
        profile = openProfile(home);
        details = fragment(profile, ProfileFragment.class).getView();
        assertEquals("Annabel", field(details, R.id.firstname_edit).getText());
        assertEquals("7700900456", field(details, R.id.mobile_edit).getText());
        assertEquals("London", field(details, R.id.city).getText());
        assertTrue(((RadioButton) details.findViewById(R.id.female_radio)).isChecked());

        // A picture from the gallery is stored encrypted, listed, viewed and deleted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DocumentsFragment documents = fragment(profile, DocumentsFragment.class);
        documents.getView().findViewById(R.id.pick_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_image).performClick();
        // The gallery request is checked only for action and type; the test never answers it and
        // calls onActivityResult itself.
        Intent pick = nextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        byte[] picture = png();
        // Delivers the written file as the gallery result under the PICK_IMAGE_DEVICE request
        // code.
        documents.onActivityResult(Picker.PICK_IMAGE_DEVICE, Activity.RESULT_OK, new Intent().setData(pickedFile("passport.png", picture)));
        nameDocument("Passport");
        // find from SettingsTest locates the RecyclerView inside the fragment's container.
        RecyclerView documentList = find(documents.getView().findViewById(R.id.recycler_view), RecyclerView.class);
        waitUntil("the document row", () -> BrandLinksTest.rowWithText(documentList, "Passport") != null);
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        RealmDocuments stored = store.where(RealmDocuments.class).findFirst();
        // The stored row's local file name locates the saved copy in the app's private PrivateDocs
        // directory; mode 0 is MODE_PRIVATE.
        byte[] onDisk = Files.readAllBytes(new File(app.getDir("PrivateDocs", 0), stored.getLocalFileName()).toPath());
        // ISO-8859-1 maps every byte to one char, so the PNG header's "PNG" letters would show up
        // in the string if the picture had been stored as it was picked.
        assertFalse(new String(onDisk, "ISO-8859-1").contains("PNG"));

        BrandLinksTest.rowWithText(documentList, "Passport").findViewById(R.id.root).performClick();
        ImageViewActivity viewer = follow(ImageViewActivity.class);
        ImageView image = viewer.findViewById(R.id.image);
        // A width of 4 matches the 4 x 3 picture, so the viewer shows the decrypted image.
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        BrandLinksTest.rowWithText(documentList, "Passport").findViewById(R.id.delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the document deleted", () -> store.where(RealmDocuments.class).count() == 0);
        // Deleting the row also removes its encrypted file, leaving the directory empty.
        assertEquals("files left", 0, app.getDir("PrivateDocs", 0).list().length);

        // A doctor is added as a medical entry.
        MedicalFragment medical = fragment(profile, MedicalFragment.class);
        medical.getView().findViewById(R.id.addEntryButton).performClick();
        // The entry kind is chosen by its row text in the list that the add button shows.
        pickListItem(profile, medical.ITEM_1_DOCTOR_ENTRY);
        NewMedicalEntryActivity entry = follow(NewMedicalEntryActivity.class);
        type(entry.getWindow().getDecorView(), R.id.doctor_name, "Dr Meyer");
        entry.findViewById(R.id.save).performClick();
        // The entry activity finishes only once the save is accepted, so isFinishing signals
        // success.
        waitUntil("the entry saved", entry::isFinishing);
        RecyclerView medicalList = find(medical.getView().findViewById(R.id.recycler_view), RecyclerView.class);
        waitUntil("the medical row", () -> BrandLinksTest.rowWithText(medicalList, "Dr Meyer") != null);
        store.close();
    }

    @Test
    public void phoneNumberIsReadByItsDialingCodeAndSentWithThePickedOne() {
        // Only a login is stored; each case below rewrites its phone fields and opens a fresh
        // ProfileActivity.
        storeLogin(ANNA, "Travel2024!");
        // The number's own dialing code wins over the stored region.
        View details = profileWithPhone("+4915123456789", "GB");
        assertPhone(details, "DE", "15123456789");
        // A number stored without "+" is read from its leading digits.
        details = profileWithPhone("447700900123", null);
        assertPhone(details, "GB", "7700900123");
        // A number libphonenumber cannot read stays as stored, under the stored region.
        details = profileWithPhone("+12", "FR");
        assertPhone(details, "FR", "12");

        // A region chosen in the picker's list goes to the backend with the number.
        details.findViewById(R.id.country_code_picker).performClick();
        android.app.AlertDialog list = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] regions = shadowOf(list).getItems();
        int germany = -1;
        // Labels end with the region code and dialing code; the loop keeps the last match, and
        // germany stays -1 if none matches.
        for (int i = 0; i < regions.length; i++)
            if (regions[i].toString().endsWith("(DE) +49"))
                germany = i;
        shadowOf(list).clickOnItem(germany);
        // The national number 301234567 with the picked +49 is sent as +49301234567, with DE as
        // its region.
        type(details, R.id.mobile_edit, "301234567");
        details.findViewById(R.id.save).performClick();
        waitUntil("the profile saved", () -> app.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (BackendStub.state()) {
            assertEquals("+49301234567", user(ANNA).get("PhoneNumber").getAsString());
            assertEquals("DE", user(ANNA).get("CountryPhoneNumber").getAsString());
        }
    }

    @Test
    public void documentsAreStoredEncryptedAndOpenedThroughTheFileProvider() throws Exception {
        storeLogin(ANNA, "Travel2024!");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Starts ProfileActivity directly on the stored login, skipping Home.
        ProfileActivity profile = start(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        DocumentsFragment documents = fragment(profile, DocumentsFragment.class);
        RecyclerView list = find(documents.getView().findViewById(R.id.recycler_view), RecyclerView.class);
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());

        // A photo: the camera writes the file it was handed, which is stored encrypted and the
        // plain one removed; it decrypts back to the picture.
        documents.getView().findViewById(R.id.take_photo).performClick();
        // startedActivity polls, so a camera intent started after the click returns is still
        // caught.
        Intent capture = startedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The last segment of the EXTRA_OUTPUT Uri names the file under filesDir/multipicker; the
        // test writes the PNG there in the camera's place.
        File shot = new File(new File(app.getFilesDir(), "multipicker"), output.getLastPathSegment());
        Files.write(shot.toPath(), png());
        // The camera result carries no data, so the fragment must work from the file whose Uri it
        // handed out.
        documents.onActivityResult(Picker.PICK_IMAGE_CAMERA, Activity.RESULT_OK, null);
        nameDocument("Visa");
        waitUntil("the photo row", () -> BrandLinksTest.rowWithText(list, "Visa") != null);
        // The plain photo is gone once its encrypted copy is stored.
        assertFalse(shot.exists());
        String visa = store.where(RealmDocuments.class).equalTo("documentName", "Visa").findFirst().getLocalFileName();
        byte[] onDisk = Files.readAllBytes(new File(app.getDir("PrivateDocs", 0), visa).toPath());
        assertFalse(new String(onDisk, "ISO-8859-1").contains("PNG"));
        // decodeImage returns the decrypted bitmap of the stored file; a height of 3 matches the 4
        // x 3 picture.
        assertEquals(3, new ImageEncryptionHelper(app).decodeImage(visa, true).getHeight());

        // Sharing hands a decrypted copy to the chooser through the FileProvider.
        BrandLinksTest.rowWithText(list, "Visa").findViewById(R.id.share_icon).performClick();
        Intent chooser = startedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream Uri's authority is the package name plus ".provider", so the decrypted copy
        // is served through the app's FileProvider.
        assertEquals(app.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // A file that is not a picture opens in another app through the FileProvider.
        documents.getView().findViewById(R.id.pick_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_file).performClick();
        assertEquals("*/*", startedActivity().getType());
        documents.onActivityResult(Picker.PICK_FILE, Activity.RESULT_OK, new Intent().setData(pickedFile("ticket.pdf", "%PDF-1.4 ticket".getBytes())));
        nameDocument("Ticket");
        waitUntil("the file row", () -> BrandLinksTest.rowWithText(list, "Ticket") != null);
        BrandLinksTest.rowWithText(list, "Ticket").findViewById(R.id.root).performClick();
        Intent view = startedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
        // The read grant lets the receiving app open the provider Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        store.close();
    }

    @Test
    public void medicalEntriesOfEachKindAreAddedEditedAndDeleted() {
        storeLogin(ANNA, "Travel2024!");
        ProfileActivity profile = start(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        MedicalFragment medical = fragment(profile, MedicalFragment.class);
        RecyclerView list = find(medical.getView().findViewById(R.id.recycler_view), RecyclerView.class);
        // Each row holds the list text of the kind, the id of its required name field, the name
        // given when adding, and the name after editing.
        Object[][] kinds = {
                {medical.ITEM_1_DOCTOR_ENTRY, R.id.doctor_name, "Dr Meyer", "Dr Schulz"},
                {medical.ITEM_2_MEDICAL_ENTRY, R.id.type, "Knee surgery", "Hip surgery"},
                {medical.ITEM_3_MEDICATION_ENTRY, R.id.medicationName, "Ibuprofen", "Paracetamol"},
                {medical.ITEM_4_VACCINATION_ENTRY, R.id.vaccinationName, "Yellow fever", "Hepatitis A"}};
        for (Object[] kind : kinds) {
            medical.getView().findViewById(R.id.addEntryButton).performClick();
            pickListItem(profile, (String) kind[0]);
            NewMedicalEntryActivity entry = follow(NewMedicalEntryActivity.class);
            entry.findViewById(R.id.save).performClick();
            // Saving with the name empty leaves the activity open.
            assertFalse(entry.isFinishing()); // the name is required
            type(entry.getWindow().getDecorView(), (int) kind[1], (String) kind[2]);
            entry.findViewById(R.id.save).performClick();
            waitUntil("the new row", () -> BrandLinksTest.rowWithText(list, (String) kind[2]) != null);
        }
        // The second pass opens each entry by its first name, checks that the field was reloaded,
        // and renames it.
        for (Object[] kind : kinds) {
            BrandLinksTest.rowWithText(list, (String) kind[2]).findViewById(R.id.root).performClick();
            NewMedicalEntryActivity entry = follow(NewMedicalEntryActivity.class);
            assertEquals(kind[2], field(entry.getWindow().getDecorView(), (int) kind[1]).getText());
            type(entry.getWindow().getDecorView(), (int) kind[1], (String) kind[3]);
            entry.findViewById(R.id.save).performClick();
            waitUntil("the edited row", () -> BrandLinksTest.rowWithText(list, (String) kind[3]) != null);
        }
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        // Four kinds with one entry each; edits replaced entries rather than adding new ones, so
        // the count stays 4.
        assertEquals(4, store.where(RealmMedicalItem.class).count());
        BrandLinksTest.rowWithText(list, "Paracetamol").findViewById(R.id.delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row deleted", () -> BrandLinksTest.rowWithText(list, "Paracetamol") == null);
        // The delete confirmation removed only the Paracetamol entry.
        assertEquals(3, store.where(RealmMedicalItem.class).count());
        store.close();
    }

    @Test
    public void profileLockAsksForThePinFromHome() {
        HomeActivity home = reachHome(ANNA, "Travel2024!");
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        // Seeds PIN 1234 and lockProfile "true" in the user's private store before the tile is
        // clicked, so the lock applies to the first click.
        store.executeTransaction(realm -> {
            realm.copyToRealm(pref("sosPIN", "1234"));
            realm.copyToRealm(pref("lockProfile", "true"));
        });
        store.close();
        RecyclerView menu = home.findViewById(R.id.main_menu_recycler_view);
        String tile = app.getString(R.string.profile_documents);
        waitUntil("the profile tile", () -> BrandLinksTest.rowWithText(menu, tile) != null);
        BrandLinksTest.rowWithText(menu, tile).findViewById(R.id.clickable_layout).performClick();
        waitUntil("the PIN dialog", () -> pinDialogTitled(R.string.please_enter_pin));
        // A wrong PIN changes the dialog title and starts no activity; only the right one opens
        // the profile.
        enterPin("0000");
        assertTrue(pinDialogTitled(R.string.wrong_pin));
        assertNull(nextStartedActivity());
        enterPin("1234");
        follow(ProfileActivity.class);
    }

    // --- helpers ---

    private static RealmPreferenceDao pref(String key, String value) {
        // Builds an unmanaged preference row, which copyToRealm then stores.
        RealmPreferenceDao pref = new RealmPreferenceDao();
        pref.setKey(key);
        pref.setValue(value);
        return pref;
    }

    /**
     * True only while the latest dialog is showing and holds the title's text in one of its views.
     */
    private static boolean pinDialogTitled(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && BrandLinksTest.hasText(dialog.getWindow().getDecorView(), dialog.getContext().getString(title));
    }

    /**
     * Fills the dialog's first EditText, confirms, and idles the looper so the PIN check's outcome
     * is applied before the next assertion.
     */
    private static void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Polls nextStartedActivity, which removes each intent it returns, until one arrives, and
     * returns that intent.
     */
    private Intent startedActivity() {
        java.util.concurrent.atomic.AtomicReference<Intent> next = new java.util.concurrent.atomic.AtomicReference<>();
        waitUntil("a started activity", () -> {
            next.set(nextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Opens the profile on the stored login after setting its phone number and region. */
    private View profileWithPhone(String number, String region) {
        // The stored login's phone fields are rewritten before the activity starts, because the
        // profile reads them when it opens.
        LoginResponseDao login = AuthUtils.getInstance().getLoginData(app);
        login.setPhoneNumber(number);
        login.setCountryPhoneNumber(region);
        AuthUtils.getInstance().saveLoginData(app, login);
        ProfileActivity profile = start(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        return fragment(profile, ProfileFragment.class).getView();
    }

    private static void assertPhone(View details, String region, String number) {
        assertEquals(region, ((CountryCodePicker) details.findViewById(R.id.country_code_picker)).getSelectedCountryNameCode());
        assertEquals(number, field(details, R.id.mobile_edit).getText());
    }

    private ProfileActivity openProfile(HomeActivity home) {
        RecyclerView menu = home.findViewById(R.id.main_menu_recycler_view);
        String tile = app.getString(R.string.profile_documents);
        waitUntil("the profile tile", () -> BrandLinksTest.rowWithText(menu, tile) != null);
        BrandLinksTest.rowWithText(menu, tile).findViewById(R.id.clickable_layout).performClick();
        return follow(ProfileActivity.class);
    }

    /**
     * Returns the first attached fragment of the given type from the support FragmentManager, and
     * fails the test if there is none.
     */
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The cast throws if the view with this id is not a TextInputField.
     */
    static TextInputField field(View root, int id) {
        return (TextInputField) root.findViewById(id);
    }

    static void type(View root, int id, String text) {
        field(root, id).getEditText().setText(text);
    }

    /**
     * Linear search of the stub's "users" array by Email; returns null if the user is absent.
     * Callers hold the state lock.
     */
    private static JsonObject user(String email) {
        for (com.google.gson.JsonElement u : BackendStub.state().getAsJsonArray("users"))
            if (email.equals(u.getAsJsonObject().get("Email").getAsString()))
                return u.getAsJsonObject();
        return null;
    }

    /** Types a name into the app's name dialog and presses OK. */
    private static void nameDocument(String name) {
        // The name dialog appears only after the picked file is processed, so the latest dialog is
        // polled until it is a showing androidx AlertDialog with an EditText.
        waitUntil("the name dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks the row of the DialogPlus list shown over the activity. */
    private static void pickListItem(Activity activity, String text) {
        // Items are compared with equals, so the text must match exactly; the click uses a freshly
        // built row view, with the position also passed as the id.
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A 4 x 3 PNG. */
    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black; its 4 x 3 size is what the viewer and decrypt
        // checks compare against.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A file another app hands over, as a file Uri. */
    private Uri pickedFile(String name, byte[] content) throws Exception {
        // Files go in a "picked" folder under the external cache; mkdirs does nothing if the
        // folder already exists, and the file Uri is what the fragment receives.
        File dir = new File(app.getExternalCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content);
        return Uri.fromFile(file);
    }
}
