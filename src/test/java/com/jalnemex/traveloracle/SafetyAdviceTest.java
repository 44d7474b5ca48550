/*
 * Walks from the Home tile to the safety advice list, its e-learning link, two levels of article
 * lists and an article page, and holds view-tree helpers that other tests reuse. The helpers
 * search an activity's decor view depth first: findText gathers shown TextViews whose text equals
 * the string exactly, click and openTile climb from the match to the ancestor that takes the
 * click, and findWebView returns the first WebView met. Screens fill their content after they
 * open, so each step waits until its text appears before clicking it.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.general.SimpleContentActivity;
import com.jalnemex.traveloracle.ui.main.safety.SafetyAdviceActivity;
import com.jalnemex.traveloracle.ui.main.safety.SafetyArticlesActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SafetyAdviceTest extends AppTestBase {

    @Test
    public void adviceArticlesAndContentOpenFromHome() {
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        openTile(home, home.getString(R.string.pre_trip_advice));
        SafetyAdviceActivity advice = follow(SafetyAdviceActivity.class);
        // The list fills after loading; clicking before it appears would find no view.
        waitUntil("the advice list", () -> findText(advice, "During your trip") != null);

        // The e-learning button must be visible, and tapping it starts a view intent whose URL
        // ends in links/elearning.
        View eLearning = advice.findViewById(R.id.elerning_btn);
        assertEquals(View.VISIBLE, eLearning.getVisibility());
        eLearning.performClick();
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("links/elearning"));

        click(advice, "Before you travel");
        SafetyArticlesActivity articles = follow(SafetyArticlesActivity.class);
        waitUntil("the articles", () -> findText(articles, "Health") != null);
        // The articles screen takes its toolbar title from the row that was clicked.
        assertEquals("Before you travel", ((Toolbar) articles.findViewById(R.id.toolbar)).getTitle().toString());
        click(articles, "Plan your trip");
        // A second SafetyArticlesActivity for the nested level; follow returns this new instance,
        // not the one above it.
        SafetyArticlesActivity subArticles = follow(SafetyArticlesActivity.class);
        waitUntil("the sub-articles", () -> findText(subArticles, "Documents") != null);
        click(subArticles, "Documents");
        SimpleContentActivity content = follow(SimpleContentActivity.class);
        WebView page = findWebView(content.getWindow().getDecorView());
        // The article reaches the WebView as loaded data rather than a URL, so the shadow's last
        // load data holds its text.
        waitUntil("the article text", () -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Keep a copy of your documents in the app."));
    }

    /** Clicks the Home tile with that title (a tile takes clicks on its inner clickable layout). */
    static void openTile(HomeActivity home, String title) {
        // Waiting first means the climb below starts from a view that exists.
        waitUntil("the tiles", () -> findText(home, title) != null);
        View view = findText(home, title);
        // findViewById also matches the view itself, so the climb stops at the clickable layout or
        // at the first ancestor that contains it.
        while (view.findViewById(R.id.clickable_layout) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.clickable_layout).performClick();
    }

    /** Clicks the clickable view holding the text (a row or a button). */
    static void click(Activity activity, String text) {
        View view = findText(activity, text);
        assertNotNull("no view shows " + text, view);
        // Climbs to the first ancestor with a click listener, so text inside a row clicks the
        // whole row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View findText(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, views);
        // Returns the first match in depth-first child order, or null when no shown view has that
        // text.
        return views.isEmpty() ? null : views.get(0);
    }

    static WebView findWebView(View view) {
        // The view itself is checked before its children, so the first WebView in depth-first
        // order wins.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, String text, List<View> found) {
        // isShown leaves out views that are hidden themselves or sit in a hidden parent; the match
        // is exact and case-sensitive, so "Health" does not match "Health advice".
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        // Recurses into every child even after a match, so found ends up holding all matches in
        // depth-first order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
