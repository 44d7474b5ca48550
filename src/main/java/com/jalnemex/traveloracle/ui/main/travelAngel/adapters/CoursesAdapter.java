/*
 * Binds a live Realm list of courses to list rows, each with the course title and an icon chosen
 * by course id, and colours each row by its state. Completed courses are tinted with the cobrand
 * solid button colour when the app is cobranded, otherwise with the accent colour. While the first
 * course is not done, every row after position 0 that is not completed is greyed out and loses its
 * click. setFirstDone lets the host change that lock flag and redraws the rows only when the value
 * really changes.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.Utils;

import io.realm.RealmResults;

public class CoursesAdapter extends BaseRealmAdapter<RealmCourseDao, CoursesAdapter.ViewHolder> {

    private final Context context;
    /**
     * Lock flag: while false, rows after position 0 stay locked unless they are completed
     * themselves.
     */
    private boolean firstDone;

    /**
     * Local Adapter constructor
     *
     * @param context      Context.
     * @param realmResults Realm results for the list.
     * @param firstDone    Whether the first course is done, which unlocks the others.
     */
    public CoursesAdapter(Context context, RealmResults<RealmCourseDao> realmResults, boolean firstDone) {
        super(context, realmResults, true, false);
        this.context = context;
        this.firstDone = firstDone;
    }

    public void setFirstDone(boolean firstDone){
        // Compares first because notifyDataSetChanged rebinds every visible row, which is wasted
        // work when the flag is unchanged.
        if (this.firstDone != firstDone){
            this.firstDone = firstDone;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.course_list_row, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int position) {
        RealmCourseDao course = realmResults.get(position);

        viewHolder.textView.setText(course.getTitle());
        // A result of 0 means the id has no icon, so the icon is hidden rather than set; INVISIBLE
        // still keeps its space in the row.
        int imageRes = getResourceForEpisodeTitle(course.getId());
        if (imageRes != 0) {
            viewHolder.icon.setImageResource(imageRes);
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }
        // States are checked in order, so completed wins over locked: a completed course stays
        // clickable even while firstDone is false, and position 0 can never reach the locked
        // branch.
        if (course.isCompleted()) {
            // SRC_ATOP tints only the icon's opaque pixels with the chosen colour.
            viewHolder.icon.setColorFilter(CobrandSwissKnife.getInstance().isCobrandApp() ?
                    Utils.parseColor(CobrandSwissKnife.getInstance().
                            getCobrandData(context).getSolidButtonBackgroundColor()) : context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            viewHolder.textView.setTextColor(CobrandSwissKnife.getInstance().isCobrandApp() ?
                    Utils.parseColor(CobrandSwissKnife.getInstance().
                            getCobrandData(context).getSolidButtonBackgroundColor()) : context.getResources().getColor(R.color.colorAccent));
            // The item is keyed by the course id as text, e.g. id 4 gives "4".
            initClickForItem(Integer.toString(course.getId()), viewHolder);
        } else if (position != 0 && !firstDone){
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.white_transparent), PorterDuff.Mode.SRC_ATOP);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.black_50_percent));
            removeClick(viewHolder);
        } else{
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.black));
            initClickForItem(Integer.toString(course.getId()), viewHolder);
        }
    }

    /**
     * Maps course ids 1 to 7 to their drawables; any other id returns 0, which
     * onBindRealmViewHolder treats as no icon.
     */
    private static int getResourceForEpisodeTitle(int courseID) {
        switch (courseID) {
            case 1:
                return R.drawable.core_episode_black;
            case 2:
                return R.drawable.passport;
            case 3:
                return R.drawable.travel_health;
            case 4:
                return R.drawable.getting_around;
            case 5:
                return R.drawable.street_crime;
            case 6:
                return R.drawable.car_jacking;
            case 7:
                return R.drawable.civil_unrest;
            default:
                return 0;
        }
    }

    /**
     * Holds the title and icon views of one course_list_row, looked up once when the row is
     * created.
     */
    public class ViewHolder extends BaseRealmViewHolder {

        public CustomTextView textView;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.icon);
        }
    }

}
