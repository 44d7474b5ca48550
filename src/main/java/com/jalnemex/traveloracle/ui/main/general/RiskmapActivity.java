/*
 * Shows the risk map fragment with a risk-overlay switch and a horizontal panel listing the points
 * of a tapped cluster. The fragment receives this activity through a weak reference so it can
 * report cluster taps and clears. The map filter is a shared singleton: it is cleared when the
 * activity is being created, edited through the filter dialog or the switch, and broadcast via
 * notifyFilterChanged. The filter menu icon reflects whether the filter still has its default
 * values.
 */
package com.jalnemex.traveloracle.ui.main.general;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.adapters.ClusterInfoAdapter;
import com.jalnemex.traveloracle.ui.main.countryProfiles.pagerFragments.RiskmapFragment;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertDetailsActivity;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterHelper;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterMapPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.TOMapPoint;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class RiskmapActivity extends BaseToolbarRelativeActivity implements FilterHelper.FilterChangedListener, RiskMapClusterRVInterface {

    private String alertId;
    private MenuItem filterAction;
    private FilterHelper filterHelper;
    private String countryId;

    private View clusterInfo;
    private RecyclerView clusterRV;
    private ClusterInfoAdapter clusterInfoAdapter;

    @Override
    protected Fragment getFragmentForContainer() {
        // The weak reference lets the fragment call back without holding the activity.
        return RiskmapFragment.newFragmentInstance(alertId, countryId, new WeakReference<RiskMapClusterRVInterface>(this));
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.riskmap);
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
        // The switch and the cluster panel are added as overlays to the relative content view,
        // which is assumed to be a RelativeLayout.
        RelativeLayout main = (RelativeLayout) getExtraContentView();
        View overlaySwitch = getLayoutInflater().inflate(R.layout.risk_map_switch_overlay, null);
        main.addView(overlaySwitch);
        clusterInfo = getLayoutInflater().inflate(R.layout.risk_map_recycler_view, null);
        main.addView(clusterInfo);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) overlaySwitch.getLayoutParams();
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // When the locale string is "ar" the switch sits bottom-left, otherwise bottom-right.
        if (getString(R.string.locale).equals("ar")) {
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else {
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        rl.setMargins(0, 0, 0, 0);

        // The panel is sized from the window's width attribute and is a fixed 270 pixels tall.
        rl = new RelativeLayout.LayoutParams(getWindow().getAttributes().width, 270);
        clusterInfo.setLayoutParams(rl);
        clusterRV = clusterInfo.findViewById(R.id.risk_map_rv);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(this);
        ((LinearLayoutManager)layout).setOrientation(LinearLayoutManager.HORIZONTAL);

        clusterRV.setLayoutManager(layout);
        clusterInfoAdapter = new ClusterInfoAdapter();
        clusterInfoAdapter.setOnItemClickListener(new ClusterInfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(TOMapPoint model) {
                // isNoPressed blocks repeat taps: the first valid tap clears it, and further taps
                // are ignored until onResume sets it again.
                if (!isNoPressed)
                    return;
                String alertId = model.getId();
                // Points without an id cannot open a detail screen, and such a tap leaves the
                // guard unchanged.
                if (alertId == null)
                    return;
                isNoPressed = false;

                Bundle b = IntentUtils.createBundleWithAlertId(alertId);
                // Hides the map on the detail screen, since the user is already coming from the
                // map.
                b.putBoolean("SHOW_MAP_IN_ALERT", false);
                startActivityAnimated(TravelAlertDetailsActivity.class, false, 0, b, true);
            }
        });

        clusterRV.setAdapter(clusterInfoAdapter);

        SwitchCompat sw = overlaySwitch.findViewById(R.id.switch_risk);
        // The switch starts from the shared filter's current overlay flag, which
        // beginActivityCreation has reset.
        boolean isRiskSelected = FilterMapPersistent.getInstance().getCurrentFilter().isRiskOverlay();
        sw.setChecked(isRiskSelected);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored at once, but listeners are notified 220 ms later through a
                // Handler on the current thread's looper.
                FilterMapPersistent.getInstance().getCurrentFilter().setRiskOverlay(isChecked);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FilterMapPersistent.getInstance().notifyFilterChanged();
                    }
                }, 220);

            }
        });
    }

    /**
     * True while a cluster item may still open alert details. It is reset on every resume.
     */
    private boolean isNoPressed = true;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        filterAction = menu.findItem(R.id.action_filter);
        // Returns true regardless of the superclass result so the filter item is always shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            showFilter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void checkBundle() {
        // Both ids default to null when absent and are passed to the fragment as they are.
        alertId = getIntent().getExtras().getString("ALERT_ID_KEY", null);
        countryId = getIntent().getExtras().getString("COUNTRY_ID_KEY", null);
    }

    @Override
    protected void beginActivityCreation() {
        // Clears the shared filter so each opening of the map starts from default filter values.
        FilterMapPersistent.getInstance().clearFilter();
        filterHelper = new FilterHelper(this, true);
    }

    private void showFilter() {
        filterHelper.showFilterDialog(FilterMapPersistent.getInstance().getCurrentFilter(), this, true);
    }

    @Override
    public void onFilterChanged(FilterObject filter) {
        // Broadcasts the change through the shared filter, then updates the icon to match.
        FilterMapPersistent.getInstance().notifyFilterChanged();
        setFilterIconAccordingly();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Also runs before the menu exists; filterAction is null then, so the null check skips the
        // icon update.
        setFilterIconAccordingly();
    }

    @Override
    public void onResume() {
        super.onResume();
        isNoPressed = true;
    }

    private void setFilterIconAccordingly() {
        if (filterAction != null) {
            // The plain icon marks default values and the selected icon marks any change from
            // them.
            if (FilterMapPersistent.getInstance().hasDefaultValues()) {
                filterAction.setIcon(R.drawable.filter_action_icon);
            }
            else {
                filterAction.setIcon(R.drawable.filter_selected_icon);
            }
        }
    }

    @Override
    public void setOnClusterClick(Collection<TOMapPoint> models) {
        clusterInfo.setVisibility(View.VISIBLE);
        // The panel is made visible before the adapter receives the cluster's points.
        clusterInfoAdapter.setCollection(models);
    }

    @Override
    public void clearClusterClick() {
        // Only hides the panel. The adapter keeps its last points until the next cluster tap
        // replaces them.
        clusterInfo.setVisibility(View.GONE);
    }
}
