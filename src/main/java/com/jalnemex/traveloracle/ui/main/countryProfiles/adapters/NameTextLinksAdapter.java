/*
 * Lists named text entries from a Realm result as link rows and trims a fixed prefix from each
 * name. A row becomes clickable only when its record exposes a click id. The isMedical flag set at
 * construction decides which prefix is trimmed.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao;
import com.jalnemex.traveloracle.backend.realmDao.interfaces.IdForClickInterface;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

import io.realm.RealmResults;

public class NameTextLinksAdapter extends BaseRealmAdapter<RealmNameTextDao, NameTextLinksAdapter.ViewHolder> {

    private final Context context;
    private final boolean isMedical;

    public NameTextLinksAdapter(Context context, RealmResults<RealmNameTextDao> realmResults, boolean isMedical) {
        super(context, realmResults, true, false);
        this.context = context;
        this.isMedical = isMedical;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.link_list_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int i) {

        final RealmNameTextDao nameTextDao = realmResults.get(i);

        String text = nameTextDao.getName();

        // A null name becomes an empty string, so the replace calls below cannot throw and the row
        // shows blank text.
        if (text == null) {
            text = "";
        }
        // String.replace removes every occurrence, not only a leading one. Medical mode removes
        // only the longer prefix. Otherwise only the shorter one is removed, so a name carrying
        // the longer prefix keeps the words that follow the shorter one.
        text = isMedical ? text.replace("Acme Medical Briefing - ", "") : text.replace("Acme ", "");

        viewHolder.textView.setText(text);


        // Rows whose record does not implement IdForClickInterface get no click handling from this
        // bind.
        if (nameTextDao instanceof IdForClickInterface) {
            initClickForItem(nameTextDao.getIdForClick(), viewHolder);
        }
    }

    public class ViewHolder extends BaseRealmViewHolder {
        CustomTextView textView;

        public ViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.text1);
        }
    }
}
