/*
 * Alert handler that sets the toast subtitle to the cloud-recording-started text, only while its
 * activity is valid.
 */
package taurus

/**
 * 提示云录制已开始
 */
class CloudRecordStartPresenter : AlertHandler() {
    override fun showAlert() {
        if (!ActivityUtils.isActivityValid(activity)) return
        
        ToastProvider.getProvider().setSubtitle(getString3(AppResources.StringIds.dt_conf_cloud_record_start_toast))
    }
}
