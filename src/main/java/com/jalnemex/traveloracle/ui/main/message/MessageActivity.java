/*
 * Hosts the messaging screens, switching one container between a message feed, a contact screen
 * and a new-message form according to mState. setState records the new state and calls
 * updateFragment, and getFragmentForContainer builds the matching fragment and keeps the
 * references used by search, refresh and the unsaved-changes check. The feed is fetched from the
 * server on each resume and after a message is marked read, then saved to the database from a
 * separate thread. The feed fragment is told to refresh through the java.util.Observer held in
 * observer. Back steps from the form to contacts to the feed before leaving.
 */
package com.jalnemex.traveloracle.ui.main.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseMessageDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.sosService.SosFileHelpers;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.main.message.filter.FilterMessageListPersistent;
import com.jalnemex.traveloracle.ui.main.message.fragments.MessageContactFragment;
import com.jalnemex.traveloracle.ui.main.message.fragments.MessageFeedFragment;
import com.jalnemex.traveloracle.ui.main.message.fragments.NewMessageFragment;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterHelper;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;
import com.jalnemex.traveloracle.utils.ServerUtils;
import com.jalnemex.traveloracle.utils.UpdateContent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends BaseToolbarRelativeActivity implements FilterHelper.FilterChangedListener {

    /**
     * The state selects the fragment, the toolbar title, and whether the filter and search menu
     * appear.
     */
    public enum State{
        FEED,
        CONTACT,
        MESSAGE
    }

    private Context mContext = this;
    private State mState = State.FEED;
    private FilterHelper filterHelper;
    private MenuItem filterAction;
    private NewMessageFragment newMessageFragment;
    private MessageFeedFragment messageFeedFragment;
    private TravelRestClient travelRestClient = new TravelRestClient();

    /**
     * True only between onResume and onPause; saveMessage refreshes the feed only while it is set.
     */
    private boolean isActive = false;
    /**
     * Holds only a feed fragment; update(null, null) on it is the refresh signal sent after a
     * filter change or a database update.
     */
    private Observer observer;

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void checkBundle() {

    }

    @Override
    protected Fragment getFragmentForContainer() {
        // Cleared first so that the contact or form screen gets no refresh calls meant for the
        // feed.
        observer = null;
        BaseFragment fragmentToShow;
        switch (mState){
            case FEED:
            {
                MessageFeedFragment fragment = MessageFeedFragment.newInstance();
                // Kept so onSearch can forward query text to this feed.
                messageFeedFragment = fragment;
                fragmentToShow = fragment;
                this.observer = fragment;
                break;
            }
            case MESSAGE:
            {
                NewMessageFragment fragment = NewMessageFragment.newInstance();
                // Kept so checkIfExitWithoutSave can ask whether the form has changes.
                newMessageFragment = fragment;
                fragmentToShow = fragment;
                break;
            }
            case CONTACT:
                fragmentToShow = MessageContactFragment.newInstance();
                break;
            default:
            {
                MessageFeedFragment fragment = MessageFeedFragment.newInstance();
                fragmentToShow = fragment;
                this.observer = fragment;
                break;
            }
        }
        // Rebuilds the options menu, because onCreateOptionsMenu adds filter and search only in
        // the FEED state.
        invalidateOptionsMenu();
        return fragmentToShow;
    }

    @Override
    protected String getToolbarTitle() {
        switch (mState){
            case MESSAGE:
                return getResources().getString(R.string.new_message_title);
            case CONTACT:
                return getResources().getString(R.string.message_send);
            case FEED:
            default:
                return getResources().getString(R.string.message_title);
        }
    }

    @Override
    protected void beginActivityCreation() {
        // Clears the shared filter so each creation of the activity starts from the default
        // filter.
        FilterMessageListPersistent.getInstance().clearFilter();
        this.filterHelper = new FilterHelper(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the feed again on each resume, so data missed while paused is picked up.
        updateMessageFeed();
        isActive = true;
    }

    @Override
    public void onPause() {
        // Cleared before super, so a save finishing during the pause does not refresh the hidden
        // feed.
        isActive = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SosFileHelpers.deleteDir();;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Outside the feed, no filter or search items are added.
        if (mState != State.FEED) return super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_filter_and_searchview, menu);
        filterAction = menu.findItem(R.id.action_filter);

        MenuItem search = menu.findItem(R.id.action_search);
        SearchView filterPostSearch = (SearchView) search.getActionView();
        filterPostSearch.setQueryHint(getString(R.string.search));
        filterPostSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; the feed already
                // follows each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onSearch(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();

        if (itemId == R.id.action_search) {
            // Consumed with no action, since typing is handled by the query listener set in
            // onCreateOptionsMenu.
            return true;
        } else if (itemId == R.id.action_filter) {
            showFilter();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }


    /// User functions

    public void setState(State state){
        // Cleared here; only the MESSAGE branch of getFragmentForContainer sets it again.
        newMessageFragment = null;
        this.mState = state;
        updateFragment();
    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    // Private

    private void onBack() {
        // Back steps from MESSAGE to CONTACT after the unsaved-changes check, and from CONTACT to
        // FEED. It leaves the activity only from FEED, dropping the observer first.
        hideKeyboard();
        switch (mState) {
            case FEED:
                observer = null;
                super.onBackPressed();
                break;
            case MESSAGE:
                checkIfExitWithoutSave();
                break;
            case CONTACT:
                setState(State.FEED);
                break;
        }
    }

    private void showFilter() {
        filterHelper.showMessageFilterDialog(FilterMessageListPersistent.getInstance().getCurrentFilter(), this);
    }

    public void setMessageAsRead(String messageId){
        travelRestClient.setMessageAsRead(messageId, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a successful response triggers a new feed fetch so the read flag shows;
                // failures are just printed.
                if (response.isSuccessful()){
                    updateMessageFeed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void setAlertAsRead(String alertId) {
        // Looks up the alert by its ID field in the default Realm and takes the first match; an
        // unknown id does nothing.
        RealmAlertDao dao = getRealmDefault().where(RealmAlertDao.class).equalTo("ID", alertId).findFirst();
        if (dao != null) ServerUtils.markAlertRead(getRealmDefault(), dao);
    }

    private void updateMessageFeed() {
        // Unsuccessful responses and failures are dropped without notice, leaving the current data
        // in place.
        travelRestClient.getMessageFeed(AuthUtils.getInstance().getUserId(getApplicationContext()), new Callback<ResponseMessageDao>() {
            @Override
            public void onResponse(Call<ResponseMessageDao> call, Response<ResponseMessageDao> response) {
                if (response.isSuccessful()){
                    saveMessage(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseMessageDao> call, Throwable t) {

            }
        });
    }


    // Filter

    @Override
    public void onFilterChanged(FilterObject filterObject) {
        // The icon is updated first, then the feed observer, if one is set, is notified.
        setFilterIconAccordingly();
        if (observer != null) observer.update(null, null);
    }


    // Save + DB

    private void saveMessage(ResponseMessageDao responseMessageDao) {
        // The update is subscribed from a new thread, while observeOn moves the result back to the
        // main thread, where hideProgress and the fragment are touched.
        new Thread(() -> new UpdateContent().updateInDb(responseMessageDao)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        updated -> {
                            hideProgress();
                            // The feed is refreshed only when the update reports a change and the
                            // activity is resumed; with isActive false, the next onResume fetches
                            // again.
                            if (updated) {
                                if (observer != null && isActive) {
                                    observer.update(null, null);
                                }
                            }
                        },
                        e -> e.printStackTrace()
                )).start();

    }


    // Search

    private void onSearch(String newText) {
        // Queries typed before a feed fragment exists are dropped.
        if (messageFeedFragment == null) return;
        messageFeedFragment.onSearchChanged(newText);
    }


    // Helpers

    private void checkIfExitWithoutSave() {
        // With no form, or a form without changes, back goes straight to contacts; otherwise a
        // dialog asks first.
        if (newMessageFragment == null) {
            setState(State.CONTACT);
            return;
        }

        if (!newMessageFragment.isChangedState()) {
            setState(State.CONTACT);
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);


        alert.setMessage(getResources().getString(R.string.message_exit_popup));

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                setState(State.CONTACT);
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // Not cancelable, so the dialog closes only through OK, which moves to contacts, or
        // through Cancel, which stays on the form.
        alert.setCancelable(false);


        alert.create().show();
    }

    private void setFilterIconAccordingly() {
        // filterAction is null until the feed menu has been created; after that, the plain icon
        // means the default filter and the selected icon means any other filter.
        if (filterAction != null) {
            if (FilterMessageListPersistent.getInstance().hasDefaultValues()) {
                filterAction.setIcon(R.drawable.filter_action_icon);
            } else {
                filterAction.setIcon(R.drawable.filter_selected_icon);
            }
        }
    }

}
