/*
 * Lists stored Realm messages newest first, with an optional case-insensitive body search and an
 * unread-only filter, and opens a tapped message in an alert dialog. getMessages builds the query
 * and records the term in currentSearchTerm; setAdapter creates the adapter once and afterwards
 * only swaps its results. Opening a message sets is_read in an async transaction that refreshes
 * the list on success, and the dialog callback asks the activity to mark it read as an alert or a
 * message. As an Observer, update hides progress and reloads with the last search term.
 */
package com.jalnemex.traveloracle.ui.main.message.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.SearchableFragment;
import com.jalnemex.traveloracle.ui.main.message.MessageActivity;
import com.jalnemex.traveloracle.ui.main.message.adapter.MessageFeedRecyclerViewAdapter;
import com.jalnemex.traveloracle.ui.main.message.filter.FilterMessageListPersistent;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Observable;
import java.util.Observer;

public class MessageFeedFragment extends SearchableFragment implements Observer {

    /**
     * Null until ButterKnife.bind runs in onCreateView.
     */
    View contactButton;

    private RealmRecyclerView realmRecyclerView;
    private MessageFeedRecyclerViewAdapter adapter;
    /**
     * Reused by later refreshes so they keep the active search; null means no search.
     */
    private String currentSearchTerm;

    public static MessageFeedFragment newInstance() {
        return new MessageFeedFragment();
    }

    @Override
    public void onSearchChanged(String searchTerm) {
        // Each change re-queries, and setAdapter reuses the existing adapter rather than
        // rebuilding it.
        setAdapter(getMessages(searchTerm));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_feed, container, false);
        ButterKnife.bind(this, v);

        LoginResponseDao user = AuthUtils.getInstance().getLoginData(getActivity().getApplicationContext());

        contactButton.setOnClickListener(view -> ((MessageActivity) getActivity()).setState(MessageActivity.State.CONTACT));

        realmRecyclerView = v.findViewById(R.id.message_contact_rv);

        // With no Realm nothing is queried and no adapter is set; an empty or null result shows
        // progress instead of the empty list.
        if (getRealm() != null) {
            RealmResults<RealmMessageDao> messages = getMessages(null);
            if (messages != null) {
                if (messages.isEmpty()) {
                    showProgress();
                } else {
                    setAdapter(messages);
                }
            } else {
                showProgress();
            }
        }

        ((CustomTextView) realmRecyclerView.findViewById(R.id.empty_text_view)).setText(getString(R.string.no_items));

        // The contact button is shown only when the login data allows contact; otherwise it takes
        // no space.
        if (user.isContactHealix())
            contactButton.setVisibility(View.VISIBLE);
        else
            contactButton.setVisibility(View.GONE);

        return v;
    }

    private void setAdapter(RealmResults<RealmMessageDao> messages) {

        // The adapter and its click listener are created only once; later calls hand the new
        // results to the existing adapter.
        if (adapter == null) {
            adapter = new MessageFeedRecyclerViewAdapter(getContext(), messages, this);
            realmRecyclerView.setAdapter(adapter);
            adapter.setItemClickListener(messageId -> {
                MessageActivity activity = (MessageActivity) getActivity();
                RealmMessageDao messageDao = getMessage(messageId);

                // Captured before saveDao sets is_read, so the dialog callback acts on the state
                // as it was when tapped.
                boolean isRead = messageDao.getIs_read();
                String shieldID = messageDao.getId();

                if (activity != null) {

                    // The acknowledged action is passed only when it contains "http"; otherwise
                    // the assist action is used and showAcknowledged is false.
                    boolean showAcknowledged = messageDao.getAcknowledged_action() != null && messageDao.getAcknowledged_action().contains("http");

                    String action = showAcknowledged ? messageDao.getAcknowledged_action() : messageDao.getAssist_action();

                    saveDao(messageDao.getId());

                    activity.showTTAlert(messageDao.getBody(), messageDao.getOk_action(), action, showAcknowledged, dialog -> {
                        if (!isRead) {
                            // A sender of "alert" goes to setAlertAsRead; any other sender goes to
                            // setMessageAsRead.
                            if (messageDao.getFrom().equals("alert"))
                                activity.setAlertAsRead(shieldID);
                            else
                                activity.setMessageAsRead(shieldID);
                        }
                    });
                }
            });
        } else adapter.updateRealmResults(messages);
    }

    /**
     * Returns the first message with the given id, or null when none matches.
     */
    private RealmMessageDao getMessage(String id) {
        RealmQuery<RealmMessageDao> query = getRealm().where(RealmMessageDao.class);
        query.equalTo("id", id);

        return query.findFirst();
    }

    private void saveDao(String id) {
        // The transaction runs on its own Realm instance, so the message is looked up again by id;
        // the success callback re-queries with the current search term so the list shows the new
        // read state.
        getRealm().executeTransactionAsync(realm -> {
            RealmMessageDao messageDao = realm.where(RealmMessageDao.class).equalTo("id", id).findFirst();
            if(messageDao != null)
                messageDao.setIs_read(true);
        }, () -> setAdapter(getMessages(currentSearchTerm)));
    }

    private RealmResults<RealmMessageDao> getMessages(String searchTerm) {
        this.currentSearchTerm = searchTerm;

        RealmQuery<RealmMessageDao> query = getRealm().where(RealmMessageDao.class);

        // A null or empty term adds no body condition.
        if (searchTerm != null && !searchTerm.isEmpty())
            query.contains("body", searchTerm, Case.INSENSITIVE);
        // When the persistent filter's isRisk1 flag is set, only unread messages are kept.
        if (FilterMessageListPersistent.getInstance().getCurrentFilter().isRisk1())
            query.equalTo("is_read", false);

        return query.sort("timestamp", Sort.DESCENDING).findAll();
    }

    @Override
    public void update(Observable observable, Object o) {
        hideProgress();

        // Without a Realm only the progress indicator is hidden.
        if (getRealm() == null)
            return;

        setAdapter(getMessages(currentSearchTerm));
    }
}
