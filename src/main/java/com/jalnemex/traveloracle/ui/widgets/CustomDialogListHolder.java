/*
 * Supplies the list body of a DialogPlus dialog. Adapter, background and listeners given before
 * the view exists are kept in fields and applied when getView builds the ListView; the adapter and
 * background are also applied at once if the view already exists. Header and footer need the view,
 * so getView must run before them. Clicks and key presses go to whichever listeners are stored at
 * the moment they happen.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.orhanobut.dialogplus.HolderAdapter;
import com.orhanobut.dialogplus.OnHolderListener;

/**
 * DialogPlus content holder: a plain list of the adapter's rows that fits its content, with no
 * dividers. A tapped row goes to the dialog's item listener with the row's item and its position
 * counted without the header.
 */
public class CustomDialogListHolder implements HolderAdapter, AdapterView.OnItemClickListener {

    /**
     * Null until getView runs.
     */
    private ListView listView;
    private BaseAdapter adapter;
    private OnHolderListener listener;
    private View.OnKeyListener keyListener;
    private View headerView;
    private View footerView;
    /**
     * 0 means no background; both setBackgroundResource and getView skip it.
     */
    private int backgroundResource;

    public CustomDialogListHolder() {
    }

    @Override
    public void addHeader(View view) {
        if (view == null) {
            return;
        }
        // listView must already exist here, so getView has to run before addHeader; the same holds
        // for addFooter.
        listView.addHeaderView(view);
        headerView = view;
    }

    @Override
    public void addFooter(View view) {
        if (view == null) {
            return;
        }
        listView.addFooterView(view);
        footerView = view;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void setBackgroundResource(int colorResource) {
        this.backgroundResource = colorResource;
        if (listView != null && colorResource != 0) {
            listView.setBackgroundResource(colorResource);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        listView = new ListView(inflater.getContext());
        // Wrap-content height lets the dialog shrink to the rows it holds.
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        if (backgroundResource != 0) {
            listView.setBackgroundResource(backgroundResource);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(this);
        // The wrapper reads keyListener on every key, so a listener set after getView still takes
        // effect. With none set it returns false and the list handles the key as usual.
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyListener != null && keyListener.onKey(v, keyCode, event);
            }
        });
        return listView;
    }

    @Override
    public void setOnItemClickListener(OnHolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public View getInflatedView() {
        return listView;
    }

    @Override
    public View getHeader() {
        return headerView;
    }

    @Override
    public View getFooter() {
        return footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        // Header rows count in the ListView's positions, so one is subtracted when a header
        // exists. A tap on the first data row arrives as 1 and is reported as 0, while
        // getItemAtPosition already uses the unshifted position. The footer comes after the rows
        // and needs no shift.
        listener.onItemClick(item, view, headerView != null ? position - 1 : position);
    }
}
