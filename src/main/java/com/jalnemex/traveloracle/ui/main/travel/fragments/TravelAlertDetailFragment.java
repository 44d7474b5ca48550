/*
 * Shows one travel alert loaded from Realm by its id, marks it read, and lets the user tag the
 * alert and watch or unwatch the countries it concerns. onCreateView binds the views, maps the
 * Realm record to an Alert and fills the text fields. It also starts an HTML translation whose
 * result is posted to the main thread, and it attaches both checkbox listeners. The mapped alert
 * is held in alertDao, which onPause clears and onResume maps again, and both checkbox refresh
 * methods read from it.
 */
package com.jalnemex.traveloracle.ui.main.travel.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.models.Alert;
import com.jalnemex.traveloracle.ui.models.AlertKt;
import com.jalnemex.traveloracle.ui.widgets.AlertRoundedView;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.ServerUtils;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.translation.Translator;

import java.util.LinkedList;
import java.util.List;

public class TravelAlertDetailFragment extends BaseRealmDefaultFragment {

    // Bound by TravelAlertDetailFragment$$ViewBinder
    CustomTextView countryName;
    CustomTextView timeText;
    CustomTextView contentText;
    CheckBox watchCheckbox;
    CheckBox tagCheckbox;
    AlertRoundedView alertRoundedView;

    private String alertId;
    /**
     * Mapped copy of the alert. It is null between onPause and onResume and may be null after
     * mapping, so every use checks it first.
     */
    private Alert alertDao;
    private boolean isPlural;
    private boolean isPluralCheked = false;

