/*
 * Holds the cloud folder chooser's page path as a compile-time constant.
 */
package taurus

object  ChooseCloudFolderPages {
    const val CHOOSE_FOLDER_PAGE = "pages/chooseCloudFolder/index"
}
