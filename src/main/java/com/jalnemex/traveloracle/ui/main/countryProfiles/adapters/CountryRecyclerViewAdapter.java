/*
 * Lists countries from a Realm result, showing each name, risk rating and a watched label, and
 * lets the user watch or unwatch a country from a popup on each row. Rows store the country's ISO
 * code in view tags instead of holding the record, and the two shared click listeners re-query
 * Realm by that code when tapped. A tap on the overflow icon builds the popup in showPopup. A tap
 * on the popup's watch entry flips the stored watched state through ServerUtils and closes the
 * popup. Row clicks go to the base adapter, keyed by the same ISO code.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.widgets.AlertRoundedView;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.DialogUtils;
import com.jalnemex.traveloracle.utils.LoadingListener;
import com.jalnemex.traveloracle.utils.ServerUtils;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.RealmResults;

public class CountryRecyclerViewAdapter extends
        BaseRealmAdapter<RealmCountryDao, CountryRecyclerViewAdapter.ViewHolder> {

    private final Context context;

    private final RealmGeneratorEntity realmGeneratorEntity;
    private LoadingListener loadingListener;
    /**
     * Holds the popup most recently shown so the watch listener can dismiss it; each showPopup
     * call replaces it.
     */
    private PopupWindow popupWindow;


    public CountryRecyclerViewAdapter(final RealmGeneratorEntity realmGeneratorEntity, Context context, RealmResults<RealmCountryDao> realmResults, LoadingListener loadingListener) {
        super(context, realmResults, true, false);
        this.context = context;
        this.realmGeneratorEntity = realmGeneratorEntity;
        this.loadingListener = loadingListener;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.country_list_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int i) {
        final RealmCountryDao countryDao = realmResults.get(i);

        viewHolder.textView.setText(countryDao.getCountryName());

        viewHolder.alertRoundedView.setCountryRisk(countryDao.getRiskRating());

        if (countryDao.isWatched()) {
            viewHolder.watchedTextView.setText(context.getString(R.string.watched));
            viewHolder.watchedTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows lay out the same whether
            // or not the country is watched.
            viewHolder.watchedTextView.setVisibility(View.INVISIBLE);
        }

        // The row click is keyed by the country's ISO code
        initClickForItem(countryDao.getIsoCode(), viewHolder);

        // Extra btn cb
        viewHolder.overflowIcon.setTag(countryDao.getIsoCode());
        // Every row shares this single listener; the ISO code tagged above tells it which country
        // was tapped.
        viewHolder.overflowIcon.setOnClickListener(overflowClickListener);
    }

    /**
     * Looks the country up by the IsoCode field each time, so the popup reflects the watched state
     * stored now rather than at bind time.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();

            RealmCountryDao countryDao = realmGeneratorEntity.getRealm().where(RealmCountryDao.class)
                    .equalTo("IsoCode", tag)
                    .findFirst();

            showPopup(view, countryDao);
        }
    };

    private void showPopup(View view, final RealmCountryDao countryDao) {
        popupWindow = DialogUtils.createPopupForWatchTag(true, inflater, context);
        CustomTextView tagText = popupWindow.getContentView().findViewById(R.id.tag_text);
        CustomTextView watchText = popupWindow.getContentView().findViewById(R.id.watch_text);

        // The popup layout also has a tag entry, which is hidden so only the watch or unwatch
        // entry appears.
        tagText.setVisibility(View.GONE);

        if (countryDao.isWatched()) {
            watchText.setText(context.getString(R.string.unwatch_country));
        } else {
            watchText.setText(context.getString(R.string.watch_country));
        }
        // The watch entry carries the ISO code on to watchClickListener in the same way the
        // overflow icon does.
        watchText.setTag(countryDao.getIsoCode());
        watchText.setOnClickListener(watchClickListener);

        popupWindow.showAsDropDown(view);
    }

    private View.OnClickListener watchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The progress indicator is shown before the watch request and hidden again once
            // watchCountry returns.
            loadingListener.showProgress();

            String tag = (String) view.getTag();

            RealmCountryDao countryDao = realmGeneratorEntity.getRealm().where(RealmCountryDao.class)
                    .equalTo("IsoCode", tag)
                    .findFirst();

            // The requested state is the inverse of the stored one: a watched country (true) gives
            // false and is unwatched, and an unwatched one gives true.
            boolean isWatching = !countryDao.isWatched();

            ServerUtils.watchCountry(context.getApplicationContext(), realmGeneratorEntity.getRealm(), countryDao, isWatching);

            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            loadingListener.hideProgress();
        }
    };

    public class ViewHolder extends BaseRealmViewHolder {
        public CustomTextView textView;
        public CustomTextView watchedTextView;
        public AlertRoundedView alertRoundedView;
        public View overflowIcon;

        public ViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.text);
            watchedTextView = view.findViewById(R.id.watched_text) ;
            alertRoundedView = view.findViewById(R.id.alertRoundedView);
            overflowIcon = view.findViewById(R.id.overflow_icon);
        }
    }
}