    /**
     * Stores the id under the same key that onCreateView reads back with getString.
     */
    public static TravelAlertDetailFragment newInstance(String alertId) {
        TravelAlertDetailFragment fragment = new TravelAlertDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ALERT_ID_KEY", alertId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        alertId = getArguments().getString("ALERT_ID_KEY");
        View view = inflater.inflate(R.layout.fragment_alert_details, container, false);
        ButterKnife.bind(this, view);
        alertDao = AlertKt.mapToAlert(findById(alertId));
        if (alertDao != null && !alertDao.getRead()) {
            // Only an alert still shown as unread is marked. The Realm record is looked up again
            // and handed over together with the Realm instance.
            ServerUtils.markAlertRead(getRealm(), findById(alertId));
        }
        if (alertDao != null) {
            // With no alert country there is nothing to watch, so the name is blanked and the
            // watch checkbox is hidden.
            if(alertDao.getAlertCountry() == null){
                countryName.setText("");
                watchCheckbox.setVisibility(View.GONE);
            } else {
                countryName.setText(alertDao.getCountryName());
            }
            alertRoundedView.setAlertRating(alertDao.getRating());
            alertRoundedView.showRiskName();
            timeText.setText(Utils.getParsedDate(alertDao.getDate()));

            Translator translator = new Translator();
            // The translated HTML is posted to the main looper, so the text view is set on the UI
            // thread whatever thread the callback runs on. The lambda returns null because the
            // callback type expects a return value.
            translator.translateHtml(alertDao.getText(), requireContext(), html -> {
                new Handler(Looper.getMainLooper()).post(() -> contentText.setTextHtml(html));
                return null;
            });
            if (alertDao.getAlertCountry() != null) {
                updateWatchCheckbox();
                watchCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Saves the new watch state, then reads it back from Realm to set the
                        // checkbox state and label. Any exception is swallowed, which leaves the
                        // checkbox as the user set it.
                        try{
                            watchCountries(isChecked);
                            updateWatchCheckbox();
                        } catch(Exception e){
//                            TODO Erro ao marcar watch
                        }
                    }
                });
            }
            else{
                watchCheckbox.setVisibility(View.GONE);
            }
        }
        // Runs even when alertDao is null, in which case updateTagCheckbox returns without
        // changing anything.
        updateTagCheckbox();
        tagCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showProgress();
                // Sends the new tag state, then mirrors it on the local copy so updateTagCheckbox
                // shows the matching label.
                ServerUtils.tagAlert(getRealm(), alertId, isChecked);
                if (alertDao != null) {
                    alertDao.setTagged(isChecked);
                }
                updateTagCheckbox();
                hideProgress();
            }
        });
        return view;
    }

    /**
     * The checkbox is checked with an unwatch label when every listed country is watched, and
     * unchecked with a watch label otherwise. The plural string is used when the alert lists more
     * than one country.
     */
    private void updateWatchCheckbox(){
        if(checkAllCountryIsWatched()){
            watchCheckbox.setChecked(true);
            int resId = isPlural() ? R.string.unwatch_countries : R.string.unwatch_country;
            watchCheckbox.setText(getString(resId));
        } else {
            watchCheckbox.setChecked(false);
            int resId = isPlural() ? R.string.watch_countries : R.string.watch_country;
            watchCheckbox.setText(getString(resId));
        }
    }

    private void updateTagCheckbox(){
        if(alertDao == null){
            return;
        }
        if(alertDao.getTagged()){
            tagCheckbox.setChecked(true);
            tagCheckbox.setText(getResources().getString(R.string.untag_event));
        }
        else{
            tagCheckbox.setChecked(false);
            tagCheckbox.setText(getResources().getString(R.string.tag_event));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cleared alertDao, so it is mapped again from Realm before the checkboxes are
        // refreshed.
        if(alertDao == null){
            alertDao = AlertKt.mapToAlert(findById(alertId));
        }
        // Both checkboxes stay null until binding runs in onCreateView, so the refresh is skipped
        // until then.
        if(tagCheckbox != null && watchCheckbox != null){
            updateTagCheckbox();
            if(alertDao != null && alertDao.getAlertCountry() != null){
                updateWatchCheckbox();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        alertDao = null;
    }

    /**
     * True when the alert lists more than one country: two ISO codes give true, one gives false.
     * It reads the list from alertDao, so alertDao must be non-null.
     */
    private boolean isPlural() throws IllegalStateException{
        if(!isPluralCheked){
            isPlural = alertDao.getCountryList().size() > 1 ? true : false;
        }
        return isPlural;
    }

    /**
     * With several countries, one unwatched code returns false at once. With a single country,
     * only getAlertCountry is checked.
     */
    private boolean checkAllCountryIsWatched(){
        if(isPlural()){
            for(String iso : alertDao.getCountryList()){
                if(!isWatched(iso)){
                    return false;
                }
            }
            return true;
        }
        return isWatched(alertDao.getAlertCountry());
    }

    private boolean isWatched(String isoCode){
        RealmCountryDao realmCountryDao = getRealm().where(RealmCountryDao.class).equalTo("IsoCode", isoCode).findFirst();
        // A code with no matching country row counts as watched, so a missing row never makes
        // checkAllCountryIsWatched return false.
        boolean result = (realmCountryDao != null) ? realmCountryDao.isWatched() : true;
        return result;
    }

    private void watchCountries(boolean shouldWatch) throws IllegalStateException{
        showProgress();
        if(isPlural()){
            // Codes with no matching country row are skipped, so only found rows are sent. In the
            // single-country branch, the row is passed even if findFirst returned null.
            List<RealmCountryDao> daoList = new LinkedList<>();
            for(String iso : alertDao.getCountryList()){
                RealmCountryDao realmCountryDao = getRealm().where(RealmCountryDao.class).equalTo("IsoCode", iso).findFirst();
                if(realmCountryDao != null){
                    daoList.add(realmCountryDao);
                }
            }
            hideProgress();
            ServerUtils.watchCountries(getContext().getApplicationContext(), getRealm(), daoList, shouldWatch);
        } else {
            RealmCountryDao realmCountryDao = getRealm().where(RealmCountryDao.class).equalTo("IsoCode", alertDao.getAlertCountry()).findFirst();
            ServerUtils.watchCountry(getContext().getApplicationContext(), getRealm(), realmCountryDao, shouldWatch);
            hideProgress();
        }
    }

    /**
     * Returns the first alert whose ID field equals id, or null when none matches.
     */
    private RealmAlertDao findById(String id) {
        return getRealm().where(RealmAlertDao.class).equalTo("ID", id).findFirst();
    }
}
