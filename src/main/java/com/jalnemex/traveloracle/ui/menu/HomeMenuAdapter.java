/*
 * Feeds a list of menu models into a RecyclerView and sizes each row so that all rows together
 * fill the parent's height. For each row it passes the view holder the model, the shared weak
 * delegate reference, and flags for the first and last position. The view holder does the drawing
 * and forwards clicks; this adapter only decides sizes and positions.
 */
package com.jalnemex.traveloracle.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.cobrand.MenuModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuViewHolder> {
    
    private List<MenuModel> models;
    private WeakReference<HomeMenuViewHolderDelegate> delegate;
    
    public HomeMenuAdapter(List<MenuModel> models, WeakReference<HomeMenuViewHolderDelegate> delegate) {
        this.models = models;
        this.delegate = delegate;
    }
    
    @Override
    public HomeMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The height is read from the parent when the holder is created, so the parent must
        // already be laid out. With a parent 900 px tall and 3 models, each row gets 300 px.
        // RecyclerView only creates holders while getItemCount is above zero, so the divisor is at
        // least 1 here.
        int itemHeight = calculateHeight(parent.getHeight(), models.size());
        View main_menu_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false);
        main_menu_item.getLayoutParams().height = itemHeight;
        return new HomeMenuViewHolder(main_menu_item);
    }
    
    @Override
    public void onBindViewHolder(@NonNull HomeMenuViewHolder holder, int position) {
        // Stays 0 for every row except the last, which receives its own index.
        int specialPosition = 0;
        if (position == (models.size() - 1)) {
            specialPosition = position;
        }
        boolean isFirst = (position == 0);
        holder.bind(models.get(position), delegate, isFirst, specialPosition);
        models.size();
    }
    
    @Override
    public int getItemCount() {
        return models.size();
    }
    
    // Splits the parent's height evenly between all items
    private int calculateHeight(int parentHeight, int numberOfItemsInList) {
        int defaultLengthByScreenHeight = parentHeight / 3;
        int byConstantSize = parentHeight/numberOfItemsInList;
        return byConstantSize;
    }
}
