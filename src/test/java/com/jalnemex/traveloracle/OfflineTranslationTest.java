/*
 * Robolectric tests, run under a German device locale, of the app's offline translation of its
 * content. The first test accepts the Home offer, creates the translate service by hand, and then
 * reads German text on the alert and country screens. The second switches the content language in
 * Settings to the device's and then back to English, checking the stored rows. The third calls the
 * translator directly for a German locale setting and for two others. Every service the tests
 * create is kept in one list and destroyed after each test.
 */
package com.jalnemex.traveloracle;

import static com.jalnemex.traveloracle.LoginSignupPasswordTest.click;
import static com.jalnemex.traveloracle.LoginSignupPasswordTest.serverMessage;
import static com.jalnemex.traveloracle.LoginSignupPasswordTest.type;
import static com.jalnemex.traveloracle.TravelAlertsTest.clickRow;
import static com.jalnemex.traveloracle.TravelAlertsTest.clickTile;
import static com.jalnemex.traveloracle.TravelAlertsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.ui.auth.ForgotPassActivity;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryDetailsActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryListActivity;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.general.SimpleContentActivity;
import com.jalnemex.traveloracle.ui.main.settings.SettingsActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertDetailsActivity;
import com.jalnemex.traveloracle.ui.widgets.HomeScreenItemWidget;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.translation.LocaleModelManager;
import com.jalnemex.traveloracle.utils.translation.NoTranslatedAppData;
import com.jalnemex.traveloracle.utils.translation.TranslateService;
import com.jalnemex.traveloracle.utils.translation.TranslationCore;
import com.jalnemex.traveloracle.utils.translation.Translator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;

/** Offline translation of the content into the device's language (German here). */
@Config(qualifiers = "de")
public class OfflineTranslationTest extends AppTestBase {

