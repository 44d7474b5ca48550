/*
 * Shows one of three filter dialogs built with DialogPlus and checks their boxes from a
 * FilterObject. On OK it writes the boxes back into that same object and passes it to the
 * listener; Cancel dismisses without writing. All three dialogs share the same checkbox fields,
 * and updateFilterObject uses null checks on them to tell which controls were bound. The
 * checked-change listeners keep two rules: checking all-types or unread clears the other and
 * neither can be unchecked directly, and the all-levels box turns off when a level is checked and
 * back on when none is.
 */
package com.jalnemex.traveloracle.ui.main.travel.filter;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CheckboxWithTextAndIcon;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class FilterHelper {
    /**
     * Supplies the layout inflater and string resources for every dialog.
     */
    private final Activity context;
    private DialogPlus dialog;
    private FilterChangedListener filterChangedListener;
    /**
     * The caller's own filter object: OK changes it in place, so the caller sees the new values
     * even without a listener.
     */
    private FilterObject filterObject;
    private CheckboxWithTextAndIcon riskOverlay;
    private CheckboxWithTextAndIcon typeAll;
    private CheckboxWithTextAndIcon typeUnread;
    private CheckboxWithTextAndIcon ratingAll;
    private CheckboxWithTextAndIcon rating1;
    private CheckboxWithTextAndIcon rating2;
    private CheckboxWithTextAndIcon rating3;
    private CheckboxWithTextAndIcon rating4;
    private CheckboxWithTextAndIcon rating5;
    private CustomTextView byCategoryLabel;
    private CustomTextView byTypeLabel;
    /**
     * Fixed per helper; showFilterDialog reads it to hide the type section when filtering the map.
     */
    private final boolean isMap;

    public FilterHelper(Activity context, boolean isMap) {
        this.context = context;
        this.isMap = isMap;
    }

    /**
     * Binds the all box and levels 1 through 5 only; no type controls are looked up here.
     */
    public final void showCountryFilterDialog(FilterObject filter, FilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
        this.filterObject = filter;

        final View view = context.getLayoutInflater().inflate(R.layout.filter_country_dialog
                , null);

        ratingAll = view.findViewById(R.id.rating_all);
        rating1 = view.findViewById(R.id.rating_1);
        rating2 = view.findViewById(R.id.rating_2);
        rating3 = view.findViewById(R.id.rating_3);
        rating4 = view.findViewById(R.id.rating_4);
        rating5 = view.findViewById(R.id.rating_5);

        // Boxes are checked before their listeners are attached, so restoring saved state does not
        // set off the all/level rules.
        ratingAll.setChecked(filter.isRiskAll());
        rating1.setChecked(filter.isRisk1());
        rating2.setChecked(filter.isRisk2());
        rating3.setChecked(filter.isRisk3());
        rating4.setChecked(filter.isRisk4());
        rating5.setChecked(filter.isRisk5());

        rating1.setCheckedChangedListener(normalRatingCheckedChange);
        rating2.setCheckedChangedListener(normalRatingCheckedChange);
        rating3.setCheckedChangedListener(normalRatingCheckedChange);
        rating4.setCheckedChangedListener(normalRatingCheckedChange);
        rating4.setCheckedChangedListener(normalRatingCheckedChange);
        rating5.setCheckedChangedListener(normalRatingCheckedChange);

        ratingAll.setCheckedChangedListener(ratingAllCheckedChange);


        // The dialog is kept in a field because the OK and Cancel handlers dismiss it.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .create();

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // OK copies the boxes into the filter and notifies the listener before dismissing; Cancel
        // leaves the filter untouched.
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFilterObject();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Full dialog with the type pair, the risk overlay and levels 1 through 4. When pByCategory is
     * true, the category heading shows the show string instead of its layout text.
     */
    public final void showFilterDialog(FilterObject filter, FilterChangedListener filterChangedListener, boolean pByCategory) {
        this.filterChangedListener = filterChangedListener;
        this.filterObject = filter;

        final View view = context.getLayoutInflater().inflate(R.layout.filter_dialog
                , null);

        typeAll = view.findViewById(R.id.type_all);
        typeUnread = view.findViewById(R.id.type_unread);
        riskOverlay = view.findViewById(R.id.risk_overlay);

        byCategoryLabel = view.findViewById(R.id.by_category);

        byTypeLabel = view.findViewById(R.id.type_title);

        if (pByCategory) {
            byCategoryLabel.setText(context.getString(R.string.show));
        }

        ratingAll = view.findViewById(R.id.rating_all);
        rating1 = view.findViewById(R.id.rating_1);
        rating2 = view.findViewById(R.id.rating_2);
        rating3 = view.findViewById(R.id.rating_3);
        rating4 = view.findViewById(R.id.rating_4);

        // Map mode hides the whole type section. The overlay box is hidden in both modes, but its
        // checked state is still restored here and written back on OK.
        if (isMap) {
            view.findViewById(R.id.type_title).setVisibility(View.GONE);
            typeAll.setVisibility(View.GONE);
            typeUnread.setVisibility(View.GONE);
            riskOverlay.setVisibility(View.GONE);
        } else {
            riskOverlay.setVisibility(View.GONE);
        }

        typeAll.setChecked(filter.isAll());
        typeUnread.setChecked(filter.isUnread());
        riskOverlay.setChecked(filter.isRiskOverlay());
        ratingAll.setChecked(filter.isRiskAll());
        rating1.setChecked(filter.isRisk1());
        rating2.setChecked(filter.isRisk2());
        rating3.setChecked(filter.isRisk3());
        rating4.setChecked(filter.isRisk4());

        rating1.setCheckedChangedListener(normalRatingCheckedChange);
        rating2.setCheckedChangedListener(normalRatingCheckedChange);
        rating3.setCheckedChangedListener(normalRatingCheckedChange);
        rating4.setCheckedChangedListener(normalRatingCheckedChange);

        ratingAll.setCheckedChangedListener(ratingAllCheckedChange);

        typeAll.setCheckedChangedListener(typeAllCheckChange);
        typeUnread.setCheckedChangedListener(typeUnreadCheckChange);

        dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .create();

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFilterObject();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Smallest dialog: binds only the all box and level 1.
     */
    public final void showMessageFilterDialog(FilterObject filter, FilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
        this.filterObject = filter;

        final View view = context.getLayoutInflater().inflate(R.layout.filter_message_dialog
                , null);

        ratingAll = view.findViewById(R.id.rating_all);
        rating1 = view.findViewById(R.id.rating_1);

        ratingAll.setChecked(filter.isRiskAll());
        rating1.setChecked(filter.isRisk1());

        rating1.setCheckedChangedListener(normalRatingCheckedChange);

        ratingAll.setCheckedChangedListener(ratingAllCheckedChange);

        dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .create();

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFilterObject();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Writes each bound control into filterObject. riskOverlay is assigned only in
     * showFilterDialog, which also assigns typeAll and typeUnread, so a non-null overlay means the
     * type boxes exist too. Levels 2 to 5 are written only when their fields are non-null, and the
     * listener is optional.
     */
    private void updateFilterObject() {
        if (riskOverlay != null) {
            filterObject.setRiskOverlay(riskOverlay.isChecked());
            filterObject.setAll(typeAll.isChecked());
            filterObject.setUnread(typeUnread.isChecked());
        }
        filterObject.setRiskAll(ratingAll.isChecked());
        filterObject.setRisk1(rating1.isChecked());
        if (rating2 != null)
            filterObject.setRisk2(rating2.isChecked());
        if (rating3 != null)
            filterObject.setRisk3(rating3.isChecked());
        if (rating4 != null)
            filterObject.setRisk4(rating4.isChecked());
        if (rating5 != null)
            filterObject.setRisk5(rating5.isChecked());
        if (filterChangedListener != null)
            filterChangedListener.onFilterChanged(filterObject);
    }

    public interface FilterChangedListener {
        void onFilterChanged(FilterObject currentNewState);
    }

    /**
     * Checking all clears unread, and unchecking all is reverted at once. For example, with all
     * on, tapping it off sets it back on and unread stays off.
     */
    private CompoundButton.OnCheckedChangeListener typeAllCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                typeUnread.setCheckedNoListener(false);
            } else {
                typeAll.setCheckedNoListener(true);
            }
        }
    };

    /**
     * Mirrors the all-types rule: checking unread clears all, and unread cannot be unchecked
     * directly, so the user switches back by checking all.
     */
    private CompoundButton.OnCheckedChangeListener typeUnreadCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                typeAll.setCheckedNoListener(false);
            } else {
                typeUnread.setCheckedNoListener(true);
            }
        }
    };

    /**
     * Checking any level turns off all. When a level is unchecked, all turns back on only if no
     * bound level remains checked, and a null rating5 selects the branch that leaves level 5 out.
     * Example: with levels 1 and 3 on, unchecking 3 leaves 1 on, so all stays off; unchecking 1
     * next turns all back on.
     */
    private CompoundButton.OnCheckedChangeListener normalRatingCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                ratingAll.setCheckedNoListener(false);
            } else {
                if (rating5 == null) {
                    if (!rating1.isChecked()
                            && (rating2 == null || !rating2.isChecked())
                            && (rating3 == null || !rating3.isChecked())
                            && (rating4 == null || !rating4.isChecked())) {
                        ratingAll.setCheckedNoListener(true);
                    }
                } else {
                    if (!rating1.isChecked()
                            && (rating2 == null || !rating2.isChecked())
                            && (rating3 == null || !rating3.isChecked())
                            && (rating4 == null || !rating4.isChecked())
                            && !rating5.isChecked()) {
                        ratingAll.setCheckedNoListener(true);
                    }
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener ratingAllCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Checking all clears every bound level and skips null fields. Unchecking all is
            // reverted, so all can only be turned off by checking a level.
            if (isChecked) {
                if (rating1 != null)
                    rating1.setCheckedNoListener(false);
                if (rating2 != null)
                    rating2.setCheckedNoListener(false);
                if (rating3 != null)
                    rating3.setCheckedNoListener(false);
                if (rating4 != null)
                    rating4.setCheckedNoListener(false);
                if (rating5 != null)
                    rating5.setCheckedNoListener(false);
            } else {
                ratingAll.setCheckedNoListener(true);
            }
        }
    };

    private void makeViewCheckedWithoutListener(CompoundButton compoundButton) {
    }
}
