/*
 * Wraps three switches (GPS, audio, images) and keeps each one's state in a Realm preference row,
 * with the key taken from the matching DbPrefTypes value and the value stored as the text "true"
 * or "false". initFromDbAndSetListeners loads the stored values into the switches and only then
 * attaches the shared change listener. Until that call, toggling a switch saves nothing and posts
 * no event. Once listeners are attached, every actual state change writes to Realm asynchronously
 * and posts a MayDaySettingsChanged event. This includes changes made by changeEditableState or
 * the changeCheckedState methods.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment.DbPrefTypes;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.events.MayDaySettingsChanged;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class MaydaySettingsView extends LinearLayout {

    private final SwitchCompat switchGps, switchAudio, switchImages;

    public MaydaySettingsView(Context context) {
        this(context, null);
    }

    public MaydaySettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaydaySettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mayday_settings_view, this, true);

        // These ids only resolve because the layout was inflated into this view just above.
        switchGps = findViewById(R.id.switch_gps);
        switchAudio = findViewById(R.id.switch_audio);
        switchImages = findViewById(R.id.switch_images);
    }

    /**
     * Each switch's tag holds its DbPrefTypes value, which checkedChange reads back to learn which
     * preference to write. The one listener instance is shared by all three switches.
     */
    private void setListeners() {
        switchAudio.setTag(DbPrefTypes.sendAudio);
        switchGps.setTag(DbPrefTypes.sendGPS);
        switchImages.setTag(DbPrefTypes.sendImages);

        switchImages.setOnCheckedChangeListener(checkedChange);//switch option for images
        switchAudio.setOnCheckedChangeListener(checkedChange);//switch option for audio
        switchGps.setOnCheckedChangeListener(checkedChange);//switch option for location

    }

    CompoundButton.OnCheckedChangeListener checkedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final Object tag = buttonView.getTag();
            // A Realm instance is opened for every change and closed at the end, even when the tag
            // is missing and nothing is written.
            Realm realm = Utils.createRealmPrivateInstance(getContext());
            if(tag != null){
                try{
                    // A tag that is not a DbPrefTypes throws ClassCastException here, which skips
                    // both the write and the event.
                    final DbPrefTypes prefType = (DbPrefTypes) tag;
                    // The write runs on a background Realm. It updates the row whose "Key"
                    // matches, or inserts a new row when none exists, so each key should stay
                    // single.
                    realm.executeTransactionAsync(bgRealm -> {
                        final RealmPreferenceDao dao = bgRealm.where(RealmPreferenceDao.class).equalTo("Key",prefType.getKey()).findFirst();
                        if(dao != null){
                            dao.setValue(isChecked ? "true" :"false");
                        }else {
                            RealmPreferenceDao item = new RealmPreferenceDao();
                            item.setKey(prefType.getKey());
                            item.setValue(isChecked ? "true" :"false");
                            bgRealm.copyToRealm(item);
                        }
                    });
                    // The event is posted right after the transaction is queued, so it can arrive
                    // before the write finishes. Its arguments are GPS, images, then audio, plus a
                    // flag that is true only when the GPS switch caused the change.
                    EventBus.getDefault().post(new MayDaySettingsChanged(switchGps.isChecked(),switchImages.isChecked(),switchAudio.isChecked(),prefType.equals(DbPrefTypes.sendGPS)));
                }catch (ClassCastException e){
                    //fail silently
                }
            }
            realm.close();
        }
    };

    /**
     * Switches with no stored row stay false. A stored value counts as checked only when it equals
     * "true" ignoring case, so "TRUE" checks the switch and any other text clears it. Rows with a
     * null key are skipped.
     */
    public void initFromDbAndSetListeners(){
        Realm realm = Utils.createRealmPrivateInstance(getContext());
        final RealmResults<RealmPreferenceDao> prefs = realm.where(RealmPreferenceDao.class).findAll();

        //set defaults
        switchAudio.setChecked(false);
        switchGps.setChecked(false);
        switchImages.setChecked(false);

        //update values
        for (RealmPreferenceDao pref : prefs) {
            if(pref.getKey() != null){
                if (pref.getKey().equals(DbPrefTypes.sendAudio.getKey())) {
                    if(pref.getValue().equalsIgnoreCase("true")){
                        switchAudio.setChecked(true);
                    }else{
                        switchAudio.setChecked(false);
                    }
                }
                if (pref.getKey().equals(DbPrefTypes.sendGPS.getKey())) {
                    if(pref.getValue().equalsIgnoreCase("true")){
                        switchGps.setChecked(true);
                    }else{
                        switchGps.setChecked(false);
                    }
                }
                if (pref.getKey().equals(DbPrefTypes.sendImages.getKey())) {
                    if(pref.getValue().equalsIgnoreCase("true")){
                        switchImages.setChecked(true);
                    }else{
                        switchImages.setChecked(false);
                    }
                }
            }
        }
        realm.close();
        // Listeners are attached last so that restoring values above does not write them back or
        // post events.
        setListeners();
    }

    public void changeEditableState(final boolean isEditable){
        //Reset values
        if(!isEditable) {
            switchAudio.setChecked(false);
            switchGps.setChecked(false);
            switchImages.setChecked(false);
        }
        switchAudio.setEnabled(isEditable);
        switchGps.setEnabled(isEditable);
        switchImages.setEnabled(isEditable);
    }

    public void changeCheckedStateAudio(final boolean state){
        switchAudio.setChecked(state);
    }

    public void changeCheckedStateGps(final boolean state){
        switchGps.setChecked(state);
    }

    public void changeCheckedStateImages(final boolean state){
        switchImages.setChecked(state);
    }

    public boolean isGpsChecked(){
        return switchGps.isChecked();
    }

    public boolean isAudioChecked(){
        return switchAudio.isChecked();
    }
}