    /**
     * Filled by startService so that stopServices can destroy each created service once the test
     * ends; without this, a created service would outlive its test.
     */
    private final List<ServiceController<TranslateService>> services = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<TranslateService> service : services)
            service.destroy();
    }

    @Test
    public void homeOfferDownloadsTheModelAndShowsTheContentInGerman() {
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        // clickDialogButton presses a button on the dialog shown most recently, so the two presses
        // must follow the order in which the dialogs appear.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL); // location tracking: not now
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // the offer: translate
        // The app only asks for the service. startService waits for that request and then creates
        // the service, as the system would.
        startService(TranslateService.class);
        home = follow(HomeActivity.class); // Home restarts once the translated content is stored
        // The model file under the app's files directory exists only after the download has
        // finished, so its presence shows the offer went through.
        assertTrue(new File(app.getFilesDir(), "quanotor_models/en_de/1/de.spm.model").exists());

        openTile(home, home.getString(R.string.travel_news_and_alerts));
        TravelAlertActivity alerts = follow(TravelAlertActivity.class);
        // Translated rows arrive asynchronously, hence the wait. findText needs the whole text of
        // a view to match, not just a part of it.
        waitUntil("the alert list in German", () -> findText(alerts.getWindow().getDecorView(), "Frankreich") != null);
        assertNotNull("the short description in German", findText(alerts.getWindow().getDecorView(), "Proteste in Paris"));
        clickText(alerts, "Proteste in Paris");
        TravelAlertDetailsActivity alert = follow(TravelAlertDetailsActivity.class);
        TextView text = alert.findViewById(R.id.content_text);
        // startsWith because the alert's text goes on past its first sentence.
        waitUntil("the alert's text in German", () -> text.getText().toString().startsWith("Groß Proteste sind geplant in der Stadt Zentrum."));

        clickTile(home, R.string.country_profiles);
        clickRow(page(follow(CountryListActivity.class), PagerFragmentTypes.COUNTRY_LIST), "Frankreich");
        clickRow(follow(CountryDetailsActivity.class).findViewById(R.id.container_for_single_fragment), "Reise");
        WebView country = follow(SimpleContentActivity.class).findViewById(R.id.webview);
        // getLastLoadData stays null until the page calls loadData on the WebView. The assertion
        // message is the loaded data, so a failure prints the whole page.
        waitUntil("the country's text", () -> shadowOf(country).getLastLoadData() != null);
        assertTrue(shadowOf(country).getLastLoadData().data, shadowOf(country).getLastLoadData().data.contains("<p>Prüfen der Zug vor Sie Reise.</p>"));
    }

    /**
     * Settings' content language: the device language translates (also when the system starts the
     * translate service only after the content has come), English brings the English content back.
     */
    @Test
    public void settingsContentLanguageTranslatesAndEnglishTurnsItBack() {
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        // Cancelling here means translation can start only from the Settings choice below.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // the offer: cancel
        home.findViewById(R.id.settings_icon).performClick();
        ActivityController<SettingsActivity> settings = followController(SettingsActivity.class);
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());

        // The first instance is kept so the test can notice when Settings is recreated.
        SettingsActivity before = settings.get();
        chooseContentLanguage(before, before.getString(R.string.device_language));
        // This sticky event shows the content answer has come before the service is created, which
        // is the late-start case the test describes.
        waitUntil("the content answer", () -> EventBus.getDefault().getStickyEvent(NoTranslatedAppData.class) != null);
        startService(TranslateService.class);
        // Two alert rows with the German country name show that the service stored the translated
        // content.
        waitUntil("the alerts in German", () -> realm.where(RealmAlertDao.class).equalTo("CountryName", "Frankreich").count() == 2);
        waitUntil("Settings shown again", () -> settings.get() != before);
        // The device language is stored as its code, matching the "de" qualifier of the test.
        assertEquals("de", SharedPrefUtil.readPreferences(app, "KEY_CURRENT_LOCALE", null));

        chooseContentLanguage(settings.get(), before.getString(R.string.english));
        waitUntil("the alerts in English", () -> realm.where(RealmAlertDao.class).equalTo("CountryName", "France").count() == 2);
        realm.close();
    }

    /** Texts are translated only when the chosen content language is the device's and not English; HTML keeps its tags. */
    @Test
    public void translatorTranslatesOnlyIntoTheDeviceLanguageAndKeepsHtml() {
        // Stores a login without going through the screens. Only the translator is tested here,
        // not Home.
        storeLogin("anna.traveller@example.com", "Travel2024!");
        AtomicBoolean installed = new AtomicBoolean();
        // The callback type expects a return value, so each Java lambda passed to it returns null.
        new LocaleModelManager().downloadModelIfNeeded(app, ok -> { // then as startTranslation goes on
            TranslationCore.Companion.getInstance().initTranslator();
            installed.set(ok);
            return null;
        });
        waitUntil("the model", installed::get);
        Translator translator = new Translator();

        // The translator reads this preference on each call, so changing it between calls changes
        // the result.
        SharedPrefUtil.savePreferences(app, "KEY_CURRENT_LOCALE", "de");
        assertEquals("Prüfen der Zug.", translate(translator, "Check the train."));
        AtomicReference<String> html = new AtomicReference<>();
        // No wait follows. The assertion needs the callback to have run before translateHtml
        // returns.
        translator.translateHtml("<p>Avoid the <b>city</b> centre.</p>", app, result -> {
            html.set(result);
            return null;
        });
        // The tags stay around the same words: "city" is translated inside its own <b> element.
        assertTrue(html.get(), html.get().contains("<p>Vermeiden der <b>Stadt</b> Zentrum.</p>"));
        // A server error shows translated too.
        View forgot = start(ForgotPassActivity.class, new Intent(app, ForgotPassActivity.class)).findViewById(R.id.container);
        type(forgot, R.id.username_edit, "nobody@example.com");
        click(forgot, R.id.forgotButton);
        // The expected text is worked out through the translator itself, so the message on screen
        // must have gone through the same translation.
        assertEquals(translate(translator, "No account uses this email"), serverMessage());

        SharedPrefUtil.savePreferences(app, "KEY_CURRENT_LOCALE", "en");
        // "en" leaves the text as it is.
        assertEquals("Check the train.", translate(translator, "Check the train."));
        SharedPrefUtil.savePreferences(app, "KEY_CURRENT_LOCALE", "fr");
        // "fr" is not the device's language, so it is not translated either.
        assertEquals("Check the train.", translate(translator, "Check the train."));
    }

    /**
     * Blocks until the callback delivers a non-null string and returns that string. The wait never
     * ends on a null result.
     */
    private String translate(Translator translator, String text) {
        AtomicReference<String> result = new AtomicReference<>();
        translator.translateText(text, app, translated -> {
            result.set(translated);
            return null;
        });
        waitUntil("the translation", () -> result.get() != null);
        return result.get();
    }

    /**
     * Opens the language sheet, waits for the list to fill, picks the entry whose text is exactly
     * the given language, and confirms with the positive button.
     */
    private void chooseContentLanguage(SettingsActivity settings, String language) {
        settings.findViewById(R.id.content_translate_container).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil("the languages", () -> findText(sheet, language) != null);
        findText(sheet, language).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // continue
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the work that the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts the service, then creates it as the system would. */
    private void startService(Class<TranslateService> service) {
        AtomicReference<Intent> started = new AtomicReference<>();
        // Each poll takes the next recorded start request. Requests for other components are
        // passed over, and the wait ends once one names the given class.
        waitUntil(service.getSimpleName(), () -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && service.getName().equals(next.getComponent().getClassName()))
                started.set(next);
            return started.get() != null;
        });
        // create() runs only onCreate, with the intent the app sent. The controller is kept so it
        // can be destroyed after the test.
        services.add(Robolectric.buildService(service, started.get()).create());
    }

    /** Clicks the row or tile that shows the text. */
    private static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // Walks up from the text view to the first ancestor that has a click listener. The text
        // must be on screen, and some ancestor must be clickable.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Home tile takes its clicks on the layer over its texts. */
    private static void openTile(HomeActivity home, String title) {
        View tile = findText(home.getWindow().getDecorView(), title);
        // Climbs to the enclosing tile widget, because its clickable layer, not the text, receives
        // the click.
        while (!(tile instanceof HomeScreenItemWidget))
            tile = (View) tile.getParent();
        tile.findViewById(R.id.clickable_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string exactly. It returns null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
