/*
 * Fills one home-menu row widget from a menu model. The icon and background each come either from
 * an image path loaded through Glide or from a resource id; then the title, subtitle, separator
 * and a click listener are set. Clicks go to a delegate held through a weak reference, so the
 * holder does not keep the delegate alive.
 */
package com.jalnemex.traveloracle.ui.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.cobrand.MenuModel;
import com.jalnemex.traveloracle.ui.widgets.HomeScreenItemWidget;

import java.io.File;
import java.lang.ref.WeakReference;

public class HomeMenuViewHolder extends RecyclerView.ViewHolder {
    
    private HomeScreenItemWidget widget;
    private View rootView;
    
    public HomeMenuViewHolder(View itemView) {
        super(itemView);
        
        rootView = itemView;
        widget = rootView.findViewById(R.id.main_menu_item);
    }
    
    /**
     * A non-null icon or background path takes precedence over the matching resource id. The
     * background image is center-cropped; the icon is not.
     */
    public void bind(final MenuModel menu, final WeakReference<HomeMenuViewHolderDelegate> delegate, boolean isFirst, final int position) {
        Drawable image;
        if (menu.getIcon() != null) {
            setImage(menu.getIcon(), widget.getIconImageView(), false);
        } else {
            image = rootView.getResources().getDrawable(menu.getIconRes());
            widget.setIconImage(image);
        }
        
        if (menu.getBackground() != null) {
            setImage(menu.getBackground(), widget.getBackgroundImageView(), true);
        } else {
            image = rootView.getResources().getDrawable(menu.getBackgroundRes());
            widget.setHomeBackgroundImage(image);
        }
        widget.setTitleText(menu.getTitle());
        widget.setSubtitleText(menu.getSubtitle());
        
        // Every row except the first gets a separator.
        widget.setSeparator(!isFirst);
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weak reference is dereferenced when the click happens, not when the row is
                // bound.
                delegate.get().onClick(menu);
            }
        });
    }
    
    /**
     * Both branches skip Glide's disk cache and animation and show black until the image arrives;
     * crop only adds center-cropping.
     */
    private void setImage(String imagePath, ImageView imageView, boolean crop) {
        File file = new File(imagePath);
        // Loads the local file when it exists, otherwise the path is treated as a URL
        Object urlToUse = imagePath;
        if (file.exists()) {
            urlToUse = file;
        }
        if (crop) {
            Glide.with(rootView.getContext()).load(urlToUse).dontAnimate().centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    placeholder(android.R.color.black).into(imageView);
        } else {
            Glide.with(rootView.getContext()).load(urlToUse).dontAnimate().
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    placeholder(android.R.color.black).into(imageView);
        }
    }
}
