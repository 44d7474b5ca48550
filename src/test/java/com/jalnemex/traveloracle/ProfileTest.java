package com.jalnemex.traveloracle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.ccp.CountryCodePicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backendstub.BackendStub;
import io.realm.Realm;

public class ProfileTest extends AppTestBase {

    private static final String ANNA = "anna.traveller@example.com";

    @Test
    public void profileDocumentsAndMedicalFromHome() throws Exception {
        HomeActivity home = reachHome(ANNA, "Travel2024!");
        ProfileActivity profile = openProfile(home);

        // Personal details: names and phone go to the backend, the tagged fields to the private store.
        View details = fragment(profile, ProfileFragment.class).getView();
        assertEquals("Anna", field(details, R.id.firstname_edit).getText());
        assertEquals("GB", ((CountryCodePicker) details.findViewById(R.id.country_code_picker)).getSelectedCountryNameCode());
        assertEquals("7700900123", field(details, R.id.mobile_edit).getText());
        type(details, R.id.firstname_edit, "Annabel");
        type(details, R.id.mobile_edit, "7700900456");
        type(details, R.id.city, "London");
        ((RadioButton) details.findViewById(R.id.female_radio)).performClick();
        details.findViewById(R.id.save).performClick();
        waitUntil("the profile saved", () -> app.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (BackendStub.state()) {
            JsonObject anna = user(ANNA);
            assertEquals("Annabel", anna.get("FirstName").getAsString());
            assertEquals("+447700900456", anna.get("PhoneNumber").getAsString());
        }

        // A picture from the gallery is stored encrypted, listed, viewed and deleted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DocumentsFragment documents = fragment(profile, DocumentsFragment.class);
        documents.getView().findViewById(R.id.pick_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_image).performClick();
        Intent pick = nextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        byte[] picture = png();
        documents.onActivityResult(Picker.PICK_IMAGE_DEVICE, Activity.RESULT_OK, new Intent().setData(pickedFile("passport.png", picture)));
        nameDocument("Passport");
        RecyclerView documentList = find(documents.getView().findViewById(R.id.recycler_view), RecyclerView.class);
        waitUntil("the document row", () -> BrandLinksTest.rowWithText(documentList, "Passport") != null);
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        RealmDocuments stored = store.where(RealmDocuments.class).findFirst();
        byte[] onDisk = Files.readAllBytes(new File(app.getDir("PrivateDocs", 0), stored.getLocalFileName()).toPath());
        assertFalse(new String(onDisk, "ISO-8859-1").contains("PNG"));

        BrandLinksTest.rowWithText(documentList, "Passport").findViewById(R.id.root).performClick();
        ImageViewActivity viewer = follow(ImageViewActivity.class);
        ImageView image = viewer.findViewById(R.id.image);
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        BrandLinksTest.rowWithText(documentList, "Passport").findViewById(R.id.delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the document deleted", () -> store.where(RealmDocuments.class).count() == 0);

        // A doctor is added as a medical entry.
        MedicalFragment medical = fragment(profile, MedicalFragment.class);
        medical.getView().findViewById(R.id.addEntryButton).performClick();
        pickListItem(profile, medical.ITEM_1_DOCTOR_ENTRY);
        NewMedicalEntryActivity entry = follow(NewMedicalEntryActivity.class);
        type(entry.getWindow().getDecorView(), R.id.doctor_name, "Dr Meyer");
        entry.findViewById(R.id.save).performClick();
        waitUntil("the entry saved", entry::isFinishing);
        RecyclerView medicalList = find(medical.getView().findViewById(R.id.recycler_view), RecyclerView.class);
        waitUntil("the medical row", () -> BrandLinksTest.rowWithText(medicalList, "Dr Meyer") != null);
        store.close();
    }

    // --- helpers ---

    private ProfileActivity openProfile(HomeActivity home) {
        RecyclerView menu = home.findViewById(R.id.main_menu_recycler_view);
        String tile = app.getString(R.string.profile_documents);
        waitUntil("the profile tile", () -> BrandLinksTest.rowWithText(menu, tile) != null);
        BrandLinksTest.rowWithText(menu, tile).findViewById(R.id.clickable_layout).performClick();
        return follow(ProfileActivity.class);
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static TextInputField field(View root, int id) {
        return (TextInputField) root.findViewById(id);
    }

    private static void type(View root, int id, String text) {
        field(root, id).getEditText().setText(text);
    }

    private static JsonObject user(String email) {
        for (com.google.gson.JsonElement u : BackendStub.state().getAsJsonArray("users"))
            if (email.equals(u.getAsJsonObject().get("Email").getAsString()))
                return u.getAsJsonObject();
        return null;
    }

    /** Types a name into the app's name dialog and presses OK. */
    private static void nameDocument(String name) {
        waitUntil("the name dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks the row of the DialogPlus list shown over the activity. */
    private static void pickListItem(Activity activity, String text) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A 4 x 3 PNG. */
    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A file another app hands over, as a file Uri. */
    private Uri pickedFile(String name, byte[] content) throws Exception {
        File dir = new File(app.getExternalCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content);
        return Uri.fromFile(file);
    }
}
