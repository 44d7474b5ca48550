/*
 * Shows a bottom-sheet picker over a plain list of strings and passes the tapped string straight
 * to onSelect. There is no search and no extra "none" entry. The back button and outside taps are
 * disabled, and the close icon only invokes onClose.
 */
package com.jalnemex.traveloracle.utils.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalnemex.traveloracle.R
import com.jalnemex.traveloracle.ui.main.settings.adapters.TextSelectorAdapter
import com.jalnemex.traveloracle.ui.main.settings.adapters.TextSelectorAdapterDelegate
import com.jalnemex.traveloracle.utils.extension.getPx

class SelectorDialog(context: Context) : BottomSheetDialog(context), TextSelectorAdapterDelegate {
    var recyclerView: RecyclerView? = null
    var onSelect: ((String) -> Unit)? = null
    var onClose: (() -> Unit)? = null
    private var data: List<String>? = null

    init {
        val view = layoutInflater.inflate(R.layout.selector_dialog, null)
        setCancelable(false)
        setContentView(view)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = findViewById(R.id.epoxyRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(
            context
        )

        val closeImg = findViewById<ImageView>(R.id.close_img)
        closeImg?.setOnClickListener {
            onClose?.let { it() }
        }

        // Only the height is applied here. recyclerView is null before this method runs, so
        // setData must be called after the dialog is shown, or no adapter is set.
        changeSize()
    }

    fun setData(list: List<String>) {
        data = list
        changeSize()
        // The adapter gets the same list reference that is stored in data.
        val adapter = TextSelectorAdapter(data!!, this)
        recyclerView?.adapter = adapter
    }

    fun setTitle(title: String) {
        val titleText = findViewById<TextView>(R.id.title_text)
        titleText?.text = title
    }

    /**
     * A null text is ignored; any other text goes to onSelect unchanged.
     */
    override fun onTouch(text: String?) {
        text?.let { onSelect?.let { it(text) } }
    }

    /**
     * For example, 0 items give getPx(200) and 2 items give getPx(2*45+120)=getPx(210); 5 or more
     * keep the layout's height.
     */
    private fun changeSize() {
        val popUpLayout = findViewById<ConstraintLayout>(R.id.popup_layout)
        if (popUpLayout != null) {
            val layoutParams = popUpLayout.layoutParams
            data?.let {
                if (it.size == 0) {
                    layoutParams.height = getPx(200)
                } else if (it.size < 5) {
                    layoutParams.height = getPx((it.size * 45) + 120)
                }
            }

            popUpLayout.layoutParams = layoutParams
        }
    }
}
