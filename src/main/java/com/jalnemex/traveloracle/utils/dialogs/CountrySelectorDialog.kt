/*
 * Shows a bottom-sheet picker over a map of keys to display names, filtered by a search field, and
 * reports the chosen key through onSelect. setData and every search keystroke rebuild the adapter
 * from data and searchText. The adapter calls onTouch with the tapped name, which is mapped back
 * to its key. The list always starts with a "none" entry, and picking it passes that string
 * instead of a key. The dialog never dismisses itself; the close icon only invokes onClose.
 */
package com.jalnemex.traveloracle.utils.dialogs

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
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

class CountrySelectorDialog(context: Context) : BottomSheetDialog(context), TextSelectorAdapterDelegate {
    var recyclerView: RecyclerView? = null
    var onSelect: ((String) -> Unit)? = null
    var onClose: (() -> Unit)? = null
    /**
     * Map from key to display name; search matches either, but only names are shown.
     */
    private var data: HashMap<String, String>? = null
    private var searchText = ""

    init {
        val view = layoutInflater.inflate(R.layout.country_selector_dialog, null)
        // With cancelable and touch-outside both off, back and outside taps do nothing, leaving
        // the close icon as the only exit.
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

        val searchField = findViewById<EditText>(R.id.search_field)
        searchField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                searchText = text.toString()
                setAdapter()
            }
        })

        val closeImg = findViewById<ImageView>(R.id.close_img)
        closeImg?.setOnClickListener {
            onClose?.let { it() }
        }

        // recyclerView is assigned only in this method, so setData called before show sets no
        // adapter; these calls apply any data already stored.
        changeSize()
        setAdapter()
    }

    fun setData(list: HashMap<String, String>) {
        data = list
        changeSize()
        setAdapter()
    }

    private fun setAdapter() {
        // For the entry "BR" to "Brazil", the search "br" matches both the key and the name, while
        // "zil" matches only the name.
        val cList = if (searchText.isEmpty()) data else data?.filter { item ->
            item.value.contains(searchText, ignoreCase = true)
            || item.key.contains(searchText, ignoreCase = true)
        }
        val itensList = mutableListOf<String>(context.getString(R.string.none))
        // Names are sorted in case-sensitive natural order; null data leaves only the "none"
        // entry.
        itensList.addAll((cList?.values?.sorted() ?: listOf()))
        val adapter = TextSelectorAdapter(itensList, this)
        recyclerView?.adapter = adapter
    }

    fun setTitle(title: String) {
        val titleText = findViewById<TextView>(R.id.title_text)
        titleText?.text = title
    }

    override fun onTouch(text: String?) {
        text?.let {
            if (text == context.getString(R.string.none)) {
                onSelect?.let { select ->
                    select(context.getString(R.string.none))
                }
            } else {
                // This is a reverse lookup by name; if two keys share a name, the key returned
                // depends on the HashMap iteration order.
                data?.let { dataList ->
                    dataList.filter { item ->
                        item.value == text
                    }.keys.firstOrNull()?.let { key ->
                        onSelect?.let { select ->
                            select(key)
                        }
                    }
                }
            }
        }
    }

    /**
     * Height comes from the full data size, not the filtered list. For example, 0 entries give
     * getPx(200) and 3 entries give getPx(3*45+120)=getPx(255); 5 or more keep the layout's own
     * height.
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
