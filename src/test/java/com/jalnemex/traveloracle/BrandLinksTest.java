/*
 * Drives Home to the company links screen and checks the view intents that two links start: one
 * opens as is and one opens with a cross-auth key. The lists fill asynchronously, so rows are
 * found by polling rowWithText, which searches each attached row's view tree through hasText. The
 * key in the second link is then looked up in the backend stub's shared JSON state, read under
 * that object's lock.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.fiveElement.FiveElementActivity;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;

public class BrandLinksTest extends AppTestBase {

    @Test
    public void brandLinksOpenWithTheCrossAuthKey() {
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        RecyclerView menu = home.findViewById(R.id.main_menu_recycler_view);
        waitUntil("the tiles", () -> rowWithText(menu, "Company links") != null);
        rowWithText(menu, "Company links").findViewById(R.id.clickable_layout).performClick();
        FiveElementActivity links = follow(FiveElementActivity.class);
        RecyclerView list = links.findViewById(R.id.context_five_element_recyclerView);
        waitUntil("the links", () -> rowWithText(list, "Booking portal") != null);
        assertNotNull(rowWithText(list, "Read the company travel policy"));

        // A link without the auth mark starts its view intent at once, so the next started intent
        // is read directly.
        rowWithText(list, "Travel policy").performClick();
        Intent plain = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertTrue(plain.getData().toString().endsWith("links/policy"));

        // A link marked for auth gets a cross-auth key from the backend, issued for this user.
        rowWithText(list, "Booking portal").performClick();
        // The auth link's intent is started only after the backend answers, so it is polled for;
        // the AtomicReference carries the intent out of the lambda.
        AtomicReference<Intent> portal = new AtomicReference<>();
        waitUntil("the portal link", () -> {
            portal.set(nextStartedActivity());
            return portal.get() != null;
        });
        assertTrue(portal.get().getData().toString().startsWith("http://127.0.0.1:8089/links/portal?key="));
        String key = portal.get().getData().getQueryParameter("key");
        // The tests lock on this state object whenever they touch the stub, so the read of the
        // issued keys takes the same lock; the key must map to 1001 for this login.
        synchronized (BackendStub.state()) {
            assertEquals(1001, BackendStub.state().getAsJsonObject("crossAuthKeys").get(key).getAsInt());
        }
    }

    /**
     * Only children currently attached to the RecyclerView are searched, so a row that is not yet
     * bound, or is scrolled off, gives null.
     */
    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text))
                return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first: true when this view or any descendant is a TextView whose text equals the
     * string exactly; contentEquals also compares styled CharSequence text.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
