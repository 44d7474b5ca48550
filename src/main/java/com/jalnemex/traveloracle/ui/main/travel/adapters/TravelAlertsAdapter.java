/*
 * Binds a Realm-backed list of travel alerts to rows that show the country name, short
 * description, risk rating and relative time, with unread alerts in bold. Each row's overflow icon
 * carries the alert ID as its view tag. One shared overflow listener reads the alert again from
 * Realm and opens a popup whose watch and tag entries carry the same ID. The watch entry toggles
 * watching for the alert's countries and the tag entry toggles the alert's tag, both through
 * ServerUtils, with the loading listener shown around each call and the popup dismissed
 * afterwards.
 */
package com.jalnemex.traveloracle.ui.main.travel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.res.ResourcesCompat;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.models.Alert;
import com.jalnemex.traveloracle.ui.models.AlertKt;
import com.jalnemex.traveloracle.ui.widgets.AlertRoundedView;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.DialogUtils;
import com.jalnemex.traveloracle.utils.LoadingListener;
import com.jalnemex.traveloracle.utils.ServerUtils;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.RealmResults;

import java.util.LinkedList;
import java.util.List;

public class TravelAlertsAdapter extends BaseRealmAdapter<RealmAlertDao, TravelAlertsAdapter.ViewHolder> {

    private final Context context;
    private final RealmGeneratorEntity realmGeneratorEntity;
    private LoadingListener loadingListener;
    /**
     * Holds the most recently created popup so the watch and tag handlers can dismiss it.
     * showPopup replaces it on every overflow click, and it stays null until the first click.
     */
    private PopupWindow popupWindow;

    public TravelAlertsAdapter(RealmGeneratorEntity realmGeneratorEntity, Context context, RealmResults<RealmAlertDao> realmResults,  LoadingListener loadingListener) {
        super(context, realmResults, true, false);
        this.context = context;
        this.realmGeneratorEntity = realmGeneratorEntity;
        this.loadingListener = loadingListener;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.alert_list_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int i) {
        RealmAlertDao realmAlert = realmResults.get(i);
        Alert alert = AlertKt.mapToAlert(realmAlert);
        viewHolder.textView.setText(alert.getCountryName());
        viewHolder.descriptionText.setText(alert.getShortDescription());
        viewHolder.alertRoundedView.setAlertRating(alert.getRating());
        initClickForItem(alert.getId(), viewHolder);
        // The alert ID rides on the icon as its tag, so one shared listener serves every row and
        // finds the alert without knowing the adapter position.
        viewHolder.overflowIcon.setTag(alert.getId());
        viewHolder.overflowIcon.setOnClickListener(overflowClickListener);

        viewHolder.timeText.setText(Utils.getPrettyTimeText(alert.getDate()));
        // The typeface stays null unless the boolean resource flag selects the bundled headline
        // font.
        Typeface typeface = null;
        if (context.getResources().getBoolean(R.bool.is_axa)) {
            typeface = ResourcesCompat.getFont(context, R.font.publico_headline_bold);
        }
        // Both text views are set in both branches because holders are recycled; without the else
        // branch, a row that once showed an unread alert would stay bold.
        if (!alert.getRead()) {
            viewHolder.textView.setTypeface(typeface, Typeface.BOLD);
            viewHolder.descriptionText.setTypeface(typeface, Typeface.BOLD);
        } else {
            viewHolder.textView.setTypeface(typeface, Typeface.NORMAL);
            viewHolder.descriptionText.setTypeface(typeface, Typeface.NORMAL);

        }
    }

    /**
     * Builds a fresh popup anchored under the overflow icon. The watch label depends on two tests:
     * whether every country is already watched (unwatch or watch) and whether the alert has more
     * than one country (plural or singular). For example, two countries with one unwatched gives
     * the plural watch label.
     */
    private void showPopup(View anchor, RealmAlertDao item) {

        popupWindow = DialogUtils.createPopupForWatchTag(false, inflater, context);
        CustomTextView tagText = popupWindow.getContentView().findViewById(R.id.tag_text);
        CustomTextView watchText = popupWindow.getContentView().findViewById(R.id.watch_text);

        if (checkAllCountryIsWatched(AlertKt.mapToAlert(item))) {
            if (isPlural(AlertKt.mapToAlert(item))) {
                watchText.setText(context.getString(R.string.unwatch_countries));
            } else {
                watchText.setText(context.getString(R.string.unwatch_country));
            }
        } else {
            if (isPlural(AlertKt.mapToAlert(item))) {
                watchText.setText(context.getString(R.string.watch_countries));
            } else {
                watchText.setText(context.getString(R.string.watch_country));
            }
        }

        watchText.setTag(item.getID());
        watchText.setOnClickListener(watchClickListener);

        if (item.isTagged()) {
            tagText.setText(context.getString(R.string.untag_event));

        } else {
            tagText.setText(context.getResources().getString(R.string.tag_event));
        }

        tagText.setTag(item.getID());
        tagText.setOnClickListener(tagClickListener);

        popupWindow.showAsDropDown(anchor, 0, 0);
    }


    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String itemID = (String) v.getTag();
            // Looks the alert up again by its ID field rather than by position, so the popup
            // reflects the stored row at click time; the watch and tag entries receive the same ID
            // as their tags.
            RealmAlertDao item = realmGeneratorEntity.getRealm().where(RealmAlertDao.class).equalTo("ID", itemID).findFirst();

