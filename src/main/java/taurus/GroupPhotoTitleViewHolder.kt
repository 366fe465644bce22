/*
 * Binds the group photo header: a title that the user can edit, a formatted timestamp and a member
 * count. Every edit to the title is written back into the manager's groupPhotoInfo. Setting title
 * from code also fires the watcher, so the manager receives that value as well.
 */
package taurus

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import java.text.SimpleDateFormat
import java.util.Date

class GroupPhotoTitleViewHolder(itemView: View, val groupPhotoManager: GroupPhotoManager) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Shared by every holder; it formats epoch milliseconds with the device's default time
         * zone and locale.
         */
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    private val titleEdit: EditText = itemView.findViewById(R.id.conf_title)
    private val timeView: TextView = itemView.findViewById(R.id.conf_time)
    private val memberCountView: TextView = itemView.findViewById(R.id.member_count)

    init {
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Does nothing when groupPhotoInfo is null; it reads the EditText, which holds the
                // same text as s here.
                groupPhotoManager.groupPhotoInfo?.title = titleEdit.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    var title: String? = null
        set(value) {
            // Null becomes an empty string, and the cursor is placed at the end of the new text.
            val text = value ?: ""
            field = text
            titleEdit.setText(text)
            titleEdit.setSelection(text.length)
        }

    var time: Long? = null
        set(value) {
            when (value) {
                // A null time hides the view and keeps the previous field value.
                null -> timeView.visibility = View.GONE
                else -> {
                    field = value
                    timeView.text = DATE_FORMAT.format(Date(value))
                    timeView.visibility = View.VISIBLE
                }
            }
        }

    var memberCount: Int? = null
        set(value) {
            when (value) {
                null -> memberCountView.visibility = View.GONE
                else -> {
                    field = value
                    // For example, 12 becomes the string "12", which is inserted into the
                    // localized member-count text.
                    memberCountView.text = getFormattedString(R.string.dt_conf_group_photo_member_count, value.toString())
                    memberCountView.visibility = View.VISIBLE
                }
            }
        }
}
