/*
 * The font size page (/imsetting/setting_font.html) that the font size row of the common settings
 * opens: one choice per FontSettings size, the saved one checked. Choosing a size saves it in the
 * user's settings (UserSettingsStore); BaseActivity applies its scale to the pages opened after.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.widget.RadioGroup
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.user.interfaze.bean.FontSettings
import taurus.Presenter
import taurus.R
import taurus.UserSettingsStore

class FontSizeSettingActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_font_size_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.set_font_size))

        val sizes: RadioGroup = findViewById(R.id.rg_font_size)
        sizes.check(if (UserSettingsStore.getFontSettings() == FontSettings.SIZE_2) R.id.rb_font_large else R.id.rb_font_standard)
        sizes.setOnCheckedChangeListener { _, checkedId ->
            UserSettingsStore.setFontSettings(
                if (checkedId == R.id.rb_font_large) FontSettings.SIZE_2 else FontSettings.SIZE_1)
        }
    }
}
