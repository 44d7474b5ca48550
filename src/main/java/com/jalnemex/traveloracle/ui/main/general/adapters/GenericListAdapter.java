/*
 * Binds a RealmResults list of items to rows that each show one text label and respond to clicks.
 * Each row inflates generic_list_row and keeps its text view in a ViewHolder. On bind, the item's
 * adapter name is shown, with a localized title swapped in for one name, and the item's click id
 * is passed to the base adapter's initClickForItem.
 */
package com.jalnemex.traveloracle.ui.main.general.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.interfaces.IdForClickInterface;
import com.jalnemex.traveloracle.backend.realmDao.interfaces.ListItemInterface;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import io.realm.RealmObject;
import io.realm.RealmResults;

public class GenericListAdapter<Q extends RealmObject & ListItemInterface & IdForClickInterface> extends BaseRealmAdapter<Q, GenericListAdapter<Q>.ViewHolder> {

    private final Context context;

    public GenericListAdapter(final Context context, final RealmResults<Q> realmResults) {
        super(context, realmResults, true, false);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.generic_list_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(final ViewHolder holder, final int position) {

        // The item is read from the results at bind time, so a recycled holder shows whatever
        // object now sits at this position.
        final RealmObject realmObj = realmResults.get(position);

        if (realmObj instanceof ListItemInterface) {
            ListItemInterface listItem = (ListItemInterface)realmObj;
            String listName = listItem.getNameForAdapter();

            // The stored name is English only; show the localized title for other locales
            if (listName.equals("Recent Alerts") && !SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en").equals("en")){
                // With the saved locale "de", a row named "Recent Alerts" shows
                // R.string.recent_alerts. With "en", or with no saved value (which defaults to
                // "en"), the stored name stays, and no other name is ever replaced.
                listName = context.getString(R.string.recent_alerts);

            }

            holder.textView.setText(listName);

        }

        if (realmObj instanceof IdForClickInterface) {
            IdForClickInterface listItem = (IdForClickInterface)realmObj;
            // Passes the item's click id and this holder to initClickForItem on every bind, so the
            // id follows the holder when it is recycled.
            initClickForItem(listItem.getIdForClick(), holder);
        }
    }

    /**
     * An inner, non-static class, so its full type is GenericListAdapter<Q>.ViewHolder; the text
     * view is found once when the holder is created and reused on each rebind.
     */
    public class ViewHolder extends BaseRealmViewHolder {
        public CustomTextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);

        }
    }
}