            showPopup(v, item);

        }
    };

    private View.OnClickListener watchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String itemID = (String) view.getTag();
            RealmAlertDao item = realmGeneratorEntity.getRealm().where(RealmAlertDao.class).equalTo("ID", itemID).findFirst();

            // Toggles against the same test used for the label: if any country is not watched, the
            // action watches them all, and it unwatches only when all are watched. For FR watched
            // and DE not, newCheck is true and both found countries are sent with watch = true.
            boolean newCheck = !checkAllCountryIsWatched(AlertKt.mapToAlert(item));
            watchCountries(newCheck, AlertKt.mapToAlert(item));
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadingListener.showProgress();
            String itemID = (String) view.getTag();
            RealmAlertDao alertDao = realmGeneratorEntity.getRealm().where(RealmAlertDao.class).equalTo("ID", itemID).findFirst();
            // Flips the stored tagged flag and hands the new value, with the ID, to ServerUtils.
            boolean newTag = !alertDao.isTagged();
            ServerUtils.tagAlert(realmGeneratorEntity.getRealm(), itemID, newTag);
            if (popupWindow != null)
                popupWindow.dismiss();

            loadingListener.hideProgress();
        }
    };

    /**
     * More than one entry in the country list means plural wording and the multi-country path.
     * Zero or one entry takes the single-country path, which reads getAlertCountry instead of the
     * list.
     */
    private boolean isPlural(Alert itemAlert) throws IllegalStateException {
        return itemAlert.getCountryList().size() > 1;
    }

    private boolean checkAllCountryIsWatched(Alert itemAlert) {
        if (!isPlural(itemAlert)) {
            return isWatched(itemAlert.getAlertCountry());
        } else {
            for (String isoCode : itemAlert.getCountryList()) {
                if (!isWatched(isoCode))
                    return false;
            }
            return true;
        }
    }

    /**
     * Looks the country up by ISO code. A country missing from Realm counts as watched, so an
     * alert whose countries are all unknown shows the unwatch label.
     */
    private boolean isWatched(String isoCode) {
        RealmCountryDao countryDao = realmGeneratorEntity.getRealm().where(RealmCountryDao.class).equalTo("IsoCode", isoCode).findFirst();
        return (countryDao == null || countryDao.isWatched());
    }

    /**
     * A single-country alert updates that country only if it exists in Realm. A multi-country
     * alert gathers every country found, skips codes with no stored row, and sends them in one
     * batch call. In both paths hideProgress runs right after the ServerUtils call returns.
     */
    private void watchCountries(boolean watch, Alert itemAlert) throws IllegalStateException {
        loadingListener.showProgress();
        if (!isPlural(itemAlert)) {
            RealmCountryDao countryDao = realmGeneratorEntity.getRealm().where(RealmCountryDao.class).equalTo("IsoCode", itemAlert.getAlertCountry()).findFirst();
            if (countryDao != null) {
                ServerUtils.watchCountry(getContext().getApplicationContext(), realmGeneratorEntity.getRealm(), countryDao, watch);
            }
            loadingListener.hideProgress();
        } else {
            List<RealmCountryDao> realmCountryDaoList = new LinkedList<>();
            for (String isoCode : itemAlert.getCountryList()) {
                RealmCountryDao countryDao = realmGeneratorEntity.getRealm().where(RealmCountryDao.class).equalTo("IsoCode", isoCode).findFirst();
                if (countryDao != null)
                    realmCountryDaoList.add(countryDao);
            }
            ServerUtils.watchCountries(getContext().getApplicationContext(), realmGeneratorEntity.getRealm(), realmCountryDaoList, watch);
            loadingListener.hideProgress();
        }
    }

    public class ViewHolder extends BaseRealmViewHolder {
        public CustomTextView textView;
        public CustomTextView descriptionText;
        public CustomTextView timeText;
        public View overflowIcon;
        public AlertRoundedView alertRoundedView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            descriptionText = itemView.findViewById(R.id.description_text);
            timeText = itemView.findViewById(R.id.time_text);
            alertRoundedView = itemView.findViewById(R.id.alertRoundedView);
            overflowIcon = itemView.findViewById(R.id.overflow_icon);
        }
    }
}
