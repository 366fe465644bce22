/*
 * The "add module to navigator" page that HomeActivity opens (request code 17) when items are
 * removed in edit mode. It lists the navigator items HomeActivity hands over in
 * "navigator_add_app_request_data", each with a check box (all checked at first), and on confirm
 * returns the checked ones, in list order, as "navigator_return_add_modular_date" with RESULT_OK;
 * HomeActivity keeps returned fixed items fixed and puts the others in the expanded navigation.
 */
package com.alibaba.taurus.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView

import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

import taurus.NavigatorTitleResolver

class NavigatorAddModularActivity : BaseActivity() {

    private val items = ArrayList<NavigatorItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigator_add_modular)

        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("navigator_add_app_request_data") as? List<NavigatorItem>)?.let { items.addAll(it) }

        val listView = findViewById<ListView>(R.id.navigator_add_modular_list)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_multiple_choice,
            items.map { NavigatorTitleResolver.resolveTitle(it.id, it.name) ?: it.id }
        )
        for (i in items.indices) {
            listView.setItemChecked(i, true)
        }

        findViewById<Button>(R.id.navigator_add_modular_confirm).setOnClickListener {
            val checked = listView.checkedItemPositions
            val result = ArrayList<NavigatorItem>()
            for (i in items.indices) {
                if (checked.get(i)) {
                    result.add(items[i])
                }
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("navigator_return_add_modular_date", result))
            finish()
        }
    }
}
